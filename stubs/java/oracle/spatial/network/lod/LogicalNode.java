/*
 * Stand-in for the network analysis library (oracle.spatial.network.lod), which can't be had here:
 * a node as an analysis sees it.
 */
package oracle.spatial.network.lod;

public interface LogicalNode {
    long getId();

    CategorizedUserData getCategorizedUserData();
}
