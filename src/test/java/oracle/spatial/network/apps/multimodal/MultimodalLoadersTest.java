/*
 * Runs the multimodal loaders on the sample database. The trip-geometry and connect-link jobs are
 * checked row by row with SQL, and the two user-data writers by reading their tables back through
 * the matching readers on a small partition 1. Tests that change shared sample tables turn
 * autocommit on and undo the change in finally, since every test in the class shares one database.
 * Other tests cover named networks, partitions that cannot be written whole, unreadable user data,
 * and the printed output of the reader and blob mains.
 */
package oracle.spatial.network.apps.multimodal;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import oracle.spatial.network.apps.SampleDatabase;
import oracle.spatial.network.lod.LogicalPartition;

/** Jobs 1, 2, 3, 5, 6 and 7 on the sample network NAVTEQ_DC_MM. */
class MultimodalLoadersTest extends SampleDatabase {
    @Test
    void tripGeometriesFollowTheShapePoints() throws Exception {
        // With no arguments, the job works on NAVTEQ_DC_MM and names its output table after it.
        TripGeometryCalculator.main(new String[0]);
        List<List<Object>> trips = rows(conn, "SELECT trip_id, shape_id, geometry FROM NAVTEQ_DC_MM_TRIP_SHAPE$ ORDER BY trip_id");
        assertEquals(3, trips.size());
        assertArrayEquals(new double[] { -77.0385, 38.9, -77.0355, 38.9005, -77.0325, 38.9, -77.0265, 38.9 },
            ordinates(trips.get(0).get(2)));
        assertArrayEquals(new double[] { -77.03475, 38.9, -77.0295, 38.9 }, ordinates(trips.get(2).get(2)));
        // There are three trips but only two rows of shape geometry.
        assertEquals(2, rows(conn, "SELECT shape_id FROM METRO_SHAPE_GEOM$").size());
        // named after the network asked for
        TripGeometryCalculator.main(new String[] { "-networkName", "metro_mm" });
        // Asked for in lower case, the network still gives the upper-case METRO_MM_ table prefix.
        assertEquals(3, rows(conn, "SELECT trip_id FROM METRO_MM_TRIP_SHAPE$").size());
    }

    @Test
    void connectLinksJoinEachStopToItsRoadLinkEndsAtTheirGeodesicLength() throws Exception {
        ConnectLinksGenerator.main(new String[0]);
        // Rows are sorted by stop, road link and start node, so fixed indices pick rows: 1 and 2
        // hold the same three points in opposite order, and 12 is stop 201's built half.
        List<List<Object>> links = rows(conn, "SELECT node_id, link_id, start_node_id, end_node_id, cost, s, geometry"
            + " FROM TEMP_CONNECT_LINK$ ORDER BY node_id, link_id, start_node_id");
        // two halves of each split row, and two more where the road link has an opposite (link 5 has none)
        assertEquals(18, links.size());
        List<Object> firstHalf = links.get(2);
        assertEquals(List.of(101, 1, 1, 101), firstHalf.subList(0, 4).stream().map(v -> ((Number) v).intValue()).toList());
        assertEquals(129.8, ((Number) firstHalf.get(4)).doubleValue(), 0.1);
        // There is no tolerance here: s must be exactly 13.4 as a double.
        assertEquals(13.4, ((Number) firstHalf.get(5)).doubleValue());
        assertArrayEquals(new double[] { -77.04, 38.9, -77.0386, 38.9, -77.0385, 38.9 }, ordinates(firstHalf.get(6)));
        assertArrayEquals(new double[] { -77.0385, 38.9, -77.0386, 38.9, -77.04, 38.9 }, ordinates(links.get(1).get(6)));
        // stop 201 has no first half: it is built from the road link's start node
        List<Object> builtHalf = links.get(12);
        assertEquals(List.of(201, 2, 2, 201), builtHalf.subList(0, 4).stream().map(v -> ((Number) v).intValue()).toList());
        assertEquals(194.7, ((Number) builtHalf.get(4)).doubleValue(), 0.1);
        assertArrayEquals(new double[] { -77.037, 38.9, -77.03475, 38.9 }, ordinates(builtHalf.get(6)));
    }

    @Test
    void preTransferLinkUserDataReadsBackThroughItsReader() throws Exception {
        PreTLinkUserDataWriter.main(new String[0]);
        LogicalPartition p = multimodalPartition(new PreTLinkUserDataIO(conn, 1, "NAVTEQ_DC_MM_TLINK_USER_DATA"));
        // Road link 1, service link 1001 and connect link 3001 read back with 0, 1 and 2 as their
        // first value.
        assertEquals(List.of(0, 1, 2), Arrays.asList(userData(p, 1).get(0), userData(p, 1001).get(0), userData(p, 3001).get(0)));
        assertEquals(259.6, (Double) userData(p, 1).get(1), 0.1);
        Map<?, ?> schedule = (Map<?, ?>) p.getNode(101).getCategorizedUserData().getUserData(1).get(0);
        assertEquals("10:00", new SimpleDateFormat("HH:mm").format(((Date[]) schedule.get(1))[0]));
        // A successful read marks the category loaded, unlike the missing-table reads tested
        // below.
        assertTrue(p.isUserDataCategoryLoaded(1));
    }

    @Test
    void multimodalUserDataReadsBackWithTheSortedTimetables() throws Exception {
        // A NULL inside the array tests that empty timetable entries are dropped rather than kept
        // as slots.
        update("UPDATE NAVTEQ_DC_MM_NODE_SCH$ SET schedule_6 = ARRAY['08:40:00', NULL] WHERE node_id = 101");
        MultimodalUserDataWriter.main(new String[0]);
        LogicalPartition p = multimodalPartition(new MultimodalUserDataIO(conn, 1, "NAVTEQ_DC_MM_USER_DATA"));
        assertEquals(List.of(1, 120.0, 1), Arrays.asList(userData(p, 1001).get(0), userData(p, 1001).get(1), userData(p, 1001).get(2)));
        assertEquals(List.of(0, 0), Arrays.asList(userData(p, 1).get(0), userData(p, 1).get(2)));
        Map<?, ?> schedules = (Map<?, ?>) p.getNode(101).getCategorizedUserData().getUserData(1).get(0);
        SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss");
        // The weekday departures come back in ascending order.
        assertEquals(List.of("08:00:00", "08:10:00", "08:20:00", "08:30:00"),
            Arrays.stream((Date[]) schedules.get(1)).map(time::format).toList());
        assertEquals(2, ((Date[]) schedules.get(4)).length);
        // A day with no timetable still gives an empty array, not null.
        assertEquals(0, ((Date[]) schedules.get(2)).length);
        // a timetable's empty entry leaves no slot behind
        assertEquals(1, ((Date[]) schedules.get(6)).length);
    }

    private static List<Integer> partitions(String table) throws Exception {
        // Gives one partition id per row, in ascending order, so a partition written twice would
        // show up twice.
        return rows(conn, "SELECT partition_id FROM " + table + " ORDER BY partition_id").stream()
            .map(row -> ((Number) row.get(0)).intValue()).toList();
    }

    @Test
    void writersMainsWriteTheNamedNetworksOwnTables() throws Exception {
        // Autocommit is on, so the renames below are committed and seen by the connections the
        // mains open on the same database.
        conn.setAutoCommit(true);
        // the sample multimodal network under another name for the time of the test
        update("UPDATE user_sdo_network_metadata SET network = 'METRO_MM' WHERE network = 'NAVTEQ_DC_MM'",
               "UPDATE ndm_multimodal_metadata SET network_name = 'METRO_MM' WHERE network_name = 'NAVTEQ_DC_MM'");
        // Restored in finally, so a failing main cannot leave later tests without NAVTEQ_DC_MM.
        try {
            MultimodalUserDataWriter.main(new String[] { "-networkName", "metro_mm" });
            PreTLinkUserDataWriter.main(new String[] { "-networkName", "metro_mm" });
        } finally {
            update("UPDATE user_sdo_network_metadata SET network = 'NAVTEQ_DC_MM' WHERE network = 'METRO_MM'",
                   "UPDATE ndm_multimodal_metadata SET network_name = 'NAVTEQ_DC_MM' WHERE network_name = 'METRO_MM'");
        }
        assertEquals(List.of(1, 2), partitions("METRO_MM_USER_DATA"));
        assertEquals(List.of(1, 2), partitions("METRO_MM_TLINK_USER_DATA"));
        // the network's name in any case
        new PreTLinkUserDataWriter().writePreTLinkUserDataForAllPartition(conn, "Navteq_Dc_Mm", "MIXED_CASE_TLINK_USER_DATA");
        // Set again after the writer, so later updates commit at once whatever state the writer
        // left.
        conn.setAutoCommit(true);
        assertEquals(List.of(1, 2), partitions("MIXED_CASE_TLINK_USER_DATA"));
    }

    @Test
    void aPartitionThatCannotBeWrittenWholeLeavesNoRow() throws Exception {
        conn.setAutoCommit(true);
        // partition 0 has a stop and no links; stop 902 in partition 1 has no timetable but on weekdays
        update("INSERT INTO NAVTEQ_DC_MM_PART$ VALUES (901, 0), (902, 1)",
               "INSERT INTO NAVTEQ_DC_MM_NODE_SCH$ (node_id, schedule_1) VALUES (902, ARRAY['08:00:00'])");
        try {
            // The writers' printed output is captured and discarded.
            printed(() -> {
                new MultimodalUserDataWriter().writeMultimodalUserDataForAllPartition(conn, "NAVTEQ_DC_MM", "PARTIAL_USER_DATA");
                new PreTLinkUserDataWriter().writePreTLinkUserDataForAllPartition(conn, "NAVTEQ_DC_MM", "PARTIAL_TLINK_USER_DATA");
            });
            conn.setAutoCommit(true);
        } finally {
            // Every node id above 900 is removed from both tables, putting the shared sample
            // tables back as they were.
            update("DELETE FROM NAVTEQ_DC_MM_PART$ WHERE node_id > 900", "DELETE FROM NAVTEQ_DC_MM_NODE_SCH$ WHERE node_id > 900");
        }
        // With partition 0 holding a stop but no links, and stop 902 timetabled only on weekdays,
        // the timetable writer leaves out partitions 0 and 1. The pre-transfer-link writer still
        // writes partitions 1 and 2, and neither writes partition 0.
        assertEquals(List.of(2), partitions("PARTIAL_USER_DATA"));
        assertEquals(List.of(1, 2), partitions("PARTIAL_TLINK_USER_DATA"));
    }

    @Test
    void aPartitionWhoseUserDataCannotBeReadIsNotMarkedLoaded() throws Exception {
        printed(() -> {
            // There is no such table, so the read fails and the category must stay unloaded; its
            // error output is captured.
            assertFalse(multimodalPartition(new MultimodalUserDataIO(conn, 1, "NO_USER_DATA")).isUserDataCategoryLoaded(1));
            assertFalse(multimodalPartition(new PreTLinkUserDataIO(conn, 1, "NO_USER_DATA")).isUserDataCategoryLoaded(1));
        });
    }

    @Test
    void readerMainsLoadEveryPartition() throws Exception {
        // Both tables are written first, so each reader main, run without arguments, can load
        // partitions 1 and 2.
        new PreTLinkUserDataWriter().writePreTLinkUserDataForAllPartition(conn, "NAVTEQ_DC_MM", "NAVTEQ_DC_MM_PRE_TLINK_USER_DATA");
        new MultimodalUserDataWriter().writeMultimodalUserDataForAllPartition(conn, "NAVTEQ_DC_MM", "NAVTEQ_DC_MM_MM_USER_DATA");
        for (Action main : new Action[] { () -> PreTLinkUserDataIO.main(new String[0]),
                                          () -> MultimodalUserDataIO.main(new String[0]) }) {
            String out = printed(main);
            assertTrue(out.contains("for partition 1") && out.contains("for partition 2"), out);
            // Printing both partition lines is not enough: any printed exception also fails the
            // test.
            assertFalse(out.contains("Exception"), out);
        }
    }

    @Test
    void routerBlobMainReadsTheSamplePartition() throws Exception {
        String out = printed(() -> MMBlobTranslator.main(new String[0]));
        // The sample partition 1 holds three nodes, and stops 101 and 201 are printed on
        // consecutive lines in that order.
        assertTrue(out.contains("Partition ID = 1; Node count = 3"), out);
        assertTrue(out.contains("Node ID = 101; PID = 1\nNode ID = 201; PID = 1"), out);
    }
}
