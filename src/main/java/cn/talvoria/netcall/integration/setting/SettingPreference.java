/*
 * Plugs the integration settings into Spark's preference dialog by supplying the title, icon, list
 * name and a SettingPanel. It moves values between that panel and one cached SettingPreferences
 * object. load() takes the cached object or reads integration-settings.properties under the Spark
 * user home, then fills the panel through a SwingWorker. commit() copies the panel back into the
 * object and writes the properties file. commit() needs both panel and preferences to be set,
 * which load() ensures. An XStream XML format has its own load and save methods alongside.
 */
package cn.talvoria.netcall.integration.setting;

import cn.talvoria.common.StringUtil;
import cn.talvoria.netcall.integration.AppSysRes;

import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.jivesoftware.Spark;
import org.jivesoftware.spark.preference.Preference;
import org.jivesoftware.spark.util.SwingWorker;
import org.jivesoftware.spark.util.log.Log;

public class SettingPreference implements Preference{
	
	/**
	 * Created lazily by getXStream() and used only for the XML file.
	 */
	private XStream xstream;
	private SettingPanel panel;
	/**
	 * Cached settings: once non-null, both loaders return early and do not reread the file.
	 */
	private SettingPreferences preferences;
	public static String NAMESPACE = "IntegrationSetting";
	
	
	public String getTitle() {
		return "设置登入应用系统参数";
	}

	public Icon getIcon() {
		return AppSysRes.getImageIcon("integration_image");
	}

	public String getTooltip() {
		return null;
	}

	public String getListName() {
		return "集成设置";
	}
	
	public String getNamespace() {
		return NAMESPACE;
	}

	/**
	 * Each call replaces the stored panel with a fresh, empty one. commit() reads whichever panel
	 * was built last, and values only reach it when load() runs.
	 */
	public JComponent getGUI() {
		panel = new SettingPanel();
		return panel;
	}
	 /**
     * Loads the integration settings from the integration-settings.xml file.
     */
    public void loadFromFile() {
        if (preferences != null) {
            return;
        }
        if (!getSettingsFile().exists()) {
            preferences = new SettingPreferences();
        }
        else {
        	File settingsFile = getSettingsFile();
            try (FileReader reader = new FileReader(settingsFile)) {
                preferences = (SettingPreferences)getXStream().fromXML(reader);
                
                // Empty or missing URLs in the XML are refilled from the server-side properties,
                // so a file with blank addresses still gets the server defaults.
                if(StringUtil.isEmpty(preferences.getLoginURLInternet())){
                	preferences.setLoginURLInternet(AppSysRes.getPropertyOnServer("integration.ng.app.server.login.url.internet"));
                }
                if(StringUtil.isEmpty(preferences.getLoginURLIntranet())){
                	preferences.setLoginURLIntranet(AppSysRes.getPropertyOnServer("integration.ng.app.server.login.url.intranet"));
                }
            }
            catch (Exception e) {
                // Any read or XStream failure falls back to a default object, so preferences is
                // non-null afterwards.
                Log.error("Error loading Sound Preferences.", e);
                preferences = new SettingPreferences();
            }
        }
    }
    
    /**
     * 初始化preferences,读取配置文件
     * 
     * @return the loaded preferences
     */
    public SettingPreferences loadFromProperties() {
    	Properties props = new Properties();
    	if (preferences != null) {
    		return preferences;
    	}
    	// No file yet: the defaults are SettingPreferences' built-in values and the server URLs.
    	if (!getSettingsProperties().exists()) {
    		preferences = new SettingPreferences();
    	}
    	else {
    		try (FileInputStream in = new FileInputStream(getSettingsProperties())) {
    			props.load(in);
    			// The loaded Properties object becomes the backing store itself, so later setters
    			// change it and saveProperties writes it back.
    			preferences = new SettingPreferences(props);
    		} catch (FileNotFoundException e) {
    			// Either failure leaves a fresh default object, so this method never returns null.
    			e.printStackTrace();
    			preferences = new SettingPreferences();
    		} catch (IOException e) {
    			e.printStackTrace();
    			preferences = new SettingPreferences();
    		}
    	}
    	return preferences;
    }

    /**
     * Returns the properties file to store the integration settings.
     *
     * @return the integration settings properties file.
     */
    private File getSettingsProperties() {
        // Creates the Spark user home if it is absent, so the FileOutputStream in saveProperties
        // is not opened in a missing directory.
        File file = new File(Spark.getSparkUserHome());
        if (!file.exists()) {
            file.mkdirs();
        }

        return new File(file, "integration-settings.properties");
    }
    
    
    /**
     * Returns the XML file to store the integration settings.
     *
     * @return the integration settings XML file.
     */
    private File getSettingsFile() {
        File file = new File(Spark.getSparkUserHome());
        if (!file.exists()) {
            file.mkdirs();
        }

        return new File(file, "integration-settings.xml");
    }

	public void load() {

		// Reuses a panel built by getGUI() and builds one only when none exists yet.
		if (panel == null) {
            panel = new SettingPanel();
        }
        
        // Load prefs.
        preferences = loadFromProperties();
        
        // construct() just hands back the object already loaded above; the panel is written in
        // finished(), after construct() completes.
        SwingWorker loadPreferences = new SwingWorker() {
            public Object construct() {
                return preferences;
            }

            public void finished() {
                panel.setLoginURLIntranet(preferences.getLoginURLIntranet());
                panel.setSelectedIntranet(preferences.isSelectedIntranet());
                panel.setLoginURLInternet(preferences.getLoginURLInternet());
                panel.setSelectedInternet(preferences.isSelectedInternet());
                panel.setAwayTime(preferences.getAwayTime());
                panel.setOfflineTime(preferences.getOfflineTime());
                
            }
        };
        loadPreferences.start();
		
	}

	/**
	 * Panel values overwrite every stored field, including both check box flags, and then the
	 * whole property set is written out with no change check.
	 */
	public void commit() {
    	preferences.setLoginURLInternet(panel.getLoginURLInternet());
    	preferences.setLoginURLIntranet(panel.getLoginURLIntranet());
    	preferences.setSelectedInternet(panel.isSelectedInternet());
    	preferences.setSelectedIntranet(panel.isSelectedIntranet());
    	preferences.setAwayTime(panel.getAwayTime());
    	preferences.setOfflineTime(panel.getOfflineTime());
        saveProperties();
	}

	/**
	 * No checks are made: the minute fields are saved as whatever text was typed.
	 */
	public boolean isDataValid() {
		return true;
	}

	public String getErrorMessage() {
		return null;
	}

	public Object getData() {
		return null;
	}

	public void shutdown() {

	}
	
	/**
	 * 返回设置数据保存类
	 * @return the settings
	 */
	public SettingPreferences getPreferences(){
		// The first access runs load(), which also builds and fills a panel as a side effect.
		if (preferences == null) {
			load();
		}
		return preferences;
	}

	/**
	 * Writes the XML form using the alias from getXStream(); errors are logged and not rethrown.
	 */
	private void saveFile() {
        try {
            FileWriter writer = new FileWriter(getSettingsFile());
            getXStream().toXML(preferences, writer);
        }
        catch (Exception e) {
            Log.error("Error saving sound settings.", e);
        }
    }
	
    private void saveProperties() {
        try (FileOutputStream out = new FileOutputStream(getSettingsProperties())) {
        	// Stores the same Properties object the getters read from. After a commit it holds all
        	// six setting keys, plus any other keys that were loaded from the file.
        	Properties props = preferences.getProps();
        	props.store(out, "integration-settings");
        }
        catch (Exception e) {
            // Failures are only logged, so commit() returns normally either way.
            Log.error("Error saving integration-settings.properties settings.", e);
        }
    }

    private XStream getXStream() {
        if (xstream == null) {
            xstream = new XStream();
            // The alias makes integrationSetting the XML root element name for both reading and
            // writing.
            xstream.alias("integrationSetting", SettingPreferences.class);
        }

        return xstream;
    }
}
