/*
 * Reacts to each vCard change by sending the new first name to the server through
 * IndividualService over Spark's current connection. An unset first name sends nothing.
 */
package cn.talvoria.netcall.individual;

import cn.talvoria.smackx.individual.IndividualService;

import org.jivesoftware.smackx.packet.VCard;
import org.jivesoftware.spark.SparkManager;
import org.jivesoftware.sparkimpl.profile.VCardListener;

/**
 *   修改昵称之后
 */
public class NameChangeListener implements VCardListener {

    @Override
    public void vcardChanged(VCard vCard) {
        String name;
        // Mapping null to an empty string lets the single isEmpty check below skip both the null
        // case and the empty case.
        if (vCard.getFirstName() == null) {
            name = "";
        } else {
            name = vCard.getFirstName();
        }
        if (!name.isEmpty()) {
            IndividualService.sendIndividualPacket(SparkManager.getConnection(), name);
        }
    }
}
