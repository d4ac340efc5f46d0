/*
 * Stand-in for the routing engine's edge segment (oracle.spatial.router.engine), which can't be had
 * here: one link of a route with its geometry, its length in metres and its speed in m/s.
 */
package oracle.spatial.router.engine;

import oracle.spatial.geometry.JGeometry;

public class EdgeSegment {
    final long linkId;
    final JGeometry geometry;
    final double length;
    final double speed;

    EdgeSegment(long linkId, JGeometry geometry, double length, double speed) {
        this.linkId = linkId;
        this.geometry = geometry;
        this.length = length;
        this.speed = speed;
    }
}
