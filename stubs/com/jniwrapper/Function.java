/* Stand-in for JNIWrapper (Windows only, not on this machine): a function of a native library. There is no Windows library here: calling one fails. */
package com.jniwrapper;

public class Function {
    private final String name;

    public Function(String name) {
        this.name = name;
    }

    public void invoke(Parameter result, Parameter... args) {
        throw new UnsupportedOperationException("no Windows library here: " + name);
    }
}
