/* Stand-in for Spark's vCard listener (Spark is not served by any registry): told when the user's own vCard changes. */
package org.jivesoftware.sparkimpl.profile;

import org.jivesoftware.smackx.packet.VCard;

public interface VCardListener {
    void vcardChanged(VCard vcard);
}
