/*
 * Part of the stand-in for the company's XMPP server: vcard-temp kept in memory, with the users' vCards given in the
 * settings (vcard.<user>.name = first name, vcard.<user>.cell = work cell phone). In place of Vysper 0.7's
 * VcardTempModule, which has no in-memory store and sends a stored vCard back as escaped text.
 */
package cn.talvoria.standin;

import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.vysper.xml.fragment.XMLElement;
import org.apache.vysper.xml.fragment.XMLElementBuilder;
import org.apache.vysper.xml.fragment.XMLSemanticError;
import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.modules.DefaultModule;
import org.apache.vysper.xmpp.modules.core.base.handler.DefaultIQHandler;
import org.apache.vysper.xmpp.protocol.HandlerDictionary;
import org.apache.vysper.xmpp.protocol.NamespaceHandlerDictionary;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.stanza.IQStanza;
import org.apache.vysper.xmpp.stanza.IQStanzaType;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;

public class VcardModule extends DefaultModule {
    private static final String NS = "vcard-temp";
    private final Map<Entity, XMLElement> vcards = new ConcurrentHashMap<Entity, XMLElement>();

    public VcardModule(StandInServer server, Properties settings) {
        for (String user : server.getUsers()) {
            String name = settings.getProperty("vcard." + user + ".name");
            String cell = settings.getProperty("vcard." + user + ".cell");
            XMLElementBuilder vcard = new XMLElementBuilder("vCard", NS);
            if (name != null) {
                vcard.startInnerElement("N", NS).startInnerElement("GIVEN", NS).addText(name).endInnerElement().endInnerElement();
            }
            if (cell != null) {
                vcard.startInnerElement("TEL", NS).startInnerElement("WORK", NS).endInnerElement()
                        .startInnerElement("CELL", NS).endInnerElement()
                        .startInnerElement("NUMBER", NS).addText(cell).endInnerElement().endInnerElement();
            }
            vcards.put(server.jid(user), vcard.build());
        }
    }

    @Override
    public String getName() {
        return "vcard-temp in memory";
    }

    @Override
    public String getVersion() {
        return "1.0";
    }

    @Override
    protected void addHandlerDictionaries(List<HandlerDictionary> dictionary) {
        dictionary.add(new NamespaceHandlerDictionary(NS, new DefaultIQHandler() {
            @Override
            protected boolean verifyNamespace(Stanza stanza) {
                return verifyInnerNamespace(stanza, NS);
            }

            @Override
            protected Stanza handleGet(IQStanza stanza, ServerRuntimeContext context, SessionContext session) {
                Entity from = stanza.getFrom() != null ? stanza.getFrom() : session.getInitiatingEntity();
                XMLElement vcard = vcards.get((stanza.getTo() != null ? stanza.getTo() : from).getBareJID());
                StanzaBuilder reply = StanzaBuilder.createIQStanza(stanza.getTo(), from, IQStanzaType.RESULT, stanza.getID());
                if (vcard == null) {
                    reply.startInnerElement("vCard", NS).endInnerElement();
                } else {
                    reply.addPreparedElement(vcard);
                }
                return reply.build();
            }

            @Override
            protected Stanza handleSet(IQStanza stanza, ServerRuntimeContext context, SessionContext session) {
                Entity from = stanza.getFrom() != null ? stanza.getFrom() : session.getInitiatingEntity();
                try {
                    vcards.put(from.getBareJID(), stanza.getSingleInnerElementsNamed("vCard"));
                } catch (XMLSemanticError e) {
                    return StanzaBuilder.createIQStanza(null, from, IQStanzaType.ERROR, stanza.getID()).build();
                }
                return StanzaBuilder.createIQStanza(null, from, IQStanzaType.RESULT, stanza.getID()).build();
            }
        }));
    }
}
