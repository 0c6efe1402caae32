/*
 * IQ whose request is an empty ng:iq:personalDisk query; IQPersonalDiskProvider sets the space id.
 */
package cn.talvoria.smackx.packet;

import org.jivesoftware.smack.packet.IQ;

/**
 * 个人网络存储空间: 请求为空的query, 服务器回复当前用户的空间id(没有空间时为空)
 */
public class PersonalDiskPacket extends IQ {
	/**
	 * Starts empty, so a reply without spaceid gives "" rather than null.
	 */
	private String spaceid = "";

	public String getChildElementXML() {
		return "<query xmlns=\"ng:iq:personalDisk\"/>";
	}

	public String getSpaceid() {
		return spaceid;
	}

	public void setSpaceid(String spaceid) {
		this.spaceid = spaceid;
	}
}
