/*
 * Holds one shared instance of each integration helper in static fields and hands it out, creating
 * it on the first request and returning the same object afterwards. The SMS manager is instead
 * obtained from its own getInstance on every call. initPreference creates a new SettingPreference,
 * stores it and registers it with Spark's preference manager, replacing any instance that
 * getSettingPreference created earlier.
 */
package cn.talvoria.netcall.integration;

import cn.talvoria.netcall.integration.interaction.WinInteraction;
import cn.talvoria.netcall.integration.menu.AppSysMenuHandler;
import cn.talvoria.netcall.integration.setting.SettingPreference;
import cn.talvoria.netcall.integration.sms.SMSManager;

import org.jivesoftware.spark.SparkManager;

public class IntegrationManager {
    private static WinInteraction winInter;
    private static AppSysMenuHandler appSysMenuHandler;
    private static SMSManager smsHandler;
    private static SettingPreference settingPreference;
    
    public static WinInteraction getWinInteraction(){
        if(null!=winInter){
            return winInter;
        }
        
        winInter = new WinInteraction();
        return winInter;
    }
    
    public static AppSysMenuHandler getAppSysMenuHandler(){
        if(null!=appSysMenuHandler){
            return appSysMenuHandler;
        }
        
        appSysMenuHandler = new AppSysMenuHandler();
        return appSysMenuHandler;
    }
    
    public static SMSManager getSMSManager(){
    	return SMSManager.getInstance();
    }
    
    /**
     * Call this before the first getWinInteraction. The WinInteraction constructor keeps whatever
     * getSettingPreference returns at that moment, so a later call here leaves it holding the
     * unregistered instance.
     */
    public static void initPreference()
    {
		settingPreference = new SettingPreference();
		SparkManager.getPreferenceManager().addPreference(settingPreference);    	
    }

    public static SettingPreference getSettingPreference(){
    	if(settingPreference==null){
    		return settingPreference = new SettingPreference();
        }
    	return settingPreference;
    }


}
