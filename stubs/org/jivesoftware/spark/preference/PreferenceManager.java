/*
 * Stand-in for Spark's preference manager (Spark is not served by any registry): the preference pages, and the
 * preferences dialog (pages listed on the left; OK commits each page opened, if its data is valid).
 */
package org.jivesoftware.spark.preference;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import org.jivesoftware.spark.SparkManager;

public class PreferenceManager {
    private final List<Preference> preferences = new ArrayList<Preference>();

    public void addPreference(Preference preference) {
        preferences.add(preference);
    }

    /** Opens the preferences dialog (not modal); call on the event thread. */
    public JDialog showPreferences() {
        JDialog dialog = new JDialog(SparkManager.getMainWindow(), "首选项", false);
        JPanel page = new JPanel(new BorderLayout());
        Set<Preference> opened = new LinkedHashSet<Preference>();
        JList<String> list = new JList<String>(preferences.stream().map(Preference::getListName).toArray(String[]::new));
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.addListSelectionListener(e -> {
            if (e.getValueIsAdjusting() || list.getSelectedIndex() < 0) {
                return;
            }
            Preference p = preferences.get(list.getSelectedIndex());
            page.removeAll();
            page.add(new JLabel(p.getTitle(), p.getIcon(), JLabel.LEFT), BorderLayout.NORTH);
            page.add(p.getGUI(), BorderLayout.CENTER);
            p.load();
            opened.add(p);
            page.revalidate();
            page.repaint();
        });
        JButton ok = new JButton("确定");
        ok.addActionListener(e -> {
            for (Preference p : opened) {
                if (!p.isDataValid()) {
                    JOptionPane.showMessageDialog(dialog, p.getErrorMessage());
                    return;
                }
            }
            opened.forEach(Preference::commit);
            dialog.dispose();
        });
        JButton cancel = new JButton("取消");
        cancel.addActionListener(e -> dialog.dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        dialog.getContentPane().add(new JScrollPane(list), BorderLayout.WEST);
        dialog.getContentPane().add(page, BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.setSize(560, 420);
        dialog.setLocationRelativeTo(SparkManager.getMainWindow());
        if (!preferences.isEmpty()) {
            list.setSelectedIndex(0);
        }
        dialog.setVisible(true);
        return dialog;
    }
}
