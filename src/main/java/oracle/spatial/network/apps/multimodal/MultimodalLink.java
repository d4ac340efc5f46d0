package oracle.spatial.network.apps.multimodal;

import java.util.HashMap;
import java.util.Map;

import oracle.spatial.geometry.JGeometry;

/**
 * The Class MultimodalLink.
 */
public class MultimodalLink {
	
	/** The link id. */
	private long p_linkId;
	/** The start node id. */
	private long p_startNodeId;
	/** The end node id. */
	private long p_endNodeId;
	/** The Link level. */
	private int p_linkLevel;
	/** The start node pid. */
	private int p_startNodePid;
	/** The end node pid. */
	private int p_endNodePid;
	/** The length. */
	private float p_length;
	/** The speed limit. */
	private double p_speedLimit;
	/** The func class. */
	private short p_funcClass;
	/** The Link cost series. */
	private Map<Integer, Float> p_linkCostSeries;
	/** The cost. */
	private double p_cost;
	/** The link category. */
	private int p_linkCategory;
	/** The link type. */
	private int p_linkType;
	/** The link geometry. */
	private JGeometry p_linkGeometry;
	/** The Id. */
	private int p_Id;
	/** The route id. */
	private int p_routeId;
	
	/**
	 * Instantiates a new multimodal link.
	 *
	 * @param p_linkId the p_ link id
	 * @param p_startNodeId the p_start node id
	 * @param p_endNodeId the p_end node id
	 * @param p_linkLevel the p_ link level
	 * @param p_startNodePid the p_start node pid
	 * @param p_endNodePid the p_end node pid
	 * @param p_length the p_length
	 * @param p_speedLimit the p_speed limit
	 * @param p_funcClass the p_func class
	 * @param costSeries the cost series
	 */
	public MultimodalLink(long p_linkId, long p_startNodeId, long p_endNodeId, 
			int p_linkLevel, int p_startNodePid, int p_endNodePid, float p_length, 
			double p_speedLimit, short p_funcClass, Map<Integer, Float> costSeries) {
		// Most overloads below set only a few fields. The others keep the Java defaults: 0 for
		// numbers and null for the geometry and cost series.
		super();
		this.p_linkId = p_linkId;
		this.p_startNodeId = p_startNodeId;
		this.p_endNodeId = p_endNodeId;
		this.p_linkLevel = p_linkLevel;
		this.p_startNodePid = p_startNodePid;
		this.p_endNodePid = p_endNodePid;
		this.p_length = p_length;
		this.p_speedLimit = p_speedLimit;
		this.p_funcClass = p_funcClass;
		// A non-null series is copied into a new HashMap, so later changes to the caller's map do
		// not reach this link. A null series stays null; an empty one gives an empty map.
		if (costSeries != null)
		{
			this.p_linkCostSeries = new HashMap<Integer, Float>();
			this.p_linkCostSeries.putAll(costSeries);
		}
		else
			this.p_linkCostSeries = null;
	}
	
	/**
	 * Instantiates a new multimodal link.
	 *
	 * @param p_linkId the p_ link id
	 * @param p_startNodeId the p_start node id
	 * @param p_endNodeId the p_end node id
	 * @param p_linkLevel the p_ link level
	 * @param p_startNodePid the p_start node pid
	 * @param p_endNodePid the p_end node pid
	 * @param p_length the p_length
	 * @param p_speedLimit the p_speed limit
	 * @param p_funcClass the p_func class
	 */
	public MultimodalLink(long p_linkId, long p_startNodeId, long p_endNodeId, 
			int p_linkLevel, int p_startNodePid, int p_endNodePid, float p_length, 
			double p_speedLimit, short p_funcClass) {
		// Leaves the cost series null, and leaves cost, category, type, geometry and the ids at
		// zero.
		super();
		this.p_linkId = p_linkId;
		this.p_startNodeId = p_startNodeId;
		this.p_endNodeId = p_endNodeId;
		this.p_linkLevel = p_linkLevel;
		this.p_startNodePid = p_startNodePid;
		this.p_endNodePid = p_endNodePid;
		this.p_length = p_length;
		this.p_speedLimit = p_speedLimit;
		this.p_funcClass = p_funcClass;
	}
	
	/**
	 * Instantiates a new multimodal link.
	 *
	 * @param p_linkId the p_ link id
	 * @param p_startNodeId the p_start node id
	 * @param p_endNodeId the p_end node id
	 * @param p_length the p_length
	 * @param p_cost the p_cost
	 */
	public MultimodalLink(long p_linkId, long p_startNodeId,
			long p_endNodeId, float p_length, double p_cost, int p_linkCategory) {
		// Sets the cost and category only. Level, pids, speed limit and func class stay at zero.
		super();
		this.p_linkId = p_linkId;
		this.p_startNodeId = p_startNodeId;
		this.p_endNodeId = p_endNodeId;
		this.p_cost = p_cost;
		this.p_length = p_length;
		this.p_linkCategory = p_linkCategory;
		
	}
	
	/**
	 * Instantiates a new multimodal link.
	 *
	 * @param p_linkId the p_ link id
	 * @param p_linkType the p_ link type
	 * @param p_cost the p_cost
	 */
	public MultimodalLink(long p_linkId, int p_linkType, double p_cost)
	{
		// Only the id, type and cost are set. Nodes, length and geometry stay at their defaults.
		this.p_linkId = p_linkId;
		this.p_cost = p_cost;
		this.p_linkType = p_linkType;
	}
	
	/**
	 * Instantiates a new multimodal link.
	 *
	 * @param p_linkId the p_ link id
	 * @param p_linkType the p_ link type
	 * @param p_cost the p_cost
	 */
	public MultimodalLink(long p_linkId, int p_linkType, double p_cost, int p_routeId)
	{
		// Same as the three-argument form, plus the route id.
		this.p_linkId = p_linkId;
		this.p_cost = p_cost;
		this.p_linkType = p_linkType;
		this.p_routeId = p_routeId;
	}
	/**
	 * Instantiates a new multimodal link.
	 *
	 * @param p_linkId the p_ link id
	 * @param p_startNodeId the p_start node id
	 * @param p_endNodeId the p_end node id
	 * @param p_linkLevel the p_ link level
	 * @param p_startNodePid the p_start node pid
	 * @param p_endNodePid the p_end node pid
	 * @param p_length the p_length
	 * @param p_speedLimit the p_speed limit
	 * @param p_funcClass the p_func class
	 * @param p_linkCategory the p_link category
	 */
	public MultimodalLink(long p_linkId, long p_startNodeId,
			long p_endNodeId, int p_linkLevel, int p_startNodePid, 
			int p_endNodePid, float p_length, double p_speedLimit, short p_funcClass, int p_linkCategory) {
		// Same fields as the second constructor, plus the link category. The cost stays at zero.
		super();
		this.p_linkId = p_linkId;
		this.p_startNodeId = p_startNodeId;
		this.p_endNodeId = p_endNodeId;
		this.p_linkLevel = p_linkLevel;
		this.p_startNodePid = p_startNodePid;
		this.p_endNodePid = p_endNodePid;
		this.p_length = p_length;
		this.p_speedLimit = p_speedLimit;
		this.p_funcClass = p_funcClass;
		this.p_linkCategory = p_linkCategory;
	}
	
	/**
	 * Instantiates a new multimodal link.
	 *
	 * @param p_linkId the p_ link id
	 * @param p_linkType the p_ link type
	 */
	public MultimodalLink(long p_linkId, int p_linkType)
	{
		// Sets just the id and type, so getCost returns 0.
		this.p_linkId = p_linkId;
		this.p_linkType = p_linkType;
	}
	
	/**
	 * Instantiates a new multimodal link.
	 *
	 * @param p_linkType the p_ link type
	 * @param p_linkGeometry the p_link geometry
	 */
	public MultimodalLink(int p_linkType, JGeometry p_linkGeometry)
	{
		// Sets no link id, so getLinkId returns 0.
		this.p_linkType = p_linkType;
		this.p_linkGeometry = p_linkGeometry;
	}
	
	/**
	 * Instantiates a new multimodal link.
	 *
	 * @param p_Id the p_Id
	 * @param p_linkType the p_ link type
	 * @param p_linkGeometry the p_link geometry
	 * @param p_cost the p_cost
	 * @param p_routeId the p_route id
	 */
	public MultimodalLink(int p_Id, int p_linkType, JGeometry p_linkGeometry, double p_cost, int p_routeId)
	{
		// Keeps p_Id apart from p_linkId, which stays 0 here.
		this.p_Id = p_Id;
		this.p_linkType = p_linkType;
		this.p_linkGeometry = p_linkGeometry;
		this.p_cost = p_cost;
		this.p_routeId = p_routeId;
	}
	
	/**
	 * Instantiates a new multimodal link.
	 *
	 * @param p_linkId the p_ link id
	 * @param p_Id the p_Id
	 * @param p_linkType the p_ link type
	 * @param p_linkGeometry the p_link geometry
	 * @param p_cost the p_cost
	 * @param p_routeId the p_route id
	 */
	public MultimodalLink(long p_linkId, int p_Id, int p_linkType, JGeometry p_linkGeometry, double p_cost, int p_routeId)
	{
		// Sets both p_linkId and p_Id, so the two ids can differ.
		this.p_linkId = p_linkId;
		this.p_Id = p_Id;
		this.p_linkType = p_linkType;
		this.p_linkGeometry = p_linkGeometry;
		this.p_cost = p_cost;
		this.p_routeId = p_routeId;
	}
	/**
	 * Gets the link id.
	 *
	 * @return the link id
	 */
	public long getLinkId() {
		return p_linkId;
	}
	
	/**
	 * Gets the start node id.
	 *
	 * @return the start node id
	 */
	public long getStartNodeId() {
		return p_startNodeId;
	}
	
	/**
	 * Gets the end node id.
	 *
	 * @return the end node id
	 */
	public long getEndNodeId() {
		return p_endNodeId;
	}
	
	/**
	 * Gets the link level.
	 *
	 * @return the link level
	 */
	public int getLinkLevel() {
		return p_linkLevel;
	}
	
	/**
	 * Gets the start node pid.
	 *
	 * @return the start node pid
	 */
	public int getStartNodePid() {
		return p_startNodePid;
	}
	
	/**
	 * Gets the end node pid.
	 *
	 * @return the end node pid
	 */
	public int getEndNodePid() {
		return p_endNodePid;
	}
	
	/**
	 * Gets the length.
	 *
	 * @return the length
	 */
	public float getLength() {
		return p_length;
	}
	
	/**
	 * Gets the speed limit.
	 *
	 * @return the speed limit
	 */
	public double getSpeedLimit() {
		return p_speedLimit;
	}
	
	/**
	 * Gets the func class.
	 *
	 * @return the func class
	 */
	public short getFuncClass() {
		return p_funcClass;
	}
	
	/**
	 * Gets the link cost series.
	 *
	 * @return the link cost series
	 */
	public Map<Integer, Float> getLinkCostSeries() {
		// Returns the internal map itself, so callers can change it. It is null unless the first
		// constructor got a series.
		return p_linkCostSeries;
	}
	
	/**
	 * Gets the cost.
	 *
	 * @return the cost
	 */
	public double getCost() {
		return p_cost;
	}
	
	/**
	 * Gets the link category.
	 *
	 * @return the link category
	 */
	public int getLinkCategory()
	{
		return p_linkCategory;
	}
	
	/**
	 * Gets the link type.
	 *
	 * @return the link type
	 */
	public int getLinkType()
	{
		return p_linkType;
	}
	
	/**
	 * Gets the link geometry.
	 *
	 * @return the link geometry
	 */
	public JGeometry getLinkGeometry()
	{
		return p_linkGeometry;
	}
	
	/**
	 * Gets the id.
	 *
	 * @return the id
	 */
	public int getId()
	{
		// Returns the int p_Id, not the long link id.
		return p_Id;
	}
	
	/**
	 * Gets the route id.
	 *
	 * @return the route id
	 */
	public int getRouteId()
	{
		return p_routeId;
	}
}
