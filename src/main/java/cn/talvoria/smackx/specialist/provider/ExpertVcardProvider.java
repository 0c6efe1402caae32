/*
 * Fills an ExpertVcardIQ from a flat query whose child elements each hold one text field of an
 * expert's card. Each start tag is matched by name and its text is stored through the matching
 * setter. Unknown elements are ignored, and the loop ends at the closing query tag. A field absent
 * from the XML keeps whatever default the IQ has.
 */
package cn.talvoria.smackx.specialist.provider;

import cn.talvoria.smackx.specialist.packet.ExpertVcardIQ;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * 接收专家vcard
 */
public class ExpertVcardProvider implements IQProvider {
	
	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		ExpertVcardIQ expertVcardIQ = new ExpertVcardIQ();
		
		boolean done = false;
		while(!done) {
			// nextText leaves the parser on the field's end tag, so the next iteration resumes
			// after that element and its end tag is never tested here.
			int eventType = parser.next();
			
			if(XmlPullParser.START_TAG == eventType && "spid".equals(parser.getName())) {
				// If a field element appears more than once, the last text read wins.
				expertVcardIQ.setSpid(parser.nextText());
			} else if(XmlPullParser.START_TAG == eventType && "spname".equals(parser.getName())) {
				expertVcardIQ.setSpname(parser.nextText());
			} else if(XmlPullParser.START_TAG == eventType && "telephone".equals(parser.getName())) {
				expertVcardIQ.setTelephone(parser.nextText());
			} else if(XmlPullParser.START_TAG == eventType && "company".equals(parser.getName())) {
				expertVcardIQ.setCompany(parser.nextText());
			} else if(XmlPullParser.START_TAG == eventType && "specialty".equals(parser.getName())) {
				expertVcardIQ.setSpecialty(parser.nextText());
			} else if(XmlPullParser.START_TAG == eventType && "facsimile".equals(parser.getName())) {
				expertVcardIQ.setFacsimile(parser.nextText());
			} else if(XmlPullParser.START_TAG == eventType && "welcomeinfo".equals(parser.getName())) {
				expertVcardIQ.setWelcomeinfo(parser.nextText());
			} else if(XmlPullParser.START_TAG == eventType && "maxuser".equals(parser.getName())) {
				expertVcardIQ.setMaxuser(parser.nextText());
			} else if(XmlPullParser.START_TAG == eventType && "department".equals(parser.getName())) {
				expertVcardIQ.setDepartment(parser.nextText());
			} else if(XmlPullParser.START_TAG == eventType && "email".equals(parser.getName())) {
				expertVcardIQ.setEmail(parser.nextText());
			} else if(XmlPullParser.END_TAG == eventType && "query".equals(parser.getName())) {
				done = true;
			}
			
		}
		
		return expertVcardIQ;
	}

}
