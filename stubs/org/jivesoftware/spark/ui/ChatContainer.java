/* Stand-in for Spark's chat container (Spark is not served by any registry): the rooms' tabs in the chat frame. */
package org.jivesoftware.spark.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

public class ChatContainer extends JTabbedPane {
    private static final long serialVersionUID = 1L;
    private ChatFrame chatFrame;

    public void addChatRoom(ChatRoom room) {
        addTab(room.getName(), room);
        setSelectedComponent(room);
        getChatFrame().setVisible(true);
    }

    /** The window of the rooms; closing it closes them. */
    public synchronized ChatFrame getChatFrame() {
        if (chatFrame == null) {
            chatFrame = new ChatFrame();
            chatFrame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
            chatFrame.getContentPane().add(this);
            chatFrame.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    while (getTabCount() > 0) {
                        ((ChatRoom) getComponentAt(0)).closeChatRoom();
                    }
                }
            });
        }
        return chatFrame;
    }
}
