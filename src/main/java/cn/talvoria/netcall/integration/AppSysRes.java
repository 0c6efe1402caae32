/*
 * Serves the plugin's bundled strings and icon paths from a resource bundle, and holds a map of
 * parameters received from the server that setPropertiesOnServer replaces as a whole.
 */
package cn.talvoria.netcall.integration;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

/**
 * 集成插件的资源: 自带的参数和图片, 以及从服务端取得的参数
 */
public class AppSysRes {
	private static final ResourceBundle bundle = ResourceBundle.getBundle("cn.talvoria.netcall.integration.appsys");
	/**
	 * The field is volatile and only ever reassigned, never mutated, so readers on other threads
	 * see either the old or the new complete map.
	 */
	private static volatile Map<String, String> propertiesOnServer = new HashMap<String, String>();

	public static String getString(String key) {
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			// A missing key gives null instead of an exception, which getImageIcon relies on.
			return null;
		}
	}

	public static ImageIcon getImageIcon(String key) {
		String path = getString(key);
		URL url = path == null ? null : AppSysRes.class.getClassLoader().getResource(path);
		if (url == null) {
			// A key with no path, or a path not on the classpath, yields a blank transparent 16x16
			// icon instead of null.
			return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
		}
		return new ImageIcon(url);
	}

	public static String getPropertyOnServer(String key) {
		return propertiesOnServer.get(key);
	}

	/** 保存从服务端取得的参数 */
	public static void setPropertiesOnServer(Map<String, String> properties) {
		// The map is copied, so later changes to the caller's map are not seen here.
		propertiesOnServer = new HashMap<String, String>(properties);
	}
}
