/* Stand-in for JNIWrapper (Windows only, not on this machine): a Win32 function name. */
package com.jniwrapper.win32;

public class FunctionName {
    private final String name;

    public FunctionName(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
