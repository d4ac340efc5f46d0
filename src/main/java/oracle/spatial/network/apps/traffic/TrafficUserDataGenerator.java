package oracle.spatial.network.apps.traffic;

import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

import oracle.jdbc.OracleArray;
import oracle.jdbc.OracleBlob;
import oracle.spatial.network.lod.LODNetworkException;
import oracle.spatial.network.lod.LODNetworkManager;
import oracle.spatial.util.Logger;

public class TrafficUserDataGenerator 
{

	/**
	 * Store the start time, end time and the number of time intervals
	 */
	private int numIntervals, startTimeIndex, endTimeIndex;
	
	private TimeZone est = TimeZone.getTimeZone("US/Eastern");
	
	private final static Logger log = Logger.getLogger(TrafficUserDataGenerator.class.getName());
	
	public TrafficUserDataGenerator()
	{
	}
	
	/**
	 * The indexes are inclusive positions in each stored speed array. Every reader below copies
	 * endTimeIndex - startTimeIndex + 1 values, so endTimeIndex must not be below startTimeIndex
	 * and must lie inside each array.
	 */
	public TrafficUserDataGenerator(int startTimeIndex, int endTimeIndex)
		{	
			this.startTimeIndex = startTimeIndex;
			this.endTimeIndex   = endTimeIndex;
		}
	
	/**
	 * Compresses one speed series into a sparse map. Key 0 always holds the highest speed; key i+1
	 * holds the speed at position i only when it differs from that highest speed and is not -1.
	 * For example, [10, 20, -1, 15] gives {0=20, 1=10, 4=15}. An empty array throws on the first
	 * read, which is caught here, so an empty map is returned.
	 */
	public static Map<Integer,Float> computeCostsMap(float[] speedSeries)
	{
		Map<Integer,Float> costsMap = new HashMap<Integer,Float>();
		
		try
		{
			// The search starts from element 0, so a series made only of -1 values yields -1 as
			// the speed stored under key 0.
			float maxSpeed = speedSeries[0];
			
			//find the maximum speed in the speed series
			for(int i=1; i<speedSeries.length; i++)
			{
				if(speedSeries[i] > maxSpeed)
				{
					maxSpeed = speedSeries[i];
				}
			}
		
			//maximum speed corresponds to time index 0
			costsMap.put(0, maxSpeed);
		
			// Positions equal to the highest speed are left out, so a missing key i+1 means "same
			// as key 0", and -1 positions are left out too.
			for(int i=0; i<speedSeries.length; i++)
			{
				//if the speed is -1 or maxspeed, we ignore it
				//speed series for time index 'i' is stored at (i+1)
				if(speedSeries[i] != maxSpeed && speedSeries[i] != -1)
				{
					costsMap.put((i+1), speedSeries[i]);
				}
			}
		}
		catch(Exception e)
		{
			log.error("Error while compressing the speed series.");
			e.printStackTrace();
		}
		return costsMap;
	}
		
	/**
	 * compute the speed series values for internal links (i.e., both endpoints in the partition)
	 * @param conn, a connection to the database
	 * @param speedTableName, Table containing speed series array for each link
	 * @param numSeries, Number of speed series columns
	 * @param samplingId, Sampling ID
	 * @param pid, PartitionID
	 * @param factor, Conversion factor applied to the speeds
	 * @return the internal links, or null if the speed table does not exist
	 */	
	private Vector getInternalLinksInPartition(Connection conn, String speedTableName, int numSeries, int samplingId, int pid, float factor)
	{	
		Vector internalLinksInPartition = new Vector();
		long linkId = 0;
		
		// The window is inclusive. For example, start 0 and end 95 give 96 slots.
		int numTimes = (endTimeIndex - startTimeIndex+1);
		try
		{
			/** 
			 * speed table has to exist, otherwise we cannot generate the user data
			 * return
			 */
			if(!tableExists(conn, speedTableName))
			{
				log.error(speedTableName + " does not exist!!");
				return null;
			}
					
			PreparedStatement pStmt;
			float speedSeries[];
			ResultSet rs;
			Map<Integer, Float> costsMap = null;
			HashMap<Integer, Map<Integer,Float>>costsMapWithDay;
			Map<Integer, Map<Integer,Float>> linkCostMapForAllSeries = new HashMap<Integer, Map<Integer,Float>>();
			
			//create the string for speed series table names
			String speedSeriesStr = "";

			// Builds "ls.speed_series_1,...,ls.speed_series_N" with no trailing comma. With
			// numSeries = 3 it builds "ls.speed_series_1,ls.speed_series_2,ls.speed_series_3".
			for(int i=1; i<=numSeries; i++)
			{
				speedSeriesStr += "ls.speed_series_"+i;
				
				if(i<numSeries)
				{
					speedSeriesStr += ",";					
				}
			}			
			
			pStmt = conn.prepareStatement("SELECT ls.link_id," + speedSeriesStr
										+ " FROM "+ speedTableName + " ls " 
										+ " WHERE ls.snode_pid = ls.enode_pid AND "
										+ " ls.snode_pid=? AND ls.sampling_id=?");
			  
			pStmt.setInt(1, pid);
			pStmt.setInt(2, samplingId);
			
			
			rs = pStmt.executeQuery();
			
			while(rs.next())
			{
				linkId = rs.getLong(1); //column count starts from 1
				// Column 1 is link_id, so series columns run from 2 to numSeries + 1. Storing each
				// under i - 1 keys them from 1 to numSeries.
				for(int i=2; i <= numSeries+1; i++)
				{
					OracleArray speed_series_array = (OracleArray) rs.getObject(i);
										
					if(speed_series_array != null)
					{
						speedSeries = new float[numTimes];
						int k=0;

						BigDecimal bigDecimalVal[] = (BigDecimal[]) speed_series_array.getArray();
						
						// bigDecimalVal is indexed by the absolute time index, while speedSeries
						// is indexed from 0 by k. A null element becomes -1, which computeCostsMap
						// then leaves out.
						for(int j=startTimeIndex; j<=endTimeIndex; j++)
						{							
							if(bigDecimalVal[j] != null)
							{
								// factor turns the stored unit into the unit written to the blob.
								// See writeTemporalUserDataForAllPartition.
								speedSeries[k] = bigDecimalVal[j].floatValue() * factor;
							}
							else
							{
								speedSeries[k] = -1;
							}
							k++;
						}												
					}
					else
					{
						speedSeries = null;
					}
					
					costsMapWithDay = new HashMap<Integer, Map<Integer,Float>>();
					//compute costs if speed series array is not null
					if(speedSeries != null)
					{
						costsMap = computeCostsMap(speedSeries);
					}
					else
					{
						costsMap = null;
					}
					
					//for each speed series, we have the costs map
					linkCostMapForAllSeries.put(i-1, costsMap);

					
				} // each speed series ends here

				//add the data for the link to the vector
				internalLinksInPartition.add(new TemporalLink(linkId, linkCostMapForAllSeries)); //*not sorted
			}
			
			pStmt.close();
			rs.close();
		}
		catch(Exception e)
		{
			log.error("Error while collecting info for user data generation for internal link " + linkId + 
							" in Partition "+ pid);
			// The partition is then not written, rather than written with the links read so far.
			throw new RuntimeException(e);
		}
		return internalLinksInPartition;
	}
	
	/**
	 * Selects links whose start node lies in pid and whose end node lies in another partition.
	 * Series handling is the same as for internal links.
	 */
	private Vector getBoundaryOutLinksForPartition(Connection conn, String speedTableName, int numSeries,int samplingId, int pid, float factor)
	{
		Vector boundaryOutLinksForPartition = new Vector();
		long linkId = 0;
		
		int numTimes = (endTimeIndex - startTimeIndex+1);
		
		try
		{
			if(!tableExists(conn, speedTableName))
			{
				log.error(speedTableName + " does not exist!!");
			}
					
			PreparedStatement pStmt;
			Map<Integer, Float> costsMap = null;
			HashMap<Integer, Map<Integer,Float>>costsMapWithDay;
			Map<Integer, Map<Integer,Float>> linkCostMapForAllSeries = new HashMap<Integer, Map<Integer,Float>>();
			float speedSeries[];
			ResultSet rs;
			
			//create the string for speed series table names
			String speedSeriesStr = "";

			for(int i=1; i<=numSeries; i++)
			{
				speedSeriesStr += "ls.speed_series_"+i;
				if(i<numSeries)
				{
					speedSeriesStr += ",";				
				}
			}	
			
			pStmt = conn.prepareStatement("SELECT ls.link_id," + speedSeriesStr
										+ " FROM "+ speedTableName + " ls " 
										+ " WHERE ls.snode_pid <>ls.enode_pid AND "
										+ " ls.snode_pid=? AND ls.sampling_id = ?");
			  
			pStmt.setInt(1, pid);
			pStmt.setInt(2, samplingId);
			
			rs = pStmt.executeQuery();
						
			while(rs.next())
			{
				linkId = rs.getLong(1); //column count starts from 1
				
				for(int i=2; i <= numSeries+1; i++)
				{					
					OracleArray speed_series_array = (OracleArray) rs.getObject(i);
					
					if(speed_series_array != null)
					{
						speedSeries = new float[numTimes];
						int k=0;
						
						BigDecimal bigDecimalVal[] = (BigDecimal[]) speed_series_array.getArray();

						for(int j=startTimeIndex; j<=endTimeIndex; j++)
						{							
							if(bigDecimalVal[j] != null)
							{
								speedSeries[k] = bigDecimalVal[j].floatValue() * factor;
							}
							else
							{
								speedSeries[k] = -1;
							}
							k++;
						}												
					}
					else
					{
						speedSeries = null;
					}
					
					costsMapWithDay = new HashMap<Integer, Map<Integer,Float>>();
					
					//compute costs if speed series array is not null
					if(speedSeries != null)
					{
						costsMap = computeCostsMap(speedSeries);
					}
					else
					{
						costsMap = null;
					}
					
					//for each speed series, we have the costs map
					linkCostMapForAllSeries.put(i-1, costsMap);

					
				} // each speed series ends here

				//add the data for the link to the vector
				boundaryOutLinksForPartition.add(new TemporalLink(linkId, linkCostMapForAllSeries)); //*not sorted
			}			
						
			pStmt.close();
			rs.close();
		}
		catch(Exception e)
		{
			log.error("Error while collecting info for user data generation for external link " + linkId +
							" in partition "+ pid);
			// The partition is then not written, rather than written with the links read so far.
			throw new RuntimeException(e);
		}
		
		return boundaryOutLinksForPartition;
	}
	
	/**
	 * Uses the same query and per-series handling as getBoundaryOutLinksForPartition.
	 */
	private Vector getBoundaryInLinksForPartition(Connection conn, String speedTableName, int numSeries,int samplingId, int pid, float factor)
	{		
		Vector boundaryInLinksForPartition = new Vector();
		long linkId = 0;
		
		int numTimes = (endTimeIndex - startTimeIndex+1);
		
		try
		{
			if(!tableExists(conn, speedTableName))
			{
				log.error(speedTableName + " does not exist!!");
			}
					
			Map<Integer, Float> costsMap = null;
			HashMap<Integer, Map<Integer,Float>>costsMapWithDay;
			Map<Integer, Map<Integer,Float>> linkCostMapForAllSeries = new HashMap<Integer, Map<Integer,Float>>();
			PreparedStatement pStmt;
			float speedSeries[];
			ResultSet rs;
						
			//create the string for speed series table names
			String speedSeriesStr = "";

			for(int i=1; i<=numSeries; i++)
			{
				speedSeriesStr += "ls.speed_series_"+i;
				
				if(i<numSeries)
				{
					speedSeriesStr += ",";					
				}
			}	//for ends here
			
			 // Links entering the partition: their end node lies in it.
			 pStmt = conn.prepareStatement("SELECT ls.link_id," + speedSeriesStr
										+ " FROM "+ speedTableName + " ls " 
										+ " WHERE ls.snode_pid <>ls.enode_pid AND "
										+ " ls.enode_pid=? AND ls.sampling_id=?");
			  
			 pStmt.setInt(1, pid);
			 pStmt.setInt(2, samplingId);
				
			rs = pStmt.executeQuery();
			
			while(rs.next())
			{
				linkId = rs.getLong(1); //column count starts from 1
				
				for(int i=2; i <= numSeries+1; i++)
				{					
					OracleArray speed_series_array = (OracleArray) rs.getObject(i);
					
					if(speed_series_array != null)
					{
						speedSeries = new float[numTimes];
						int k=0;
												
						BigDecimal bigDecimalVal[] = (BigDecimal[]) speed_series_array.getArray();

						for(int j=startTimeIndex; j<=endTimeIndex; j++)
						{							
							if(bigDecimalVal[j] != null)
							{
								speedSeries[k] = bigDecimalVal[j].floatValue() * factor;
							}
							else
							{
								speedSeries[k] = -1;
							}
							k++;
						}						
					}
					else
					{
						speedSeries = null;
					}
					
					costsMapWithDay = new HashMap<Integer, Map<Integer,Float>>();
					
					//compute costs if speed series array is not null
					if(speedSeries != null)
					{
						costsMap = computeCostsMap(speedSeries);
					}
					else
					{
						costsMap = null;
					}
					
					//for each speed series, we have the costs map
					linkCostMapForAllSeries.put(i-1, costsMap);

				} // each speed series ends here

				//add the data for the link to the vector
				boundaryInLinksForPartition.add(new TemporalLink(linkId, linkCostMapForAllSeries)); //*not sorted
				
			}
			
			pStmt.close();
			rs.close();
		}
		catch(Exception e)
		{
			log.error("Error while collecting info for user data generation for external link " + linkId + 
							" in partition "+ pid);
			// The partition is then not written, rather than written with the links read so far.
			throw new RuntimeException(e);
		}		
		return boundaryInLinksForPartition;
	}
	
	/**
	 * Create the user data for partition and store it in the user data table
	 * @param conn
	 * @param userDataTableName, Name of the user data table
	 * @param speedTableName, Table containing speed series array for each link
	 * @param numSeries, Number of speed series columns
	 * @param samplingId, Sampling ID
	 * @param pid
	 * @param factor, Conversion factor applied to the speeds
	 */
					
	public void writeTemporalUserData(Connection conn, String userDataTableName, String speedTableName, int numSeries, int samplingId, int pid, float factor)
	{
		long linkId =0;
		
		try
		{			
			Vector internalLinksInPartition = new Vector();
			Vector boundaryOutLinksInPartition = new Vector();
			Vector boundaryInLinksInPartition = new Vector();
			
			log.info("Generating User Data for Partition "+pid);
			internalLinksInPartition = getInternalLinksInPartition(conn, speedTableName, numSeries, samplingId, pid, factor);
			
			//read the speed series for boundary links
			boundaryOutLinksInPartition = getBoundaryOutLinksForPartition(conn, speedTableName, numSeries, samplingId, pid, factor);
			boundaryInLinksInPartition = getBoundaryInLinksForPartition(conn, speedTableName, numSeries, samplingId, pid, factor);
			
			// Auto-commit is off, so the inserted row and the written blob content become visible
			// only at the commit at the end.
			conn.setAutoCommit(false);
			
			/* Serialize the objects to be stored in the BLOB column */
			PreparedStatement prepareStmt;
			// Inserting EMPTY_BLOB() and then selecting it FOR UPDATE gives a locked, writable
			// locator. A plain insert of the data would not give one to stream into.
			prepareStmt = conn.prepareStatement("INSERT INTO " + userDataTableName + 
					" (partition_id, sampling_id, blob) " +
					" VALUES " + " (?, ?, EMPTY_BLOB())");
			
			prepareStmt.setInt(1, pid);
			prepareStmt.setInt(2, samplingId);			
			
			int rowsExecuted = prepareStmt.executeUpdate();
			
			log.debug(rowsExecuted + " row(s) updated in the user data table "+ userDataTableName);
			
			prepareStmt.close();
			
			prepareStmt = conn.prepareStatement("SELECT blob FROM " + userDataTableName + 
												" WHERE partition_id = ? AND "+ 
												" sampling_id = ? "+
												" FOR UPDATE");
			prepareStmt.setInt(1, pid);
			prepareStmt.setInt(2, samplingId);
			
			ResultSet rs = prepareStmt.executeQuery();			
											
			// This relies on the row inserted just above. If several rows share this partition and
			// sampling id, the first one fetched is written.
			rs.next();
			
			OracleBlob blob = (OracleBlob) rs.getBlob(1);
			
			prepareStmt.close();			
			
			// Writing starts at offset 1 because blob offsets are 1-based.
			OutputStream out = blob.setBinaryStream(1L);
												
			ObjectOutputStream oos = new ObjectOutputStream(out);
			
			//write the partition id to be checked
			oos.writeInt(pid);
					
			// A partition with no internal links stops here with an exception. The insert has
			// already run, and it is rolled back.
			if(internalLinksInPartition == null || internalLinksInPartition.size() == 0)
			{
				log.error("No internal links in partition "+ pid);
			
				throw(new Exception("No internal links in partition "+ pid));
			}
			else
			{
				log.debug("Partition ID : " + pid + "; Internal links :: "+ internalLinksInPartition.size()+ "; In-boundary Links :: " + boundaryInLinksInPartition.size() 
						+"; Out-boundary links :: " + boundaryOutLinksInPartition.size()+ ";");
			}
			
			//write the total number of links
			oos.writeInt(internalLinksInPartition.size()+boundaryOutLinksInPartition.size() + boundaryInLinksInPartition.size());
			
			log.debug("***Generating user data information for Links for partition "+ pid +"***");
			if(internalLinksInPartition.size() > 0)
			{
				for(int i=0; i<internalLinksInPartition.size(); i++)
				{						
					TemporalLink tempLink = (TemporalLink) internalLinksInPartition.elementAt(i);
					
					linkId = tempLink.getLinkId();
					
					oos.writeLong(tempLink.getLinkId());
					
					//Get the link cost map
					Map<?, ?> linkCostMapWithDay = tempLink.getLinkCostMapWithDay();
					// The 0/1 flag tells the reader whether a serialized map follows. Without it,
					// the reader could not tell a null map from a present one.
					if(linkCostMapWithDay == null)
					{
						oos.writeInt(0);
					}
					else
					{
						oos.writeInt(1);
						oos.writeObject(linkCostMapWithDay);
					}
					
					oos.flush();
				}
			}
			
			if(boundaryOutLinksInPartition.size() > 0)
			{
				for(int i=0; i<boundaryOutLinksInPartition.size(); i++)
				{															
					TemporalLink tempLink = (TemporalLink) boundaryOutLinksInPartition.elementAt(i);
					
					linkId = tempLink.getLinkId();
					
					oos.writeLong(tempLink.getLinkId());
						
					Map<?, ?> linkCostMapWithDay = tempLink.getLinkCostMapWithDay();
	
					if(linkCostMapWithDay == null)
					{
						oos.writeInt(0);
					}
					else
					{
						oos.writeInt(1);
						oos.writeObject(linkCostMapWithDay);
					}
					
					oos.flush();
				}
			}
			
			if(boundaryInLinksInPartition.size() > 0)
			{
				for(int i=0; i<boundaryInLinksInPartition.size(); i++)
				{															
					TemporalLink tempLink = (TemporalLink) boundaryInLinksInPartition.elementAt(i);
					
					linkId = tempLink.getLinkId();
					
					oos.writeLong(tempLink.getLinkId());
						
					Map<?, ?> linkCostMapWithDay = tempLink.getLinkCostMapWithDay();
							
					if(linkCostMapWithDay == null)
					{
						oos.writeInt(0);
					}
					else
					{
						oos.writeInt(1);

						oos.writeObject(linkCostMapWithDay);
					}
					
					oos.flush();
				}
			}
			
			out.close();
			
			rs.close();
			prepareStmt.close();
			
		
			conn.commit();
		}
		catch(Exception e)
		{
			log.error("User Data Generation failed for partition " + pid + "; Check Link "+ linkId);
			e.printStackTrace();
			try {
				conn.rollback();
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		}
												
	}
	
	
	/**
	* This method checks if the specified table exists
	* 
	* @param conn a connection to the database
	* @param tableName the name of the table
	* @return true if the table exists, false otherwise
	*/
	private static boolean tableExists(Connection conn, String tableName)
	{
		PreparedStatement stmt;
		ResultSet rs;
		boolean tableExists = false;
		
		try
		{
			// TAB holds unquoted names in upper case, which is why the name is upper-cased. Any
			// failure is swallowed and reported as "does not exist".
			stmt = conn.prepareStatement("SELECT COUNT(*) FROM TAB WHERE TNAME = ?");
			stmt.setString(1, tableName.toUpperCase());
			
			// first, check that the table exists
			rs = stmt.executeQuery();
			
			if(rs.next() && rs.getInt(1) != 0)
			{
				tableExists = true;
			}
			
			rs.close();
			stmt.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return tableExists;
	}
	
	
	/**
	 * Creates the user data table when it is absent. Otherwise it either deletes rows for this
	 * sampling id (overwrite) or returns early if such rows already exist. It then writes one blob
	 * row per partition, in ascending partition_id order.
	 */
	public void writeTemporalUserDataForAllPartition(Connection conn, String networkName, int samplingId, String speedTablePrefix, 
			String speedTableName, String userDataTableName, boolean overwrite) throws LODNetworkException
	{
		PreparedStatement stmt1;
		
		int numSeries =0;
		float factor = 0;
		String upperNetworkName = networkName.toUpperCase();
		
		String partitionTableName = networkName + "_COV_PARTITIONS";
		
		String linkTableName = "";
		
		try
		{
			// NOLOGGING reduces redo generation for this table.
			String query_str = "CREATE TABLE " + userDataTableName + " (partition_id number, sampling_id number, blob BLOB) "+
			                   " NOLOGGING" ;
			
			if(!tableExists(conn, userDataTableName))
			{
				log.info("User data table "+ userDataTableName + " does not exist");
				
				log.info("Creating User data table " + userDataTableName);
				
				log.debug("Query Str : " + query_str);
				
				conn.prepareStatement(query_str).executeQuery();
				conn.commit();
				
			}
			
			//remove the existing blobs of this sampling ID
            else if (overwrite) {
            	
            	log.info("Deleting rows for sampling ID = " + samplingId + " in " + userDataTableName);

            	
            	String delStr = "DELETE FROM " + userDataTableName + " WHERE sampling_id = ? ";
            	
            	log.debug("Query Str : " + delStr);
            	
            	PreparedStatement prepareStmt;
            	
				prepareStmt = conn.prepareStatement(delStr);
				prepareStmt.setInt(1,samplingId);
				
				prepareStmt.executeQuery();
				conn.commit();
            }
            else {
            	
            	int rowCount = 0;
            	
            	PreparedStatement prepareStmt;
            	
				prepareStmt = conn.prepareStatement("SELECT count(*) FROM " + userDataTableName + " WHERE sampling_id = ? ");
				prepareStmt.setInt(1,samplingId);
				ResultSet rs = prepareStmt.executeQuery();

				if (rs.next())
					rowCount = rs.getInt(1);
				
				// Without overwrite, existing blobs for this sampling id are never replaced. The
				// method returns before any partition is touched.
				if (rowCount > 0) {
					log.error("Blobs exist for sampling ID = " + samplingId + " in " + userDataTableName);
					log.error("Set overwrite to TRUE to regenerate blobs");
					return;
				}
            }
			
			stmt1 = conn.prepareStatement("SELECT link_table_name," +
											 "partition_table_name "+
											 " FROM  user_sdo_network_metadata "+
											 " WHERE network = ?");
			stmt1.setString(1, upperNetworkName);
			
			ResultSet rs = stmt1.executeQuery();
			
			rs.next();
			linkTableName = rs.getString(1);
			// The partition table name is read but not used; partitionTableName comes from the
			// network name instead.
			rs.getString(2);
			
			rs.close();
			stmt1.close();
			
			stmt1 = conn.prepareStatement("SELECT number_of_patterns FROM  NDM_TRAFFIC_METADATA "+
					 					" WHERE upper(network_name)=? AND "+
										 	 " sampling_id = ?");
			stmt1.setString(1, networkName.toUpperCase());
			stmt1.setInt(2, samplingId);		
					
			
			rs = stmt1.executeQuery();
			
			rs.next();
			// number_of_patterns sets how many speed_series_N columns are selected from the speed
			// table.
			numSeries = rs.getInt(1);
			
			rs.close();
			stmt1.close();
			
			//collect the traffic attribute unit
			stmt1 = conn.prepareStatement("SELECT traf_attr_unit FROM ndm_traffic_metadata " 
												+ "WHERE " 
												+ " upper(network_name) = ? AND "
												+ " sampling_id = ? ");
			
			stmt1.setString(1, networkName.toUpperCase()); 
			stmt1.setInt(2, samplingId);
		 
			rs = stmt1.executeQuery();
			
			rs.next();
			String attrUnit = rs.getString(1);
			rs.close();
			stmt1.close();
			
			// Default 1 keeps speeds unchanged for any unit other than mph or kmph.
			factor = 1;
			
			//factor applied to the speeds according to the traffic attribute unit
			if(attrUnit.equalsIgnoreCase("mps"))
			{
				factor = 1;
			}
			else if(attrUnit.equalsIgnoreCase("mph"))
			{	
				// 4/9 is about 0.444. For example, 45 becomes 20.
				factor = (float) 4/9;	
			}
			else if(attrUnit.equalsIgnoreCase("kmph"))
			{
				// kilometers per hour
				factor = (float) 5/18;
			}	
			
			System.out.println("Conversion factor = "+factor);
			
			stmt1 = conn.prepareStatement("SELECT count(*) FROM "+ partitionTableName);			
			rs = stmt1.executeQuery();
			rs.next();
			int numPartitions = rs.getInt(1);
			
			System.out.println("Number of partitions = "+numPartitions);
			
			rs.close();
			stmt1.close();
			
	
		stmt1 = conn.prepareStatement("SELECT partition_id "
											+ "  FROM "+partitionTableName
 											+ " ORDER BY partition_id ");
		rs = stmt1.executeQuery();
		
		int pcount = 0;
		while (rs.next()) 
		{
			int pid = rs.getInt(1);
			pcount++;
			System.out.println(pcount + ":  PID = " + pid);
			log.debug("Creating user data for partition " + pid);
			// Each partition commits on its own, so a failure in one partition leaves the
			// partitions already written in place.
			writeTemporalUserData(conn, userDataTableName, speedTableName, numSeries, samplingId, pid, factor); 
		} //while parts
		rs.close();
		stmt1.close();
			
		}
		catch(Exception e)
		{
			// A partition's own failure is handled in writeTemporalUserData; any other is thrown.
			throw new LODNetworkException(e);
		}
		
	}
	
	public static void main(String args[])
	{
		String dbURLStr = "jdbc:oracle:thin:@localhost:1521:orcl";
		String dbUserName = "navteq_sf";
		String dbPasswd = "<db_password>";		
		String networkName     = "NAVTEQ_SF";
		String configXmlfile = "LODConfigs.xml";
		String logLevel = "ERROR";
		int maxLod = 1;
		String startOfPeriod = "12:00 am";
		String endOfPeriod = "11:45 pm";
		
		// Each option reads the next argument as its value. A flag given as the last argument
		// therefore throws ArrayIndexOutOfBounds.
		for(int i=0; i<args.length; i++)
		{
			if(args[i].equalsIgnoreCase("-dbUrl"))
			{
				dbURLStr = args[i+1];					
			}					
			else if(args[i].equalsIgnoreCase("-dbUser"))
			{
				dbUserName = args[i+1];					
			}
			else if(args[i].equalsIgnoreCase("-dbPassword"))
			{
				dbPasswd = args[i+1];
			}				
			else if(args[i].equalsIgnoreCase("-networkName") && args[i+1] != null)
			{
				networkName = args[i+1].toUpperCase();
			}
			else if(args[i].equalsIgnoreCase("-linkLevel"))
			{
				maxLod = Integer.parseInt(args[i+1]);
			}
			else if(args[i].equalsIgnoreCase("-configXmlFile"))
			{
				configXmlfile = args[i+1];
			}
			else if(args[i].equalsIgnoreCase("-logLevel"))
			{
				logLevel = args[i+1];
			}
			else if(args[i].equalsIgnoreCase("-startOfPeriod"))
			{
				startOfPeriod = args[i+1];
			}
			else if(args[i].equalsIgnoreCase("-endOfPeriod"))
			{
				endOfPeriod = args[i+1];
			}
		}
		
		// 96 slots of 15 minutes each. It is replaced by num_time_intervals for each sampling id
		// when that value is present.
		int numTimeIntervals = 96;  //15-mins, 24*4
		int samplingID   = 1;
			
		String userDataTableName = "TP_USER_DATA";
		
		int startTimeIndex = 0;
		int endTimeIndex = numTimeIntervals - 1;
			
		String speedTablePrefix = networkName+"_LINK_SPEED"+"$";
		String speedTableName = "NAVTEQ_SF_LSPEED_PID";
			
		Connection conn = null;
		
		
		try
		{
			conn = LODNetworkManager.getConnection(dbURLStr, dbUserName, dbPasswd);
			
			PreparedStatement stmt = conn.prepareStatement("SELECT sampling_id "
															+ "FROM ndm_traffic_metadata " +
															" WHERE upper(network_name) = ?");

			stmt.setString(1,networkName.toUpperCase()); 
			
			ResultSet rs = stmt.executeQuery();
			
			int i = 0;
			
			while (rs.next()) {
				samplingID = rs.getInt(1);
				
				
				PreparedStatement stmt2 = conn.prepareStatement("SELECT num_time_intervals "
						+ "FROM ndm_traffic_metadata " 
						+ " WHERE " 
						+ " upper(network_name)=? AND "
						+ " sampling_id = ? ");
				
				stmt2.setString(1, networkName.toUpperCase()); 
				stmt2.setInt(2, samplingID);
			 
				ResultSet rs2 = stmt2.executeQuery();
			
				if (rs2.next())
					numTimeIntervals = rs2.getInt(1);
				
			
				rs2.close();
				stmt2.close();
				
				System.out.println("Sampling ID : " + samplingID);
				TimeZone tz = TimeZone.getTimeZone("America/Los_Angeles");
				// "h:m a" parses strings such as "11:45 pm", as Los Angeles time. Parsing fails, and
				// the loop ends, on input in any other form.
				SimpleDateFormat df = new SimpleDateFormat("h:m a");
				df.setTimeZone(tz);
				Calendar calendar = Calendar.getInstance(tz, Locale.US);
				Date sourceDate = df.parse(startOfPeriod);
				Date targetDate = df.parse(endOfPeriod);
	
				calendar.setTime(sourceDate);
				
				int hour = calendar.get(Calendar.HOUR_OF_DAY);
				int mins = calendar.get(Calendar.MINUTE);
				// Slots per hour. The integer division assumes num_time_intervals is a multiple of
				// 24; otherwise minutes map coarsely.
				int intervals = numTimeIntervals/24;
				// Example with 96 intervals: 4 slots per hour, and "11:45 pm" gives 23*4 + 45*4/60
				// = 92 + 3 = 95.
				startTimeIndex = (hour*intervals) + (mins*intervals/60);
				
				calendar.setTime(targetDate);
			
				hour = calendar.get(Calendar.HOUR_OF_DAY);
				mins = calendar.get(Calendar.MINUTE);
				endTimeIndex = (hour*intervals) + (mins*intervals/60);
				
				System.out.println("Start = " + startTimeIndex + "; End = " + endTimeIndex);
				
				TrafficUserDataGenerator userData = new TrafficUserDataGenerator(startTimeIndex, endTimeIndex);
				
				long startTime = System.currentTimeMillis();
				
				// Overwrite the existing content in TP_USER_DATA table for the first sampling ID only
				// false -> do not overwrite existing contents
				
				boolean overwrite = true;
				
				// Only the first sampling id runs with overwrite on and clears its old rows. Later
				// sampling ids are skipped if they already have rows.
				if (i > 0)
					overwrite = false;
				
				userData.writeTemporalUserDataForAllPartition(conn, networkName, samplingID, speedTablePrefix, speedTableName, userDataTableName, overwrite);									

				long endTime = System.currentTimeMillis();
				i++;
				System.out.println("Total Time taken  = " + ((endTime - startTime)/1000)+" sec");				
			}
			
			rs.close();
			stmt.close();

		}
		catch(Exception e)
		{
			e.printStackTrace();
			System.out.println("Check the format for start/end of period.  Required format : HH:MM AM/PM");
			System.out.println("Input provided : Start of Period : " + startOfPeriod + "; End of Period : " + endOfPeriod);
		}
		
	}
}
