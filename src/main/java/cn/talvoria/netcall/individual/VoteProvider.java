/*
 * Builds a VoteAddressIQ from an incoming IQ child element. It reads only the first parser event
 * after the element start, and if that event opens a voteflag tag, its text becomes the name.
 */
package cn.talvoria.netcall.individual;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * 个人一体化 新增模块 投票
 */

public class VoteProvider implements IQProvider {

    @Override
    public IQ parseIQ(XmlPullParser parser) throws Exception {
        VoteAddressIQ voteAddressIQ = new VoteAddressIQ();
        // Only one event is checked, so leading whitespace text or any other element comes first
        // and leaves the name null; the IQ is still returned.
        int parserEventType = parser.next();
        if (XmlPullParser.START_TAG == parserEventType
                && "voteflag".equals(parser.getName())) {
            voteAddressIQ.setName(parser.nextText());
        }
        return voteAddressIQ;
    }
}
