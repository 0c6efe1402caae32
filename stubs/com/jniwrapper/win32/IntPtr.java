/* Stand-in for JNIWrapper (Windows only, not on this machine): a pointer-sized native integer. */
package com.jniwrapper.win32;

import com.jniwrapper.Parameter;

public class IntPtr extends Parameter {
    private long value;

    public long getValue() {
        return value;
    }
}
