/* Stand-in for this product's Spark transcript pane (Spark is not served by any registry): a text pane of transcript items. */
package org.jivesoftware.spark.ui.transcript;

import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;

public class MessageTranscriptPane extends JTextPane {
    private static final long serialVersionUID = 1L;

    /** Adds an item at the end, on a line of its own. */
    public void addTranscriptItem(MessageTranscriptItem item) {
        setEditable(true);
        setCaretPosition(getDocument().getLength());
        insertComponent(item);
        try {
            getDocument().insertString(getDocument().getLength(), "\n", null);
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
        setEditable(false);
    }
}
