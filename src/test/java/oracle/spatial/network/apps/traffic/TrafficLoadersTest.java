/*
 * Runs the traffic user data generator, the time zone generator and the partition blob translator
 * on the NAVTEQ_SF sample network. Their output is read back into partitions through the matching
 * user data readers. Speeds are checked as maps keyed 0 for the maximum and slot + 1 for the rest,
 * scaled from mph or km/h to metres per second. Time zones are checked per link, and the blob job
 * is checked by its printed link counts and one stored blob. A reader is pointed at either a full
 * partition or a one-link partition built by bareLink, so a link is read even when it enters from
 * another partition.
 */
package oracle.spatial.network.apps.traffic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.ResultSet;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import oracle.spatial.network.apps.SampleDatabase;
import oracle.spatial.network.lod.LODUserDataIO;
import oracle.spatial.network.lod.LogicalNetNode;
import oracle.spatial.network.lod.LogicalNetLinkImpl;
import oracle.spatial.network.lod.LogicalNetNodeImpl;
import oracle.spatial.network.lod.LogicalPartition;
import oracle.spatial.network.lod.LogicalPartitionImpl;

/** Jobs 10, 11 and 12 on the sample network NAVTEQ_SF. */
class TrafficLoadersTest extends SampleDatabase {
    /**
     * Returns the first value of the link's user data in the given category.
     */
    private static Object userData(LogicalPartition p, long link, int category) {
        return p.getLink(link).getCategorizedUserData().getUserData(category).get(0);
    }

    /** The period is Los Angeles time, whatever the JVM's zone (here the tests' US/Eastern). */
    private static void trafficUserDataFor(String start, String end) throws Exception {
        TrafficUserDataGenerator.main(new String[] { "-startOfPeriod", start, "-endOfPeriod", end });
    }

    /** Partition p holding the link alone, with no user data yet, read by the reader. */
    private static LogicalPartition bareLink(int p, long link, LODUserDataIO reader) {
        // The partition holds one node, id 10p + 1, which is both ends of the link, so the reader
        // sees only that link.
        LogicalPartition partition = new LogicalPartitionImpl("NAVTEQ_SF", p, 1);
        LogicalNetNode node = new LogicalNetNodeImpl(10 * p + 1, p, 1, 0, true, 1, 1, 1, null);
        partition.addNode(node, p);
        partition.addLink(new LogicalNetLinkImpl(link, 1, node, node, 0, false, true, null));
        reader.readUserData(partition);
        return partition;
    }

    @Test
    void trafficUserDataKeepsThePeriodAskedInMetresPerSecondAndLeavesLaterSamplingIds() throws Exception {
        // The expected speeds are scaled by 4/9 for mph and 5/18 for km/h.
        float mph = (float) 4 / 9, kmph = (float) 5 / 18;
        trafficUserDataFor("7:00 am", "9:00 am");
        // The last reader argument picks which rows are read: 1 gives the mph series and 2 the
        // km/h series, both in category 2 of link 101.
        Map<?, ?> link101 = (Map<?, ?>) userData(trafficPartition(1, new TemporalUserDataIO(conn, 2, "TP_USER_DATA", 1)), 101, 2);
        // weekday pattern 20, 15, 25 mph from 7 to 9: the maximum under key 0, the others under their slot + 1
        assertEquals(Map.of(0, 25 * mph, 1, 20 * mph, 2, 15 * mph), link101.get(1));
        // Key 2 holds a flat 30 mph, so only its maximum is stored.
        assertEquals(Map.of(0, 30 * mph), link101.get(2));
        Map<?, ?> kmph101 = (Map<?, ?>) userData(trafficPartition(1, new TemporalUserDataIO(conn, 2, "TP_USER_DATA", 2)), 101, 2);
        assertEquals(Map.of(0, 40f * kmph, 1, 32f * kmph, 2, 24f * kmph), kmph101.get(1));

        // Rerunning for 5 to 6 pm replaces the mph rows with two-slot ones, while the km/h rows
        // keep their morning values.
        trafficUserDataFor("5:00 pm", "6:00 pm");
        link101 = (Map<?, ?>) userData(trafficPartition(1, new TemporalUserDataIO(conn, 2, "TP_USER_DATA", 1)), 101, 2);
        assertEquals(Map.of(0, 22 * mph, 1, 18 * mph), link101.get(1));
        kmph101 = (Map<?, ?>) userData(trafficPartition(1, new TemporalUserDataIO(conn, 2, "TP_USER_DATA", 2)), 101, 2);
        assertEquals(Map.of(0, 40f * kmph, 1, 32f * kmph, 2, 24f * kmph), kmph101.get(1));
    }

    @Test
    void anIncomingLinkWithoutUserDataGetsItsSpeedsAndTimeZoneUnderTheirCategories() throws Exception {
        float mph = (float) 4 / 9;
        trafficUserDataFor("7:00 am", "9:00 am");
        // Time zones are generated too and are read through category 4.
        TrafficTimezoneUserDataGenerator.main(new String[0]);
        // link 104 enters partition 2 from partition 1
        Map<?, ?> link104 = (Map<?, ?>) userData(bareLink(2, 104, new TemporalUserDataIO(conn, 2, "TP_USER_DATA", 1)), 104, 2);
        assertEquals(Map.of(0, 20 * mph, 1, 15 * mph, 2, 10 * mph), link104.get(1));
        assertEquals(7, userData(bareLink(2, 201, new TrafficTimezoneUserDataIO(conn, 4, "TP_TZ_USER_DATA")), 201, 4));
    }

    @Test
    void aCoveredPartitionWithoutLinksLeavesNoRow() throws Exception {
        // Partition 0 is added to the covered list for this test only and removed in the finally
        // block, so the other tests still see 8 partitions.
        update("INSERT INTO NAVTEQ_SF_COV_PARTITIONS VALUES (0)");
        try {
            printed(() -> {
                new TrafficUserDataGenerator(7, 9).writeTemporalUserDataForAllPartition(conn, "NAVTEQ_SF", 1,
                    "NAVTEQ_SF_LINK_SPEED$", "NAVTEQ_SF_LSPEED_PID", "EMPTY_TP_USER_DATA", true);
            });
            // Autocommit is switched back on before the cleanup delete runs.
            conn.setAutoCommit(true);
        } finally {
            update("DELETE FROM NAVTEQ_SF_COV_PARTITIONS WHERE partition_id = 0");
        }
        // There are still 8 rows, because the partition without links adds none.
        assertEquals(8, rows(conn, "SELECT partition_id FROM EMPTY_TP_USER_DATA").size());
    }

    @Test
    void speedSeriesCompressToTheirMaximumAndTheSlotsThatDiffer() {
        // From 10, 20, -1, 15, the maximum 20 goes under key 0, 10 goes under slot 0 + 1 and 15
        // goes under 4; the -1 and the slot equal to the maximum are left out.
        assertEquals(Map.of(0, 20f, 1, 10f, 4, 15f), TrafficUserDataGenerator.computeCostsMap(new float[] { 10, 20, -1, 15 }));
        // The translator's version works the same way: maximum 8, with 5 under 1 and 3 under 4,
        // and both 8s dropped.
        assertEquals(Map.of(0, 8f, 1, 5f, 4, 3f), TemporalPartitionBlobTranslator.computeCostsMap(new float[] { 5, 8, 8, 3 }));
        // An empty series gives an empty map.
        assertEquals(Map.of(), TrafficUserDataGenerator.computeCostsMap(new float[0]));
    }

    @Test
    void timeZonesReadBackForEachLink() throws Exception {
        TrafficTimezoneUserDataGenerator.main(new String[0]);
        // Links in partitions 1 and 8 come back with time zones 7 and 8.
        assertEquals(7, userData(trafficPartition(1, new TrafficTimezoneUserDataIO(conn, 4, "TP_TZ_USER_DATA")), 104, 4));
        assertEquals(8, userData(trafficPartition(8, new TrafficTimezoneUserDataIO(conn, 4, "TP_TZ_USER_DATA")), 801, 4));
    }

    @Test
    void partitionBlobsKeepTheirInternalOutgoingAndIncomingLinks() throws Exception {
        String out = printed(() -> TemporalPartitionBlobTranslator.main(new String[0]));
        String counts = "Number of Internal Links In partition : 3;; Number of Boundary Links : 2;; "
            + "Number of Outgoing Links : 1;; Number of Incoming Links : 1;;";
        // Splitting with limit -1 keeps trailing pieces, so the piece count less one is how often
        // the counts line appears: once for each of the 8 partitions.
        assertEquals(8, out.split(counts, -1).length - 1, out);
        // the incoming link keeps its series for each of the 4 days
        try (ResultSet rs = conn.createStatement().executeQuery("SELECT blob FROM NAVTEQ_SF_PBLOB$ WHERE partition_id = 2")) {
            rs.next();
            LogicalPartition p = new TemporalPartitionBlobTranslator(2).blobToPartition("NAVTEQ_SF", 2, 1, rs.getBlob(1).getBinaryStream(), true);
            // Keys 1 to 4 are the four days.
            assertEquals(Set.of(1, 2, 3, 4), ((Map<?, ?>) userData(p, 104, 1)).keySet());
        }
    }
}
