/* Stand-in for JNIWrapper (Windows only, not on this machine): a native int value. */
package com.jniwrapper;

public class Int extends Parameter {
    private final long value;

    public Int(int value) {
        this.value = value;
    }
}
