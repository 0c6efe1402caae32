/* Stand-in for Spark's NativeManager (Spark is not served by any registry): opens a file with the desktop's program for it. */
package org.jivesoftware.spark;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

import org.jivesoftware.spark.util.log.Log;

public class NativeManager {
    /** Opens the file with the program the desktop has for it; false when there is none. */
    public boolean openFile(File file) {
        if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
            return false;
        }
        try {
            Desktop.getDesktop().open(file);
            return true;
        } catch (IOException e) {
            Log.error(e);
            return false;
        }
    }
}
