/*
 * Holds the integration settings in a Properties object whose keys match the properties file, and
 * each getter supplies a default when its key is absent. Away and offline times are minute counts
 * kept as strings, defaulting to 60 and 180. The intranet address is selected by default. The two
 * URL defaults are fetched from server properties once, when the object is built.
 */
package cn.talvoria.netcall.integration.setting;

import cn.talvoria.netcall.integration.AppSysRes;

import java.util.Properties;

public class SettingPreferences {
	private Properties props;
	
	/**
	 * These are fallbacks only: the setters write to props and leave these two fields untouched.
	 */
	private String loginURLIntranet = AppSysRes.getPropertyOnServer("integration.ng.app.server.login.url.intranet");
    private String loginURLInternet = AppSysRes.getPropertyOnServer("integration.ng.app.server.login.url.internet");
    
	public SettingPreferences () {
		props = new Properties ();
	}
	
	/**
	 * Keeps the caller's Properties object rather than copying it, so changes made through the
	 * setters show up in it.
	 */
	public SettingPreferences (Properties props) {
		this.props = props;
	}
	
	public Properties getProps() {
		return props;
	}
	public void setProps(Properties props) {
		this.props = props;
	}

	public String getAwayTime() {
		return props.getProperty("awayTime","60");
	}

	public void setAwayTime(String awayTime) {
		props.setProperty("awayTime", awayTime);
	}

	public String getOfflineTime() {
		return props.getProperty("offlineTime","180");
	}

	public void setOfflineTime(String offlineTime) {
		props.setProperty("offlineTime", offlineTime);
	}

	public String getLoginURLIntranet() {
		return props.getProperty("loginURLIntranet",loginURLIntranet);
	}

	public void setLoginURLIntranet(String loginURLIntranet) {
		props.setProperty("loginURLIntranet", loginURLIntranet);
	}

	public String getLoginURLInternet() {
		return props.getProperty("loginURLInternet",loginURLInternet);
	}

	public void setLoginURLInternet(String loginURLInternet) {
		props.setProperty("loginURLInternet", loginURLInternet);
	}

	public boolean isSelectedIntranet() {
		// Boolean.valueOf treats any text other than a case-insensitive "true" as false.
		return Boolean.valueOf(props.getProperty("selectedIntranet","true"));
	}

	public void setSelectedIntranet(boolean selectedIntranet) {
		props.setProperty("selectedIntranet",Boolean.toString(selectedIntranet));
	}

	public boolean isSelectedInternet() {
		return Boolean.valueOf(props.getProperty("selectedInternet","false"));
	}

	public void setSelectedInternet(boolean selectedInternet) {
		props.setProperty("selectedInternet", Boolean.toString(selectedInternet));
	}
	
	/**
	 * Internet wins whenever its flag is set, even if intranet is also set; otherwise the intranet
	 * URL is returned even when its flag is clear. With the defaults (intranet true, internet
	 * false) this returns the intranet URL.
	 */
	public String getSelectedLoginURL() {
		if(isSelectedInternet()){
			return getLoginURLInternet();
		}else{
			return getLoginURLIntranet();
		}
	}
	
}
