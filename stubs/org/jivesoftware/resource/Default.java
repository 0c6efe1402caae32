/* Stand-in for Spark's default (branding) resources (Spark is not served by any registry): blank placeholder icons. */
package org.jivesoftware.resource;

import javax.swing.ImageIcon;

public class Default {
    public static ImageIcon getImageIcon(String imageName) {
        return SparkRes.getImageIcon(imageName);
    }
}
