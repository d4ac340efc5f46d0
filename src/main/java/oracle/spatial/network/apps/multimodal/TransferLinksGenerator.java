/*
 * Builds a table of walking transfer links that start at the service nodes of a multimodal
 * network. createTransferLinks takes the service node, link and partition table names from
 * metadata queries, or from names built on the network name when no row is found. It then runs a
 * within-cost search from each service node in partition order.
 * RestrictLinksToSpecifiedLinksConstraint limits which links a search may take, and GoalNodeFilter
 * decides which reached nodes count as goals. Each path found is inserted as one row with its end
 * nodes, cost, geometry and the walking speed. main parses options, loads the LOD configuration
 * and opens the connection before calling it.
 */
package oracle.spatial.network.apps.multimodal;

import static oracle.spatial.network.apps.multimodal.MultimodalUserDataIO.TYPE_CONNECT_LINK;
import static oracle.spatial.network.apps.multimodal.MultimodalUserDataIO.TYPE_ROAD_LINK;
import static oracle.spatial.network.apps.multimodal.MultimodalUserDataIO.USER_DATA_INDEX_LINK_TYPE;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Struct;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Vector;

import oracle.jdbc.OracleConnection;
import oracle.spatial.geometry.JGeometry;
import oracle.spatial.network.lod.LODAnalysisInfo;
import oracle.spatial.network.lod.LODGoalNode;
import oracle.spatial.network.lod.LODNetworkConstraint;
import oracle.spatial.network.lod.LODNetworkException;
import oracle.spatial.network.lod.LODNetworkManager;
import oracle.spatial.network.lod.LogicalLink;
import oracle.spatial.network.lod.LogicalNetNode;
import oracle.spatial.network.lod.LogicalPath;
import oracle.spatial.network.lod.LogicalSubPath;
import oracle.spatial.network.lod.NetworkAnalyst;
import oracle.spatial.network.lod.NetworkIO;
import oracle.spatial.network.lod.PointOnNet;
import oracle.spatial.network.lod.SpatialPath;
import oracle.spatial.util.Logger;

public class TransferLinksGenerator {

  private static final Logger logger = Logger.getLogger(TransferLinksGenerator.class.getName());
  
  private static final NumberFormat formatter = new DecimalFormat("#.######");
  
  private static int NUMRECORDLIMIT = 100;

    
  /**
   * The user-data categories that both the constraint and the goal filter report; both of them
   * read only category 1.
   */
  private static final int[] userDataCategories = {0, 1};
    

  /**
   * Set by each createTransferLinks call and read by the loop in that call; being static, they are
   * shared by all instances, and a later call replaces them.
   */
  private static NetworkAnalyst analyst;
  private static NetworkIO networkIO;
    
  /**
   * Maps a level name, compared without case, to a Logger global level number; an unknown name or
   * null gets the same level as ERROR (7).
   */
  private static void setLogLevel (String level) {

      if ("FATAL".equalsIgnoreCase(level)) {
          Logger.setGlobalLevel(9);
      } else if ("ERROR".equalsIgnoreCase(level)) {
          Logger.setGlobalLevel(7);
      } else if ("WARN".equalsIgnoreCase(level)) {
          Logger.setGlobalLevel(5);
      } else if ("INFO".equalsIgnoreCase(level)) {
          Logger.setGlobalLevel(4);
      }
      else if ("DEBUG".equalsIgnoreCase(level)) {
         Logger.setGlobalLevel(3);
      } 
      else if ("FINEST".equalsIgnoreCase(level)) {
         Logger.setGlobalLevel(0);
      } else {
          Logger.setGlobalLevel(7);
      }

  }

    /**
     * Drops and recreates outputTable, then fills it. Errors are thrown to the caller, and conn is
     * closed when the links are written, so callers cannot reuse it.
     */
    public void createTransferLinks(Connection conn, String networkName, String outputTable, 
                                    int transferRadius, double walkingSpeed) throws LODNetworkException {

    String configXmlFile = "LODConfigs.xml";
    // Drops the last three characters to build the default partition table name, e.g. "CITY_MM"
    // gives "CITY" and so "CITY_PART$"; a name shorter than three characters throws here, outside
    // the try, so the exception is not wrapped.
    String baseNetworkName = networkName.substring(0, networkName.length() -3);
    // Defaults that are used only when the metadata queries below return no row.
    String serviceNodeTable = networkName+"_SERVICE_NODE$";
    String linkTable = networkName+"_LINK$";
    String partitionTable = baseNetworkName+"_PART$";
    
    LogicalSubPath[] costPath = null;    
    long linkId = 0;      
    long maxLinkId = 0;  
    long firstNode = 0, lastNode = 0;
    double linkCost = 0.0;
    
    try {
        //First get service node and link tables based on network name
        PreparedStatement pst = conn.prepareStatement
                ("SELECT service_node_table_name, link_table_name "
                        + " FROM ndm_multimodal_metadata "
                        + " WHERE upper(network_name) = ? ");
        pst.setString(1, networkName.toUpperCase());
        ResultSet rset = pst.executeQuery();
        // Only the first matching row is used; on no row the defaults above stay.
        if (rset.next()) {
            serviceNodeTable = rset.getString(1);            
            linkTable = rset.getString(2);
        }
        rset.close();
        pst.close();
        
        
        pst = conn.prepareStatement
                ("SELECT partition_table_name "
                        + " FROM user_sdo_network_metadata "
                        + " WHERE upper(network) = ? ");
        pst.setString(1, networkName.toUpperCase());
        rset = pst.executeQuery();
        if (rset.next()) {
            partitionTable = rset.getString(1);  
        }
        rset.close();
        pst.close();
        
        // The same name is passed for both network arguments, and the analyst is built on this
        // NetworkIO, so both work on one network.
        networkIO = LODNetworkManager.getCachedNetworkIO(conn, networkName, networkName, null);
        analyst = LODNetworkManager.getNetworkAnalyst(networkIO);
        
        // Drop output table if it already exists
        if (tableExists (conn, outputTable)) {
            pst = conn.prepareStatement
                    ( "DROP TABLE " + outputTable + " PURGE");
            rset = pst.executeQuery();
            logger.info("Existing transfer links table dropped.");
            rset.close();
            pst.close();
        }
      
        logger.info("***Creating transfer links table***");
        pst = conn.prepareStatement(
                "CREATE TABLE " 
                        + outputTable + "(link_id number, start_node_id number,end_node_id number,"
                        + "cost number,"
                        + "geometry mdsys.sdo_geometry, s number) "
                        + " NOLOGGING");
       
        rset = pst.executeQuery();
        pst.close();
         
        System.out.println("*****BEGIN: Finding transfer links*****");

         
        //Find max link id in link table
        pst = conn.prepareStatement(
                "SELECT max(link_id) FROM "+linkTable);
        rset = pst.executeQuery();
        if (rset.next()) {
            maxLinkId = rset.getInt(1);
        }
        pst.close();
        rset.close();
        
        int count = 0;
        // With auto-commit off, inserted rows become durable only at the commits inside the loop
        // and after the final batch.
        conn.setAutoCommit(false);
        
        
        long spPathLinkCount = 0;
        // only Allow Links of type 0 or 2.
        Vector requiredLinks = new Vector();
        requiredLinks.add(TYPE_ROAD_LINK);
        requiredLinks.add(TYPE_CONNECT_LINK);
        RestrictLinksToSpecifiedLinksConstraint restrictConstraint = new RestrictLinksToSpecifiedLinksConstraint(requiredLinks);
        GoalNodeFilter goalFilter = new GoalNodeFilter();
        

        analyst.resetCostCalculators();

        // The join drops service nodes that have no partition row, and the ordering makes
        // consecutive searches start from nodes of the same partition.
        pst = conn.prepareStatement(
                "SELECT t2.partition_id, t1.node_id FROM "+
                        serviceNodeTable +" t1, "+partitionTable+" t2 "+
                        " WHERE t1.node_id = t2.node_id "+ 
                        " ORDER BY t2.partition_id, t1.node_id ");
        rset = pst.executeQuery();
        long time = System.currentTimeMillis();
        // Ids are numbered from 1 and rise by one per inserted path across all service nodes, so
        // they are unique only within this table.
        linkId = 1;
        int numTransferLinks = 0;
        int numRows = 0;

        
        System.out.println ("START : "+ "withincost");
        long start_pt = System.currentTimeMillis();
        
        // The APPEND hint asks for a direct-path insert into the freshly created table.
        String sInsertTransferLinksSQL = ("INSERT /*+ APPEND */ INTO "+outputTable+" (link_id,start_node_id,end_node_id,"+
                                          "cost,geometry,s)"+
                                          " VALUES "+" (?,?,?,?,?,?) ");

        PreparedStatement psInsertTransferLinks =
          conn.prepareStatement(sInsertTransferLinksSQL);
        
        while (rset.next()) {
            count++;
            int partitionId = rset.getInt (1);
            long nodeId = rset.getLong (2);
            PointOnNet np = new PointOnNet(nodeId);

            // transferRadius is the cost limit of the search, in the network's cost units; each
            // returned subpath refers to one path reached from this node.
            costPath = analyst.withinCost(np, transferRadius, restrictConstraint, goalFilter);
            // A null result counts as no path, and the node is skipped two lines down.
            int spCostPathsCount = costPath == null ? 0 : costPath.length;
            numTransferLinks = numTransferLinks + spCostPathsCount;
            System.out.println("**"+count+"**"+nodeId+"::"+spCostPathsCount);
            Struct geomStruct = null;
            // The array is sized before the empty-result check, so a node with no paths gets an
            // empty array and is then skipped.
            LogicalPath logPath[] = new LogicalPath[spCostPathsCount];
            if (costPath == null || spCostPathsCount <= 0)
                continue;
            for (int i = 0; i < costPath.length; i++) {
                // The reference paths are collected so that readSpatialPaths fetches all their
                // geometries in one call.
                logPath[i] = costPath[i].getReferencePath();
            }
            SpatialPath spPaths[] = networkIO.readSpatialPaths(logPath);
            for (int i = 0; i < spPaths.length; i++) {
                firstNode = spPaths[i].getStartNodeId();
                lastNode = spPaths[i].getEndNodeId();
                // convert geom
          
                JGeometry jgeom = spPaths[i].getGeometry();
                // Only the first cost of the path is stored.
                linkCost = spPaths[i].getCosts()[0];
                // A path without geometry is stored without one.
                geomStruct = jgeom == null ? null : JGeometry.storeJS(jgeom, conn);
                     
         psInsertTransferLinks.setLong(1, linkId);
         psInsertTransferLinks.setLong(2, firstNode);
         psInsertTransferLinks.setLong(3, lastNode);
         psInsertTransferLinks.setDouble(4, linkCost);
         psInsertTransferLinks.setObject(5, geomStruct);
         // Column s holds the walking speed, the same value on every row.
         psInsertTransferLinks.setDouble(6, walkingSpeed);              
         linkId = linkId + 1;
         // Batches are flushed and committed only on every 300th service node, after that node's
         // last path. Example: node 300 with 4 paths adds paths 0 to 2, then path 3 (i = 3 = 4 -
         // 1) also executes the batch and commits. If node 300 has no paths it is skipped above,
         // so rows keep accumulating until a later flush or the final executeBatch.
         if (count % 300 == 0) {
           if (i != (spCostPathsCount -1))
             psInsertTransferLinks.addBatch();
           else {
             psInsertTransferLinks.addBatch();
             psInsertTransferLinks.executeBatch();
             conn.commit();
             long end_pt = System.currentTimeMillis();
             System.out.println (count+" Time = "+((end_pt - start_pt)/1000) + " sec");
             start_pt = end_pt;
           }
         } else {
           psInsertTransferLinks.addBatch();
         }
             
            } 
        }

      // linkId is one past the last id used, so this prints one more than the number of rows
      // inserted.
      System.out.println (" Final link count = "+linkId);
    
    // Sends rows added since the last flush; the commit after closing the cursor makes them
    // durable.
    psInsertTransferLinks.executeBatch();
      
    long end = System.currentTimeMillis();
    
    rset.close();
    pst.close();
    System.out.println();     
  
    conn.commit();
    logger.info("Number of transfer links : "+ numTransferLinks);
  
    System.out.println("Run time = " + ((end - time)/1000) + " sec");
    logger.info("*****END: Finding Transfer Links*****");
        
    
  } 
  catch (Exception e) {
      // The last node pair read helps locate the path that failed.
      logger.info("First node = " + firstNode + " Last node = " + lastNode);
      
      // Throwing leaves the method before the close below, so conn stays open when an error
      // occurs.
      throw new LODNetworkException(e);
      
  }
  
  if (conn != null) {
      try {
          conn.close();
      } catch (Exception e) {
          
      }
  }
          
  }
  
  
  /**
   * Counts rows in the TAB catalog view whose TNAME equals the upper-cased name, so only tables of
   * the connected user named in upper case match. Any exception is printed and the table is
   * reported absent.
   */
  private static boolean tableExists(Connection concheck, String tableName)
  {
    boolean exists = false;
    try {
      PreparedStatement st;

      st = concheck.prepareStatement("SELECT COUNT(*) FROM TAB WHERE TNAME = ?");
      st.setString(1, tableName.toUpperCase());
      ResultSet rset = null;
      rset = st.executeQuery();
      if (rset.next()) {
        if (rset.getInt(1) != 0)
          exists = true;
      }
      rset.close();
      st.close();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return exists;
  }  
  
  /**
   * Lets a search take the next link when there is none, when it has no category-1 user data, or
   * when its link type is one of the required types.
   */
  private static class RestrictLinksToSpecifiedLinksConstraint implements LODNetworkConstraint {
    Vector requiredLinkTypes = new Vector();
    
    public RestrictLinksToSpecifiedLinksConstraint (Vector linkTypes) {
      requiredLinkTypes.addAll(linkTypes);
    }
    
    /**
     * A null next link means nothing is being added, so the path is allowed.
     */
    public boolean isSatisfied(LODAnalysisInfo logAnalysisInfo) {
      LogicalLink nextLink = logAnalysisInfo.getNextLink();
      if (nextLink == null)
        return true;
        
        if (nextLink.getCategorizedUserData().getUserData(1) != null) {
            // The type is read from category-1 user data at USER_DATA_INDEX_LINK_TYPE and boxed
            // again for contains, which compares by equals, so it matches only entries stored as
            // Integer values.
            int nextLinkType = (Integer) nextLink.getCategorizedUserData().getUserData(1).get(USER_DATA_INDEX_LINK_TYPE);
            return requiredLinkTypes.contains(nextLinkType);
        } else {
            return true;
        }

    }
    
    /**
     * Returning false from both expansion checks means this constraint never reports a node as
     * partially expanded.
     */
    public boolean isCurrentNodePartiallyExpanded(LODAnalysisInfo pathInfo) {
      return false;
    }
    public boolean isNextNodePartiallyExpanded(LODAnalysisInfo pathInfo ) {
      return false;
    }
    public int getNumberOfUserObjects() { return 0; }
    
    /**
     * Returns the shared static array, so changing it changes the categories for the goal filter
     * as well.
     */
    public int[] getUserDataCategories() {
      return (TransferLinksGenerator.userDataCategories);
    }    
    
    public void setNetworkAnalyst(NetworkAnalyst analyst) {}
    public void reset() {}
    
    
  }
  
  /**
   * Treats a node as a goal when it carries category-1 user data, and also when the node is null.
   */
  public static class GoalNodeFilter implements LODGoalNode {
      
public boolean isGoal(LogicalNetNode logNetNode) {
    int nodeType = 0;
    if (logNetNode ==null)
        return true;
    boolean ret = true;
         if (logNetNode.getCategorizedUserData().getUserData(1) == null) {
             ret = false;
         } else {
             ret = true;
         }
         return ret;
    }
    
    public int[] getUserDataCategories() {
        return (TransferLinksGenerator.userDataCategories);
    }
    public void setNetworkAnalyst(NetworkAnalyst analyst) {}
    
  }
    
  /**
   * Options are read as name/value pairs matched without case; unknown names are ignored, and a
   * name given as the last argument reads past the array and ends in the catch below.
   */
  public static void main(String[] args) throws Exception {
 
      String configXmlFile = "LODConfigs.xml";
      String logLevel = "ERROR";
      String dbUrl = "jdbc:oracle:thin:@localhost:1521:orcl";
      String dbUser = "navteq_dc";
      String dbPassword = "<db_password>";
      int linkLevel = 1;
      String networkName = "NAVTEQ_DC_MM";
      String subNetworkName = networkName.substring(0, networkName.length() -3);
      String outputTable = "TEMP_TRANSFER_LINK$";
      int transferRadius = 250;
      double walkingSpeed = 1.33d;
      InputStream configIs = null;
    
        try {
                     
           for (int i = 0; i < args.length; i++) {
               if (args[i].equalsIgnoreCase("-dbUrl")) {
                   dbUrl = args[i + 1];
               } else if (args[i].equalsIgnoreCase("-dbUser")) {
                   dbUser = args[i + 1];
               } else if (args[i].equalsIgnoreCase("-dbPassword")) {
                   dbPassword = args[i + 1];
               } else if (args[i].equalsIgnoreCase("-networkName")) {
                   if (args[i+1] == null) continue;
                   networkName = args[i + 1].toUpperCase();
           } else if (args[i].equalsIgnoreCase("-linkLevel")) {
                   linkLevel = Integer.parseInt(args[i + 1]);
               } else if (args[i].equalsIgnoreCase("-outputTable")) {
                   outputTable = args[i + 1];
               } else if (args[i].equalsIgnoreCase("-transferRadius")) {
                   transferRadius = Integer.parseInt(args[i + 1]);
               } else if (args[i].equalsIgnoreCase("-walkingSpeed")) {
                   walkingSpeed = Double.parseDouble(args[i + 1]);
               } else if (args[i].equalsIgnoreCase("-configXmlFile")) {
                   configXmlFile = args[i + 1];
               } else if (args[i].equalsIgnoreCase("-logLevel")) {
                   logLevel = args[i + 1];
               }
           }

           OracleConnection conn = null;
           // The configuration is read from the class path by file name, defaulting to
           // LODConfigs.xml.
           configIs = ClassLoader.getSystemResourceAsStream(configXmlFile);
           LODNetworkManager.getConfigManager().loadConfig(configIs);
           conn = LODNetworkManager.getConnection(dbUrl,dbUser,dbPassword);
           logger.info("Network : " + networkName);

           // The level is applied after the network name is logged, so that message is logged at
           // the level in force before this call.
           setLogLevel (logLevel);
           TransferLinksGenerator tlg = new TransferLinksGenerator ();
           long startTime = System.currentTimeMillis();
           tlg.createTransferLinks(conn, networkName, outputTable, transferRadius, walkingSpeed);
           long endTime = System.currentTimeMillis();
           // Integer division of milliseconds, so e.g. 119000 ms is reported as 1 minute.
           logger.info("Total Run Time = " + ((endTime - startTime)/60000) + " minutes.");           
           
          
        } catch (Exception e) {
          e.printStackTrace();
        }
    }
}
