/*
 * Holds one node's schedule map, whose Integer keys are the day indexes chosen by
 * MultimodalRevNodeCostCalculator.findNodeScheduleIndex and whose values are arrays of departure
 * times, as the node's single user data value.
 */
package oracle.spatial.network.apps.multimodal;

import java.util.Map;

import oracle.spatial.network.lod.UserData;

/**
 * The user data object for nodes in a SDO_NET multimodal network.
 *
 */
class MultimodalNodeUserData implements UserData {

  private Map<Integer, java.util.Date[]> nodeScheduleMap;
  
  protected MultimodalNodeUserData(Map<Integer, java.util.Date[]> nodeScheduleMap) {
    this.nodeScheduleMap = nodeScheduleMap;
  }

  public Object get(int index) {
    switch(index) {
      default:
        return nodeScheduleMap;
    }
  }


  public void set(int index, Object value) {
    switch(index) {
      default:
        this.nodeScheduleMap = (Map<Integer, java.util.Date[]>) value;
    }
  }

  public int getNumberOfUserData() {
    return 1;
  }
  
  /**
   * The copy gets the same map object, so a change to the map's contents shows through both.
   */
  public Object clone() {
    return new MultimodalNodeUserData(nodeScheduleMap);
  }
}
