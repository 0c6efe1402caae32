/* Stand-in for Spark's resource utilities (Spark is not served by any registry): texts with '&' before the mnemonic. */
package org.jivesoftware.spark.util;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

public final class ResourceUtils {
    private ResourceUtils() {
    }

    public static void resButton(AbstractButton button, String text) {
        int i = text.indexOf('&');
        button.setText(text.replace("&", ""));
        if (i >= 0 && i + 1 < text.length()) {
            button.setMnemonic(text.charAt(i + 1));
        }
    }

    public static void resLabel(JLabel label, String text) {
        resLabel(label, null, text);
    }

    public static void resLabel(JLabel label, Component labelFor, String text) {
        int i = text.indexOf('&');
        label.setText(text.replace("&", ""));
        if (i >= 0 && i + 1 < text.length()) {
            label.setDisplayedMnemonic(text.charAt(i + 1));
        }
        label.setLabelFor(labelFor);
    }
}
