/*
 * Stand-in for the start of Spark, the IM client these plug-ins run in (not served by any registry).
 * Reads the connection settings (stubs/standin.properties, or the file -Dnetcall.settings names; -Dxmpp.host,
 * -Dxmpp.port, -Dxmpp.domain, -Dclient.user, -Dclient.password override it), logs in over TLS 1.2 with Smack,
 * opens the main window and loads the plug-ins that plugins.xml names.
 */
package org.jivesoftware;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.spark.PluginManager;
import org.jivesoftware.spark.SparkManager;

public final class Spark {
    private Spark() {
    }

    public static void main(String[] args) throws Exception {
        Properties settings = loadSettings();
        try {
            login(settings);
        } catch (XMPPException e) {
            String message = "登录失败: " + settings.getProperty("client.user") + "@"
                    + settings.getProperty("xmpp.host") + ":" + settings.getProperty("xmpp.port") + " - " + e.getMessage();
            System.err.println(message);
            if (!GraphicsEnvironment.isHeadless()) {
                JOptionPane.showMessageDialog(null, message, "NETCALL", JOptionPane.ERROR_MESSAGE);
            }
            System.exit(1);
        }
        SwingUtilities.invokeAndWait(() -> SparkManager.getMainWindow().setVisible(true));
        PluginManager.getInstance().loadPlugins();
    }

    /** The settings file with the -D properties laid over it. */
    public static Properties loadSettings() throws IOException {
        Properties settings = new Properties();
        try (InputStream in = new FileInputStream(System.getProperty("netcall.settings", "stubs/standin.properties"))) {
            settings.load(in);
        }
        for (String key : new String[] { "xmpp.host", "xmpp.port", "xmpp.domain", "client.user", "client.password" }) {
            if (System.getProperty(key) != null) {
                settings.setProperty(key, System.getProperty(key));
            }
        }
        return settings;
    }

    /** Logs in as the settings' client user and keeps the connection and session in SparkManager. */
    public static XMPPConnection login(Properties settings) throws XMPPException {
        // Smack 3.2.1 over TLS 1.3 (JDK 17's default) often misses the server's answer after STARTTLS: TLS 1.2
        if (System.getProperty("jdk.tls.client.protocols") == null) {
            System.setProperty("jdk.tls.client.protocols", "TLSv1.2");
        }
        ConnectionConfiguration config = new ConnectionConfiguration(settings.getProperty("xmpp.host"),
                Integer.parseInt(settings.getProperty("xmpp.port")), settings.getProperty("xmpp.domain"));
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
        config.setSelfSignedCertificateEnabled(true);
        config.setVerifyChainEnabled(false);
        config.setVerifyRootCAEnabled(false);
        config.setNotMatchingDomainCheckEnabled(false);
        config.setExpiredCertificatesCheckEnabled(false);
        String user = settings.getProperty("client.user");
        String password = settings.getProperty("client.password");
        XMPPConnection con = new XMPPConnection(config);
        try {
            con.connect();
            con.login(user, password, null);
        } catch (XMPPException e) {
            con.disconnect();
            throw e;
        }
        SparkManager.setConnection(con);
        SparkManager.getSessionManager().initializeSession(user, password, con.getUser());
        return con;
    }

    public static String getSparkUserHome() {
        String home = System.getProperty("spark.user.home", System.getProperty("user.home") + File.separator + ".netcall");
        new File(home).mkdirs();
        return home;
    }

    public static File getResourceDirectory() {
        File dir = new File(getSparkUserHome(), "resources");
        dir.mkdirs();
        return dir;
    }

    public static boolean isMac() {
        return System.getProperty("os.name").toLowerCase().startsWith("mac");
    }
}
