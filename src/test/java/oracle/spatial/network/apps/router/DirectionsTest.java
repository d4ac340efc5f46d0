/*
 * Checks driving directions built on the NAVTEQ_DC road network, which is read once before all
 * tests. A path from node 1 to node 4 is found by snapping two addresses onto the network and
 * running the shortest path. That path is turned into routes, legs and steps, whose distances,
 * times, instructions, edge ids and geometry are compared with the link data. The example
 * Directions program is also run on three addresses and its text searched. The failure and null
 * cases cover a closed connection, a null leg path and a null path in a batch.
 */
package oracle.spatial.network.apps.router;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import examples.Directions;
import oracle.spatial.geocoder.client.GeocoderAddress;
import oracle.spatial.network.apps.SampleDatabase;
import oracle.spatial.network.lod.LODNetworkManager;
import oracle.spatial.network.lod.LogicalSubPath;
import oracle.spatial.network.lod.NetworkIO;
import oracle.spatial.network.lod.PointOnNet;

/** Job 14: driving directions on the sample network NAVTEQ_DC. */
class DirectionsTest extends SampleDatabase {
    /**
     * Shared by every test and set once in readTheRoadNetwork, so no test may replace it.
     */
    static NetworkIO io;

    @BeforeAll
    static void readTheRoadNetwork() throws Exception {
        io = LODNetworkManager.getCachedNetworkIO(conn, "NAVTEQ_DC", "NAVTEQ_DC", null);
    }

    /**
     * Takes lon, lat pairs for the start and end addresses; any values past the fourth are
     * ignored.
     */
    private static ArrayList<GeocoderAddress> addresses(double... lonLat) {
        return new ArrayList<>(List.of(new GeocoderAddress(lonLat[0], lonLat[1]), new GeocoderAddress(lonLat[2], lonLat[3])));
    }

    /** The shortest path from node 1 to node 4, found from addresses next to them. */
    private static LogicalSubPath nodeOneToFour() throws Exception {
        // Each address gives an array of points on the network, and only the first point of each
        // is used.
        PointOnNet[][] points = RouterUtil.addressToPointOnNet(addresses(-77.0399, 38.9001, -77.0311, 38.8999), 'F', io);
        return LODNetworkManager.getNetworkAnalyst(io).shortestPath(points[0][0], points[1][0], false);
    }

    @Test
    void aRouteHasAStepPerLinkWithItsDistanceTimeAndEdgeIdAndALegGeometryMergedFromThem() throws Exception {
        // The units are km and minutes, so a 259.6 m link comes back as 0.2596 and its time as
        // metres over speed over 60.
        Route route = RouterDirectionsGenerator.generateDirections(nodeOneToFour(), Leg.Mode.CAR, true, true,
            Route.DetailLevel.MEDIUM, Route.DistanceUnit.KM, Route.TimeUnit.MINUTE, Locale.FRENCH, io);
        Leg leg = route.getLeg(0);
        assertEquals(3, leg.getNumberOfSteps());
        // links of 259.6 m at 13.4, 13.4 and 17.9 m/s
        assertEquals(0.2596, leg.getStep(0).getDistance(), 1e-4);
        assertEquals(259.6 / 13.4 / 60, leg.getStep(0).getTime(), 1e-3);
        assertEquals(259.6 / 17.9 / 60, leg.getStep(2).getTime(), 1e-3);
        // The instruction stays in English although the locale is French.
        assertEquals("Continue on link 3", leg.getStep(2).getInstruction());
        assertArrayEquals(new long[] { 1, 2, 3 }, route.getEdgeIDs());
        // The three links merge into four points, with each shared end point kept once.
        assertArrayEquals(new double[] { -77.04, 38.9, -77.037, 38.9, -77.034, 38.9, -77.031, 38.9 },
            leg.getGeometry().getOrdinatesArray());

        // Three addresses give two legs: node 1 to node 4, and then on to -77.0251.
        String out = printed(() -> Directions.main(new String[] { "-77.0399", "38.9001", "-77.0311",
                                                                                 "38.8999", "-77.0251", "38.9" }));
        assertTrue(out.contains("LEG 2: By CAR  0.5  kms  (0.8  minutes)"), out);
        assertTrue(out.contains("Step 3. Continue on link 3  0.3  kms  (0.2  minutes)"), out);
        // The edge ids run across both legs.
        assertTrue(out.contains("Edge IDs[1, 2, 3, 4, 5]"), out);
    }

    @Test
    void anEngineFailureComesBackAsRouterUtilException() throws Exception {
        Connection closed = LODNetworkManager.getConnection(URL, "navteq_dc", "navteq_dc");
        NetworkIO unreachable = LODNetworkManager.getCachedNetworkIO(closed, "NAVTEQ_DC", "NAVTEQ_DC", null);
        // The IO was obtained while the connection was open, so closing the connection afterwards
        // makes the address lookup fail inside the engine.
        closed.close();
        assertThrows(RouterUtilException.class,
            () -> RouterUtil.addressToPointOnNet(addresses(-77.04, 38.9, -77.03, 38.9), 'F', unreachable));
    }

    @Test
    void aNullPathAmongLegsLeavesNoLeg() throws Exception {
        Route route = RouterDirectionsGenerator.generateDirections(new LogicalSubPath[] { nodeOneToFour(), null },
            new Leg.Mode[] { Leg.Mode.CAR, Leg.Mode.FOOT }, true, false, Route.DetailLevel.MEDIUM, Route.DistanceUnit.KM,
            Route.TimeUnit.MINUTE, Locale.ENGLISH, io);
        // The null second path adds no leg, so only the car leg counts.
        assertEquals(1, route.getNumberOfLegs());
        // The route distance is the three 259.6 m links together: 0.7788 km.
        assertEquals(0.7788, route.getDistance(), 1e-4);
    }

    @Test
    void aNullPathInABatchLeavesANullRoute() throws Exception {
        Route[] routes = RouterDirectionsGenerator.batchGenerateDirections(new LogicalSubPath[] { null, nodeOneToFour() },
            new Leg.Mode[] { Leg.Mode.CAR, Leg.Mode.CAR }, new boolean[2], new boolean[2], new Route.DetailLevel[2],
            new Route.DistanceUnit[2], new Route.TimeUnit[2], new Locale[] { Locale.ENGLISH, Locale.ENGLISH }, io);
        assertNull(routes[0]);
        // With null units the step distance is 259.6, the link length in metres, not the 0.2596 km
        // seen in the first test.
        assertEquals(259.6, routes[1].getLeg(0).getStep(0).getDistance(), 0.1);
        // With both flags false, the route carries no edge ids.
        assertNull(routes[1].getEdgeIDs());
    }
}
