/* Stand-in for Spark's image resources (Spark is not served by any registry): its art is not here, so blank placeholders. */
package org.jivesoftware.resource;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

public class SparkRes {
    /** A blank icon, its size taken from a key ending in _WxH (16x16 otherwise). */
    public static ImageIcon getImageIcon(String imageName) {
        int w = 16, h = 16;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("_(\\d+)x(\\d+)$").matcher(imageName);
        if (m.find()) {
            w = Integer.parseInt(m.group(1));
            h = Integer.parseInt(m.group(2));
        }
        return new ImageIcon(new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB));
    }
}
