/*
 * Stand-in for the network analysis library (oracle.spatial.network.lod), which can't be had here:
 * the cost of the next link in an analysis.
 */
package oracle.spatial.network.lod;

public interface LinkCostCalculator {
    double getLinkCost(LODAnalysisInfo info);

    int[] getUserDataCategories();
}
