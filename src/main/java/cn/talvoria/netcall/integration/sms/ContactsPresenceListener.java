/*
 * Keeps SMSManager.awayDateMap holding, for each contact in extended-away (xa) presence mode, a
 * timestamp keyed on the name part of the contact's address. The constructor seeds the map from
 * the roster as it stands. presenceChanged then adds or refreshes an entry on each xa presence and
 * removes it on any other mode, while roster entry changes are ignored.
 */
package cn.talvoria.netcall.integration.sms;

import cn.talvoria.netcall.common.StringUtilCommon;

import java.util.Collection;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.spark.SparkManager;

public class ContactsPresenceListener implements RosterListener {

	public ContactsPresenceListener() {
		Roster roster = SparkManager.getConnection().getRoster();
		Collection<RosterEntry> enterys = roster.getEntries();
		for (RosterEntry rosterEntry : enterys) {
			String username = StringUtilCommon.parseName(rosterEntry.getUser());
			Presence p = roster.getPresence(rosterEntry.getUser());
			// Entries seeded here get the construction time, not the moment the contact went away.
			if (Presence.Mode.xa == p.getMode()) {
				SMSManager.awayDateMap.put(username, System.currentTimeMillis());
			}
		}
	}

	@Override
	public void entriesAdded(Collection<String> addresses) {

	}

	@Override
	public void entriesUpdated(Collection<String> addresses) {

	}

	@Override
	public void entriesDeleted(Collection<String> addresses) {

	}

	@Override
	public void presenceChanged(Presence presence) {
		if (Presence.Mode.xa == presence.getMode()) {
			String username = StringUtilCommon.parseName(presence.getFrom());
			SMSManager.awayDateMap.put(username, System.currentTimeMillis());
		} else {
			String username = StringUtilCommon.parseName(presence.getFrom());
			if (SMSManager.awayDateMap.containsKey(username)) {
				SMSManager.awayDateMap.remove(username);
			}
		}
	}

}
