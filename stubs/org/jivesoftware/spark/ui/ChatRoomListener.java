/* Stand-in for Spark's chat-room listener (Spark is not served by any registry): told when the host opens a room. */
package org.jivesoftware.spark.ui;

public interface ChatRoomListener {
    void chatRoomOpened(ChatRoom room);
}
