/*
 * Stand-in for the network analysis library (oracle.spatial.network.lod), which can't be had here:
 * decides whether a reached node is a result of a within-cost analysis.
 */
package oracle.spatial.network.lod;

public interface LODGoalNode {
    boolean isGoal(LogicalNetNode node);
}
