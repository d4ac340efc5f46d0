/*
 * Drives the multimodal and traffic stored-procedure wrappers through StoredProcedure.main, which
 * converts text arguments to each method's parameter types and runs "--"-separated calls in order,
 * as one session would. The tests read written tables back with SQL on the shared sample
 * connection or through the user-data readers. They also check that every entry point fails with
 * LODNetworkException on bad names, and that the traffic writer's period form keeps only its slots
 * in any JVM zone.
 */
package oracle.spatial.network.apps;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import examples.StoredProcedure;
import oracle.spatial.network.apps.multimodal.MultimodalUserDataIO;
import oracle.spatial.network.apps.multimodal.NDMMultimodalWrapper;
import oracle.spatial.network.apps.traffic.NDMTrafficWrapper;
import oracle.spatial.network.apps.multimodal.PreTLinkUserDataIO;
import oracle.spatial.network.apps.traffic.TemporalUserDataIO;
import oracle.spatial.network.lod.LODNetworkException;
import oracle.spatial.network.lod.LogicalPartition;

/** Job 9: the stored-procedure entry points, called as the database calls them, on the in-database connection. */
class StoredProceduresTest extends SampleDatabase {
    /**
     * JUnit runs this once, after the base class has opened the sample database and before any
     * test, so the wrapper calls in every test use this connection.
     */
    @BeforeAll
    static void pointTheWrappersAtTheInDatabaseConnection() throws Exception {
        StoredProcedure.main(new String[] { "NDMMultimodalWrapper", "setConnection", "jdbc:oracle:kprb:", "--",
                                            "NDMTrafficWrapper", "setConnection", "jdbc:oracle:kprb:" });
    }

    /**
     * Returns the first column of the first row as a double; a query with no rows throws
     * IndexOutOfBoundsException.
     */
    private static double value(String sql) throws Exception {
        return ((Number) rows(conn, sql).get(0).get(0)).doubleValue();
    }

    private static int count(String table) throws Exception {
        return (int) value("SELECT count(*) FROM " + table);
    }

    @Test
    void multimodalEntryPointsWriteWhatTheirJobsWrite() throws Exception {
        // One run, one session: the logging level is set before the jobs, "250" and "1.33" become
        // numbers by the transfer method's parameter types, and the config file loads before
        // createTransferLinks runs.
        StoredProcedure.main(new String[] { "NDMMultimodalWrapper", "setLoggingLevel", "2", "--",
            "NDMMultimodalWrapper", "computeGeometryForTrips", "NAVTEQ_DC_MM", "METRO", "TRIP_SHAPE$", "--",
            "NDMMultimodalWrapper", "createConnectLinks", "NAVTEQ_DC_MM", "METRO", "CONNECT$", "--",
            "NDMMultimodalWrapper", "writePreTLinkUserData", "NAVTEQ_DC_MM", "NAVTEQ_DC_MM_TLINK_USER_DATA", "--",
            "NDMMultimodalWrapper", "writeMultimodalUserData", "NAVTEQ_DC_MM", "MM_USER_DATA", "--",
            "NDMMultimodalWrapper", "loadConfig", "src/main/resources/LODConfigs.xml", "--",
            "NDMMultimodalWrapper", "createTransferLinks", "NAVTEQ_DC_MM", "TRANSFER$", "250", "1.33" });
        assertEquals(3, count("TRIP_SHAPE$"));
        // Rows are ordered by trip_id, so index 2 is the third trip, a two-point line.
        assertArrayEquals(new double[] { -77.03475, 38.9, -77.0295, 38.9 }, ordinates(rows(conn,
            "SELECT geometry FROM TRIP_SHAPE$ ORDER BY trip_id").get(2).get(0)));
        assertEquals(18, count("CONNECT$"));
        assertEquals(129.8, value("SELECT cost FROM CONNECT$ WHERE node_id = 101 AND link_id = 1 AND start_node_id = 1"), 0.1);
        assertEquals(2, count("NAVTEQ_DC_MM_TLINK_USER_DATA"));
        LogicalPartition p = multimodalPartition(new PreTLinkUserDataIO(conn, 1, "NAVTEQ_DC_MM_TLINK_USER_DATA"));
        assertEquals(259.6, (Double) userData(p, 1).get(1), 0.1);
        assertEquals(2, count("MM_USER_DATA"));
        p = multimodalPartition(new MultimodalUserDataIO(conn, 1, "MM_USER_DATA"));
        // Stop 101's first user-data value is a map of timetables; the entry under key 1 is a Date
        // array whose first value formats as 08:00:00 in the JVM's default zone.
        Map<?, ?> schedules = (Map<?, ?>) p.getNode(101).getCategorizedUserData().getUserData(1).get(0);
        assertEquals("08:00:00", new SimpleDateFormat("HH:mm:ss").format(((Date[]) schedules.get(1))[0]));
        assertEquals(2, count("TRANSFER$"));
        assertEquals(194.7, value("SELECT cost FROM TRANSFER$ WHERE start_node_id = 102"), 1e-9);
    }

    /**
     * Every entry point must throw rather than return. One traffic call names the existing
     * NAVTEQ_SF but passes "7 o'clock" as its period start and a NO_TP table.
     */
    @Test
    void aCallThatFailsIsAnErrorToTheDatabase() throws Exception {
        // a subnetwork and a network that the database does not hold
        printed(() -> {
            // Each call is its own Executable, so assertThrows checks each entry point separately;
            // printed only keeps their output off the console.
            for (Executable call : new Executable[] {
                    () -> NDMMultimodalWrapper.computeGeometryForTrips("NAVTEQ_DC_MM", "NO_SUCH", "NO_TRIP_SHAPE$"),
                    () -> NDMMultimodalWrapper.createConnectLinks("NAVTEQ_DC_MM", "NO_SUCH", "NO_CONNECT$"),
                    () -> NDMMultimodalWrapper.writePreTLinkUserData("NO_SUCH_MM", "NO_TLINK_USER_DATA"),
                    () -> NDMMultimodalWrapper.writeMultimodalUserData("NO_SUCH_MM", "NO_MM_USER_DATA"),
                    () -> NDMMultimodalWrapper.createTransferLinks("NO_SUCH_MM", "NO_TRANSFER$", 250, 1.33),
                    () -> NDMTrafficWrapper.writeTrafficUserData("NO_SUCH_SF", 1, "NO_SUCH_SPEED$", "NO_SUCH_LSPEED", true, "NO_TP"),
                    () -> NDMTrafficWrapper.writeTrafficUserData("NAVTEQ_SF", 2, "7 o'clock", "09:00 AM", "NAVTEQ_SF_LINK_SPEED$",
                                                                 "NAVTEQ_SF_LSPEED_PID", true, "NO_TP"),
                    () -> NDMTrafficWrapper.writeTrafficTimezoneUserData("NO_SUCH_SF") })
                assertThrows(LODNetworkException.class, call);
        });
    }

    @Test
    void trafficEntryPointsWriteWhatTheirJobsWriteAndThePeriodFormOnlyItsSlots() throws Exception {
        // Time-zone data and sampling id 1 are written in one session. The period form, sampling
        // id 2, runs next under a Los Angeles default zone and writes into the same TP_USER_DATA.
        StoredProcedure.main(new String[] { "NDMTrafficWrapper", "setLoggingLevel", "2", "--",
            "NDMTrafficWrapper", "writeTrafficTimezoneUserData", "NAVTEQ_SF", "--",
            "NDMTrafficWrapper", "writeTrafficUserData", "NAVTEQ_SF", "1", "NAVTEQ_SF_LINK_SPEED$", "NAVTEQ_SF_LSPEED_PID",
            "true", "TP_USER_DATA" });
        // the period is read the same in any JVM zone
        inZone("America/Los_Angeles", () -> StoredProcedure.main(new String[] {
            "NDMTrafficWrapper", "writeTrafficUserData", "NAVTEQ_SF", "2", "07:00 AM", "09:00 AM", "NAVTEQ_SF_LINK_SPEED$",
            "NAVTEQ_SF_LSPEED_PID", "true", "TP_USER_DATA" }));
        assertEquals(8, count("TP_TZ_USER_DATA"));
        // Both runs write TP_USER_DATA, so this count covers sampling ids 1 and 2 together.
        assertEquals(16, count("TP_USER_DATA"));
        // sampling id 1 over the whole day: the highest speed and the 5 weekday slots that differ from it
        assertEquals(6, ((Map<?, ?>) link101(1).get(1)).size());
        // sampling id 2 from the slot after 07:00 to the slot after 09:00: 24, 40 and 48 km/h
        float kmph = (float) 5 / 18;
        // The cast makes 5 a float before the division, so kmph is 5/18, the km/h-to-m/s factor,
        // instead of integer 0; for example, 48 km/h becomes about 13.33. Map.equals compares the
        // boxed Float values exactly, so the stored speeds must be these same float products.
        assertEquals(Map.of(0, 48 * kmph, 1, 24 * kmph, 2, 40 * kmph), link101(2).get(1));
    }

    /** Link 101's speed maps read back from TP_USER_DATA for a sampling id. */
    private static Map<?, ?> link101(int samplingId) {
        // Builds partition 1 of NAVTEQ_SF, whose links include 101, and reads it with the temporal
        // reader for the sampling id. Returns link 101's first category-2 value, a map whose entry
        // under key 1 the tests inspect.
        return (Map<?, ?>) trafficPartition(1, new TemporalUserDataIO(conn, 2, "TP_USER_DATA", samplingId))
            .getLink(101).getCategorizedUserData().getUserData(2).get(0);
    }
}
