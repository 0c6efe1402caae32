/*
 * Builds a specialistvcard IQ for one specialist: spid becomes the item attribute and each stored
 * field becomes a child element, assembled by getCardXml inside getChildElementXML.
 */
package cn.talvoria.smackx.consultant.packet;

import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

public class SpecialistVCard extends IQ {
    
	private Map<String, String> fieldMap = new HashMap<String, String>();


	/**
	 * Putting the same field again overwrites its value; fields come out in HashMap order, not
	 * insertion order.
	 */
	public void putField(String field, String value){
		fieldMap.put(field, value);
	}
	
	public String getFieldValue(String field){
		return fieldMap.get(field);
	}
	
	
	/**
	 * Starts empty rather than null, so the spid attribute is always written.
	 */
	private String spid = "";
	
	
	public String getSpid() {
		return spid;
	}

	public void setSpid(String spid) {
		this.spid = spid;
	}

	@Override
	public String getChildElementXML() {
		StringBuilder sb = new StringBuilder();
		
		sb.append("<query xmlns=\"ng:iq:specialistvcard\">");
		sb.append("<item spid=\"" + StringUtils.escapeForXML(spid) + "\">");
		
		sb.append(getCardXml());

		sb.append("</item>");
		sb.append("</query>");
		
		return sb.toString();
	}
	
	// Each field becomes an element named after its key.
	private String getCardXml() {
		StringBuilder sb = new StringBuilder();
		for(String key : fieldMap.keySet()){
			sb.append("<" + key + ">");
			sb.append(StringUtils.escapeForXML(fieldMap.get(key)));
			sb.append("</" + key + ">");
		}
		return sb.toString();
	}

}
