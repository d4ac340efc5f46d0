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

/**
 * This class reads the user data needed for running the Multimodal
 * routing application.
 */
public class PreTLinkUserDataIO extends LODUserDataIOSDO implements
    LODUserDataIO, XMLConfigurable
{

  /**
   * a logger
   */
  private static final Logger logger =
    Logger.getLogger(MultimodalUserDataIO.class.getName());
  /**
   * Category ID used for default user data
   */
  public static final int USER_DATA_CATEGORY_DEFAULT = 0;
  /**
   * The maximum user data category ID
   */
  public static final int MAX_USER_DATA_CATEGORY = 1;
  /**
   * The category ID used for multimodal user data
   */
  public static final int USER_DATA_CATEGORY_MM_PRETLINK = 1;
  /**
   * Network name given to every partition built in main.
   */
  public static final String networkName = "NAVTEQ_DC_MM";

  /**
   * The name of the table that stores user data in BLOBs.
   */
  private String userDataBlobTableName = null;


  /**
   * Constructs an empty PreTLinkUserDataIO object. This constructor
   * can be used, for example, together with {@link #init(Element)}
   * to construct a user data reader from the given XML specification.
   */
  public PreTLinkUserDataIO()
  {
  }

  /**
   * Constructs a PreTLinkUserDataIO object for a specified category.
   *
   * @param conn         the database connection to use for reading
   *                     data
   * @param categoryID   the category ID that identifies the piece of data
   *                     to be read
   * @param userDataBlobTableName the name of the database table used
   *                              to store user data blobs
   */
  public PreTLinkUserDataIO(Connection conn, int categoryID, 
                     String userDataBlobTableName)
  {
    // The connection is kept by the superclass and used by readMultimodalBlob.
    super.setConnection(conn);
    super.setCategoryId(categoryID);
    this.userDataBlobTableName =
      userDataBlobTableName;
  }

  /**
   * An empty method; this method has no effect.
   *
   * @return  <code>null</code>
   */
  public String getXMLSchema()
  {
    return null;
  }

  /**
   * Initializes this object based on the given XML specification.
   */
  public void init(Element userDataIO)
  {
    // Only the table name comes from XML; the connection and category ID must be set separately
    // before reading.
    this.userDataBlobTableName =
      XMLUtility.getFirstChildElementValue(userDataIO, null,
                                  "tLinkBlobTableName");
    logger.debug("tLinkBlobTableNameName is " + userDataBlobTableName);
  }

  /**
   * Reads user data of the specified category for the specified
   * <code>partition</code>.
   *
   * @param partition  the partition for which the data is to be read
   */
  public void readUserData(LogicalPartition partition)
  {
    // A category already loaded for the partition is not read twice; categories other than
    // USER_DATA_CATEGORY_MM_PRETLINK are ignored and never marked loaded.
    int category = getCategoryId();
    if (partition.isUserDataCategoryLoaded(category))
      return;


    if (category == USER_DATA_CATEGORY_MM_PRETLINK)
    {
      // read multimodal user data (user data category =1); only a partition read whole is
      // marked loaded
      if (readMultimodalData(partition))
        partition.addUserDataCategory(category);
    }
  }

  /**
   * Reads the multimodal user data of the partition from its blob
   * and populates the <code>partition</code> with the data.
   *
   * @param partition  the partition for which the data is to be read
   * @return           whether the whole blob of the partition was read
   */
  private boolean readMultimodalData(LogicalPartition partition)
  {
    int partitionID = partition.getPartitionId();
    partition.getNumberOfInternalNodes();
    partition.getNumberOfExternalNodes();
    InputStream is = null;

    try
    {
      // read multimodal user data from the partition's blob
      Blob blob = readMultimodalBlob(partitionID);
      is = blob.getBinaryStream();

      // create an object input stream around the binary stream
      ObjectInputStream ois = new ObjectInputStream(is);
      // read the partition_id
      int blobPartID = ois.readInt();
      // A partition ID mismatch means the blob belongs to another partition; returning false
      // leaves the category unmarked, so a later call reads again.
      if (partitionID != blobPartID) // if the partitions id from the metadata and from the file are not the same
      {
        System.out.println("PartitonId in the Blob (" + blobPartID + ") is not the same as " +
                           "requested partition ID (" + partitionID + ")");
        return false;
      }

      // read the number of nodes with attributes
      int NumOfNdAttributes = ois.readInt();

      // loop through the list of nodes with attributes
      for (int i = 0; i < NumOfNdAttributes; i++)
      {
        Map attrMap = null;
        // read the node ID
        long nodeID = ois.readLong();
        // read the flag - indicating whether the node attributes are not null
        int hasAttributes = ois.readInt();

        // read the node attributes if they exist
        LogicalNetNode node = partition.getNode(nodeID);
        if (hasAttributes == 1)
        {
          // Only a flag of exactly 1 means a serialized Map follows; any other value means no
          // object was written and the node gets null attributes.
          attrMap = (Map)ois.readObject();
        }//if (hasAttributes == 1)

        // Every field of a record is read before the node lookup matters, so the stream stays
        // aligned on the next record even when the node is not in this partition.
        MultimodalNodeUserData nudata =
          new MultimodalNodeUserData( attrMap) ;
        //add MultimodalNodeUserData to Node if node exist in partition.
        if (node != null){
           CategorizedUserData cudata = node.getCategorizedUserData();
           if(cudata == null){
              // Slot index equals category ID: slot 0 is the default category and stays null, slot
              // 1 is USER_DATA_CATEGORY_MM_PRETLINK, so the array needs MAX_USER_DATA_CATEGORY + 1
              // entries.
              UserData[] userDataObjs = new UserData[2];
              userDataObjs[0] = null;
              userDataObjs[1] = nudata;
              node.setCategorizedUserData(new CategorizedUserDataImpl(userDataObjs));
           }
           else{
              // Existing user data of other categories is kept; only the multimodal slot is
              // replaced.
              cudata.setUserData(USER_DATA_CATEGORY_MM_PRETLINK, nudata);
           }
        }//(node != null)
      }//for (int i=0; i<NumOfNdAttributes; i++)

      // loop through the list of links with attributes
      //
      // read the total number of links with attributes
      int NumOfLkAttributes = ois.readInt();

      // Each link record is a long ID, an int type, a double cost and an int route ID, 24 bytes of
      // primitive data, read in this order whether or not the link exists here.
      for (int i = 0; i < NumOfLkAttributes; i++)
      {
        // read the link ID
        long linkID = ois.readLong();
        // read the link attributes
        int linktype = ois.readInt();
        double cost = ois.readDouble();
        int routeId = ois.readInt();

        MultimodalLinkUserData ludata =
          new MultimodalLinkUserData(linktype,cost,routeId);
        
        LogicalNetLink link = partition.getLink(linkID);

        if (link != null){
           CategorizedUserData cudata = link.getCategorizedUserData();
           if(cudata == null){
              UserData[] userDataObjs = new UserData[2];
              userDataObjs[0] = null;
              userDataObjs[1] = ludata;
              link.setCategorizedUserData(new CategorizedUserDataImpl(userDataObjs));
           }
           else{
              cudata.setUserData(USER_DATA_CATEGORY_MM_PRETLINK, ludata);
           }
        }//(link != null)
      }//for (int i=0; i<NumOfLkAttributes; i++)
      // True only after both the node and the link sections were read completely.
      return true;
    }//try
    catch (Exception e)
    {
      // Every failure, including a missing blob, a short stream or an unknown class, ends here and
      // the method returns false.
      e.printStackTrace();
    }
    finally
    {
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
   * Reads the user data blob of a partition from the table
   * (<code>userDataBlobTableName</code>) that stores the blobs.
   *
   * @param partitionID  the partition_id
   * @return             the blob to be read
   */

  private Blob readMultimodalBlob(int partitionID) throws LODNetworkException
  {
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    String query = null;
    Blob userBlob = null;

    try
    {
      // A table name cannot be bound as a parameter, so it is placed into the SQL text; only the
      // partition ID is bound.
      query =
       "SELECT blob FROM " + userDataBlobTableName + " WHERE partition_id = ?";
      pstmt = conn.prepareStatement(query);
      pstmt.setInt(1, partitionID);
      rs = pstmt.executeQuery();
      if (rs.next())
      {
        userBlob = rs.getBlob(1);
      }
      // Covers both no row for the partition and a row whose blob column is null.
      if (userBlob == null)
        throw new LODNetworkException("No blob read for partition " +
                                      partitionID);
    }
    catch (SQLException e)
    {
      // SQL errors reach the caller as LODNetworkException.
      throw new LODNetworkException(e);
    }
    finally
    {
      try
      {
        // closing the statement closes its result set too
        if (pstmt != null)
          pstmt.close();
      }
      catch (SQLException e)
      {
        e.printStackTrace();
      }
    }
    return userBlob;
  }

  /**
   * We currently do not support writing user data.
   */
  public void writeUserData(LogicalPartition partition)
  {
    try
    {
      partition.getPartitionId();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }


  public static void main(String[] args)
  {

    String jdbcString =
      "jdbc:oracle:thin:@localhost:1521:orcl";
    String user = "navteq_dc";
    String password = "<password>";

    int categoryID = USER_DATA_CATEGORY_MM_PRETLINK;
    int minDepth = 1;
    String userDataBlobTableName = "NAVTEQ_DC_MM_PRE_TLINK_USER_DATA";
    String partitionTableName = "NAVTEQ_DC_PART$";
    Vector<Integer> partitionIDs = new Vector<>();

    try
    {
      Connection conn = LODNetworkManager.getConnection(jdbcString, user,password);

      PreparedStatement pstmt2 = null;
      ResultSet rset2 = null;

      // The partition table name is taken from the first network metadata row; with no row the
      // default above is kept.
      pstmt2 =
          conn.prepareStatement("SELECT partition_table_name FROM user_sdo_network_metadata");
      rset2 = pstmt2.executeQuery();
      if (rset2.next())
      {
        partitionTableName = rset2.getString(1);
      }
      rset2.close();
      pstmt2.close();

      String getPartitionIDs =
        "SELECT min(partition_id),max(partition_id) FROM " +
        partitionTableName;
      pstmt2 = conn.prepareStatement(getPartitionIDs);
      rset2 = pstmt2.executeQuery();

      if (rset2.next())
      {
        rset2.getInt(1);
        rset2.getInt(2);
      }

      rset2.close();
      pstmt2.close();

      System.out.println("Network name :: " + networkName);

      // get distinct partition ids for the partition table.
      //
      String pidquery = "SELECT distinct partition_id  FROM " + partitionTableName;

      pstmt2 = conn.prepareStatement(pidquery);
      rset2 = pstmt2.executeQuery();

      while (rset2.next())
      {
        partitionIDs.add(rset2.getInt(1));
      }

      rset2.close();
      pstmt2.close();

      for (int j = 0; j < partitionIDs.size(); j++)
      {

        int partitionID = partitionIDs.elementAt(j);
        LogicalPartition partition =
          new LogicalPartitionImpl(networkName, partitionID, minDepth);
        // A new reader is made per partition; each reads and closes its own statement.
        new PreTLinkUserDataIO(conn,
            categoryID,userDataBlobTableName).readUserData(partition);

        // True only when the partition's blob was read whole and matched its ID.
        if (partition.isUserDataCategoryLoaded(categoryID))
        {

          System.out.println("User Data loaded for category  for partition " + partitionID);
        }//ISuserdataloaded for this category


      }//partitionIDs

    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

  }//void main


} // PreTLinkUserDataIO
