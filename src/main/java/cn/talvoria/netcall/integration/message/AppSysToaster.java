/*
 * Pop-up notification that lists pending tasks from the shared transcript AppSysMesPlugin.ct.
 * showToaster builds a panel with a gradient header and one row per history message. Each row
 * shows the parsed content with its child count, plus a link that appears on hover and logs into
 * that message's address. Clicking the toaster itself opens the application history for the same
 * transcript.
 */
package cn.talvoria.netcall.integration.message;

import cn.talvoria.netcall.integration.AppSysMesPlugin;
import cn.talvoria.netcall.integration.IntegrationManager;
import cn.talvoria.netcall.transcript.ChatTranscript;
import cn.talvoria.netcall.transcript.HistoryMessage;
import cn.talvoria.netcall.transcript.HistoryMessageManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jivesoftware.spark.component.VerticalFlowLayout;
import org.jivesoftware.spark.util.GraphicUtils;
import org.jivesoftware.sparkimpl.plugin.alerts.SparkToaster;

public class AppSysToaster extends SparkToaster{


	private AbstractAction showAppSys = new AbstractAction() {
		
		public void actionPerformed(ActionEvent e) {
			HistoryMessageManager.getInstance().showAppHistory(AppSysMesPlugin.ct);
		}
	};
	
	public AppSysToaster(){
		setCustomAction(showAppSys);
		// The built-in view label is switched off because each row supplies its own link.
		setViewLable(false);
	}

	public void showToaster(){
		ChatTranscript chatTranscript = AppSysMesPlugin.ct;
		// Reads the transcript when called, so each toaster shows the messages present at that
		// moment; an empty transcript yields a toaster with only the header.
		Iterator<HistoryMessage> mi = chatTranscript.getMessages().iterator();
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new VerticalFlowLayout(0, 0, 0, true, false));
        mainPanel.setBackground(Color.white);
        
		JPanel titlePanel = new JPanel(new BorderLayout()){
        	@Override
			public void paintComponent(Graphics g) {
        		 Color startColor = Color.white;
 	            Color endColor =  new Color(176,201,242);
                Graphics2D g2 = (Graphics2D) g;
                int w = getWidth();
                int h = getHeight();
                // Shades from white at the top-left to light blue at the bottom-right; because the
                // end point equals the panel size, one full cycle spans the diagonal.
                GradientPaint gradient =
                    new GradientPaint(0F, 0F, startColor, w, h, endColor, true);
               g2.setPaint(gradient);
               g2.fillRect(0, 0, w, h);
        	}
        };
        JLabel taskLabel = new JLabel("点击查看进入系统");
        titlePanel.add(taskLabel,BorderLayout.EAST);
        
        mainPanel.add(titlePanel);
		
		
		// Rows alternate, so the first, third and later odd rows get dark blue text while the rest
		// keep the default colour.
		boolean changeColor = true;
		while(mi.hasNext()){
			HistoryMessage hs = mi.next();
			String bodyXML = hs.getBody();
			// Declared final so the click listener can read this row's address later; each row
			// parses its own body.
			final MessageParser mp = new MessageParser(bodyXML);
			JPanel item = new JPanel(new BorderLayout());
			item.setOpaque(false);
			// For content "X" and a childcount of 3, the label reads " X(3)".
			JLabel contentLabel = new JLabel(" "+mp.getContent()+"("+mp.getChildCount()+")");
			contentLabel.setFont(new Font("Dialog", Font.PLAIN,13));
			if(changeColor){
				contentLabel.setForeground(new Color(15,79,117));
			}
			item.add(contentLabel,BorderLayout.CENTER);
			final JLabel viewLable = new JLabel("查看");
			viewLable.setFont(new Font("Dialog", Font.PLAIN,13));
			// Hidden until hover; both the row listener and the label listener toggle it.
			viewLable.setVisible(false);
			item.add(viewLable,BorderLayout.EAST);
			viewLable.addMouseListener(new MouseAdapter(){
				@Override
				public void mouseClicked(MouseEvent e){
					IntegrationManager.getWinInteraction().loginAppSys(mp.getAddress());
				}
				@Override
				public void mouseEntered(MouseEvent e) {
					viewLable.setVisible(true);
					viewLable.setCursor(GraphicUtils.HAND_CURSOR);
					viewLable.setText("<html><u>查看</u></html>");
					viewLable.setForeground(Color.blue);
					
				}
				@Override
				public void mouseExited(MouseEvent e) {
					viewLable.setVisible(false);
					viewLable.setText("查看");
					viewLable.setForeground(Color.black);
				}
			});
			// Row-level hover reveals the link whenever the pointer is anywhere on the row, not
			// only over the label.
			item.addMouseListener(new MouseAdapter(){
				@Override
				public void mouseEntered(MouseEvent e) {
					viewLable.setVisible(true);
				}
				@Override
				public void mouseExited(MouseEvent e) {
					viewLable.setVisible(false);
				}
				
			});
			mainPanel.add(item);
			changeColor = !changeColor;
		}
		// The toaster is shown under a fixed title with the panel built above.
		showToaster("待办任务",mainPanel);
		
	}
}
