/*
 * Builds and shows a non-modal dialog for sending one text message to chosen contacts.
 * inviteUsersToRoom looks up each contact's work mobile number, keeps those who have one as
 * receivers and lays out the panel. The Send button then calls send, which wraps the text in an
 * SMS and hands it to SMSManager.
 */
package cn.talvoria.netcall.integration.sms;

import cn.talvoria.common.StringUtil;
import cn.talvoria.netcall.common.StringUtilCommon;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.jivesoftware.spark.SparkManager;
import org.jivesoftware.spark.util.log.Log;

/**
 * 给所选联系人发送一条短信
 */
public class SMSPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	// 短信内容
	private JTextArea contentArea = new JTextArea(5, 30);
	// 有工作手机号码的收件人
	private List<SMSContact> receivers = new ArrayList<SMSContact>();
	private JDialog dlg;

	public void inviteUsersToRoom(Collection jids) {
		StringBuilder names = new StringBuilder();
		for (Object jid : jids) {
			// Each element is cast to String, so the collection must hold JID strings.
			String name = StringUtilCommon.parseName((String) jid);
			String phone = SparkManager.getVCardManager().getVCard((String) jid).getPhoneWork("CELL");
			// Contacts without a work mobile number are named in the header with a note but are
			// never added as receivers.
			if (StringUtil.isEmpty(phone)) {
				names.append(name).append("(没有工作手机号码) ");
				continue;
			}
			SMSContact receiver = new SMSContact();
			receiver.setJid(name);
			receiver.setName(name);
			receiver.setPhone(phone);
			receivers.add(receiver);
			names.append(name).append("(").append(phone).append(") ");
		}
		setLayout(new BorderLayout(5, 5));
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		add(new JLabel("收件人: " + names), BorderLayout.NORTH);
		contentArea.setLineWrap(true);
		add(new JScrollPane(contentArea), BorderLayout.CENTER);
		JButton sendButton = new JButton("发送");
		JButton cancelButton = new JButton("取消");
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(sendButton);
		buttonPanel.add(cancelButton);
		add(buttonPanel, BorderLayout.SOUTH);
		// With no receiver the Send button stays disabled, so send never runs with an empty list.
		sendButton.setEnabled(!receivers.isEmpty());

		// The dialog is kept in a field because both the Cancel listener and send dispose it.
		dlg = new JDialog(SparkManager.getMainWindow(), "发送短信", false);
		sendButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				send();
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dlg.dispose();
			}
		});
		dlg.setContentPane(this);
		dlg.pack();
		dlg.setLocationRelativeTo(SparkManager.getMainWindow());
		dlg.setVisible(true);
	}

	private void send() {
		// Blank or whitespace-only text is ignored without a message, and the dialog stays open.
		if (StringUtil.isEmpty(contentArea.getText())) {
			return;
		}
		SMSContact sender = new SMSContact();
		sender.setJid(SparkManager.getSessionManager().getUsername());
		SMS sms = new SMS();
		sms.setSender(sender);
		// The sender's nickname is prefixed, so nickname "Li" and text "hi" give "Li:hi". The same
		// string is saved as the transcript.
		String content = SparkManager.getUserManager().getNickname() + ":" + contentArea.getText();
		sms.setContent(content);
		sms.setReceivers(receivers);
		try {
			// The transcript is saved only after sendSMS returns, and the dialog closes only when
			// both calls succeed.
			SMSManager.getInstance().sendSMS(sms, SMSManager.REPLY);
			SMSManager.getInstance().saveTranscript(content);
			dlg.dispose();
		} catch (Exception e) {
			Log.error(e.getMessage(), e);
			// On any failure the dialog stays open with the text still in it, so the user can try
			// again.
			JOptionPane.showMessageDialog(dlg, "短信发送失败", "消息", JOptionPane.INFORMATION_MESSAGE);
		}
	}
}
