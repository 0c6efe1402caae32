/* Stand-in for Spark's images (Spark is not served by any registry): Spark's art is not here, so each is a blank icon. */
package org.jivesoftware.resource;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

public final class SparkRes {
    private SparkRes() {
    }

    public static ImageIcon getImageIcon(String key) {
        return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
    }
}
