/* Stand-in for Spark's session manager (Spark is not served by any registry): who is logged in. */
package org.jivesoftware.spark;

import org.jivesoftware.smack.util.StringUtils;

public class SessionManager {
    private String username;
    private String password;
    private String jid;

    public void initializeSession(String username, String password, String jid) {
        this.username = username;
        this.password = password;
        this.jid = jid;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getJID() {
        return jid;
    }

    public String getBareAddress() {
        return StringUtils.parseBareAddress(jid);
    }
}
