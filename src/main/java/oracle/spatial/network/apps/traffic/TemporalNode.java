package oracle.spatial.network.apps.traffic;

/**
 * This is a Temporal Node class which should be as generic
 * as possible. Specifically, a Temporal Node should contain
 * introductory information about a single node for Traffic-/Temporal-
 * related data for applications which use this node may share.
 * 
 */
class TemporalNode {

    /** ID of the Node information */
    private long t_nodeID;

    /** X coordinate of the node */
    private float t_x;

    /** Y coordinate of the node */
    private float t_y;

    /** Maximum link level from in/out links associated*/
    private int t_maxLinkLevel;

    /** Partition ID of the node */
    private int t_pID;

    /** In links of the node information */
    private long[] t_inLinks;

    /** Out links of the node information */
    private long[] t_outLinks;

    /**
     * Creates a temporal node object
     *
     * @param nodeID        id for the node
     * @param partitionID   partition id which the node belongs to
     * @param x             x coordinate of the node
     * @param y             y coordinate of the node
     */
    public TemporalNode(long nodeID, int partitionID, float x, float y, long[] outLinks, long[] inLinks, int maxLinkLevel) {

        // Only this constructor sets the maximum link level; the other constructors leave it at 0.
        this.t_nodeID    = nodeID;
        this.t_pID   = partitionID;
        this.t_x     = x;
        this.t_y     = y;
        this.t_maxLinkLevel = maxLinkLevel;
     
        // The link arrays are copied, so later changes by the caller do not reach the node. A null
        // array stays null.
        if (outLinks != null) {
            this.t_outLinks = new long[outLinks.length];
            for (int i=0; i< outLinks.length; i++)
                this.t_outLinks[i] = outLinks[i];
        }

        if (inLinks != null) {
            this.t_inLinks = new long[inLinks.length];
            for (int i=0; i< inLinks.length; i++)
                this.t_inLinks[i] = inLinks[i];
        }
    }

    /**
     * The in links stay null and the maximum link level stays 0.
     */
    public TemporalNode(long nodeID, int partitionID, float x, float y, long[] outLinks) {

        this.t_nodeID    = nodeID;
        this.t_pID   = partitionID;
        this.t_x     = x;
        this.t_y     = y;

        if (outLinks != null) {
            this.t_outLinks = new long[outLinks.length];
            for (int i=0; i< outLinks.length; i++)
                this.t_outLinks[i] = outLinks[i];
        }
    }

    /**
     * The maximum link level stays 0.
     */
    public TemporalNode(long nodeID, int partitionID, float x, float y, long[] outLinks, long[] inLinks) {

        this.t_nodeID    = nodeID;
        this.t_pID   = partitionID;
        this.t_x     = x;
        this.t_y     = y;

        if (outLinks != null) {
            this.t_outLinks = new long[outLinks.length];
            for (int i=0; i< outLinks.length; i++)
                this.t_outLinks[i] = outLinks[i];
        }

        if (inLinks != null) {
            this.t_inLinks = new long[inLinks.length];
            for (int i=0; i< inLinks.length; i++)
                this.t_inLinks[i] = inLinks[i];
        }
    }

    public long getNodeID() {
        return t_nodeID;
    }

    public int getPartitionID() {
        return t_pID;
    }

    public float getX() {
        return t_x;
    }

    public float getY() {
        return t_y;
    }

    public int getMaxLinkLevel() {
        return t_maxLinkLevel;
    }

    public long[] getOutLinks() {
        // Returns the node's own array, which may be null.
        return t_outLinks;
    }

    public long[] getInLinks() {
        return t_inLinks;
    }

}
