/*
 * Stand-in for the network analysis library (oracle.spatial.network.lod), which can't be had here:
 * the cost of passing the current node in an analysis.
 */
package oracle.spatial.network.lod;

public interface NodeCostCalculator {
    double getNodeCost(LODAnalysisInfo info);

    int[] getUserDataCategories();
}
