/*
 * Stand-in for Spark's browser launcher (Spark is not served by any registry): logs the URL, then opens it in the
 * desktop's browser where there is one.
 */
package org.jivesoftware.spark.util;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.jivesoftware.spark.util.log.Log;

public final class BrowserLauncher {
    private BrowserLauncher() {
    }

    public static void openURL(String url) throws IOException {
        Log.warning("open URL: " + url);
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            try {
                Desktop.getDesktop().browse(new URI(url));
            } catch (URISyntaxException e) {
                throw new IOException(e);
            }
        } else {
            Log.warning("no browser here, URL not opened");
        }
    }
}
