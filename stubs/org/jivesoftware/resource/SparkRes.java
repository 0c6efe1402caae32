/* Stand-in for Spark's image resources (Spark is not served by any registry): its art is not here, so blank placeholders. */
package org.jivesoftware.resource;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;

public class SparkRes {
    /** A blank icon sized by a key ending in _WxH (16x16 otherwise), with a light frame to be seen by (BLANK_ keys: none). */
    public static ImageIcon getImageIcon(String imageName) {
        int w = 16, h = 16;
        Matcher m = Pattern.compile("_(\\d+)x(\\d+)$").matcher(imageName);
        if (m.find()) {
            w = Integer.parseInt(m.group(1));
            h = Integer.parseInt(m.group(2));
        }
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        if (!imageName.startsWith("BLANK")) {
            Graphics g = image.getGraphics();
            g.setColor(Color.LIGHT_GRAY);
            g.drawRect(0, 0, w - 1, h - 1);
            g.dispose();
        }
        return new ImageIcon(image);
    }
}
