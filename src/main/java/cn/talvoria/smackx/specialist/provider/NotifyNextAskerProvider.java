/*
 * Reads a notifynextasker element into a NotifyNextAskerIQ, storing the text of its result and
 * askerjid children and finishing at the element's own end tag.
 */
package cn.talvoria.smackx.specialist.provider;

import cn.talvoria.smackx.specialist.packet.NotifyNextAskerIQ;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class NotifyNextAskerProvider implements IQProvider {

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		NotifyNextAskerIQ notifyAskerIQ = new NotifyNextAskerIQ();
		
		boolean done = false;
		while (!done){
        	int eventType = parser.next();
        	
        	if (XmlPullParser.START_TAG == eventType) {
        		if ("result".equals(parser.getName())) {
        			notifyAskerIQ.setResult(parser.nextText());
        		} else if("askerjid".equals(parser.getName())) {
        			notifyAskerIQ.setAskerJid(parser.nextText());
        		}
        	} else if (XmlPullParser.END_TAG == eventType) {
        		// nextText consumes the end tags of result and askerjid, so only the outer end tag
        		// and other elements' end tags reach this test.
        		if ("notifynextasker".equals(parser.getName())) {
        			done = true;
        		}
        	} 
        }
		
		return notifyAskerIQ;
	}

}
