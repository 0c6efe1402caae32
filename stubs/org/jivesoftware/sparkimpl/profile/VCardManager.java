/* Stand-in for Spark's vCard manager (Spark is not served by any registry): vCards over vcard-temp, kept once loaded. */
package org.jivesoftware.sparkimpl.profile;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.packet.VCard;
import org.jivesoftware.spark.SparkManager;
import org.jivesoftware.spark.util.log.Log;

public class VCardManager {
    private final Map<String, VCard> vcards = new ConcurrentHashMap<String, VCard>();
    private final List<VCardListener> listeners = new CopyOnWriteArrayList<VCardListener>();

    /** The kept vCard of jid, loaded from the server the first time. */
    public VCard getVCard(String jid) {
        VCard vcard = vcards.get(StringUtils.parseBareAddress(jid));
        return vcard != null ? vcard : reloadVCard(jid);
    }

    /** Loads the vCard of jid from the server (an empty one if it has none). */
    public VCard reloadVCard(String jid) {
        String bareJid = StringUtils.parseBareAddress(jid);
        VCard vcard = new VCard();
        try {
            vcard.load(SparkManager.getConnection(), bareJid);
        } catch (XMPPException e) {
            Log.warning("no vCard for " + bareJid + ": " + e.getMessage());
        }
        vcards.put(bareJid, vcard);
        return vcard;
    }

    /** Keeps the user's own changed vCard and tells the listeners. */
    public void setPersonalVCard(VCard vcard) {
        vcards.put(SparkManager.getSessionManager().getBareAddress(), vcard);
        for (VCardListener listener : listeners) {
            listener.vcardChanged(vcard);
        }
    }

    public void addVCardListener(VCardListener listener) {
        listeners.add(listener);
    }
}
