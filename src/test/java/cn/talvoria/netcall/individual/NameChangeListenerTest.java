package cn.talvoria.netcall.individual;

import static org.junit.Assert.assertEquals;

import cn.talvoria.standin.SmsStandIn;
import cn.talvoria.standin.StandIn;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.packet.VCard;
import org.jivesoftware.spark.SparkManager;
import org.junit.Test;

public class NameChangeListenerTest {

    @Test(timeout = 20000)
    public void nicknameChangeReachesTheServer() throws Exception {
        XMPPConnection con = StandIn.login("lisi", "123456");
        SparkManager.getVCardManager().addVCardListener(new NameChangeListener());
        VCard vcard = SparkManager.getVCardManager().reloadVCard("lisi@" + con.getServiceName());
        assertEquals("13800000002", vcard.getPhoneWork("CELL"));
        vcard.setFirstName("李小四");
        vcard.save(con);
        SparkManager.getVCardManager().setPersonalVCard(vcard);
        SmsStandIn sms = StandIn.server().getSms();
        while (!"李小四".equals(sms.getName("vote", "lisi")) || !"李小四".equals(sms.getName("bbs", "lisi"))) {
            Thread.sleep(50);
        }
        assertEquals("李小四", SparkManager.getVCardManager().reloadVCard("lisi@" + con.getServiceName()).getFirstName());
    }
}
