/*
 * Part of the stand-in for the company's XMPP server: its personal disk (网络存储) answers. ng:iq:fileServer tells where
 * the file storage server is (file.host, file.port, file.appKey, file.appSecret); ng:iq:personalDisk gives the asking
 * user's space on it, made at start for each user with a quota disk.<user> (bytes; disk.fileLimit caps each file),
 * and an empty id for a user without one.
 */
package cn.talvoria.standin;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.vysper.xmpp.stanza.StanzaBuilder;

class PersonalDisk {
    private final Properties settings;
    private final FileStorageServer fileServer;
    private final Map<String, String> spaces = new ConcurrentHashMap<String, String>();

    PersonalDisk(Properties settings, FileStorageServer fileServer) {
        this.settings = settings;
        this.fileServer = fileServer;
    }

    /** Makes the space of each user with a quota, unless the file storage server holds it already. */
    void createSpaces(List<String> users) throws IOException {
        for (String user : users) {
            String quota = settings.getProperty("disk." + user);
            if (quota != null) {
                String id = fileServer.spaceOf(user);
                spaces.put(user, id != null ? id : fileServer.createSpace(user, Long.parseLong(quota),
                        Long.parseLong(settings.getProperty("disk.fileLimit", "0"))));
            }
        }
    }

    List<QueryHandler> handlers() {
        return Arrays.asList(new QueryHandler("ng:iq:fileServer", (from, query, reply) -> {
            add(reply, "ng:iq:fileServer", "ip", settings.getProperty("file.host"));
            add(reply, "ng:iq:fileServer", "port", settings.getProperty("file.port"));
            add(reply, "ng:iq:fileServer", "appKey", settings.getProperty("file.appKey"));
            add(reply, "ng:iq:fileServer", "appSecret", settings.getProperty("file.appSecret"));
        }), new QueryHandler("ng:iq:personalDisk", (from, query, reply) -> add(reply, "ng:iq:personalDisk", "spaceid",
                spaces.getOrDefault(from.getNode(), ""))));
    }

    private static void add(StanzaBuilder reply, String namespace, String name, String text) {
        reply.startInnerElement(name, namespace).addText(text).endInnerElement();
    }
}
