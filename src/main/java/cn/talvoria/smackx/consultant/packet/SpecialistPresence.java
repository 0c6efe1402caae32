/*
 * Holds a specialist's presence type and id in an IQ whose XML is an empty specialistpresence
 * element; neither field is written into it.
 */
package cn.talvoria.smackx.consultant.packet;

import org.jivesoftware.smack.packet.IQ;

public class SpecialistPresence extends IQ {
	
	public SpecialistPresence(String presenceType) {
		super();
		this.presenceType = presenceType;
	}

	public void setPresenceType(String presenceType) {
		this.presenceType = presenceType;
	}

	public String getPresenceType() {
		return presenceType;
	}

	private String presenceType;
	
	private String spID;  
	
	public void setSpID(String spID) {
		this.spID = spID;
	}

	public String getSpID() {
		return spID;
	}
	
	/**
	 * True only when presenceType is exactly "online"; the type must not be null here, since
	 * equals is called on it.
	 */
	public boolean isAvailable()
	{
		return presenceType.equals("online");
	}

	@Override
	public String getChildElementXML() {
		StringBuilder sb =new StringBuilder();
		sb.append("<specialistpresence xmlns=\"ng:iq:specialistpresence\">");
		sb.append("</specialistpresence>");
		return sb.toString();
	}

}
