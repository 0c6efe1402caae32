/* Stand-in for Spark's chat manager (Spark is not served by any registry): opens chat rooms and tells its room listeners. */
package org.jivesoftware.spark;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.spark.ui.ChatContainer;
import org.jivesoftware.spark.ui.ChatRoomListener;
import org.jivesoftware.spark.ui.rooms.ChatRoomImpl;

public class ChatManager {
    private final List<ChatRoomListener> listeners = new CopyOnWriteArrayList<ChatRoomListener>();
    private final ChatContainer chatContainer = new ChatContainer();

    public void addChatRoomListener(ChatRoomListener listener) {
        listeners.add(listener);
    }

    public ChatContainer getChatContainer() {
        return chatContainer;
    }

    /** The open room with this contact, or a new one shown in the chat frame. */
    public ChatRoomImpl createChatRoom(String jid, String nickname) {
        String bareJid = StringUtils.parseBareAddress(jid);
        for (int i = 0; i < chatContainer.getTabCount(); i++) {
            ChatRoomImpl room = (ChatRoomImpl) chatContainer.getComponentAt(i);
            if (room.getParticipantJID().equals(bareJid)) {
                chatContainer.setSelectedComponent(room);
                return room;
            }
        }
        ChatRoomImpl room = new ChatRoomImpl(bareJid, nickname);
        chatContainer.addChatRoom(room);
        for (ChatRoomListener listener : listeners) {
            listener.chatRoomOpened(room);
        }
        return room;
    }
}
