/*
 * Stand-in for the routing engine's direction segment (oracle.spatial.router.server), which can't
 * be had here: one instruction with its distance, time, geometry and edge ids ("3, 7, 12").
 */
package oracle.spatial.router.server;

import oracle.spatial.router.util.JSDOGeometry;

public class RouteSegment {
    public String instruction;
    public String edgeIDs;
    private final double distance;
    private final double time;
    private final JSDOGeometry geometry;

    public RouteSegment(String instruction, double distance, double time, JSDOGeometry geometry, String edgeIDs) {
        this.instruction = instruction;
        this.distance = distance;
        this.time = time;
        this.geometry = geometry;
        this.edgeIDs = edgeIDs;
    }

    public String getInstruction() {
        return instruction;
    }

    public double getDistance() {
        return distance;
    }

    public double getTime() {
        return time;
    }

    public JSDOGeometry getGeometry() {
        return geometry;
    }
}
