package oracle.spatial.network.apps.traffic;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import oracle.spatial.network.lod.CategorizedUserData;
import oracle.spatial.network.lod.CategorizedUserDataImpl;
import oracle.spatial.network.lod.LODNetworkException;
import oracle.spatial.network.lod.LODUserDataIO;
import oracle.spatial.network.lod.LODUserDataIOSDO;
import oracle.spatial.network.lod.LogicalNetLink;
import oracle.spatial.network.lod.LogicalPartition;
import oracle.spatial.network.lod.UserData;
import oracle.spatial.network.lod.XMLConfigurable;
import oracle.spatial.network.lod.util.XMLUtility;
import oracle.spatial.util.Logger;

import org.w3c.dom.Element;

/**
 * Reads each partition's temporal link-cost blob and attaches each link's cost map as user data in
 * the temporal category.
 */
public class TemporalUserDataIO
                extends LODUserDataIOSDO
                implements LODUserDataIO, XMLConfigurable
{
  /*
   * Private Data Members 
   */
  private static final Logger logger = 
    Logger.getLogger(TemporalUserDataIO.class.getName());

  /**
   * Data category constants, to support user data
   * categories.
   * Note that the notion of a user data category is 
   * very user-dependant. The mapping of user data 
   * category to specific category-related data is
   * defined by the user when the user data IO class
   * for that user data category is created.
   * The following are defined categories here
   * just as an example.
   */
  public final static int USER_DATA_DEFAULT_CATEGORY  = 0;
  public final static int USER_DATA_CATEGORY_TRUCKING = 1;
  public final static int USER_DATA_CATEGORY_TEMPORAL = 2;
  public final static int USER_DATA_CATEGORY_FEATURE = 3;
  public final static int MAX_USER_DATA_CATEGORY      = 4;

  /*
   * The network model name
   * (in this case, temporal traffic network)
   */
  public final static String networkName = "NAVTEQ_SF";

  /*
   * The name of the BLOB table
   * (should be the same with the one used in writing)
   */
  private String temporalBlobTableName = null;

  /*
   * The sampling ID for the traffic
   * (should be the same with the one from user data generator)
   */
  private int samplingId = 1;

  /*
   * Public Constructor & Methods
   */
  public TemporalUserDataIO()
  {}
  
  /** Constructor 
   *
   *  @param conn Database Connection to the database where data is stored
   *  @param category category identifier for user data to be retrieved 
   *                  through the user data IO specified by this class
   */
  public TemporalUserDataIO(Connection conn, int category,
                                        String blobTableName, int samplingId)
  {   
    // The connection and category are held by the parent class.
    super.setConnection(conn);
    super.setCategoryId(category);

    this.temporalBlobTableName = blobTableName;
    this.samplingId = samplingId;
  }

  public String getXMLSchema()
  {
    return(null);
  }

  public void init(Element e)
  {
    this.temporalBlobTableName = 
          XMLUtility.getFirstChildElementValue(e, null, "temporalBlobTableName");
    // A missing or non-numeric samplingId throws NumberFormatException.
    this.samplingId = Integer.parseInt(XMLUtility.getFirstChildElementValue(e, null, "samplingId"));

    logger.debug("temporalBlobTableName is " + temporalBlobTableName);
  }

  public void readUserData(LogicalPartition partition)
  {
    // Only the temporal category is read, and any other category returns without being loaded.
    int category = getCategoryId();
    int partitionId = partition.getPartitionId();

    // If the user data category is already loaded, there is
    // nothing left to do.
    if(partition.isUserDataCategoryLoaded(category))
    {
      return;
    }

    /*
     * Read the correct category of user data.
     */
    if (category == USER_DATA_CATEGORY_TEMPORAL) {
      // A partition whose blob could not be read is not marked loaded, so it is read again.
      if (readTemporalData(partition))
        partition.addUserDataCategory(USER_DATA_CATEGORY_TEMPORAL);
    }
    /*
     * Here you can add more categories of data.
     */
  }
  
  /*
   * This is a method to read temporal traffic data into the 
   * partition. These data will be listed as a category of user datas in 
   * the logical partition object. Returns false when the blob could not be read.
   */
  private boolean readTemporalData(LogicalPartition partition)
  {
    int partitionId = partition.getPartitionId();
    InputStream iStream = null;

    try{

    // Read the temporal blob first
    Blob temporalBlob = readTemporalBlob(partitionId);

    // A missing blob counts as success, so the partition is marked loaded and not queried again.
    if (temporalBlob == null) 
    {
      System.out.println("There is no traffic blob for partition " + partitionId);
      return true;
    }


    iStream = temporalBlob.getBinaryStream();
    // The blob holds an int partition id, an int record count, and then per record a long link id,
    // an int size and a serialized HashMap. The reads must follow this order.
    ObjectInputStream ois = new ObjectInputStream(iStream);

    // First, read the first integer from the blob
    // which is the partition id
    int blobPartitionId = ois.readInt();

    // Second, read the number of records which is
    // the second integer
    int recordsNumber = ois.readInt();

    // On a mismatch the method returns false, so the partition stays unloaded and is read again on
    // the next request.
    if (partitionId != blobPartitionId) {
      System.out.println("PartitonId in the Blob (" + blobPartitionId + ") is not the same as "
                         + "requested partition ID (" + partitionId + ")");
      return false;
    }


    // now read all link ids with data
    for (int i=0; i < recordsNumber; i++) {
      long linkId = ois.readLong();
      // The size is read only to keep the stream aligned with the record layout.
      int  sizeArray = ois.readInt();

      HashMap linkCostMap = (HashMap)ois.readObject();

      // Create an User Data for this and the corresponding
      // time series link cost map.
      TemporalLinkUserData tLud = new TemporalLinkUserData(linkCostMap);
      
      // Set the user data onto the corresponding link 
      // for this specific partition
      LogicalNetLink ln = partition.getLink(linkId);
      
      // A link that is not in this partition is skipped. Its map has already been read, so the
      // stream stays aligned.
      if (ln == null) 
      {
        continue;
      }

      CategorizedUserData cud = ln.getCategorizedUserData();     
      if(cud == null)
      {
        // Slot 2 matches USER_DATA_CATEGORY_TEMPORAL, and slots 0 and 1 are left empty.
        UserData[] userData = {null, null, tLud};
        cud = new CategorizedUserDataImpl(userData);
        ln.setCategorizedUserData(cud);
      }
      else
      {
        // Data in other categories is kept; only the temporal slot is replaced.
        cud.setUserData(USER_DATA_CATEGORY_TEMPORAL, tLud);
      }
    }
    return true;
    } catch (Exception e) {
    // read temporal blob exception

    System.out.println("Exception::::Partition ID = " + partitionId);
    e.printStackTrace();
    }
    finally {
      try {
        if (iStream != null)
          iStream.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    // Any exception, including one during a partial read, returns false. Links already set from
    // this blob keep their data.
    return false;
}
  
  /**
   * Read a single BLOB for the given partition and sampling id
   * from the temporal BLOB table.
   *
   * @param partitionId    The partitionId for the BLOB to read
   * @return the BLOB for this particular partition
   */
  private Blob readTemporalBlob(int partitionId)
                        throws LODNetworkException
  {
    PreparedStatement ps = null;
    Blob blob = null;
    ResultSet rs = null;
    
    try {
      // The table name is joined into the SQL text, while the partition and sampling ids are bound
      // as parameters.
      String sqlQuery = "SELECT blob FROM " + temporalBlobTableName + 
                          " WHERE partition_id = ? AND " +
                          " sampling_id = ?";

      ps = conn.prepareStatement(sqlQuery);
      ps.setInt(1, partitionId);
      ps.setInt(2, samplingId);

      rs = ps.executeQuery();

      // No row leaves the blob null, which the caller reads as no data for the partition. A row
      // with a NULL blob throws instead.
      if (rs.next()) {
        blob = rs.getBlob(1);
        if(blob == null)
        {
          throw new LODNetworkException("No blob read for partition " + 
                                        partitionId);
        }
      }
    }
    catch (Exception e) 
    {
      // A failed read is not taken for a missing blob.
      throw new LODNetworkException(e);
    }
    finally {
      try {
        // closing the statement closes its result set too
        if (ps != null)
          ps.close();
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }
    
    return(blob);
  }

  public void writeUserData(LogicalPartition partition)
  {
    try
    {
      int partitionId = partition.getPartitionId();
    }
    catch (Exception sqle)
    {
      sqle.printStackTrace();
    }
    
  }
}
