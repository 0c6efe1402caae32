package cn.talvoria.client;

/**
 * client操作类型
 *
 */
public enum  Operation {
	/**
	 * 上传
	 */
	Upload,
	/**
	 * 下载
	 */
	Download,
	/**
	 * 仓库操作
	 */
	Space,
	/**
	 * 代理下载
	 */
	ProxyDownload
}
