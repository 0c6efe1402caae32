/*
 * Parses a query of transcript entries into a TranscriptIQ. Each item start tag goes to getItem,
 * which reads the askername, expertname and username attributes and then the text of a following
 * body element. Items are added in document order until the closing query tag.
 */
package cn.talvoria.smackx.specialist.provider;

import cn.talvoria.smackx.specialist.packet.TranscriptIQ;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * 解析聊天记录
 */
public class TranscriptProvider implements IQProvider {

    @Override
    public IQ parseIQ(XmlPullParser parser) throws Exception {
        TranscriptIQ transcriptIQ = new TranscriptIQ();

        boolean done = false;
        while (!done) {
            int eventType = parser.next();

            if (XmlPullParser.START_TAG == eventType && "item".equals(parser.getName())) {
                transcriptIQ.addItem(getItem(parser));
            } else if (XmlPullParser.END_TAG == eventType && "query".equals(parser.getName())) {
                done = true;
            }
        }

        return transcriptIQ;
    }

    private  TranscriptIQ.Item getItem(XmlPullParser parser) throws Exception {
        TranscriptIQ.Item tranItem = new TranscriptIQ.Item();
        tranItem.setAskername(parser.getAttributeValue("", "askername"));
        tranItem.setExpertname(parser.getAttributeValue("", "expertname"));
        tranItem.setUsername(parser.getAttributeValue("", "username"));

        // Whitespace between the item start tag and its body arrives as TEXT events, so those
        // events are skipped before the body check.
        int eventType = parser.next();
        while (XmlPullParser.TEXT == eventType) {
            eventType = parser.next();
        }
        if (XmlPullParser.START_TAG == eventType && "body".equals(parser.getName())) {
            // nextText leaves the parser on body's end tag, so the outer loop continues from that
            // point.
            tranItem.setBody(parser.nextText());
        }

        return tranItem;
    }
}
