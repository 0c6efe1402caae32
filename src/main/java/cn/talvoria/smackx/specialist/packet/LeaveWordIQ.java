/*
 * Serializes a leave-word message into a leaveword element with four optional children: touser,
 * spid, msgtype and body. Each is written only when non-null and is XML-escaped. createDate,
 * fromUser and fromTrueName are carried on the object through their accessors but are not written
 * by getChildElementXML.
 */
package cn.talvoria.smackx.specialist.packet;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 留言接口<br>
 * <leaveword xmlns='ng:iq:leaveword'> <touser>接收者</touser> <spid>专家ID</spid> <msgtype>留言类型</msgtype> <body>消息内容</body> </leaveword>
 */
public class LeaveWordIQ extends IQ {
  private String toUser;
  private String spid;
  private String msgType;
  private String body;
  /**
   * A primitive long, so it reads 0 until setCreateDate is called. There is no null state to tell
   * "unset" apart.
   */
  private long createDate;
  private String fromUser;
  private String fromTrueName;

  @Override
  public String getChildElementXML() {
    StringBuilder sb = new StringBuilder();
    // The root element here is leaveword, not query. The namespace is ng:iq:leaveword.
    sb.append("<").append("leaveword").append(" xmlns=\"").append("ng:iq:leaveword").append("\">");
    if (this.getToUser() != null) {
      sb.append("<").append("touser").append(">").append(StringUtils.escapeForXML(this.getToUser())).append("</").append(
          "touser").append(">");
    }
    if (this.getSpid() != null) {
      sb.append("<").append("spid").append(">").append(StringUtils.escapeForXML(this.getSpid())).append("</").append("spid")
          .append(">");
    }
    // msgType is a free String and is written as given. The MsgType enum below is not consulted
    // here.
    if (this.getMsgType() != null) {
      sb.append("<").append("msgtype").append(">").append(StringUtils.escapeForXML(this.getMsgType())).append("</").append(
          "msgtype").append(">");
    }
    if (this.getBody() != null) {
      sb.append("<").append("body").append(">").append(StringUtils.escapeForXML(this.getBody())).append("</").append("body")
          .append(">");
    }
    // With every field null the result is <leaveword xmlns="ng:iq:leaveword"></leaveword>.
    sb.append("</leaveword>");
    return sb.toString();
  }

  public String getToUser() {
    return toUser;
  }

  public void setToUser(String toUser) {
    this.toUser = toUser;
  }

  public String getSpid() {
    return spid;
  }

  public void setSpid(String spid) {
    this.spid = spid;
  }

  public String getMsgType() {
    return msgType;
  }

  public void setMsgType(String msgType) {
    this.msgType = msgType;
  }

  public String getBody() {
    return body;
  }

  public void setBody(String body) {
    this.body = body;
  }

  public long getCreateDate() {
    return createDate;
  }

  public void setCreateDate(long createDate) {
    this.createDate = createDate;
  }

  public String getFromUser() {
    return fromUser;
  }

  public void setFromUser(String fromUser) {
    this.fromUser = fromUser;
  }

  /**
   * Two constant names, send and reply. msgType takes them only as text, for example via
   * MsgType.reply.name().
   */
  public static enum MsgType {
    send, reply
  }

  public String getFromTrueName() {
    return fromTrueName;
  }

  public void setFromTrueName(String fromTrueName) {
    this.fromTrueName = fromTrueName;
  }
}
