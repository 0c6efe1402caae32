/* Stand-in for JNIWrapper (Windows only, not on this machine): a native BOOL result. */
package com.jniwrapper;

public class Bool extends Parameter {
    private boolean value;

    public boolean getValue() {
        return value;
    }
}
