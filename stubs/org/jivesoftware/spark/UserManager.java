/* Stand-in for Spark's user manager (Spark is not served by any registry): the user's own nickname. */
package org.jivesoftware.spark;

import org.jivesoftware.smackx.packet.VCard;

public class UserManager {
    /** The first name of the user's own vCard, else the user name. */
    public String getNickname() {
        VCard vcard = SparkManager.getVCardManager().getVCard(SparkManager.getSessionManager().getBareAddress());
        String name = vcard.getFirstName();
        return name == null || name.length() == 0 ? SparkManager.getSessionManager().getUsername() : name;
    }
}
