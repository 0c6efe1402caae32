/*
 * Holds a vote name and writes it as an IQ child payload under the voteaddress namespace. Smack
 * calls getChildElementXML at send time, so the name must be set first.
 */
package cn.talvoria.netcall.individual;

import org.jivesoftware.smack.packet.IQ;

/**
 * 个人一体化
 * 投票的名字
 */
public class VoteAddressIQ extends IQ {

    //投票的名字
    private String name;

    @Override
    public String getChildElementXML() {
        StringBuilder bui = new StringBuilder();
        bui.append("<query xmlns=\"ng:iq:voteaddress\">");
        // Without a name, the output is an empty query element in this namespace.
        if (getName() != null) {
            bui.append("<name>").append(getName()).append("</name>");
        }
        bui.append("</query>");
        return bui.toString();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
