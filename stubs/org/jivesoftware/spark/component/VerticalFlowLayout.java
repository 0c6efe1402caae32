/* Stand-in for Spark's vertical flow layout (Spark is not served by any registry): components top to bottom. */
package org.jivesoftware.spark.component;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public class VerticalFlowLayout implements LayoutManager {
    private final int hgap;
    private final int vgap;
    private final boolean hfill;
    private final boolean vfill;

    public VerticalFlowLayout() {
        this(0, 5, 5, true, false);
    }

    /** align is TOP (0); hfill: full width; vfill: the last component takes the height left. */
    public VerticalFlowLayout(int align, int hgap, int vgap, boolean hfill, boolean vfill) {
        this.hgap = hgap;
        this.vgap = vgap;
        this.hfill = hfill;
        this.vfill = vfill;
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    public Dimension preferredLayoutSize(Container parent) {
        Insets in = parent.getInsets();
        int w = 0;
        int h = 0;
        for (Component c : parent.getComponents()) {
            if (c.isVisible()) {
                Dimension d = c.getPreferredSize();
                w = Math.max(w, d.width);
                h += d.height + vgap;
            }
        }
        return new Dimension(w + 2 * hgap + in.left + in.right, h + vgap + in.top + in.bottom);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    public void layoutContainer(Container parent) {
        Insets in = parent.getInsets();
        int width = parent.getWidth() - in.left - in.right - 2 * hgap;
        int y = in.top + vgap;
        Component[] cs = parent.getComponents();
        for (int i = 0; i < cs.length; i++) {
            if (!cs[i].isVisible()) {
                continue;
            }
            Dimension d = cs[i].getPreferredSize();
            int h = (vfill && i == cs.length - 1) ? Math.max(d.height, parent.getHeight() - in.bottom - vgap - y) : d.height;
            cs[i].setBounds(in.left + hgap, y, hfill ? width : Math.min(d.width, width), h);
            y += h + vgap;
        }
    }
}
