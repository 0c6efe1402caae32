/*
 * IQ for the file server query. The request is an empty ng:iq:fileServer query, and
 * IQFileServerProvider fills the four string fields from the reply.
 */
package cn.talvoria.smackx.packet;

import org.jivesoftware.smack.packet.IQ;

/**
 * 文件存储服务器信息: 请求为空的query, 服务器回复ip、端口、app key与app secret
 */
public class FileServerInfoPacket extends IQ {
	private String ip;
	private String port;
	private String appKey;
	private String appSecret;

	/**
	 * Only the empty query is written. Values set on the four fields never appear in the sent XML.
	 */
	public String getChildElementXML() {
		return "<query xmlns=\"ng:iq:fileServer\"/>";
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getAppSecret() {
		return appSecret;
	}

	public void setAppSecret(String appSecret) {
		this.appSecret = appSecret;
	}
}
