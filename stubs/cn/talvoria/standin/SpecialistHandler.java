/*
 * Part of the stand-in for the company's XMPP server: its consultant plug-in's ng:iq:specialist, telling the asking
 * user whether it is a consultant (specialist.<user>=<groups, comma separated> in the settings) and its groups.
 */
package cn.talvoria.standin;

import java.util.Properties;

final class SpecialistHandler {
    private SpecialistHandler() {
    }

    static QueryHandler create(Properties settings) {
        String namespace = "ng:iq:specialist";
        return new QueryHandler(namespace, (from, query, reply) -> {
            String groups = settings.getProperty("specialist." + from.getNode());
            reply.startInnerElement("result", namespace).addText(groups != null ? "successful" : "failed").endInnerElement();
            for (String group : groups != null ? groups.split(",") : new String[0]) {
                if (!group.trim().isEmpty()) {
                    reply.startInnerElement("specialistgroup", namespace).addText(group.trim()).endInnerElement();
                }
            }
        });
    }
}
