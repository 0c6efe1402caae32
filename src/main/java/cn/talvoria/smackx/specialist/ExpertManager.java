/*
 * Tracks the specialist accounts tied to the logged-in user on one Connection, and sends custom IQ
 * and presence packets to an address built from SERVICE and the connection's service name. The
 * constructor registers the IQ parsers and then waits up to five seconds for the user's specialist
 * list. Every loaded specialist starts in the offline map, and the login and exit calls move
 * entries between the offline and online maps as they send presence. Most query methods follow one
 * pattern: build a packet, open a collector filtered on its packet ID before sending, wait up to
 * 5000 ms for the reply, then cancel the collector.
 */
package cn.talvoria.smackx.specialist;

import cn.talvoria.smackx.specialist.entity.Expert;
import cn.talvoria.smackx.specialist.packet.CurrentAskerIQ;
import cn.talvoria.smackx.specialist.packet.ExpertIQ;
import cn.talvoria.smackx.specialist.packet.ExpertVcardIQ;
import cn.talvoria.smackx.specialist.packet.LeaveWordIQ;
import cn.talvoria.smackx.specialist.packet.LeavewordInfoIQ;
import cn.talvoria.smackx.specialist.packet.NotifyNextAskerIQ;
import cn.talvoria.smackx.specialist.packet.OnlineStatisticsIQ;
import cn.talvoria.smackx.specialist.packet.SpecialistPresence;
import cn.talvoria.smackx.specialist.packet.TranscriptIQ;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;

public class ExpertManager {
	/**
	 * Filled only by loadExperts and never changed by login or exit, so isExpert reflects what was
	 * loaded when the manager was built.
	 */
	private List<Expert> experts = new ArrayList<Expert>();
	/**
	 * Keyed by expert name; expertLogin and expertExit move an Expert between this map and
	 * offlineExperts, and getExperts joins the two.
	 */
	private Map<String, Expert> onlineExperts = new HashMap<String, Expert>();
	private Map<String, Expert> offlineExperts = new HashMap<String, Expert>();
	/**
	 * The trailing dot lets the service name be appended directly; with a service name of
	 * example.com the packets go to talvoriaAgentExpert.example.com.
	 */
	public static final String SERVICE = "talvoriaAgentExpert."; // 查询坐席的服务名
	private static ExpertManager singleton;
	private Connection conn;

	private ExpertManager(Connection conn) {
		this.conn = conn;
		RegisterProvider.registerExpertProvider();
		loadExperts(conn.getUser());
	}

	public static ExpertManager getInstance(Connection conn) {
		// The connections are compared by reference, so passing a different Connection builds a
		// new manager, drops the current online state and queries the server again.
		if (singleton == null || singleton.conn != conn) {
			singleton = new ExpertManager(conn);
			return singleton;
		}

		return singleton;
	}

	/**
	 * 判断此用户是否为坐席
	 * 
	 * @return
	 */
	public boolean isExpert() {
		// Empty when the load timed out, got an error reply or returned no items; in each of those
		// cases the user is not treated as a specialist.
		if (this.experts.size() == 0) {
			return false;
		} else {

			return true;
		}
	}

	/**
	 * 通过IQ方式从openfire查询坐席信息(第一次登录时间openfire)
	 * 
	 * @param username
	 * @return
	 */
	@SuppressWarnings("unused")
	private List<Expert> loadExperts(String username) {
		// 发起查询用户是否是坐席
		ExpertIQ eInfo = new ExpertIQ();
		eInfo.setType(IQ.Type.GET);
		eInfo.addItem(new ExpertIQ.Item(username));
		eInfo.setTo(SERVICE + conn.getServiceName());

		// The collector is created before the packet is sent, so a reply that arrives quickly is
		// still queued and matched by its ID.
		PacketCollector collector = conn.createPacketCollector(new PacketIDFilter(
				eInfo.getPacketID()));
		ExpertIQ result;
		// nextResult returns null if nothing matches within 5000 ms, and the finally block cancels
		// the collector even when sendPacket throws.
		try {
			conn.sendPacket(eInfo);

			// 取得返回
			result = (ExpertIQ) collector.nextResult(5000);
		} finally {
			// Stop queuing results
			collector.cancel();
		}
		// The constructor ignores the return value, so a null here only shows up later as an empty
		// specialist list.
		if (result != null && result.getError() == null) {
			Iterator<ExpertIQ.Item> items = result.getItems();

			while (items.hasNext()) {
				ExpertIQ.Item item = items.next();
				Expert expert = new Expert(item);

				experts.add(expert);
			}
			// Each loaded expert starts offline under its name; if two items share a name, the
			// later one replaces the earlier in the map.
			for (Expert expert : experts) {
				offlineExperts.put(expert.getExpertname(), expert);
			}
		} else {
			return null;
		}
		return experts;
	}

	/**
	 * 坐席登录
	 * 
	 * @param expertname
	 */
	public boolean expertLogin(String expertname) {
		SpecialistPresence sp = new SpecialistPresence();
		sp.setSpid(expertname);
		sp.setStatus(SpecialistPresence.Type.online);
		sp.setTo(SERVICE + conn.getServiceName());

		// Presence is sent even for a name that is not in offlineExperts; in that case the maps
		// stay unchanged, and the method still returns true.
		conn.sendPacket(sp);
		Expert expert = offlineExperts.remove(expertname);
		if (expert != null) {
			expert.setOnline(true);
			onlineExperts.put(expertname, expert);
		}
		return true;
	}

	/**
	 * 坐席退出
	 * 
	 * @param onlineExperts
	 */
	public boolean expertExit(Map<String, Expert> onlineExperts) {
		// Walks the map that was passed in, not necessarily the field; passing getOnlineExperts()
		// sends offline presence for every online expert and then empties this manager's online
		// map.
		Iterator<Expert> it = onlineExperts.values().iterator();
		while (it.hasNext()) {
			Expert expert = it.next();
			SpecialistPresence sp = new SpecialistPresence();
			sp.setSpid(expert.getExpertname());
			sp.setStatus(SpecialistPresence.Type.offline);
			sp.setTo(SERVICE + conn.getServiceName());
			conn.sendPacket(sp);
			expert.setOnline(false);
		}
		offlineExperts.putAll(onlineExperts);

		onlineExperts.clear();
		return true;
	}

	/**
	 * 坐席退出
	 * 
	 * @param expertname
	 */
	public boolean expertExit(String expertname) {
		// Mirrors expertLogin: presence is always sent, but only a name found in onlineExperts is
		// moved back to offline.
		SpecialistPresence sp = new SpecialistPresence();
		sp.setSpid(expertname);
		sp.setStatus(SpecialistPresence.Type.offline);
		sp.setTo(SERVICE + conn.getServiceName());
		conn.sendPacket(sp);

		Expert expert = onlineExperts.remove(expertname);
		if (expert != null) {
			expert.setOnline(false);
			offlineExperts.put(expertname, expert);
		}
		return true;
	}

	/**
	 * 
	 * @param logTime
	 * @param askerName
	 * @param expertName
	 * @return
	 */
	public String getExpertTranscript(long logTime, String askerName,
			String expertName) {
		// Wraps the concatenated item bodies, so bodies <m>a</m> and <m>b</m> give
		// <transcript><messages><m>a</m><m>b</m></messages></transcript>. A reply with no items
		// still gives the empty wrapper, while a timeout or error reply gives an empty string.
		TranscriptIQ tranIq = new TranscriptIQ();
		tranIq.setType(IQ.Type.GET);
		tranIq.setTo(SERVICE + conn.getServiceName());

		TranscriptIQ.Item item = new TranscriptIQ.Item();
		item.setLogTime(logTime);
		item.setAskername(askerName);
		item.setExpertname(expertName);

		tranIq.addItem(item);
		PacketFilter packetFilter = new PacketIDFilter(tranIq.getPacketID());
		PacketCollector collector = conn.createPacketCollector(packetFilter);

		conn.sendPacket(tranIq);

		TranscriptIQ result = (TranscriptIQ) collector.nextResult(5000);
		// Stop queuing results
		collector.cancel();
		// 获取自定义的IQ返回内容
		StringBuilder builder = new StringBuilder();
		builder.append("<transcript><messages>");

		if (result != null && result.getError() == null) {
			Iterator<TranscriptIQ.Item> items = result.getItems();

			while (items.hasNext()) {
				TranscriptIQ.Item tranItem = items.next();
				builder.append(tranItem.getBody());

			}
			builder.append("</messages></transcript>");

			return builder.toString();
		} else {
			return "";
		}
	}

	/**
	 * 修改坐席配置
	 * 
	 * @param expertVcardIQ
	 */
	public void updateExpertInfo(ExpertVcardIQ expertVcardIQ) {
		// Changes the caller's packet to SET and sends it without waiting, so success or failure
		// is not reported here.
		expertVcardIQ.setType(IQ.Type.SET);
		expertVcardIQ.setTo(SERVICE + conn.getServiceName());
		conn.sendPacket(expertVcardIQ);
	}

	/**
	 * 获取坐席配置
	 */
	public ExpertVcardIQ getExpertVcardInfo(String expertname) {
		// Returns the reply packet, or null on timeout; an error reply is returned as it is, so
		// callers should check getError.
		ExpertVcardIQ expertVcardIQ = new ExpertVcardIQ();
		expertVcardIQ.setSpid(expertname);
		expertVcardIQ.setTo(SERVICE + conn.getServiceName());
		PacketFilter packetFilter = new PacketIDFilter(
				expertVcardIQ.getPacketID());
		PacketCollector collector = conn.createPacketCollector(packetFilter);

		conn.sendPacket(expertVcardIQ);

		expertVcardIQ = (ExpertVcardIQ) collector.nextResult(5000);
		// Stop queuing results
		collector.cancel();

		return expertVcardIQ;
	}

	/**
	 * 设置欢迎语
	 * 
	 * @param spid
	 * @param welcomeinfo
	 */
	public void setWelcomeInfo(String spid, String welcomeinfo) {
		// Only the expert name and the welcome text are set on the item, and no reply is awaited.
		ExpertIQ expertIQ = new ExpertIQ();
		expertIQ.setType(IQ.Type.SET);
		expertIQ.setTo(SERVICE + conn.getServiceName());

		ExpertIQ.Item item = new ExpertIQ.Item();
		item.setExpertname(spid);
		item.setWelcomeinfo(welcomeinfo);

		expertIQ.addItem(item);
		conn.sendPacket(expertIQ);
	}

	/**
	 * 通知下一客户
	 * 
	 * @return
	 */
	public NotifyNextAskerIQ notifyNextAsker(String spid, String askerjid) {
		NotifyNextAskerIQ notifyNextAskerIQ = new NotifyNextAskerIQ();
		notifyNextAskerIQ.setSpid(spid);
		notifyNextAskerIQ.setAskerJid(askerjid);
		notifyNextAskerIQ.setTo(SERVICE + conn.getServiceName());

		PacketFilter packetFilter = new PacketIDFilter(
				notifyNextAskerIQ.getPacketID());

		PacketCollector collector = conn.createPacketCollector(packetFilter);

		conn.sendPacket(notifyNextAskerIQ);

		// The reply replaces the request variable; null means no reply came within 5000 ms, and
		// error replies are not filtered out.
		notifyNextAskerIQ = (NotifyNextAskerIQ) collector.nextResult(5000);
		// Stop queuing results
		collector.cancel();
		return notifyNextAskerIQ;
	}

	/**
	 * 返回当前客户
	 */
	public CurrentAskerIQ getCurrentAsker(String spid) {
		CurrentAskerIQ askerIQ = new CurrentAskerIQ();
		askerIQ.setSpid(spid);
		askerIQ.setTo(SERVICE + conn.getServiceName());

		PacketFilter packetFilter = new PacketIDFilter(askerIQ.getPacketID());
		PacketCollector collector = conn.createPacketCollector(packetFilter);

		conn.sendPacket(askerIQ);

		// As with notifyNextAsker, the caller receives null on timeout and must check getError on
		// any reply.
		askerIQ = (CurrentAskerIQ) collector.nextResult(5000);
		// Stop queuing results
		collector.cancel();
		return askerIQ;
	}

	/**
	 * 回复留言
	 * @param askerJid
	 * @param spid
	 * @param body
	 */
	public void replyLeaveword(String askerJid,String spid,String body){
		LeaveWordIQ leaveword = new LeaveWordIQ();
		leaveword.setType(IQ.Type.SET);
		leaveword.setTo(SERVICE + conn.getServiceName());
		
		leaveword.setToUser(askerJid);
		leaveword.setBody(body);
		leaveword.setSpid(spid);
		leaveword.setMsgType("reply");
		// The creation time is the client clock in milliseconds since the epoch.
		leaveword.setCreateDate(new Date().getTime());

		conn.sendPacket(leaveword);
	}
	
	/**
	 * 接收留言
	 */
	public void loadLeaveword(){
		// No collector is opened, so a reply is seen only by packet listeners registered on the
		// connection elsewhere.
		LeaveWordIQ leaveword = new LeaveWordIQ();
		leaveword.setType(IQ.Type.GET);
		leaveword.setTo(SERVICE + conn.getServiceName());

		conn.sendPacket(leaveword);
	}
	
	/**
	 * 查询坐席在线时间
	 * @param spid
	 */
	public String searchOnlineTime(String spid) {
		OnlineStatisticsIQ onlineStat = new OnlineStatisticsIQ();
		onlineStat.setType(IQ.Type.GET);
		onlineStat.setTo(SERVICE + conn.getServiceName());
		onlineStat.setSpid(spid);
		PacketFilter packetFilter = new PacketIDFilter(onlineStat.getPacketID());
		PacketCollector collector = conn.createPacketCollector(packetFilter);
		conn.sendPacket(onlineStat);
		onlineStat = (OnlineStatisticsIQ) collector.nextResult(5000);
		// Stop queuing results
		collector.cancel();
		// A timeout and an error reply both give an empty string, so callers cannot tell them
		// apart from a real empty value.
		if (onlineStat != null && onlineStat.getError() == null) {
			return onlineStat.getOnlineTime();
		}
		return "";
	}
	
	/**
	 * 加载留言统计信息
	 */
	public void loadLeavewordInfo(){
		LeavewordInfoIQ leavewordinfo = new LeavewordInfoIQ();
		leavewordinfo.setType(IQ.Type.GET);
		leavewordinfo.setTo(SERVICE + conn.getServiceName());

		conn.sendPacket(leavewordinfo);
	}
	
	/**
	 * cancel netcall 广播不可用 时，断开netcall连接
	 */
	public void netcallExit(){
		// No spid is set and neither map is updated, unlike the expertExit methods.
		SpecialistPresence sp = new SpecialistPresence();
		sp.setStatus(SpecialistPresence.Type.offline);
		sp.setTo(SERVICE + conn.getServiceName());
		conn.sendPacket(sp);
	}

	/**
	 * 判断坐席是否在线
	 * 
	 * @param expertname
	 * @return
	 */
	public boolean isOnline(String expertname) {
		// Reads local state only: the answer changes through expertLogin, expertExit and
		// setOnlineExperts, not through any server reply.
		return onlineExperts.containsKey(expertname);
	}

	/**
	 * 返回该用户下的所有坐席
	 * 
	 * @return
	 */
	public Collection<Expert> getExperts() {
		// Builds a new list on each call, online experts first, so adding to or removing from it
		// leaves the maps unchanged.
		Collection<Expert> colls = new ArrayList<Expert>();
		colls.addAll(onlineExperts.values());
		colls.addAll(offlineExperts.values());
		return colls;
	}

	/**
	 * 返回该用户下的所有在线坐席
	 * 
	 * @return
	 */
	public Map<String, Expert> getOnlineExperts() {
		// Returns the live map, so changes made by the caller change what isOnline and getExperts
		// see.
		return onlineExperts;
	}

	/**
	 * 设置所有的坐席(登陆时赋值，登陆成功后，onlineExperts初始化为一个空集合
	 * 
	 * @param onlineExperts
	 */
	public void setOnlineExperts(Map<String, Expert> onlineExperts) {
		// Replaces the map reference itself; later logins and exits add to and remove from the map
		// passed here.
		this.onlineExperts = onlineExperts;
	}
}
