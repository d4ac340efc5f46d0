/*
 * Stand-in for the routing engine's route (oracle.spatial.router.engine.Route), which can't be had
 * here.
 */
package oracle.spatial.router.engine;

import oracle.spatial.network.lod.LogicalHeavyPath;
import oracle.spatial.network.lod.LogicalSubPath;

public class Route {
    public Route(LogicalSubPath path, LogicalHeavyPath heavyPath) {
    }

    public EdgeSegment[] getEdgeSegments() {
        throw new UnsupportedOperationException("filled by issue 9 (directions)");
    }
}
