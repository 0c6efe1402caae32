/*
 * Returns a new, empty QuestionRecordIQ for every IQ it is asked to parse; the parser is not
 * advanced and no element content is read.
 */
package cn.talvoria.smackx.specialist.provider;

import cn.talvoria.smackx.specialist.packet.QuestionRecordIQ;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * 
 * 读取 问题记录
 */
public class QuestionRecordProvider implements IQProvider {
	
	 @Override
	    public IQ parseIQ(XmlPullParser parser) throws Exception {
		 return new QuestionRecordIQ();
	 }
}
