/*
 * Builds a Swing settings form with two titled sections stacked vertically. The first section
 * pairs an intranet and an internet login address, each with a check box and a text field. The
 * second holds away and offline time fields in minutes. The two address check boxes are wired so
 * that a user click always leaves exactly one of them selected. Callers move values in and out
 * only as strings and booleans through the getters and setters; the panel keeps no state beyond
 * its Swing components and does no checking or saving of its own.
 */
package cn.talvoria.netcall.integration.setting;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jivesoftware.spark.component.VerticalFlowLayout;
import org.jivesoftware.spark.util.ResourceUtils;

/**
 * 集成设置界面
 * 
 */
public class SettingPanel extends JPanel {

    /**
     * The check boxes in column 0 choose which address is active, and the text fields beside them
     * hold the address text.
     */
    final JCheckBox loginURLIntranetBox = new JCheckBox();
    final JTextField loginURLIntranetField = new JTextField();
    final JCheckBox loginURLInternetBox = new JCheckBox();
    final JTextField loginURLInternetField = new JTextField();
    
    //离线发短信设置
    private JLabel awayTimeLabel = new JLabel();
    /**
     * Four columns wide; the grid constraints below also pad it with 50 pixels of extra width.
     */
    private JTextField awayTimeField = new JTextField(4);
    private JLabel offlineTimeLabel = new JLabel();
    private JTextField offlineTimeField = new JTextField(4);
    private JCheckBox isConvertSMS = new JCheckBox();
    
    /**
     * Two section containers, stacked on this panel by the VerticalFlowLayout set in the
     * constructor.
     */
    private JPanel loginSettingPanel = new JPanel();
    private JPanel configSendSMSInterval = new JPanel();

    public SettingPanel() {
        setLayout( new VerticalFlowLayout() );
        loginSettingPanel.setBorder(BorderFactory.createTitledBorder("登入设置"));
        loginSettingPanel.setLayout(new GridBagLayout());
        configSendSMSInterval.
            setBorder(BorderFactory.
                    createTitledBorder("配置离开离线转短信时间间隔"));
        configSendSMSInterval.setLayout(new GridBagLayout());
        
        ResourceUtils.resButton(loginURLIntranetBox, "内网地址");
        ResourceUtils.resButton(loginURLInternetBox, "外网地址");
        ResourceUtils.resLabel(awayTimeLabel, "离开时间 (分钟):");
        ResourceUtils.resLabel(offlineTimeLabel, "离线时间 (分钟):");
        ResourceUtils.resButton(isConvertSMS, "离线离开消息自动转短信");
        
        // Add panel
        loginSettingPanel.add(loginURLIntranetBox, new GridBagConstraints(0,
                0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        // The fields sit in column 1 with horizontal weight 1.0 and HORIZONTAL fill, so they take
        // all spare width while the check boxes in column 0 keep their preferred size.
        loginSettingPanel.add(loginURLIntranetField, new GridBagConstraints(1,
                0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        loginSettingPanel.add(loginURLInternetBox, new GridBagConstraints(0,
                1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        // Vertical weight 1.0 on this last row gives any extra height to row 1. The NORTH anchor
        // keeps both rows pinned to the top instead of centred.
        loginSettingPanel.add(loginURLInternetField, new GridBagConstraints(1,
                1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

        configSendSMSInterval.add(awayTimeLabel, new GridBagConstraints(0,
                0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        // NONE fill with weightx 1.0 lets the cell take spare width while the field keeps its
        // 4-column size plus the 50-pixel ipadx, anchored WEST next to its label.
        configSendSMSInterval.add(awayTimeField, new GridBagConstraints(1,
                0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 50, 0));
        
        configSendSMSInterval.add(offlineTimeLabel, new GridBagConstraints(0,
                1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        configSendSMSInterval.add(offlineTimeField, new GridBagConstraints(1,
                1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 50, 0));
        
        add(loginSettingPanel);
        add(configSendSMSInterval);
        // Clicking either box sets the other to the opposite state. For example, checking intranet
        // unchecks internet, and unchecking intranet checks internet again. Programmatic
        // setSelected calls fire no ActionEvent, so this pairing does not run for them.
        loginURLIntranetBox.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				if(loginURLIntranetBox.isSelected()){
					loginURLInternetBox.setSelected(false);
				}else{
					loginURLInternetBox.setSelected(true);
				}
			}
        });
        loginURLInternetBox.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				if(loginURLInternetBox.isSelected()){
					loginURLIntranetBox.setSelected(false);
				}else{
					loginURLIntranetBox.setSelected(true);
				}
			}
        	
        });
    }

	/**
	 * Returns the raw field text, which may be empty; the panel does no trimming or checking of
	 * the address.
	 */
	public String getLoginURLIntranet() {
		return loginURLIntranetField.getText();
	}

	public void setLoginURLIntranet(String loginURLIntranet) {
		this.loginURLIntranetField.setText(loginURLIntranet);
	}

	public String getLoginURLInternet() {
		return loginURLInternetField.getText();
	}

	public void setLoginURLInternet(String loginURLInternet) {
		this.loginURLInternetField.setText(loginURLInternet);
	}

	public boolean isSelectedIntranet() {
		return loginURLIntranetBox.isSelected();
	}

	/**
	 * Changes only this box; unlike a user click, it does not flip the opposite box, so callers
	 * can leave both boxes set or both clear.
	 */
	public void setSelectedIntranet(boolean selectedIntranet) {
		this.loginURLIntranetBox.setSelected(selectedIntranet);
	}

	public boolean isSelectedInternet() {
		return loginURLInternetBox.isSelected();
	}

	public void setSelectedInternet(boolean selectedInternet) {
		this.loginURLInternetBox.setSelected(selectedInternet);
	}
	
	
	/**
	 * Minutes pass through as raw text with no number parsing, so non-numeric input reaches the
	 * caller unchanged.
	 */
	public void setAwayTime(String time){
		awayTimeField.setText(time);
	}
	
	public String getAwayTime(){
		return awayTimeField.getText();
	}
	
	public void setOfflineTime(String time){
		offlineTimeField.setText(time);
	}
	
	public String getOfflineTime(){
		return offlineTimeField.getText();
	}
	
}
