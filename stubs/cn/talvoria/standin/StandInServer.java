/*
 * Stand-in for the company's XMPP server (Openfire with its own plug-ins): Apache Vysper on 127.0.0.1 with TLS,
 * the users of stubs/standin.properties (each one the others' contact), vcard-temp, the company's IQs on the
 * server's own domain and the integration.<domain> component.
 */
package cn.talvoria.standin;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.vysper.mina.TCPEndpoint;
import org.apache.vysper.storage.inmemory.MemoryStorageProviderRegistry;
import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.authorization.AccountManagement;
import org.apache.vysper.xmpp.modules.DefaultModule;
import org.apache.vysper.xmpp.modules.extension.xep0054_vcardtemp.VcardTempModule;
import org.apache.vysper.xmpp.modules.roster.RosterItem;
import org.apache.vysper.xmpp.modules.roster.SubscriptionType;
import org.apache.vysper.xmpp.modules.roster.persistence.RosterManager;
import org.apache.vysper.xmpp.protocol.HandlerDictionary;
import org.apache.vysper.xmpp.protocol.NamespaceHandlerDictionary;
import org.apache.vysper.xmpp.protocol.StanzaProcessor;
import org.apache.vysper.xmpp.server.XMPPServer;
import org.apache.vysper.xmpp.server.components.Component;
import org.apache.vysper.xmpp.server.components.ComponentStanzaProcessor;

public class StandInServer {
    private final Properties settings;
    private final XMPPServer server;
    private final FileStorageServer fileServer;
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

    public void start() throws Exception {
        MemoryStorageProviderRegistry registry = new MemoryStorageProviderRegistry();
        AccountManagement accounts = (AccountManagement) registry.retrieve(AccountManagement.class);
        RosterManager roster = (RosterManager) registry.retrieve(RosterManager.class);
        for (String user : getUsers()) {
            accounts.addUser(jid(user), settings.getProperty("user." + user));
            for (String contact : getUsers()) {
                if (!contact.equals(user)) {
                    roster.addContact(jid(user), new RosterItem(jid(contact), contact, SubscriptionType.BOTH, null));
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
        server.addModule(new VcardTempModule());
        server.addModule(new DomainModule(domainHandlers()));
        ComponentStanzaProcessor integration = new ComponentStanzaProcessor(server.getServerRuntimeContext());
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
        handlers.addAll(personalDisk.handlers());
        return handlers;
    }

    /** The company's IQs answered by integration.<domain>. */
    private List<QueryHandler> integrationHandlers() {
        List<QueryHandler> handlers = new ArrayList<QueryHandler>();
        return handlers;
    }

    /** A line typed on the server's console. */
    public void command(String line) throws Exception {
        if (!line.isEmpty()) {
            System.out.println("unknown command: " + line);
        }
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
