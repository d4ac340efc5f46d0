/*
 * Stand-in for the routing engine's network (oracle.spatial.router.engine.Network), which can't be
 * had here: an address's locus is the network node nearest to its longitude and latitude, the nodes
 * read from the node table that user_sdo_network_metadata names.
 */
package oracle.spatial.router.engine;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Struct;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import oracle.jdbc.OracleDriver;
import oracle.spatial.geocoder.client.GeocoderAddress;
import oracle.spatial.geometry.JGeometry;
import oracle.spatial.network.lod.PointOnNet;

/**
 * Snaps each address to the one network node nearest its longitude and latitude by scanning the
 * whole node table, and ignores travelDirection. The routing engine's loci lie on links, given as
 * a link and a percentage along it, rather than only at nodes.
 */
public class Network {
    public static PointOnNet[][] computeLoci(ArrayList<GeocoderAddress> addresses, char travelDirection,
                                             Connection conn, String networkName) throws SQLException {
        Map<Long, JGeometry> nodes = new LinkedHashMap<>();
        try (PreparedStatement ps = conn.prepareStatement("SELECT node_table_name, node_geom_column"
            + " FROM user_sdo_network_metadata WHERE network = ?")) {
            ps.setString(1, networkName.toUpperCase());
            ResultSet rs = ps.executeQuery();
            if (!rs.next()) {
                throw new SQLException("Network " + networkName + " is not in user_sdo_network_metadata");
            }
            try (PreparedStatement nodeQuery = conn.prepareStatement("SELECT node_id, " + rs.getString(2) + " FROM "
                + rs.getString(1))) {
                ResultSet nodeRows = nodeQuery.executeQuery();
                while (nodeRows.next()) {
                    nodes.put(nodeRows.getLong(1), JGeometry.loadJS((Struct) nodeRows.getObject(2)));
                }
            }
        }
        PointOnNet[][] loci = new PointOnNet[addresses.size()][];
        for (int i = 0; i < loci.length; i++) {
            GeocoderAddress address = addresses.get(i);
            long nearest = 0;
            double best = Double.POSITIVE_INFINITY;
            for (Map.Entry<Long, JGeometry> node : nodes.entrySet()) {
                double[] p = node.getValue().getPoint();
                double distance = OracleDriver.length(JGeometry.createLinearLineString(
                    new double[] { address.getLongitude(), address.getLatitude(), p[0], p[1] }, 2, node.getValue().getSRID()));
                if (distance < best) {
                    best = distance;
                    nearest = node.getKey();
                }
            }
            loci[i] = new PointOnNet[] { new PointOnNet(nearest) };
        }
        return loci;
    }
}
