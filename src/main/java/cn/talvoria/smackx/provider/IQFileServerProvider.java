/*
 * Reads a fileServer reply into a FileServerInfoPacket by walking parser events. It copies the
 * text of the ip, port, appKey and appSecret children and returns the packet at the query end tag.
 */
package cn.talvoria.smackx.provider;

import cn.talvoria.smackx.packet.FileServerInfoPacket;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * 解析ng:iq:fileServer的回复
 */
public class IQFileServerProvider implements IQProvider {

	public IQ parseIQ(XmlPullParser parser) throws Exception {
		FileServerInfoPacket packet = new FileServerInfoPacket();
		while (true) {
			int eventType = parser.next();
			if (XmlPullParser.START_TAG == eventType) {
				String name = parser.getName();
				// Unknown elements are passed over. A repeated element overwrites the earlier
				// value, and a missing one leaves its field null.
				if ("ip".equals(name)) {
					packet.setIp(parser.nextText());
				} else if ("port".equals(name)) {
					packet.setPort(parser.nextText());
				} else if ("appKey".equals(name)) {
					packet.setAppKey(parser.nextText());
				} else if ("appSecret".equals(name)) {
					packet.setAppSecret(parser.nextText());
				}
			} else if (XmlPullParser.END_TAG == eventType && "query".equals(parser.getName())) {
				return packet;
			}
		}
	}
}
