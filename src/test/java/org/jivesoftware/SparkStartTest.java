/*
 * Checks the shared host login: the connection is authenticated, the session's bare address is
 * right, the main window contains the command panel and the workspace has at least one tab. It
 * also checks that a wrong password makes StandIn.login throw an XMPPException whose message
 * contains not-authorized.
 */
package org.jivesoftware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.spark.SparkManager;
import org.junit.Test;

import cn.talvoria.standin.StandIn;

public class SparkStartTest {

    @Test
    public void logsInAndLoadsThePlugins() throws Exception {
        XMPPConnection con = StandIn.host();
        assertTrue(con.isAuthenticated());
        assertEquals("zhangsan@netcall.local", SparkManager.getSessionManager().getBareAddress());
        assertTrue(SparkManager.getMainWindow().getContentPane().isAncestorOf(SparkManager.getWorkspace().getCommandPanel()));
        assertTrue(SparkManager.getWorkspace().getWorkspacePane().getTabCount() > 0);
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        try {
            StandIn.login("lisi", "wrong");
            // Reached only if the login returned normally.
            fail("logged in with a wrong password");
        } catch (XMPPException e) {
            assertTrue(e.getMessage().contains("not-authorized"));
        }
    }
}
