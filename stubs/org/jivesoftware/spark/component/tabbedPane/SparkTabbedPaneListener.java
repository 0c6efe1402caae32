/* Stand-in for Spark's tabbed pane listener (Spark is not served by any registry). */
package org.jivesoftware.spark.component.tabbedPane;

import java.awt.Component;

public interface SparkTabbedPaneListener {
    void tabAdded(SparkTab tab, Component component, int index);

    void tabSelected(SparkTab tab, Component component, int index);

    void tabRemoved(SparkTab tab, Component component, int index);

    void allTabsRemoved();

    boolean canTabClose(SparkTab tab, Component component);
}
