/* Stand-in for Spark's RolloverButton (Spark is not served by any registry): a flat button that shows its border under the mouse. */
package org.jivesoftware.spark.component;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JButton;

public class RolloverButton extends JButton {
    private static final long serialVersionUID = 1L;

    public RolloverButton(String text) {
        super(text);
        decorate();
    }

    public RolloverButton(Icon icon) {
        super(icon);
        decorate();
    }

    private void decorate() {
        setBorderPainted(false);
        setContentAreaFilled(false);
        setFocusPainted(false);
        addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent e) {
                setBorderPainted(isEnabled());
            }

            public void mouseExited(MouseEvent e) {
                setBorderPainted(false);
            }
        });
    }
}
