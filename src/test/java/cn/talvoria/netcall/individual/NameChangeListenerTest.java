package cn.talvoria.netcall.individual;

import static org.junit.Assert.assertEquals;

import cn.talvoria.netcall.integration.AppSysMesPlugin;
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
        XMPPConnection con = StandIn.login("lisi", "123456");
        try {
            new AppSysMesPlugin().initialize();
            VCard vcard = SparkManager.getVCardManager().reloadVCard(con.getUser());
            vcard.setFirstName("李小四");
            vcard.save(con);
            SparkManager.getVCardManager().setPersonalVCard(vcard);
            SmsStandIn sms = StandIn.server().getSms();
            while (!"李小四".equals(sms.getName("vote", "lisi")) || !"李小四".equals(sms.getName("bbs", "lisi"))) {
                Thread.sleep(50);
            }
            assertEquals("李小四", SparkManager.getVCardManager().reloadVCard(con.getUser()).getFirstName());
        } finally {
            con.disconnect();
        }
    }
}
