/* Stand-in for JNIWrapper (Windows only, not on this machine): a window handle. There are no Windows windows here, so no window is ever found (thread id 0). */
package com.jniwrapper.win32.ui;

import java.io.IOException;

import com.jniwrapper.Parameter;

public class Wnd extends Parameter {
    private final long threadId;

    private Wnd(long threadId) {
        this.threadId = threadId;
    }

    public static Wnd findWindowByName(String name) throws IOException {
        return new Wnd(0);
    }

    public long getThreadId() {
        return threadId;
    }
}
