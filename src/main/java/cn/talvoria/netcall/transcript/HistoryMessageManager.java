/*
 * Keeps one shared manager that stores transcripts under a search key and renders them into a
 * history panel's transcript pane. showAppHistory stores the to-do messages under "appsys" and
 * renders all of them at once. showSearchResult can later re-render the same key limited to one
 * day.
 */
package cn.talvoria.netcall.transcript;

import cn.talvoria.netcall.integration.message.AppSysMessageItem;
import cn.talvoria.netcall.integration.message.MessageParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.spark.ui.transcript.MessageTranscriptPane;

/**
 * 负责打开历史消息界面和按日期检索历史消息
 */
public class HistoryMessageManager {
    private static final String APPSYS = "appsys";
    private static HistoryMessageManager instance;
    //检索关键字 -> 消息
    private final Map<String, ChatTranscript> transcripts = new HashMap<String, ChatTranscript>();

    /**
     * The instance is created lazily under the class lock, so concurrent first calls get the same
     * instance.
     */
    public static synchronized HistoryMessageManager getInstance() {
        if (instance == null) {
            instance = new HistoryMessageManager();
        }
        return instance;
    }

    /**
     * 显示待办任务消息
     */
    public HistoryMessagePanel showAppHistory(ChatTranscript ct) {
        // Replaces any transcript stored earlier under this key.
        transcripts.put(APPSYS, ct);
        HistoryMessagePanel panel = new HistoryMessagePanel(APPSYS);
        panel.setAllTitle(APPSYS);
        showSearchResult(APPSYS, null, panel);
        return panel;
    }

    /**
     * 显示某一天的消息(day为null时显示全部)
     */
    public void showSearchResult(String key, Date day, HistoryMessagePanel panel) {
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        MessageTranscriptPane pane = panel.getTranscriptPane();
        // The pane is cleared first, so an unknown key leaves it empty.
        pane.setText("");
        ChatTranscript ct = transcripts.get(key);
        if (ct == null) {
            return;
        }
        for (HistoryMessage message : ct.getMessages()) {
            // Days are compared as "yyyy-MM-dd" text in the default time zone, so the time of day
            // is ignored.
            if (day != null && !dayFormat.format(day).equals(dayFormat.format(message.getDate()))) {
                continue;
            }
            String body = message.getBody();
            pane.addTranscriptItem(new AppSysMessageItem("待办任务", body, timeFormat.format(message.getDate()),
                    new MessageParser(body).getContentWithCount()));
        }
        panel.scrollToBottom();
    }
}
