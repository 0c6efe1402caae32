/*
 * Holds one side of a text message as a plain bean; SMS.toXML writes its jid, name and phone, and
 * SMSPanel fills it from the chosen contacts.
 */
package cn.talvoria.netcall.integration.sms;

/**
 * 短信的发送方或接收方
 */
public class SMSContact {
	private String jid;
	private String name;
	private String phone;

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
