/*
 * Parses a query of expert entries into an ExpertIQ: every item start tag is handed to parseItem,
 * which reads the whole entry from that tag's attributes, and the loop ends at the closing query
 * tag.
 */
package cn.talvoria.smackx.specialist.provider;

import cn.talvoria.smackx.specialist.packet.ExpertIQ;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * 接受专家信息
 */
public class ExpertProvider implements IQProvider {
	
	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		ExpertIQ expertInfo = new ExpertIQ();
		
		boolean done = false;
		
		while (!done){
        	int eventType = parser.next();
        	
        	if (eventType == XmlPullParser.START_TAG) {
        		if (parser.getName().equals("item")) {
        			// parseItem does not advance the parser, so this loop itself walks past the
        			// item's end tag and any children.
        			expertInfo.addItem(parseItem(parser));
        		}
        	} else if (eventType == XmlPullParser.END_TAG) {
        		if (parser.getName().equals("query")) {
        			done = true;
        		}
        	} 
        }
		
		return expertInfo;
	}

	private ExpertIQ.Item parseItem(XmlPullParser parser) {
		// Attributes are looked up with an empty namespace; XmlPullParser returns null for an
		// absent attribute, and that null is passed to the setter as is.
		ExpertIQ.Item item = new ExpertIQ.Item(parser.getAttributeValue("", "username"));
		item.setExpertname(parser.getAttributeValue("", "expertname"));
		item.setName(parser.getAttributeValue("", "name"));
		item.setSpecialty(parser.getAttributeValue("", "specialty"));
		item.setMaxuser(parser.getAttributeValue("", "maxuser"));
		
		return item;
	}

}
