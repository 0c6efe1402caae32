/* Stand-in for JNIWrapper (Windows only, not on this machine): a value passed to or from a native function. */
package com.jniwrapper;

public abstract class Parameter {
}
