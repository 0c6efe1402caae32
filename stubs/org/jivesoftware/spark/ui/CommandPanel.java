/* Stand-in for this product's Spark command panel (Spark is not served by any registry): the row of plug-in buttons. */
package org.jivesoftware.spark.ui;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

public class CommandPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    public CommandPanel() {
        super(new FlowLayout(FlowLayout.LEFT, 2, 2));
    }

    public void addbutton(JButton button) {
        add(button);
        revalidate();
    }
}
