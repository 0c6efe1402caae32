/*
 * Collects received history messages in the order they are added.
 */
package cn.talvoria.netcall.transcript;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 收到的一组消息(如待办任务消息)
 */
public class ChatTranscript {

    /**
     * Copy-on-write list, so readers such as showSearchResult iterate a snapshot even while
     * messages are being added.
     */
    private final List<HistoryMessage> messages = new CopyOnWriteArrayList<HistoryMessage>();

    public void addHistoryMessage(HistoryMessage message) {
        messages.add(message);
    }

    public List<HistoryMessage> getMessages() {
        return messages;
    }
}
