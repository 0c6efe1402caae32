/* Stand-in for Spark's string utilities (Spark is not served by any registry). */
package org.jivesoftware.spark.util;

public final class StringUtils {
    private StringUtils() {
    }

    public static String replace(String string, String oldString, String newString) {
        return string == null ? null : string.replace(oldString, newString);
    }

    public static String escapeForXML(String string) {
        return org.jivesoftware.smack.util.StringUtils.escapeForXML(string);
    }

    public static String unescapeFromXML(String string) {
        if (string == null) {
            return null;
        }
        return string.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'")
                .replace("&amp;", "&");
    }
}
