/*
 * Sends a new name as two SET IQs, a BBSaddressIQ and then a VoteAddressIQ, both addressed to the
 * "integration." subdomain of the connection's service.
 */
package cn.talvoria.smackx.individual;

import cn.talvoria.netcall.individual.BBSaddressIQ;
import cn.talvoria.netcall.individual.VoteAddressIQ;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.packet.IQ;

/**
 * 个人一体化: 昵称修改后通知论坛和投票
 */
public class IndividualService {

	public static void sendIndividualPacket(Connection connection, String name) {
		String to = "integration." + connection.getServiceName();
		BBSaddressIQ bbs = new BBSaddressIQ();
		bbs.setName(name);
		bbs.setType(IQ.Type.SET);
		bbs.setTo(to);
		connection.sendPacket(bbs);
		// Each target gets its own packet, but both share one address.
		VoteAddressIQ vote = new VoteAddressIQ();
		vote.setName(name);
		vote.setType(IQ.Type.SET);
		vote.setTo(to);
		connection.sendPacket(vote);
	}
}
