/*
 * Serializes an online-statistics query carrying an optional specialist id. onlineTime is a plain
 * String held on the object and is not written to the XML.
 */
package cn.talvoria.smackx.specialist.packet;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 在线统计接口 IQ<br>
 * <query xmlns='ng:iq:onlinestatistics'><br>
 * <spid>专家ID</spid><br>
 * </query>
 */
public class OnlineStatisticsIQ extends IQ {
  /**
   * 当前专家ID
   */
  private String spid;
  /**
   * 在线时间
   */
  private String onlineTime;

  @Override
  public String getChildElementXML() {
    StringBuilder sb = new StringBuilder();
    sb.append("<query xmlns=\"").append("ng:iq:onlinestatistics").append("\">");
    // A null spid leaves an empty <query xmlns="ng:iq:onlinestatistics"></query>.
    if (this.getSpid() != null) {
      sb.append("<").append("spid").append(">").append(StringUtils.escapeForXML(this.getSpid())).append("</").append("spid")
          .append(">");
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

  /**
   * Returned as stored. No time format is parsed or checked here.
   */
  public String getOnlineTime() {
    return onlineTime;
  }

  public void setOnlineTime(String onlineTime) {
    this.onlineTime = onlineTime;
  }

}
