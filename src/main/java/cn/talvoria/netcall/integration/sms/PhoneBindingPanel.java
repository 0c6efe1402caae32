/*
 * Shows a modal dialog for binding, changing or unbinding the user's mobile number through an SMS
 * activation code. The constructor lays out the fields and prefills the number from
 * SMSManager.bindPhone, or else from the user's vCard work cell phone. It then wires the key and
 * click listeners, and createDialog builds the window and attaches the bind, change and unbind
 * handlers. The flow is that a valid number enables the code button, sending the code unlocks the
 * code field, and typing the exact code enables the action buttons. Those buttons send an
 * AppSysBindPhoneIQ to the integration service and, on success, update SMSManager.bindPhone and
 * the vCard.
 */
package cn.talvoria.netcall.integration.sms;

import cn.talvoria.netcall.common.StringUtilCommon;
import cn.talvoria.netcall.smackx.integration.AppSysBindPhoneIQ;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jivesoftware.resource.Res;
import org.jivesoftware.resource.SparkRes;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smackx.packet.VCard;
import org.jivesoftware.spark.SparkManager;
import org.jivesoftware.spark.component.TitlePanel;
import org.jivesoftware.spark.util.ResourceUtils;
import org.jivesoftware.spark.util.log.Log;
import org.jivesoftware.sparkimpl.profile.VCardManager;

public class PhoneBindingPanel extends JPanel {
	
	private static final long serialVersionUID = 1L;
	// 初始化界面控件-电话标签,电话输入框,激活码获取
	private JLabel telephoneLable = new JLabel();
	private JTextField telephoneField = new JTextField(12);
	private JButton gainActivationCode = new JButton();
	// 激活码标签,激活码输入框
	private JLabel activationCodeLabel = new JLabel();
	private JTextField activationCodeField = new JTextField();
	// 绑定,解绑
	private JButton bindPhoneButton = new JButton();
	private JButton unBindPhoneButton = new JButton();
	private JButton changeBindPhoneButton = new JButton();
	// 激活码获取需要的SMS
	private SMS sms = new SMS();
	// 发送方
	private SMSContact smsContactSender;
    // 接收方
	private SMSContact smsContactReceiver;
	// 获取随机激活码
	private String activationCode = StringUtilCommon.gainRandomNum();
	
	/**
	 * Set only by the unbound branch of the constructor or later by updateVcardPhone.
	 */
	private VCard vcard = null;
	
	public PhoneBindingPanel(){
		this.setLayout(new GridBagLayout());
		ResourceUtils.resLabel(telephoneLable, telephoneField, "手机号码:");
		ResourceUtils.resButton(gainActivationCode, "获取激活码");
		ResourceUtils.resLabel(activationCodeLabel, activationCodeField, "激活码:");
		ResourceUtils.resButton(bindPhoneButton, "绑定");
		ResourceUtils.resButton(unBindPhoneButton, "解绑");
		ResourceUtils.resButton(changeBindPhoneButton, "更换");
		// 激活码,绑定,解绑,更换，控件初始化不可操作
		gainActivationCode.setEnabled(false);
		bindPhoneButton.setEnabled(false);
		activationCodeField.setEnabled(false);
		unBindPhoneButton.setEnabled(false);
		changeBindPhoneButton.setEnabled(false);
		// 手机号码输入
		add(telephoneLable, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		add(telephoneField,new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		// 激活码获取按钮
		add(gainActivationCode, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		// 激活码输入
		add(activationCodeLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		add(activationCodeField, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		// 按钮控件的显示，绑定和更换控件互斥
		String phone = "";
		// A bound number makes the panel offer change and unbind, otherwise it offers bind. Only
		// the buttons added here appear, so enabling the others later has no visible effect.
		if(SMSManager.bindPhone != null && !"".equals(SMSManager.bindPhone)){
			phone =  SMSManager.bindPhone;
			add(changeBindPhoneButton, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
			add(unBindPhoneButton, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		} else{
			String bareJid = SparkManager.getSessionManager().getBareAddress();
			try{
				// A fresh copy is fetched from the server, and if that throws, the cached vCard
				// from getVCard is used instead.
				vcard = SparkManager.getVCardManager().reloadVCard(bareJid);
				phone = vcard.getPhoneWork("CELL");
			} catch (Exception e) {
				vcard = SparkManager.getVCardManager().getVCard(bareJid);
				phone = vcard.getPhoneWork("CELL");
			}
			add(bindPhoneButton,new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		}
		// A prefilled number goes through the same pattern as typed input, so the code button
		// starts enabled only for a number that already passes.
		if(phone!=null && !"".equals(phone)){
			telephoneField.setText(phone);
			// 正则表达式初步验证用户输入的手机号码
			String reg = "^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$";
			boolean b = phone.matches(reg);
			if(b){
				gainActivationCode.setEnabled(true);
			}else{
				gainActivationCode.setEnabled(false);
			}
		}
		
		// 激活码校验
		activationCodeField.addKeyListener(new KeyListener() {
			public void keyTyped(KeyEvent e) {}
			public void keyReleased(KeyEvent e) {
				String inputField = activationCodeField.getText();
				// The comparison is exact and runs on every key release, so deleting one character
				// disables the buttons again.
				if (activationCode.equals(inputField)) {
					bindPhoneButton.setEnabled(true);
					unBindPhoneButton.setEnabled(true); 
					changeBindPhoneButton.setEnabled(true); 
				} else {
					bindPhoneButton.setEnabled(false);
					unBindPhoneButton.setEnabled(false);
					changeBindPhoneButton.setEnabled(false); 
				}
			}
			public void keyPressed(KeyEvent e) {}
		});
		
		// 单击事件,验证码获取
		gainActivationCode.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				// 发送人取当前用户
				smsContactSender = new SMSContact();
				String sender = SparkManager.getSessionManager().getUsername();
				smsContactSender.setJid(sender);
				sms.setSender(smsContactSender);
				// 消息体内容 告知激活码
				String content = "尊敬的用户你手机绑定的激活码为:" + activationCode + "[来自NETCALL消息,请勿回复]";
				sms.setContent(content);
				// 收件人
				List<SMSContact> receivers = new ArrayList<SMSContact>();
				smsContactReceiver = new SMSContact();
				String phone = telephoneField.getText();
				smsContactReceiver.setPhone(phone);
				receivers.add(smsContactReceiver);
				sms.setReceivers(receivers);
				// 发送
				try {
					// On failure the error is logged and the fields stay as they were, so the user
					// can press the button again.
					SMSManager.getInstance().sendSMS(sms,SMSManager.UNREPLY);
				} catch (Exception exception) {
					Log.error(exception.getMessage(),exception);
					return;
				}
				// 点击按钮获取验证码,之后激活码输入框可用
				activationCodeField.setEnabled(true);
				gainActivationCode.setEnabled(false);
				// Locking the number after sending keeps the number submitted with the bind
				// request equal to the one the code went to.
				telephoneField.setEnabled(false);
			}
		});
		
		// 手机号码非法检验
		telephoneField.addKeyListener(new KeyListener() {  
			public void keyTyped(KeyEvent e) {}
			public void keyReleased(KeyEvent e) {
				// More than eleven characters can never match, so the button is disabled without
				// running the pattern.
				if(telephoneField.getText().length()>11){
					gainActivationCode.setEnabled(false);
					return;
				}
				String telephone = telephoneField.getText();
				// 正则表达式初步验证用户输入的手机号码
				String reg = "^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$";
				boolean b = telephone.matches(reg);
				if(b){
					gainActivationCode.setEnabled(true);
				}else{
					gainActivationCode.setEnabled(false);
				}
			}  
			public void keyPressed(KeyEvent e) {}
		});
		// createDialog shows a modal dialog, so the constructor does not return until that dialog
		// is hidden or disposed.
		createDialog();
	}
	
	// 对话框对象
	private void createDialog(){
		// Every handler that needs the dialog or its main panel is attached here before
		// setVisible, because the modal show blocks until the dialog closes.
		final TitlePanel titlePanel = new TitlePanel(null,
				"     获取激活码后,绑定/更换/解绑手机,绑定的手机号码会同步更新到个人资料工作中的移动电话。",
				SparkRes.getImageIcon("BLANK_24x24"), true);
		final JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());
		mainPanel.add(titlePanel, BorderLayout.NORTH);
		final Object[] options = { Res.getString("close") };
		final JOptionPane pane = new JOptionPane(this, JOptionPane.PLAIN_MESSAGE,
				JOptionPane.OK_CANCEL_OPTION, null, options, options[0]);
		final JPanel buttonpane = new JPanel();
		final JButton closebutton = new JButton(Res.getString("close"));
		buttonpane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		buttonpane.add(closebutton);
		closebutton.setPreferredSize(new Dimension(70, 23));
		mainPanel.add(this, BorderLayout.CENTER);
		mainPanel.add(buttonpane, BorderLayout.SOUTH);
		final JOptionPane p = new JOptionPane();
		final JDialog dlg = p.createDialog(SparkManager.getMainWindow(),"手机绑定/解绑");
		dlg.pack();
		// The fixed size set after pack replaces the packed size.
		dlg.setSize(360,260);
		dlg.setContentPane(mainPanel);
		dlg.setLocationRelativeTo(SparkManager.getMainWindow());
		// 解绑事件
		unBindPhoneButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				AppSysBindPhoneIQ bindPhoneIQ = new AppSysBindPhoneIQ();
				bindPhoneIQ.setBindPhone(telephoneField.getText());
				bindPhoneIQ.setBindType("unbind");
				bindPhoneIQ.setActivationCode(activationCodeField.getText());
				bindPhoneIQ.setType(IQ.Type.SET);
				bindPhoneIQ.setTo("integration." + SparkManager.getConnection().getServiceName());
				// The collector is registered before sending so that a reply arriving at once is
				// still caught. It matches only the reply carrying this request's packet ID.
				PacketCollector collector = SparkManager.getConnection().createPacketCollector(new PacketIDFilter(bindPhoneIQ.getPacketID()));  
				SparkManager.getConnection().sendPacket(bindPhoneIQ); 
				// Waits at most 5000 ms. A timeout gives null and is reported as a failure, and
				// both outcomes close the dialog.
				AppSysBindPhoneIQ result = (AppSysBindPhoneIQ) collector.nextResult(5000);
				if(result!=null && "success".equals(result.getResult())){
					// Clearing the shared bound number makes the next panel open in bind mode.
					SMSManager.bindPhone = null;
					JOptionPane.showMessageDialog(mainPanel,"解绑成功","消息",JOptionPane.INFORMATION_MESSAGE);
					dlg.dispose();
				}else{
					JOptionPane.showMessageDialog(mainPanel,"解绑失败","消息",JOptionPane.INFORMATION_MESSAGE);
					dlg.dispose();
				}
				collector.cancel();
			}
		});
		// 更换里面的手机号码
		changeBindPhoneButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// 点击按钮,判断号码是否已经绑定的
				if(telephoneField.getText().equals(SMSManager.bindPhone)){
					JOptionPane.showMessageDialog(mainPanel,"该号码您已经绑定,不需要更换","消息",JOptionPane.INFORMATION_MESSAGE);
				}else{
					// A change goes out as the same "bind" request used for a first binding.
					AppSysBindPhoneIQ outGoingBind = bindOrChangePhone();
					if(outGoingBind!=null && "success".equals(outGoingBind.getResult())){
						// 更换成功,判断是否需要同步
						updateVcardPhone();
						// Stored after updateVcardPhone, which may show its own failure message.
						// The new number is kept either way.
						SMSManager.bindPhone = telephoneField.getText();
						JOptionPane.showMessageDialog(mainPanel,"更换成功","消息",JOptionPane.INFORMATION_MESSAGE);
						dlg.dispose();
					}else if(outGoingBind!=null && "binded".equals(outGoingBind.getResult())){
						// 号码已经被其他用户绑定
						JOptionPane.showMessageDialog(mainPanel,"你所输入的手机号码和" + outGoingBind.getReason() + "一致,请更改","消息",JOptionPane.INFORMATION_MESSAGE);
						// Returns to the number-entry step. The code button stays disabled until a
						// key release in the number field passes the pattern again.
						telephoneField.setEnabled(true);
						changeBindPhoneButton.setEnabled(false);
						unBindPhoneButton.setEnabled(false);
						activationCodeField.setText("");
						activationCodeField.setEnabled(false);
					}else{
						JOptionPane.showMessageDialog(mainPanel,"更换失败","消息",JOptionPane.INFORMATION_MESSAGE);
						dlg.dispose();
					}
				}
			}
		});
		// 绑定手机号码,返回更新vcard
		bindPhoneButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AppSysBindPhoneIQ outGoingBind = bindOrChangePhone();
				if(outGoingBind!=null && "success".equals(outGoingBind.getResult())){
					// 绑定成功,判断是否需要同步
					updateVcardPhone();
					// As in a change, the shared number is stored even if the vCard save failed.
					SMSManager.bindPhone = telephoneField.getText();
					JOptionPane.showMessageDialog(mainPanel,"绑定成功","消息",JOptionPane.INFORMATION_MESSAGE);
					dlg.dispose();
				}else if(outGoingBind!=null && "binded".equals(outGoingBind.getResult())){
					// 号码已经被其他用户绑定
					JOptionPane.showMessageDialog(mainPanel,"你所输入的手机号码和" + outGoingBind.getReason() + "一致,请更改","消息",JOptionPane.INFORMATION_MESSAGE);
					telephoneField.setEnabled(true);
					// This is the same reset as after a failed change, but it leaves out the
					// unbind and change buttons, which bind mode does not show.
					bindPhoneButton.setEnabled(false);
					activationCodeField.setText("");
					activationCodeField.setEnabled(false);
				}else{
					JOptionPane.showMessageDialog(mainPanel,"绑定失败","消息",JOptionPane.INFORMATION_MESSAGE);
					dlg.dispose();
				}
			}
		});
		// 关闭按钮
		closebutton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Hides the dialog rather than disposing it, which lets the modal show return.
				dlg.setVisible(false);
			}
		});
		final PropertyChangeListener changeListener = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				final Object o = pane.getValue();
				// Any Integer value hides the dialog. A String value hides it only when it equals
				// the Close label.
				if (o instanceof Integer) {
					dlg.setVisible(false);
					return;
				}
				final String value = (String) pane.getValue();
				if (Res.getString("close").equals(value)) {
					dlg.setVisible(false);
				}
			}
		};
		pane.addPropertyChangeListener(changeListener);
		dlg.setResizable(true);
		dlg.setVisible(true);
		dlg.toFront();
		dlg.requestFocus();
	}

	/*绑定手机*/
	public AppSysBindPhoneIQ bindOrChangePhone(){
		// Sends a bind request with the current number and typed code, then waits up to 5000 ms
		// for the matching reply and returns null on timeout. The collector is cancelled before
		// returning so it stops queuing packets.
		AppSysBindPhoneIQ bindPhoneIQ = new AppSysBindPhoneIQ();
		bindPhoneIQ.setBindPhone(telephoneField.getText());
		bindPhoneIQ.setBindType("bind");
		bindPhoneIQ.setActivationCode(activationCodeField.getText());
		bindPhoneIQ.setType(IQ.Type.SET);
		bindPhoneIQ.setTo("integration." + SparkManager.getConnection().getServiceName());
		PacketCollector collector = SparkManager.getConnection().createPacketCollector(new PacketIDFilter(bindPhoneIQ.getPacketID()));  
		SparkManager.getConnection().sendPacket(bindPhoneIQ); 
		AppSysBindPhoneIQ result = (AppSysBindPhoneIQ) collector.nextResult(5000);
		collector.cancel();
		return result;
	}
	
	/*更新手机号码到vcard*/
	private void updateVcardPhone() {
		// 已绑定手机时构造方法未加载vcard
		if (vcard == null) {
			vcard = SparkManager.getVCardManager().getVCard(SparkManager.getSessionManager().getBareAddress());
		}
		// The vCard is written only when the typed number differs from its work cell phone, so
		// rebinding the same number makes no server call.
		String phone = vcard.getPhoneWork("CELL");
		if (!telephoneField.getText().equals(phone)) {
			vcard.setPhoneWork("CELL", telephoneField.getText());
			VCardManager vcardManager = SparkManager.getVCardManager();
			// The manager's copy is replaced before the server save, so it holds the new number
			// even if the save throws.
			vcardManager.setPersonalVCard(vcard);
			try {
				vcard.save(SparkManager.getConnection());
			} catch (XMPPException e1) {
				e1.printStackTrace();
				JOptionPane.showMessageDialog(this,"手机号码同步到个人资料失败","消息",JOptionPane.INFORMATION_MESSAGE);
			}
		}
	}
}
