/*
 * Holds a file server's host, port and per-operation path segments, and joins them into the plain
 * HTTP base URL that the operation classes extend with IDs.
 */
package cn.talvoria.client.entity;

import cn.talvoria.client.Operation;

/**
 * 文件服务器信息: 地址、端口及各操作的访问路径
 *
 */
public class ServerInfo {
	private String ip;
	private int port = 80;
	//上传路径
	private String uploadPath = "upload";
	//下载路径
	private String downloadPath = "files";
	//仓库操作路径
	private String spacePath = "space";
	//代理下载(分享链接)路径
	private String proxyDownloadPath = "proxy";

	/**
	 * 以默认端口及路径创建服务器信息
	 * @param ip 服务器地址
	 * @return
	 */
	public static ServerInfo createDefaultInfo(String ip) {
		ServerInfo info = new ServerInfo();
		info.ip = ip;
		return info;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setDownloadPath(String downloadPath) {
		this.downloadPath = downloadPath;
	}

	/**
	 * 获取某一操作的访问地址
	 * @param operation
	 * @return 如 http://127.0.0.1:8090/upload
	 */
	public String getURL(Operation operation) {
		String path;
		switch (operation) {
		case Upload:
			path = uploadPath;
			break;
		case Download:
			path = downloadPath;
			break;
		case Space:
			path = spacePath;
			break;
		default:
			path = proxyDownloadPath;
		}
		return "http://" + ip + ":" + port + "/" + path;
	}
}
