package oracle.spatial.network.apps.multimodal;

import oracle.spatial.network.lod.UserData;

/**
 * The Class MultimodalLinkUserData.
 */
class MultimodalLinkUserData implements UserData{
	
	/** The link type. */
	private int linkType;
	
	/** The link cost. */
	private double linkCost;
	
	/** The route id. */
	private int routeId;
	
	/**
	 * Instantiates a new multimodal link user data.
	 *
	 * @param linkType the link type
	 * @param linkCost the link cost
	 * @param routeId the route id
	 */
	protected MultimodalLinkUserData(int linkType, double linkCost, int routeId) {
		super();
		this.linkType = linkType;
		this.linkCost = linkCost;
		this.routeId = routeId;
	}

	/* (non-Javadoc)
	 * @see oracle.spatial.network.lod.UserData#get(int)
	 */
	@Override
	public Object get(int index) {
		// Index 0 is the type, 1 the cost and 2 the route id; any other index returns null.
		switch(index){
		case 0:
			return linkType;
		case 1:
			return linkCost;
		case 2:
			return routeId;
		default:
			return null;
		
		}
	}
	
	/* (non-Javadoc)
	 * @see oracle.spatial.network.lod.UserData#set(int, java.lang.Object)
	 */
	@Override
	public void set(int index, Object value) {
		// Indexes 0 and 2 need an Integer and index 1 a Double, or the cast throws. Other indexes
		// are ignored.
		switch(index){
		case 0:
			this.linkType = (Integer) value;
			break;
		case 1:
			this.linkCost =(Double) value;
			break;
		case 2:
			this.routeId = (Integer) value;
		}
	}

	/* (non-Javadoc)
	 * @see oracle.spatial.network.lod.UserData#getNumberOfUserData()
	 */
	@Override
	public int getNumberOfUserData() {
		// Matches the three indexes handled by get and set.
		return 3;
	}

	/* (non-Javadoc)
	 * @see oracle.spatial.network.lod.UserData#clone()
	 */
	@Override
	public Object clone(){
		// Builds a new instance from the current field values.
		return new MultimodalLinkUserData(linkType, linkCost, routeId);
	}
}
