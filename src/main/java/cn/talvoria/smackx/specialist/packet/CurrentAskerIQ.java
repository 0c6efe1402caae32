/*
 * Builds the child element of an IQ that asks for the current askers of one specialist, and also
 * holds an asker JID and a list of asker entries. Only spid is written to the XML. askerJid and
 * the entries added through addItem stay on the object and are read back through the getters.
 */
package cn.talvoria.smackx.specialist.packet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 查询当前咨询用户接口 IQ<br>
 * <query xmlns='ng:iq:querycurrentasker'><br>
 * <spid>专家ID</spid><br>
 * </query>
 */
public class CurrentAskerIQ extends IQ {
  private String spid;
  private String askerJid;
  /**
   * Starts empty and is never null, so getItems and addItem need no null checks. ArrayList accepts
   * null entries, so addItem(null) adds one.
   */
  private List<Item> items = new ArrayList<CurrentAskerIQ.Item>();

  private final String namespace = "ng:iq:querycurrentasker";

  @Override
  public String getChildElementXML() {
    StringBuilder sb = new StringBuilder();
    sb.append("<query xmlns=\"").append(namespace).append("\">");
    // With spid null the result is just <query xmlns="ng:iq:querycurrentasker"></query>. A spid of
    // "a&b" is written as a&amp;b.
    if (this.getSpid() != null) {
      sb.append("<").append("spid").append(">").append(StringUtils.escapeForXML(this.getSpid())).append("</").append(
          "spid").append(">");
    }
    sb.append("</query>");
    return sb.toString();
  }

  public String getSpid() {
    return spid;
  }

  public void setSpid(String spid) {
    this.spid = spid;
  }

  public String getAskerJid() {
    return askerJid;
  }

  public void setAskerJid(String askerJid) {
    this.askerJid = askerJid;
  }

  /**
   * Copies the list before wrapping it. Callers cannot change it, and items added later do not
   * appear in a list already returned.
   */
  public List<Item> getItems() {
    return Collections.unmodifiableList(new ArrayList<Item>(this.items));
  }

  public void addItem(Item item) {
    this.items.add(item);
  }

  public static class Item {
    private String askerJid;
    private String askerName;

    public String getAskerJid() {
      return askerJid;
    }

    public void setAskerJid(String askerJid) {
      this.askerJid = askerJid;
    }

    public String getAskerName() {
      return askerName;
    }

    public void setAskerName(String askerName) {
      this.askerName = askerName;
    }
  }
}
