/* Stand-in for Spark's one-to-one chat room (Spark is not served by any registry): type a message and send it. */
package org.jivesoftware.spark.ui.rooms;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.spark.SparkManager;
import org.jivesoftware.spark.ui.ChatRoom;

public class ChatRoomImpl extends ChatRoom {
    private static final long serialVersionUID = 1L;
    private final String participantJID;
    private final JTextArea transcript = new JTextArea(12, 30);
    private final JTextField input = new JTextField();

    public ChatRoomImpl(String participantJID, String participantNickname) {
        super();
        this.participantJID = StringUtils.parseBareAddress(participantJID);
        setName(participantNickname);
        setLayout(new BorderLayout());
        transcript.setEditable(false);
        add(new JScrollPane(transcript), BorderLayout.CENTER);
        JPanel bottom = new JPanel(new BorderLayout());
        JButton send = new JButton("发送");
        bottom.add(input, BorderLayout.CENTER);
        bottom.add(send, BorderLayout.EAST);
        add(bottom, BorderLayout.SOUTH);
        ActionListener sender = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (input.getText().length() > 0) {
                    sendMessage(input.getText());
                    input.setText("");
                }
            }
        };
        input.addActionListener(sender);
        send.addActionListener(sender);
    }

    public String getParticipantJID() {
        return participantJID;
    }

    public Presence getPresence() {
        return SparkManager.getConnection().getRoster().getPresence(participantJID);
    }

    /** Sends a chat message to the participant; the message listeners see it first. */
    public void sendMessage(String text) {
        Message message = new Message(participantJID, Message.Type.chat);
        message.setBody(text);
        fireSendingMessage(message);
        SparkManager.getConnection().sendPacket(message);
        transcript.append(SparkManager.getUserManager().getNickname() + ": " + text + "\n");
    }
}
