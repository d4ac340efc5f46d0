/*
 * Stand-in for the routing engine's direction generator (oracle.spatial.router.engine), which can't
 * be had here: the route's geometry joined from its segments, and one direction per segment naming
 * its link, with its distance in the unit asked (meter, km, mile), its time from length and speed in
 * the unit asked (second, minute, hour), its geometry and, when asked, its edge id. The detail level
 * and hierarchy are not used: every link gets its own direction.
 */
package oracle.spatial.router.engine;

import java.sql.Connection;
import java.util.Arrays;

import oracle.spatial.geometry.JGeometry;
import oracle.spatial.network.lod.LogicalSubPath;
import oracle.spatial.router.server.RouteSegment;
import oracle.spatial.router.util.JSDOGeometry;
import oracle.sql.ArrayDescriptor;

public class RouteResponseGenerator {
    private final EdgeSegment[] segments;

    public RouteResponseGenerator(LogicalSubPath path, EdgeSegment[] segments, float startPercent, float endPercent) {
        this.segments = segments;
    }

    public JSDOGeometry computeDetailedGeometry(Connection conn, ArrayDescriptor listType) {
        JGeometry first = segments[0].geometry;
        int dim = first.getDimensions();
        double[] ords = first.getOrdinatesArray();
        for (int i = 1; i < segments.length; i++) {
            double[] next = segments[i].geometry.getOrdinatesArray();
            int from = ords.length;
            ords = Arrays.copyOf(ords, ords.length + next.length - dim);
            System.arraycopy(next, dim, ords, from, next.length - dim);
        }
        return new JSDOGeometry(ords, dim, first.getSRID());
    }

    public RouteSegment[] computeRouteSegments(Connection conn, boolean hierarchical, boolean includeEdgeIds,
                                               String detailLevel, ArrayDescriptor listType, String distanceUnit,
                                               String timeUnit) {
        double metresPer = distanceUnit.equals("km") ? 1000 : distanceUnit.equals("mile") ? 1609.344 : 1;
        double secondsPer = timeUnit.equals("minute") ? 60 : timeUnit.equals("hour") ? 3600 : 1;
        RouteSegment[] directions = new RouteSegment[segments.length];
        for (int i = 0; i < segments.length; i++) {
            EdgeSegment segment = segments[i];
            JGeometry geometry = segment.geometry;
            directions[i] = new RouteSegment((i == 0 ? "Start on link " : "Continue on link ") + segment.linkId,
                segment.length / metresPer, segment.length / segment.speed / secondsPer,
                new JSDOGeometry(geometry.getOrdinatesArray(), geometry.getDimensions(), geometry.getSRID()),
                includeEdgeIds ? String.valueOf(segment.linkId) : null);
        }
        return directions;
    }
}
