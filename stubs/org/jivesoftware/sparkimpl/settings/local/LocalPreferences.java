/* Stand-in for this product's Spark local preferences (Spark is not served by any registry): read from a settings file. */
package org.jivesoftware.sparkimpl.settings.local;

import java.util.Properties;

public class LocalPreferences {
    private final Properties props;

    public LocalPreferences(Properties props) {
        this.props = props;
    }

    /** Logged in on a public machine: no personal tabs. */
    public boolean isPublicLogin() {
        return Boolean.parseBoolean(props.getProperty("publicLogin", "false"));
    }

    /** The password as changed since login, if it was. */
    public String getChangepassword() {
        return props.getProperty("changepassword");
    }

    /** Unified identity authentication (UIA) single sign-on. */
    public boolean isUiaEnabled() {
        return Boolean.parseBoolean(props.getProperty("uiaEnabled", "false"));
    }
}
