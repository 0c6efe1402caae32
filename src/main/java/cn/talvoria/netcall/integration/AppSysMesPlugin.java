package cn.talvoria.netcall.integration;

import cn.talvoria.netcall.common.MesType;
import cn.talvoria.netcall.integration.menu.AppSysPanel;
import cn.talvoria.netcall.integration.message.AppSysToaster;
import cn.talvoria.netcall.integration.sms.SMSManager;
import cn.talvoria.netcall.smackx.integration.AppSysBindPhoneIQ;
import cn.talvoria.netcall.smackx.integration.AppSysOfflineDateIQ;
import cn.talvoria.netcall.smackx.integration.AppSysPropertiesIQ;
import cn.talvoria.netcall.transcript.ChatTranscript;
import cn.talvoria.netcall.transcript.HistoryMessage;
import cn.talvoria.smackx.packet.AppSysMes;

import java.util.Date;

import javax.swing.SwingUtilities;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketExtensionFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.spark.SparkManager;
import org.jivesoftware.spark.plugin.Plugin;
import org.jivesoftware.spark.util.log.Log;

/**
 * 应用系统集成插件: 待办任务消息、快捷功能菜单、单点登入、集成设置
 */
public class AppSysMesPlugin implements Plugin {

	/** 收到的待办任务消息 */
	public static ChatTranscript ct = new ChatTranscript();

	private AppSysPanel appSysPanel;
	private AppSysToaster toaster;

	public void initialize() {
		ProviderManager providers = ProviderManager.getInstance();
		providers.addIQProvider("query", "ng:iq:appsysproperties", new AppSysPropertiesIQ.Provider());
		providers.addIQProvider("query", "ng:iq:appsysbindphone", new AppSysBindPhoneIQ.Provider());
		providers.addIQProvider("query", "ng:iq:appsysofflinedate", new AppSysOfflineDateIQ.Provider());
		providers.addExtensionProvider(AppSysMes.ELEMENT_NAME, AppSysMes.NAMESPACE, new AppSysMes.Provider());

		loadServerProperties();
		IntegrationManager.initPreference();
		runOnEDT(new Runnable() {
			public void run() {
				appSysPanel = new AppSysPanel();
				appSysPanel.initialize();
				appSysPanel.buildMenuList();
			}
		});

		SparkManager.getConnection().addPacketListener(new PacketListener() {
			public void processPacket(Packet packet) {
				AppSysMes mes = (AppSysMes) packet.getExtension(AppSysMes.ELEMENT_NAME, AppSysMes.NAMESPACE);
				if (packet instanceof Message && MesType.isTaskMes(mes.getType())) {
					ct.addHistoryMessage(new HistoryMessage(((Message) packet).getBody(), new Date()));
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							if (toaster == null) {
								toaster = new AppSysToaster();
							}
							toaster.showToaster();
						}
					});
				}
			}
		}, new PacketExtensionFilter(AppSysMes.ELEMENT_NAME, AppSysMes.NAMESPACE));
	}

	/**
	 * 从服务端取集成参数, 设置短信权限和绑定手机, 重建快捷功能菜单
	 */
	public void loadServerProperties() {
		XMPPConnection con = SparkManager.getConnection();
		AppSysPropertiesIQ request = new AppSysPropertiesIQ();
		request.setType(IQ.Type.GET);
		request.setTo("integration." + con.getServiceName());
		PacketCollector collector = con.createPacketCollector(new PacketIDFilter(request.getPacketID()));
		con.sendPacket(request);
		IQ result = (IQ) collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
		collector.cancel();
		if (!(result instanceof AppSysPropertiesIQ)) {
			Log.error("no integration properties from the server: " + (result == null ? "no reply" : result.getError()));
			return;
		}
		AppSysRes.setPropertiesOnServer(((AppSysPropertiesIQ) result).getProperties());
		SMSManager.isGrantSendSMS = "true".equals(AppSysRes.getPropertyOnServer("integration.sms.grant"));
		SMSManager.isSMSServerAvailable = "true".equals(AppSysRes.getPropertyOnServer("integration.sms.server.available"));
		SMSManager.bindPhone = AppSysRes.getPropertyOnServer("integration.sms.bindphone");
		if (appSysPanel != null) {
			runOnEDT(new Runnable() {
				public void run() {
					appSysPanel.buildMenuList();
				}
			});
		}
	}

	private static void runOnEDT(Runnable r) {
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
			return;
		}
		try {
			SwingUtilities.invokeAndWait(r);
		} catch (Exception e) {
			Log.error(e);
		}
	}

	public AppSysPanel getAppSysPanel() {
		return appSysPanel;
	}

	public void shutdown() {
	}

	public boolean canShutDown() {
		return true;
	}

	public void uninstall() {
	}
}
