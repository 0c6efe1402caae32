/*
 * Drives the SMS features through the Swing UI against the StandIn server: a chat message to an
 * offline contact, the SMS dialog, and binding or unbinding the host's phone. The connection, the
 * plug-in and the SMS outbox are read once in logIn and shared by every test. Each result is
 * checked by polling sms.getOutbox(), whose lines read user, tab, phone, tab, text. The helpers
 * poll every 50 ms with no limit of their own, so only each @Test timeout ends a wait that never
 * succeeds.
 */
package cn.talvoria.netcall.integration.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import cn.talvoria.netcall.integration.AppSysMesPlugin;
import cn.talvoria.netcall.integration.IntegrationManager;
import cn.talvoria.standin.SmsStandIn;
import cn.talvoria.standin.StandIn;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.spark.PluginManager;
import org.jivesoftware.spark.SparkManager;
import org.jivesoftware.spark.ui.rooms.ChatRoomImpl;
import org.junit.BeforeClass;
import org.junit.Test;

/** The host zhangsan (SMS grant, bound phone 13800138000); lisi is offline, bound 13900139000, work cell 13800000002. */
public class SMSTest {
    private static XMPPConnection con;
    private static AppSysMesPlugin plugin;
    private static SmsStandIn sms;

    @BeforeClass
    public static void logIn() throws Exception {
        con = StandIn.host();
        plugin = (AppSysMesPlugin) PluginManager.getInstance().getPlugin(AppSysMesPlugin.class);
        sms = StandIn.server().getSms();
    }

    @Test(timeout = 30000)
    public void chatToOfflineContactGoesBySmsOncePastTheOfflineTime() throws Exception {
        // A one-element array lets the lambda hand the room out of the EDT call.
        ChatRoomImpl[] room = new ChatRoomImpl[1];
        SwingUtilities.invokeAndWait(() -> room[0] = SparkManager.getChatManager().createChatRoom("lisi@" + con.getServiceName(), "李四"));
        // While the offline time is "180", the message must not go by SMS. The loop at the end
        // checks that no outbox line ends with ":not yet".
        IntegrationManager.getSettingPreference().getPreferences().setOfflineTime("180");
        room[0].sendMessage("not yet");
        IntegrationManager.getSettingPreference().getPreferences().setOfflineTime("0");
        StandIn.server().integrationProperties().setProperty("user.zhangsan.sms.grant", "false");
        // loadServerProperties re-reads the changed grant. Without it the plug-in keeps the grant
        // it loaded before, and "no grant" would be tested against the old value.
        plugin.loadServerProperties();
        room[0].sendMessage("no grant");
        StandIn.server().integrationProperties().setProperty("user.zhangsan.sms.grant", "true");
        plugin.loadServerProperties();
        room[0].sendMessage("past the time");
        String nick = SparkManager.getUserManager().getNickname();
        // The expected target is the contact's work cell number, not the contact's bound phone.
        waitForSms("zhangsan\t13800000002\t" + nick + ":past the time");
        // This runs only after the third message has reached the outbox, so the two earlier
        // messages had at least as long to show up there.
        for (String line : sms.getOutbox()) {
            assertFalse(line, line.endsWith(":not yet") || line.endsWith(":no grant"));
        }
    }

    @Test(timeout = 30000)
    public void smsDialogSendsToTheContactsPhones() throws Exception {
        SwingUtilities.invokeAndWait(() -> SMSManager.handleSMSDialog(Arrays.asList("lisi@" + con.getServiceName())));
        Window dialog = window("发送短信");
        SwingUtilities.invokeAndWait(() -> {
            find(dialog, JTextArea.class).get(0).setText("下午开会");
            button(dialog, "发送").doClick();
        });
        waitForSms("zhangsan\t13800000002\t" + SparkManager.getUserManager().getNickname() + ":下午开会");
        // After 发送 the dialog has been disposed, not just hidden.
        assertFalse(dialog.isDisplayable());
    }

    @Test(timeout = 60000)
    public void changeAndBindRefusedForAnotherUsersNumberUnbindAndBind() throws Exception {
        // bound: 更换 to lisi's number is refused and takes a new code
        Window dialog = openBindingPanel();
        activate(dialog, "13900139000");
        // invokeLater, not invokeAndWait: the click shows a modal message, which would block an
        // invokeAndWait until closeMessage closes it.
        SwingUtilities.invokeLater(() -> button(dialog, "更换").doClick());
        assertEquals("你所输入的手机号码和lisi一致,请更改", closeMessage());
        // After the refusal the code field (the second JTextField) becomes disabled, so the user
        // must fetch a new code before 更换 works again.
        while (find(dialog, JTextField.class).get(1).isEnabled()) {
            Thread.sleep(50);
        }
        assertFalse(button(dialog, "更换").isEnabled());
        // 解绑
        activate(dialog, "13800138000");
        SwingUtilities.invokeLater(() -> button(dialog, "解绑").doClick());
        assertEquals("解绑成功", closeMessage());
        // The binding dialog closes itself after a successful unbind.
        while (dialog.isShowing()) {
            Thread.sleep(50);
        }
        assertNull(sms.getBoundPhone("zhangsan"));
        assertNull(SMSManager.bindPhone);
        // not bound: lisi's number is refused, then the own one is bound
        Window binding = openBindingPanel();
        activate(binding, "13900139000");
        SwingUtilities.invokeLater(() -> button(binding, "绑定").doClick());
        assertEquals("你所输入的手机号码和lisi一致,请更改", closeMessage());
        activate(binding, "13800138000");
        SwingUtilities.invokeLater(() -> button(binding, "绑定").doClick());
        assertEquals("绑定成功", closeMessage());
        assertEquals("13800138000", sms.getBoundPhone("zhangsan"));
        assertEquals("13800138000", SMSManager.bindPhone);
        // The vCard is reloaded from the server, so this checks the stored work CELL number and
        // not a cached copy.
        assertEquals("13800138000", SparkManager.getVCardManager().reloadVCard(con.getUser()).getPhoneWork("CELL"));
    }

    private static Window openBindingPanel() throws Exception {
        // The panel is built on the EDT with invokeLater, and window() polls for its dialog. This
        // works whether or not showing the dialog blocks.
        SwingUtilities.invokeLater(() -> new PhoneBindingPanel());
        return window("手机绑定/解绑");
    }

    /** Types the phone, asks for the activation code (sent by SMS) and types the code. */
    private static void activate(Window dialog, String phone) throws Exception {
        List<JTextField> fields = find(dialog, JTextField.class);
        int sent = sms.getOutbox().size();
        SwingUtilities.invokeAndWait(() -> {
            type(fields.get(0), phone);
            button(dialog, "获取激活码").doClick();
        });
        // The digits after 激活码为: are group 1.
        Pattern code = Pattern.compile("^zhangsan\t" + phone + "\t.*激活码为:(\\d+)");
        while (true) {
            for (String line : sms.getOutbox().subList(sent, sms.getOutbox().size())) {
                Matcher m = code.matcher(line);
                if (m.find()) {
                    SwingUtilities.invokeAndWait(() -> type(fields.get(1), m.group(1)));
                    return;
                }
            }
            Thread.sleep(50);
        }
    }

    private static void type(JTextField field, String text) {
        field.setText(text);
        // setText alone fires no key event, so a KEY_RELEASED is dispatched for any key listener
        // on the field to react to the new text.
        field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_0, '0'));
    }

    private static String closeMessage() throws Exception {
        JOptionPane pane = find(window("消息"), JOptionPane.class).get(0);
        // Setting the pane's value closes the dialog that JOptionPane created. It runs on the EDT,
        // and the message text is read afterwards.
        SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
        return String.valueOf(pane.getMessage());
    }

    private static void waitForSms(String line) throws InterruptedException {
        // The match must be exact on the whole line, sender, phone, nickname and text included.
        while (!sms.getOutbox().contains(line)) {
            Thread.sleep(50);
        }
    }

    private static Window window(String title) throws InterruptedException {
        while (true) {
            for (Window w : Window.getWindows()) {
                // Window.getWindows() also returns windows that are hidden or disposed, so only
                // showing dialogs with exactly this title count. The first match wins.
                if (w.isShowing() && w instanceof Dialog && title.equals(((Dialog) w).getTitle())) {
                    return w;
                }
            }
            Thread.sleep(50);
        }
    }

    private static AbstractButton button(Container c, String text) {
        for (AbstractButton b : find(c, AbstractButton.class)) {
            if (text.equals(b.getText())) {
                return b;
            }
        }
        // Fails the test at once rather than returning null.
        throw new AssertionError("no button " + text);
    }

    /**
     * Depth-first in component order, not including c itself. Callers' get(0) and get(1) index
     * picks depend on this order.
     */
    private static <T> List<T> find(Container c, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(find((Container) child, type));
            }
        }
        return found;
    }
}
