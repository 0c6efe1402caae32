/* Stand-in for Spark's chat frame (Spark is not served by any registry): the window the chat rooms sit in. */
package org.jivesoftware.spark.ui;

import javax.swing.JFrame;

public class ChatFrame extends JFrame {
    private static final long serialVersionUID = 1L;

    public ChatFrame() {
        super("会话");
        setSize(500, 400);
    }
}
