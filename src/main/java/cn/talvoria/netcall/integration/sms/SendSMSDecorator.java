/*
 * Sends a copy of an outgoing chat message as an SMS when the chat partner has a work mobile
 * number and has been offline or in extended-away mode long enough. Each outgoing message triggers
 * sendingMessage, which first reloads the away and offline thresholds. It then either sends at
 * once through sendSMS or schedules a one-shot daemon timer that rechecks the condition once the
 * remaining time has passed. The offline duration comes from a blocking XMPP query in
 * getOfflineDate, and the away start time comes from a shared map in SMSManager.
 */
package cn.talvoria.netcall.integration.sms;

import cn.talvoria.common.StringUtil;
import cn.talvoria.netcall.common.StringUtilCommon;
import cn.talvoria.netcall.integration.AppSysRes;
import cn.talvoria.netcall.integration.IntegrationManager;
import cn.talvoria.netcall.smackx.integration.AppSysOfflineDateIQ;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.spark.SparkManager;
import org.jivesoftware.spark.ui.ChatRoom;
import org.jivesoftware.spark.ui.ChatRoomClosingListener;
import org.jivesoftware.spark.ui.MessageEventListener;
import org.jivesoftware.spark.ui.rooms.ChatRoomImpl;
import org.jivesoftware.spark.util.log.Log;

public class SendSMSDecorator implements ChatRoomClosingListener,
		MessageEventListener {

	private ChatRoomImpl chatRoomImpl;
	private JCheckBox sendSMSCheckBox;

	/**
	 * One SMS object per decorator, overwritten by every sendSMS call rather than built fresh.
	 */
	private SMS sms = new SMS();
	private SMSContact smsContactSender;
	private SMSContact smsContactReceiver;
	
	/**
	 * Offline threshold, by default 3 h = 10,800,000 ms; replaced from server or client settings
	 * at the start of each sendingMessage.
	 */
	private long offlineTimeMillis = 3 * 60 * 60 * 1000;
	/**
	 * Away threshold, by default 1 h = 3,600,000 ms; reloaded the same way as the offline
	 * threshold.
	 */
	private long awayTimeMillis = 60 * 60 * 1000;
	
	public SendSMSDecorator(ChatRoom chatRoom) {
		chatRoomImpl = (ChatRoomImpl) chatRoom;
		Presence presence = chatRoomImpl.getPresence();
		sendSMSCheckBox = new JCheckBox("同时发送手机短信");
		sendSMSCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String participantJid = chatRoomImpl.getParticipantJID();
				// 接收短信手机号
				String phone = SparkManager.getVCardManager().getVCard(
						participantJid).getPhoneWork("CELL");
				// 判断接收者是否有工作手机号
				if (StringUtil.isEmpty(phone)) {
					JOptionPane.showMessageDialog(chatRoomImpl,
							"接收者没有工作手机号码，\n必须填写工作手机号码后才能发送短信。",
							"消息", JOptionPane.INFORMATION_MESSAGE);
					// Unticks the box so it cannot stay selected for a partner who has no work
					// mobile number.
					sendSMSCheckBox.setSelected(false);
					return;
				}
			}
		});

		// 判断是否授权权限和短信服务地址是否填写可用,presence状态，(发短信的前置条件)
		if (SMSManager.isGrantSendSMS && SMSManager.isSMSServerAvailable) {
			if (Presence.Type.unavailable != presence.getType()) {
				if (Presence.Mode.xa == presence.getMode()) {
					// 如果客户为离开状态
				}
			}
		}
		// Registers for message events so sendingMessage runs on each send; closing removes the
		// registration again.
		chatRoomImpl.addMessageEventListener(this);
	}

	public void sendingMessage(final Message message) {
		// Reloaded for every message so changed settings take effect without reopening the chat.
		setAwayOfflineTime();
		Presence presence = chatRoomImpl.getPresence();
		// 给哪个好友发短信
		final String participantJid = chatRoomImpl.getParticipantJID();
		final String username = StringUtilCommon.parseName(participantJid);
		// 接收短信手机号
		final String phone = SparkManager.getVCardManager().getVCard(
				participantJid).getPhoneWork("CELL");

		// Nothing is sent unless the user is granted SMS and the partner's vCard has a work cell
		// number.
		if (SMSManager.isGrantSendSMS && !StringUtil.isEmpty(phone)) {
			if (Presence.Type.unavailable == presence.getType()) {
				// 判断是离线状态
				// 向服务器发送查询离线时间
				final long offlineDate = getOfflineDate(participantJid);
				// The result is treated as milliseconds already spent offline, and a failed query
				// gives -1, which falls to the timer branch. Example: with a 180-minute threshold
				// and 3,600,000 reported, the task runs after 7,200,000 ms and queries again.
				if (offlineDate >= offlineTimeMillis) {
					sendSMS(message, phone, participantJid);
				} else {
					final Timer timer = new Timer(true);
					TimerTask task = new TimerTask() {
						public void run() {
							long offlineDate1 = getOfflineDate(participantJid);
							if (offlineDate1 >= offlineTimeMillis) {
								sendSMS(message, phone, participantJid);
							}
							// Cancelling after the single run ends the timer's background thread.
							timer.cancel();
						}
					};
					timer.schedule(task, offlineTimeMillis - offlineDate);
				}
				
			} else if (Presence.Mode.xa == presence.getMode()) {
				long awayDate = SMSManager.awayDateMap.get(username);
				// Elapsed away time is the current time minus the stored moment the partner went
				// away.
				final long awayedDate = System.currentTimeMillis() - awayDate;
				if (awayedDate >= awayTimeMillis) {
					sendSMS(message, phone, participantJid);
				} else {
					final Timer timer = new Timer(true);
					TimerTask task = new TimerTask() {
						public void run() {
							// If the entry is gone by the time the task runs, no SMS is sent.
							if (SMSManager.awayDateMap.containsKey(username)) {
								long awayDate1 = SMSManager.awayDateMap.get(username);
								long awayedDate1 = System.currentTimeMillis() - awayDate1;
								if (awayedDate1 >= awayTimeMillis) {
									sendSMS(message, phone, participantJid);
								}
							}
							timer.cancel();
						}
					};
					timer.schedule(task, awayTimeMillis - awayedDate);
				}
				
			}
		}
	}

	public long getOfflineDate(String participantJid) {
		AppSysOfflineDateIQ offlineDateIQ = new AppSysOfflineDateIQ();
		offlineDateIQ.setType(IQ.Type.GET);
		offlineDateIQ.setReceiverJid(StringUtilCommon.parseName(participantJid));
		offlineDateIQ.setTo("integration." + SparkManager.getConnection().getServiceName());
		// The collector is created before the packet is sent, so a reply matched by packet ID
		// cannot arrive before anything is listening.
		PacketCollector collector = SparkManager.getConnection()
				.createPacketCollector(new PacketIDFilter(offlineDateIQ.getPacketID()));
		SparkManager.getConnection().sendPacket(offlineDateIQ);
		// Blocks the calling thread for up to 5000 ms; a timeout yields null.
		AppSysOfflineDateIQ result = (AppSysOfflineDateIQ) collector.nextResult(5000);
		collector.cancel();
		if (result == null || result.getError() != null) {
			// 查询失败时返回-1
			return -1;
		}
		return result.getOfflineDate();
	}

	/**
	 * Synchronized because timer tasks and the sending thread can call it at once, and each call
	 * rewrites the shared sms and contact fields. The text becomes "nickname:body", and the
	 * receiver's name is the local part of the partner JID.
	 */
	public synchronized void sendSMS(final Message message, String phone, String participantJid) {
		smsContactSender = new SMSContact();
		String sender = SparkManager.getSessionManager().getUsername();
		String senderNick = SparkManager.getUserManager().getNickname();
		smsContactSender.setJid(sender);
		sms.setSender(smsContactSender);
		String content = senderNick + ":"
				+ message.getBody();
		sms.setContent(content);
		List<SMSContact> receivers = new ArrayList<SMSContact>();
		smsContactReceiver = new SMSContact();
		String nickName = StringUtilCommon.parseName(participantJid);
		smsContactReceiver.setName(nickName);
		smsContactReceiver.setPhone(phone);
		receivers.add(smsContactReceiver);
		sms.setReceivers(receivers);
		try {
			SMSManager.getInstance().sendSMS(sms, SMSManager.REPLY);
		} catch (Exception e) {
			Log.error(e.getMessage(), e);
		}
	}

	public void receivingMessage(Message message) {
	}

	public void closing() {
		chatRoomImpl.removeMessageEventListener(this);
		chatRoomImpl.removeClosingListener(this);
	}
	
	private void setAwayOfflineTime() {
		boolean isAllow = false;
		// 是否允许调整
		String isAllowFromServer = AppSysRes.getPropertyOnServer("integration.sms.change.time.isallow");
		// Only the exact string "true" selects the client-side settings.
		if ("true".equals(isAllowFromServer)) {
			isAllow = true;
		}
		
		// Server values are used when the server sends anything other than "true"; a missing
		// property (null) falls back to client settings. Values are minutes, so "30" gives
		// 1,800,000 ms.
		if (!isAllow && isAllowFromServer != null) {
			String awayTime = AppSysRes.getPropertyOnServer("integration.sms.away.time");
			String offlineTime = AppSysRes.getPropertyOnServer("integration.sms.offline.time");
			try {
				// 从服务器端获取消失和离线时间
				awayTimeMillis = Long.parseLong(awayTime) * 60 * 1000;
				offlineTimeMillis = Long.parseLong(offlineTime) * 60 * 1000;
			} catch (Exception e) {
				// On a bad number the thresholds keep their earlier values, except that when only
				// the offline value fails, the away value has already changed.
				Log.error("离线离开时间转换异常" + e.getMessage()); 
			}
		} else {
			// 客户端自己定义
			String awayTime = IntegrationManager.getSettingPreference().getPreferences().getAwayTime();
			String offlineTime = IntegrationManager.getSettingPreference().getPreferences().getOfflineTime();
			// Empty client settings fall back to 60 and 180 minutes, the same as the field
			// defaults.
			if (awayTime == null || "".equals(awayTime)) {
				awayTime = "60";
			}
			if (offlineTime == null || "".equals(offlineTime)) {
				offlineTime = "180";
			}
			try {
				awayTimeMillis = Long.parseLong(awayTime) * 60 * 1000;
				offlineTimeMillis = Long.parseLong(offlineTime) * 60 * 1000;
			} catch (Exception e) {
				Log.error("离线离开时间转换异常" + e.getMessage()); 
			}
		}
	}
}
