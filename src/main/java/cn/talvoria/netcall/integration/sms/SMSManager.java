/*
 * Holds the shared SMS integration state in static fields and sends SMS requests to the
 * integration service. The sendSMS overloads chain from an SMS entity, to its XML-escaped text, to
 * a normal XMPP message addressed to sms@integration plus the service name. That message carries
 * an AppSysMes extension holding the reply type. The instance is a lazily created singleton, while
 * bindPhone and awayDateMap are read and written directly by the presence listener and the binding
 * panel.
 */
package cn.talvoria.netcall.integration.sms;

import cn.talvoria.netcall.smackx.integration.AppSysBindPhoneIQ;
import cn.talvoria.smackx.packet.AppSysMes;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.MessageEventManager;
import org.jivesoftware.spark.SparkManager;
import org.jivesoftware.spark.util.ModelUtil;
import org.jivesoftware.spark.util.StringUtils;
import org.jivesoftware.sparkimpl.plugin.alerts.MessageToTranscript;
import org.jivesoftware.sparkimpl.plugin.transcripts.ChatTranscripts;

public class SMSManager {

	private static final String FILENAME = "sms";
	private static SMSManager instance;
	private static Object LOCK = new Object();
	public static final String REPLY = "reply";
    public static final String UNREPLY = "unreply";
	
	public static boolean isSMSServerAvailable = false;
	
	public static boolean isGrantSendSMS = false;
	
	public static String bindPhone = null;
	
	public static Map<String,Long> awayDateMap = new HashMap<String, Long>();
	
	private SMSManager() {

	}
	
	public static SMSManager getInstance() {
		// Creation and return both happen under LOCK, so concurrent first calls get the same
		// instance.
		synchronized (LOCK) {
			if (null == instance) {
				instance = new SMSManager();
			}
			return instance;
		}
	}
	
	
	public static void handleSMSDialog(Collection jids ) {
		SMSPanel smsDialog = new SMSPanel();
		smsDialog.inviteUsersToRoom(jids);
	}
	
	public void sendSMS(SMS entity,String type) throws Exception {
		String content = StringUtils.escapeForXML(entity.toXML());
		sendSMS(content,type);
	}

	public void sendSMS(String content,String type) throws Exception {
		Message message = new Message();
		message.setBody(content);
		// The message is built before this check, and content that fails hasLength is dropped
		// silently with no error raised.
		if (!ModelUtil.hasLength(content)) {
			return;
		}
		sendSMS(message,type);
	}

	public void sendSMS(Message message,String type) throws Exception {
		message.setType(Message.Type.normal);
		message.setTo("sms@integration." + SparkManager.getConnection().getServiceName());
		message.setFrom(SparkManager.getSessionManager().getJID());
		
		AppSysMes mes = new AppSysMes();
		mes.setType(type);
		message.addExtension(mes);
		
		// Requests offline and composing event notifications on the message before it is sent.
		MessageEventManager.addNotificationsRequests(message, true, false, false,true);
		SparkManager.getConnection().sendPacket(message);

	}
	
	public void saveTranscript(String content) {
		Message temp = new Message();
		temp.setBody(content);
		// Appends to the transcript named by FILENAME.
		ChatTranscripts.appendToTranscript(FILENAME, MessageToTranscript.messageToTranscript(temp));
	}
	
	public boolean isSMSServerAvailable(){
		return isSMSServerAvailable;
	}
	
	public void setSMSServerAvailable(boolean sa){
		// Writes the same static flag that the public field exposes, so the change is seen by
		// every caller.
		isSMSServerAvailable = sa;
	}
	
	public void init() {
		
	}
	
	/*更新用户手机号码*/
	public void synUpdateUserPhone(String phone){
		AppSysBindPhoneIQ bindPhoneIQ = new AppSysBindPhoneIQ();
		bindPhoneIQ.setBindPhone(phone);
		bindPhoneIQ.setBindType("updatePhone");
		bindPhoneIQ.setType(IQ.Type.SET);
		bindPhoneIQ.setTo("integration." + SparkManager.getConnection().getServiceName());
		// Sent without a collector, so no reply is awaited or checked.
		SparkManager.getConnection().sendPacket(bindPhoneIQ); 
	}
}
