package oracle.spatial.network.apps.multimodal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import examples.TripPlanner;
import oracle.spatial.network.apps.SampleDatabase;
import oracle.spatial.network.lod.CategorizedUserDataImpl;
import oracle.spatial.network.lod.LODAnalysisInfo;
import oracle.spatial.network.lod.LogicalLink;
import oracle.spatial.network.lod.LogicalNetLinkImpl;
import oracle.spatial.network.lod.LogicalNetNodeImpl;
import oracle.spatial.network.lod.UserData;

/** Job 8: trip planning on the sample network NAVTEQ_DC_MM, and the cost rules it rests on. */
class TripPlanningTest extends SampleDatabase {

    @Test
    void tripsBoardAtTheDayTypesFirstDepartureAndArriveByTheTimeAsked() throws Exception {
        MultimodalUserDataWriter.main(new String[0]);
        // a Saturday: route 1 leaves stop 101 at 09:00 and 09:30 and reaches stop 103 four minutes later
        String out = printed(() -> TripPlanner.main(new String[] { "101", "103", "19 Dec 2026 09:28:00 AM",
                                                                   "19 Dec 2026 09:36:00 AM" }));
        String[] prints = out.split("=== ");
        String leaving = prints[1], arriving = prints[4];
        for (String trip : new String[] { leaving, prints[2], arriving }) {
            assertTrue(trip.contains("Board Route 1 (Inbound)\nAt Alpha St"), trip);
            assertTrue(trip.contains("Dep. Time : 09:30:00"), trip);
            assertTrue(trip.contains("Get down at Charlie St\nAt 09:34:00"), trip);
            assertTrue(trip.contains("Trip Travel Time:  4 minutes."), trip);
        }
        assertTrue(arriving.contains("Trip Start Time: 09:30:00"), arriving);
        assertTrue(prints[3].contains("Walk/Drive\nto\nAlpha St") && prints[5].contains("Walk/Drive\nto\nAlpha St"), out);
    }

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
        assertEquals(100 + 5 * 60, calculator.getLinkCost(new LODAnalysisInfo(null, link(0, 50, 1.33), transfer, new double[] { 9 })));
        assertEquals(Double.POSITIVE_INFINITY, calculator.getLinkCost(new LODAnalysisInfo(null, transfer, transfer, new double[] { 9 })));
        assertEquals(120, calculator.getLinkCost(new LODAnalysisInfo(null, transfer, link(1, 120, null), new double[] { 9 })));
    }

    @Test
    void theDaysLastDepartureIsFoundBothWays() throws Exception {
        SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss");
        Date[] departures = { time.parse("09:02:00"), time.parse("09:32:00") };
        assertEquals(0, MultimodalNodeCostCalculator.binarySearchForEarliestDep(departures, 0, 1, "09:32:00"));
        assertEquals(departures[1], MultimodalNodeCostCalculator.binarySearchForEarliestDeparture(departures, 0, 1, "09:32:00"));
        assertEquals(0, MultimodalRevNodeCostCalculator.binarySearchForLeastWait(departures, 0, 1, "09:32:00"));
        assertEquals(departures[1], MultimodalRevNodeCostCalculator.binarySearchForEarliestDeparture(departures, 0, 1, "09:32:00"));
        assertEquals(600, MultimodalRevNodeCostCalculator.binarySearchForLeastWait(departures, 0, 1, "09:12:00"));
    }

    @Test
    void aStartTimeThatDoesNotParseCostsNoWait() throws Exception {
        CategorizedUserDataImpl timetable = new CategorizedUserDataImpl(2);
        timetable.setUserData(1, new MultimodalNodeUserData(new HashMap<>(Map.of(1, new Date[] {
            new SimpleDateFormat("HH:mm:ss").parse("08:10:00") }))));
        LogicalNetNodeImpl stop = new LogicalNetNodeImpl(101, 1, 1, 0, true, 1, 1, 1, timetable);
        LODAnalysisInfo boarding = new LODAnalysisInfo(stop, link(0, 50, 1.33), link(1, 120, null), new double[] { 60 });
        // a Monday: walking from 08:05 for a minute leaves 4 minutes to the 08:10 departure
        assertEquals(240.0, new MultimodalNodeCostCalculator("14 Dec 2026 08:05:00 AM").getNodeCost(boarding));
        String out = printed(() -> assertEquals(0.0, new MultimodalNodeCostCalculator("8:05 tomorrow").getNodeCost(boarding)));
        assertTrue(out.contains("ParseException"), out);
    }
}
