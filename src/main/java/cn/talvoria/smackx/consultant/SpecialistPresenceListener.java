package cn.talvoria.smackx.consultant;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

/**
 * Listener whose processPacket does nothing with the packets it receives.
 */
public class SpecialistPresenceListener implements PacketListener {
	public SpecialistPresenceListener() {
	}

	public void processPacket(Packet packet) {
	}

}
