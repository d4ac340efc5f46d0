/*
 * Stand-in for the network analysis library (oracle.spatial.network.lod), which can't be had here:
 * a node with its partition and user data (level, cost, degrees and flags are not kept).
 */
package oracle.spatial.network.lod;

public class LogicalNetNodeImpl implements LogicalNetNode {
    private final long id;
    private final int partitionId;
    private CategorizedUserData userData;

    public LogicalNetNodeImpl(long id, int partitionId, int level, double cost, boolean active, int maxLinkLevel,
                              int inDegree, int outDegree, CategorizedUserData userData) {
        this.id = id;
        this.partitionId = partitionId;
        this.userData = userData;
    }

    public long getId() {
        return id;
    }

    public int getPartitionId() {
        return partitionId;
    }

    public CategorizedUserData getCategorizedUserData() {
        return userData;
    }

    public void setCategorizedUserData(CategorizedUserData userData) {
        this.userData = userData;
    }
}
