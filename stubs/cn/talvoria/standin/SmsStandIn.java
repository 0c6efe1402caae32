/*
 * Part of the stand-in for the company's XMPP server: the SMS side of integration.<domain>. Phone binding
 * (ng:iq:appsysbindphone; a bind or unbind takes the activation code the user sent to that phone by SMS), how long a user has been offline (ng:iq:appsysofflinedate), the names the BBS and the
 * vote are told (ng:iq:bbsaddress, ng:iq:voteaddress), and the SMS gateway: the SMS messages sent to
 * sms@integration.<domain> go to an outbox (one line per SMS: sender, receivers' phones, content), kept in memory
 * and appended to the file the settings name (sms.outbox).
 */
package cn.talvoria.standin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.vysper.xml.fragment.XMLElement;
import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.protocol.ResponseStanzaContainer;
import org.apache.vysper.xmpp.protocol.SessionStateHolder;
import org.apache.vysper.xmpp.protocol.StanzaHandler;
import org.apache.vysper.xmpp.server.DefaultServerRuntimeContext;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.server.components.ComponentStanzaProcessor;
import org.apache.vysper.xmpp.stanza.PresenceStanza;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.state.presence.LatestPresenceCache;
import org.apache.vysper.xmpp.state.presence.PresenceCachingException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class SmsStandIn {
    private final Properties settings;
    private final Properties integration;
    private final Map<String, Long> offlineSince = new ConcurrentHashMap<String, Long>();
    private final Map<String, String> names = new ConcurrentHashMap<String, String>();
    private final List<String> outbox = new CopyOnWriteArrayList<String>();

    private final StandInServer server;

    public SmsStandIn(StandInServer server, Properties settings) {
        this.server = server;
        this.settings = settings;
        this.integration = server.integrationProperties();
        for (String user : server.getUsers()) {
            offlineSince.put(user, System.currentTimeMillis());
        }
    }

    /** Notes when users go offline (the presence cache loses them) and come back, and takes the SMS messages. */
    public void start(ServerRuntimeContext context, ComponentStanzaProcessor integration) {
        final LatestPresenceCache cache = context.getPresenceCache();
        ((DefaultServerRuntimeContext) context).setPresenceCache(new LatestPresenceCache() {
            public void put(Entity entity, PresenceStanza presence) throws PresenceCachingException {
                offlineSince.remove(entity.getNode());
                cache.put(entity, presence);
            }

            public PresenceStanza get(Entity entity) throws PresenceCachingException {
                return cache.get(entity);
            }

            public PresenceStanza getForBareJID(Entity entity) throws PresenceCachingException {
                return cache.getForBareJID(entity);
            }

            public void remove(Entity entity) {
                offlineSince.put(entity.getNode(), System.currentTimeMillis());
                cache.remove(entity);
            }
        });
        integration.addHandler(new StanzaHandler() {
            public String getName() {
                return "sms";
            }

            public boolean verify(Stanza stanza) {
                return "message".equals(stanza.getName()) && stanza.getTo() != null && "sms".equals(stanza.getTo().getNode());
            }

            public boolean isSessionRequired() {
                return false;
            }

            public ResponseStanzaContainer execute(Stanza stanza, ServerRuntimeContext context,
                    boolean outbound, SessionContext session, SessionStateHolder state) {
                try {
                    send(stanza.getSingleInnerElementsNamed("body").getInnerText().getText());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    public List<QueryHandler> handlers() {
        List<QueryHandler> handlers = new ArrayList<QueryHandler>();
        handlers.add(new QueryHandler("ng:iq:appsysbindphone", (from, query, reply) -> {
            String user = from.getNode();
            String type = text(query, "bindtype");
            String phone = text(query, "bindphone");
            String result = "updatePhone".equals(type) || activated(user, phone, text(query, "activationcode")) ? "success" : "fail";
            for (String other : server.getUsers()) {
                if ("success".equals(result) && "bind".equals(type) && !other.equals(user) && phone.equals(getBoundPhone(other))) {
                    result = "binded";
                    reply.startInnerElement("reason", "ng:iq:appsysbindphone").addText(other).endInnerElement();
                }
            }
            if ("success".equals(result) && "unbind".equals(type)) {
                integration.remove("user." + user + ".sms.bindphone");
            } else if ("success".equals(result)) {
                integration.setProperty("user." + user + ".sms.bindphone", phone);
            }
            reply.startInnerElement("result", "ng:iq:appsysbindphone").addText(result).endInnerElement();
        }));
        handlers.add(new QueryHandler("ng:iq:appsysofflinedate", (from, query, reply) -> {
            Long since = offlineSince.get(text(query, "receiverjid"));
            long offline = since == null ? 0 : System.currentTimeMillis() - since;
            reply.startInnerElement("offlinedate", "ng:iq:appsysofflinedate").addText(String.valueOf(offline)).endInnerElement();
        }));
        handlers.add(new QueryHandler("ng:iq:bbsaddress", (from, query, reply) -> names.put("bbs." + from.getNode(), text(query, "name"))));
        handlers.add(new QueryHandler("ng:iq:voteaddress", (from, query, reply) -> {
            names.put("vote." + from.getNode(), text(query, "name"));
            reply.startInnerElement("voteflag", "ng:iq:voteaddress").addText("true").endInnerElement();
        }));
        return handlers;
    }

    /** Whether the user sent the activation code to the phone by SMS. */
    private boolean activated(String user, String phone, String code) {
        for (String line : outbox) {
            String[] sms = line.split("\t", 3);
            if (!code.isEmpty() && sms[0].equals(user) && Arrays.asList(sms[1].split(",")).contains(phone) && sms[2].contains(code)) {
                return true;
            }
        }
        return false;
    }

    /** The phone bound to the user (kept in the integration settings, user.<name>.sms.bindphone), or null. */
    public String getBoundPhone(String user) {
        return integration.getProperty("user." + user + ".sms.bindphone");
    }

    /** The name the BBS ("bbs") or the vote ("vote") was last told for the user. */
    public String getName(String service, String user) {
        return names.get(service + "." + user);
    }

    /** The SMS sent so far: "sender<TAB>phone,phone<TAB>content". */
    public List<String> getOutbox() {
        return outbox;
    }

    /** Takes one SMS: the message body holds the SMS as escaped XML. */
    private void send(String body) throws Exception {
        Element sms = DocumentHelper.parseText(body.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&")).getRootElement();
        StringBuilder phoneList = new StringBuilder();
        for (Object receiver : sms.element("receivers").elements()) {
            phoneList.append(phoneList.length() > 0 ? "," : "").append(((Element) receiver).elementText("phone"));
        }
        String line = sms.element("sender").elementText("jid") + "\t" + phoneList + "\t" + sms.elementText("content").replace('\n', ' ');
        outbox.add(line);
        if (settings.getProperty("sms.outbox") != null) {
            File file = new File(settings.getProperty("sms.outbox"));
            try (Writer out = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8")) {
                out.write(line + System.lineSeparator());
            }
        }
    }

    private static String text(XMLElement query, String name) {
        List<XMLElement> elements = query.getInnerElementsNamed(name);
        return elements.isEmpty() || elements.get(0).getInnerText() == null ? "" : elements.get(0).getInnerText().getText();
    }
}
