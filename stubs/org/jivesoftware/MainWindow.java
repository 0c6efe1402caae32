/* Stand-in for Spark's main window (Spark is not served by any registry): holds the workspace. */
package org.jivesoftware;

import javax.swing.JFrame;

import org.jivesoftware.spark.Workspace;

public class MainWindow extends JFrame {
    private static final long serialVersionUID = 1L;

    public MainWindow(String title, Workspace workspace) {
        super(title);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        getContentPane().add(workspace);
        setSize(320, 600);
    }
}
