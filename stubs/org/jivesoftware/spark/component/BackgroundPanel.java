/* Stand-in for Spark's background panel (Spark is not served by any registry): a white panel. */
package org.jivesoftware.spark.component;

import java.awt.Color;

import javax.swing.JPanel;

public class BackgroundPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    public BackgroundPanel() {
        setBackground(Color.white);
    }
}
