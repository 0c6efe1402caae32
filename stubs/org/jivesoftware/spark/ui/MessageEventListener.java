/* Stand-in for Spark's message event listener of a chat room (Spark is not served by any registry). */
package org.jivesoftware.spark.ui;

import org.jivesoftware.smack.packet.Message;

public interface MessageEventListener {
    /** Told before the room sends the message. */
    void sendingMessage(Message message);

    void receivingMessage(Message message);
}
