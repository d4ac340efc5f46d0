/*
 * Stand-in for the network analysis library (oracle.spatial.network.lod), which can't be had here:
 * a path with its end nodes, its geometry and its costs.
 */
package oracle.spatial.network.lod;

import oracle.spatial.geometry.JGeometry;

public class SpatialPath {
    private final long startNodeId;
    private final long endNodeId;
    private final JGeometry geometry;
    private final double[] costs;

    public SpatialPath(long startNodeId, long endNodeId, JGeometry geometry, double[] costs) {
        this.startNodeId = startNodeId;
        this.endNodeId = endNodeId;
        this.geometry = geometry;
        this.costs = costs;
    }

    public long getStartNodeId() {
        return startNodeId;
    }

    public long getEndNodeId() {
        return endNodeId;
    }

    public JGeometry getGeometry() {
        return geometry;
    }

    public double[] getCosts() {
        return costs;
    }
}
