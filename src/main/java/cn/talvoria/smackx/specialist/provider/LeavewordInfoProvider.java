/*
 * Reads the text of a count element into a LeavewordInfoIQ and stops at the closing leavewordinfo
 * tag.
 */
package cn.talvoria.smackx.specialist.provider;

import cn.talvoria.smackx.specialist.packet.LeavewordInfoIQ;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class LeavewordInfoProvider implements IQProvider {

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		LeavewordInfoIQ leavewordInfoIQ = new LeavewordInfoIQ();
		
		// Here the flag is true while parsing continues, and it is cleared at the closing
		// leavewordinfo tag.
		boolean done = true;
		while(done) {
			int eventType = parser.next();
			
			if(eventType == XmlPullParser.START_TAG) {
				if("count".equals(parser.getName())) {
					leavewordInfoIQ.setCount(parser.nextText());
				}
			}  else if(eventType == XmlPullParser.END_TAG && "leavewordinfo".equals(parser.getName())) {
				done = false;
			}
		}
		
		return leavewordInfoIQ;
	}
}
