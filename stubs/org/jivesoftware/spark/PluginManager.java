/* Stand-in for Spark's plug-in manager (Spark is not served by any registry): loads the plug-ins that plugins.xml names. */
package org.jivesoftware.spark;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.jivesoftware.spark.plugin.Plugin;
import org.jivesoftware.spark.util.log.Log;

public class PluginManager {
    private static final PluginManager instance = new PluginManager();
    private final List<Plugin> plugins = new ArrayList<Plugin>();

    public static PluginManager getInstance() {
        return instance;
    }

    /** Creates each plug-in that plugins.xml on the classpath names and calls its initialize(). */
    public void loadPlugins() throws Exception {
        InputStream in = getClass().getResourceAsStream("/plugins.xml");
        Document doc = new SAXReader().read(in);
        for (Object o : doc.getRootElement().elements("plugin")) {
            String name = ((Element) o).elementTextTrim("class");
            Plugin plugin;
            try {
                plugin = (Plugin) Class.forName(name).getDeclaredConstructor().newInstance();
            } catch (ClassNotFoundException e) {
                Log.warning("plug-in not in this build, skipped: " + name);
                continue;
            }
            plugins.add(plugin);
            plugin.initialize();
        }
    }

    public Plugin getPlugin(Class<?> type) {
        for (Plugin plugin : plugins) {
            if (type.isInstance(plugin)) {
                return plugin;
            }
        }
        return null;
    }
}
