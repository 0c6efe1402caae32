package cn.talvoria.netcall.integration.sms;

import cn.talvoria.netcall.common.StringUtilCommon;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.jivesoftware.smackx.packet.VCard;
import org.jivesoftware.spark.SparkManager;
import org.jivesoftware.spark.util.log.Log;

/**
 * 给选中的联系人发一条短信
 */
public class SMSPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private final JTextArea contentArea = new JTextArea(5, 30);

	public SMSPanel() {
		super(new BorderLayout(5, 5));
		contentArea.setLineWrap(true);
		add(new JScrollPane(contentArea), BorderLayout.CENTER);
	}

	public void inviteUsersToRoom(Collection jids) {
		final List<SMSContact> receivers = new ArrayList<SMSContact>();
		StringBuilder names = new StringBuilder("\u63a5\u6536\u4eba: ");
		for (Object jid : jids) {
			SMSContact contact = new SMSContact();
			contact.setJid(jid.toString());
			contact.setName(StringUtilCommon.parseName(jid.toString()));
			try {
				VCard vcard = new VCard();
				vcard.load(SparkManager.getConnection(), jid.toString());
				contact.setPhone(vcard.getPhoneWork("CELL"));
			} catch (Exception e) {
				Log.error("no vCard for " + jid + ": " + e.getMessage());
			}
			receivers.add(contact);
			names.append(contact.getName()).append(' ');
		}
		add(new JLabel(names.toString()), BorderLayout.NORTH);
		final JDialog dialog = new JDialog(SparkManager.getMainWindow(), "\u53d1\u9001\u77ed\u4fe1", false);
		JButton send = new JButton("\u53d1\u9001");
		send.addActionListener(e -> {
			SMSContact sender = new SMSContact();
			sender.setJid(SparkManager.getSessionManager().getUsername());
			SMS sms = new SMS();
			sms.setSender(sender);
			sms.setContent(contentArea.getText());
			sms.setReceivers(receivers);
			try {
				SMSManager.getInstance().sendSMS(sms, SMSManager.UNREPLY);
				dialog.dispose();
			} catch (Exception ex) {
				Log.error(ex.getMessage(), ex);
				JOptionPane.showMessageDialog(dialog, ex.getMessage());
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(send);
		add(buttons, BorderLayout.SOUTH);
		dialog.getContentPane().add(this);
		dialog.pack();
		dialog.setLocationRelativeTo(SparkManager.getMainWindow());
		dialog.setVisible(true);
	}
}
