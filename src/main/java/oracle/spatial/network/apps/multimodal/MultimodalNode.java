package oracle.spatial.network.apps.multimodal;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The Class MultimodalNode.
 */
public class MultimodalNode {
 
	/** The node id. */
	private long p_nodeID;
	
	/** The x. */
	private float p_x;
	
	/** The y. */
	private float p_y;
	
	/** The Max Link level. */
	private int p_maxLinkLevel;
	
	/** The Partition id. */
	private int p_pID;
	
	/** The in links. */
	private long[] p_inLinks;
	
	/** The out links. */
	private long[] p_outLinks;
	
	/** The Departure times. */
	private Date[] p_deptTimes;
	
	/** The Node schedule map. */
	private Map<Integer, Date[]> p_nodeScheduleMap;
	
	/** The cost. */
	private double p_cost;
	
	/** The Departure time str. */
	private String p_depTimeStr;
	
	/** The wait. */
	private long p_wait;
	
	/** The route name. */
	private String p_routeName;
	
	/** The route id. */
	private String p_routeId;
	
	/** The direction name. */
	private String p_directionName;
	
	/** The stop location. */
	private String p_stopLocation;
	
	/** The Arrival time str. */
	private String p_arrivalTimeStr;
	
	/** The Arr time at next. */
	private String p_arrTimeAtNext;
	
	/**
	 * Instantiates a new multimodal node.
	 *
	 * @param p_nodeID the p_node id
	 * @param p_pID the p_ pid
	 * @param p_x the p_x
	 * @param p_y the p_y
	 * @param p_outLinks the p_out links
	 * @param p_inLinks the p_in links
	 * @param p_maxLinkLevel the p_max link level
	 */
	public MultimodalNode(long p_nodeID, int p_pID, float p_x, float p_y,
				long[] p_outLinks, long[] p_inLinks,
				int p_maxLinkLevel) {
		// This overload alone sets p_maxLinkLevel; the others leave it at 0.
		super();
		this.p_nodeID = p_nodeID;
		this.p_pID = p_pID;
		this.p_x = p_x;
		this.p_y = p_y;
		this.p_maxLinkLevel = p_maxLinkLevel;
		
		// The link arrays are copied, so later changes by the caller are not seen here. A null
		// argument leaves the field null.
		if (p_outLinks != null)
		{
			
			this.p_outLinks = new long[p_outLinks.length];
			for (int i = 0; i < p_outLinks.length; i++)
			{
				// Element-by-element copy into a new array of the same length.
				this.p_outLinks[i] = p_outLinks[i];
			}
		}
		if (p_inLinks != null)
		{
			
			this.p_inLinks = new long[p_inLinks.length];
			for (int i = 0; i < p_inLinks.length; i++)
			{
				this.p_inLinks[i] = p_inLinks[i];
			}
		}
		
		
	}
	
	/**
	 * Instantiates a new multimodal node.
	 *
	 * @param p_nodeID the p_node id
	 * @param p_pID the p_ pid
	 * @param p_x the p_x
	 * @param p_y the p_y
	 * @param p_outLinks the p_out links
	 */
	public MultimodalNode(long p_nodeID, int p_pID, float p_x, float p_y,
				long[] p_outLinks) {
		// Leaves p_inLinks null, so getInLinks returns null for nodes built this way.
		super();
		this.p_nodeID = p_nodeID;
		this.p_pID = p_pID;
		this.p_x = p_x;
		this.p_y = p_y;
		
		if (p_outLinks != null)
		{
			
			this.p_outLinks = new long[p_outLinks.length];
			for (int i = 0; i < p_outLinks.length; i++)
			{
				this.p_outLinks[i] = p_outLinks[i];
			}
		}
		
		
	}
	
	/**
	 * Instantiates a new multimodal node.
	 *
	 * @param p_nodeID the p_node id
	 * @param p_pID the p_ pid
	 * @param p_x the p_x
	 * @param p_y the p_y
	 * @param p_outLinks the p_out links
	 * @param p_inLinks the p_in links
	 */
	public MultimodalNode(long p_nodeID, int p_pID, float p_x, float p_y,
				long[] p_outLinks, long[] p_inLinks) {
		// Same as the first constructor, except p_maxLinkLevel stays 0.
		super();
		this.p_nodeID = p_nodeID;
		this.p_pID = p_pID;
		this.p_x = p_x;
		this.p_y = p_y;
		
		if (p_outLinks != null)
		{
			
			this.p_outLinks = new long[p_outLinks.length];
			for (int i = 0; i < p_outLinks.length; i++)
			{
				this.p_outLinks[i] = p_outLinks[i];
			}
		}
		if (p_inLinks != null)
		{
			
			this.p_inLinks = new long[p_inLinks.length];
			for (int i = 0; i < p_inLinks.length; i++)
			{
				this.p_inLinks[i] = p_inLinks[i];
			}
		}
		
		
	}

	/**
	 * Instantiates a new with departure time.
	 *
	 * @param p_nodeID the p_node id
	 * @param p_pID the p_ pid
	 * @param p_deptTimes the p_dept times
	 */
	public MultimodalNode(long p_nodeID, int p_pID, Date[] p_deptTimes)
	{
		this.p_nodeID = p_nodeID;
		this.p_pID = p_pID;
		// The array is copied, but the Date objects in it are still shared with the caller.
		if (p_deptTimes != null)
		{
			
			this.p_deptTimes = new Date[p_deptTimes.length];
			for (int i = 0; i < p_deptTimes.length; i++)
			{
				this.p_deptTimes[i] = p_deptTimes[i];
			}
		}		
	}
	/**
	 * Instantiates a new multimodal node.
	 *
	 * @param p_nodeID the p_node id
	 * @param p_cost the p_cost
	 */
	public MultimodalNode(long p_nodeID, double p_cost)
	{
		this.p_nodeID = p_nodeID;
		this.p_cost = p_cost;
	}
	
	/**
	 * Instantiates a new multimodal node.
	 *
	 * @param p_nodeID the p_node id
	 */
	public MultimodalNode(long p_nodeID)
	{
		this.p_nodeID = p_nodeID;
	}
	
	/**
	 * Instantiates a new multimodal node.
	 *
	 * @param p_nodeID the p_node id
	 * @param p_depTimeStr the p_dep time str
	 * @param p_wait the p_wait
	 */
	public MultimodalNode(long p_nodeID, String p_depTimeStr, long p_wait)
	{
		this.p_nodeID = p_nodeID;
		this.p_depTimeStr = p_depTimeStr;
		this.p_wait = p_wait;
	}

	/**
	 * Instantiates a new multimodal node.
	 *
	 * @param p_nodeID the p_node id
	 * @param p_arrivalTimeStr the p_arrival time str
	 * @param p_depTimeStr the p_dep time str
	 * @param p_arrTimeAtNext the p_arr time at next
	 * @param p_wait the p_wait
	 * @param p_routeName the p_route name
	 * @param p_routeId the p_route id
	 * @param p_directionName the p_direction name
	 * @param p_stopLocation the p_stop location
	 */
	public MultimodalNode(long p_nodeID, String p_arrivalTimeStr, String p_depTimeStr, String p_arrTimeAtNext, long p_wait, String p_routeName,
			String p_routeId, String p_directionName, String p_stopLocation) {
		this.p_nodeID = p_nodeID;
		this.p_arrivalTimeStr = p_arrivalTimeStr;
		this.p_depTimeStr = p_depTimeStr;
		this.p_arrTimeAtNext = p_arrTimeAtNext; 
		this.p_wait = p_wait;
		this.p_routeName = p_routeName;
		this.p_routeId = p_routeId;
		this.p_directionName = p_directionName;
		this.p_stopLocation = p_stopLocation;
	}
	
	/**
	 * Instantiates a new multimodal node.
	 *
	 * @param p_nodeID the p_node id
	 * @param p_pID the p_ pid
	 * @param p_nodeScheduleMap the p_node schedule map
	 */
	public MultimodalNode(long p_nodeID, int p_pID, Map<Integer, Date[]> p_nodeScheduleMap) {
		this.p_nodeID = p_nodeID;
		this.p_pID = p_pID;
		// Shallow copy: the keys map to the same Date arrays the caller holds.
		if (p_nodeScheduleMap != null)
		{
			this.p_nodeScheduleMap = new HashMap<Integer, Date[]>();
			this.p_nodeScheduleMap.putAll(p_nodeScheduleMap);
		}
		else
			this.p_nodeScheduleMap = null;
	}
	
	/**
	 * Gets the node id.
	 *
	 * @return the node id
	 */
	public long getNodeID()
	{
		return p_nodeID;
	}
	
	/**
	 * Gets the partition id.
	 *
	 * @return the partition id
	 */
	public int getPartitionID()
	{
		return p_pID;
	}
	
	/**
	 * Gets the x.
	 *
	 * @return the x
	 */
	public float getX()
	{
		return p_x;
	}
	
	/**
	 * Gets the y.
	 *
	 * @return the y
	 */
	public float getY()
	{
		return p_y;
	}
	
	/**
	 * Gets the max link level.
	 *
	 * @return the max link level
	 */
	public int getMaxLinkLevel()
	{
		return p_maxLinkLevel;
	}
	
	/**
	 * Gets the out links.
	 *
	 * @return the out links
	 */
	public long[] getOutLinks()
	{
		// Returns the internal array itself, so callers can change it, and it may be null.
		return p_outLinks;
	}
	
	/**
	 * Gets the in links.
	 *
	 * @return the in links
	 */
	public long[] getInLinks()
	{
		return p_inLinks;
	}
	
	/**
	 * Gets the departure times.
	 *
	 * @return the departure times
	 */
	public Date[] getDepartureTimes()
	{
		// Null unless the Date[] constructor was used.
		return p_deptTimes;
	}
	
	/**
	 * Gets the node schedule map.
	 *
	 * @return the node schedule map
	 */
	public Map<Integer, Date[]> getNodeScheduleMap()
	{
		// Returns the internal map itself, and it is null unless the schedule-map constructor was
		// used.
		return p_nodeScheduleMap;
	}
	
	/**
	 * Gets the cost.
	 *
	 * @return the cost
	 */
	public double getCost()
	{
		return p_cost;
	}
	
	/**
	 * Gets the arrival time str.
	 *
	 * @return the arrival time str
	 */
	public String getArrivalTimeStr()
	{
		return p_arrivalTimeStr;
	}
	
	/**
	 * Gets the dep time str.
	 *
	 * @return the dep time str
	 */
	public String getDepTimeStr()
	{
		return p_depTimeStr;
	}
	
	/**
	 * Gets the arr time at next.
	 *
	 * @return the arr time at next
	 */
	public String getArrTimeAtNext()
	{
		return p_arrTimeAtNext;
	}
	
	/**
	 * Gets the wait.
	 *
	 * @return the wait
	 */
	public long getWait()
	{
		return p_wait;
	}
	
	/**
	 * Gets the route name.
	 *
	 * @return the route name
	 */
	public String getRouteName()
	{
		return p_routeName;
	}
	
	/**
	 * Gets the route id.
	 *
	 * @return the route id
	 */
	public String getRouteId()
	{
		return p_routeId;
	}
	
	/**
	 * Gets the direction name.
	 *
	 * @return the direction name
	 */
	public String getDirectionName()
	{
		return p_directionName;
	}
	
	/**
	 * Gets the stop location.
	 *
	 * @return the stop location
	 */
	public String getStopLocation()
	{
		return p_stopLocation;
	}
}
