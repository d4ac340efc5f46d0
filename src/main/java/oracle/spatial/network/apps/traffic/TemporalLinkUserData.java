package oracle.spatial.network.apps.traffic;

import java.util.Map;

import oracle.spatial.network.lod.UserData;

/**
 * User data for temporal dynamic link data
 */
class TemporalLinkUserData 
                implements UserData
{
  private Map<Integer, Map> linkCostMapWithDay;
  
  /**
   * Constructor
   *
   * @param linkCostMapWithDay    the link cost with date in Map format
   */
  protected TemporalLinkUserData(Map<Integer, Map> linkCostMapWithDay)
  {
    // The map is kept as passed, not copied.
    this.linkCostMapWithDay = linkCostMapWithDay;
  }
  
  public Object get(int index)
  {
    switch(index)
    {
      // Only one value is held, so every index reads the cost map.
      case 0:
      default:
        return linkCostMapWithDay;
    }
  }
  
  public void set(int index, Object value)
  {
    switch(index)
    {
      case 0:
      default:
        linkCostMapWithDay = (Map)value;
    }
  }
    

  public int getNumberOfUserData()
  {
    return 1;
  }
  
  public Object clone() {
    // The clone shares the same map, so a change made through one is seen by the other.
    return new TemporalLinkUserData(this.linkCostMapWithDay);
  }
}
