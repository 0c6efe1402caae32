/*
 * Stand-in for Spark's VerticalFlowLayout (Spark is not served by any registry): lays the components out in one
 * column from the top (align 0), middle (1) or bottom (2), hfill stretching them to the width, vfill giving the
 * last one the height left.
 */
package org.jivesoftware.spark.component;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public class VerticalFlowLayout implements LayoutManager {
    private final int align, hgap, vgap;
    private final boolean hfill, vfill;

    public VerticalFlowLayout() {
        this(0, 5, 5, true, false);
    }

    public VerticalFlowLayout(int align, int hgap, int vgap, boolean hfill, boolean vfill) {
        this.align = align;
        this.hgap = hgap;
        this.vgap = vgap;
        this.hfill = hfill;
        this.vfill = vfill;
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    public Dimension preferredLayoutSize(Container target) {
        return size(target, true);
    }

    public Dimension minimumLayoutSize(Container target) {
        return size(target, false);
    }

    private Dimension size(Container target, boolean preferred) {
        Insets in = target.getInsets();
        int w = 0, h = 0;
        for (Component c : target.getComponents()) {
            if (c.isVisible()) {
                Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
                w = Math.max(w, d.width);
                h += d.height + vgap;
            }
        }
        return new Dimension(w + in.left + in.right + 2 * hgap, h + vgap + in.top + in.bottom);
    }

    public void layoutContainer(Container target) {
        Insets in = target.getInsets();
        int width = target.getWidth() - in.left - in.right - 2 * hgap;
        int height = target.getHeight() - in.top - in.bottom;
        int used = preferredLayoutSize(target).height - in.top - in.bottom;
        int y = in.top + vgap + (align == 1 ? (height - used) / 2 : align == 2 ? height - used : 0);
        Component last = null;
        for (Component c : target.getComponents()) {
            if (c.isVisible()) {
                last = c;
            }
        }
        for (Component c : target.getComponents()) {
            if (!c.isVisible()) {
                continue;
            }
            Dimension d = c.getPreferredSize();
            int w = hfill ? width : Math.min(d.width, width);
            int h = vfill && c == last ? Math.max(d.height, in.top + height - y - vgap) : d.height;
            c.setBounds(in.left + hgap, Math.max(y, in.top), w, h);
            y += h + vgap;
        }
    }
}
