/* Stand-in for JNIWrapper (Windows only, not on this machine): a pointer to a native value. */
package com.jniwrapper;

public class Pointer extends Parameter {
    private final Parameter referent;

    public Pointer(Parameter referent) {
        this.referent = referent;
    }
}
