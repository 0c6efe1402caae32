/* Stand-in for JNIWrapper (Windows only, not on this machine): a native uint value. */
package com.jniwrapper;

public class UInt extends Parameter {
    private final long value;

    public UInt(long value) {
        this.value = value;
    }
}
