/* Stand-in for Spark's ByteFormat (Spark is not served by any registry): a byte count as B, K, MB or GB. */
package org.jivesoftware.spark.util;

import java.text.DecimalFormat;

public class ByteFormat {
    public String format(long bytes) {
        DecimalFormat one = new DecimalFormat("0.0");
        if (bytes >= 1024L * 1024 * 1024) {
            return one.format(bytes / (1024.0 * 1024 * 1024)) + " GB";
        } else if (bytes >= 1024L * 1024) {
            return one.format(bytes / (1024.0 * 1024)) + " MB";
        } else if (bytes >= 1024) {
            return one.format(bytes / 1024.0) + " K";
        }
        return bytes + " B";
    }
}
