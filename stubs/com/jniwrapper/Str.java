/* Stand-in for JNIWrapper (Windows only, not on this machine): a native string buffer. */
package com.jniwrapper;

public class Str extends Parameter {
    private final String value;

    public Str(String value) {
        this.value = value;
    }

    public Str(int maxLength) {
        this.value = "";
    }

    public String getValue() {
        return value;
    }
}
