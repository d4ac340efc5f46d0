package oracle.spatial.network.apps.multimodal;

import static oracle.spatial.network.apps.multimodal.MultimodalUserDataIO.TYPE_CONNECT_LINK;
import static oracle.spatial.network.apps.multimodal.MultimodalUserDataIO.TYPE_ROAD_LINK;
import static oracle.spatial.network.apps.multimodal.MultimodalUserDataIO.TYPE_TRANSFER_LINK;
import static oracle.spatial.network.apps.multimodal.MultimodalUserDataIO.USER_DATA_CATEGORY_DEFAULT;
import static oracle.spatial.network.apps.multimodal.MultimodalUserDataIO.USER_DATA_CATEGORY_MULTIMODAL;
import static oracle.spatial.network.apps.multimodal.MultimodalUserDataIO.USER_DATA_INDEX_LINK_TYPE;
import static oracle.spatial.network.apps.multimodal.MultimodalUserDataIO.USER_DATA_INDEX_NODE_SCHEDULE;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import oracle.spatial.network.lod.LODAnalysisInfo;
import oracle.spatial.network.lod.LogicalLink;
import oracle.spatial.network.lod.LogicalNode;
import oracle.spatial.network.lod.NodeCostCalculator;

/**
 * A node's cost is the wait at a stop. It steps back from reachStr by the cost so far and compares
 * the resulting time of day with the node's timetable for that day type.
 */
public class MultimodalRevNodeCostCalculator implements NodeCostCalculator
{
  private String reachStr ;
  private java.util.TimeZone est = TimeZone.getTimeZone("US/Eastern"); 
  private SimpleDateFormat dFormat = new SimpleDateFormat("dd MMM yyyy HH:mm:ss a");

  private static final int[] userDataCategories =
  { USER_DATA_CATEGORY_DEFAULT, USER_DATA_CATEGORY_MULTIMODAL };
  
  public MultimodalRevNodeCostCalculator()
  {
  }

  /**
   * reachStr must match dFormat's pattern "dd MMM yyyy HH:mm:ss a". It is parsed again on every
   * getNodeCost call.
   */
  public MultimodalRevNodeCostCalculator(String reachStr)
  {
     this.reachStr = reachStr;
  }

  /**
   * Returns the cost for the current node.
   *
   * @param  analysisInfo Shortest Path Information which contains required
   * information including current node, next link commodity etc.
   * @return the cost for the current node.
   */
  public double getNodeCost(LODAnalysisInfo analysisInfo)
  {
    int type = 0;

    long least = 0;

    try
    {
      LogicalNode cnode = analysisInfo.getCurrentNode();
      LogicalLink nlink = analysisInfo.getNextLink();
      double[] tmpCosts = analysisInfo.getCurrentCosts();
      // No accumulated costs means the current node is where the search began, which has no wait.
      if (tmpCosts == null) /* Start node */
        return 0.0;

      type = ( (Integer) ( nlink.getCategorizedUserData().getUserData(
                                     USER_DATA_CATEGORY_MULTIMODAL).get(
        USER_DATA_INDEX_LINK_TYPE))).intValue();

        // Only service links and unlisted types go on to the schedule lookup. Walking, road and
        // connect links add nothing at the node.
        if ((type == TYPE_TRANSFER_LINK) || (type == TYPE_ROAD_LINK) || (type == TYPE_CONNECT_LINK ))
            return 0.0;
      // Splits the first accumulated cost in seconds into h/m/s, e.g. 3725 gives h=1, m=2, s=5.
      double linkCostInSec = tmpCosts[0];
      int h =(int) linkCostInSec/3600;
      int m = (int) linkCostInSec/60 - (h * 60);
      int s = (int) Math.round(linkCostInSec - h * 60 * 60 - m * 60);
      Calendar myCal = Calendar.getInstance(est, Locale.US);
      // reachStr is read as US/Eastern time, the zone of the weekday and time of day below.
      dFormat.setTimeZone(est);
      myCal.setTime(dFormat.parse(reachStr));
      // Moves back in time from reachStr by the cost so far, using US/Eastern.
      myCal.add(Calendar.HOUR,  -h);  // reverse op
      myCal.add(Calendar.MINUTE,-m);
      myCal.add(Calendar.SECOND,-s);

      // The day type is taken from the shifted time, so stepping back across midnight can change
      // the schedule key.
      int nodeScheduleIndex =  findNodeScheduleIndex(myCal);
      // The HH:mm:ss part of the shifted time, in US/Eastern.
      String reachedStr = String.format("%tT", myCal);

      if ( cnode.getCategorizedUserData().getUserData(
                        USER_DATA_CATEGORY_MULTIMODAL) != null )
       {
         Map<Integer, java.util.Date[]> nodeScheduleMap = ( (HashMap<Integer,
          java.util.Date[]>)(cnode.getCategorizedUserData().
                                                       getUserData(
                                                       USER_DATA_CATEGORY_MULTIMODAL).get(
          USER_DATA_INDEX_NODE_SCHEDULE)));
          // A node with no schedule map has no wait.
          if (  nodeScheduleMap == null  )
              return 0.0;
          SimpleDateFormat outputFormat = new SimpleDateFormat("HH:mm:ss");
          // An empty timetable for this day type makes the node unreachable over this link.
          if((nodeScheduleMap.get(nodeScheduleIndex)).length == 0)
              return Double.POSITIVE_INFINITY;
          java.util.Date[] departureTimes = new java.util.Date[(nodeScheduleMap.get(nodeScheduleIndex)).length];
          int count=0;
          // Null departures are skipped and the rest packed to the front in their original order.
          for(int i=0;i<departureTimes.length;i++)
          {
            if((nodeScheduleMap.get(nodeScheduleIndex))[i]==null)
              continue;
              // Keeps only the time of day, so the search ignores the date.
              departureTimes[count] = outputFormat.parse(((nodeScheduleMap.get(nodeScheduleIndex))[i] ).toString().substring(11,19));
              count ++ ;
          }
          // Only the count packed departures are searched, not the null slots after them.
          least = binarySearchForLeastWait(departureTimes, 0 , count-1 , reachedStr );

    }

    }
    catch ( Exception e )
    {
      // On any exception, such as a day type missing from the schedule map, the node cannot be
      // left over the link.
      e.printStackTrace();
      return Double.POSITIVE_INFINITY;
    }

    return least;
  }

  /**
   * Retrieves the user data categories for which the calculator is expecting
   * data in the <code>LODAnalysisInfo</code> object passed onto the
   * <code>getNodeCost</code> method.
   * @return an integer array containing the expected user data categories.
   * null return value indicates that no user data is expected for
   * the current node.
   * @see #getNodeCost
   *  @see
   * oracle.spatial.network.lod.LODAnalysisInfo#getCurrentNode
   */
  public int[] getUserDataCategories()
  {
    return userDataCategories;
  }

    /**
     * Maps the weekday to a schedule map key: 1 for Monday to Friday, 4 for Saturday, 5 for
     * Sunday. Every DAY_OF_WEEK value has a case, so the initial 2 is never returned.
     */
    public static int findNodeScheduleIndex(Calendar myCal){
        int nodeScheduleIndex = 2;

        switch(myCal.get(Calendar.DAY_OF_WEEK))
        {
            case Calendar.MONDAY:
                nodeScheduleIndex = 1;
                break;
            case Calendar.TUESDAY:
                nodeScheduleIndex = 1;
                break;
            case Calendar.WEDNESDAY:
                nodeScheduleIndex = 1;
                break;
            case Calendar.THURSDAY:
                nodeScheduleIndex = 1;
                break;
            case Calendar.FRIDAY:
                nodeScheduleIndex = 1;
                break;
            case Calendar.SATURDAY:
                nodeScheduleIndex = 4;
                break;
            case Calendar.SUNDAY:
                nodeScheduleIndex = 5;
                break;
        }
        return nodeScheduleIndex;
    }

  /**
   * Expects times of day sorted ascending between startIndex and endIndex, the last index
   * inclusive. Before the first departure it returns (midnight - last) + (x - midnight),
   * the wait since the day before's last departure, e.g. last 22:00, first 06:00, x 05:00 gives
   * 25200. Otherwise it returns seconds since the latest
   * departure at or before x, e.g. departures 08:00 and 09:00 with x 08:20 give 1200.
   */
  public static long binarySearchForLeastWait(java.util.Date[] nodeSchedule, int startIndex , int endIndex, String reachStr)
  {
    try
    {
    SimpleDateFormat oDF = new SimpleDateFormat("HH:mm:ss");
    java.util.Date xDate = oDF.parse(reachStr);
    // The default lenient parse rolls "24:00:00" over to the next day's 00:00, so tail minus a
    // departure is the time from that departure to midnight.
    java.util.Date oDateTail = oDF.parse("24:00:00");
    int n = nodeSchedule.length;
    int h = endIndex;                //last index

    if (xDate.compareTo(nodeSchedule[startIndex]) < 0) 	//  T,x,H
        return (oDateTail.getTime() - nodeSchedule[h].getTime() + (xDate.getTime() -
                                                     oDF.parse("00:00:00").getTime())) / 1000;

    else  if (xDate.compareTo(nodeSchedule[h]) > 0)          //  H,T,x
      return (xDate.getTime() -
              nodeSchedule[h].getTime()) / 1000;
    else
    {   for (int i = startIndex; i < h; ) //position_Head   Head---tail
    {
      int mid = (i + h) / 2;
      int cs = xDate.compareTo(nodeSchedule[mid]);
      if (cs == 0)
        return 0;
      else if (cs < 0)
      {
        h = mid;
        int cprev = mid-1;
        if( cprev >=0  &&  xDate.compareTo(nodeSchedule[mid-1]) > 0)
        {
          return -(nodeSchedule[mid-1].getTime()-xDate.getTime())/1000; //  H,x,T
        }
      }

      else  if (cs > 0)
      {
        i = mid + 1;
        if ( mid + 1 <= n-1 && xDate.compareTo(nodeSchedule[mid+1]) < 0 )
        {
         return -(nodeSchedule[mid].getTime()-xDate.getTime())/1000; //  x,T,H
        }

      }
    }
    // The loop ends on the departure at x.
    return (xDate.getTime() - nodeSchedule[h].getTime()) / 1000;
    }
    }
    catch(Exception e)
    {
     e.printStackTrace();
    }

   // Reached when parsing throws.
   return Long.MAX_VALUE;
  }


   /**
    * Same search as binarySearchForLeastWait, but it returns a departure time. Inside the range it
    * gives the latest departure at or before x; outside the range it gives the last departure. It
    * returns null when parsing fails.
    */
   public static java.util.Date binarySearchForEarliestDeparture(java.util.Date[] nodeSchedule, int startIndex , int endIndex, String reachStr)
  {
    try
    {
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
        java.util.Date xDate = df.parse(reachStr);
        int n = nodeSchedule.length;
        int h = endIndex;                //last index

        if (xDate.compareTo(nodeSchedule[startIndex]) < 0) 	//  T,x,H
        {
                return nodeSchedule[h];
        }
        else  if (xDate.compareTo(nodeSchedule[h]) > 0)          //  H,T,x
        {
              return nodeSchedule[h];
        }
        else
        {   for (int i = startIndex; i < h; ){ //position_Head   Head---tail

            int mid = (i + h) / 2;

            int cs = xDate.compareTo(nodeSchedule[mid]);


            if (cs == 0)
                return nodeSchedule[mid];
            else if (cs < 0)
            {    h = mid;
              int cprev = mid-1;
                  if( cprev >=0  &&  xDate.compareTo(nodeSchedule[mid-1]) > 0)
                {
                  return nodeSchedule[mid-1];

                }
            }
            else  if (cs > 0) {
                i = mid + 1;
                if ( mid + 1 <= n-1 && xDate.compareTo(nodeSchedule[mid+1]) < 0 )
                {
                  return nodeSchedule[mid];
                }

            }
        }
        }

        // The loop ends on the departure at x.
        return nodeSchedule[h];

    }
    catch(Exception e)
        {e.printStackTrace();}
        return null;
  }

}
