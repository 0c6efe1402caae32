/* Stand-in for Spark's workspace (Spark is not served by any registry): the command panel above the tabs, the first the contacts. */
package org.jivesoftware.spark;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import org.jivesoftware.spark.component.tabbedPane.SparkTabbedPane;
import org.jivesoftware.spark.ui.CommandPanel;
import org.jivesoftware.spark.ui.ContactList;

public class Workspace extends JPanel {
    private static final long serialVersionUID = 1L;
    private final CommandPanel commandPanel = new CommandPanel();
    private final SparkTabbedPane workspacePane = new SparkTabbedPane();

    public Workspace() {
        super(new BorderLayout());
        add(commandPanel, BorderLayout.NORTH);
        add(workspacePane, BorderLayout.CENTER);
        workspacePane.addTab("联系人", null, new ContactList());
    }

    public CommandPanel getCommandPanel() {
        return commandPanel;
    }

    public SparkTabbedPane getWorkspacePane() {
        return workspacePane;
    }
}
