/*
 * Stand-in for the network analysis library's analyst (oracle.spatial.network.lod), which can't be
 * had here.
 */
package oracle.spatial.network.lod;

public class NetworkAnalyst {
    public void resetCostCalculators() {
        throw new UnsupportedOperationException("filled by issue 5 (network library stand-in)");
    }

    public LogicalSubPath[] withinCost(PointOnNet start, double maxCost, LODNetworkConstraint constraint,
                                       LODGoalNode goal) throws LODNetworkException {
        throw new UnsupportedOperationException("filled by issue 5 (network library stand-in)");
    }
}
