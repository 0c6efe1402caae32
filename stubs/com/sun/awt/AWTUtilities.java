/* Stand-in for com.sun.awt.AWTUtilities (gone from Java 11 on): the same through java.awt.Window, where the window allows it. */
package com.sun.awt;

import java.awt.IllegalComponentStateException;
import java.awt.Shape;
import java.awt.Window;

public final class AWTUtilities {
    private AWTUtilities() {
    }

    /** Gives the window the shape; a decorated window, or a screen without shaped windows, keeps its own. */
    public static void setWindowShape(Window window, Shape shape) {
        // Unlike com.sun.awt.AWTUtilities, which throws UnsupportedOperationException where shaped
        // windows are not supported, this stub swallows it and leaves the window rectangular.
        try {
            window.setShape(shape);
        } catch (UnsupportedOperationException | IllegalComponentStateException e) {
            // not allowed for this window: it stays rectangular
        }
    }
}
