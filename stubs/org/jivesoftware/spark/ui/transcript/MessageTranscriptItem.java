/*
 * Stand-in for this product's Spark transcript item (Spark is not served by any registry): one message in a
 * transcript, its title, time and content, and a 查看 link that runs the custom action.
 */
package org.jivesoftware.spark.ui.transcript;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MessageTranscriptItem extends JPanel {
    private static final long serialVersionUID = 1L;
    private final JLabel viewLabel = new JLabel("<html><u>查看</u></html>");
    private Action customAction;

    public MessageTranscriptItem(String title, String content, String sendTime) {
        super(new BorderLayout(5, 2));
        setOpaque(false);
        setBorder(BorderFactory.createEmptyBorder(3, 5, 3, 5));
        JLabel titleLabel = new JLabel(title + "  " + sendTime);
        titleLabel.setForeground(Color.gray);
        add(titleLabel, BorderLayout.NORTH);
        add(new JLabel(content), BorderLayout.CENTER);
        viewLabel.setForeground(Color.blue);
        viewLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        viewLabel.setVisible(false);
        viewLabel.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                customAction.actionPerformed(new ActionEvent(MessageTranscriptItem.this, ActionEvent.ACTION_PERFORMED, "view"));
            }
        });
        add(viewLabel, BorderLayout.EAST);
    }

    public void setCustomAction(Action action) {
        customAction = action;
        viewLabel.setVisible(action != null);
    }
}
