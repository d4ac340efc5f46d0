/*
 * Holds a node's x and y coordinates as two user-data values at indexes 0 and 1; get returns null
 * for other indexes, set ignores them, and clone copies both values.
 */
package oracle.spatial.network.apps.traffic;

import oracle.spatial.network.lod.UserData;

/**
 * User data for temporal node data
 */
class TemporalNodeUserData 
                implements UserData
{
  private double x, y;
  
  /**
   * Constructor
   *
   * @param x node x-coordinate
   * @param y node y-coordinate
   */
  protected TemporalNodeUserData(double x, double y)
  {
    this.x = x;
    this.y = y;
  }
  
  public Object get(int index)
  {
    switch(index)
    {
      case 0:
        return x;
      case 1:
        return y;
      default:
        return null;	
    }
  }
  
  public void set(int index, Object value)
  {
    switch(index)
    {
      case 0:
        // The value must be a Double; an Integer or other type throws ClassCastException.
        x = (Double)value;
        break;
      case 1:
        y = (Double)value;
    }
  }
    
  public int getNumberOfUserData()
  {
    return 2;
  }
  public Object clone() {
    return new TemporalNodeUserData(this.x, this.y);
  }
}
