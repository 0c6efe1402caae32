/*
 * Stand-in for Spark's contact list (Spark is not served by any registry): the roster's entries, each by its name
 * (else its JID); a double-click opens or selects that contact's chat room.
 */
package org.jivesoftware.spark.ui;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.spark.SparkManager;

public class ContactList extends JPanel {
    private static final long serialVersionUID = 1L;

    public ContactList() {
        super(new BorderLayout());
        final List<String> jids = new ArrayList<String>();
        final DefaultListModel<String> names = new DefaultListModel<String>();
        for (RosterEntry entry : SparkManager.getConnection().getRoster().getEntries()) {
            jids.add(entry.getUser());
            names.addElement(entry.getName() != null ? entry.getName() : entry.getUser());
        }
        final JList<String> list = new JList<String>(names);
        list.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int index = list.locationToIndex(e.getPoint());
                if (e.getClickCount() == 2 && index >= 0) {
                    SparkManager.getChatManager().createChatRoom(jids.get(index), names.get(index));
                }
            }
        });
        add(new JScrollPane(list), BorderLayout.CENTER);
    }
}
