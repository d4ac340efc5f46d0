/*
 * Stand-in for the network analysis library (oracle.spatial.network.lod), which can't be had here:
 * decides whether an analysis may follow the next link.
 */
package oracle.spatial.network.lod;

public interface LODNetworkConstraint {
    boolean isSatisfied(LODAnalysisInfo info);
}
