/* Stand-in for Spark's SparkManager (Spark is not served by any registry): the host's managers, set up at login. */
package org.jivesoftware.spark;

import org.jivesoftware.MainWindow;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.spark.preference.PreferenceManager;
import org.jivesoftware.sparkimpl.profile.VCardManager;

public final class SparkManager {
    private static XMPPConnection connection;
    private static final SessionManager sessionManager = new SessionManager();
    private static Workspace workspace;
    private static MainWindow mainWindow;
    private static final NativeManager nativeManager = new NativeManager();
    private static final ChatManager chatManager = new ChatManager();
    private static final VCardManager vcardManager = new VCardManager();
    private static final UserManager userManager = new UserManager();
    private static final PreferenceManager preferenceManager = new PreferenceManager();

    private SparkManager() {
    }

    public static void setConnection(XMPPConnection con) {
        connection = con;
    }

    public static XMPPConnection getConnection() {
        return connection;
    }

    public static SessionManager getSessionManager() {
        return sessionManager;
    }

    public static Workspace getWorkspace() {
        if (workspace == null) {
            workspace = new Workspace();
        }
        return workspace;
    }

    public static MainWindow getMainWindow() {
        if (mainWindow == null) {
            mainWindow = new MainWindow("NETCALL", getWorkspace());
        }
        return mainWindow;
    }

    public static ChatManager getChatManager() {
        return chatManager;
    }

    public static VCardManager getVCardManager() {
        return vcardManager;
    }

    public static UserManager getUserManager() {
        return userManager;
    }

    public static PreferenceManager getPreferenceManager() {
        return preferenceManager;
    }

    public static NativeManager getNativeManager() {
        return nativeManager;
    }
}
