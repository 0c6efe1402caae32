/*
 * Stand-in for the company's XMPP server (Openfire with its own plug-ins): Apache Vysper on 127.0.0.1 with TLS,
 * the users of stubs/standin.properties (each one the others' contact, by the vCard's name), vcard-temp, the
 * company's IQs on the server's own domain and the integration.<domain> component.
 */
package cn.talvoria.standin;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Executors;

import org.apache.vysper.mina.TCPEndpoint;
import org.apache.vysper.storage.inmemory.MemoryStorageProviderRegistry;
import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.authorization.AccountManagement;
import org.apache.vysper.xmpp.delivery.StanzaRelayBroker;
import org.apache.vysper.xmpp.delivery.failure.IgnoreFailureStrategy;
import org.apache.vysper.xmpp.delivery.inbound.DeliveringInternalInboundStanzaRelay;
import org.apache.vysper.xmpp.modules.DefaultModule;
import org.apache.vysper.xmpp.modules.roster.RosterItem;
import org.apache.vysper.xmpp.modules.roster.SubscriptionType;
import org.apache.vysper.xmpp.modules.roster.persistence.RosterManager;
import org.apache.vysper.xmpp.protocol.HandlerDictionary;
import org.apache.vysper.xmpp.protocol.NamespaceHandlerDictionary;
import org.apache.vysper.xmpp.protocol.StanzaProcessor;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.XMPPServer;
import org.apache.vysper.xmpp.server.components.Component;
import org.apache.vysper.xmpp.server.components.ComponentStanzaProcessor;
import org.apache.vysper.xmpp.stanza.MessageStanzaType;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;

/**
 * Runs an XMPP server on Apache Vysper from a properties file (the netcall.settings system
 * property, else stubs/standin.properties). start first loads the integration settings, then adds
 * each user.<name> as an account whose password is that value, with every other user as a both-way
 * contact named by vcard.<contact>.name. It then opens the TLS endpoint, swaps in a single-thread
 * inbound relay, and registers the domain modules and the integration component. Last, it starts
 * the file storage server and makes the disk spaces. getSms is null until start has run. main
 * feeds console lines to command, whose only command, task, relays an APP_TASK_MES message from
 * integration.<domain> to one user.
 */
public class StandInServer {
    private final Properties settings;
    private final XMPPServer server;
    private final FileStorageServer fileServer;
    private final Properties integration = new Properties();
    private SmsStandIn sms;
    private final PersonalDisk personalDisk;

    public StandInServer(Properties settings) {
        this.settings = settings;
        this.server = new XMPPServer(settings.getProperty("xmpp.domain"));
        this.fileServer = new FileStorageServer(settings);
        this.personalDisk = new PersonalDisk(settings, fileServer);
    }

    public static void main(String[] args) throws Exception {
        StandInServer standIn = new StandInServer(loadSettings());
        standIn.start();
        System.out.println("stand-in server on " + standIn.settings.getProperty("xmpp.host") + ":"
                + standIn.settings.getProperty("xmpp.port") + ", domain " + standIn.getDomain());
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = console.readLine()) != null;) {
            standIn.command(line.trim());
        }
        Thread.currentThread().join();
    }

    public static Properties loadSettings() throws Exception {
        Properties settings = new Properties();
        try (InputStream in = new FileInputStream(System.getProperty("netcall.settings", "stubs/standin.properties"))) {
            settings.load(new InputStreamReader(in, "UTF-8"));
        }
        return settings;
    }

    public String getDomain() {
        return settings.getProperty("xmpp.domain");
    }

    public List<String> getUsers() {
        List<String> users = new ArrayList<String>();
        for (String key : settings.stringPropertyNames()) {
            if (key.startsWith("user.")) {
                users.add(key.substring("user.".length()));
            }
        }
        return users;
    }

    public Entity jid(String user) {
        return EntityImpl.parseUnchecked(user + "@" + getDomain());
    }

    /** The integration server's settings (the file settings' integration.properties names), as they are now. */
    public Properties integrationProperties() {
        return integration;
    }

    public void start() throws Exception {
        try (InputStream in = new FileInputStream(settings.getProperty("integration.properties"))) {
            integration.load(new InputStreamReader(in, "UTF-8"));
        }
        MemoryStorageProviderRegistry registry = new MemoryStorageProviderRegistry();
        sms = new SmsStandIn(this, settings);
        AccountManagement accounts = (AccountManagement) registry.retrieve(AccountManagement.class);
        RosterManager roster = (RosterManager) registry.retrieve(RosterManager.class);
        for (String user : getUsers()) {
            accounts.addUser(jid(user), settings.getProperty("user." + user));
            for (String contact : getUsers()) {
                if (!contact.equals(user)) {
                    String name = settings.getProperty("vcard." + contact + ".name", contact);
                    roster.addContact(jid(user), new RosterItem(jid(contact), name, SubscriptionType.BOTH, null));
                }
            }
        }
        TCPEndpoint endpoint = new TCPEndpoint();
        endpoint.setPort(Integer.parseInt(settings.getProperty("xmpp.port")));
        server.addEndpoint(endpoint);
        server.setStorageProviderRegistry(registry);
        try (InputStream keystore = new FileInputStream(settings.getProperty("keystore"))) {
            server.setTLSCertificateInfo(keystore, settings.getProperty("keystore.password"));
            server.start();
        }
        // Vysper delivers on a pool of threads, so a contact's "available" could overtake its "unavailable": one thread keeps the order
        ServerRuntimeContext context = server.getServerRuntimeContext();
        DeliveringInternalInboundStanzaRelay ordered = new DeliveringInternalInboundStanzaRelay(context.getServerEnitity(),
                context.getResourceRegistry(), registry) {
            {
                executor = Executors.newSingleThreadExecutor();
            }
        };
        ordered.setServerRuntimeContext(context);
        ((StanzaRelayBroker) context.getStanzaRelay()).setInternalRelay(ordered);
        server.addModule(new VcardModule(this, settings));
        server.addModule(new DomainModule(domainHandlers()));
        ComponentStanzaProcessor integration = new ComponentStanzaProcessor(server.getServerRuntimeContext());
        sms.start(server.getServerRuntimeContext(), integration);
        for (QueryHandler handler : integrationHandlers()) {
            integration.addHandler(handler);
        }
        server.getServerRuntimeContext().registerComponent(new Component() {
            public String getSubdomain() {
                return "integration";
            }

            public StanzaProcessor getStanzaProcessor() {
                return integration;
            }
        });
        fileServer.start();
        personalDisk.createSpaces(getUsers());
    }

    /** The company's IQs answered on the server's own domain. */
    private List<QueryHandler> domainHandlers() {
        List<QueryHandler> handlers = new ArrayList<QueryHandler>();
        handlers.add(SpecialistHandler.create(settings));
        handlers.addAll(personalDisk.handlers());
        return handlers;
    }

    /** The company's IQs answered by integration.<domain>. */
    private List<QueryHandler> integrationHandlers() {
        List<QueryHandler> handlers = new ArrayList<QueryHandler>();
        // the integration settings; per-user ones (user.<name>.x) go to that user as integration.x
        handlers.add(new QueryHandler("ng:iq:appsysproperties", (from, query, reply) -> {
            String prefix = "user." + from.getNode() + ".";
            for (String key : integration.stringPropertyNames()) {
                String name = key.startsWith(prefix) ? "integration." + key.substring(prefix.length()) : key;
                if (!name.startsWith("user.")) {
                    reply.startInnerElement("property", "ng:iq:appsysproperties").addAttribute("name", name)
                            .addText(integration.getProperty(key)).endInnerElement();
                }
            }
        }));
        handlers.addAll(sms.handlers());
        return handlers;
    }

    /** A line typed on the server's console. */
    public void command(String line) throws Exception {
        String[] words = line.split("\\s+");
        if (words[0].equals("task") && words.length == 5) {
            // task <user> <content> <address> <childcount>: a task message (AppSysMes APP_TASK_MES) to the user
            String body = "<content>" + words[2] + "</content><address>" + words[3] + "</address><childcount>"
                    + words[4] + "</childcount>";
            server.getServerRuntimeContext().getStanzaRelay().relay(jid(words[1]),
                    StanzaBuilder.createMessageStanza(EntityImpl.parseUnchecked("integration." + getDomain()), jid(words[1]),
                            MessageStanzaType.NORMAL, null, body).startInnerElement("appsysmes", "ng:x:appsysmes")
                            .startInnerElement("type", "ng:x:appsysmes").addText("APP_TASK_MES").endInnerElement()
                            .endInnerElement().build(), IgnoreFailureStrategy.IGNORE_FAILURE_STRATEGY);
        } else if (!line.isEmpty()) {
            System.out.println("unknown command: " + line);
        }
    }

    public SmsStandIn getSms() {
        return sms;
    }

    public void stop() {
        server.stop();
        fileServer.stop();
    }

    private static class DomainModule extends DefaultModule {
        private final List<QueryHandler> handlers;

        DomainModule(List<QueryHandler> handlers) {
            this.handlers = handlers;
        }

        @Override
        public String getName() {
            return "netcall";
        }

        @Override
        public String getVersion() {
            return "1.0";
        }

        @Override
        protected void addHandlerDictionaries(List<HandlerDictionary> dictionary) {
            for (QueryHandler handler : handlers) {
                dictionary.add(new NamespaceHandlerDictionary(handler.getNamespace(), handler));
            }
        }
    }
}
