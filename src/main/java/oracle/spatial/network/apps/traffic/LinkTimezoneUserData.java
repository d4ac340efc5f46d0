/*
 * Holds one link's timezone id as its only user-data value; get and set reach that id for any
 * index, and clone returns a new holder with it.
 */
package oracle.spatial.network.apps.traffic;

import oracle.spatial.network.lod.UserData;

/**
 * User data for timezone information of links
 */
class LinkTimezoneUserData 
                implements UserData
{
  private int tzId = 0;       // timezone id
  
  /** Constructor
   *
   * @param tzId  timezone ID
   */
  protected LinkTimezoneUserData(int tzId)
  {
    this.tzId = tzId;
  }
  
  public Object get(int index)
  {
    switch(index)
    {
      case 0:
      default:
        return tzId;
    }
  }
  
  public void set(int index, Object value)
  {
    switch(index)
    {
      case 0:
      default:
        // A non-Integer value throws ClassCastException; null fails on unboxing.
        tzId = (Integer)value;
    }
  }
    
  public int getNumberOfUserData()
  {
    return 1;
  }
  
  public Object clone() {
    return new LinkTimezoneUserData(this.tzId);
  }
}
