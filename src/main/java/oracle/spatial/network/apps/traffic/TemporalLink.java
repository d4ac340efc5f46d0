package oracle.spatial.network.apps.traffic;

import java.util.HashMap;
import java.util.Map;

/**
 * This is a Temporal Link class which should be as generic
 * as possible. Specifically, a Temporal Link should contain
 * information about a single link for traffic-/temporal-related
 * data for applications which use this link may share.
 * 
 */
@SuppressWarnings({"unchecked","serial"})
class TemporalLink {

    /** Link id */
    private long t_linkId;

    /** From node id of the link */
    private long t_startNodeId;

    /** To node id of the link */
    private long t_endNodeId;

    /** Link level of the link */
    private int t_linkLevel;

    /** From node partition id of the link */
    private int t_startNodePid;

    /** To node partition id of the link */
    private int t_endNodePid;

    /** Length (cost) of the link */
    private float t_length;

    /** Speed limit of the link */
    private short t_speedLimit;

    /** Functional class of the link */
    private short t_funcClass;

    /** 
     * Temporal link cost data.
     *
     * Collection of time interval (key) and associated 
     * time-varying cost value (value)
     */
    private Map<Integer, Float> t_linkCostSeries;

    /**
     * Temporal link cost map keyed by day
     */
    private Map<Integer, Map> t_linkCostMapWithDay;

    /** Time Zone id in case of timezone data */
    private short t_tzId;


    /**
     * Creates a temporal link object
     *
     * @param linkId        id for the link whose introductory information to be loaded
     * @param startNodeId   from node id for the link
     * @param endNodeId     to node id for the link
     * @param linkLevel     level of the link
     * @param startNodePid  from node partition id for the link
     * @param endNodePid    to node partition id for the link
     * @param length        length for the link
     * @param speedLimit    speed limit on the link
     * @param funcClass     functional class of the link
     * @param tlMap         time-varying link costs
     */
    public TemporalLink(long linkId, long startNodeId, long endNodeId, 
            int linkLevel, int startNodePid, int endNodePid,
            float length, short speedLimit, short funcClass, Map<Integer, ? extends Map> tlMap)
    {
        this.t_linkId = linkId;
        this.t_startNodeId = startNodeId;
        this.t_endNodeId = endNodeId;
        this.t_linkLevel = linkLevel;
        this.t_startNodePid = startNodePid;
        this.t_endNodePid = endNodePid;
        this.t_length = length;
        this.t_speedLimit = speedLimit;
        this.t_funcClass = funcClass;

        // Only the top-level map is copied. The per-day maps inside it are still shared with the
        // caller.
        if (tlMap != null) {
            this.t_linkCostMapWithDay = new HashMap();
            this.t_linkCostMapWithDay.putAll(tlMap);
        }
        else {
            // A null map stays null, and getLinkCostMapWithDay then returns null.
            this.t_linkCostMapWithDay = null;
        }
    }

    /**
     * Creates a temporal link object with time-variate link data (only)
     *
     * @param linkId    id for the link to be retrieved
     * @param tlMap     time-varying link costs
     */
    public TemporalLink(long linkId, Map<Integer, ? extends Map> tlMap) {

        // Every field except the id and the cost map keeps its default of zero.
        this.t_linkId = linkId;

        if (tlMap != null) {
            this.t_linkCostMapWithDay = new HashMap();
            this.t_linkCostMapWithDay.putAll(tlMap);
        }
        else {
            this.t_linkCostMapWithDay = null;
        }
    }

    /**
     * Creates a temporal linkdata for Time zone
     */
    public TemporalLink(long linkId, short timeZoneId) {

        // The cost map stays null and the other fields stay zero.
        this.t_linkId = linkId;

        this.t_tzId = timeZoneId;
    }

    public long getLinkId() {
        return t_linkId;
    }

    public long getStartNodeId() {
        return t_startNodeId;
    }

    public long getEndNodeId() {
        return t_endNodeId;
    }

    public int getLinkLevel() {
        return t_linkLevel;
    }

    public int getStartNodePid() {
        return t_startNodePid;
    }

    public int getEndNodePid() {
        return t_endNodePid;
    }

    public float getLength() {
        return t_length;
    }

    public short getSpeedLimit() {
        return t_speedLimit;
    }

    public short getFuncClass() {
        return t_funcClass;
    }

    public short getTzId(){
        return t_tzId;
    }

    public Map<Integer, Float> getLinkCostSeries() {
        return t_linkCostSeries;
    }

    public Map<Integer, Map> getLinkCostMapWithDay() {
        // Returns the link's own map, so changes made by the caller affect this link.
        return t_linkCostMapWithDay;
    }

}
