/*
 * Checks the traffic plug-ins on NAVTEQ_SF after the partition blobs, the hour-by-hour speed user
 * data and the time zone user data are written, once, before all tests. The example TrafficNetwork
 * program prints link 104's blob series and time zone. A network IO built under the example's
 * traffic configuration then reads the link's speed maps. Readers pointed at a sampling id or
 * partition with no rows show the category marked loaded but without data.
 */
package oracle.spatial.network.apps.traffic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileInputStream;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import examples.TrafficNetwork;
import oracle.spatial.network.apps.SampleDatabase;
import oracle.spatial.network.lod.LODNetworkManager;
import oracle.spatial.network.lod.LogicalPartition;

/** Job 13: the traffic plug-ins in the network analysis, configured as the example configures them. */
class TrafficPlugInsTest extends SampleDatabase {
    @BeforeAll
    static void writeTheTrafficData() throws Exception {
        // Each writer fills a table the tests read: the partition blobs, TP_USER_DATA for hours 0
        // to 23, and TP_TZ_USER_DATA.
        TemporalPartitionBlobTranslator.writeTemporalPartitionBlob(conn, "NAVTEQ_SF");
        new TrafficUserDataGenerator(0, 23).writeTemporalUserDataForAllPartition(conn, "NAVTEQ_SF", 1,
            "NAVTEQ_SF_LINK_SPEED$", "NAVTEQ_SF_LSPEED_PID", "TP_USER_DATA", true);
        new TrafficTimezoneUserDataGenerator().writeTimezoneUserDataForAllPartition(conn, "NAVTEQ_SF", "TP_TZ_USER_DATA");
    }

    @Test
    void aLinkCarriesItsBlobSeriesItsSpeedMapsAndItsTimeZone() throws Exception {
        String out = printed(() -> TrafficNetwork.main(new String[] { "104" }));
        assertTrue(out.contains("Cost series from the partition blob: {1={0=25.0, 2=15.0, 3=23.0, 4=13.0}, "), out);
        assertTrue(out.contains("Time zone: 7"), out);

        // The configuration is loaded before the cached IO is fetched, so the links read next
        // carry the plug-in user data.
        LODNetworkManager.getConfigManager().loadConfig(new FileInputStream("examples/traffic.xml"));
        Object maps = LODNetworkManager.getCachedNetworkIO(conn, "NAVTEQ_SF", "NAVTEQ_SF", null)
            .readLogicalLinks(new long[] { 104 }, true)[0].getCategorizedUserData().getUserData(2).get(0);
        float mph = (float) 4 / 9;
        // Sampling ids 1 and 2 each map to speeds in metres per second, with key 0 holding the
        // maximum and the other keys holding the slots that differ from it.
        assertEquals(Map.of(1, Map.of(0, 25 * mph, 8, 15 * mph, 9, 10 * mph, 10, 20 * mph, 18, 13 * mph, 19, 17 * mph),
                            2, Map.of(0, 25 * mph, 13, 20 * mph, 14, 20 * mph)), maps);
    }

    @Test
    void aMissingBlobRowLeavesTheCategoryLoadedWithoutData() {
        // Sampling id 3 has no rows for partition 1.
        LogicalPartition unsampled = trafficPartition(1, new TemporalUserDataIO(conn, 2, "TP_USER_DATA", 3));
        assertTrue(unsampled.isUserDataCategoryLoaded(2));
        assertNull(unsampled.getLink(101).getCategorizedUserData().getUserData(2));
        // Partition 9 has no time zone row.
        LogicalPartition uncovered = trafficPartition(9, new TrafficTimezoneUserDataIO(conn, 4, "TP_TZ_USER_DATA"));
        assertTrue(uncovered.isUserDataCategoryLoaded(4));
        assertNull(uncovered.getLink(901).getCategorizedUserData().getUserData(4));
    }
}
