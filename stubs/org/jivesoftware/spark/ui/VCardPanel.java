/* Stand-in for Spark's contact card header (Spark is not served by any registry): shows the contact's JID. */
package org.jivesoftware.spark.ui;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class VCardPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    public VCardPanel(String jid) {
        super(new BorderLayout());
        setOpaque(false);
        add(new JLabel(jid), BorderLayout.CENTER);
    }
}
