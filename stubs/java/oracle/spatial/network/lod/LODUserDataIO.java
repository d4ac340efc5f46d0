/*
 * Stand-in for the network analysis library (oracle.spatial.network.lod), which can't be had here:
 * a reader that loads one category of user data into a partition.
 */
package oracle.spatial.network.lod;

public interface LODUserDataIO {
    void readUserData(LogicalPartition partition);
}
