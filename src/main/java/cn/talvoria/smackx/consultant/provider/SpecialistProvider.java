/*
 * Parses the specialist reply until the closing query tag, taking the result element's text and
 * adding each specialistgroup element's text in order.
 */
package cn.talvoria.smackx.consultant.provider;

import cn.talvoria.smackx.consultant.packet.Specialist;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * 接收当前用户是否为专家及其专家组
 */
public class SpecialistProvider implements IQProvider {

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		Specialist specialist = new Specialist();
		
		boolean done = false;
		while(!done) {
			int eventType = parser.next();
			
			// nextText consumes the element through its end tag, so the loop resumes after it.
			if(XmlPullParser.START_TAG == eventType && "result".equals(parser.getName())) {
				specialist.setResult(parser.nextText());
			} else if(XmlPullParser.START_TAG == eventType && "specialistgroup".equals(parser.getName())) {
				specialist.addSpecialistGroup(parser.nextText());
			} else if(XmlPullParser.END_TAG == eventType && "query".equals(parser.getName())) {
				done = true;
			}
		}
		
		return specialist;
	}

}
