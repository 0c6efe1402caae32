/*
 * Serializes a specialist's online or offline state. Both values go into attributes of an empty
 * specialistpresence element, not into child elements. result is held on the object and not
 * written.
 */
package cn.talvoria.smackx.specialist.packet;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 专家状态IQ协议<br>
 * <specialistpresence xmlns='ng:iq:specialistpresence' spid='专家ID' status='online/offline'></specialistpresence>
 */
public class SpecialistPresence extends IQ {
  private String spid;
  /**
   * Type here is the nested enum below. It hides the Type inherited from Smack's IQ, so inside
   * this class the stanza type must be written IQ.Type.
   */
  private Type status;
  private String result;

  @Override
  public String getChildElementXML() {
    StringBuilder buf = new StringBuilder();
    buf.append("<").append("specialistpresence").append(" xmlns=\"").append("ng:iq:specialistpresence").append(
        "\"");
    if (this.getSpid() != null) {
      buf.append(" ").append("spid").append("=\"").append(StringUtils.escapeForXML(this.getSpid())).append("\"");
    }
    if (this.getStatus() != null) {
      // The enum constant's name, online or offline, is appended without escaping. These names
      // contain no markup characters. With spid "9" and online the output is <specialistpresence
      // xmlns="ng:iq:specialistpresence" spid="9" status="online"></specialistpresence>.
      buf.append(" ").append("status").append("=\"").append(this.getStatus()).append("\"");
    }
    buf.append("></").append("specialistpresence").append(">");
    return buf.toString();
  }

  public String getSpid() {
    return spid;
  }

  public void setSpid(String spid) {
    this.spid = spid;
  }

  public Type getStatus() {
    return status;
  }

  public void setStatus(Type status) {
    this.status = status;
  }

  public String getResult() {
    return result;
  }

  public void setResult(String result) {
    this.result = result;
  }

  public static enum Type {
    online, offline
  }

}
