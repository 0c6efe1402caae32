/*
 * Models a packet extension element that holds one optional type string. toXML writes it, and the
 * nested Provider reads it back by stepping through parser events until the closing appsysmes tag.
 */
package cn.talvoria.smackx.packet;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * 应用系统消息的标记 (类型见 MesType), 如待办任务消息、短信
 */
public class AppSysMes implements PacketExtension {

	public static final String ELEMENT_NAME = "appsysmes";
	public static final String NAMESPACE = "ng:x:appsysmes";

	private String type;

	/**
	 * Reading starts inside the appsysmes element. A "type" child sets the type, and a later one
	 * overwrites an earlier one. Other elements are skipped, and the loop ends at the appsysmes
	 * end tag.
	 */
	public static class Provider implements PacketExtensionProvider {

		public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
			AppSysMes mes = new AppSysMes();
			boolean done = false;
			while (!done) {
				int eventType = parser.next();
				if (XmlPullParser.START_TAG == eventType && "type".equals(parser.getName())) {
					mes.setType(parser.nextText());
				} else if (XmlPullParser.END_TAG == eventType && ELEMENT_NAME.equals(parser.getName())) {
					done = true;
				}
			}
			return mes;
		}
	}

	public String getElementName() {
		return ELEMENT_NAME;
	}

	public String getNamespace() {
		return NAMESPACE;
	}

	public String toXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<").append(ELEMENT_NAME).append(" xmlns=\"").append(NAMESPACE).append("\">");
		// With a null type the element is written with no type child, and parsing that back leaves
		// the type null.
		if (getType() != null) {
			buf.append("<type>").append(StringUtils.escapeForXML(getType())).append("</type>");
		}
		buf.append("</").append(ELEMENT_NAME).append(">");
		return buf.toString();
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
