/*
 * Holds one history message's body and date, which HistoryMessageManager lists and filters by
 * calendar day.
 */
package cn.talvoria.netcall.transcript;

import java.util.Date;

/**
 * 一条历史消息
 */
public class HistoryMessage {

    private String body;
    private Date date;

    public HistoryMessage(String body, Date date) {
        this.body = body;
        this.date = date;
    }

    public String getBody() {
        return body;
    }

    public Date getDate() {
        return date;
    }
}
