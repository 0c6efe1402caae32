/*
 * XMPP IQ that asks the server, in the ng:iq:appsysofflinedate namespace, for a user's offline
 * value, which the SMS code compares as a duration in milliseconds. The request carries
 * receiverjid, and the Provider parses the reply's offlinedate into a long.
 */
package cn.talvoria.netcall.smackx.integration;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;

public class AppSysOfflineDateIQ extends IQ {
	
	private String receiverJid;
	
	private long offlineDate;
	
	public static class Provider implements IQProvider {

		public IQ parseIQ(XmlPullParser parser) throws Exception {
			AppSysOfflineDateIQ offlineDateIQ = new AppSysOfflineDateIQ();
			boolean done = true;
			while(done) {
				int eventType = parser.next();
				if (XmlPullParser.START_TAG == eventType) {
					if ("offlinedate".equals(parser.getName())) {
						// Non-numeric text makes Long.parseLong throw, and the exception leaves
						// parseIQ; without an offlinedate element the value stays 0.
						offlineDateIQ.setOfflineDate(Long.parseLong(parser.nextText()));
					}
				} else if (XmlPullParser.END_TAG == eventType && "query".equals(parser.getName())){
					done = false;
				}
			}
			
			return offlineDateIQ;
		}

	}

	public String getChildElementXML() {
		StringBuilder builder = new StringBuilder();
		builder.append("<query xmlns=\"ng:iq:appsysofflinedate\">");
		// receiverjid is left out when null, which leaves an empty query element.
		if (getReceiverJid() != null) {
			builder.append("<receiverjid>").append(StringUtils.escapeForXML(getReceiverJid())).append("</receiverjid>");
		}
		builder.append("</query>");
		return builder.toString();
	}


	public String getReceiverJid() {
		return receiverJid;
	}

	public void setReceiverJid(String receiverJid) {
		this.receiverJid = receiverJid;
	}

	public long getOfflineDate() {
		return offlineDate;
	}

	public void setOfflineDate(long offlineDate) {
		this.offlineDate = offlineDate;
	}
	
	
}
