/*
 * Stand-in for the network analysis library (oracle.spatial.network.lod), which can't be had here:
 * a location on the network; here always a node.
 */
package oracle.spatial.network.lod;

public class PointOnNet {
    private final long nodeId;

    /**
     * The library's PointOnNet can also stand part way along a link; this stub holds only a node
     * id.
     */
    public PointOnNet(long nodeId) {
        this.nodeId = nodeId;
    }

    public long getNodeId() {
        return nodeId;
    }
}
