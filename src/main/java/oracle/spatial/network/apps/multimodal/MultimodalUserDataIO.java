/*
 * Loads the multimodal user data of a network partition from a blob table and attaches it to the
 * partition's nodes and links as category 1. readUserData returns at once when that category is
 * already loaded. Otherwise readMultimodalData fetches the partition's blob through
 * readMultimodalBlob, reads its node and link records in order, and marks the category loaded only
 * after the last record. The public category, index and link type constants are the keys the cost
 * calculators use to read this data back. The table name comes from the constructor or from init
 * and must be set before reading, since it is built into the query.
 */
package oracle.spatial.network.apps.multimodal;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import java.util.Vector;

import oracle.spatial.network.lod.CategorizedUserData;
import oracle.spatial.network.lod.CategorizedUserDataImpl;
import oracle.spatial.network.lod.LODNetworkException;
import oracle.spatial.network.lod.LODNetworkManager;
import oracle.spatial.network.lod.LODUserDataIO;
import oracle.spatial.network.lod.LODUserDataIOSDO;
import oracle.spatial.network.lod.LogicalNetLink;
import oracle.spatial.network.lod.LogicalNetNode;
import oracle.spatial.network.lod.LogicalPartition;
import oracle.spatial.network.lod.LogicalPartitionImpl;
import oracle.spatial.network.lod.UserData;
import oracle.spatial.network.lod.XMLConfigurable;
import oracle.spatial.network.lod.util.XMLUtility;
import oracle.spatial.util.Logger;

import org.w3c.dom.Element;

public class MultimodalUserDataIO extends LODUserDataIOSDO implements
LODUserDataIO, XMLConfigurable
{
    private static final Logger logger = Logger.getLogger(
                                         MultimodalUserDataIO.class.getName());

    public static final int USER_DATA_CATEGORY_DEFAULT = 0;
    public static final int MAX_USER_DATA_CATEGORY = 1;

    //multimodal dc category values
    public static final int USER_DATA_CATEGORY_MULTIMODAL  = 1;

    /**
     * Speed limit and link type share index 0 because they index different categories: speed limit
     * is read from category 0 and link type from category 1.
     */
    public static final int USER_DATA_INDEX_SPEED_LIMIT  = 0;
    public static final int USER_DATA_INDEX_LINK_TYPE    = 0;
    public static final int USER_DATA_INDEX_LINK_COST    = 1;
    public static final int USER_DATA_INDEX_LINK_ROUTEID = 2;

    public static final int USER_DATA_INDEX_NODE_SCHEDULE = 0;

    /**
     * The cost calculators handle these codes in different ways. A transfer link adds 480 to its
     * travel time, and a transfer after a transfer costs infinity. A service link costs its stored
     * cost. The node cost is 0 before transfer, road and connect links, so only service links wait
     * on a schedule.
     */
    public static final int TYPE_TRANSFER_LINK = 3;
    public static final int TYPE_CONNECT_LINK = 2;
    public static final int TYPE_SERVICE_LINK = 1;
    public static final int TYPE_ROAD_LINK = 0;

    /**
     * main passes this name to each LogicalPartitionImpl it builds.
     */
    public static final String networkName = "NAVTEQ_DC_MM";

    /**
     * This name is put into the SELECT text of readMultimodalBlob, not bound as a parameter.
     */
    private String multimodalBlobTableName = null;

    /**
     * Connection, category and table name stay unset here. init supplies only the table name.
     */
    public MultimodalUserDataIO()
    {
    }


    /**
     * The category chosen here decides what readUserData does: only USER_DATA_CATEGORY_MULTIMODAL
     * loads anything.
     */
    public MultimodalUserDataIO(Connection conn, int userDataCategory , String multimodalBlobTableName)
    {
        super.setConnection(conn);
        super.setCategoryId(userDataCategory);
        this.multimodalBlobTableName = multimodalBlobTableName;
    }

    
    public String getXMLSchema() {
        return null;
    }
    
    /**
     * Takes the table name from the child element "multimodalBlobTableName", then both logs and
     * prints it.
     */
    public void init(Element xmlElement) {

        multimodalBlobTableName =  XMLUtility.getFirstChildElementValue(xmlElement, null, "multimodalBlobTableName");

        logger.debug("multimodalBlobTableName is " + multimodalBlobTableName);

        System.out.println("multimodalBlobTableName is " + multimodalBlobTableName);

     }


    /**
     * Reads the user data from persistent storage for the partition and sets it
     * on partition associated logical network objects.
     *
     * @param   logicalPartition The logical partition for which the user data should
     * be read and set.
     */
    public void readUserData(LogicalPartition logicalPartition)
    {
        int userDataCategory = getCategoryId();

        // Check if user data already loaded. If loaded, return.
        if ( logicalPartition.isUserDataCategoryLoaded(userDataCategory))
        {
          return;
        }
        // Any other category returns without reading anything and without marking it loaded.
        if (userDataCategory == USER_DATA_CATEGORY_MULTIMODAL)
        {
            // Marked loaded only when the whole blob was read, so a failed partition is read
            // again by a later call.
            if (readMultimodalData(logicalPartition))
                logicalPartition.addUserDataCategory(USER_DATA_CATEGORY_MULTIMODAL);
        }
    }



    /**
     * Blob layout, which must match the writer exactly: int partition id; int node count; per node
     * a long id, an int flag, and a serialized Map<Integer, Date[]> only when the flag is 1; int
     * link count; per link a long id, int type, double cost and int route id. Returns whether the
     * whole blob of the partition was read.
     */
    private boolean readMultimodalData(LogicalPartition logicalPartition)

    {
        Blob multimodalBlob = null;

        long nodeId;
        int scheduleFlag;

        long linkId;
        int type;
        double cost;
        int routeId;
        int partitionId = logicalPartition.getPartitionId();
        InputStream is = null;

        try
        {
            // A missing blob or a failed query throws here, and the catch below turns that into
            // false.
            multimodalBlob = readMultimodalBlob(partitionId);
            is = multimodalBlob.getBinaryStream();

            // An ObjectInputStream is needed because the schedule maps are serialized objects
            // among the primitive fields.
            ObjectInputStream ois = new ObjectInputStream(is);

            // first is the partition Id
            int pId = ois.readInt();

            // A blob that belongs to another partition is rejected before any record is applied.
            if (partitionId != pId)
            {
                System.out.println( "PartitonId in the Blob ("+pId+
                 ") is not the same as "+"requested partition ID ("+
                     partitionId +")");
                return false;
            }

            // number of nodes
            int noOfWrittenNodes = ois.readInt();

            // read node records
            for (int i = 0; i < noOfWrittenNodes; i++)
            {
                nodeId = ois.readLong();
                scheduleFlag = ois.readInt();
                // getNode can return null for an id that is not in this partition. The record,
                // including its map, is still read in full so that the stream stays in step with
                // the next record.
                LogicalNetNode lNode = logicalPartition.getNode(nodeId);

                Map<Integer,java.util.Date[]> nodeSchedule = null;

                // Any flag other than 1 leaves the map null, and the node cost calculator then
                // returns 0 for this node.
                if( scheduleFlag == 1)
                    nodeSchedule = (Map<Integer,java.util.Date[]>)(ois.readObject());

                MultimodalNodeUserData nodeUserData = new MultimodalNodeUserData( nodeSchedule );
                if (lNode != null)
                {
                    CategorizedUserData cud = lNode.getCategorizedUserData();
                    // A new container puts null in slot 0 and this data in slot 1, the
                    // USER_DATA_CATEGORY_MULTIMODAL slot. An existing container keeps whatever it
                    // holds in category 0.
                    if (cud == null)
                      lNode.setCategorizedUserData( new CategorizedUserDataImpl( new UserData[] { null, nodeUserData} ) );
                    else
                      cud.setUserData(USER_DATA_CATEGORY_MULTIMODAL, nodeUserData);
                }
            }

            // number of links
            int noOfWrittenLinks = ois.readInt();

            // Link records are read the same way: the four fields are consumed even when getLink
            // returns null.
            for (int i = 0; i < noOfWrittenLinks; i++)
            {
                linkId = ois.readLong();
                type = ois.readInt();
                cost = ois.readDouble();
                routeId = ois.readInt();

                // The constructor arguments come in the order type, cost, routeId.
                MultimodalLinkUserData linkUserData = new MultimodalLinkUserData(type,cost,routeId);
                LogicalNetLink lLink = logicalPartition.getLink(linkId);
                if (lLink != null)
                {
                  CategorizedUserData cud = lLink.getCategorizedUserData();
                  if (cud == null)
                    lLink.setCategorizedUserData( new CategorizedUserDataImpl( new UserData[] {null , linkUserData} ) );
                  else
                    cud.setUserData(USER_DATA_CATEGORY_MULTIMODAL, linkUserData);
                }
            }
            // Reached only after every node and link record was read and applied.
            return true;
        }
        catch (Exception e)
        {
            // Any failure, including class or cast errors from readObject, is printed, and the
            // method returns false. Records already applied stay on their nodes and links.
            e.printStackTrace();
        }
        finally
        {
            // Closing the underlying stream also ends the ObjectInputStream that wraps it.
            try
            {
                if (is != null)
                    is.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Throws when no blob is read for the partition or the query fails; readMultimodalData prints
     * the exception.
     */
    private Blob readMultimodalBlob(int partitionId)
    throws LODNetworkException
    {
        String query                   = null;
        PreparedStatement prepStmt = null;
        ResultSet resultSet   = null;
        Blob multimodalBlob        = null;

        try
        {

          query = "SELECT blob FROM " + this.multimodalBlobTableName + " WHERE partition_id = ?";

          prepStmt = conn.prepareStatement(query);
          prepStmt.setInt(1, partitionId);
          resultSet = prepStmt.executeQuery();
          // If there are several rows, only the first row's blob is used.
          if (resultSet.next())
          {
              multimodalBlob   = resultSet.getBlob(1);
          }
          // No row, or a SQL NULL blob column, raises an exception to the caller.
          if (multimodalBlob == null)
              throw new LODNetworkException("No blob read for partition " +
                                                partitionId);
        }
        catch (SQLException e)
        {
            // SQL errors are wrapped, so callers see only LODNetworkException.
            throw new LODNetworkException(e);
        }
        finally
        {
            try
            {
                // closing the statement closes its result set too
                if (prepStmt != null)
                    prepStmt.close();
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }
        }
        return multimodalBlob;
    }

    public void writeUserData(LogicalPartition logicalPartition)
    {
    //NOT USED
    }


  /**
   * Test driver with fixed connection settings. It lists every distinct partition id and tries to
   * load category 1 for each one, printing the ids that loaded.
   */
  public static void main(String[] args)
  {
    String            dbStr       = "jdbc:oracle:thin:@localhost:1521:orcl";
    String            user        = "navteq_dc";
    String            pass        = "<password>";
    int               partId      = 1;

    int               dataCategory       = USER_DATA_CATEGORY_MULTIMODAL;

    String multimodalBlobTableName   = "NAVTEQ_DC_MM_MM_USER_DATA";
    
    String partitionTableName     ="NAVTEQ_DC_PART$";

    Vector<Integer> partitionVec = new Vector<>();
    java.sql.Connection c  = null;

    try
    {
       c = LODNetworkManager.getConnection(dbStr, user, pass);
    java.sql.PreparedStatement minMaxStmt = c.prepareStatement("SELECT min(partition_id),max(partition_id) FROM " + partitionTableName);
    java.sql.ResultSet minMaxResultSet     = minMaxStmt.executeQuery();
    int minId=0, maxId=0;
    if (minMaxResultSet.next()) {
      minId    = minMaxResultSet.getInt(1);
      maxId    = minMaxResultSet.getInt(2);
    }

    minMaxResultSet.close();
    minMaxStmt.close();

      System.out.println( "Network name :: "+networkName);
      // Each distinct partition id is collected first, then the partitions are read one by one on
      // the same connection.
      java.sql.PreparedStatement partStmt = c.prepareStatement("SELECT distinct partition_id " + " FROM " + partitionTableName);
      java.sql.ResultSet partResultSet     = partStmt.executeQuery();
      while (partResultSet.next())
      {
        partitionVec.add(partResultSet.getInt(1));
      }
      partResultSet.close();
      partStmt.close();

      for(int i=0;i<partitionVec.size();i++)
      {
          partId = partitionVec.elementAt(i);

          // A fresh partition starts with no category loaded, so the check inside readUserData
          // never skips it.
          LogicalPartition logicalPartition = new LogicalPartitionImpl(networkName, partId, MAX_USER_DATA_CATEGORY);
          LODUserDataIO udIO = new MultimodalUserDataIO(c, dataCategory , multimodalBlobTableName );
          udIO.readUserData(logicalPartition);
          // The category counts as loaded only when the blob matched this partition id and was
          // read to the end.
          if(logicalPartition.isUserDataCategoryLoaded(dataCategory))
          {
            System.out.println("User Data loaded for category  for partition "+partId );           
          }

      }
      c.close();




     }
    catch(Exception e)
    {
      // An exception here stops the loop, so the remaining partitions are not read.
      e.printStackTrace();
    }

  }
}
