/*
 * Stand-in for the network analysis library's network reader (oracle.spatial.network.lod), which
 * can't be had here. A network is read whole, through user_sdo_network_metadata: its partitions come
 * from its partition blob table through the configured translator, or else from its partition and
 * link tables (cost from the link cost column; category 0 user data are the node and link columns
 * that user_sdo_network_user_data lists for it, in listed order). Then each configured user data
 * reader reads every partition. Links and nodes are kept by id, a boundary link as the partition of
 * its start node holds it. Link geometries are read from the link table when a path asks for them.
 */
package oracle.spatial.network.lod;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Struct;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.spatial.geometry.JGeometry;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the whole network into memory when it is built and answers later node and link reads from
 * those maps, unlike the library's reader, which loads partitions on demand. Link geometries are
 * the one thing it queries again later, once per link each time a path is read.
 */
public class NetworkIO {
    private final Connection conn;
    private final String networkName;
    private String linkTable;
    private String linkGeometryColumn;
    private final Map<Long, LogicalNetNode> nodes = new HashMap<>();
    private final Map<Long, LogicalNetLink> links = new HashMap<>();
    private final Map<Long, List<LogicalNetLink>> outgoing = new HashMap<>();
    private final Map<Long, List<LogicalNetLink>> incoming = new HashMap<>();

    NetworkIO(Connection conn, String networkName, Element config) throws LODNetworkException {
        this.conn = conn;
        this.networkName = networkName;
        try {
            String nodeTable, costColumn, partitionTable, blobTable;
            try (PreparedStatement ps = conn.prepareStatement("SELECT node_table_name, link_table_name, link_geom_column,"
                + " link_cost_column, partition_table_name, partition_blob_table_name FROM user_sdo_network_metadata"
                + " WHERE network = ?")) {
                ps.setString(1, networkName.toUpperCase());
                ResultSet rs = ps.executeQuery();
                if (!rs.next()) {
                    throw new LODNetworkException("Network " + networkName + " is not in user_sdo_network_metadata");
                }
                nodeTable = rs.getString(1);
                linkTable = rs.getString(2);
                linkGeometryColumn = rs.getString(3);
                costColumn = rs.getString(4);
                partitionTable = rs.getString(5);
                blobTable = rs.getString(6);
            }
            Element translator = LODNetworkManager.child(config, "partitionBlobTranslator");
            Collection<LogicalPartition> partitions = translator == null
                ? partitionsFromTables(nodeTable, costColumn, partitionTable)
                : partitionsFromBlobs((PartitionBlobTranslator) LODNetworkManager.plugIn(translator), blobTable);
            NodeList readers = config == null ? null : config.getElementsByTagName("userDataIO");
            for (int i = 0; readers != null && i < readers.getLength(); i++) {
                Element element = (Element) readers.item(i);
                LODUserDataIOSDO reader = (LODUserDataIOSDO) LODNetworkManager.plugIn(element);
                reader.setConnection(conn);
                reader.setCategoryId(Integer.parseInt(element.getAttribute("category")));
                for (LogicalPartition partition : partitions) {
                    ((LODUserDataIO) reader).readUserData(partition);
                }
            }
            for (LogicalPartition partition : partitions) {
                for (LogicalNetLink link : partition.getLinks()) {
                    if (link.getStartNode().getPartitionId() == partition.getPartitionId()) {
                        links.put(link.getId(), link);
                        outgoing.computeIfAbsent(link.getStartNode().getId(), id -> new ArrayList<>()).add(link);
                        incoming.computeIfAbsent(link.getEndNode().getId(), id -> new ArrayList<>()).add(link);
                    }
                    for (LogicalNetNode node : new LogicalNetNode[] { link.getStartNode(), link.getEndNode() }) {
                        if (node.getPartitionId() == partition.getPartitionId()) {
                            nodes.put(node.getId(), node);
                        }
                    }
                }
            }
        } catch (LODNetworkException e) {
            throw e;
        } catch (Exception e) {
            throw new LODNetworkException(e);
        }
    }

    private Collection<LogicalPartition> partitionsFromTables(String nodeTable, String costColumn, String partitionTable)
        throws SQLException {
        Map<Integer, LogicalPartition> partitions = new TreeMap<>();
        Map<Long, LogicalNetNode> byId = new HashMap<>();
        Map<Long, Object[]> nodeData = categoryZero("NODE", nodeTable, "node_id");
        try (PreparedStatement ps = conn.prepareStatement("SELECT node_id, partition_id FROM " + partitionTable)) {
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                long id = rs.getLong(1);
                int pid = rs.getInt(2);
                LogicalNetNode node = new LogicalNetNodeImpl(id, pid, 1, 0, true, 1, 0, 0, userData(nodeData.get(id)));
                byId.put(id, node);
                partitions.computeIfAbsent(pid, p -> new LogicalPartitionImpl(networkName, p, 1)).addNode(node, pid);
            }
        }
        Map<Long, Object[]> linkData = categoryZero("LINK", linkTable, "link_id");
        try (PreparedStatement ps = conn.prepareStatement("SELECT link_id, start_node_id, end_node_id, " + costColumn
            + " FROM " + linkTable)) {
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                LogicalNetNode start = byId.get(rs.getLong(2)), end = byId.get(rs.getLong(3));
                LogicalNetLink link = new LogicalNetLinkImpl(rs.getLong(1), 1, start, end, rs.getDouble(4), true, false,
                    userData(linkData.get(rs.getLong(1))));
                for (LogicalNetNode node : new LogicalNetNode[] { start, end }) {
                    LogicalPartition partition = partitions.get(node.getPartitionId());
                    partition.addNode(start, start.getPartitionId());
                    partition.addNode(end, end.getPartitionId());
                    partition.addLink(link);
                }
            }
        }
        return partitions.values();
    }

    private Collection<LogicalPartition> partitionsFromBlobs(PartitionBlobTranslator translator, String blobTable)
        throws Exception {
        List<LogicalPartition> partitions = new ArrayList<>();
        List<Integer> ids = new ArrayList<>();
        try (PreparedStatement ps = conn.prepareStatement("SELECT DISTINCT partition_id FROM " + blobTable
            + " ORDER BY partition_id")) {
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                ids.add(rs.getInt(1));
            }
        }
        for (int id : ids) {
            try (PreparedStatement ps = conn.prepareStatement("SELECT blob FROM " + blobTable + " WHERE partition_id = ?")) {
                ps.setInt(1, id);
                ResultSet rs = ps.executeQuery();
                rs.next();
                partitions.add(translator.blobToPartition(networkName, id, 1, rs.getBlob(1).getBinaryStream(), true));
            }
        }
        return partitions;
    }

    /** The values of the columns that user_sdo_network_user_data lists for this network's nodes or links, by id. */
    private Map<Long, Object[]> categoryZero(String tableType, String table, String idColumn) throws SQLException {
        List<String> columns = new ArrayList<>();
        try (PreparedStatement ps = conn.prepareStatement("SELECT data_name FROM user_sdo_network_user_data"
            + " WHERE network = ? AND table_type = ? ORDER BY _ROWID_")) {
            ps.setString(1, networkName.toUpperCase());
            ps.setString(2, tableType);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                columns.add(rs.getString(1));
            }
        }
        Map<Long, Object[]> data = new HashMap<>();
        if (columns.isEmpty()) {
            return data;
        }
        try (PreparedStatement ps = conn.prepareStatement("SELECT " + idColumn + ", " + String.join(", ", columns)
            + " FROM " + table)) {
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                Object[] values = new Object[columns.size()];
                for (int i = 0; i < values.length; i++) {
                    Object value = rs.getObject(i + 2);
                    values[i] = value instanceof Number ? (Object) ((Number) value).doubleValue() : value;
                }
                data.put(rs.getLong(1), values);
            }
        }
        return data;
    }

    private static CategorizedUserData userData(Object[] values) {
        Object[] data = values == null ? new Object[0] : values;
        return new CategorizedUserDataImpl(new UserData[] { new UserData() {
            public Object get(int index) {
                return index < data.length ? data[index] : null;
            }

            public void set(int index, Object value) {
                data[index] = value;
            }

            public int getNumberOfUserData() {
                return data.length;
            }
        } });
    }

    public Connection getConnection() {
        return conn;
    }

    public String getNetworkName() {
        return networkName;
    }

    LogicalNetNode node(long id) {
        return nodes.get(id);
    }

    /** The links that leave (or, incoming, reach) the node. */
    List<LogicalNetLink> links(long nodeId, boolean incomingLinks) {
        return (incomingLinks ? incoming : outgoing).getOrDefault(nodeId, List.of());
    }

    public LogicalLink[] readLogicalLinks(long[] linkIds, boolean readUserData) {
        LogicalLink[] result = new LogicalLink[linkIds.length];
        for (int i = 0; i < linkIds.length; i++) {
            result[i] = links.get(linkIds[i]);
        }
        return result;
    }

    public LogicalNode[] readLogicalNodes(long[] nodeIds, boolean readUserData) {
        LogicalNode[] result = new LogicalNode[nodeIds.length];
        for (int i = 0; i < nodeIds.length; i++) {
            result[i] = nodes.get(nodeIds[i]);
        }
        return result;
    }

    /** Each path's end nodes, its geometry joined from its links' geometries, and its cost as costs[0]. */
    public SpatialPath[] readSpatialPaths(LogicalPath[] paths) throws LODNetworkException {
        SpatialPath[] result = new SpatialPath[paths.length];
        for (int i = 0; i < paths.length; i++) {
            if (paths[i] != null) {
                long[] nodeIds = paths[i].getNodeIds();
                JGeometry[] parts = linkGeometries(paths[i].getLinkIds());
                JGeometry geometry = parts.length == 0 ? null : parts[0];
                for (int j = 1; j < parts.length; j++) {
                    geometry = join(geometry, parts[j]);
                }
                result[i] = new SpatialPath(nodeIds[0], nodeIds[nodeIds.length - 1], geometry,
                    new double[] { paths[i].getCost() });
            }
        }
        return result;
    }

    /** Each path's links with their user data, and the geometry of each link. */
    public LogicalHeavyPath[] readLogicalHeavyPaths(LogicalPath[] paths, int[] categories) throws LODNetworkException {
        LogicalHeavyPath[] result = new LogicalHeavyPath[paths.length];
        for (int i = 0; i < paths.length; i++) {
            if (paths[i] != null) {
                result[i] = new LogicalHeavyPath(readLogicalLinks(paths[i].getLinkIds(), true),
                    linkGeometries(paths[i].getLinkIds()));
            }
        }
        return result;
    }

    private JGeometry[] linkGeometries(long[] linkIds) throws LODNetworkException {
        JGeometry[] geometries = new JGeometry[linkIds.length];
        try (PreparedStatement ps = conn.prepareStatement("SELECT " + linkGeometryColumn + " FROM " + linkTable
            + " WHERE link_id = ?")) {
            for (int i = 0; i < linkIds.length; i++) {
                ps.setLong(1, linkIds[i]);
                ResultSet rs = ps.executeQuery();
                if (!rs.next()) {
                    throw new LODNetworkException("Link " + linkIds[i] + " is not in " + linkTable);
                }
                geometries[i] = JGeometry.loadJS((Struct) rs.getObject(1));
            }
        } catch (SQLException e) {
            throw new LODNetworkException(e);
        }
        return geometries;
    }

    /** The second line appended to the first, their shared point kept once. */
    private static JGeometry join(JGeometry first, JGeometry second) {
        int dim = first.getDimensions();
        double[] a = first.getOrdinatesArray(), b = second.getOrdinatesArray();
        int skip = Arrays.equals(a, a.length - dim, a.length, b, 0, dim) ? dim : 0;
        double[] joined = Arrays.copyOf(a, a.length + b.length - skip);
        System.arraycopy(b, skip, joined, a.length, b.length - skip);
        return JGeometry.createLinearLineString(joined, dim, first.getSRID());
    }
}
