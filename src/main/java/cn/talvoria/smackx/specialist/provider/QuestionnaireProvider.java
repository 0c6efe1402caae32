/*
 * Turns a query reply into a QuestionnaireIQ holding the text of its result element, reading
 * events until the closing query tag.
 */
package cn.talvoria.smackx.specialist.provider;

import cn.talvoria.smackx.specialist.packet.QuestionnaireIQ;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * 
 * <B>说明: </B>好评功能提供者
 */
public class QuestionnaireProvider implements IQProvider {

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		QuestionnaireIQ questionnaireIQ = new QuestionnaireIQ();
		
		boolean done = false;
		while(!done) {
			int eventType = parser.next();
			
			// Other elements are skipped. If result occurs more than once the last text wins, and
			// if it is absent the result stays unset.
			if(XmlPullParser.START_TAG == eventType && "result".equals(parser.getName())) {
				questionnaireIQ.setResult(parser.nextText());
			} else if(XmlPullParser.END_TAG == eventType && "query".equals(parser.getName())) {
				done = true;
			}
			
		}
		
		return questionnaireIQ;
	}

}
