/* Stand-in for Spark's chat container (Spark is not served by any registry): holds the chat frame. */
package org.jivesoftware.spark.ui;

public class ChatContainer {
    private ChatFrame chatFrame;

    public synchronized ChatFrame getChatFrame() {
        if (chatFrame == null) {
            chatFrame = new ChatFrame();
        }
        return chatFrame;
    }
}
