/*
 * Loads the time zone category of link user data for a partition from the BLOB table written by
 * TrafficTimezoneUserDataGenerator. The table name comes either from the constructor or from the
 * trafficTimeZoneBlobTableName element passed to init. readUserData acts only when this reader's
 * category is USER_DATA_CATEGORY_TIMEZONE and that partition has not yet loaded it.
 * readTimezoneData then fetches the partition's BLOB with readTimezoneBlob and reads it in the
 * order it was written. Each pair becomes a LinkTimezoneUserData attached to the matching link in
 * the timezone slot.
 */
package oracle.spatial.network.apps.traffic;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.spatial.network.lod.CategorizedUserData;
import oracle.spatial.network.lod.CategorizedUserDataImpl;
import oracle.spatial.network.lod.LODNetworkException;
import oracle.spatial.network.lod.LODNetworkManager;
import oracle.spatial.network.lod.LODUserDataIO;
import oracle.spatial.network.lod.LODUserDataIOSDO;
import oracle.spatial.network.lod.LogicalNetLink;
import oracle.spatial.network.lod.LogicalPartition;
import oracle.spatial.network.lod.UserData;
import oracle.spatial.network.lod.XMLConfigurable;
import oracle.spatial.network.lod.util.XMLUtility;
import oracle.spatial.util.Logger;

import org.w3c.dom.Element;

public class TrafficTimezoneUserDataIO extends LODUserDataIOSDO implements LODUserDataIO, XMLConfigurable
{
    private static final Logger logger = Logger.getLogger(TrafficTimezoneUserDataIO.class.getName());
    
    //list of user data category 
    public static final int USER_DATA_DEFAULT_CATEGORY = 0;//default category
    public static final int MAX_USER_DATA_CATEGORY = 4;
    /**
     * Equal to MAX_USER_DATA_CATEGORY, so the timezone data sits in the last slot, index 4, of a
     * five-slot user data array.
     */
    public static final int USER_DATA_CATEGORY_TIMEZONE = 4;

    //more member variable for data schema reading
    private String tzBlobTableName = null;//blob table holding the time zone data of each link

    public TrafficTimezoneUserDataIO(){}
    
    /**
     * The category must be USER_DATA_CATEGORY_TIMEZONE for readUserData to load anything.
     */
    public TrafficTimezoneUserDataIO(Connection conn, int userDataCategory, String tzBlobTableName)
    {
    	super.setConnection(conn);
    	super.setCategoryId(userDataCategory);
    	this.tzBlobTableName = tzBlobTableName;
    }
    
    public String getXMLSchema() {
		return null;
	}
	
	public void init(Element ele) {
		//set the specific user data io member variables
		tzBlobTableName = XMLUtility.getFirstChildElementValue(ele, null, 
				"trafficTimeZoneBlobTableName");
		logger.debug("trafficTimeZoneBlobTableName is " + tzBlobTableName);
	}

	public void readUserData(LogicalPartition logicalPartition)
    {    
    	int userDataCategory = this.getCategoryId();
    	int partitionId = logicalPartition.getPartitionId();

    	if (!logicalPartition.isUserDataCategoryLoaded(userDataCategory))
    	{
    		if (userDataCategory == USER_DATA_CATEGORY_TIMEZONE)
    		{
    			// The category is marked loaded when the blob is read or missing; when reading
    			// fails it is not, so it is read again.
    			if (readTimezoneData(logicalPartition))
    				logicalPartition.addUserDataCategory(USER_DATA_CATEGORY_TIMEZONE);
    		}
    	}
    }
    
    /**
     * Returns true when the data was attached or when the partition has no row, and false on an id
     * mismatch or any error.
     */
    private boolean readTimezoneData(LogicalPartition logicalPartition)
    {
    	int partitionId = logicalPartition.getPartitionId();
    	long linkId = 0;
    	InputStream is = null;
		try
		{
			Blob tzBlob = readTimezoneBlob(partitionId);
			// A missing row counts as loaded, so the partition is not queried again.
			if (tzBlob == null)
			{
				System.out.println("There is no traffic timezone blob for partition " + partitionId);
				return true;
			}
			is = tzBlob.getBinaryStream();
			ObjectInputStream oin = new ObjectInputStream(is);
    		
			int partitionIdFromTzBlob = oin.readInt();
			int totalLinkCount = oin.readInt();
			
			// On a mismatch, no link data has been attached yet.
			if (partitionId != partitionIdFromTzBlob)
			{
    			System.out.println("PartitonId in the Blob (" + partitionIdFromTzBlob + ") is not the same as " +
    					"requested partition ID (" + partitionId + ")");
    			return false;
			}
			
			for (int i = 0 ; i < totalLinkCount; i ++)
			{
    			linkId = oin.readLong();
    			short tzId = oin.readShort();
    			LinkTimezoneUserData tzData = new LinkTimezoneUserData(tzId);
    			// Pairs for links the partition does not hold are still read, which keeps the
    			// stream aligned for the next pair, and are then dropped.
    			LogicalNetLink link = logicalPartition.getLink(linkId);

				if (link != null) 
				{
					CategorizedUserData ud = link.getCategorizedUserData();
					if (ud == null) 
					{
						// New array with the time zone data at index USER_DATA_CATEGORY_TIMEZONE
						// and the other categories empty.
						UserData[] userData = new UserData[] { null, null, null, null, tzData };
						link.setCategorizedUserData(new CategorizedUserDataImpl(userData));
					} 
					else 
					{
						// Replaces only the timezone slot, so other categories already on the link
						// are kept.
						ud.setUserData(USER_DATA_CATEGORY_TIMEZONE, tzData);
					}					
				}    			
			}
			return true;
    	}
    	catch(Exception e)
    	{
			// Links handled before the failure keep their data; because the category stays
			// unmarked, a later read fills them again.
			System.out.println("Exception::::" + "Partition ID = " + partitionId + "; Link Id = " + linkId);			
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
     * Returns null when no row exists. A null blob or any error is thrown.
     */
    private Blob readTimezoneBlob(int partitionId) throws LODNetworkException
	{		
		ResultSet rs = null;
		Blob tzBlob = null;

		PreparedStatement ps= null;
		try 
		{					
			// The table name is joined into the SQL text as it stands, so it must be a valid table
			// identifier.
			String SQL =
				"SELECT blob" + 
				" FROM " + this.tzBlobTableName + 
				" WHERE partition_id = ?";

			ps = conn.prepareStatement(SQL);
			ps.setInt(1, partitionId);
			
			rs = ps.executeQuery();
			// Only the first row with this partition_id is used.
			if (rs.next()) 
			{
				tzBlob = rs.getBlob(1);
				if (tzBlob == null)
				{
					throw new LODNetworkException("No blob read for partition " + partitionId);
				}
			}
		}
		catch (Exception ex)
		{
			// Every failure, including the null-blob case, is raised as LODNetworkException, which
			// readTimezoneData catches before returning false.
			throw new LODNetworkException(ex);
		}
		finally
		{
			try
			{
				// closing the statement closes its result set too
				if (ps != null)
					ps.close();
			}
			catch (SQLException ex)
			{
				ex.printStackTrace();
			}
		}
		return tzBlob;
	}
	
 	public void writeUserData(LogicalPartition partition) 
    {
		//not implemented at this moment
		int partitionId;

		try 
		{
			partitionId = partition.getPartitionId();
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
    }

    /**
     * Only opens a connection with the fixed settings; nothing is read.
     */
    public static void main(String[] args)
	{   		
		String dbUrl = "jdbc:oracle:thin:@dbhost.example:1523:orcl";
		String dbUser = "odf_na_q309";
		String dbPassword = "<db_password>";
		int defaultLinkLevel = 3;
		String userDataTableName = "TP_TZ_USER_DATA";
		
		try
		{
			Connection conn = null;
			conn = LODNetworkManager.getConnection(dbUrl, 
					dbUser, dbPassword);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
