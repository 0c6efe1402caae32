/*
 * Opens a URL through BrowserLauncher, first rejecting a null or empty URL with
 * IllegalArgumentException.
 */
package cn.talvoria.uia;

import org.jivesoftware.spark.util.BrowserLauncher;

/**
 * 统一身份认证(UIA)开启时打开应用系统地址
 */
public class UiaUrlUtil {

	public static void openURL(String url) throws Exception {
		if (url == null || url.length() == 0) {
			throw new IllegalArgumentException("UIA: no URL");
		}
		BrowserLauncher.openURL(url);
	}
}
