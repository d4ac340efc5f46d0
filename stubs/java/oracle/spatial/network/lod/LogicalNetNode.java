/*
 * Stand-in for the network analysis library (oracle.spatial.network.lod), which can't be had here:
 * a node of a partition.
 */
package oracle.spatial.network.lod;

public interface LogicalNetNode extends LogicalNode {
    int getPartitionId();

    void setCategorizedUserData(CategorizedUserData userData);
}
