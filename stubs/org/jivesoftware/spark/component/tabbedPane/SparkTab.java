/* Stand-in for Spark's tab (Spark is not served by any registry). */
package org.jivesoftware.spark.component.tabbedPane;

import java.awt.Component;

public class SparkTab {
    private final Component component;

    public SparkTab(Component component) {
        this.component = component;
    }

    public Component getComponent() {
        return component;
    }
}
