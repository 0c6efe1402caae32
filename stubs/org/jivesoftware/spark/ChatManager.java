/* Stand-in for Spark's chat manager (Spark is not served by any registry): the chat container. */
package org.jivesoftware.spark;

import org.jivesoftware.spark.ui.ChatContainer;

public class ChatManager {
    private final ChatContainer chatContainer = new ChatContainer();

    public ChatContainer getChatContainer() {
        return chatContainer;
    }
}
