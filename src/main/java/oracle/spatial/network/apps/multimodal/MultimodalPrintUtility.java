/*
 * Turns a shortest path through a multimodal transit network into printed trip instructions:
 * access walk or drive, boardings, transfers, the final stop and the trip travel time. Each
 * printing method reads the path's logical links and nodes through NetworkIO, and
 * findLinkAttributesForPath builds a map of link data keyed by start node.
 * findNodeAttributesForPath then reads that map to step a clock from start_time across the nodes,
 * taking departures from node schedules. The printing loop compares each node's route and
 * direction with the previous node's to decide what to print. The width-limited overloads capture
 * that printout in memory and insert line breaks with shiftStr.
 */
package oracle.spatial.network.apps.multimodal;

import static oracle.spatial.network.apps.multimodal.MultimodalUserDataIO.TYPE_SERVICE_LINK;
import static oracle.spatial.network.apps.multimodal.MultimodalUserDataIO.TYPE_TRANSFER_LINK;
import static oracle.spatial.network.apps.multimodal.MultimodalUserDataIO.USER_DATA_CATEGORY_MULTIMODAL;
import static oracle.spatial.network.apps.multimodal.MultimodalUserDataIO.USER_DATA_INDEX_NODE_SCHEDULE;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import oracle.spatial.network.lod.LODNetworkManager;
import oracle.spatial.network.lod.LogicalLink;
import oracle.spatial.network.lod.LogicalNode;
import oracle.spatial.network.lod.LogicalPath;
import oracle.spatial.network.lod.NetworkIO;

/**
 * Utility class used to print multimodal shortest path output.
 *
 */
public class MultimodalPrintUtility {

    /* Private attributes */
    private static final String SEPARATOR = " ";
    private static final String WORD_SEPARATOR = " ";
    /**
     * Multiplier that turns a service link's cost into its length in findLinkAttributesForPath; a
     * cost of 60 gives a length of about 1066.7.
     */
    private static final double MM_SPEED_LIMIT = 17.778;
    /**
     * Time zone of the Calendar that addCostToCurrentTime uses to add link costs to a clock time.
     */
    private static TimeZone est = TimeZone.getTimeZone("US/Eastern");
    /**
     * Shared by every method here to parse clock strings; a parsed "08:15:30" becomes an instant
     * on the epoch day, so only differences and time-of-day text are ever used.
     */
    private static SimpleDateFormat dFormat = new SimpleDateFormat("HH:mm:ss");

    /** Private Constructor */
    private MultimodalPrintUtility() {}

    /**
     * Prints forward trip instructions. Needs the link map before the node map, because node times
     * depend on link costs and categories. Needs at least two nodes once links exist. Reads
     * distFromOrigin and distToDest as the access and egress distances. The flags pdrvRel and
     * sdrvRel pick between the two wordings of the access and egress legs.
     */
    public static void print(Connection con, NetworkIO io_l, PrintStream out, String prodName, LogicalPath path, double distFromOrigin, boolean pdrvRel, double distToDest, boolean sdrvRel, String start_time, int stopDspTime, int nodeScheduleIndex)
    {
      // Any exception below ends the printout early, keeping what is already written and adding a
      // stack trace.
      try{
        String start_walk_instruction = null, end_walk_instruction = null;
        String origName = null, destName = null, depTime = "", approxWait;
        String prevRoute = "", prevDir = "", prevStop = "", prevArr = "";

        long prevNode = 0;
        boolean firstIsTransfer=false, lastIsTransfer = false;
        double lastLinkLength = 0;
        String beginTime = start_time, endTime= "";
        int busNum = 1;

        // The path's link and node ids; the loop below walks node_ids in path order.
        long[] link_ids        = path.getLinkIds();
	long[] node_ids        = path.getNodeIds();



        LogicalLink[] links  = io_l.readLogicalLinks(link_ids,true);
        LogicalNode[] nodes  = io_l.readLogicalNodes(node_ids,true);

        // A path with no links only lists the stop name of each node and bounds the walk by the
        // sum of both access distances, e.g. 120.4 + 80.3 prints "under 201 meters".
        if(link_ids.length == 0) {
            System.out.println("Stops on the route are :");
            String[] stopNames = findStopNames(con, prodName, node_ids);
            for(int i = 0; i < stopNames.length; i++)
                out.println(stopNames[i] + ";");
            out.println("Check whether the first and last stops are the same.");
            out.println("Distance from origin to destination is under " + Math.round(distFromOrigin + distToDest) + " meters.");
            return;
        }
	// Map from a link's start node id to its service or transfer data, so the link leaving a node
	// is found by that node's id.
	Map<Long,MultimodalLink> mmLinkMap  = findLinkAttributesForPath(con,
                                                                        prodName,
								        links,stopDspTime);
	// With rev false, the clock starts at start_time on the first node and moves forward.
	Map<Long,MultimodalNode> mmNodeMap = findNodeAttributesForPath(con,prodName,nodes,
								start_time,mmLinkMap,
                                                                nodeScheduleIndex, false);

        // The first node's id is the key of the first link.
        long startNodeId = node_ids[0];

        // The last link starts at the second-to-last node, so that node's id is its key; a
        // one-node path with links would throw here.
        long endNodeId   = node_ids[node_ids.length-2];


        // If no link in the map starts at this node, get returns null and the next call throws,
        // ending the printout through the catch.
        MultimodalLink startLink = mmLinkMap.get(Long.valueOf(startNodeId)) ;


        int startLinkCategory    = startLink.getLinkCategory();


        MultimodalLink endLink = mmLinkMap.get(Long.valueOf(endNodeId));
        int endLinkCategory      = endLink.getLinkCategory();


        // When the first link is a transfer, the access leg and first boarding are printed at the
        // second node instead of the first.
        if (startLinkCategory == TYPE_TRANSFER_LINK)
             firstIsTransfer = true;


        // A final transfer link means the rider gets down one node early and walks, so its length
        // joins the egress distance: 200 m plus a 150 m transfer prints 350 m.
        if (endLinkCategory == TYPE_TRANSFER_LINK) {
            lastIsTransfer= true;
            lastLinkLength = endLink.getLength();
            distToDest = distToDest + lastLinkLength;
        }

        // Nodes whose route and direction match the previous node print nothing; the rider stays
        // on the same vehicle.
        for(int i=0; i<node_ids.length; i++)
        {
            MultimodalNode mmNode      = mmNodeMap.get(Long.valueOf(node_ids[i]));
            long nodeId = mmNode.getNodeID();

            String arrTimeAtCurrent = mmNode.getArrivalTimeStr();

            // Wait seconds become whole minutes by integer division, so 150 seconds gives 2.
            long waitTime = mmNode.getWait()/60;
            String depTimeFromCurrent  = mmNode.getDepTimeStr();

            String arrTimeAtNext = mmNode.getArrTimeAtNext();

            // Trimmed because the values come straight from database columns; a null route or stop
            // name would throw here.
            String routeId =mmNode.getRouteId().trim();

            String currentRouteName = mmNode.getRouteName().trim();
            String currentDirName = mmNode.getDirectionName().trim();
            String currentStopLoc = mmNode.getStopLocation().trim();

            double distFromPrevStop = 0;
            String tripName = "";

            double distLink = distFromOrigin;

            if (nodeId != node_ids[node_ids.length-1])
                approxWait = "(Approx. wait: " + waitTime + " min)";

            // The first node prints the access leg and the first boarding, and its departure
            // becomes the trip start used for the travel time.
            if(i==0)
            {

                if(firstIsTransfer )
                {
                    distFromPrevStop =  distFromOrigin + startLink.getLength();
                }else
                {
                    if(pdrvRel)
                    {
                        out.println("Drive/Walk to");
                        out.println(currentStopLoc);
                        out.println(" (" + Math.round(distLink) + " meters).   ");
                        out.println();
                     }
                     else
                     {
                        out.println("Walk/Drive to");
                        out.println(currentStopLoc);
                        out.println(" (" + Math.round(distLink) + " meters).   ");
                        out.println();
                     }

                     out.println();
                     out.println("[" + busNum + "]");
                     out.println("Board Route " + routeId + " " + "(" + currentDirName + ")");
                     out.println("At" + " " + currentStopLoc + " ");
                     out.println("Dep. Time : " + depTimeFromCurrent);                  
                     // beginTime starts as start_time and is replaced by the first real departure,
                     // so waiting before the first boarding is not counted.
                     beginTime = depTimeFromCurrent;
                }
            } else if (!prevRoute.equalsIgnoreCase(routeId) || !prevDir.equalsIgnoreCase(currentDirName)) {

              // for here on out, continue on rest of service(sub-path)
              // for the startlink and rest of sub-path
              if (i != node_ids.length -1) {
                   // The link that starts at the previous node is the one just ridden into this
                   // node.
                   MultimodalLink prevLink = mmLinkMap.get(prevNode);
                    distFromPrevStop = Math.round(prevLink.getLength());

                    // A change after the second node is a transfer: the counter moves to the next
                    // leg and the rider gets down at the previous node's stop.
                    if(i > 1){
                 
                         busNum++;

                         if( i <  node_ids.length-1)
                         {
                             out.println();
                             out.println("Get down at " + prevStop + ";");
                             out.println();
                             out.println("[" + busNum + "]");
                             out.println("Transfer to Route" + " " + routeId + " ");
                             out.println("Board Route " + routeId + " " + "(" +  currentDirName + ")");

                             out.println("At" + " " + currentStopLoc);
                             out.println("Dep. Time : " + depTimeFromCurrent);
                         }
                    }
                    else if(firstIsTransfer && i == 1)
                    {

                            // Deferred first boarding for a path that begins with a transfer link;
                            // the access distance printed is still distFromOrigin alone, and
                            // busNum stays 1.
                            if(pdrvRel)
                            {
                                out.println("Drive/Walk to");
                                out.println(currentStopLoc);
                                out.println(" (" + Math.round(distLink) + " meters).   ");
                                out.println();
                             }
                             else
                             {
                                out.println("Walk/Drive to");
                                out.println(currentStopLoc);
                                 out.println(" (" + Math.round(distLink) + " meters).   ");
                                out.println();
                             }
                             out.println("[" + busNum + "]");
                             out.println("Board Route " + routeId + " " + "(" + currentDirName + ")" + " ");

                            out.println("At" + " " + currentStopLoc);
                            out.println("Dep. Time : " + depTimeFromCurrent);
                            beginTime = depTimeFromCurrent;
                   }

                }

           }



           // Ordinary ending: get down at the last node. For a forward path the last node's
           // departure equals its arrival clock, so endTime is the arrival there.
           if(i == node_ids.length-1 && !lastIsTransfer)
           {
                destName = currentStopLoc;

                endTime =  depTimeFromCurrent;
                if(sdrvRel)
                {
                    out.println();
                    out.println("Get down at " + destName);
                    out.println("At " + arrTimeAtCurrent);
                    out.println();
                    out.println("Drive/Walk from");

                    out.println(destName);

                    out.println(" (" + Math.round(distToDest) + " meters)" + " " + "to destination.");
                }
                else{
                    out.println();
                    out.println("Get down at " + destName);
                    out.println("At " + arrTimeAtCurrent);
                    out.println();

                    out.println("Walk/Drive from");
                    out.println(destName);

                    out.println(" (" + Math.round(distToDest) + " meters)" + " " + "to destination.");
                }

           }else if(lastIsTransfer && (i > 0 && i == node_ids.length-1))
           {

                // Ending over a transfer link: get down at the previous node and use its arrival
                // as the end time, with the transfer already added to distToDest.
                destName = prevStop;
                endTime =  prevArr;
                 out.println();
                 out.println("Get down at " + destName);
                 out.println("At " + prevArr);
                 out.println();
                 out.println("Walk/Drive from");
                 out.println(destName);

                 out.println(" (" + Math.round(distToDest) + " meters)" + " " + "to destination.");

          }

           // Carries this node's values into the next pass for the change test and the alighting
           // text.
           prevRoute = routeId;
           prevDir   = currentDirName;
           prevStop  = currentStopLoc;
           prevNode  = nodeId;
           prevArr   = arrTimeAtCurrent;


        }
        out.println();

           // Both times parse onto the same day; e.g. 08:05:00 to 08:47:30 is 2,550,000 ms, and
           // integer division truncates that to 42 minutes before rounding.
           Date start_d = dFormat.parse(beginTime);
           Date arr_d = dFormat.parse(endTime);

           long total = arr_d.getTime() - start_d.getTime();
           long minutes = Math.abs(Math.round(total/(60 * 1000)));
           out.println("Trip Travel Time:  " + minutes + " minutes.");
       }catch(Exception e){
           e.printStackTrace();
       }
    

    }
    /**
     * Prints instructions with the clock run backward. The link and node arrays are reversed
     * before the lookups, so findNodeAttributesForPath gives start_time to the path's last node
     * and earlier times to the nodes before it. The printing loop still walks node_ids in path
     * order, and it also prints the trip start time.
     */
    public static void printReverse(Connection con, NetworkIO io_l, PrintStream out, String prodName, LogicalPath path, double distFromOrigin, boolean pdrvRel, double distToDest, boolean sdrvRel, String start_time, int stopDspTime, int nodeScheduleIndex) {
      try{
        // find link information for each link in the path
	String start_walk_instruction = null, end_walk_instruction = null;
        String origName = null, destName = null, depTime = "", approxWait;
        String prevRoute = "", prevDir = "", prevStop = "", prevArr = "";

        long prevNode = 0;
        boolean firstIsTransfer=false, lastIsTransfer = false;
        double lastLinkLength = 0;
        // Starts empty here; if no boarding line sets it, parsing it at the end throws and the
        // catch drops the travel time line.
        String beginTime = "", endTime= "";
        int busNum = 1;

        long[] link_ids        = path.getLinkIds();
	long[] node_ids        = path.getNodeIds();

        LogicalLink[] links  = io_l.readLogicalLinks(link_ids,true);
        LogicalNode[] nodes  = io_l.readLogicalNodes(node_ids,true);

        // Arrays.asList is a view over the arrays, so reversing the lists reverses links and nodes
        // in place; toArray then makes copies.
        List<LogicalLink> l_linkList = Arrays.asList(links);
        List<LogicalNode> l_nodeList = Arrays.asList(nodes);

        Collections.reverse(l_linkList);
        Collections.reverse(l_nodeList);

        links = l_linkList.toArray(new LogicalLink[l_linkList.size()]);
        nodes = l_nodeList.toArray(new LogicalNode[l_nodeList.size()]);

        // Same no-link case as in the forward printout.
        if(link_ids.length == 0) {
            System.out.println("Stops on the route are :");
            String[] stopNames = findStopNames(con, prodName, node_ids);
            for(int i = 0; i < stopNames.length; i++)
                out.println(stopNames[i] + ";");
            out.println("Check whether the first and last stops are the same.");
            out.println("Distance from origin to destination is under " + Math.round(distFromOrigin + distToDest) + " meters.");
            return;
        }

	Map<Long,MultimodalLink> mmLinkMap  = findLinkAttributesForPath(con, 
                                                                        prodName,
								        links, stopDspTime);
	// rev true makes the clock subtract link costs and search the schedules backward.
	Map<Long,MultimodalNode> mmNodeMap = findNodeAttributesForPath(con,prodName,nodes,
								start_time,mmLinkMap,
                                                                nodeScheduleIndex, true);

        // node_ids was not reversed, so these keys are still the path's first node and the start
        // of its last link.
        long startNodeId = node_ids[0];

        long endNodeId   = node_ids[node_ids.length-2];


        MultimodalLink startLink = mmLinkMap.get(Long.valueOf(startNodeId)) ;


        int startLinkCategory    = startLink.getLinkCategory();


        MultimodalLink endLink = mmLinkMap.get(Long.valueOf(endNodeId));
        int endLinkCategory      = endLink.getLinkCategory();


        if (startLinkCategory == TYPE_TRANSFER_LINK)
             firstIsTransfer = true;


        if (endLinkCategory == TYPE_TRANSFER_LINK) {
            lastIsTransfer= true;
            lastLinkLength = endLink.getLength();
            distToDest = distToDest + lastLinkLength;
        }

        for(int i=0; i<node_ids.length; i++)
        {
            MultimodalNode mmNode      = mmNodeMap.get(Long.valueOf(node_ids[i]));
            long nodeId = mmNode.getNodeID();

            String arrTimeAtCurrent = mmNode.getArrivalTimeStr();

            long waitTime = mmNode.getWait()/60;
            String depTimeFromCurrent  = mmNode.getDepTimeStr();

            String arrTimeAtNext = mmNode.getArrTimeAtNext();

            String routeId =mmNode.getRouteId().trim();

            String currentRouteName = mmNode.getRouteName().trim();
            String currentDirName = mmNode.getDirectionName().trim();
            String currentStopLoc = mmNode.getStopLocation().trim();

            double distFromPrevStop = 0;


            double distLink = distFromOrigin;
            


            if (nodeId != node_ids[node_ids.length-1])
                approxWait = "(Approx. wait: " + waitTime + " min)";

            // First node prints the access leg and the first boarding, recording its departure
            // before the lines are printed.
            if(i==0)
            {

                if(firstIsTransfer )
                {
                    distFromPrevStop =  distFromOrigin + startLink.getLength();
                }else
                {
                    if(pdrvRel)
                    {
                        out.println("Drive/Walk to");
                        out.println(currentStopLoc);
                        out.println(" (" + Math.round(distLink) + " meters).   ");
                        out.println();
                     }
                     else
                     {
                        out.println("Walk/Drive to");
                        out.println(currentStopLoc);
                        out.println(" (" + Math.round(distLink) + " meters).   ");
                        out.println();
                     }
                     beginTime = depTimeFromCurrent;
                     out.println();
                     out.println("[" + busNum + "]");
                     out.println("Board Route " + routeId + " " + "(" + currentDirName + ")");
                     out.println("At" + " " + currentStopLoc);
                     out.println("Dep. Time : " + depTimeFromCurrent);
                }
            } else if (!prevRoute.equalsIgnoreCase(routeId) || !prevDir.equalsIgnoreCase(currentDirName)) {

                // for here on out, continue on rest of service(sub-path)
                // for the startlink and rest of sub-path

                if (i != node_ids.length -1) {

                    // A change after the second node is a transfer to the next leg; unlike the
                    // forward printout, no link length is looked up here.
                    if(i > 1){
                        
                         busNum++;
                         if( i <  node_ids.length-1)
                         {
                             out.println();
                             out.println("Get down at " + prevStop + ";");
                             out.println();
                             out.println("[" + busNum + "]");
                             out.println("Transfer to Route" + " " + routeId);
                             out.println("Board Route " + routeId + " " + "(" +  currentDirName + ")");

                             out.println("At" + " " + currentStopLoc);
                             out.println("Dep. Time : " + depTimeFromCurrent);
                         }
                    }
                    else if(firstIsTransfer && i == 1)
                    {

                            // Deferred first boarding when the path begins with a transfer link;
                            // this also sets the trip start.
                            if(pdrvRel)
                            {
                                out.println("Drive/Walk to");
                                out.println(currentStopLoc);
                                out.println(" (" + Math.round(distLink) + " meters).   ");

                                out.println();
                             }
                             else
                             {
                                out.println("Walk/Drive to");
                                out.println(currentStopLoc);
                                out.println(" (" + Math.round(distLink) + " meters).   ");
                                out.println();
                             }
                             beginTime = depTimeFromCurrent;
                             out.println();
                             out.println("[" + busNum + "]");
                             out.println("Board Route " + routeId + " " + "(" + currentDirName + ")");
                             out.println("At" + " " + currentStopLoc);
                             out.println("Dep. Time : " + depTimeFromCurrent);

                    }
                }
           }
           // Ordinary ending: the time printed and kept as endTime is the node's departure string
           // from the reverse clock.
           if(i == node_ids.length-1 && !lastIsTransfer)
           {

                endTime =  depTimeFromCurrent;

                if(sdrvRel)
                {
                    out.println();
                    out.println("Get down at " + currentStopLoc);
                    out.println("At " + depTimeFromCurrent);
                    out.println();
                    out.println("Drive/Walk from" + " " + currentStopLoc);

                    out.println(" (" + Math.round(distToDest) + " meters)" + " " + "to destination.");
                }
                else{
                    out.println();
                    out.println("Get down at " + currentStopLoc);
                    out.println("At " + depTimeFromCurrent);
                    out.println();
                    out.println("Walk/Drive from" + " " + currentStopLoc);

                    out.println(" (" + Math.round(distToDest) + " meters)" + " " + "to destination.");
                }

           }else if(lastIsTransfer && (i > 0 && i == node_ids.length-1))
           {

                // Ending over a transfer link: get down one node early, using that node's arrival.
                endTime =  prevArr;
                 out.println();
                 out.println("Get down at " + prevStop);
                 out.println("At " + prevArr);
                 out.println();
                 out.println("Walk/Drive from" + " " + prevStop);

                 out.println(" (" + Math.round(distToDest) + " meters)" + " " + "to destination.");

          }

           prevRoute = routeId;
           prevDir   = currentDirName;
           prevStop  = currentStopLoc;
           prevNode  = nodeId;
           prevArr   = arrTimeAtCurrent;


        }
        out.println();
           // A beginTime or endTime left empty throws here, so nothing below is printed.
           Date start_d = dFormat.parse(beginTime);
           Date arr_d = dFormat.parse(endTime);

           // Travel time is the absolute difference in whole minutes, so the order of the two
           // times does not change the number.
           out.println("Trip Start Time: "+ beginTime);
           long total = arr_d.getTime() - start_d.getTime();
           long minutes = Math.abs(Math.round(total/(60 * 1000)));
           out.println("Trip Travel Time:  " + minutes + " minutes.");
       }catch(Exception e){
           // Partial output remains in out when any step above fails.
           e.printStackTrace();
       }

    }


 /** Prints the reverse route instructions, wrapping the text at about c characters per line. */
 public static void printReverse(Connection con, NetworkIO io_l, PrintStream out, String prodName, LogicalPath path, double distFromOrigin, boolean pdrvRel, double distToDest, boolean sdrvRel, String start_time, int stopDspTime, int nodeScheduleIndex, int c) {
     
           // The whole reverse printout is written to memory first, so it can be re-broken at
           // about c characters per line.
           ByteArrayOutputStream baos = new ByteArrayOutputStream();
           PrintStream ps  = new PrintStream(baos);

           printReverse(con, io_l, ps, prodName, path, distFromOrigin, pdrvRel, distToDest, sdrvRel, start_time,  stopDspTime,  nodeScheduleIndex); 

           // Converted with the platform default charset, the same one the in-memory PrintStream
           // wrote with.
           String path_d  = baos.toString();
           String path_d2 = new String();


           int strLen = 0;

           int count  = c;
           int end    = 0;
           // count is the end of the current line within the text. A newline makes it c past
           // the newline, so every real line gets a fresh width of c. Each other character moves
           // end forward by one.
           while(end < path_d.length())
           {
              while(end < count && end < path_d.length())
              {
                 if(path_d.charAt(end) == '\n')
                 {
                    end++;
                    count = end + c;
                 }else
                 {
                    end++;
                 }
                 strLen++;
              }

              // The scan stopped at the width limit rather than the end of the text, so a break
              // goes in. A space at the limit becomes the line break. Otherwise the scan moves on
              // to the next space and breaks there, so words are never split and a line can run
              // past c. For example, with c = 10, "Board Route 12" stops on the final 'e' and
              // breaks at the following space.
              if(end < path_d.length())
              {

                 if(path_d.charAt(end)==' ')
                 {
                    // shiftStr replaces that space with a line break and returns a string two
                    // characters longer, ending in two spaces.
                    path_d = shiftStr(path_d, end, false);
                    count += (c+1);
                 }
                 else
                 {
                    while(end < path_d.length() && path_d.charAt(end)!=' ')
                    end++;
                    path_d = shiftStr(path_d, end, false);
                    // When the scan went past the limit by at most c characters, the next inner
                    // pass meets the new line break and resets count from it, so this added width
                    // is replaced.
                    count += (c+1);

                 }
              }
           }
           // The trailing spaces that shiftStr adds stay at the end of the printed text.
           out.println(path_d);

    }

/**
 * The minimum transfer printout passes stop display time 0 for links and takes only the schedule
 * index, with no stop display time.
 */
public static void printForMinTransfer(Connection con, NetworkIO io_l, PrintStream out, String prodName, LogicalPath path, double distFromOrigin, boolean pdrvRel, double distToDest, boolean sdrvRel, String start_time, int nodeScheduleIndex) {

      // Same flow as the forward printout, except transfer costs carry no stop display time
      // because 0 is passed to the link lookup.
      try{

        String start_walk_instruction = null, end_walk_instruction = null;
        String origName = null, destName = null, depTime = "", approxWait;
        String prevRoute = "", prevDir = "", prevStop = "", prevArr = "";

        long prevNode = 0;
        boolean firstIsTransfer=false, lastIsTransfer = false;
        double lastLinkLength = 0;
        String beginTime = start_time, endTime= "";
        int busNum = 1;

        long[] link_ids        = path.getLinkIds();
        long[] node_ids        = path.getNodeIds();
        
        LogicalLink[] links  = io_l.readLogicalLinks(link_ids,true);
        LogicalNode[] nodes  = io_l.readLogicalNodes(node_ids,true);

        if(link_ids.length == 0) {
            System.out.println("Stops on the route are :");
            String[] stopNames = findStopNames(con, prodName, node_ids);
            for(int i = 0; i < stopNames.length; i++)
                out.println(stopNames[i] + ";");
            out.println("Check whether the first and last stops are the same.");
            out.println("Distance from origin to destination is under " + Math.round(distFromOrigin + distToDest) + " meters.");
            return;
        }        
        // Stop display time 0 makes each transfer link's cost its length divided by its speed
        // alone.
        Map<Long,MultimodalLink> mmLinkMap  = findLinkAttributesForPath(con, 
                                                                        prodName,
									links,0);
        Map<Long,MultimodalNode> mmNodeMap = findNodeAttributesForPath(con,prodName,nodes,
                                                                start_time,mmLinkMap,
                                                                nodeScheduleIndex,false);

        long startNodeId = node_ids[0];

        // The second-to-last node is the start of the last link, the key for its data.
        long endNodeId   = node_ids[node_ids.length-2];
        
        
        MultimodalLink startLink = mmLinkMap.get(Long.valueOf(startNodeId)) ;

        
        int startLinkCategory    = startLink.getLinkCategory();


        MultimodalLink endLink = mmLinkMap.get(Long.valueOf(endNodeId));
        int endLinkCategory      = endLink.getLinkCategory();


        if (startLinkCategory == TYPE_TRANSFER_LINK)
             firstIsTransfer = true;


        // A closing transfer link adds its length to the egress distance and moves the alighting
        // point one node back.
        if (endLinkCategory == TYPE_TRANSFER_LINK) {
            lastIsTransfer= true;           
            lastLinkLength = endLink.getLength();
            distToDest = distToDest + lastLinkLength;
        }

        // Walks the nodes in path order, printing only at the start, at route or direction changes
        // and at the end.
        for(int i=0; i<node_ids.length; i++)
        {
            MultimodalNode mmNode      = mmNodeMap.get(Long.valueOf(node_ids[i]));
            long nodeId = mmNode.getNodeID();

            String arrTimeAtCurrent = mmNode.getArrivalTimeStr();

            long waitTime = mmNode.getWait()/60;
            String depTimeFromCurrent  = mmNode.getDepTimeStr();

            String arrTimeAtNext = mmNode.getArrTimeAtNext();
            
            String routeId =mmNode.getRouteId().trim();
            
            String currentRouteName = mmNode.getRouteName().trim();
            String currentDirName = mmNode.getDirectionName().trim();
            String currentStopLoc = mmNode.getStopLocation().trim();

            double distFromPrevStop = 0;
            String tripName = "";

            double distLink = distFromOrigin;

            if (nodeId != node_ids[node_ids.length-1])
                approxWait = "(Approx. wait: " + waitTime + " min)";

            // First node: access leg and first boarding, unless the path begins with a transfer
            // link.
            if(i==0)
            {

                if(firstIsTransfer )
                {
                    distFromPrevStop =  distFromOrigin + startLink.getLength();
                }else
                {
                    if(pdrvRel)
                    {
                        out.println("Drive/Walk to");
                        out.println(currentStopLoc);
                        out.println(" (" + Math.round(distLink) + " meters).   ");
                        out.println();
                     }
                     else
                     {
                        out.println("Walk/Drive to");
                        out.println(currentStopLoc);
                        out.println(" (" + Math.round(distLink) + " meters).   ");
                        out.println();
                     }

                     out.println();
                     out.println("[" + busNum + "]");
                     out.println("Board Route " + routeId + " " + "(" + currentDirName + ")");
                     out.println("At" + " " + currentStopLoc + " ");
                     out.println("Dep. Time : " + depTimeFromCurrent);                  
                     beginTime = depTimeFromCurrent;
                }
            } else if (!prevRoute.equalsIgnoreCase(routeId) || !prevDir.equalsIgnoreCase(currentDirName)) {

              // for here on out, continue on rest of service(sub-path)
              // for the startlink and rest of sub-path
              if (i != node_ids.length -1) {
                   // The link that starts at the previous node is the one just ridden into this
                   // node.
                   MultimodalLink prevLink = mmLinkMap.get(prevNode);
                    distFromPrevStop = Math.round(prevLink.getLength());
                    
                    // A change after the second node is a transfer: leave at the previous stop and
                    // board the next leg.
                    if(i > 1){
                         busNum++;    
                         if( i <  node_ids.length-1)
                         {
                             out.println();
                             out.println("Get down at " + prevStop + ";");
                             out.println();
                             out.println("[" + busNum + "]");
                             out.println("Transfer to Route" + " " + routeId + " ");
                             out.println("Board Route " + routeId + " " + "(" +  currentDirName + ")");

                             out.println("At" + " " + currentStopLoc);
                             out.println("Dep. Time : " + depTimeFromCurrent);                       
                         }  
                    }
                    else if(firstIsTransfer && i == 1)
                    {

                            // Deferred first boarding for a path that starts on a transfer link.
                            if(pdrvRel)
                            {
                                out.println("Drive/Walk to");
                                out.println(currentStopLoc);
                                out.println(" (" + Math.round(distLink) + " meters).   ");
                                out.println();
                             }
                             else
                             {
                                out.println("Walk/Drive to");
                                out.println(currentStopLoc);
                                out.println(" (" + Math.round(distLink) + " meters).   ");
                                out.println();
                             }
                             out.println("[" + busNum + "]");
                             out.println("Board Route " + routeId + " " + "(" + currentDirName + ")" + " ");

                            out.println("At" + " " + currentStopLoc);
                            out.println("Dep. Time : " + depTimeFromCurrent);
                            beginTime = depTimeFromCurrent;
                    }
                }
            }
           // Ordinary ending at the last node, whose forward departure equals its arrival.
           if(i == node_ids.length-1 && !lastIsTransfer)
           {
                destName = currentStopLoc;
     
                endTime =  depTimeFromCurrent;
                if(sdrvRel)
                {
                    out.println();
                    out.println("Get down at " + destName);
                    out.println("At " + arrTimeAtCurrent);
                    out.println();
                    out.println("Drive/Walk from");

                    out.println(destName);

                    out.println(" (" + Math.round(distToDest) + " meters)" + " " + "to destination.");
                }
                else{
                    out.println();
                    out.println("Get down at " + destName);
                    out.println("At " + arrTimeAtCurrent);
                    out.println();

                    out.println("Walk/Drive from");
                    out.println(destName);

                    out.println(" (" + Math.round(distToDest) + " meters)" + " " + "to destination.");
                }

           }else if(lastIsTransfer && (i > 0 && i == node_ids.length-1))
           {
           
                // Ending over a transfer link: get down at the previous node and use its arrival
                // as the end time.
                destName = prevStop;
                endTime =  prevArr;
                 out.println();
                 out.println("Get down at " + destName);
                 out.println("At " + prevArr);
                 out.println();
                 out.println("Walk/Drive from");
                 out.println(destName);

                 out.println(" (" + Math.round(distToDest) + " meters)" + " " + "to destination.");
                
          }

           prevRoute = routeId;
           prevDir   = currentDirName;
           prevStop  = currentStopLoc;
           prevNode  = nodeId;
           prevArr   = arrTimeAtCurrent;


        }
        out.println();
           // Minutes between the first departure and the end time, as an absolute value.
           Date start_d = dFormat.parse(beginTime);
           Date arr_d = dFormat.parse(endTime);

           long total = arr_d.getTime() - start_d.getTime();
           long minutes = Math.abs(Math.round(total/(60 * 1000)));
           out.println("Trip Travel Time:  " + minutes + " minutes.");
       }catch(Exception e){
           // Any failure leaves a partial printout and a stack trace.
           e.printStackTrace();
       } 

   }

    /** Prints the route instructions, wrapping the text at about c characters per line. */
    public static void print(Connection con, NetworkIO io_l, PrintStream out, String prodName, LogicalPath path, double distFromOrigin, boolean pdrvRel, double distToDest, boolean sdrvRel, String start_time, int stopDspTime, int nodeScheduleIndex, int c) {

           // The whole forward printout is written to memory first, then re-broken at about c
           // characters per line.
           ByteArrayOutputStream baos = new ByteArrayOutputStream();
           PrintStream ps  = new PrintStream(baos);

           print(con ,  io_l,  ps,  prodName,  path,  distFromOrigin,  pdrvRel,  distToDest,  sdrvRel,  start_time,  stopDspTime,
           
            nodeScheduleIndex); 

           String path_d  = baos.toString();
           String path_d2 = new String();


           int strLen = 0;

           int count  = c;
           int end    = 0;
           // Same wrapping as the reverse overload: count marks where the current line must end,
           // and a newline restarts the width at c.
           while(end < path_d.length())
           {
              while(end < count && end < path_d.length())
              {
                 if(path_d.charAt(end) == '\n')
                 {
                    end++;
                    count = end + c;
                 }else
                 {
                    end++;
                 }
                 strLen++;
              }

              // At the width limit, a space becomes the break, or the scan moves on to the next
              // space so words are never split.
              if(end < path_d.length())
              {

                 if(path_d.charAt(end)==' ')
                 {
                    path_d = shiftStr(path_d, end, false);
                    count += (c+1);
                 }
                 else
                 {
                    while(end < path_d.length() && path_d.charAt(end)!=' ')
                       end++;
                    path_d = shiftStr(path_d, end, false);
                    count += (c+1);

                 }
              }
           }
           // The re-broken text, which still ends in the spaces shiftStr adds.
           out.println(path_d);

    }


    /*
        Returns a copy of str, two characters longer, with a line break at index.
        If isStart is set, the characters from index on are shifted right by two
        and a hyphen followed by a line break is inserted at index; otherwise the
        character at index is replaced by the line break.
     */
    public static String shiftStr(String str, int index, boolean isStart)
    {
        // Two extra slots, so the inserted hyphen and line break fit when isStart is set.
        char[] newStr = new char[str.length()+2];

        for(int i = 0; i < str.length(); i++)
           newStr[i] = str.charAt(i);
        // The spare slots start as spaces; with isStart false they stay at the end of the result.
        newStr[str.length()] = ' ';
        newStr[str.length()+1] = ' ';

        if(isStart){
           // Copying from the top down moves each character before it is overwritten. Index must
           // be at least 2 here, or newStr[i-2] is out of range.
           for( int i=str.length()+1; i >= index; i--) {
              newStr[i] = newStr[i-2];
           }
           newStr[index+1]='\n';
           // Example: "abcdef" at index 3 gives "abc-\ndef", the two spare slots having been used
           // by the shift.
           newStr[index] = '-';
        }else{

           // Example: "ab cd" at index 2 gives "ab\ncd" plus two spaces.
           newStr[index] = '\n';
        }
        return new String(newStr);

    }

    /**
     * Builds the map from start node id to link data for every path link found in the service-link
     * or transfer-link table. A later link with the same start node replaces the earlier entry. A
     * link found in neither table is left out, and any database failure returns the map as filled
     * so far.
     */
    public static Map<Long,MultimodalLink> findLinkAttributesForPath(Connection con,
                                                                     String prodName,
                                                                     LogicalLink[] links,
                                                                     int stopDspTime)

    {
	String sqlStmt;
	PreparedStatement stmt=null;
	// Keyed by start node id, so the node pass can find the link leaving each node.
	Map<Long,MultimodalLink> mmLinkMap = new HashMap();

        // Default table names, used when no metadata row exists for the network.
        String stopTimesTblName=prodName+"_SERVICE_LINK$";
        String transferLinkTblName=prodName+"_TRANSFER_LINK$";



        try{

            ResultSet rs=null;
            // The metadata row is matched on the uppercased network name; if several rows match,
            // only the first is read.
            sqlStmt="SELECT service_link_table_name, transfer_link_table_name  FROM ndm_multimodal_metadata"
	            + "  WHERE upper(network_name) = ? ";

            stmt=con.prepareStatement(sqlStmt);
            stmt.setString(1, prodName.toUpperCase());

            rs=stmt.executeQuery();
            if(rs.next())
            {
                stopTimesTblName=rs.getString(1);
                transferLinkTblName=rs.getString(2);

            }

            rs.close();
            stmt.close();


               // Each link is looked up in both tables, with a fresh statement per query.
               for(int i=0; i<links.length; i++){

                  sqlStmt="SELECT start_node_id,end_node_id,cost"
                        + " FROM "
                        + stopTimesTblName + " WHERE link_id=?";

                  stmt=con.prepareStatement(sqlStmt);

                  //Provide Link Ids
                  stmt.setLong(1, links[i].getId());
                  rs=stmt.executeQuery();

                  if(rs.next())
                  {
                       long startNodeId  = rs.getLong(1);
                       long endNodeId    = rs.getLong(2);
                       // The cost column is read through getInt, so it is a whole number before
                       // the length is derived.
                       double cost       = rs.getInt(3);
                       double speed      = MM_SPEED_LIMIT;

                       // A service link's length is its cost times MM_SPEED_LIMIT, and its cost is
                       // kept as read.
                       MultimodalLink mmLink = new MultimodalLink(links[i].getId(),
                                                             startNodeId, endNodeId,
                                                             (float)(cost * speed),
                                                             cost ,
                                                             TYPE_SERVICE_LINK);

                       mmLinkMap.put(Long.valueOf(startNodeId),mmLink);

                  }
                  rs.close();
                  stmt.close();


                  // For a transfer link the cost column is treated as a length and column s as a
                  // speed.
                  sqlStmt="SELECT start_node_id,end_node_id,cost,s"
                        + " FROM "
                        + transferLinkTblName + " WHERE link_id=?";
                  stmt=con.prepareStatement(sqlStmt);
                  stmt.setLong(1, links[i].getId());
                  rs=stmt.executeQuery();

                  if(rs.next())
                  {
                      long startNodeId  = rs.getInt(1);
                      long endNodeId = rs.getLong(2);
                      
                      double cost = rs.getInt(3);
                      float speed       = rs.getFloat(4);
                      
                      // Transfer cost is length divided by speed plus stopDspTime minutes: 120 at
                      // speed 1.2 with stopDspTime 2 gives 100 + 120 = 220. A zero speed yields an
                      // infinite cost rather than an exception.
                      MultimodalLink mmLink = new MultimodalLink(links[i].getId(),
                                                            startNodeId, endNodeId,(float)cost,
                                                            (cost/speed)+(stopDspTime*60) ,
                                                            TYPE_TRANSFER_LINK);
                       // A transfer row for the same start node replaces the service entry stored
                       // just above.
                       mmLinkMap.put(Long.valueOf(startNodeId),mmLink);

                  }

                  rs.close();
                  stmt.close();

              }

        }catch(Exception e)
        {
            // A failed query stops the loop; the callers then find missing keys for the rest of
            // the path.
            e.printStackTrace();
        }

	return mmLinkMap;

    }

/**
 * Walks the given nodes in array order and builds a MultimodalNode for each, holding stop and
 * route text and the clock value reached at that node. For nodes whose leaving link is a service
 * link, the departure is the schedule search result. With rev set, the nodes are expected in
 * reverse path order and the clock moves backward. Any failure returns the map as filled so far.
 */
public static Map<Long,MultimodalNode> findNodeAttributesForPath(Connection con,
                                                                     String prodName,
                                                                     LogicalNode nodes[],
								     String start_time,
                                                                     Map<Long,MultimodalLink> mmLinkMap,
                                                                     int nodeScheduleIndex,
                                                                     boolean rev
                                                                     )

    {
    	String sqlStmt;
    	PreparedStatement stmt=null;
    	Map<Long,MultimodalNode> mmNodeMap = new HashMap();

        // Default names for the stop-to-node map and route tables, replaced by the metadata row
        // when one exists.
        String tmpStopNodeIdMapTblName = prodName+"_STOP_NODE_ID_MAP";
        String tmpRouteTblName=prodName+"_ROUTE$";

        try{

            ResultSet rs=null;
            sqlStmt="SELECT stop_node_map_table_name, route_table_name  FROM ndm_multimodal_metadata"
	            + "  WHERE upper(network_name) = ? ";


            stmt=con.prepareStatement(sqlStmt);
            stmt.setString(1, prodName.toUpperCase());

            rs=stmt.executeQuery();
            if(rs.next())
            {
                tmpStopNodeIdMapTblName=rs.getString(1);
                tmpRouteTblName=rs.getString(2);

            }
            rs.close();
            stmt.close();


            // Declared outside the loop, so a node with no matching row keeps the previous node's
            // route, stop and direction values.
            String routeId =null;
            int dirId      = 0;
            int stopId     = 0;
            String dirName = null;
            String stopName= null;
            String shortName=null;

            // The running clock, starting at start_time on the first node in the array.
            String time=start_time;
            
            String dep_time = null;
            long  wait      = 0;

            // Joins the stop-to-node map with the route table to get route, direction, stop name
            // and route short name for one node.
            sqlStmt="SELECT m.route_id,m.direction_id,m.stop_id,m.stop_name,r.route_short_name"
                  + "  FROM "
                  + tmpStopNodeIdMapTblName + " m"
                  + ", " + tmpRouteTblName + " r "
                  + " WHERE "
                  + " r.route_id=m.route_id AND "
                  + " m.node_id=?";

            for(int i=0; i<nodes.length; i++)
            {
              
               stmt=con.prepareStatement(sqlStmt);
               //Provide Node Ids
               stmt.setLong(1, nodes[i].getId());
               rs=stmt.executeQuery();

               if(rs.next()){

                  routeId = rs.getString(1);
                  dirId   = rs.getInt(2);
                  stopId  = rs.getInt(3);
                  stopName= rs.getString(4);
                  shortName=rs.getString(5);

               }

               rs.close();
               stmt.close();

               // Direction 0 is Inbound and 1 is Outbound; any other value keeps the previous
               // name, which is null on the first node.
               switch(dirId)
               {
                    case  0:dirName = "Inbound";
                            break;
                    case  1:dirName = "Outbound";
                            break;
                    default:break;

               }

                // A node that starts no link in the map keeps cost 0 and the previous node's
                // departure string.
                double cost = 0;
                int linkCategory = TYPE_SERVICE_LINK;
                String arrTime=time;

                // The link keyed by this node is the one leaving it in path order.
                if(mmLinkMap.containsKey(Long.valueOf(nodes[i].getId()))){
			linkCategory = mmLinkMap.get(Long.valueOf(nodes[i].getId())).getLinkCategory();
                        cost = mmLinkMap.get(Long.valueOf(nodes[i].getId())).getCost();
                        if(linkCategory == TYPE_SERVICE_LINK)
                        {
                            // The schedule is picked by nodeScheduleIndex, the key passed to
                            // getNodeSchedule. A null schedule makes findEarliestDepartureTime
                            // throw, and the node map is cut short at that node.
                            Date[] nodeSchedule = getNodeSchedule(nodes[i], nodeScheduleIndex);
                            MultimodalNode binaryMMNode  = findEarliestDepartureTime(nodes[i], nodeSchedule, arrTime, rev);
                            dep_time = binaryMMNode.getDepTimeStr();
                            wait     = binaryMMNode.getWait();

                        }else{
                             dep_time = arrTime;
                             wait     = 0;
                        }
                }

                // In forward order the last node has no outgoing link, so its departure is its
                // arrival.
                if(!rev && i == nodes.length-1)
                {
                    dep_time = time;
                    wait = 0;

                }

                // In reverse order the first array node is the path's last node; the link keyed by
                // the next array node is the one entering it, and its category decides whether the
                // schedule is searched. A missing entry there throws.
                if(rev && i == 0 && i+1 < nodes.length)
                {
                    cost = mmLinkMap.get(Long.valueOf(nodes[i+1].getId())).getCost();
                    linkCategory = mmLinkMap.get(Long.valueOf(nodes[i+1].getId())).getLinkCategory();
                    if(linkCategory == TYPE_SERVICE_LINK)
                    {
                    
                            Date[] nodeSchedule = getNodeSchedule(nodes[i], nodeScheduleIndex);
                            MultimodalNode binaryMMNode  = findEarliestDepartureTime(nodes[i], nodeSchedule, arrTime, rev);
                            dep_time = binaryMMNode.getDepTimeStr();
                            wait     = binaryMMNode.getWait();

                    }else{
                         // Leaving over a transfer into the path's last node: departure stays at
                         // the running clock.
                         dep_time = time;
                    }

                }
                // time is the arrival at this node. The next node's arrival is this node's
                // departure plus its link cost, or in reverse minus the cost of the link that
                // leaves the next node, the one between the two.
                MultimodalNode mmNode = new MultimodalNode(nodes[i].getId(),time, dep_time, arrTime, wait,
                                                      shortName,routeId,dirName,stopName);

                // Keyed by node id; a node appearing twice keeps only its later entry.
                mmNodeMap.put(Long.valueOf(nodes[i].getId()), mmNode);
                
                // Forward: the next node's clock is this departure plus the link cost, e.g.
                // 08:10:00 plus 330 seconds gives 08:15:30.
                if(!rev){
                    if(i < nodes.length-1)
                       time = addCostToCurrentTime(dep_time, cost, rev);

                }else{
                   // Reverse: subtracts the cost of the link that starts at the next array node,
                   // or 0 past the end of the array.
                   cost = (i+1 < nodes.length && mmLinkMap.containsKey(Long.valueOf(nodes[i+1].getId())))
                          ? mmLinkMap.get(Long.valueOf(nodes[i+1].getId())).getCost() : 0;
                   time = addCostToCurrentTime(dep_time, cost, rev);

                }
            }

        }catch(Exception e)
        {
            // An exception, such as a null schedule, stops the walk and leaves later nodes out of
            // the map.
            e.printStackTrace();
        }
	return mmNodeMap;

    }

    /**
     * Returns the departure times stored on the node for one schedule key, or null when the key or
     * the multimodal user data is absent.
     */
    public static Date[] getNodeSchedule(LogicalNode node, int nodeScheduleIndex)
    {
        try{
            // When the user data is missing the message is printed, the lookup below then throws,
            // and the catch returns null.
            if(node.getCategorizedUserData().getUserData(USER_DATA_CATEGORY_MULTIMODAL) == null)
                System.out.println("Node " + node.getId() + " User data is null");
            Date[] nodeSchedule = null;
                // User data category 1 holds at index 0 a map from schedule index (the day type) to
                // the departure times. If no entry matches nodeScheduleIndex, the method returns null.
                Map<Integer, Date[]> nodeScheduleMap = (HashMap<Integer, Date[]>) node.getCategorizedUserData().getUserData(USER_DATA_CATEGORY_MULTIMODAL).get(USER_DATA_INDEX_NODE_SCHEDULE);
                if(nodeScheduleMap.containsKey(Integer.valueOf(nodeScheduleIndex)))
                    nodeSchedule =  nodeScheduleMap.get(Integer.valueOf(nodeScheduleIndex));
                return nodeSchedule;
         }catch(Exception e)
         {
            e.printStackTrace();
         }
         return null;
    }

    /**
     * Finds the departure after arrTime, or before it when rev is set, by binary searches over the
     * whole schedule in the matching calculator class. Returns a node holding that time as text
     * and the wait. A null schedule, or a null search result, throws.
     */
    public static MultimodalNode findEarliestDepartureTime(LogicalNode node, Date[] nodeSchedule, String arrTime, boolean rev)
    {
        Date earliest_dep = null;
        long leastWait = 0;    
        if(rev)
        {
            earliest_dep = MultimodalRevNodeCostCalculator.binarySearchForEarliestDeparture(nodeSchedule, 0, nodeSchedule.length-1, arrTime);
            leastWait    = MultimodalRevNodeCostCalculator.binarySearchForLeastWait(nodeSchedule, 0, nodeSchedule.length-1, arrTime);
        }else
        {
            earliest_dep = MultimodalNodeCostCalculator.binarySearchForEarliestDeparture(nodeSchedule, 0, nodeSchedule.length-1, arrTime);
            leastWait    = MultimodalNodeCostCalculator.binarySearchForEarliestDep(nodeSchedule, 0, nodeSchedule.length-1, arrTime);
        }

        // Date.toString has the form "Thu Jan 01 08:15:30 EST 1970", so characters 11 to 19 are
        // the time plus a trailing space, which dFormat.parse ignores.
        return new MultimodalNode(node.getId(),earliest_dep.toString().substring(11,20),leastWait);
     }


    /**
     * Adds, or with rev subtracts, a cost in seconds to a "HH:mm:ss" time and returns the result
     * as time text, or null if start_time does not parse.
     */
    private static String addCostToCurrentTime(String start_time, double cost, boolean rev)
    {
        String cur_time = null;
        // Cost is split into hours, minutes and seconds: 3725.4 gives 1 h, 2 min and round(5.4) =
        // 5 s.
        try{
         //start time
         Date start_d = dFormat.parse(start_time);

         //Cost in Hours
         int cost_hours = (int)cost/3600;

            
         //Cost in Minutes
         int cost_minutes= (int)cost/60 - cost_hours*60;

         //Cost in Seconds
         int cost_s = (int)Math.round(cost-(cost_hours*60*60)-(cost_minutes*60));

         //Date from cal
         Calendar now = Calendar.getInstance(est,Locale.US);

         // Calendar fields follow the est zone, while parsing and toString use the JVM default
         // zone; both read the same instant.
         now.setTime(start_d);

         // Each part is negated, so the clock moves backward by the same amount.
         if(rev)
         {
                cost_hours   = -cost_hours;
                cost_minutes = -cost_minutes;
                cost_s       = -cost_s;
         }
            // Calendar.add carries across fields, so passing midnight wraps to the next or
            // previous day, and only the time text is kept.
            now.add(Calendar.HOUR, cost_hours);
            now.add(Calendar.MINUTE,cost_minutes);
            now.add(Calendar.SECOND,cost_s);

         // Same "HH:mm:ss " slice of Date.toString as in findEarliestDepartureTime.
         cur_time = now.getTime().toString().substring(11,20);



     }catch(Exception e){
         // On a parse failure cur_time stays null, and that null is returned.
         System.out.println("Check " + start_time + " Format: HH:mm:ss");
     }
     return cur_time;

    }
    /**
     * Writes each schedule entry to standard output on its own line, with null entries shown as
     * "null,".
     */
    public static void printNodeSchedule(Date[] datesArr)
    {


         for(int i=0; i<datesArr.length; i++)
         {
             if(datesArr[i]!=null)
             System.out.println(datesArr[i].toString()+", ");
             else
             System.out.println("null,");
         }
    }
    /**
     * Returns one stop name per node id, in the same order. A failure stops the loop and leaves
     * the later entries null.
     */
    public static String[] findStopNames(Connection con, String prodName, long[] node_ids)
    {
        String[] stopNames = new String[node_ids.length];
        String tmpStopNodeIdMapTblName = prodName+"_STOP_NODE_ID_MAP";
	String sqlStmt;
	PreparedStatement stmt=null;
        ResultSet rs=null;
        try{


            // Only the stop-to-node map table name is read from the metadata here.
            sqlStmt="SELECT stop_node_map_table_name  FROM ndm_multimodal_metadata"
			    + "  WHERE upper(network_name) = ?";
	    stmt=con.prepareStatement(sqlStmt);
	    stmt.setString(1, prodName.toUpperCase());

            rs=stmt.executeQuery();
            if(rs.next())
            {
                tmpStopNodeIdMapTblName=rs.getString(1);
            }
            rs.close();
            stmt.close();

            sqlStmt="SELECT m.stop_name FROM "
                  + tmpStopNodeIdMapTblName + " m "
                  + " WHERE "
                  + " m.node_id=?";

            // A new statement is prepared for every node id.
            for(int i=0; i<node_ids.length; i++)
            {
               stmt=con.prepareStatement(sqlStmt);
               //Provide Node Ids
               stmt.setLong(1, node_ids[i]);
               rs=stmt.executeQuery();
               // If a node has no row, next returns false and the getString below throws, ending
               // the loop.
               rs.next();
               stopNames[i] = rs.getString(1);

               rs.close();
               stmt.close();
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        return stopNames;

    }

    /**
     * Builds a connection through LODNetworkManager from the fixed settings below; no printing
     * method is called.
     */
    public static void main(String args[])
    throws Exception
    {
        String propFile   = "LODConfigs.xml";
	String loglevel    ="ERROR";
        String connectStr="jdbc:oracle:thin:@localhost:1521:orcl";
        String schemaName	= "navteq_dc";
        String schemaPwd	= "<password>";
        String prodName   = "NAVTEQ_DC_MM";
        Connection con    = null;
        
       con=LODNetworkManager.getConnection(connectStr,schemaName,schemaPwd);



    } 
                                                               


}
