/* Stand-in for Spark's main window (Spark is not served by any registry): holds the workspace. */
package org.jivesoftware;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.jivesoftware.spark.SparkManager;
import org.jivesoftware.spark.Workspace;

public class MainWindow extends JFrame {
    private static final long serialVersionUID = 1L;

    public MainWindow(String title, Workspace workspace) {
        super(title);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        getContentPane().add(workspace);
        setSize(320, 600);
        // Only a settings menu with Preferences, unlike Spark's main window, which has several
        // menus.
        JMenuItem preferences = new JMenuItem("首选项...");
        preferences.addActionListener(e -> SparkManager.getPreferenceManager().showPreferences());
        JMenu menu = new JMenu("设置");
        menu.add(preferences);
        setJMenuBar(new JMenuBar());
        getJMenuBar().add(menu);
    }
}
