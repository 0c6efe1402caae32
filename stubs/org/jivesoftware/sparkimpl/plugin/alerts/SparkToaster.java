/*
 * Stand-in for this product's Spark toaster (Spark is not served by any registry): a small window at the bottom right
 * of the screen with a title and a component; a click on its title bar (or its 查看 label, when shown) runs the
 * custom action.
 */
package org.jivesoftware.sparkimpl.plugin.alerts;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JWindow;

public class SparkToaster {
    private Action customAction;
    private boolean viewLabel = true;
    private JWindow window;

    public void setCustomAction(Action action) {
        customAction = action;
    }

    public void setViewLable(boolean visible) {
        viewLabel = visible;
    }

    /**
     * The window stays up until its × is clicked, whereas Spark's toaster slides in and hides
     * itself once its display time is over.
     */
    public void showToaster(String title, Component component) {
        if (window == null) {
            window = new JWindow();
        }
        JPanel bar = new JPanel(new BorderLayout());
        bar.setBackground(new Color(176, 201, 242));
        bar.setBorder(BorderFactory.createEmptyBorder(3, 5, 3, 5));
        bar.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        bar.add(new JLabel(title), BorderLayout.CENTER);
        JLabel view = new JLabel("<html><u>查看</u></html>");
        view.setVisible(viewLabel);
        JLabel close = new JLabel(" × ");
        JPanel east = new JPanel(new BorderLayout());
        east.setOpaque(false);
        east.add(view, BorderLayout.WEST);
        east.add(close, BorderLayout.EAST);
        bar.add(east, BorderLayout.EAST);
        bar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (close.getBounds().contains(e.getX() - east.getX(), e.getY() - east.getY())) {
                    window.setVisible(false);
                } else if (customAction != null) {
                    customAction.actionPerformed(new ActionEvent(window, ActionEvent.ACTION_PERFORMED, "toaster"));
                }
            }
        });
        JPanel content = new JPanel(new BorderLayout());
        content.setBorder(BorderFactory.createLineBorder(Color.gray));
        content.add(bar, BorderLayout.NORTH);
        content.add(new JScrollPane(component), BorderLayout.CENTER);
        window.setContentPane(content);
        window.setSize(new Dimension(260, 180));
        Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        window.setLocation(screen.x + screen.width - window.getWidth() - 5, screen.y + screen.height - window.getHeight() - 5);
        window.setAlwaysOnTop(true);
        window.setVisible(true);
    }
}
