/*
 * Stand-in for the network analysis library's entry point (oracle.spatial.network.lod), which
 * can't be had here: connections, the configuration, the networks read through it (cached per
 * connection until a configuration is loaded) and their analysts.
 *
 * Configuration format (this stand-in's own):
 *   <networkConfigs>
 *     <network name="NAVTEQ_DC_MM">
 *       <userDataIO category="1" class="...PreTLinkUserDataIO"><tLinkBlobTableName>...</tLinkBlobTableName></userDataIO>
 *       <linkCostCalculator class="...MultimodalLinkCostCalculator"><transferPenalty>5</transferPenalty></linkCostCalculator>
 *       <partitionBlobTranslator class="...TemporalPartitionBlobTranslator12g"/>
 *     </network>
 *   </networkConfigs>
 * A plug-in that is XMLConfigurable gets its own element in init.
 */
package oracle.spatial.network.lod;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.jdbc.OracleConnection;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LODNetworkManager {
    private static final ConfigManager CONFIG = new ConfigManager();
    private static final Map<Connection, Map<String, NetworkIO>> CACHE = new IdentityHashMap<>();

    public static OracleConnection getConnection(String url, String user, String password) throws SQLException {
        return (OracleConnection) DriverManager.getConnection(url, user, password);
    }

    public static ConfigManager getConfigManager() {
        return CONFIG;
    }

    public static synchronized NetworkIO getCachedNetworkIO(Connection conn, String networkName, String fullNetworkName,
                                                            Object parameters) throws LODNetworkException {
        Map<String, NetworkIO> networks = CACHE.computeIfAbsent(conn, c -> new HashMap<>());
        NetworkIO io = networks.get(networkName);
        if (io == null) {
            io = new NetworkIO(conn, networkName, CONFIG.networks.get(networkName.toUpperCase()));
            networks.put(networkName, io);
        }
        return io;
    }

    public static NetworkAnalyst getNetworkAnalyst(NetworkIO networkIO) throws LODNetworkException {
        Element linkCost = child(CONFIG.networks.get(networkIO.getNetworkName().toUpperCase()), "linkCostCalculator");
        return new NetworkAnalyst(networkIO, linkCost == null ? null : (LinkCostCalculator) plugIn(linkCost));
    }

    /** The first child element of that name, or null. */
    static Element child(Element parent, String name) {
        NodeList children = parent == null ? null : parent.getElementsByTagName(name);
        return children == null || children.getLength() == 0 ? null : (Element) children.item(0);
    }

    /** A new instance of the element's class (through its static getPartitionBlobTranslator() where it has one), set up by init. */
    static Object plugIn(Element element) throws LODNetworkException {
        try {
            Class<?> type = Class.forName(element.getAttribute("class"));
            Object plugIn;
            try {
                plugIn = type.getMethod("getPartitionBlobTranslator").invoke(null);
            } catch (NoSuchMethodException e) {
                plugIn = type.getDeclaredConstructor().newInstance();
            }
            if (plugIn instanceof XMLConfigurable) {
                ((XMLConfigurable) plugIn).init(element);
            }
            return plugIn;
        } catch (ReflectiveOperationException e) {
            throw new LODNetworkException(e);
        }
    }

    /** Holds the configuration loaded for each network. */
    public static class ConfigManager {
        private final Map<String, Element> networks = new HashMap<>();

        public void loadConfig(InputStream in) throws LODNetworkException {
            try {
                NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                    .getDocumentElement().getElementsByTagName("network");
                synchronized (LODNetworkManager.class) {
                    for (int i = 0; i < list.getLength(); i++) {
                        Element network = (Element) list.item(i);
                        networks.put(network.getAttribute("name").toUpperCase(), network);
                    }
                    CACHE.clear();
                }
            } catch (Exception e) {
                throw new LODNetworkException(e);
            }
        }
    }
}
