/*
 * Reads a personalDisk reply into a PersonalDiskPacket, taking the text of a spaceid child and
 * returning when the query element ends.
 */
package cn.talvoria.smackx.provider;

import cn.talvoria.smackx.packet.PersonalDiskPacket;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * 解析ng:iq:personalDisk的回复
 */
public class IQPersonalDiskProvider implements IQProvider {

	public IQ parseIQ(XmlPullParser parser) throws Exception {
		PersonalDiskPacket packet = new PersonalDiskPacket();
		while (true) {
			int eventType = parser.next();
			// Without a spaceid child, the packet keeps its default empty id.
			if (XmlPullParser.START_TAG == eventType && "spaceid".equals(parser.getName())) {
				packet.setSpaceid(parser.nextText());
			} else if (XmlPullParser.END_TAG == eventType && "query".equals(parser.getName())) {
				return packet;
			}
		}
	}
}
