/* Stand-in for JNIWrapper (Windows only, not on this machine): a native char value. */
package com.jniwrapper;

public class Char extends Parameter {
    private final char value;

    public Char(char value) {
        this.value = value;
    }
}
