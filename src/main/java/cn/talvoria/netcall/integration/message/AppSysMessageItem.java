/*
 * Transcript entry for an application-system message that shows title, content and send time
 * through the base item.
 */
package cn.talvoria.netcall.integration.message;

import cn.talvoria.netcall.integration.IntegrationManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.jivesoftware.spark.ui.transcript.MessageTranscriptItem;

public class AppSysMessageItem extends MessageTranscriptItem{
	private String content;
	private MessageParser mp;
	private AbstractAction openAction ;
	private String body;
	public AppSysMessageItem(String title,String body, String sendTime, String content) {
        super(title,content,sendTime);
        // The parser is kept in a field because the action reads its address only when it fires,
        // and then asks the window interaction to log into it.
        mp = new MessageParser(body);
        content = mp.getContent();

		openAction = new AbstractAction() {

			public void actionPerformed(ActionEvent e) {
				IntegrationManager.getWinInteraction().loginAppSys(mp.getAddress());
			}
		};
	    	this.setCustomAction(openAction);
	}

}
