/* Stand-in for Spark's settings manager (Spark is not served by any registry): spark.properties in the Spark user home. */
package org.jivesoftware.sparkimpl.settings.local;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import org.jivesoftware.Spark;
import org.jivesoftware.spark.util.log.Log;

public final class SettingsManager {
    private SettingsManager() {
    }

    /** The local preferences as the settings file holds them now. */
    public static LocalPreferences getLocalPreferences() {
        Properties props = new Properties();
        File file = new File(Spark.getSparkUserHome(), "spark.properties");
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                props.load(new InputStreamReader(in, "UTF-8"));
            } catch (IOException e) {
                Log.error("settings not read: " + file, e);
            }
        }
        return new LocalPreferences(props);
    }
}
