/*
 * Builds a CurrentAskerIQ from a query element by reading parser events until the closing query
 * tag. An item start tag creates a fresh Item, an askerjid element inside it supplies that Item's
 * JID text, and the item end tag adds the Item to the IQ, so items keep their document order.
 */
package cn.talvoria.smackx.specialist.provider;

import cn.talvoria.smackx.specialist.packet.CurrentAskerIQ;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class CurrentAskerProvider implements IQProvider {

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		CurrentAskerIQ askerIQ = new CurrentAskerIQ();
		CurrentAskerIQ.Item item = null;
		boolean done = false;
		
		while(!done) {
			int eventType = parser.next();
			
			if(XmlPullParser.START_TAG == eventType) {
				if("item".equals(parser.getName())) {
					item = new CurrentAskerIQ.Item();
				} else if("askerjid".equals(parser.getName())) {
					item.setAskerJid(parser.nextText());
				}
			} else if(XmlPullParser.END_TAG ==eventType){
				if("item".equals(parser.getName())) {
					// Adding on the end tag rather than the start tag lets the askerjid child fill
					// the Item before it is stored.
					askerIQ.addItem(item);
				} else if("query".equals(parser.getName())) {
					done = true;
				}
			}
		}
		return askerIQ;
	}
	
}
