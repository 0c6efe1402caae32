package cn.talvoria.smackx.consultant;

import java.util.HashMap;
import java.util.Map;

public class SpidJIDMap {
    /**
     * One map is shared by every roster in the process. A later put for the same spid overwrites
     * the earlier JID.
     */
    private static Map<String, String> mapSpidToJid = new HashMap<String, String>();

    /**
     * 记录spid和其对应的JID的映射关系
     * @param spid spid
     * @param jid 对应的JID
     */
    public static void putJID(String spid, String jid){
        mapSpidToJid.put(spid, jid);
    }

    /**
     * 通过spid获取最近记录的JID
     * @param spid spid
     * @return JID，未记录时为null
     */
    public static String getJID(String spid){
        return mapSpidToJid.get(spid);
    }
}
