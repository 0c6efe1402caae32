package cn.talvoria.netcall.transcript;

import java.util.Date;

/**
 * 一条历史消息
 */
public class HistoryMessage {

    private String from;
    private String body;
    private Date date;

    public HistoryMessage(String from, String body, Date date) {
        this.from = from;
        this.body = body;
        this.date = date;
    }

    public String getFrom() {
        return from;
    }

    public String getBody() {
        return body;
    }

    public Date getDate() {
        return date;
    }
}
