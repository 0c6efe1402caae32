/*
 * Builds a specialist IQ whose XML is an empty query element in the ng:iq:specialist namespace;
 * group names added through addSpecialistGroup and the result string stay on the object and are
 * not written into that XML.
 */
package cn.talvoria.smackx.consultant.packet;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public class Specialist extends IQ {
	
	private List<String> specialistGroups = new ArrayList<String>();
	/**
	 * Starts as "successful" until setResult replaces it.
	 */
	private String result = "successful";

	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		
		buf.append("<query xmlns=\"ng:iq:specialist\">");
		buf.append("</query>");
		
		return buf.toString();
	}
	
	public void addSpecialistGroup(String specialistGroup) {
		specialistGroups.add(specialistGroup);
	}
	
	public List<String> getSpecialistGroups() {
		return specialistGroups;
	}
	
	public void setResult(String result) {
		this.result = result;
	}
	
	public String getResult() {
		return result;
	}

}
