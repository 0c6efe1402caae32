/*
 * Builds a specready IQ carrying one specialist element: spjid and spid go into its attributes,
 * and status, title and result become child elements. Fields are set one by one through setters
 * and read only when getChildElementXML builds the XML.
 */
package cn.talvoria.smackx.consultant.packet;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

public class SpecialistNotifyPacket extends IQ{
	private String spjid;
	private String spid;
	private String title;
	private String status;
	private String result;
	
	public void setSpjid(String spjid) {
		this.spjid = spjid;
	}
	public String getSpjid() {
		return spjid;
	}
	public void setSpid(String spid) {
		this.spid = spid;
	}
	public String getSpid() {
		return spid;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle() {
		return title;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getStatus() {
		return status;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getResult() {
		return result;
	}
	
	@Override
	public String getChildElementXML() {
		StringBuilder sb = new StringBuilder();
		
		sb.append("<query xmlns=\"ng:iq:specready\">");
		// Both attributes are written on every call, even when the value was never set.
		sb.append("<specialist spjid=\"" + StringUtils.escapeForXML(spjid) + "\" spid=\"" + StringUtils.escapeForXML(spid) + "\"" + ">");
		// Each child is skipped when null or empty and otherwise emitted in the fixed order
		// status, title, result; status "busy" with no title or result yields <specialist
		// ...><status>busy</status></specialist>.
		if(status != null && !status.isEmpty()){
			sb.append("<status>" + StringUtils.escapeForXML(status) + "</status>");
		}
		if(title != null && !title.isEmpty()){
			sb.append("<title>" + StringUtils.escapeForXML(title) + "</title>");
		}
		if(result != null && !result.isEmpty()){
			sb.append("<result>" + StringUtils.escapeForXML(result) + "</result>");
		}
		sb.append("</specialist>");
		sb.append("</query>");
		
		return sb.toString();
	}

}
