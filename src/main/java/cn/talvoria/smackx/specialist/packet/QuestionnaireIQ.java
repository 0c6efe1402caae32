/*
 * Serializes a questionnaire request as a query in namespace ng:iq:specialistpoll with optional
 * askerjid and spjid children. Each is escaped and left out when null. result is kept on the
 * object only.
 */
package cn.talvoria.smackx.specialist.packet;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * IQ 发送问卷调查请求<br>
 * <query xmlns='ng:iq:specialistpoll'><br>
 * <askerjid>咨询者JID</askerjid><br>
 * <spjid>专家JID</spjid><br>
 * </query>
 */
public class QuestionnaireIQ extends IQ {
  private String askerJid;
  private String spJid;
  private String result;

  @Override
  public String getChildElementXML() {
    StringBuilder sb = new StringBuilder();
    sb.append("<query").append(" xmlns=\"").append("ng:iq:specialistpoll").append("\">");

    if (this.getAskerJid() != null) {
      sb.append("<askerjid>").append(StringUtils.escapeForXML(this.getAskerJid())).append("</askerjid>");
    }

    // spjid follows askerjid. For example, askerJid "u@h" with spJid null gives <query
    // xmlns="ng:iq:specialistpoll"><askerjid>u@h</askerjid></query>.
    if (this.getSpJid() != null) {
      sb.append("<spjid>").append(StringUtils.escapeForXML(this.getSpJid())).append("</spjid>");
    }

    sb.append("</query>");
    return sb.toString();
  }

  public String getAskerJid() {
    return askerJid;
  }

  public void setAskerJid(String askerJid) {
    this.askerJid = askerJid;
  }

  public String getSpJid() {
    return spJid;
  }

  public void setSpJid(String spJid) {
    this.spJid = spJid;
  }

  public String getResult() {
    return result;
  }

  public void setResult(String result) {
    this.result = result;
  }

}
