/*
 * XMPP IQ for binding a phone number. The request carries optional bindphone, bindtype and
 * activationcode elements in the ng:iq:appsysbindphone namespace, and the nested Provider turns
 * the server reply into an instance holding only result and reason.
 */
package cn.talvoria.netcall.smackx.integration;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;

public class AppSysBindPhoneIQ extends IQ {
	
	private String bindPhone;		// 绑定phone
	private String result;
	private String reason;
	private String bindType;
	private String activationCode;	// 激活码
	
	public static class Provider implements IQProvider {

		/**
		 * Reads events until the closing query tag and skips every element other than result and
		 * reason, so bindPhone, bindType and activationCode stay null on a parsed reply.
		 */
		public IQ parseIQ(XmlPullParser parser) throws Exception {
			AppSysBindPhoneIQ bindPhoneIQ = new AppSysBindPhoneIQ();
			boolean done = true;
			while(done) {
				int eventType = parser.next();
				if (XmlPullParser.START_TAG == eventType && "result".equals(parser.getName())) {
					// nextText reads the element's text and moves past its end tag, so the loop
					// goes on with the next element.
					bindPhoneIQ.setResult(parser.nextText());
				} else if (XmlPullParser.START_TAG == eventType && "reason".equals(parser.getName())) {
					bindPhoneIQ.setReason(parser.nextText());
				} else if (XmlPullParser.END_TAG == eventType && "query".equals(parser.getName())){
					done = false;
				}
			}
			
			return bindPhoneIQ;
		}

	}

	/**
	 * Each optional field is written only when non-null and is XML-escaped, so an IQ with no
	 * fields set sends an empty query element.
	 */
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
        buf.append("<query xmlns=\"ng:iq:appsysbindphone\">");
        if (getBindPhone() != null) {
        	buf.append("<bindphone>").append(StringUtils.escapeForXML(getBindPhone())).append("</bindphone>");
        }
        if (getBindType() != null) {
        	buf.append("<bindtype>").append(StringUtils.escapeForXML(getBindType())).append("</bindtype>");
        }
        if (getActivationCode() != null) {
        	buf.append("<activationcode>").append(StringUtils.escapeForXML(getActivationCode())).append("</activationcode>");
        }
        buf.append("</query>");
        return buf.toString();
	}
	
	public String getBindPhone() {
		return bindPhone;
	}
	
	public void setBindPhone(String bindPhone) {
		this.bindPhone = bindPhone;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getBindType() {
		return bindType;
	}

	public void setBindType(String bindType) {
		this.bindType = bindType;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getActivationCode() {
		return activationCode;
	}

	public void setActivationCode(String activationCode) {
		this.activationCode = activationCode;
	}
	

}
