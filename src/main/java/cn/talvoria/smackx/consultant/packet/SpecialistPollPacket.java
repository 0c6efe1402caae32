/*
 * Builds a specialistpoll IQ that reports a poll for one specialist: spid, satisfy, solve and
 * sessionId are stored through setters and turned into attributes of a single poll element when
 * the XML is built.
 */
package cn.talvoria.smackx.consultant.packet;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

public class SpecialistPollPacket extends IQ{
	private String solve;
	private String satisfy;
	private String spid;
	private String sessionId;
	
	public void setSolve(String solve) {
		this.solve = solve;
	}
	public String getSolve() {
		return solve;
	}
	public void setSatisfy(String satisfy) {
		this.satisfy = satisfy;
	}
	public String getSatisfy() {
		return satisfy;
	}
	public void setSpid(String spid) {
		this.spid = spid;
	}
	public String getSpid() {
		return spid;
	}
	
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	public String getSessionId() {
		return sessionId;
	}
	
	@Override
	public String getChildElementXML() {
		StringBuilder sb = new StringBuilder();
		
		sb.append("<query xmlns=\"ng:iq:specialistpoll\">");
		// Without a non-empty spid no poll element is written and the query stays empty, whatever
		// the other fields hold.
		if(spid != null && !spid.isEmpty()){
			sb.append("<poll spid=\"" + StringUtils.escapeForXML(spid) + "\"");
			// Each optional attribute is added only when non-empty, preceded by a space, in the
			// order satisfy, solve, sessionId; spid "7" with only satisfy "5" gives <poll spid="7"
			// satisfy="5"/>.
			if(satisfy != null && !satisfy.isEmpty()){
				sb.append(" ");
				sb.append("satisfy=\"" + StringUtils.escapeForXML(satisfy) + "\"");
			}
			if(solve != null && !solve.isEmpty()){
				sb.append(" ");
				sb.append("solve=\"" + StringUtils.escapeForXML(solve) + "\"");
			}
			if(sessionId != null && !sessionId.isEmpty()){
				sb.append(" ");
				sb.append("sessionId=\"" + StringUtils.escapeForXML(sessionId) + "\"");
			}
			sb.append("/>");
		}
		sb.append("</query>");
		
		return sb.toString();
	}
}
