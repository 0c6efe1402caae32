/*
 * Parses a leaveword element into a LeaveWordIQ by passing the text of each known child element to
 * its setter. Unknown children are skipped, and the loop stops at the closing leaveword tag rather
 * than at a query tag.
 */
package cn.talvoria.smackx.specialist.provider;

import cn.talvoria.smackx.specialist.packet.LeaveWordIQ;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class LeavewordProvider implements IQProvider {

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		// The flag is true while parsing continues.
		boolean done = true;
		LeaveWordIQ leaveWordIQ = new LeaveWordIQ();
		
		while(done) {
			int eventType = parser.next();
			
			if(XmlPullParser.START_TAG == eventType) {
				if("fromuser".equals(parser.getName())) {
					leaveWordIQ.setFromUser(parser.nextText());
				} else if("touser".equals(parser.getName())) {
					leaveWordIQ.setToUser(parser.nextText());
				} else if("msgtype".equals(parser.getName())) {
					leaveWordIQ.setMsgType(parser.nextText());
				} else if("createdate".equals(parser.getName())) {
					// The createdate text must be a decimal long such as "12345". Any other value,
					// including an empty element, makes Long.parseLong throw
					// NumberFormatException, and that exception leaves parseIQ.
					String createDate = parser.nextText();
					leaveWordIQ.setCreateDate(Long.parseLong(createDate));
				} else if("body".equals(parser.getName())) {
					leaveWordIQ.setBody(parser.nextText());
				} else if("spid".equals(parser.getName())) {
					leaveWordIQ.setSpid(parser.nextText());
				} else if("fromtruename".equals(parser.getName())) {
					leaveWordIQ.setFromTrueName(parser.nextText());
				}
			} else if(XmlPullParser.END_TAG == eventType && "leaveword".equals(parser.getName())){
				done = false;
			}
			
		}
		
		return leaveWordIQ;
	}

}
