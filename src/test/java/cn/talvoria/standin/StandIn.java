package cn.talvoria.standin;

import java.util.Properties;

import org.jivesoftware.Spark;
import org.jivesoftware.smack.XMPPConnection;

/** The stand-in server, started once for all tests on ports of their own, and logins to it. */
public final class StandIn {
    private static Properties settings;
    private static StandInServer server;

    private StandIn() {
    }

    public static synchronized Properties settings() throws Exception {
        if (settings == null) {
            settings = StandInServer.loadSettings();
            settings.setProperty("xmpp.port", System.getProperty("standin.xmpp.port", "15222"));
            settings.setProperty("file.port", System.getProperty("standin.file.port", "15223"));
        }
        return settings;
    }

    public static synchronized StandInServer server() throws Exception {
        if (server == null) {
            server = new StandInServer(settings());
            server.start();
        }
        return server;
    }

    /** Logs in through the Spark stand-in's start, as the host does. */
    public static XMPPConnection login(String user, String password) throws Exception {
        server();
        Properties login = new Properties();
        login.putAll(settings());
        login.setProperty("client.user", user);
        login.setProperty("client.password", password);
        return Spark.login(login);
    }
}
