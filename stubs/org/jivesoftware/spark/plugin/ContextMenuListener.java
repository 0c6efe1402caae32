/* Stand-in for Spark's context menu listener (Spark is not served by any registry): no member is called here. */
package org.jivesoftware.spark.plugin;

public interface ContextMenuListener {
}
