/*
 * Stand-in for the routing engine's route (oracle.spatial.router.engine.Route), which can't be had
 * here: a path's links as edge segments, each with the length of its geometry and the speed that its
 * category 0 user data holds.
 */
package oracle.spatial.router.engine;

import oracle.jdbc.OracleDriver;
import oracle.spatial.network.lod.LogicalHeavyPath;
import oracle.spatial.network.lod.LogicalLink;
import oracle.spatial.network.lod.LogicalSubPath;

public class Route {
    private final LogicalHeavyPath heavyPath;

    public Route(LogicalSubPath path, LogicalHeavyPath heavyPath) {
        this.heavyPath = heavyPath;
    }

    public EdgeSegment[] getEdgeSegments() {
        LogicalLink[] links = heavyPath.getLinks();
        EdgeSegment[] segments = new EdgeSegment[links.length];
        for (int i = 0; i < links.length; i++) {
            segments[i] = new EdgeSegment(links[i].getId(), heavyPath.getLinkGeometries()[i],
                OracleDriver.length(heavyPath.getLinkGeometries()[i]),
                (Double) links[i].getCategorizedUserData().getUserData(0).get(0));
        }
        return segments;
    }
}
