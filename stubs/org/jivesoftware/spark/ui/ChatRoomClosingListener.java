/* Stand-in for Spark's chat-room closing listener (Spark is not served by any registry). */
package org.jivesoftware.spark.ui;

public interface ChatRoomClosingListener {
    void closing();
}
