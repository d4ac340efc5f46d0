/*
 * Stand-in for the network analysis library (oracle.spatial.network.lod), which can't be had here:
 * a link of a partition, between two nodes.
 */
package oracle.spatial.network.lod;

public interface LogicalNetLink extends LogicalLink {
    LogicalNetNode getStartNode();

    LogicalNetNode getEndNode();

    void setCategorizedUserData(CategorizedUserData userData);
}
