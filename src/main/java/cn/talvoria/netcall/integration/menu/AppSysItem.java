/*
 * Holds an immutable menu entry of id, display name and URL; toString returns the name, so list
 * components show it as the label.
 */
package cn.talvoria.netcall.integration.menu;

/**
 * 一个应用系统功能菜单项
 */
public class AppSysItem {
	private String id;
	private String name;
	private String url;

	public AppSysItem(String id, String name, String url, String pid) {
		this.id = id;
		this.name = name;
		this.url = url;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String toString() {
		return name;
	}
}
