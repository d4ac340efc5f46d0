package oracle.spatial.network.apps.multimodal;

import java.util.Map;

import oracle.spatial.network.lod.UserData;

/**
 * The Class MMNodeUserData.
 */
class MMNodeUserData implements UserData{
	
	/** The x and y coordinates. */
	private double x, y;
	
	/**
	 * Instantiates a new mM node user data.
	 *
	 * @param x the x
	 * @param y the y
	 */
	protected MMNodeUserData(double x, double y) {
		this.x = x;
		this.y = y;
	}

	/* (non-Javadoc)
	 * @see oracle.spatial.network.lod.UserData#get(int)
	 */
	@Override
	public Object get(int index) {
		// Index 0 is x and index 1 is y, boxed as Double; any other index returns null.
		switch(index){
		case 0:
			return x;
		case 1:
			return y;
		default:
			return null;
		
		}
	}
	
	/* (non-Javadoc)
	 * @see oracle.spatial.network.lod.UserData#set(int, java.lang.Object)
	 */
	@Override
	public void set(int index, Object value) {
		// Only indexes 0 and 1 are stored, any other index is ignored. The value must be a Double,
		// or the cast throws ClassCastException.
		switch(index){
		case 0:
			this.x = (Double) value;
			break;
		case 1:
			this.y =(Double) value;
		}
	}

	/* (non-Javadoc)
	 * @see oracle.spatial.network.lod.UserData#getNumberOfUserData()
	 */
	@Override
	public int getNumberOfUserData() {
		// Matches the two indexes that get and set accept.
		return 2;
	}

	/* (non-Javadoc)
	 * @see oracle.spatial.network.lod.UserData#get(java.lang.String)
	 */
	@Override
	public Object get(String name) {
		// Access by name is not supported here, so this always returns null.
		return null;
	}

	/* (non-Javadoc)
	 * @see oracle.spatial.network.lod.UserData#set(java.lang.String, java.lang.Object)
	 */
	@Override
	public void set(String name, Object value) {}

	/* (non-Javadoc)
	 * @see oracle.spatial.network.lod.UserData#getNameIndexMap()
	 */
	
	@Override
	public Map<String, Integer> getNameIndexMap() {
		// No name map is kept, so callers get null here.
		return null;
	}

	/* (non-Javadoc)
	 * @see oracle.spatial.network.lod.UserData#setNameIndexMap(java.util.Map)
	 */
	@Override
	public void setNameIndexMap(Map<String, Integer> nameIndexMap) {}

	/* (non-Javadoc)
	 * @see oracle.spatial.network.lod.UserData#clone()
	 */
	@Override
	public Object clone(){
		// Builds a new instance from the two current coordinates.
		return new MMNodeUserData(x, y);
	}
}
