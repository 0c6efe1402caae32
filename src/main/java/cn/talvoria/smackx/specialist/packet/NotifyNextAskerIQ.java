/*
 * Serializes a notice that a specialist is starting to serve the next asker. The root is
 * notifynextasker, with optional spid and askerjid children, each escaped and left out when null.
 * result is held on the object and is not part of the written element.
 */
package cn.talvoria.smackx.specialist.packet;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 开始为下一个人服务通知接口<br>
 * <notifynextasker xmlns='ng:iq:notifynextasker'><br>
 * <spid>专家ID</spid><br>
 * <askerjid>咨询者JID</askerjid><br>
 * </notifynextasker>
 */
public class NotifyNextAskerIQ extends IQ {
  private String spid;
  private String askerJid;
  /**
   * 成功/失败
   */
  private String result;

  @Override
  public String getChildElementXML() {
    StringBuilder sb = new StringBuilder();

    sb.append("<notifynextasker").append(" xmlns=\"").append("ng:iq:notifynextasker").append("\">");

    if (this.getSpid() != null) {
      sb.append("<spid>").append(StringUtils.escapeForXML(this.getSpid())).append("</spid>");
    }

    // With spid "7" and askerJid null the output is <notifynextasker
    // xmlns="ng:iq:notifynextasker"><spid>7</spid></notifynextasker>.
    if (this.getAskerJid() != null) {
      sb.append("<askerjid>").append(StringUtils.escapeForXML(this.getAskerJid())).append("</askerjid>");
    }

    sb.append("</notifynextasker>");
    return sb.toString();
  }

  public String getSpid() {
    return spid;
  }

  public void setSpid(String spid) {
    this.spid = spid;
  }

  public String getResult() {
    return result;
  }

  public void setResult(String result) {
    this.result = result;
  }

  public String getAskerJid() {
    return askerJid;
  }

  public void setAskerJid(String askerJid) {
    this.askerJid = askerJid;
  }
}
