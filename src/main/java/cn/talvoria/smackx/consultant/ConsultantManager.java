/*
 * Client-side helper for an XMPP expert service: it registers parsers for the service's custom IQ
 * replies, keeps one shared roster, and sends requests to the address made of EXPERTSERVICENAME, a
 * dot and the server's service name. Most request methods create a collector keyed on the outgoing
 * packet ID, send the packet, wait up to the Smack reply timeout, then cancel the collector. Some
 * return the reply or null, some throw XMPPException when the reply is missing or carries an
 * error, and the send-only methods return at once without waiting. One instance is held statically
 * and reused for every later caller.
 */
package cn.talvoria.smackx.consultant;

import cn.talvoria.smackx.consultant.packet.SpecialistHideGroup;
import cn.talvoria.smackx.consultant.packet.SpecialistNotifyPacket;
import cn.talvoria.smackx.consultant.packet.SpecialistPollPacket;
import cn.talvoria.smackx.consultant.packet.SpecialistQueueSize;
import cn.talvoria.smackx.consultant.packet.SpecialistVCard;
import cn.talvoria.smackx.consultant.provider.HideGroupProvider;
import cn.talvoria.smackx.consultant.provider.QueueSizeProvider;
import cn.talvoria.smackx.consultant.provider.SpecialistNotifyProvider;
import cn.talvoria.smackx.consultant.provider.SpecialistPollProvider;
import cn.talvoria.smackx.consultant.provider.SpecialistPresenceProvider;
import cn.talvoria.smackx.consultant.provider.SpecialistRosterProvider;
import cn.talvoria.smackx.consultant.provider.SpecialistSearchProvider;
import cn.talvoria.smackx.consultant.provider.SpecialistVCardProvider;
import cn.talvoria.smackx.specialist.packet.LeaveWordIQ;

import java.util.Map;
import java.util.Set;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.ProviderManager;

public class ConsultantManager {
	
	/**
	 * Public and mutable, so reassigning it changes the value for every later caller.
	 */
	public String SERVICENAME="serviceAgent";

	/**
	 * Prefix of the target address, e.g. "talvoriaAgentExpert" plus service name "example.com"
	 * gives "talvoriaAgentExpert.example.com"; changing it redirects every later request from this
	 * class.
	 */
	public String EXPERTSERVICENAME="talvoriaAgentExpert";
	
    private SpecialistRoster roster;

    /**
     * Single shared instance, created on the first getInstance call that passes a non-null
     * connection.
     */
    private static ConsultantManager instance;

    private Connection con;

    /**
     * Private so instances come only from getInstance; it registers the parsers before building
     * the roster around the connection.
     */
    private ConsultantManager(Connection con) {
    	SpecialistRosterProvider sProvider = new SpecialistRosterProvider();
    	SpecialistSearchProvider ssProvider = new  SpecialistSearchProvider();
    	SpecialistPresenceProvider spProvider = new SpecialistPresenceProvider();
    	SpecialistVCardProvider svProvider = new SpecialistVCardProvider();
    	SpecialistNotifyProvider snProvider = new SpecialistNotifyProvider();
    	QueueSizeProvider qsProvider = new QueueSizeProvider();
    	SpecialistPollProvider spollProvider = new SpecialistPollProvider();
    	HideGroupProvider hideGroupProvider = new HideGroupProvider();
        // Registrations are global in ProviderManager, keyed by element name and namespace, so
        // replies with these pairs arrive as the typed packets that the request methods cast to.
        ProviderManager.getInstance().addIQProvider("query",
                "ng:iq:specialistroster", sProvider);
        ProviderManager.getInstance().addIQProvider("query",
                "ng:iq:specialistsearchtype", ssProvider);
        ProviderManager.getInstance().addIQProvider("specialistpresence",
                "ng:iq:specialistpresence", spProvider);
        ProviderManager.getInstance().addIQProvider("query",
                "ng:iq:specialistvcard", svProvider);
        ProviderManager.getInstance().addIQProvider("query",
                "ng:iq:specready", snProvider);
        ProviderManager.getInstance().addIQProvider("query",
                "ng:iq:specqueuesize", qsProvider);
        ProviderManager.getInstance().addIQProvider("query",
                "ng:iq:specialistpoll", spollProvider);
        ProviderManager.getInstance().addIQProvider("hidegroup",
                "ng:iq:hidegroup", hideGroupProvider);
        roster = new SpecialistRoster(con);
        this.con = con;
    }
    
    /**
     * Asks the roster to reload; getRoster waits only while the roster's initialized flag is still
     * false.
     */
    public void initialize() {

        roster.reload();
    }

    /**
     * Returns null for a null connection; after the first instance exists, the connection argument
     * is ignored and the same instance comes back.
     */
    public static ConsultantManager getInstance(Connection con) {
    	if(con == null) return null;
        if (instance == null) {
            instance = new ConsultantManager(con);
        }
        return instance;
    }
    
    /**
     * Returns the roster immediately if it is initialized, otherwise blocks up to the packet reply
     * timeout; the roster may still be uninitialized when the wait runs out.
     */
    public SpecialistRoster getRoster() {
    	if(roster ==null) return null;
        if (!roster.rosterInitialized) {
            try {
                // wait needs the roster's monitor, so the loop holds it and is woken by a notify
                // on the roster or by the timeout.
                synchronized (roster) {
                    long waitTime = SmackConfiguration.getPacketReplyTimeout();
                    long start = System.currentTimeMillis();
                    // Rechecks the flag after each wake-up, because wait can return before the
                    // roster is ready.
                    while (!roster.rosterInitialized) {
                        if (waitTime <= 0) {
                            break;
                        }
                        roster.wait(waitTime);
                        long now = System.currentTimeMillis();
                        // Subtracts only the time just spent, e.g. timeout 5000 ms, woken after
                        // 2000 ms: waitTime 3000, and the loop ends once it reaches zero or below.
                        waitTime -= now - start;
                        start = now;
                    }
                }
            }
            catch (InterruptedException ie) {
                // Restores the interrupt flag for the caller and returns the roster in whatever
                // state it is in.
                Thread.currentThread().interrupt();
            }
        }
        return roster;
    }

	/**
	 * Returns the vCard reply for the given spid, or null if none arrives within the reply
	 * timeout.
	 */
	public SpecialistVCard getSpecialistVCard(String spid) {
		SpecialistVCard iq = new SpecialistVCard();
		iq.setTo(EXPERTSERVICENAME+"."+con.getServiceName());
		iq.setType(IQ.Type.GET);
		iq.setSpid(spid);

		// The collector is created before sending, so a fast reply with the same packet ID cannot
		// be missed.
		PacketFilter filter = new PacketIDFilter(iq.getPacketID());
		PacketCollector collector = con.createPacketCollector(filter);
		con.sendPacket(iq);
		SpecialistVCard result = (SpecialistVCard) collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
		// Cancelling removes the collector from the connection; without it each call would leave
		// one behind.
		collector.cancel();
		return result;
	}
    
    
	/**
	 * True only when the reply reports the specialist's maximum queue size above its current size;
	 * the jid argument does not take part.
	 */
	public boolean canJoin(String jid, String specialist) {
		SpecialistQueueSize iq = new SpecialistQueueSize();
		iq.addItem(specialist, "");
		iq.setTo(EXPERTSERVICENAME+"."+con.getServiceName());
		iq.setType(IQ.Type.GET);

		PacketFilter filter = new PacketIDFilter(iq.getPacketID());
		PacketCollector collector = con.createPacketCollector(filter);
		con.sendPacket(iq);
		SpecialistQueueSize result = (SpecialistQueueSize) collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
		collector.cancel();
		// A timeout (null) or an error reply counts as not joinable, so callers never see an
		// exception here.
		if(result == null || result.getType().equals(IQ.Type.ERROR))
			return false;
		// E.g. max 5, current 4 gives true; max 5, current 5 gives false.
		if(result.getMaxSize(specialist)>result.getCurrentSize(specialist))
			return true;
		return false;
	}
	/**
	 * Sends a "join" status for the spid, with its JID looked up in SpidJIDMap, and returns the
	 * reply or null on timeout.
	 */
	public SpecialistNotifyPacket joinSpecialistQueue(String spid) {
		SpecialistNotifyPacket  iq = new SpecialistNotifyPacket();
		iq.setSpid(spid);
		iq.setSpjid(SpidJIDMap.getJID(spid));
		iq.setStatus("join");
		iq.setTo(EXPERTSERVICENAME+"."+con.getServiceName());
		iq.setType(IQ.Type.SET);

		PacketFilter filter = new PacketIDFilter(iq.getPacketID());
		PacketCollector collector = con.createPacketCollector(filter);
		con.sendPacket(iq);
		SpecialistNotifyPacket result = (SpecialistNotifyPacket) collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
		collector.cancel();
		return result;
	}

	/**
	 * Like joinSpecialistQueue but with status "exit", and the reason is carried in the packet's
	 * result field.
	 */
	public SpecialistNotifyPacket exitSpecialistQueue(String spid, String reason) {
		SpecialistNotifyPacket iq = new SpecialistNotifyPacket();
		iq.setSpid(spid);
		iq.setSpjid(SpidJIDMap.getJID(spid));
		iq.setStatus("exit");
		iq.setResult(reason);
		iq.setTo(EXPERTSERVICENAME+"."+con.getServiceName());
		iq.setType(IQ.Type.SET);

		PacketFilter filter = new PacketIDFilter(iq.getPacketID());
		PacketCollector collector = con.createPacketCollector(filter);
		con.sendPacket(iq);
		SpecialistNotifyPacket result = (SpecialistNotifyPacket) collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
		collector.cancel();
		return result;

	}
	/**
	 * Status "start" with a wait for the reply; sendConversationStart sends the same packet
	 * without waiting.
	 */
	public SpecialistNotifyPacket startSpecialistConversation(String spid) {
		SpecialistNotifyPacket iq = new SpecialistNotifyPacket();
		iq.setSpid(spid);
		iq.setSpjid(SpidJIDMap.getJID(spid));
		iq.setStatus("start");
		iq.setTo(EXPERTSERVICENAME+"."+con.getServiceName());
		iq.setType(IQ.Type.SET);

		PacketFilter filter = new PacketIDFilter(iq.getPacketID());
		PacketCollector collector = con.createPacketCollector(filter);
		con.sendPacket(iq);
		SpecialistNotifyPacket result = (SpecialistNotifyPacket) collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
		collector.cancel();
		return result;
	}
	/**
	 * Status "over" plus a reason, waiting for the reply; sendConversationOver sends it without a
	 * reason and without waiting.
	 */
	public SpecialistNotifyPacket overSpecialistConversation(String spid, String reason) {
		SpecialistNotifyPacket iq = new SpecialistNotifyPacket();
		iq.setSpid(spid);
		iq.setSpjid(SpidJIDMap.getJID(spid));
		iq.setStatus("over");
		iq.setResult(reason);
		iq.setTo(EXPERTSERVICENAME+"."+con.getServiceName());
		iq.setType(IQ.Type.SET);

		PacketFilter filter = new PacketIDFilter(iq.getPacketID());
		PacketCollector collector = con.createPacketCollector(filter);
		con.sendPacket(iq);
		SpecialistNotifyPacket result = (SpecialistNotifyPacket) collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
		collector.cancel();
		return result;
	}
	/**
	 * Sends and returns at once; no collector is created, so any reply is not returned to the
	 * caller.
	 */
	public void sendConversationOver(String spid) {
		SpecialistNotifyPacket iq = new SpecialistNotifyPacket();
		iq.setSpid(spid);
		iq.setSpjid(SpidJIDMap.getJID(spid));
		iq.setStatus("over");
		iq.setTo(EXPERTSERVICENAME+"."+con.getServiceName());
		iq.setType(IQ.Type.SET);
		con.sendPacket(iq);
	}
	public void sendConversationStart(String spid) {
		SpecialistNotifyPacket iq = new SpecialistNotifyPacket();
		iq.setSpid(spid);
		iq.setSpjid(SpidJIDMap.getJID(spid));
		iq.setStatus("start");
		iq.setTo(EXPERTSERVICENAME+"."+con.getServiceName());
		iq.setType(IQ.Type.SET);
		
		con.sendPacket(iq);
	}
	/**
	 * Sends the poll packet without waiting for a reply.
	 */
	public void sendPollPacket(String spid, String solve, String satisfy, String sessionId) {
		// Nothing is sent without a spid.
		if(spid == null || spid.isEmpty())
			return;
		SpecialistPollPacket iq = new SpecialistPollPacket();
		iq.setSpid(spid);
		iq.setSessionId(sessionId);
		// Both values are set together when at least one is non-empty; if both are null or empty,
		// neither setter is called.
		if((solve != null && !solve.isEmpty()) || (satisfy != null && !satisfy.isEmpty())) {
			iq.setSatisfy(satisfy);
			iq.setSolve(solve);
		}
		iq.setTo(EXPERTSERVICENAME+"."+con.getServiceName());
		iq.setType(org.jivesoftware.smack.packet.IQ.Type.SET);
		con.sendPacket(iq);
	}
	/**
	 * Asks for all queue sizes, with no item added as in canJoin, and returns the reply's map.
	 */
	public Map<String, String> getSpecialistQueueSizes() throws XMPPException {
		SpecialistQueueSize queueSizeIQ = new SpecialistQueueSize();
		queueSizeIQ.setTo(EXPERTSERVICENAME+"."+con.getServiceName());
		queueSizeIQ.setType(IQ.Type.GET);

		PacketFilter filter = new PacketIDFilter(queueSizeIQ.getPacketID());
		PacketCollector collector = con.createPacketCollector(filter);
		con.sendPacket(queueSizeIQ);
		SpecialistQueueSize result = (SpecialistQueueSize) collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
		collector.cancel();

		// Unlike canJoin, a timeout or an error reply is raised as XMPPException here.
		if (result == null) {
			throw new XMPPException("No response from server.");
		}
		else if (result.getError() != null) {
			throw new XMPPException(result.getError());
		}
		return result.getQueueSizes();
	}
	/**
	 * Sends a leave-word message of type "send" for toUser and returns without waiting for a
	 * reply.
	 */
	public void sendLeavewordPacket(String toUser, String spid, String body) {
		LeaveWordIQ leaveWordIQ = new LeaveWordIQ();
		leaveWordIQ.setTo(EXPERTSERVICENAME+"."+con.getServiceName());
		leaveWordIQ.setType(org.jivesoftware.smack.packet.IQ.Type.SET);
		leaveWordIQ.setToUser(toUser);
		leaveWordIQ.setSpid(spid);
		leaveWordIQ.setMsgType("send");
		leaveWordIQ.setBody(body);
		con.sendPacket(leaveWordIQ);
	}
	/**
	 * Sends the hidden-group set for the given user and returns without waiting for confirmation.
	 */
	public void saveHindGroupPacket(String username, String groupType, Set<String> hideGroups) {
		SpecialistHideGroup hideGroup = new SpecialistHideGroup();
		hideGroup.setTo(EXPERTSERVICENAME+"."+con.getServiceName());
		hideGroup.setType(org.jivesoftware.smack.packet.IQ.Type.SET);
		hideGroup.setGroupType(groupType);
		hideGroup.setHideGroups(hideGroups);
		hideGroup.setUsername(username);
		con.sendPacket(hideGroup);
	}
	/**
	 * Reads the hidden groups stored for the connection's current user; throws on timeout or
	 * error.
	 */
	public Set<String> getHideGroupsPacket() throws XMPPException {
		SpecialistHideGroup hideGroup = new SpecialistHideGroup();
		hideGroup.setTo(EXPERTSERVICENAME+"."+con.getServiceName());
		hideGroup.setType(org.jivesoftware.smack.packet.IQ.Type.GET);
		hideGroup.setUsername(con.getUser());

		PacketFilter filter = new PacketIDFilter(hideGroup.getPacketID());
		PacketCollector collector = con.createPacketCollector(filter);
		con.sendPacket(hideGroup);
		SpecialistHideGroup result = (SpecialistHideGroup) collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
		collector.cancel();
		if (result == null) {
			throw new XMPPException("No response from server.");
		}
		else if (result.getError() != null) {
			throw new XMPPException(result.getError());
		}
		return result.getHideGroups();
	}
}
