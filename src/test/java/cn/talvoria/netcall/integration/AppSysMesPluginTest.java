/*
 * UI-level tests of the integration plugin in a logged-in client. They check that task messages
 * are stored and toasted, that the shortcut menu follows the server's properties including the
 * empty case, that settings are committed and read back, and that defaults are used when the
 * settings file cannot be read. The static helpers (plugin, me, onEDT, waitFor, find, openedURL)
 * are shared with WinInteractionTest.
 */
package cn.talvoria.netcall.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.talvoria.common.StringUtil;
import cn.talvoria.netcall.integration.interaction.WinInteraction;
import cn.talvoria.netcall.integration.menu.AppSysItem;
import cn.talvoria.netcall.integration.menu.AppSysItemGroup;
import cn.talvoria.netcall.integration.setting.SettingPanel;
import cn.talvoria.netcall.integration.setting.SettingPreference;
import cn.talvoria.netcall.integration.sms.SMSManager;
import cn.talvoria.standin.StandIn;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.jivesoftware.Spark;
import org.jivesoftware.spark.PluginManager;
import org.jivesoftware.spark.SparkManager;
import org.junit.Test;

public class AppSysMesPluginTest {

    /** The client logged in with its plug-ins started, once for all tests. */
    public static AppSysMesPlugin plugin() throws Exception {
        StandIn.host();
        return (AppSysMesPlugin) PluginManager.getInstance().getPlugin(AppSysMesPlugin.class);
    }

    public static String me() {
        return SparkManager.getSessionManager().getUsername();
    }

    public static <T> T onEDT(Callable<T> task) throws Exception {
        // The task is queued on the event thread and get blocks for its result; its exceptions
        // come back wrapped in ExecutionException. Calling this from the event thread itself would
        // deadlock.
        FutureTask<T> f = new FutureTask<T>(task);
        SwingUtilities.invokeLater(f);
        return f.get();
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is tried first, then every 50 ms, for up to 10 seconds before the
        // assertion fails.
        for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(50)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    /**
     * Depth-first search that includes c itself, with parents listed before their children.
     */
    public static <T> List<T> find(Component c, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(c)) {
            found.add(type.cast(c));
        }
        // A non-container gets an empty array, which ends the recursion.
        for (Component child : c instanceof Container ? ((Container) c).getComponents() : new Component[0]) {
            found.addAll(find(child, type));
        }
        return found;
    }

    /** The URL the task opened (BrowserLauncher logs each one), or null. */
    public static String openedURL(Callable<?> task) throws Exception {
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream old = System.err;
        // System.err is swapped only around the task and restored even if it throws.
        System.setErr(new PrintStream(err, true, "UTF-8"));
        try {
            task.call();
        } finally {
            System.setErr(old);
        }
        String[] log = err.toString("UTF-8").split("open URL: ");
        return log.length < 2 ? null : log[1].split("\\R")[0];
    }

    @Test
    public void taskMessageIsKeptAndToasted() throws Exception {
        plugin();
        // The new message is appended, so it is found at index before.
        int before = AppSysMesPlugin.ct.getMessages().size();
        StandIn.server().command("task " + me() + " 请审批报销单 Hr/Approve.aspx?id=7 3");
        waitFor(() -> AppSysMesPlugin.ct.getMessages().size() > before);
        assertTrue(AppSysMesPlugin.ct.getMessages().get(before).getBody().contains("<address>Hr/Approve.aspx?id=7</address>"));
        // The toast's label must show the task title followed by the count 3 in parentheses.
        waitFor(() -> onEDT(() -> List.of(Window.getWindows()).stream().filter(Window::isShowing)
                .flatMap(w -> find(w, JLabel.class).stream()).anyMatch(l -> " 请审批报销单(3)".equals(l.getText()))));
    }

    @Test
    public void shortcutMenuFromServerAndEmpty() throws Exception {
        AppSysMesPlugin plugin = plugin();
        Properties server = StandIn.server().integrationProperties();
        // These fields were set from the server's properties when the plugin loaded them at login.
        assertTrue(SMSManager.isGrantSendSMS && SMSManager.isSMSServerAvailable);
        assertEquals(server.getProperty("user." + me() + ".sms.bindphone"), SMSManager.bindPhone);
        AppSysItemGroup group = onEDT(() -> find(plugin.getAppSysPanel(), AppSysItemGroup.class).get(0));
        assertEquals(List.of("待办审批任务", "我的送审列表"), names(group));
        String url = openedURL(() -> onEDT(() -> {
            // The window must be shown and laid out so the list has cell bounds to click.
            SparkManager.getMainWindow().setVisible(true); // as the host shows it
            SparkManager.getMainWindow().validate();
            JList<?> list = find(group, JList.class).get(0);
            Rectangle cell = list.getCellBounds(1, 1);
            // A single click 2 pixels inside the second cell (index 1).
            list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, cell.x + 2, cell.y + 2, 1, false));
            return null;
        }));
        // The opened URL is passed through StringUtil.EncodeStringNG, and its tail must be the
        // second item's function address.
        assertTrue(url, StringUtil.EncodeStringNG(url, 4096)
                .endsWith("funtionurl=Hr/W3.Presentation.AppFlow/AppFileListPage.aspx?QueryType=SendList$$**Page=1"));

        // The menu key is put back and the properties reloaded in finally, so later tests see the
        // menu again.
        Object menu = server.remove("integration.ng.app.menu.func");
        try {
            selectTab("联系人");
            selectTab("快捷功能"); // reloads the server's properties and the menu
            // With no menu from the server, a single placeholder item is listed.
            assertEquals(List.of("没有快捷功能菜单"), names(group));
        } finally {
            server.put("integration.ng.app.menu.func", menu);
            plugin.loadServerProperties();
        }
    }

    /** Clicks the workspace's tab, as the user does. */
    private static void selectTab(String title) throws Exception {
        onEDT(() -> {
            JTabbedPane tabs = find(SparkManager.getWorkspace().getWorkspacePane(), JTabbedPane.class).get(0);
            Rectangle tab = tabs.getBoundsAt(tabs.indexOfTab(title));
            // A left-button press inside the tab's bounds selects it, as a user's click would.
            tabs.dispatchEvent(new MouseEvent(tabs, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK,
                    tab.x + 2, tab.y + 2, 1, false, MouseEvent.BUTTON1));
            return null;
        });
    }

    private static List<String> names(AppSysItemGroup group) throws Exception {
        return onEDT(() -> group.getAppSysItems().stream().map(AppSysItem::getName).collect(Collectors.toList()));
    }

    @Test
    public void settingsCommitAndLoadBack() throws Exception {
        plugin();
        File file = new File(Spark.getSparkUserHome(), "integration-settings.properties");
        // Deleting the file first makes the test start from defaults.
        file.delete();
        JDialog dialog = onEDT(() -> SparkManager.getPreferenceManager().showPreferences());
        SettingPanel panel = onEDT(() -> find(dialog, SettingPanel.class).get(0));
        // The panel loads its values asynchronously; a non-empty away time means loading is done.
        waitFor(() -> onEDT(() -> !panel.getAwayTime().isEmpty())); // loaded
        onEDT(() -> {
            panel.setAwayTime("25");
            panel.setLoginURLIntranet("http://127.0.0.1:8092/i6");
            find(dialog, AbstractButton.class).stream().filter(b -> "确定".equals(b.getText())).findFirst().get().doClick();
            return null;
        });
        try {
            // Read as ISO-8859-1, the encoding java.util.Properties uses when storing.
            assertTrue(new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").contains("awayTime=25"));
            // A new SettingPreference reads the saved file back.
            SettingPreference next = new SettingPreference();
            assertEquals("25", next.getPreferences().getAwayTime());
            assertEquals("http://127.0.0.1:8092/i6", next.getPreferences().getLoginURLIntranet());
            String url = openedURL(() -> {
                new WinInteraction().loginAppSys(null);
                return null;
            });
            // The login URL must start with the intranet address set above.
            assertTrue(url, url.startsWith("http://127.0.0.1:8092/i6/PCS/"));
        } finally {
            file.delete();
            // The in-memory values are cleared as well, so later tests do not inherit them.
            IntegrationManager.getSettingPreference().getPreferences().getProps().clear();
        }
    }

    @Test
    public void unreadableSettingsGiveTheDefaults() throws Exception {
        plugin();
        File file = new File(Spark.getSparkUserHome(), "integration-settings.properties");
        file.delete();
        // A directory with the file's name makes reading fail, and the default away time of 60 is
        // expected.
        assertTrue(file.mkdir()); // there, but cannot be read
        try {
            assertEquals("60", new SettingPreference().getPreferences().getAwayTime());
        } finally {
            file.delete();
        }
    }
}
