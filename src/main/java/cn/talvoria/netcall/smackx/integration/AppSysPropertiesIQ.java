/*
 * Asks the server for integration properties through an IQ packet, and a nested provider reads the
 * reply into a name-to-value map.
 */
package cn.talvoria.netcall.smackx.integration;

import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * 取服务端的集成参数(单点登入地址、数据库服务、默认组织、快捷功能菜单、短信设置, 以及本用户的短信授权和绑定手机)
 */
public class AppSysPropertiesIQ extends IQ {
	
	private Map<String, String> properties = new HashMap<String, String>();
	
	public static class Provider implements IQProvider {

		public IQ parseIQ(XmlPullParser parser) throws Exception {
			AppSysPropertiesIQ propertiesIQ = new AppSysPropertiesIQ();
			boolean done = true;
			// Events are read until the closing query tag, and the flag named done stays true
			// while reading goes on.
			while(done) {
				int eventType = parser.next();
				if (XmlPullParser.START_TAG == eventType && "property".equals(parser.getName())) {
					String name = parser.getAttributeValue("", "name");
					// Each property element adds its name attribute and text, and a repeated name
					// keeps the later value.
					propertiesIQ.getProperties().put(name, parser.nextText());
				} else if (XmlPullParser.END_TAG == eventType && "query".equals(parser.getName())){
					done = false;
				}
			}
			
			return propertiesIQ;
		}

	}

	public String getChildElementXML() {
		// This empty query element in its namespace is the request sent to the server.
		return "<query xmlns=\"ng:iq:appsysproperties\"/>";
	}

	public Map<String, String> getProperties() {
		return properties;
	}
	
}
