/* Stand-in for Spark's model utilities (Spark is not served by any registry). */
package org.jivesoftware.spark.util;

public final class ModelUtil {
    private ModelUtil() {
    }

    public static boolean hasLength(String s) {
        return s != null && s.length() > 0;
    }
}
