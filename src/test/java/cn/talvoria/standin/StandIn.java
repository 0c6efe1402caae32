package cn.talvoria.standin;

import java.nio.file.Files;
import java.util.Properties;

import org.jivesoftware.Spark;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.spark.PluginManager;
import org.jivesoftware.spark.SparkManager;

/** The stand-in server, started once for all tests on ports of their own, and logins to it. */
public final class StandIn {
    private static Properties settings;
    private static StandInServer server;
    private static XMPPConnection host;

    private StandIn() {
    }

    /**
     * Built once; the ports can be set by system properties and default to 15222 and 15223.
     */
    public static synchronized Properties settings() throws Exception {
        if (settings == null) {
            settings = StandInServer.loadSettings();
            settings.setProperty("xmpp.port", System.getProperty("standin.xmpp.port", "15222"));
            settings.setProperty("file.port", System.getProperty("standin.file.port", "15223"));
            // A fresh folder per run, so the file server starts without an index.json from an
            // earlier run.
            settings.setProperty("file.data", Files.createTempDirectory("filestore").toString());
        }
        return settings;
    }

    public static synchronized StandInServer server() throws Exception {
        if (server == null) {
            server = new StandInServer(settings());
            // Started once and never stopped here; it lives as long as the test JVM.
            server.start();
        }
        return server;
    }

    /** The host: logged in as the settings' client user through the Spark stand-in's start, plug-ins loaded; once. */
    public static synchronized XMPPConnection host() throws Exception {
        if (host == null) {
            host = login(settings().getProperty("client.user"), settings().getProperty("client.password"));
            // Plug-ins load after the login, and only once.
            PluginManager.getInstance().loadPlugins();
        }
        return host;
    }

    /** Logs in through the Spark stand-in's start, as the host does; once the host is there, its session stays. */
    public static XMPPConnection login(String user, String password) throws Exception {
        server();
        Properties login = new Properties();
        // A copy, so the user and password set below leave the shared settings alone.
        login.putAll(settings());
        login.setProperty("client.user", user);
        login.setProperty("client.password", password);
        XMPPConnection con = Spark.login(login);
        // Spark.login makes the new login SparkManager's session; once the host exists, that is
        // undone here. Before then, the login becomes the host's own session.
        if (host != null) {
            restoreHost();
        }
        return con;
    }

    /** Gives SparkManager the host's session back. */
    public static void restoreHost() throws Exception {
        // Needs host() to have run first; otherwise the connection set here is null.
        SparkManager.setConnection(host);
        SparkManager.getSessionManager().initializeSession(settings().getProperty("client.user"),
                settings().getProperty("client.password"), host.getUser());
    }
}
