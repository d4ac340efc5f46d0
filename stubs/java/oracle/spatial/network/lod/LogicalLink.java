/*
 * Stand-in for the network analysis library (oracle.spatial.network.lod), which can't be had here:
 * a link as an analysis sees it.
 */
package oracle.spatial.network.lod;

public interface LogicalLink {
    long getId();

    double getCost();

    CategorizedUserData getCategorizedUserData();
}
