package oracle.spatial.network.apps.traffic;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import oracle.jdbc.OracleArray;
import oracle.jdbc.OracleBlob;
import oracle.spatial.network.lod.CategorizedUserData;
import oracle.spatial.network.lod.CategorizedUserDataImpl;
import oracle.spatial.network.lod.LODNetworkException;
import oracle.spatial.network.lod.LODNetworkManager;
import oracle.spatial.network.lod.LogicalNetLinkImpl;
import oracle.spatial.network.lod.LogicalNetNode;
import oracle.spatial.network.lod.LogicalNetNodeImpl;
import oracle.spatial.network.lod.LogicalPartition;
import oracle.spatial.network.lod.LogicalPartitionImpl;
import oracle.spatial.network.lod.PartitionBlobTranslator;

/**
 * This class implements methods for converting between the temporal partition
 * blob and LogicalPartition objects
 * This class is only for loading time. It loads temporal data into a partition blob
 *
 */
public class TemporalPartitionBlobTranslator implements PartitionBlobTranslator
{
	/**
	 * Category key under which every node and link stores its temporal user data, both when read
	 * from the blob and when registered on the partition.
	 */
	public final static int USER_DATA_DEFAULT_CATEGORY = 1;
	public final static int USER_DATA_INDEX_LINK_COST_SERIES = 0;
	public final static int USER_DATA_CATEGORY_TEMPORAL = 2;

	//
	// Node user data indexes
	//
	public final static int USER_DATA_INDEX_X = 0;
	public final static int USER_DATA_INDEX_Y = 1;

	/**
	 * Max link level given to stub nodes that belong to a neighbouring partition, whose real level
	 * is not in this blob.
	 */
	public final static int UNKNOWN_MAX_LINK_LEVEL = -1; // Representing "dont know"

	private int numUserDataCategories = 1;

	/**
	 * The count is passed to every CategorizedUserDataImpl built while reading; the data itself is
	 * always stored under USER_DATA_DEFAULT_CATEGORY (1).
	 */
	public TemporalPartitionBlobTranslator(int numUserDataCategories)
	{
		this.numUserDataCategories = numUserDataCategories;
	}
	/**
	 * To convert from a blob to a partition
	 * @param networkName the name of the LOD network model
	 * @param partitionID the ID of the partition
	 * @param partitionLevel the level of the partition 
	 * @param blobInStream the input stream from which the blob can be read as an input stream
	 * @param readLinks not used
	 * @return a LogicalPartition instance with all the blob data
	 * @throws LODNetworkException
	 */
	public LogicalPartition blobToPartition(String networkName, int partitionID, int partitionLevel, InputStream blobInStream, 
		boolean readLinks) throws LODNetworkException
	{
		ObjectInputStream iOStream;
		long nodeID, startNodeID, endNodeID, linkID;
		float x,y, linkLength;
		long inLinks[], outLinks[];
		int pid, nodePid, neighborPid, maxLevel, linkLevel, inDegree, outDegree, numNodes, numInternalLinks, numBoundaryOutLinks, numBoundaryInLinks;
		LogicalNetNode startNode, endNode;
		LogicalPartition partition = new LogicalPartitionImpl(networkName, partitionID, partitionLevel);
		LogicalNetLinkImpl link;

		try
		{
			// The read order below must mirror writeTemporalPBlobForAPartition field for field. A
			// record read out of order shifts every later value, since the stream holds no field
			// tags. Layout: partition id, node count, nodes, three link counts, then internal,
			// outgoing boundary and incoming boundary links.
			iOStream = new ObjectInputStream(blobInStream);
			pid = iOStream.readInt();
			if(pid != partitionID)
			{
				throw new LODNetworkException("Partition ID in the blob is not the same as the requested partition ID.");
			}
			// Each node record: long id, float x, float y, int partition id, int max link level,
			// int out-degree and that many link ids, int in-degree and that many link ids.
			numNodes = iOStream.readInt();
			for(int i=0; i<numNodes; i++)
			{//read nodes
				nodeID = iOStream.readLong();
				x = iOStream.readFloat();
				y = iOStream.readFloat();
				nodePid = iOStream.readInt();
				maxLevel = iOStream.readInt();
				outDegree = iOStream.readInt();
				outLinks = new long[outDegree];
				for(int j=0; j<outDegree; j++)
					outLinks[j] = iOStream.readLong();
				inDegree = iOStream.readInt();
				inLinks = new long[inDegree];
				for(int j=0; j<inDegree; j++)
					inLinks[j] = iOStream.readLong();
				// The link id arrays are read only to advance the stream; the node keeps only x
				// and y as user data, plus the two degrees.
				TemporalNodeUserData nodeUserData = new TemporalNodeUserData(x, y);
				CategorizedUserData nodeUserDataValue = new CategorizedUserDataImpl(this.numUserDataCategories);
				nodeUserDataValue.setUserData(USER_DATA_DEFAULT_CATEGORY, nodeUserData);
				partition.addNode(new LogicalNetNodeImpl(nodeID, nodePid, partitionLevel,
					0.0, true, maxLevel, inDegree, outDegree, nodeUserDataValue), nodePid);
			}
			// All three counts come before any link record, so the three loops know their lengths
			// up front.
			numInternalLinks = iOStream.readInt();
			numBoundaryOutLinks = iOStream.readInt();
			numBoundaryInLinks = iOStream.readInt();
			// Nodes are already added at this point, so getNode can resolve both ends of an
			// internal link.
			for(int i=0; i<numInternalLinks; i++)
			{//read internal links
				linkID = iOStream.readLong();
				startNodeID = iOStream.readLong();
				endNodeID =  iOStream.readLong();
				linkLevel =  iOStream.readInt();
				linkLength = iOStream.readFloat();
				// Speed limit and function class are read and discarded to keep the stream
				// aligned.
				iOStream.readShort(); // speed limit
				iOStream.readShort(); // function class
				// The cost map object follows only a non-zero count. A zero count means no object
				// is read and the link gets a null map.
				int sizeOfMap = iOStream.readInt();
				HashMap costsWithDay = null;
				if(sizeOfMap != 0)
					costsWithDay = (HashMap)iOStream.readObject();
				startNode = partition.getNode(startNodeID);
				endNode = partition.getNode(endNodeID);
				TemporalLinkUserData linkUserData = new TemporalLinkUserData(costsWithDay);
				CategorizedUserData userDataValue = new CategorizedUserDataImpl(this.numUserDataCategories);
				userDataValue.setUserData(USER_DATA_DEFAULT_CATEGORY, linkUserData);
				link = new LogicalNetLinkImpl(linkID, linkLevel, startNode, endNode,
					linkLength, false, true, userDataValue);
				partition.addLink(link);
			}
			//boundary outgoing links
			for(int i=0; i<numBoundaryOutLinks; i++)
			{
				linkID = iOStream.readLong();
				startNodeID = iOStream.readLong();
				endNodeID =  iOStream.readLong();
				linkLevel =  iOStream.readInt();
				// Boundary records carry one extra int, the neighbouring partition id, between
				// level and length.
				neighborPid = iOStream.readInt();
				linkLength = iOStream.readFloat();
				iOStream.readShort(); // speed limit
				iOStream.readShort(); // function class
				int sizeOfArray = iOStream.readInt();
				HashMap costsWithDay = null;
				if(sizeOfArray != 0)
					costsWithDay = (HashMap)iOStream.readObject();
				startNode = partition.getNode(startNodeID);
				endNode = partition.getNode(endNodeID);
				// The end node is not among this partition's nodes. A stub is added under the
				// neighbour's id with in-degree 1, out-degree 0, unknown max level and no user
				// data. Later links to the same node reuse it through getNode.
				if(endNode == null)
				{
					// end node lies in the neighboring partition
					endNode = new LogicalNetNodeImpl(endNodeID, neighborPid, partitionLevel,
						0.0f, true, UNKNOWN_MAX_LINK_LEVEL, 1,0, null);
					partition.addNode(endNode, neighborPid);
				}
				TemporalLinkUserData linkUserData = new TemporalLinkUserData(costsWithDay);
				CategorizedUserData userDataValue = new CategorizedUserDataImpl(this.numUserDataCategories);
				userDataValue.setUserData(USER_DATA_DEFAULT_CATEGORY, linkUserData);
				link = new LogicalNetLinkImpl(linkID, linkLevel, startNode, endNode,
					 linkLength, false, true, userDataValue);
				partition.addLink(link);
			}
			//Boundary incoming links
			for(int i=0; i<numBoundaryInLinks; i++)
			{
				linkID = iOStream.readLong();
				startNodeID = iOStream.readLong();
				endNodeID =  iOStream.readLong();
				linkLevel =  iOStream.readInt();
				neighborPid = iOStream.readInt();
				linkLength = iOStream.readFloat();
				iOStream.readShort(); // speed limit
				iOStream.readShort(); // function class
				int sizeOfArray = iOStream.readInt();
				HashMap costsWithDay =  null;
				if(sizeOfArray != 0)
					 costsWithDay =  (HashMap)iOStream.readObject();
				startNode = partition.getNode(startNodeID);
				endNode = partition.getNode(endNodeID);
				// Mirror of the outgoing case: the start node is outside the partition, so its
				// stub has in-degree 0 and out-degree 1.
				if(startNode == null)
				{
					// start node lies in the neighboring partition
					startNode = new LogicalNetNodeImpl(startNodeID, neighborPid, partitionLevel,
						0.0f, true, UNKNOWN_MAX_LINK_LEVEL, 0,1, null);
					partition.addNode(startNode, neighborPid);
				}
				TemporalLinkUserData linkUserData = new TemporalLinkUserData(costsWithDay);
				CategorizedUserData userDataValue = new CategorizedUserDataImpl(this.numUserDataCategories);
				userDataValue.setUserData(USER_DATA_DEFAULT_CATEGORY, linkUserData);
				link = new LogicalNetLinkImpl(linkID, linkLevel, startNode, endNode,
					 linkLength, false, true, userDataValue);
				partition.addLink(link);
			}
			partition.addUserDataCategory(USER_DATA_DEFAULT_CATEGORY);
		}
		catch(Exception e)
		{
			// A blob of another partition, or one that does not parse, is no partition.
			throw new LODNetworkException(e);
		}
		return partition;
	}

	/**
	 * Not to be used here.
	 * @see oracle.spatial.network.lod.PartitionBlobTranslator#partitionToBlob(oracle.spatial.network.lod.LogicalPartition, java.io.OutputStream, boolean)
	 */
	public boolean partitionToBlob(LogicalPartition partition,
		OutputStream blobOutStream, boolean blobOutStreamPreCreated)
			throws LODNetworkException
	{
		// Writing goes through writeTemporalPBlobForAPartition instead; this reports success
		// without touching the stream.
		return true;
	}

	/*************************************************************************************/
	/********************** The following are used for data loading **********************/
	/*************************************************************************************/

	/**
	 * To return a vector of nodes in a partition
	 * The temporal node object is slightly different from a LogicalNetNodeImpl object
	 * in that it keeps track of in and out degree separately - doing away with the
	 * bidirectional link assumption 
	 * @param conn The connection which provides access to the Oracle database
	 * @param partitionID The partition ID for which the nodes are required
	 * @return A Vector object consisting of temporal node objects
	 */
	private static Vector<TemporalNode> getNodesInPartition(Connection conn, int partitionID)
	{
		// Out and in link arrays stay null when the matching degree is 0. The blob writer turns
		// null into a count of 0.
		long nodeID;
		float x, y;
		int i, maxLinkLevel, inDegree, outDegree;
		long outLinks[],inLinks[];
		Vector<TemporalNode> nodes = new Vector<TemporalNode>();

		try
		{
			String nodeTableName = "navteq_sf_node_in_out_link$";
			PreparedStatement pstmt =
					conn.prepareStatement("SELECT node_id,partition_id,x,y, " +
						"out_degree,out_links,in_degree,in_links," +
						"max_link_level " +
				" FROM "+ nodeTableName  +
						"  WHERE partition_id = ?");
			pstmt.setInt(1,partitionID);
			ResultSet rs = pstmt.executeQuery();
			OracleArray array;
			BigDecimal[] nums;
			while(rs.next())
			{
				nodeID = rs.getLong(1);
				// The stored partition id is read but not used; nodes are tagged with the
				// requested partitionID.
				rs.getInt(2);
				x = rs.getFloat(3);
				y = rs.getFloat(4);

				outDegree = rs.getInt(5);
				array = (OracleArray) rs.getObject(6);
				outLinks = null;
				if(outDegree > 0)
				{
					nums = (BigDecimal[]) array.getArray();
					outLinks=new long[nums.length];
					for(i=0; i<nums.length; i++)
					{
						outLinks[i] = nums[i].longValue();
					}
				}

				inDegree = rs.getInt(7);
				array = (OracleArray) rs.getObject(8);
				inLinks = null;
				if(inDegree > 0)
				{
					nums = (BigDecimal[]) array.getArray();
					inLinks=new long[nums.length];
					if(nodeID == 199417711)
						System.out.println("Inlinks:("+inDegree+")");
					for(i=0; i<nums.length; i++)
					{
						inLinks[i] = nums[i].longValue();
					}
				}
				maxLinkLevel = rs.getInt(9);
				nodes.add(new TemporalNode(nodeID, partitionID, x, y, outLinks, inLinks, maxLinkLevel));
			}
			rs.close();
			pstmt.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return nodes;
	}

	/**
	 * Compresses a time series of costs. The largest value is stored once under key 0, and only
	 * entries that differ from it are stored under their index plus one, so key 0 never collides
	 * with a series position. Example: [5, 8, 8, 3] gives {0=8.0, 1=5.0, 4=3.0}. Comparison is
	 * exact float equality. A null or empty array throws inside the try, so the result is an empty
	 * map.
	 */
	public static Map<Integer, Float> computeCostsMap(float rawArray[])
	{
		Map<Integer, Float>  costsMap = new HashMap<Integer, Float>();

		try {
			float maxCost = rawArray[0];
			for (int i=1; i<rawArray.length; i++) {
				if (rawArray[i] > maxCost) {
					maxCost = rawArray[i];
				}
			}
			// the maximum cost is stored once as the default under key 0
			float defaultCost = maxCost;
			costsMap.put(0, defaultCost);
			for (int i=0; i<rawArray.length; i++) {
				if (rawArray[i] != defaultCost) {
					costsMap.put(i+1, rawArray[i]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return costsMap;
	}
	
	/**
	 * To return a Vector containing internal links
	 * @param conn Connection object giving access to the Oracle database
	 * @param linkTableName The link table of the network
	 * @param levelTableName The table mapping nodes to partitions
	 * @param partitionID The partition id for which the internal links are needed
	 * @return A Vector object containing temporal link objects
	 */
	private static Vector getInternalLinksInPartition(Connection conn, String linkTableName, String levelTableName,
			int partitionID)
	{
		long startNodeID, endNodeID, linkID;
		float length;
		int linkLevel, pid;
		short speedLimit, functionClass;
		// The query joins the partition table twice so that both end nodes must lie in the
		// requested partition. Rows also need a speed row, so links without one are left out.
		Vector links = new Vector<TemporalLink>();

		String speedTableName = "NAVTEQ_SF_DAY_LINK_SPEED$";
		int numSeries = 4;
		Map<Integer, Map<Integer, Float>> costsByDayAndTime = new HashMap<Integer, Map<Integer, Float>>();

		try
		{
			PreparedStatement pstmt
			= conn.prepareStatement("SELECT l.link_id,l.start_node_id,l.end_node_id,l.link_level,p1.partition_id," +
					"l.length,l.s,l.f,ls.link_speed_series_1" + 
					","+"ls.link_speed_series_2,ls.link_speed_series_3,ls.link_speed_series_4" +
				"  FROM "+linkTableName+ " l,"+levelTableName+ " p1,"+levelTableName+ " p2, "+speedTableName+" ls"+
				" WHERE l.link_id = ls.link_id AND "+
				" l.start_node_id=p1.node_id" +
				" AND l.end_node_id=p2.node_id AND" +
				" p1.partition_id=p2.partition_id AND" + " p1.partition_id=?");
			pstmt.setInt(1,partitionID);
			ResultSet rs = pstmt.executeQuery();
			while(rs.next())
			{
				linkID = rs.getLong(1);
				startNodeID = rs.getLong(2);
				endNodeID = rs.getLong(3);
				linkLevel = rs.getInt(4);
				pid = rs.getInt(5);
				length = rs.getFloat(6);
				speedLimit = rs.getShort(7);
				functionClass = rs.getShort(8);

				// Series 1 to 4 come from result columns 9 to 12. A null array reaches
				// computeCostsMap as null and becomes an empty map for that series.
				for (int i = 1; i <= numSeries; ++i) {
					float rawArray[] = null;
					OracleArray array = (OracleArray) rs.getObject(8 + i);
					if(array != null) {
						BigDecimal[] nums = (BigDecimal[]) array.getArray();
						rawArray=new float[nums.length];
						for (int j = 0; j < nums.length; ++j) {
							rawArray[j] = nums[j].floatValue();
						}
					}
					Map<Integer, Float> costsMap = computeCostsMap(rawArray);
					costsByDayAndTime.put(i, costsMap);
				}

				// Start and end partition are both pid, since the join guarantees they are equal.
				links.add(new TemporalLink(linkID, startNodeID, endNodeID, linkLevel, pid, pid,
						length, speedLimit, functionClass, costsByDayAndTime));
			}
			pstmt.close();
			rs.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return links;
	}

	/**
	 * To retrieve the boundary links originating from a specific partition
	 * @param conn Connection object giving access to the Oracle database
	 * @param linkTableName The link table of the network
	 * @param levelTableName The table mapping nodes to partitions
	 * @param partitionID The partition id for which the boundary links are needed
	 * @return A Vector object containing temporal link objects
	 */
	private static Vector getBoundaryOutLinksForPartition(Connection conn, String linkTableName, String levelTableName,
			int partitionID)
		{
			long startNodeID, endNodeID, linkID;
			float length;
			int linkLevel, startPid, endPid;
			short speedLimit, functionClass;
			Vector links = new Vector<TemporalLink>();
			String speedTableName = "NAVTEQ_SF_DAY_LINK_SPEED$";
			int numSeries = 4;
			Map<Integer, Map<Integer, Float>> costsByDayAndTime = new HashMap<Integer, Map<Integer, Float>>();
			
			try
			{
				// p1 is the start node's partition and must equal partitionID; p2 is the end
				// node's partition and must differ. That difference is what makes the link an
				// outgoing boundary link.
				PreparedStatement pstmt
					= conn.prepareStatement("SELECT l.link_id,l.start_node_id,l.end_node_id," +
						"l.link_level, p1.partition_id,p2.partition_id,l.length,l.s,l.f" +
						", "+"ls.link_speed_series" +
						"  FROM "+linkTableName+ " l,"+levelTableName+ " p1,"+
						levelTableName+" p2, "+speedTableName+" ls"+
						" WHERE l.link_id = ls.link_id AND" + 
						" l.start_node_id = p1.node_id AND" +
						" l.end_node_id=p2.node_id AND" +
						" p1.partition_id<>p2.partition_id AND" +
						" p1.partition_id=?");
				pstmt.setInt(1,partitionID);			
				ResultSet rs = pstmt.executeQuery();
				while(rs.next())
				{
					linkID = rs.getLong(1);
					startNodeID = rs.getLong(2);
					endNodeID = rs.getLong(3);
					linkLevel = rs.getInt(4);
					startPid = rs.getInt(5);
					// The end partition is written into the blob as the neighbour id that
					// blobToPartition uses for stub nodes.
					endPid = rs.getInt(6);
					length = rs.getFloat(7);
					speedLimit = rs.getShort(8);
					functionClass = rs.getShort(9);
					for (int i = 1; i <= numSeries; ++i) {
						OracleArray array = (OracleArray) rs.getArray(10);
						if(array != null) {
							BigDecimal[] nums = (BigDecimal[]) array.getArray();
							float rawArray[] = new float[nums.length];
							for (int j = 0; j < nums.length; ++j) {
								rawArray[j] = nums[j].floatValue();
							}
							Map<Integer, Float> costsMap = computeCostsMap(rawArray);
							costsByDayAndTime.put(i, costsMap);
						}
					}
					links.add(new TemporalLink(linkID, startNodeID, endNodeID,
						linkLevel, startPid, endPid, length, speedLimit,
						functionClass, costsByDayAndTime));
				}
				pstmt.close();
				rs.close();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			return links;
		}

	/**
	 * To retrieve the boundary links arriving at a specific partition
	 * @param conn Connection object giving access to the Oracle database
	 * @param linkTableName The link table of the network
	 * @param levelTableName The table mapping nodes to partitions
	 * @param partitionID The partition id for which the boundary links are needed
	 * @return A Vector object containing temporal link objects
	 */
	private static Vector getBoundaryInLinksForPartition(Connection conn, String linkTableName, String levelTableName,
			int partitionID)
		{
			long startNodeID, endNodeID, linkID;
			float length;
			int linkLevel, endPid, startPid;
			short speedLimit, functionClass;
			Vector links = new Vector<TemporalLink>();			
			String speedTableName = "NAVTEQ_SF_DAY_LINK_SPEED$";
			int numSeries = 4;
			Map<Integer, Map<Integer, Float>> costsByDayAndTime = new HashMap<Integer, Map<Integer, Float>>();

			try
			{
				// Here p1 is matched to the end node and p2 to the start node, so rows are links
				// entering partitionID from another partition.
				PreparedStatement pstmt
					= conn.prepareStatement("SELECT l.link_id,l.start_node_id,l.end_node_id,"
										 + "l.link_level, p1.partition_id,p2.partition_id,"
										 + "l.length,l.s,l.f, ls.link_speed_series "
										 + "FROM "+linkTableName+ " l,"+levelTableName+ " p1,"+
										levelTableName+" p2,"+speedTableName+" ls"+
										" WHERE l.link_id=ls.link_id AND l.end_node_id=p1.node_id AND"+
										" l.start_node_id=p2.node_id" +
										" AND p1.partition_id<>p2.partition_id AND" +
										" p1.partition_id=?");
				pstmt.setInt(1,partitionID);
				ResultSet rs = pstmt.executeQuery();
				while(rs.next())
				{
					linkID = rs.getLong(1);
					startNodeID = rs.getLong(2);
					endNodeID = rs.getLong(3);
					linkLevel = rs.getInt(4);
					endPid = rs.getInt(5);
					// The start partition becomes the neighbour id written for incoming boundary
					// links.
					startPid = rs.getInt(6);
					length = rs.getFloat(7);
					speedLimit = rs.getShort(8);
					functionClass = rs.getShort(9);
					
					for(int i=1; i<=numSeries; i++) {
						OracleArray array = (OracleArray) rs.getArray(10);
						if(array != null) {
							BigDecimal[] nums = (BigDecimal[]) array.getArray();
							float rawArray[] = new float[nums.length];
							for (int j = 0; j < nums.length; ++j) {
								rawArray[j] = nums[j].floatValue();
							}
							Map<Integer, Float> costsMap = computeCostsMap(rawArray);
							costsByDayAndTime.put(i, costsMap);
						}
					}
					links.add(new TemporalLink(linkID, startNodeID, endNodeID,
						linkLevel, startPid, endPid, length, speedLimit,
						functionClass, costsByDayAndTime));
				}
				rs.close();
				pstmt.close();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			return links;
		}

	
	/**
	 * To create and write a blob for a specific partition in the database
	 * The temporal link data is also included
	 * @param conn Connection object to access the Oracle database
	 * @param blobTableName The table holding the partition blobs
	 * @param nodesInPartition Vector of temporal node objects belonging to the partition
	 * @param internalLinks Vector of temporal link objects which are internal to the partition
	 * @param outLinks Vector of temporal link objects which start from the partition
	 * @param inLinks Vector of temporal link objects which end at the partition
	 * @param partitionID The partition id for which the blob needs to be created
	 * @param partitionLevel The level of the partition
	 */
	private static void writeTemporalPBlobForAPartition(Connection conn, String blobTableName,
		Vector nodesInPartition, Vector internalLinks,
		Vector outLinks, Vector inLinks, int partitionID, int partitionLevel)
	{
		try
		{
			// The table is created on first use. TAB lookups use the upper-cased name.
			if(tableExists(conn,blobTableName) == false)
			{
				PreparedStatement pstmt =
						conn.prepareStatement("CREATE TABLE "+blobTableName +
							" (link_level number,partition_id number,blob BLOB, " +
							"num_inodes number,num_enodes number, " +
							"num_ilinks number, num_elinks number, "+
							"num_inlinks number, num_outlinks number, "+
							"user_data_included char(1) )");
				pstmt.executeQuery();
				conn.commit();
			}
			// The row is inserted with EMPTY_BLOB() and then reselected FOR UPDATE to obtain a
			// locator that can be written. The LOB cannot be streamed directly in the INSERT.
			String sql = "INSERT INTO "+blobTableName + "(link_level,partition_id," +
				"num_inodes,num_enodes,num_ilinks,num_elinks,"+
				"num_inlinks,num_outlinks," +
				"user_data_included," +
				"blob)" +
				" VALUES (?,?,?,?,?,?,?,?,?,EMPTY_BLOB())";
			// Auto-commit is turned off so the row lock from FOR UPDATE is held until the commit
			// after the stream is closed.
			conn.setAutoCommit(false);
			// Partitions with no nodes or no internal links throw here, before any insert. The
			// catch below prints the error, so no row is written for them.
			if(nodesInPartition==null || nodesInPartition.size()==0)
				throw new Exception("No nodes in partition "+partitionID);
			if(internalLinks==null || internalLinks.size()==0)
				throw new Exception("No internal links in partition "+partitionID);
			PreparedStatement pstmt = conn.prepareStatement(sql);
			pstmt.setInt(1, partitionLevel);
			pstmt.setInt(2,partitionID);
			pstmt.setInt(3,nodesInPartition.size());
			// External node and external link counts are both stored as incoming plus outgoing
			// boundary links.
			pstmt.setInt(4,inLinks.size()+outLinks.size());
			pstmt.setInt(5,internalLinks.size());
			pstmt.setInt(6,inLinks.size()+outLinks.size());
			pstmt.setInt(7, inLinks.size());
			pstmt.setInt(8,outLinks.size());
			pstmt.setString(9,"Y");
			pstmt.executeUpdate();
			pstmt.close();
			sql = "SELECT blob FROM "+blobTableName+" WHERE partition_id = ? "+ " FOR UPDATE";
			pstmt = conn.prepareStatement(sql);
			pstmt.setInt(1,partitionID);
			ResultSet rs = pstmt.executeQuery();
			rs.next();
			OracleBlob blob = (OracleBlob)rs.getBlob(1);
			pstmt.close();
			OutputStream blobOutStream = blob.setBinaryStream(1L);
			ObjectOutputStream oOStream = new ObjectOutputStream(blobOutStream);
			TemporalNode node;
			TemporalLink link;
			// The write order from here on defines the blob layout that blobToPartition reads
			// back.
			oOStream.writeInt(partitionID);
			oOStream.writeInt(nodesInPartition.size());
			long nodeInLinks[], nodeOutLinks[];
			//----- write nodes ----------//
			for(int i=0; i<nodesInPartition.size(); i++)
			{
				node = (TemporalNode)nodesInPartition.elementAt(i);
				oOStream.writeLong(node.getNodeID());
				oOStream.writeFloat(node.getX());
				oOStream.writeFloat(node.getY());
				oOStream.writeInt(node.getPartitionID());
				oOStream.writeInt(node.getMaxLinkLevel());

				nodeOutLinks = node.getOutLinks();
				// A null array is written as count 0 with no ids, which matches the zero-degree
				// case on reading.
				if(nodeOutLinks == null)
					oOStream.writeInt(0);
				else
				{
					oOStream.writeInt(nodeOutLinks.length);
					for(int j=0; j<nodeOutLinks.length; j++)
						oOStream.writeLong(nodeOutLinks[j]);
				}
				nodeInLinks = node.getInLinks();
				if(nodeInLinks == null)
					oOStream.writeInt(0);
				else
				{
					oOStream.writeInt(nodeInLinks.length);
					for(int j=0; j<nodeInLinks.length; j++)
						oOStream.writeLong(nodeInLinks[j]);
				}
			}
			//---- write link info --------------//
			if(internalLinks == null)
				oOStream.writeInt(0);
			else
				oOStream.writeInt(internalLinks.size());
			if(outLinks == null)
				oOStream.writeInt(0);
			else
				oOStream.writeInt(outLinks.size());
			if(inLinks == null)
				oOStream.writeInt(0);
			else
				oOStream.writeInt(inLinks.size());
			//-----internal links -----------//
			if(internalLinks != null)
			{
				for(int i=0; i<internalLinks.size(); i++)
				{
					link = (TemporalLink)internalLinks.elementAt(i);
					oOStream.writeLong(link.getLinkId());
					oOStream.writeLong(link.getStartNodeId());
					oOStream.writeLong(link.getEndNodeId());
					oOStream.writeInt(link.getLinkLevel());
					oOStream.writeFloat(link.getLength());
					oOStream.writeShort(link.getSpeedLimit());
					oOStream.writeShort(link.getFuncClass());
					Map costMapWithDay = link.getLinkCostMapWithDay();
					// The count written is the map's size, and the map follows it as a serialized
					// object. The reader decides from that count whether to read the object.
					if(costMapWithDay == null)
						oOStream.writeInt(0);
					else {
						oOStream.writeInt(link.getLinkCostMapWithDay().size());
						oOStream.writeObject(costMapWithDay);
					}
						
				}
			}
			else
				System.out.println("***No internal links in partition "+partitionID);
			
			//---- outLinks ----//
			if(outLinks != null)
			{
				for(int i=0; i<outLinks.size(); i++)
				{
					link = (TemporalLink)outLinks.elementAt(i);
					oOStream.writeLong(link.getLinkId());
					oOStream.writeLong(link.getStartNodeId());
					oOStream.writeLong(link.getEndNodeId());
					oOStream.writeInt(link.getLinkLevel());
					// Outgoing boundary links store the end node's partition as the neighbour id.
					oOStream.writeInt(link.getEndNodePid());
					oOStream.writeFloat(link.getLength());
					oOStream.writeShort(link.getSpeedLimit());
					oOStream.writeShort(link.getFuncClass());
					Map costMapWithDay = link.getLinkCostMapWithDay();
					if(costMapWithDay == null)
						oOStream.writeInt(0);
					else {
						oOStream.writeInt(link.getLinkCostMapWithDay().size());
						oOStream.writeObject(costMapWithDay);
					}
				}
			}
			else
				System.out.println("***No boundary out-links in partition "+partitionID);
			//---- inLinks ----------//
			if(inLinks != null)
			{
				for(int i=0; i<inLinks.size(); i++)
				{
					link = (TemporalLink)inLinks.elementAt(i);
					oOStream.writeLong(link.getLinkId());
					oOStream.writeLong(link.getStartNodeId());
					oOStream.writeLong(link.getEndNodeId());
					oOStream.writeInt(link.getLinkLevel());
					// Incoming boundary links store the start node's partition as the neighbour
					// id.
					oOStream.writeInt(link.getStartNodePid());
					oOStream.writeFloat(link.getLength());
					oOStream.writeShort(link.getSpeedLimit());
					oOStream.writeShort(link.getFuncClass());
					Map costMapWithDay = link.getLinkCostMapWithDay();
					if(costMapWithDay == null)
						oOStream.writeInt(0);
					else {
						oOStream.writeInt(link.getLinkCostMapWithDay().size());
						oOStream.writeObject(costMapWithDay);
					}
				}
			}
			else
				System.out.println("***No boundary in-links in partition "+partitionID);
			// Closing the stream flushes the object stream's buffered bytes into the LOB before
			// the commit makes them visible.
			blobOutStream.close();
			rs.close();
			conn.commit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * To check whether a table exists in the database
	 * @param conn The connection object to the database
	 * @param tableName The name of the table for which the check needs to be performed
	 * @return True if the table exists; False otherwise
	 */
	private static boolean tableExists(Connection conn, String tableName)
	{
		int i;
		boolean exists = false;
		try
		{
			// TAB lists the current schema's tables by upper-case name. Any error is printed and
			// reported as "not found".
			PreparedStatement stmt = conn.prepareStatement("SELECT COUNT(*) FROM TAB WHERE TNAME = ?");
			stmt.setString(1, tableName.toUpperCase());
			ResultSet rs = stmt.executeQuery();
			if(rs.next())
			{
				i = rs.getInt(1);
				if(i != 0)
					exists = true;
			}
			rs.close();
			stmt.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return exists;
	}

	/**
	 * To create a blob in the database for every partition in a partitioned network model
	 * The point of this method is to generate and store the temporal link data with the blob
	 * @param conn Connection object to access the database
	 * @param networkName The name of the LOD network model
	 */
	public static void writeTemporalPartitionBlob(Connection conn, String networkName)
	{
		// Upper-cased to match the NETWORK column of user_sdo_network_metadata.
		networkName = networkName.toUpperCase();
		// Every blob is written with level 1.
		int partitionLevel = 1; // assume single level partition
		try
		{
			int partitionID;
			int minPartition, maxPartition;
			Vector nodesInPartition;
			Vector inLinks;
			Vector outLinks;
			Vector internalLinks;
			PreparedStatement metadataStmt = conn.prepareStatement("SELECT " +
					"link_table_name," +
					"partition_table_name, " +
					"partition_blob_table_name "+
					"FROM  user_sdo_network_metadata " +
					" WHERE network = ?");
			metadataStmt.setString(1, networkName);
			ResultSet rs = metadataStmt.executeQuery();
			// The network must have a metadata row. Otherwise reading the columns fails and the
			// whole run stops in the catch below.
			rs.next();
			String networkLinkTable = rs.getString(1);
			String networkPartitionTable = rs.getString(2);
			String networkBlobTable = rs.getString(3);
			rs.close();
			rs = conn.prepareStatement("SELECT min(partition_id), max(partition_id) "
				+ " FROM "+networkPartitionTable).executeQuery();
			rs.next();
			minPartition = rs.getInt(1);
			maxPartition = rs.getInt(2);
			rs.close();
			// Every id from min to max inclusive is tried. Ids with no nodes or no internal links
			// produce no blob row, as noted in writeTemporalPBlobForAPartition.
			for(partitionID = minPartition; partitionID<=maxPartition; partitionID++)
			{
				nodesInPartition = getNodesInPartition(conn,partitionID);
				internalLinks = getInternalLinksInPartition(conn, networkLinkTable,networkPartitionTable, partitionID);
				outLinks = getBoundaryOutLinksForPartition(conn, networkLinkTable,networkPartitionTable, partitionID);
				inLinks = getBoundaryInLinksForPartition(conn, networkLinkTable,networkPartitionTable,partitionID);
				writeTemporalPBlobForAPartition(conn, networkBlobTable, nodesInPartition, internalLinks, outLinks, inLinks,
					partitionID, partitionLevel);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void main(String[] args)
	{
		String url="jdbc:oracle:thin:@localhost:1521:orcl";
		String user="navteq_sf";
		String password="<password>";
		String networkName = "NAVTEQ_SF";
		String blobTableName = "NAVTEQ_SF_PBLOB$";
		try
		{
			int partitionID;
			int partitionLevel = 1;
			boolean readUserData = true;
			Connection conn = LODNetworkManager.getConnection(url, user, password);
			writeTemporalPartitionBlob(conn,networkName);
			
			// Reads back partitions 1 to 8 with four user data categories and prints their link
			// counts, as a check that the written blobs parse.
			for (partitionID = 1; partitionID <= 8; partitionID = partitionID+1) {
			PreparedStatement pstmt = conn.prepareStatement("SELECT blob FROM "+blobTableName+" WHERE partition_id = ?");
			pstmt.setInt(1,partitionID);
			ResultSet rs = pstmt.executeQuery();
			rs.next();
			InputStream blobInStream= rs.getBlob(1).getBinaryStream();
				LogicalPartition partition = new TemporalPartitionBlobTranslator(4).blobToPartition(networkName,partitionID,
					partitionLevel, blobInStream, readUserData);
				System.out.println("Number of Internal Links In partition : "+partition.getNumberOfInternalLinks()+
					";; Number of Boundary Links : "+partition.getNumberOfBoundaryLinks()+
					";; Number of Outgoing Links : "+partition.getNumberOfOutgoingLinks()+
					";; Number of Incoming Links : "+partition.getNumberOfIncomingLinks()+";;");
			
			   rs.close();

		        }

			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
