/*
 * Loads a traffic configuration file, opens NAVTEQ_SF through a cached network IO, reads the
 * single link named on the command line with its categorized user data, and prints its cost and
 * the first value of three user-data categories: the partition blob's default category, the
 * temporal speed map and the time zone.
 */
package examples;

import java.io.FileInputStream;
import java.sql.Connection;

import oracle.spatial.network.apps.traffic.TemporalPartitionBlobTranslator;
import oracle.spatial.network.apps.traffic.TemporalUserDataIO;
import oracle.spatial.network.apps.traffic.TrafficTimezoneUserDataIO;
import oracle.spatial.network.lod.CategorizedUserData;
import oracle.spatial.network.lod.LODNetworkManager;
import oracle.spatial.network.lod.LogicalLink;
import oracle.spatial.network.lod.NetworkIO;
import oracle.spatial.network.lod.UserData;

/**
 * The traffic plug-ins in the network analysis, doing the host's part: reads NAVTEQ_SF with the configuration in
 * examples/traffic.xml (partitions through TemporalPartitionBlobTranslator12g, speed maps through
 * TemporalUserDataIO, time zones through TrafficTimezoneUserDataIO) and prints one link's data.
 * Argument: the link id.
 */
public class TrafficNetwork {
    public static void main(String[] args) throws Exception {
        // The configuration is loaded before any connection or network IO exists, so the IO made
        // below is created under it.
        LODNetworkManager.getConfigManager().loadConfig(new FileInputStream("examples/traffic.xml"));
        Connection conn = LODNetworkManager.getConnection("jdbc:oracle:thin:@localhost:1521:orcl", "navteq_sf", "navteq_sf");
        NetworkIO io = LODNetworkManager.getCachedNetworkIO(conn, "NAVTEQ_SF", "NAVTEQ_SF", null);
        // A one-element id array goes in, so [0] is the sole link read.
        LogicalLink link = io.readLogicalLinks(new long[] { Long.parseLong(args[0]) }, true)[0];
        CategorizedUserData data = link.getCategorizedUserData();
        System.out.println("Link " + link.getId() + ", length " + link.getCost());
        System.out.println("Cost series from the partition blob: "
            + value(data, TemporalPartitionBlobTranslator.USER_DATA_DEFAULT_CATEGORY));
        System.out.println("Temporal cost map: " + value(data, TemporalUserDataIO.USER_DATA_CATEGORY_TEMPORAL));
        System.out.println("Time zone: " + value(data, TrafficTimezoneUserDataIO.USER_DATA_CATEGORY_TIMEZONE));
    }

    /**
     * Null when the link carries no user data of that category; otherwise the first value stored
     * under it.
     */
    private static Object value(CategorizedUserData data, int category) {
        UserData userData = data.getUserData(category);
        return userData == null ? null : userData.get(0);
    }
}
