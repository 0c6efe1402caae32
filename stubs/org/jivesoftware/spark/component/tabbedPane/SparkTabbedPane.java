/* Stand-in for Spark's tabbed pane (Spark is not served by any registry): a JTabbedPane that tells its listeners. */
package org.jivesoftware.spark.component.tabbedPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Only tabAdded and tabSelected are fired here, because no tab can be removed or closed; Spark's
 * own pane also reports removals and asks canTabClose.
 */
public class SparkTabbedPane extends JPanel {
    private static final long serialVersionUID = 1L;
    private final JTabbedPane pane = new JTabbedPane();
    private final List<SparkTab> tabs = new ArrayList<SparkTab>();
    private final List<SparkTabbedPaneListener> listeners = new ArrayList<SparkTabbedPaneListener>();

    public SparkTabbedPane() {
        super(new BorderLayout());
        add(pane, BorderLayout.CENTER);
        pane.addChangeListener(e -> {
            int index = pane.getSelectedIndex();
            if (index >= 0) {
                for (SparkTabbedPaneListener l : new ArrayList<SparkTabbedPaneListener>(listeners)) {
                    l.tabSelected(tabs.get(index), tabs.get(index).getComponent(), index);
                }
            }
        });
    }

    public SparkTab addTab(String title, Icon icon, Component component) {
        SparkTab tab = new SparkTab(component);
        tabs.add(tab);
        pane.addTab(title, icon, component);
        for (SparkTabbedPaneListener l : new ArrayList<SparkTabbedPaneListener>(listeners)) {
            l.tabAdded(tab, component, tabs.size() - 1);
        }
        return tab;
    }

    public int getTabCount() {
        return pane.getTabCount();
    }

    public void addSparkTabbedPaneListener(SparkTabbedPaneListener listener) {
        listeners.add(listener);
    }
}
