/* Stand-in for Spark's transcript store (Spark is not served by any registry): lines appended to transcripts/NAME.txt. */
package org.jivesoftware.sparkimpl.plugin.transcripts;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.jivesoftware.Spark;
import org.jivesoftware.spark.util.log.Log;

public final class ChatTranscripts {
    private ChatTranscripts() {
    }

    public static synchronized void appendToTranscript(String name, String line) {
        File dir = new File(Spark.getSparkUserHome(), "transcripts");
        dir.mkdirs();
        // Appends one plain-text line per call, whereas Spark's own store writes each contact's
        // transcript as XML.
        try (Writer out = new OutputStreamWriter(new FileOutputStream(new File(dir, name + ".txt"), true), "UTF-8")) {
            out.write(line + System.lineSeparator());
        } catch (IOException e) {
            Log.error("transcript not saved", e);
        }
    }
}
