/*
 * Holds a link's speed limit, function class and prohibited-turn ids, readable and writable only
 * by the integer indexes defined in MMBlobTranslator. The name-based get returns null and the
 * name-based set does nothing.
 */
package oracle.spatial.network.apps.multimodal;

import java.util.Map;

import oracle.spatial.network.lod.UserData;

/**
 * Implementation of link user data for a multi-modal network, holding the
 * function class, the speed limit and the prohibited turns of a link.
 *
 */
class MMLinkUserData implements UserData {
    // cost-function related
    private double speedLimit;

    // other fields
    private short functionClass;
    /**
     * Kept by reference and may be null.
     */
    private long[] prohibitedTurns;

    /**
     * Create user data for a link
     */
    protected MMLinkUserData(double speedLimit, short functionClass, long[] prohibitedTurns) {
        this.speedLimit = speedLimit;
        this.functionClass = functionClass;
        this.prohibitedTurns = prohibitedTurns;
    }

	public Object get(String varName) {
		return null;
	}

	public void set(String varName, Object object) {
	}

	public Map<String, Integer> getNameIndexMap() {
    	return null;
	}

	public void setNameIndexMap(Map<String, Integer> nameIndexMap) {
	}
	
	@Override
	public Object get(int index) {
		// Index 0 yields a boxed Short, 1 a boxed Double and 2 the long array; any other index
		// yields null.
		switch(index) {
			case MMBlobTranslator.USER_DATA_INDEX_FUNC_CLASS:
				return functionClass;
			case MMBlobTranslator.USER_DATA_INDEX_SPEED_LIMIT:
				return speedLimit;
			case MMBlobTranslator.USER_DATA_INDEX_PTURN:
				return prohibitedTurns;
			default:
				return null;
		}
	}

	/**
	 * Each value is cast to the field's type, so passing, for example, an Integer for the speed
	 * limit throws ClassCastException. Unknown indexes are ignored.
	 */
	public void set(int index, Object object) {
		switch(index) {
            case MMBlobTranslator.USER_DATA_INDEX_SPEED_LIMIT:
                speedLimit = (double) object;
                break;
            case MMBlobTranslator.USER_DATA_INDEX_FUNC_CLASS:
                functionClass = (short) object;
                break;
			case MMBlobTranslator.USER_DATA_INDEX_PTURN:
                prohibitedTurns = (long[]) object;
                break;
            default:
                break;
        }

    }
    
    /**
     * Matches the three indexes that get(int) answers.
     */
    public int getNumberOfUserData() {
        return 3;
    }

	@Override
	public Object clone() {
		// The copy shares the same prohibitedTurns array with this object.
		return new MMLinkUserData(speedLimit, functionClass, prohibitedTurns);
	}
}
