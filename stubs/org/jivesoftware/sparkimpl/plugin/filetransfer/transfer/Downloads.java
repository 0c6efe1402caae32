/* Stand-in for Spark's Downloads (Spark is not served by any registry): the folder received files go to. */
package org.jivesoftware.sparkimpl.plugin.filetransfer.transfer;

import java.io.File;

import org.jivesoftware.Spark;

public class Downloads {
    private static final Downloads instance = new Downloads();

    public static Downloads getInstance() {
        return instance;
    }

    /** The downloads folder in the user's Spark home (made if missing). */
    public File getDownloadDirectory() {
        File dir = new File(Spark.getSparkUserHome(), "downloads");
        dir.mkdirs();
        return dir;
    }
}
