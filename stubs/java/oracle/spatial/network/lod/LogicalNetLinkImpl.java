/*
 * Stand-in for the network analysis library (oracle.spatial.network.lod), which can't be had here:
 * a link with its end nodes, cost and user data (level and flags are not kept).
 */
package oracle.spatial.network.lod;

public class LogicalNetLinkImpl implements LogicalNetLink {
    private final long id;
    private final LogicalNetNode startNode;
    private final LogicalNetNode endNode;
    private final double cost;
    private CategorizedUserData userData;

    public LogicalNetLinkImpl(long id, int level, LogicalNetNode startNode, LogicalNetNode endNode, double cost,
                              boolean active, boolean bidirected, CategorizedUserData userData) {
        this.id = id;
        this.startNode = startNode;
        this.endNode = endNode;
        this.cost = cost;
        this.userData = userData;
    }

    public long getId() {
        return id;
    }

    public double getCost() {
        return cost;
    }

    public LogicalNetNode getStartNode() {
        return startNode;
    }

    public LogicalNetNode getEndNode() {
        return endNode;
    }

    public CategorizedUserData getCategorizedUserData() {
        return userData;
    }

    public void setCategorizedUserData(CategorizedUserData userData) {
        this.userData = userData;
    }
}
