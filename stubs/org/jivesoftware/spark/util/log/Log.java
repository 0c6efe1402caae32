/* Stand-in for Spark's log (Spark is not served by any registry): writes to standard error. */
package org.jivesoftware.spark.util.log;

/**
 * Unlike Spark's log, writes no files.
 */
public final class Log {
    private Log() {
    }

    public static void error(Throwable e) {
        error(e.getMessage(), e);
    }

    public static void error(String message) {
        System.err.println("[ERROR] " + message);
    }

    public static void error(String message, Throwable e) {
        error(message);
        e.printStackTrace();
    }

    public static void warning(String message) {
        System.err.println("[WARN] " + message);
    }

    public static void debug(String message) {
        System.err.println("[DEBUG] " + message);
    }
}
