package oracle.spatial.network.apps.multimodal;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import oracle.jdbc.OracleArray;
import oracle.jdbc.OracleConnection;
import oracle.spatial.network.lod.LODNetworkException;
import oracle.spatial.network.lod.LODNetworkManager;

/**
 * This class stores the user data (node/link info) to the data table 
 * (inside the multimodal network) BLOB field
 *
 */
public class MultimodalUserDataWriter {

	/******************************************************************
	 *                     Private Methods                            *
	 ******************************************************************/

	/**
	 *  This method returns all the nodes in the partition
	 *  @param conn --  database connection (open)
	 *  @param nodeTableName -- Table name for the node schedule table
	 *  @param partitionTableName -- Table name of the partition table
	 *  @param schedLength -- max number of timeslices of node/link schedule
	 * 
	 *  @return -- A vector containing Node(s)
	 *  @see MultimodalNode
	 */
	private static Vector getNodesInPartition(Connection conn,
			String nodeTableName, 
			String partitionTableName, 
			int schedLength,
			int partitionID
			) 
	{
		Vector nodesInPartition= new Vector();

		// One map is created per call and filled again for each row; each node built below keeps
		// its own copy of it.
		Map<Integer, Date[]> nodeSchdMap = new HashMap<>();
		try {

			PreparedStatement prepStmt;
			ResultSet rset;

			// Builds the column list "n1.schedule_1, n1.schedule_2, ..., n1.schedule_N"; with
			// schedLength 3 this gives "n1.schedule_1, n1.schedule_2, n1.schedule_3". A
			// schedLength of 0 or less leaves only spaces, and the SELECT then ends in a trailing
			// comma.
			String schStr = "";
			for (int i=1; i<=schedLength; i++) {
				schStr = schStr + "n1.schedule_"+i;
				if (i<schedLength) {
					schStr = schStr + ", ";
				}
			}
			schStr = schStr + "  ";

			prepStmt = conn.prepareStatement(
					"SELECT n1.node_id,p1.partition_id,"+schStr+" FROM "+ nodeTableName +
					" n1, " + partitionTableName + " p1 " +
					" WHERE n1.node_id = p1.node_id "+
					"AND p1.partition_id = ?");
			prepStmt.setInt(1, partitionID);
			rset = prepStmt.executeQuery();
			
			while (rset.next()) {
				// Column 1 is node_id and column 2 is partition_id, so schedule column i is read
				// at index 2+i.
				long nodeID= rset.getLong(1); 
				int currPartitionID=rset.getInt(2);
				
				for(int i=1;i<=schedLength;i++) {
					// Each schedule column is read as an Oracle collection of time strings; a null
					// column makes this cast fail, and the partition is not written.
					String [] array = (String []) ((OracleArray)rset.getObject(2+i)).getArray();
					
					int count=0;
					int l=0;
					// The array is sized to the full collection length; the slots that null entries
					// leave unused at the end are cut off below.
					Date[] dates=new Date[array.length];
					for(int k=0;k<array.length;k++) {
						if(array[k]!=null) {
							String dateStr=array[k];
							// Only the time of day is parsed, so each Date falls on the epoch day.
							// A string that does not match HH:mm:ss throws, and the partition is
							// not written.
							dates[l] = new SimpleDateFormat("HH:mm:ss").parse(dateStr);
							l++;
						}
					}
					// Only the filled slots are sorted and kept
					Arrays.sort(dates, 0, l);
					dates = Arrays.copyOf(dates, l);
					// The map key is the schedule number starting at 1, which matches the
					// schedule_i column.
					nodeSchdMap.put(i, dates);
					
				}
				
				MultimodalNode nd = new MultimodalNode(nodeID, currPartitionID, nodeSchdMap);
				nodesInPartition.add(nd);

			}

			rset.close();
			prepStmt.close();
		} catch (Exception e) {
			// Any failure ends the partition's write, so no partial node list is written; the
			// statement and result set stay open on that path.
			throw new RuntimeException(e);
		}

		return nodesInPartition;	

	}

	/**
	 *  This method returns all the Links of type INTERNAL  
	 *  which belongs to this partition
	 * 
	 *  @param conn database connection (open)
	 *  @param linkTableName Table name for the link table
	 *  @param partitionTableName Table name of the partition table
	 *
	 *  @return Vector containing Link(s)
	 *  @see MultimodalLink
	 */
	private static Vector getInternalLinksInPartition(Connection conn,
			String linkTableName, 
			String partitionTableName,
			int partitionID)
	{
		Vector linksInPartition= new Vector();

		try {

			PreparedStatement prepStmt;
			ResultSet rset;

			// The partition table is joined twice, once for each end of the link. Matching
			// partition ids with the first alias fixed to partitionID keeps only links that both
			// start and end in this partition.
			prepStmt = conn.prepareStatement(
					"SELECT l.link_id,l.link_type,l.cost, l.route_id FROM "+ partitionTableName + " p1, " +
							partitionTableName +  " p2, " +
							linkTableName + " l " +
							" WHERE "+
							" l.start_node_id=p1.node_id AND l.end_node_id=p2.node_id AND"+
							" p1.partition_id=p2.partition_id AND p1.partition_id=? ");
			prepStmt.setInt(1, partitionID);

			rset = prepStmt.executeQuery();
			while (rset.next()) {
				long linkID =  rset.getLong(1); 
				int lType   =  rset.getInt(2);
				double cost =  rset.getDouble(3);
				int routeID =  rset.getInt(4);

				MultimodalLink servLink = new MultimodalLink(linkID,lType,cost,routeID);
				linksInPartition.add(servLink);
			}
			prepStmt.close();
			rset.close();
		} catch (Exception e) {
			// A failure ends the partition's write, so no partial link list is written.
			throw new RuntimeException(e);
		}

		return linksInPartition;

	}

	/**
	 *  This method returns all out-boundary  links (links which
	 *  move out of this partition)
	 * 
	 *  @param conn database connection (open)
	 *  @param linkTableName Table name for the link table
	 *  @param partitionTableName Table name of the partition table
	 *
	 *  @return Vector containing Link(s)
	 *  @see MultimodalLink
	 */
	private static Vector getBoundaryOutLinksForPartition(
			Connection conn,
			String linkTableName,
			String partitionTableName,
			int partitionID) { 
		Vector outBoundLinks = new Vector();
		try {

			// The start node is in this partition (p1) and the end node is in another one, which
			// makes it an outgoing boundary link.
			PreparedStatement prepStmt = conn.prepareStatement(
					"SELECT l.link_id,l.link_type,l.cost,l.route_id  FROM "+ linkTableName + " l, " +
							partitionTableName +  " p1," + partitionTableName + " p2 " +
							" WHERE " +
							" l.start_node_id=p1.node_id AND l.end_node_id=p2.node_id AND"+
							" p1.partition_id<>p2.partition_id AND p1.partition_id=?");		

			prepStmt.setInt(1, partitionID);
			ResultSet rset = prepStmt.executeQuery();
			while (rset.next()) {
				long linkID =  rset.getLong(1); 
				int lType   =  rset.getInt(2);
				double cost =  rset.getDouble(3);
				int routeID =  rset.getInt(4);
				MultimodalLink servLink = new MultimodalLink(linkID,lType,cost,routeID);
				outBoundLinks.add(servLink);
			}
			prepStmt.close();
			rset.close();
		} catch (Exception e) {
			// A failure ends the partition's write, so no partial link list is written.
			throw new RuntimeException(e);
		}
		return outBoundLinks;
	}

	/**
	 *  This method returns all in-boundary  links (links which move
	 *  in-to this partition)
	 * 
	 *  @param conn database connection (open)
	 *  @param linkTableName Table name for the link table
	 *  @param partitionTableName Table name of the partition table
	 *  
	 *  @return Vector of Link(s)
	 *  @see MultimodalLink
	 */
	private static Vector getBoundaryInLinksForPartition(
			Connection conn,
			String linkTableName,
			String partitionTableName,
			int partitionID) { 
		Vector inBoundLinks = new Vector();
		try {
			PreparedStatement prepStmt;
			ResultSet rset;

			// The aliases are the reverse of the out-link query: the end node is in this partition
			// (p1) and the start node is elsewhere.
			prepStmt = conn.prepareStatement(
					"SELECT l.link_id,l.link_type,l.cost,l.route_id  FROM "+ linkTableName + " l, " +
							partitionTableName +  " p1," + partitionTableName + " p2 " +
							" WHERE " +
							" l.start_node_id=p2.node_id AND l.end_node_id=p1.node_id AND"+
							" p1.partition_id<>p2.partition_id AND p1.partition_id=? ");
			prepStmt.setInt(1, partitionID);
			rset = prepStmt.executeQuery();
			while (rset.next()) {
				long linkID= rset.getLong(1); 
				int lType = rset.getInt(2);
				double cost = rset.getDouble(3);
				int routeID = rset.getInt(4);

				MultimodalLink servLink = new MultimodalLink(linkID,lType,cost,routeID);
				inBoundLinks.add(servLink);

			}
			rset.close();
			prepStmt.close();
		} catch (Exception e) {
			// A failure ends the partition's write, so no partial link list is written.
			throw new RuntimeException(e);
		}

		return inBoundLinks;	
	}


	/******************************************************************
	 *                     Public Methods                             *
	 ******************************************************************/

	/**
	 *  This method writes the user data to multi-modal user-data table. This method
	 *  is called by the method writeMultimodalUserDataForAllPartition
	 *
	 *  @param conn database connection (open)
	 *  @param serverNetworkName name of the service network (not modified)
	 *  @param userDataTableName name of the multi-modal user-data table
	 *  @param servicelinkTableName name of the service link table
	 *  @param partitionID id of the partition whose user data is written
	 */           

	public void writeMultimodalUserData(
			Connection conn,
			String serverNetworkName,
			String userDataTableName,
			String servicelinkTableName,
			int partitionID)
	{

		int numNodes=0;
		int numLinks=0;
		ResultSet rset=null;
		OutputStream outstr=null;

		try {
			/**
			 *   Partition related information 
			 */
			Vector inBoundLinks   = new Vector();
			Vector outBoundLinks  = new Vector();
			Vector linksInPartition= new Vector();
			Vector nodesInPartition= new Vector();
			PreparedStatement stmt;

			stmt = conn.prepareStatement("SELECT partition_table_name FROM " +
					" user_sdo_network_metadata " +
					" WHERE upper(network) = ? ");
			// The lookup is case-insensitive on the network name. If no row matches, next()
			// returns false and getString throws, which skips the whole partition.
			stmt.setString(1, serverNetworkName.toUpperCase());
			rset=stmt.executeQuery();
			rset.next();
			String partitionTableName = rset.getString(1);
			rset.close();
			stmt.close();

			// This default table name is used only when ndm_multimodal_metadata has no row for the
			// network.
			String nodeSchdlTable  = serverNetworkName+"_NODE_SCH$";
			stmt = conn.prepareStatement("SELECT node_schedule_table_name FROM " +
					" ndm_multimodal_metadata " +
					" WHERE upper(network_name)=  ?");
			stmt.setString(1, serverNetworkName.toUpperCase());
			rset=stmt.executeQuery();
			if (rset.next())
				nodeSchdlTable = rset.getString(1);
			rset.close();
			stmt.close();
			// Each table name is checked through DBMS_ASSERT before it is joined into SQL text,
			// because table names cannot be bound as parameters.
			partitionTableName = sqlName(conn, partitionTableName);
			nodeSchdlTable = sqlName(conn, nodeSchdlTable);
			servicelinkTableName = sqlName(conn, servicelinkTableName);
			userDataTableName = sqlName(conn, userDataTableName);
			// Retrieve nodes/ links out-bound / in-bound links for this partition
			nodesInPartition = getNodesInPartition(conn,nodeSchdlTable,partitionTableName,6,partitionID);
			linksInPartition = getInternalLinksInPartition(conn,
					servicelinkTableName,
					partitionTableName,
					partitionID);
			outBoundLinks= getBoundaryOutLinksForPartition(conn,
					servicelinkTableName,
					partitionTableName,
					partitionID);
			inBoundLinks= getBoundaryInLinksForPartition(conn,servicelinkTableName,partitionTableName,partitionID);


			/**
			 * Get user data table to write (insert row in the table)
			 */

			// Turn off auto-commit for conn -- blob
			conn.setAutoCommit(false);

			// Insert an empty BLOB into user data table, then select it for update
			stmt = conn.prepareStatement("INSERT INTO " + userDataTableName +
					" (partition_id, blob) " +
					" VALUES " +
					" (?, EMPTY_BLOB())");
			stmt.setInt(1,partitionID);
			int updateStatus=stmt.executeUpdate();
			System.out.println(updateStatus+" row(s) updated");
			stmt.close();	

			// The BLOB is reselected FOR UPDATE to lock the row and obtain a writable LOB locator.
			// Two rows with the same partition_id would make the choice of row arbitrary.
			stmt = conn.prepareStatement("SELECT blob FROM " +  userDataTableName +
					" WHERE partition_id = ? " +
					" FOR UPDATE");
			stmt.setInt(1,partitionID);
			rset = stmt.executeQuery();
			rset.next();
			Blob blob = rset.getBlob(1);
			stmt.close();

			outstr = blob.setBinaryStream(1);
			ObjectOutputStream oostr = new ObjectOutputStream(outstr);

			// The BLOB layout is: partition id, node count, then for each node its id, a 0/1 flag
			// and the schedule map if the flag is 1; then the link count and, for each link, id,
			// type, cost and route id. Readers must follow this exact order.
			oostr.writeInt(partitionID);
			// Nodes
			if (nodesInPartition == null || nodesInPartition.size() == 0) {
				System.out.println("No service nodes in partition "+partitionID);
			}
			System.out.println("Partition ID : "+partitionID+
					"; Nodes :: "+nodesInPartition.size());
			oostr.writeInt(nodesInPartition.size());

			System.out.println("***Generating user data information for " +
					"nodes in partition "+partitionID+"***");
			if(nodesInPartition.size()>0){
				for(int j=0;j<nodesInPartition.size();j++){
					MultimodalNode mmNode = (MultimodalNode)nodesInPartition.elementAt(j);
					oostr.writeLong(mmNode.getNodeID());
					Map<Integer, Date[]> nodeScheduleMap=mmNode.getNodeScheduleMap();
					if(nodeScheduleMap==null) {
						oostr.writeInt(0);
					}
					else {
						oostr.writeInt(1);
						oostr.writeObject(nodeScheduleMap);
					}

					numNodes++;
				}

			}
			// Links - Internal (Start in this partition and end point in 
			//                   this partition) & inBound Links (End Point in 
			//                   This partition) & out bound links (start node
			//                   in this partition) 
			if (linksInPartition == null || linksInPartition.size() == 0) {
				// A partition with no internal links aborts before the commit, and its inserted row
				// is rolled back.
				throw new Exception("No internal links in partition "+partitionID);
			}
			
			// The count is written before the links, and it must equal internal plus out-bound
			// plus in-bound, in that write order. The numLinks++ increments that follow do not
			// change the value already written.
			numLinks = linksInPartition.size()+outBoundLinks.size()+inBoundLinks.size();
			System.out.println("Partition ID : "+partitionID+"; Internal links :: "+
					linksInPartition.size()+"; In-boundary Links :: "+
					inBoundLinks.size()+"; Out-boundary links :: "+
					outBoundLinks.size()+"; Total :: "+numLinks);

			oostr.writeInt(numLinks);
			System.out.println("***Generating user data information for "+
					"Links for partition "+partitionID+"***");
			if(linksInPartition.size()>0){
				for(int k=0;k<linksInPartition.size();k++){
					MultimodalLink nl = (MultimodalLink)linksInPartition.elementAt(k);
					oostr.writeLong(nl.getLinkId());
					oostr.writeInt(nl.getLinkType());
					oostr.writeDouble(nl.getCost());
					oostr.writeInt(nl.getRouteId());
					numLinks++;
				}
			}

			if(outBoundLinks.size()>0) {
				for(int k=0;k<outBoundLinks.size();k++){
					MultimodalLink nl = (MultimodalLink)outBoundLinks.elementAt(k);
					oostr.writeLong(nl.getLinkId());
					oostr.writeInt(nl.getLinkType());
					oostr.writeDouble(nl.getCost());
					oostr.writeInt(nl.getRouteId());
					numLinks++;
				}
			}

			if(inBoundLinks.size()>0){
				for(int k=0;k<inBoundLinks.size();k++){
					MultimodalLink nl = (MultimodalLink)inBoundLinks.elementAt(k);
					oostr.writeLong(nl.getLinkId());
					oostr.writeInt(nl.getLinkType());
					oostr.writeDouble(nl.getCost());
					oostr.writeInt(nl.getRouteId());
					numLinks++;
				}
			}

			// Close all streams
			oostr.close();
			// The object stream has to be closed (flushed) before the commit, or the buffered
			// bytes would not reach the BLOB.
			outstr.close();

			rset.close();

			// Commit
			conn.commit();	
		} catch(Exception e) {
			// Errors are printed, the blob stream is closed and the partition's row is rolled
			// back. The caller moves on to the next partition on the same connection.
			e.printStackTrace();
			try {
				if (outstr != null)
					outstr.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			try {
				conn.rollback();
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		}

	}

	/**
	 * Checks that a name is a valid (optionally qualified) SQL name
	 * @param conn -- database connection (open)
	 * @param name -- name to check
	 * @return the name as given
	 */
	private static String sqlName(Connection conn, String name) throws SQLException {
		// QUALIFIED_SQL_NAME raises a database error for an invalid name, so bad names throw
		// SQLException. A valid name is returned unchanged.
		PreparedStatement stmt = conn.prepareStatement("SELECT DBMS_ASSERT.QUALIFIED_SQL_NAME(?) FROM DUAL");
		try {
			stmt.setString(1, name);
			ResultSet rs = stmt.executeQuery();
			rs.next();
			String checked = rs.getString(1);
			rs.close();
			return checked;
		} finally {
			stmt.close();
		}
	}

	/** 
	 * Method to check if a table exists 
	 * @param conn -- database connection (open)
	 * @param tableName -- name of table 
	 * @return true if the table exists, else return false
	 */
	private static boolean tableExists(Connection conn, String tableName) {
		boolean tabExists = false;
		try {
			// TAB lists only objects in the current schema, and the name is upper-cased, so quoted
			// mixed-case or schema-qualified names are not found.
			PreparedStatement stmt = conn.prepareStatement("SELECT COUNT(*) FROM TAB WHERE TNAME = ?");
			stmt.setString(1, tableName.toUpperCase());
			
			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				if (rs.getInt(1) != 0) {
					tabExists = true;
				}
			}
			rs.close();
			stmt.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return tabExists;
	}
	
	/**
	 *  This method writes the user data for all the partition in the multi-modal network to user-data table. 
	 *  This method calls the method writeMultimodalUserData
	 *
	 *  @param conn database connection (open)
	 *  @param ntName network name (not modified)
	 *  @param userDataTableName name of the multi-modal user-data table
	 */           
	public void writeMultimodalUserDataForAllPartition(Connection conn,
								String ntName,
								String userDataTableName) throws LODNetworkException
{		
	String linkTableName        = ntName+"_LINK$";
	String servicelinkTableName = ntName+"_SERVICE_LINK$";
	String linkTypeTableName    = ntName+"_LINK_TYPE$";
	
	// Holds boxed Integers. The loop below unboxes each one with a cast to Integer.
	Vector partitionIDs = new Vector();

	
	try {
		
		// Unlike the per-partition lookup, this compares network exactly against the upper-cased
		// name, so stored names that are not upper case give no row.
		PreparedStatement prepStmt = conn.prepareStatement("SELECT partition_table_name FROM " +
				" user_sdo_network_metadata " +
				" WHERE network = ?");
		prepStmt.setString(1, ntName.toUpperCase());
		ResultSet rset=prepStmt.executeQuery();
		rset.next();
		String partitionTableName = rset.getString(1);
		rset.close();
		prepStmt.close();
		
		// If the metadata table has a row for the network, its table names replace the _LINK$ /
		// _SERVICE_LINK$ / _LINK_TYPE$ defaults.
		String metadataTableName = "ndm_multimodal_metadata ";
		PreparedStatement stmt1 = conn.prepareStatement("SELECT link_table_name,service_link_table_name,link_type_table_name "+
				" FROM "+metadataTableName+
				" WHERE upper(network_name) = ? ");
		stmt1.setString(1, ntName.toUpperCase());
		ResultSet rs = stmt1.executeQuery();
		
		if (rs.next()) {
			linkTableName        = rs.getString(1);
			servicelinkTableName = rs.getString(2);
			linkTypeTableName    = rs.getString(3);
		}
		rs.close();
		stmt1.close();
		
		partitionTableName   = sqlName(conn, partitionTableName);
		linkTableName        = sqlName(conn, linkTableName);
		servicelinkTableName = sqlName(conn, servicelinkTableName);
		linkTypeTableName    = sqlName(conn, linkTypeTableName);
		userDataTableName    = sqlName(conn, userDataTableName);
		
		prepStmt = conn.prepareStatement("SELECT distinct partition_id "+
				" FROM "+ partitionTableName);
		rset=prepStmt.executeQuery();
		while(rset.next())
		   partitionIDs.add(rset.getInt(1));
		rset.close();
		prepStmt.close();

	  	// The table is truncated rather than appended to, because each partition inserts one new
	  	// row and old rows would otherwise duplicate partition ids.
	  	if (!tableExists(conn, userDataTableName)) {
	  		System.out.println("User Data blob Table does not exist!!");
			 prepStmt = conn.prepareStatement("CREATE TABLE "+userDataTableName+
					                          " (partition_id number, blob BLOB)");
			 rset=prepStmt.executeQuery();
			 conn.commit();
	 	  } else {
				 prepStmt = conn.prepareStatement("TRUNCATE TABLE "+userDataTableName);
				 rset=prepStmt.executeQuery();
				 conn.commit();
	 	  } 
	  	rset.close();
	  	prepStmt.close();

	  	
	  	// The temp table is dropped first if it exists, so that a leftover from an earlier failed
	  	// run does not break the CREATE.
	  	String tempLinkTableName=sqlName(conn, ntName+"_TEMP_LINK$");
	  	if (tableExists(conn, tempLinkTableName)) {
			 prepStmt = conn.prepareStatement("DROP TABLE "+tempLinkTableName  + " PURGE");
			 rset=prepStmt.executeQuery();
			 conn.commit();rset.close();prepStmt.close();
	  	}
	  	
	  	prepStmt = conn.prepareStatement("CREATE TABLE "+tempLinkTableName+
	  			" (link_id number, link_type number, start_node_id number,"+
	  			" end_node_id number, cost number, route_id number) ");
		rset=prepStmt.executeQuery();
		conn.commit();rset.close();prepStmt.close();
		
		// Combine non-service links (route id 0) and service links (link type 1)
		// in one temporary link table.
		prepStmt = conn.prepareStatement("INSERT INTO "+tempLinkTableName+
				" (link_id, link_type, start_node_id, end_node_id, cost, route_id) "+
				" SELECT t1.link_id,t2.link_type,t1.start_node_id,t1.end_node_id,t1.cost,0 FROM "+
				linkTableName + " t1, "+ linkTypeTableName + " t2 "+
				" WHERE t1.link_id=t2.link_id AND t1.link_id NOT IN "+
				" (SELECT link_id FROM "+servicelinkTableName + " )");
		rset=prepStmt.executeQuery();conn.commit();
		rset.close();prepStmt.close();
		
		prepStmt = conn.prepareStatement("INSERT INTO "+tempLinkTableName+
				" (link_id, link_type,start_node_id,end_node_id, cost, route_id) "+
				" SELECT t1.link_id,1,t1.start_node_id,t1.end_node_id,t1.cost,t1.route_id FROM "+
				servicelinkTableName+" t1 ");
		rset=prepStmt.executeQuery();conn.commit();
		rset.close();prepStmt.close();

	
		System.out.println("Number of partitions = "+partitionIDs.size());
		for(int i=0;i<partitionIDs.size();i++){
			int partitionID = (Integer) partitionIDs.elementAt(i);
			System.out.println(i+" : "+partitionID);

			// The temp link table is passed as the service-link table, so the per-partition
			// queries see both regular and service links.
			writeMultimodalUserData(conn,
					ntName,
					userDataTableName,
					tempLinkTableName,
					partitionID);

		}
		
		// The temp table is dropped only when the run gets this far; an exception earlier leaves
		// it behind until the next run.
		if (tableExists(conn, tempLinkTableName)) {
			 prepStmt = conn.prepareStatement("DROP TABLE "+tempLinkTableName + " PURGE" );
			 rset=prepStmt.executeQuery();
			 conn.commit();
			 rset.close();prepStmt.close();
	  	}    

	} catch (Exception e) {
		// A partition's own failure is handled in writeMultimodalUserData; any other is thrown.
		throw new LODNetworkException(e);
	}
}


	/** @param args options -dbUrl, -dbUser, -dbPassword and -networkName,
	 *              each followed by its value
	 */

	public static void main(String[] args){

		String dbURL = "jdbc:oracle:thin:@localhost:1521:orcl";
		String dbUser = "navteq_dc";
		String dbPassword = "<password>";
		
		String networkName = "NAVTEQ_DC_MM";

		try{

			OracleConnection conn = null;
			int numInpr=args.length;

			// Each option reads args[i+1]. An option given as the last argument throws
			// ArrayIndexOutOfBoundsException, which the catch below prints.
			for (int i = 0; i < numInpr; i++)
			{
				if (args[i].equalsIgnoreCase("-dbUrl")) 
				{
					dbURL=args[i+1];
				}
				else if (args[i].equalsIgnoreCase("-dbUser")) 
				{
					dbUser=args[i+1];
				}
				else if (args[i].equalsIgnoreCase("-dbPassword")) 
				{
					dbPassword = args[i+1];
				}
				else if ( (args[i].equalsIgnoreCase("-networkName")) && (args[i+1]!=null) ) 
				{
					// Only the network name is upper-cased; the other values are used as given.
					networkName=args[i+1].toUpperCase();
				}				

			}

			// The user-data table is named after the network, the default one or -networkName.
			String userDataTable = networkName + "_USER_DATA";
			conn=LODNetworkManager.getConnection(dbURL, dbUser, dbPassword);

			MultimodalUserDataWriter mmu = new  MultimodalUserDataWriter();
			mmu.writeMultimodalUserDataForAllPartition(conn, networkName, userDataTable);

		}
		catch(Exception e){
			e.printStackTrace();
		}		

	}

}
