/*
 * Asks the XMPP server whether the current user is a consultant and keeps the answer together with
 * the user's specialist groups. loadSpecialistInfo must run first; until then, isConsultant
 * returns false and getSpecialistGroup returns null.
 */
package cn.talvoria.smackx.consultant;

import cn.talvoria.smackx.consultant.packet.Specialist;
import cn.talvoria.smackx.consultant.provider.SpecialistProvider;

import java.util.List;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.ProviderManager;

public class SpecialistManager {
	private List<String> specialists;
	private boolean isSuccessful;
	private Connection conn;

	/**
	 * Registers the reply parser globally, so the reply in loadSpecialistInfo can be cast to
	 * Specialist.
	 */
	public SpecialistManager(Connection connection) {
		this.conn = connection;
		ProviderManager.getInstance().addIQProvider("query", "ng:iq:specialist", new SpecialistProvider());
	}

	/**
	 * Sent to the bare service name, not the expert subdomain; it throws on timeout or error and
	 * otherwise overwrites both stored fields.
	 */
	public void loadSpecialistInfo() throws XMPPException {
		Specialist sp = new Specialist();
		sp.setType(IQ.Type.GET);
		sp.setTo(conn.getServiceName());
		PacketCollector pc = conn.createPacketCollector(new PacketIDFilter(sp.getPacketID()));
		conn.sendPacket(sp);
		IQ packet = (IQ) pc.nextResult(SmackConfiguration.getPacketReplyTimeout());
		pc.cancel();
		if (packet == null) {
			throw new XMPPException("No response from the server.");
		} else if (packet.getType() == IQ.Type.ERROR) {
			throw new XMPPException(packet.getError());
		}
		Specialist specialist = (Specialist) packet;
		// Only the exact result "successful" marks the user as a consultant; any other value
		// clears the flag.
		if (specialist.getResult().equals("successful"))
			this.isSuccessful = true;
		else
			this.isSuccessful = false;
		this.specialists = specialist.getSpecialistGroups();
	}

	public boolean isConsultant() {
		return this.isSuccessful;
	}

	public List<String> getSpecialistGroup() {
		return specialists;
	}

}
