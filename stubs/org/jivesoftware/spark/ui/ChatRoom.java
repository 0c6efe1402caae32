/* Stand-in for Spark's chat room (Spark is not served by any registry): its message and closing listeners. */
package org.jivesoftware.spark.ui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JPanel;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.spark.SparkManager;

public abstract class ChatRoom extends JPanel {
    private static final long serialVersionUID = 1L;
    private final List<MessageEventListener> messageListeners = new CopyOnWriteArrayList<MessageEventListener>();
    private final List<ChatRoomClosingListener> closingListeners = new CopyOnWriteArrayList<ChatRoomClosingListener>();

    public void addMessageEventListener(MessageEventListener listener) {
        messageListeners.add(listener);
    }

    public void removeMessageEventListener(MessageEventListener listener) {
        messageListeners.remove(listener);
    }

    public void addClosingListener(ChatRoomClosingListener listener) {
        closingListeners.add(listener);
    }

    public void removeClosingListener(ChatRoomClosingListener listener) {
        closingListeners.remove(listener);
    }

    protected void fireSendingMessage(Message message) {
        for (MessageEventListener listener : messageListeners) {
            listener.sendingMessage(message);
        }
    }

    /** Tells the closing listeners and takes the room out of the chat container. */
    public void closeChatRoom() {
        for (ChatRoomClosingListener listener : closingListeners) {
            listener.closing();
        }
        SparkManager.getChatManager().getChatContainer().remove(this);
    }
}
