/*
 * Performs single sign-on from the chat client into an external application system. loginAppSys
 * first builds an encoded login string from server properties, session credentials and a function
 * URL. If a native window titled NGWinFormAntenna is running, the function URL is pushed to it
 * character by character through Win32 SendMessage. Otherwise the system is opened in a browser:
 * on its login page with the encoded string, or through UiaUrlUtil when UIA is enabled. The static
 * helpers wrap User32 calls through JNIWrapper and look the native function up on each call.
 */
package cn.talvoria.netcall.integration.interaction;

import cn.talvoria.common.StringUtil;
import cn.talvoria.netcall.integration.AppSysRes;
import cn.talvoria.netcall.integration.IntegrationManager;
import cn.talvoria.netcall.integration.setting.SettingPreference;
import cn.talvoria.uia.UiaUrlUtil;

import com.jniwrapper.Bool;
import com.jniwrapper.Char;
import com.jniwrapper.Function;
import com.jniwrapper.Int;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.Str;
import com.jniwrapper.UInt;
import com.jniwrapper.win32.FunctionName;
import com.jniwrapper.win32.IntPtr;
import com.jniwrapper.win32.ui.User32;
import com.jniwrapper.win32.ui.Wnd;

import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.jivesoftware.spark.SparkManager;
import org.jivesoftware.spark.util.BrowserLauncher;
import org.jivesoftware.spark.util.StringUtils;
import org.jivesoftware.spark.util.log.Log;
import org.jivesoftware.sparkimpl.settings.local.SettingsManager;

public class WinInteraction {
    public static final FunctionName FUNCTION_SetDlgItemText = new FunctionName("SetDlgItemText");
    public static final FunctionName FUNCTION_GetDlgItemText = new FunctionName("GetDlgItemText");
    public static final FunctionName FUNCTION_SendMessage = new FunctionName("SendMessage");
    
    private static final String LOGIN_INFO = "LogInInfo";
    
    private static final String DB_SERVER = "dbserver";
    private static final String ACCOUNT = "accout";
    private static final String O_CODE = "ocode";
    private static final String LOG_ID = "logid";
    private static final String PWD = "pwd";
    private static final String LANGUAGE = "language";
    private static final String HID_MAINFORM = "hidmainform";
    private static final String OTHER_PARAM = "otherparam";
    private static final String FUNCTION_URL = "funtionurl";
    /**
     * Separator placed between key=value pairs in the login string, for example
     * dbserver=A$@$accout=B.
     */
    private static final String SEP_Str = "$@$";
    
    /**
     * Message id used for every character, and for the terminating zero, sent by sendFunctionURL.
     */
    private static final int MSG_ID = 0x040c;
    
    private String loginInfo;
    private String appAddressOnServer = AppSysRes.getPropertyOnServer("integration.ng.app.server.url");
    private String dbServerOnServer = AppSysRes.getPropertyOnServer("integration.ng.app.dbserver");
    private String dbServerAccountOnServer = AppSysRes.getPropertyOnServer("integration.ng.app.dbserver.account");
    private String userDaultOcodeOnServer = AppSysRes.getPropertyOnServer("integration.ng.app.user.default.ocode");
    
    private String appServerAddress;
    /**
     * These defaults come from server properties and the current session when the object is
     * constructed. IntegrationManager creates the object lazily, so the values reflect the session
     * at the first getWinInteraction call.
     */
    private String dbserver = dbServerOnServer;
    private String accout = dbServerAccountOnServer;
    private String ocode = userDaultOcodeOnServer;
    private String logid = SparkManager.getSessionManager().getUsername();
    private String pwd = SparkManager.getSessionManager().getPassword();
    private String language = AppSysRes.getString("integration.ng.app.language");
    private String hidmainform = AppSysRes.getString("integration.ng.app.hidmainform");
    private String otherparam = AppSysRes.getString("integration.ng.app.otherparam");
    /**
     * loginAppSys and buildLoginInfo(String) use their own functionURL parameter; this field is
     * only read and written through getFunctionURL and setFunctionURL.
     */
    private String functionURL = AppSysRes.getString("integration.ng.app.functionurl");
    
    private SettingPreference settingPreference;
    
    public WinInteraction(){
    	settingPreference = IntegrationManager.getSettingPreference();
    	
    }
    /**
     * Builds the login string with an empty funtionurl value and encodes it with EncodeStringNG,
     * passing 1024 as its second argument; no ampersand replacement is done on this path.
     */
    public void buildLoginInfo(){
        // A changed password saved in local preferences replaces the session password, and the
        // replacement stays in pwd for later builds.
        if (SettingsManager.getLocalPreferences().getChangepassword() != null)
		{
        	pwd = SettingsManager.getLocalPreferences().getChangepassword();
		}
        String tempLoginInfo = DB_SERVER+"="+dbserver+SEP_Str+
        ACCOUNT+"="+accout+SEP_Str+
        O_CODE+"="+ocode+SEP_Str+
        LOG_ID+"="+logid+SEP_Str+
        PWD+"="+pwd+SEP_Str+
        LANGUAGE+"="+language+SEP_Str+
        HID_MAINFORM+"="+hidmainform+SEP_Str+
        OTHER_PARAM+"="+otherparam+SEP_Str+
        FUNCTION_URL+"=";
        loginInfo = StringUtil.EncodeStringNG(tempLoginInfo, 1024);
    }
    
    /**
     * A function URL that StringUtil.isEmpty rejects falls back to the no-argument build.
     */
    public void buildLoginInfo(String functionURL){
    	if(StringUtil.isEmpty(functionURL)){
    		buildLoginInfo();
    		return;
    	}
        if (SettingsManager.getLocalPreferences().getChangepassword() != null)
		{
        	pwd = SettingsManager.getLocalPreferences().getChangepassword();
		}
        String tempLoginInfo = DB_SERVER+"="+dbserver+SEP_Str+
        ACCOUNT+"="+accout+SEP_Str+
        O_CODE+"="+ocode+SEP_Str+
        LOG_ID+"="+logid+SEP_Str+
        PWD+"="+pwd+SEP_Str+
        LANGUAGE+"="+language+SEP_Str+
        HID_MAINFORM+"="+hidmainform+SEP_Str+
        OTHER_PARAM+"="+otherparam+SEP_Str+
        FUNCTION_URL+"="+functionURL;
        loginInfo = StringUtil.EncodeStringNG(tempLoginInfo, 1024);
        // Every & in the encoded result becomes $$**, so a&b turns into a$$**b.
        loginInfo = StringUtils.replace(loginInfo, "&", "$$**");
    }
    
    /**
     * 单点登入中间应用系统
     */
    public void loginAppSys(String functionURL){
        buildLoginInfo(functionURL);
        try {
            final Wnd appSysWindow = Wnd.findWindowByName("NGWinFormAntenna");
            // A non-zero thread id means the desktop window exists; then no browser is opened, and
            // only the function URL is delivered, on the Swing event thread.
            if(appSysWindow.getThreadId()!=0){
            	// An empty function URL sends nothing to a running window, and the method still
            	// returns here.
            	if(!StringUtil.isEmpty(functionURL))
					SwingUtilities.invokeLater(new Runnable() 
					{
						public void run() 
						{
							sendFunctionURL(appSysWindow,functionURL);
						}
					});
                return;
            }
            
            // Without UIA, the browser login needs the server address, database server and
            // account; each failed check shows a dialog and stops before anything is opened.
            if(!SettingsManager.getLocalPreferences().isUiaEnabled()){
				// 当下面3项中任意1项为空时,不进行单点登陆,
				if (StringUtil.isEmpty(getAppServerAddress())
						|| StringUtil.isEmpty(dbserver)
						|| StringUtil.isEmpty(accout)) {
					JOptionPane.showMessageDialog(SparkManager.getMainWindow(),
					"服务端没有配置单点登入信息,先通知管理员配置！");
					return;
				}
				// 若组织代码为空,提示用户手工设置一个
				if (StringUtil.isEmpty(ocode)) {
					JOptionPane.showMessageDialog(SparkManager.getMainWindow(),
					"请先设置默认的组织");
					return;
				}
				
					// The encoded login string is appended as the LogInInfo query parameter of the
					// login page.
					BrowserLauncher
							.openURL(getAppServerAddress()
									+ "/PCS/i6.Presentation.MainFrame/login.aspx?"
									+ LOGIN_INFO + "=" + loginInfo);
					return;
            }else{
            	try {
            		// With UIA, the raw function URL is appended to the server address and
            		// i6default.aspx; the encoded login string is not sent.
            		UiaUrlUtil.openURL(getAppServerAddress()+"i6default.aspx"+functionURL);
				} catch (Exception e) {
					e.printStackTrace();
					Log.error(e.getMessage());
					return;
				}
            }
            
        } catch (IOException e) {
            // A failure to open the login page is only logged; the user gets no dialog.
            Log.error(e.getMessage());
            return;
        }
    }
    
    /**
     * The selected login URL is read from the settings on every call, so a newly selected URL
     * applies to the next login.
     */
    private String getAppServerAddress()
    {
    	return settingPreference.getPreferences().getSelectedLoginURL();
    }
    
    /**
     * Each character is sent as the lParam of its own MSG_ID message with a zero wParam, followed
     * by a zero as terminator. For example, ab produces three messages: a, b and 0. Each call
     * returns only after the window has handled it, so the characters arrive in order.
     */
    public void sendFunctionURL(Wnd appSysWindow,String functionURL){
    	char[] chars = functionURL.toCharArray();
    	for(int i= 0;i<chars.length;i++){
    		char c = chars[i];
    		sendMessage(appSysWindow, MSG_ID, null, new Char(c));
    	}
    	sendMessage(appSysWindow, MSG_ID, null, new Int(0));
    }
    
    /**
     * 设置功能函数地址
     * @param functionURL
     */
    public void setFunctionURL(String functionURL){
    	this.functionURL = functionURL;
    }
    
    public String getFunctionURL(){
    	return this.functionURL;
    }
    
    /**
	 * 发送消息
	 * Sends the specified message to a window or windows. The SendMessage function calls the window procedure for the
	 * specified window and does not return until the window procedure has processed the message.
	 * 把一条消息传递给一个或多个窗口
	 * 
	 * @param wnd
	 * @param msg
	 * @param wParam
	 * @param lParam
	 * @return
	 */
	public static long sendMessage(Wnd wnd, int msg, Parameter wParam, Parameter lParam)
	{
		// Null parameters are replaced with a new IntPtr, so the native call always receives a
		// window plus three arguments.
		Function sendMessage = User32.getInstance().getFunction(FUNCTION_SendMessage.toString());
		IntPtr result = new IntPtr();
		sendMessage.invoke(result, wnd, new UInt(msg), (wParam != null) ? wParam : new IntPtr(),
						   (lParam != null) ? lParam : new IntPtr());
		return result.getValue();
	}
    
	/**
	 * The SetDlgItemText function sets the text of a control in a dialog box.
	 */
	public static boolean setDlgItemText(Wnd wnd, int idDlgItem, String string)
	{
		Function setDlgItemText = User32.getInstance().getFunction(FUNCTION_SetDlgItemText.toString());
		// The returned Bool carries the native success flag.
		Bool result = new Bool();
		setDlgItemText.invoke(
				result, wnd, new Int(idDlgItem), new Pointer(new Str(string))
		);
		return result.getValue();
	}

	public static String getDlgItemText(Wnd wnd, int idDlgItem)
	{
		Function getDlgItemText = User32.getInstance().getFunction(FUNCTION_GetDlgItemText.toString());
		// The control text is read into a 512-character buffer, and the same size is passed as the
		// limit, so longer text comes back cut by the Win32 call.
		int maxCount = 512;
		Bool result = new Bool();
		Str resultString = new Str(maxCount);
		getDlgItemText.invoke(result, wnd, new Int(idDlgItem), new Pointer(resultString), new Int(maxCount));
		return resultString.getValue();
	}
    
    
    /**
     * @param args
     */
    public static void main(String[] args) throws Exception {
        // Manual test. After a two-second pause it sends a fixed function URL to the running
        // window in the same way as sendFunctionURL. If no window exists, it opens the login page
        // with a sample login string instead.
        final int pause = 2000;
        Thread.sleep(pause);
        String loginInfo = "dbserver=dbhost$@$accout=0002$@$ocode=001$@$logid=01$@$language=zh-cn$@$hidmainform=0$@$otherparam=$@$funtionurl=exe:[i6p][INTFI]DC:11:10201";
        String functionURL = "exe:[i6p][INTFI]DC:11:10201";
    	char[] chars = functionURL.toCharArray();
        Wnd appSysWindow = Wnd.findWindowByName("NGWinFormAntenna");
        if(appSysWindow.getThreadId()!=0){
        	for(int i= 0;i<chars.length;i++){
    	    		char c = chars[i];
    	    		sendMessage(appSysWindow, MSG_ID, null, new Char(c));
    	    	}
        	sendMessage(appSysWindow, MSG_ID, null, new Int(0));
        }else{
        	BrowserLauncher.openURL("http://10.0.13.30/i6/PCS/i6.Presentation.MainFrame/login.aspx?"+
        			LOGIN_INFO+"="+loginInfo);
        }
        // A final message with null parameters goes to the same window whether or not it was
        // found.
        sendMessage(appSysWindow, 0x0010, null, null);
        System.out.println("Done.");
    }

    

}
