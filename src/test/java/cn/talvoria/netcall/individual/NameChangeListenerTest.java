/*
 * Changes the own vCard's first name and saves it, then polls the SMS server's records until both
 * "vote" and "bbs" hold the new name for the user; the finally block restores the old name.
 */
package cn.talvoria.netcall.individual;

import cn.talvoria.standin.SmsStandIn;
import cn.talvoria.standin.StandIn;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.packet.VCard;
import org.jivesoftware.spark.SparkManager;
import org.junit.Test;

public class NameChangeListenerTest {

    /** The user changes the nickname (first name) of the own vCard: the BBS and the vote are told. */
    @Test(timeout = 30000)
    public void nicknameChangeReachesTheServer() throws Exception {
        XMPPConnection con = StandIn.host();
        VCard vcard = SparkManager.getVCardManager().reloadVCard(con.getUser());
        String name = vcard.getFirstName();
        try {
            vcard.setFirstName("张小三");
            vcard.save(con);
            SparkManager.getVCardManager().setPersonalVCard(vcard);
            SmsStandIn sms = StandIn.server().getSms();
            // The loop has no deadline of its own; the 30-second test timeout ends it if the name
            // never arrives.
            while (!"张小三".equals(sms.getName("vote", "zhangsan")) || !"张小三".equals(sms.getName("bbs", "zhangsan"))) {
                Thread.sleep(50);
            }
        } finally {
            // The name is restored even when the wait fails, so later tests see the original
            // vCard.
            vcard.setFirstName(name);
            vcard.save(con);
            SparkManager.getVCardManager().setPersonalVCard(vcard);
        }
    }
}
