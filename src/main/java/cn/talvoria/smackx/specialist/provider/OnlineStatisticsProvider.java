/*
 * Reads the text of one onlietime element into an OnlineStatisticsIQ and stops at the closing
 * query tag.
 */
package cn.talvoria.smackx.specialist.provider;

import cn.talvoria.smackx.specialist.packet.OnlineStatisticsIQ;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class OnlineStatisticsProvider implements IQProvider {

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		OnlineStatisticsIQ onlineStatIq = new OnlineStatisticsIQ();
		
		// The flag is true while parsing continues.
		boolean done = true;
		while(done) {
			int eventType = parser.next();
			
			if(eventType == XmlPullParser.START_TAG) {
				// The name is matched exactly as onlietime; an element spelled any other way is
				// skipped, and the value stays unset.
				if("onlietime".equals(parser.getName())) {
					onlineStatIq.setOnlineTime(parser.nextText());
				}
			} else if(eventType == XmlPullParser.END_TAG && "query".equals(parser.getName())){
				done = false;
			}
		}
		
		return onlineStatIq;
	}

}
