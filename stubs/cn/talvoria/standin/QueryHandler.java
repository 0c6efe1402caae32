/* Part of the stand-in for the company's XMPP server: answers the get/set IQs of one query namespace. */
package cn.talvoria.standin;

import org.apache.vysper.xml.fragment.XMLElement;
import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.modules.core.base.handler.DefaultIQHandler;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.stanza.IQStanza;
import org.apache.vysper.xmpp.stanza.IQStanzaType;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;

/**
 * Answers get and set IQs of one query namespace alike: a result IQ goes to the sender, or else
 * the session's entity, and the Answer fills its query element; any exception from the Answer
 * yields a cancel error IQ instead.
 */
public class QueryHandler extends DefaultIQHandler {

    /** Writes the reply's query content (elements, attributes) for the request's query element. */
    public interface Answer {
        void answer(Entity from, XMLElement query, StanzaBuilder reply) throws Exception;
    }

    private final String namespace;
    private final Answer answer;

    public QueryHandler(String namespace, Answer answer) {
        this.namespace = namespace;
        this.answer = answer;
    }

    public String getNamespace() {
        return namespace;
    }

    @Override
    protected boolean verifyNamespace(Stanza stanza) {
        return verifyInnerNamespace(stanza, namespace);
    }

    @Override
    protected Stanza handleGet(IQStanza stanza, ServerRuntimeContext context, SessionContext session) {
        return reply(stanza, session);
    }

    @Override
    protected Stanza handleSet(IQStanza stanza, ServerRuntimeContext context, SessionContext session) {
        return reply(stanza, session);
    }

    private Stanza reply(IQStanza stanza, SessionContext session) {
        Entity from = stanza.getFrom() != null ? stanza.getFrom() : session.getInitiatingEntity();
        StanzaBuilder reply = StanzaBuilder.createIQStanza(stanza.getTo(), from, IQStanzaType.RESULT, stanza.getID());
        reply.startInnerElement("query", namespace);
        try {
            answer.answer(from, stanza.getFirstInnerElement(), reply);
        } catch (Exception e) {
            e.printStackTrace();
            return StanzaBuilder.createIQStanza(stanza.getTo(), from, IQStanzaType.ERROR, stanza.getID())
                    .startInnerElement("error").addAttribute("type", "cancel").addText(String.valueOf(e.getMessage()))
                    .endInnerElement().build();
        }
        reply.endInnerElement();
        return reply.build();
    }
}
