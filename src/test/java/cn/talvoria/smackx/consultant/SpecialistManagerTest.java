/*
 * Logs a user in on a separate connection, loads that user's specialist info with
 * SpecialistManager, and checks the consultant flag and group list. The host user is a consultant
 * in two groups, and the other user is in none. Each test disconnects its connection in finally,
 * even when an assertion fails.
 */
package cn.talvoria.smackx.consultant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.jivesoftware.smack.XMPPConnection;
import org.junit.Test;

import cn.talvoria.standin.StandIn;

public class SpecialistManagerTest {

    @Test(timeout = 30000)
    public void consultantGetsItsGroups() throws Exception {
        XMPPConnection con = StandIn.login("zhangsan", "123456");
        try {
            SpecialistManager manager = new SpecialistManager(con);
            manager.loadSpecialistInfo();
            assertTrue(manager.isConsultant());
            // The two groups must come back in this order, since list equality compares position
            // by position.
            assertEquals(Arrays.asList("技术支持", "产品咨询"), manager.getSpecialistGroup());
        } finally {
            con.disconnect();
        }
    }

    @Test(timeout = 30000)
    public void otherUserIsNoConsultant() throws Exception {
        XMPPConnection con = StandIn.login("lisi", "123456");
        try {
            SpecialistManager manager = new SpecialistManager(con);
            manager.loadSpecialistInfo();
            assertFalse(manager.isConsultant());
            assertTrue(manager.getSpecialistGroup().isEmpty());
        } finally {
            con.disconnect();
        }
    }
}
