/*
 * Tests WinInteraction.loginAppSys against the server's integration properties. With full
 * settings, the opened URL must start with the intranet login URL plus the login page path,
 * followed by an encoded login string that hides the user name. When a required server key is
 * missing, a message dialog is shown, read and closed from another thread, and no URL is opened.
 */
package cn.talvoria.netcall.integration.interaction;

import static cn.talvoria.netcall.integration.AppSysMesPluginTest.find;
import static cn.talvoria.netcall.integration.AppSysMesPluginTest.me;
import static cn.talvoria.netcall.integration.AppSysMesPluginTest.onEDT;
import static cn.talvoria.netcall.integration.AppSysMesPluginTest.openedURL;
import static cn.talvoria.netcall.integration.AppSysMesPluginTest.plugin;
import static cn.talvoria.netcall.integration.AppSysMesPluginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import cn.talvoria.common.StringUtil;
import cn.talvoria.netcall.integration.AppSysMesPlugin;
import cn.talvoria.standin.StandIn;

import java.awt.Window;
import java.util.List;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.Test;

public class WinInteractionTest {

    @Test
    public void loginAppSysOpensTheLoginURLWithTheEncodedLoginString() throws Exception {
        plugin();
        Properties server = StandIn.server().integrationProperties();
        String url = openedURL(() -> {
            new WinInteraction().loginAppSys("WF/Sign.aspx");
            return null;
        });
        String prefix = server.getProperty("integration.ng.app.server.login.url.intranet")
                + "/PCS/i6.Presentation.MainFrame/login.aspx?LogInInfo=";
        // The prefix is compared as a substring so the rest can be checked separately.
        assertEquals(prefix, url.substring(0, prefix.length()));
        String loginInfo = url.substring(prefix.length());
        // The user name must not appear in plain text in the URL.
        assertFalse(loginInfo.contains(me()));
        // After StringUtil.EncodeStringNG, the fields must appear as name=value pairs joined by
        // "$@$", with the argument last as funtionurl.
        assertEquals("dbserver=" + server.getProperty("integration.ng.app.dbserver") + "$@$accout="
                + server.getProperty("integration.ng.app.dbserver.account") + "$@$ocode="
                + server.getProperty("integration.ng.app.user.default.ocode") + "$@$logid=" + me()
                + "$@$pwd=123456$@$language=zh-cn$@$hidmainform=0$@$otherparam=$@$funtionurl=WF/Sign.aspx",
                StringUtil.EncodeStringNG(loginInfo, 1024));
    }

    @Test
    public void loginAppSysWithoutServerSettings() throws Exception {
        // A missing dbserver and a missing default ocode give different messages.
        assertEquals("服务端没有配置单点登入信息,先通知管理员配置！", messageWithout("integration.ng.app.dbserver"));
        assertEquals("请先设置默认的组织", messageWithout("integration.ng.app.user.default.ocode"));
    }

    /** The message loginAppSys shows when the server lacks the key (closed from another thread); no URL is opened. */
    private static String messageWithout(String key) throws Exception {
        AppSysMesPlugin plugin = plugin();
        Properties server = StandIn.server().integrationProperties();
        // The key is removed and the properties reloaded so the client sees its absence; finally
        // puts it back and reloads.
        Object value = server.remove(key);
        try {
            plugin.loadServerProperties();
            WinInteraction win = new WinInteraction();
            String[] message = new String[1];
            // Polls the event thread for a showing dialog holding a JOptionPane, records its
            // message and disposes it, which lets loginAppSys return.
            Thread closer = new Thread(() -> {
                try {
                    waitFor(() -> onEDT(() -> {
                        for (Window w : Window.getWindows()) {
                            List<JOptionPane> panes = find(w, JOptionPane.class);
                            if (w instanceof JDialog && w.isShowing() && !panes.isEmpty()) {
                                message[0] = String.valueOf(panes.get(0).getMessage());
                                w.dispose();
                                return true;
                            }
                        }
                        return false;
                    }));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            closer.start();
            // on the event thread, as a click calls it: the closer then runs only once the dialog waits
            assertNull(openedURL(() -> onEDT(() -> {
                win.loginAppSys(null);
                return null;
            })));
            // The join is bounded; if no dialog was found, message[0] stays null.
            closer.join(10000);
            return message[0];
        } finally {
            server.put(key, value);
            plugin.loadServerProperties();
        }
    }
}
