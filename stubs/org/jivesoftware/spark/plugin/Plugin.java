/* Stand-in for Spark's plug-in contract (Spark, the IM client these plug-ins run in, is not served by any registry). */
package org.jivesoftware.spark.plugin;

public interface Plugin {
    void initialize();

    void shutdown();

    boolean canShutDown();

    void uninstall();
}
