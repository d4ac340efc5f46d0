/*
 * Stand-in for the routing engine's direction generator (oracle.spatial.router.engine), which
 * can't be had here.
 */
package oracle.spatial.router.engine;

import java.sql.Connection;

import oracle.spatial.network.lod.LogicalSubPath;
import oracle.spatial.router.server.RouteSegment;
import oracle.spatial.router.util.JSDOGeometry;
import oracle.sql.ArrayDescriptor;

public class RouteResponseGenerator {
    public RouteResponseGenerator(LogicalSubPath path, EdgeSegment[] segments, float startPercent, float endPercent) {
    }

    public JSDOGeometry computeDetailedGeometry(Connection conn, ArrayDescriptor listType) {
        throw new UnsupportedOperationException("filled by issue 9 (directions)");
    }

    public RouteSegment[] computeRouteSegments(Connection conn, boolean hierarchical, boolean includeEdgeIds,
                                               String detailLevel, ArrayDescriptor listType, String distanceUnit,
                                               String timeUnit) {
        throw new UnsupportedOperationException("filled by issue 9 (directions)");
    }
}
