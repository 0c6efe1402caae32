/* Stand-in for Spark's message-to-transcript converter (Spark is not served by any registry): one transcript line. */
package org.jivesoftware.sparkimpl.plugin.alerts;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.jivesoftware.smack.packet.Message;

public final class MessageToTranscript {
    private MessageToTranscript() {
    }

    public static String messageToTranscript(Message message) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + message.getBody();
    }
}
