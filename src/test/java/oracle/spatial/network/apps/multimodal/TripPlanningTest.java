/*
 * Exercises trip planning on the sample multimodal network, from the printed trips down to the
 * cost plug-ins beneath them. Whole runs go through the user data writer and then the example trip
 * planner or the print utility, and their text is captured and searched. The link and node cost
 * calculators and their departure searches are called directly on hand-built links and stops. The
 * helpers link and boarding build those inputs, with boarding reusing link for its walk and
 * service links. Times given to the node calculators carry a date, so the day of the week picks
 * the timetable.
 */
package oracle.spatial.network.apps.multimodal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import examples.TripPlanner;
import oracle.spatial.network.apps.SampleDatabase;
import oracle.spatial.network.lod.CategorizedUserDataImpl;
import oracle.spatial.network.lod.LODAnalysisInfo;
import oracle.spatial.network.lod.LODNetworkManager;
import oracle.spatial.network.lod.LogicalLink;
import oracle.spatial.network.lod.LogicalNetLinkImpl;
import oracle.spatial.network.lod.LogicalNetNodeImpl;
import oracle.spatial.network.lod.LogicalPath;
import oracle.spatial.network.lod.NetworkIO;
import oracle.spatial.network.lod.UserData;

/** Job 8: trip planning on the sample network NAVTEQ_DC_MM, and the cost rules it rests on. */
class TripPlanningTest extends SampleDatabase {

    @Test
    void tripsBoardAtTheDayTypesFirstDepartureAndArriveByTheTimeAsked() throws Exception {
        MultimodalUserDataWriter.main(new String[0]);
        // a Saturday: route 1 leaves stop 101 at 09:00 and 09:30 and reaches stop 103 four minutes later
        String out = printed(() -> TripPlanner.main(new String[] { "101", "103", "19 Dec 2026 09:28:00 AM",
                                                                   "19 Dec 2026 09:36:00 AM" }));
        // Splitting on the print header leaves whatever comes before the first header in
        // prints[0], so the trips start at prints[1].
        String[] prints = out.split("=== ");
        String leaving = prints[1], arriving = prints[4];
        // Leaving at 09:28 misses the 09:00 departure, and to arrive by 09:36 the latest usable
        // departure is 09:30 (in at 09:34), so prints 1, 2 and 4 all board the 09:30 departure.
        for (String trip : new String[] { leaving, prints[2], arriving }) {
            assertTrue(trip.contains("Board Route 1 (Inbound)\nAt Alpha St"), trip);
            assertTrue(trip.contains("Dep. Time : 09:30:00"), trip);
            assertTrue(trip.contains("Get down at Charlie St\nAt 09:34:00"), trip);
            assertTrue(trip.contains("Trip Travel Time:  4 minutes."), trip);
        }
        assertTrue(arriving.contains("Trip Start Time: 09:30:00"), arriving);
        // wrapped at 16, a line of 13 stays whole
        assertTrue(prints[3].contains("Walk/Drive to\nAlpha St") && prints[5].contains("Walk/Drive to\nAlpha St"), out);
    }

    /**
     * Builds link 1 with no end nodes and the given cost. Its user data category 0 answers every
     * get with the speed, and category 1 carries the link type and cost, so the calculators can
     * read both.
     */
    private static LogicalLink link(int type, double cost, Double speed) {
        return new LogicalNetLinkImpl(1, 1, null, null, cost, true, false,
            new CategorizedUserDataImpl(new UserData[] { new MultimodalLinkUserData(0, 0, 0) {
                public Object get(int index) {
                    return speed;
                }
            }, new MultimodalLinkUserData(type, cost, 0) }));
    }

    @Test
    void aTransferCostsItsWalkPlusThePenaltyButNeverFollowsAnotherTransfer() {
        MultimodalLinkCostCalculator calculator = new MultimodalLinkCostCalculator(5);
        LogicalLink transfer = link(3, 200, 2.0);
        // After a walk, the transfer costs its 200 at speed 2.0, which is 100 s, plus the 5-minute
        // penalty given to the constructor, which is 300 s.
        assertEquals(100 + 5 * 60, calculator.getLinkCost(new LODAnalysisInfo(null, link(0, 50, 1.33), transfer, new double[] { 9 })));
        // Two transfers in a row are ruled out with an infinite cost.
        assertEquals(Double.POSITIVE_INFINITY, calculator.getLinkCost(new LODAnalysisInfo(null, transfer, transfer, new double[] { 9 })));
        // A service link after a transfer costs just its own 120, with no penalty added.
        assertEquals(120, calculator.getLinkCost(new LODAnalysisInfo(null, transfer, link(1, 120, null), new double[] { 9 })));
    }

    @Test
    void printsOfATripEndingInATransferWalkItAndStepBackOverEachLinkOnce() throws Exception {
        // Adds link 4001 from stop 102 to stop 201, 194.7 m at speed 1.33, and marks it type 3, a
        // transfer, so a path can end in a walk.
        update("INSERT INTO NAVTEQ_DC_MM_LINK$ VALUES (4001, 102, 201, 194.7, 1.33, NULL)",
               "INSERT INTO NAVTEQ_DC_MM_TRANSFER_LINK$ VALUES (4001, 102, 201, 194.7, NULL, 1.33)",
               "INSERT INTO NAVTEQ_DC_MM_LINK_TYPE$ VALUES (4001, 3)");
        MultimodalUserDataWriter.main(new String[0]);
        LODNetworkManager.getConfigManager().loadConfig(new FileInputStream("examples/trip-planning.xml"));
        NetworkIO io = LODNetworkManager.getCachedNetworkIO(conn, "NAVTEQ_DC_MM", "NAVTEQ_DC_MM", null);
        // Paths list link ids and then node ids: oneLink rides link 1001 from 101 to 102, and
        // toTransfer adds the walk over 4001 to 201.
        LogicalPath oneLink = new LogicalPath(new long[] { 1001 }, new long[] { 101, 102 }, 0);
        LogicalPath toTransfer = new LogicalPath(new long[] { 1001, 4001 }, new long[] { 101, 102, 201 }, 0);
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        PrintStream out = new PrintStream(text, true);
        // Going forward from 08:08, the ride reaches Bravo St at 08:12, and the walk that follows
        // prints its 194.7 m rounded to 195.
        MultimodalPrintUtility.print(conn, io, out, "NAVTEQ_DC_MM", toTransfer, 0, false, 0, false, "08:08:00", 2, 1);
        assertTrue(text.toString().contains("Get down at Bravo St\nAt 08:12:00 \n\nWalk/Drive from\nBravo St\n (195 meters)"), text.toString());
        text.reset();
        MultimodalPrintUtility.printForMinTransfer(conn, io, out, "NAVTEQ_DC_MM", toTransfer, 0, false, 0, false, "08:08:00", 1);
        assertTrue(text.toString().contains("Get down at Bravo St\nAt 08:12:00 \n\nWalk/Drive from\nBravo St\n (195 meters)"), text.toString());
        // arriving at 201 by 08:18 leaves 102 at 08:13:34 after the 266 s transfer of 195 m, so the 120 s ride leaves 101 at 08:10
        text.reset();
        MultimodalPrintUtility.printReverse(conn, io, out, "NAVTEQ_DC_MM", toTransfer, 0, false, 0, false, "08:18:00", 2, 1);
        assertTrue(text.toString().contains("Dep. Time : 08:10:00"), text.toString());
        assertTrue(text.toString().contains("Walk/Drive from Bravo St\n (195 meters) to destination."), text.toString());
        text.reset();
        // Without the walk, arriving by 08:13 still needs the 08:10 departure, which reaches 102
        // at 08:12.
        MultimodalPrintUtility.printReverse(conn, io, out, "NAVTEQ_DC_MM", oneLink, 0, false, 0, false, "08:13:00", 2, 1);
        assertTrue(text.toString().contains("Dep. Time : 08:10:00") && text.toString().contains("Get down at Bravo St"), text.toString());
    }

    @Test
    void theDaysFirstAndLastDeparturesBoundTheSearchesBothWays() throws Exception {
        // Only times of day are parsed, so the departures carry no date.
        SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss");
        Date[] departures = { time.parse("09:02:00"), time.parse("09:32:00") };
        // At exactly 09:32, the Dep search and the least-wait search both return 0, and both
        // departure searches return the 09:32 departure itself, so a departure at the asked time
        // is usable in both directions.
        assertEquals(0, MultimodalNodeCostCalculator.binarySearchForEarliestDep(departures, 0, 1, "09:32:00"));
        assertEquals(departures[1], MultimodalNodeCostCalculator.binarySearchForEarliestDeparture(departures, 0, 1, "09:32:00"));
        assertEquals(0, MultimodalRevNodeCostCalculator.binarySearchForLeastWait(departures, 0, 1, "09:32:00"));
        assertEquals(departures[1], MultimodalRevNodeCostCalculator.binarySearchForEarliestDeparture(departures, 0, 1, "09:32:00"));
        // Going backward from 09:12, the latest departure is 09:02, a wait of 600 s.
        assertEquals(600, MultimodalRevNodeCostCalculator.binarySearchForLeastWait(departures, 0, 1, "09:12:00"));
        // before the day's first departure, the wait backward runs from the day before's last: 14:28 + 09:00
        assertEquals((14 * 60 + 28 + 9 * 60) * 60, MultimodalRevNodeCostCalculator.binarySearchForLeastWait(departures, 0, 1, "09:00:00"));
    }

    @Test
    void aLinkWithoutUserDataIsNeverFree() throws Exception {
        LODAnalysisInfo bare = new LODAnalysisInfo(null, null, new LogicalNetLinkImpl(1, 1, null, null, 50, true, false, null), null);
        // The calls run inside printed, whose captured text is not checked here.
        printed(() -> {
            // A link with no categorized user data costs infinity both forward and backward.
            assertEquals(Double.POSITIVE_INFINITY, new MultimodalLinkCostCalculator(5).getLinkCost(bare));
            assertEquals(Double.POSITIVE_INFINITY, new MultimodalRevLinkCostCalculator().getLinkCost(bare));
        });
    }

    /** Leaving stop 101 over a service link, 60 s after the start, with the departures as its Monday timetable. */
    private static LODAnalysisInfo boarding(String... departures) throws Exception {
        // Null entries stay null in the timetable and stand for empty departure slots.
        Date[] times = new Date[departures.length];
        for (int i = 0; i < departures.length; i++)
            times[i] = departures[i] == null ? null : new SimpleDateFormat("HH:mm:ss").parse(departures[i]);
        CategorizedUserDataImpl timetable = new CategorizedUserDataImpl(2);
        // The timetable goes into category 1 of the stop, under key 1, which the doc comment gives
        // as Monday.
        timetable.setUserData(1, new MultimodalNodeUserData(new HashMap<>(Map.of(1, times))));
        LogicalNetNodeImpl stop = new LogicalNetNodeImpl(101, 1, 1, 0, true, 1, 1, 1, timetable);
        // The walk link of type 0 comes before the service link of type 1, and 60 is the cost
        // reached so far: the minute of walking.
        return new LODAnalysisInfo(stop, link(0, 50, 1.33), link(1, 120, null), new double[] { 60 });
    }

    @Test
    void waitsAreCountedOverTheDeparturesThereAreInEasternTime() throws Exception {
        // Under Tokyo time the JVM's date differs from Washington's, yet the expected costs match
        // the Monday timetable, so the day is taken in Eastern time.
        inZone("Asia/Tokyo", () -> {
            // a Monday in Washington, Sunday evening in the JVM's zone; a departure left empty after the two there are
            LODAnalysisInfo boarding = boarding("08:00:00", "08:10:00", null);
            // Forward: 08:05 plus 60 s is 08:06, four minutes before the 08:10 departure.
            assertEquals(240.0, new MultimodalNodeCostCalculator("14 Dec 2026 08:05:00 AM").getNodeCost(boarding));
            // Backward: 08:13 less 60 s is 08:12, two minutes after the 08:10 departure, and the
            // null slot after the two departures does not change either cost.
            assertEquals(120.0, new MultimodalRevNodeCostCalculator("14 Dec 2026 08:13:00 AM").getNodeCost(boarding));
        });
    }

    @Test
    void aStartTimeThatDoesNotParseOrADayWithoutTimetableRulesTheStopOut() throws Exception {
        LODAnalysisInfo boarding = boarding("08:10:00");
        // a Monday: walking from 08:05 for a minute leaves 4 minutes to the 08:10 departure
        assertEquals(240.0, new MultimodalNodeCostCalculator("14 Dec 2026 08:05:00 AM").getNodeCost(boarding));
        // A start time that does not parse rules the stop out with an infinite cost and prints a
        // ParseException.
        String out = printed(() -> assertEquals(Double.POSITIVE_INFINITY,
            new MultimodalNodeCostCalculator("8:05 tomorrow").getNodeCost(boarding)));
        assertTrue(out.contains("ParseException"), out);
        // a Sunday, for which the stop has no timetable
        printed(() -> assertEquals(Double.POSITIVE_INFINITY,
            new MultimodalRevNodeCostCalculator("13 Dec 2026 08:13:00 AM").getNodeCost(boarding)));
    }
}
