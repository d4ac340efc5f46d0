/*
 * Stand-in for the network analysis library (oracle.spatial.network.lod), which can't be had here:
 * a path as its links and nodes in travel order, with its cost.
 */
package oracle.spatial.network.lod;

public class LogicalPath {
    private final long[] linkIds;
    private final long[] nodeIds;
    private final double cost;

    public LogicalPath(long[] linkIds, long[] nodeIds, double cost) {
        this.linkIds = linkIds;
        this.nodeIds = nodeIds;
        this.cost = cost;
    }

    public long[] getLinkIds() {
        return linkIds;
    }

    public long[] getNodeIds() {
        return nodeIds;
    }

    public double getCost() {
        return cost;
    }
}
