/* Stand-in for Spark's tab (Spark is not served by any registry). */
package org.jivesoftware.spark.component.tabbedPane;

import java.awt.Component;

public class SparkTab {
    private final String title;
    private final Component component;

    public SparkTab(String title, Component component) {
        this.title = title;
        this.component = component;
    }

    public String getTitle() {
        return title;
    }

    public Component getComponent() {
        return component;
    }
}
