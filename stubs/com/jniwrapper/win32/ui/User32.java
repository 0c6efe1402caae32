/* Stand-in for JNIWrapper (Windows only, not on this machine): user32.dll. */
package com.jniwrapper.win32.ui;

import com.jniwrapper.Function;

public final class User32 {
    private static final User32 instance = new User32();

    public static User32 getInstance() {
        return instance;
    }

    public Function getFunction(String name) {
        return new Function(name);
    }
}
