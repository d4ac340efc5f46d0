/*
 * Builds legs and routes from hand-made steps to check four things: how step geometries join into
 * a leg line, how edge ids and distances add up across a route, how the route prints, and how a
 * step that does not start where the previous one ended is refused.
 */
package oracle.spatial.network.apps.router;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import oracle.spatial.geometry.JGeometry;

class RouteTest {

    /**
     * A 2D linear line string with SRID 8307.
     */
    private static JGeometry line(double... ords) {
        return JGeometry.createLinearLineString(ords, 2, 8307);
    }

    @Test
    void stepsMergeIntoLegAndRoute() throws Exception {
        Leg leg = new Leg(Leg.Mode.CAR);
        leg.addStep(new Step("Start on link 1", 0.25, 1.5, line(0, 0, 1, 0), new long[] { 1 }));
        leg.addStep(new Step("Continue on link 2", 0.5, 2, line(1, 0, 1, 1, 2, 1), new long[] { 2, 3 }));
        Route route = new Route();
        route.addLeg(leg);

        // The shared point (1, 0) appears only once in the merged line.
        assertArrayEquals(new double[] { 0, 0, 1, 0, 1, 1, 2, 1 }, leg.getGeometry().getOrdinatesArray());
        assertArrayEquals(new long[] { 1, 2, 3 }, route.getEdgeIDs());
        assertEquals(0.75, route.getDistance());
        String text = route.toString("km", "minute", true, false);
        // 0.25 + 0.5 km prints as 0.8 at one decimal, and 1.5 + 2 minutes prints as 3.5.
        assertTrue(text.contains("ROUTE 1: By CAR  0.8  kms  (3.5  minutes)"), text);
        assertTrue(text.contains("Step 2. Continue on link 2  0.5  kms  (2  minutes)\n  Edge IDs[2, 3]"), text);
    }

    @Test
    void stepNotStartingWhereTheLastEndedIsRefused() throws Exception {
        Leg leg = new Leg(Leg.Mode.FOOT);
        leg.addStep(new Step("a", 1, 1, line(0, 0, 1, 0), null));
        RouterUtilException e = assertThrows(RouterUtilException.class,
            () -> leg.addStep(new Step("b", 1, 1, line(5, 5, 6, 6), null)));
        assertTrue(e.getMessage().contains("RUE-0101"));
    }

    @Test
    void aStepWithoutGeometryIsPassedOverWhenTheLineIsRebuilt() throws Exception {
        Leg leg = new Leg(Leg.Mode.FOOT);
        leg.addStep(new Step("no line", 1, 1, null, null));
        leg.addStep(new Step("b", 1, 1, line(1, 0, 2, 0), null));
        // Inserting at 2 puts 'a' ahead of 'b', as the ordinates show, and the step with no
        // geometry adds no points.
        leg.addStep(2, new Step("a", 1, 1, line(0, 0, 1, 0), null));
        assertArrayEquals(new double[] { 0, 0, 1, 0, 2, 0 }, leg.getGeometry().getOrdinatesArray());
    }
}
