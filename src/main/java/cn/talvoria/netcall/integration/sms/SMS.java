/*
 * Builds the XML body of one text message: an optional sender, the escaped content and every
 * receiver, each contact written as jid, name and phone elements.
 */
package cn.talvoria.netcall.integration.sms;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.util.StringUtils;

/**
 * 一条短信: 发送方、内容、接收方; toXML() 是发往短信网关的消息正文
 */
public class SMS {
	private SMSContact sender;
	private String content;
	/**
	 * Starts empty so toXML works without setReceivers. setReceivers keeps the caller's list
	 * itself, and that list must not be null.
	 */
	private List<SMSContact> receivers = new ArrayList<SMSContact>();

	public void setSender(SMSContact sender) {
		this.sender = sender;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setReceivers(List<SMSContact> receivers) {
		this.receivers = receivers;
	}

	public String toXML() {
		StringBuilder buf = new StringBuilder("<sms>");
		// Without a sender, the sender element is left out entirely.
		if (sender != null) {
			buf.append("<sender>").append(contactXML(sender)).append("</sender>");
		}
		buf.append("<content>").append(escape(content)).append("</content><receivers>");
		for (SMSContact receiver : receivers) {
			buf.append("<receiver>").append(contactXML(receiver)).append("</receiver>");
		}
		return buf.append("</receivers></sms>").toString();
	}

	private static String contactXML(SMSContact contact) {
		return "<jid>" + escape(contact.getJid()) + "</jid><name>" + escape(contact.getName()) + "</name><phone>"
				+ escape(contact.getPhone()) + "</phone>";
	}

	private static String escape(String s) {
		// Null fields become empty elements, so a contact with only a phone gives
		// "<jid></jid><name></name><phone>…</phone>".
		return s == null ? "" : StringUtils.escapeForXML(s);
	}
}
