/*
 * Builds connect links that join each split node of a simple mode to the base road network, and
 * writes them to an output link table. Table names are first derived from the graph and mode
 * names, then replaced by the base link, base node and link table names from the metadata row when
 * one exists. Each split-table row gives two line pieces: one from the base link's start node to
 * the split node and one from the split node to the link's end node. These pieces go into a
 * positive staging table, and reversed copies go into a negative staging table. Four INSERT-SELECT
 * statements then merge both staging tables into the output table, and the staging tables are
 * dropped. Every step commits on its own, so a failure part-way leaves the earlier tables and rows
 * in place.
 */
package oracle.spatial.network.apps.multimodal;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Struct;

import oracle.jdbc.OracleConnection;
import oracle.spatial.geometry.JGeometry;
import oracle.spatial.network.lod.LODNetworkException;
import oracle.spatial.network.lod.LODNetworkManager;
import oracle.spatial.network.lod.util.JGeometryUtility;
import oracle.spatial.util.Logger;

/**
 * A tool to create artificial links (connect links) to connect simple modes 
 * (user specified) with the multi-modal network.
 *
 */
public class ConnectLinksGenerator {
	/**
	 * Maps a level name, ignoring case, to a Logger global level. A null or unknown name falls
	 * through to 7, the same level as ERROR.
	 */
	private static void setLogLevel(String logLevel) {
        if ("FATAL".equalsIgnoreCase(logLevel)) {
            Logger.setGlobalLevel(9);
        } else if ("ERROR".equalsIgnoreCase(logLevel)) {
            Logger.setGlobalLevel(7);
        } else if ("WARN".equalsIgnoreCase(logLevel)) {
            Logger.setGlobalLevel(5);
        } else if ("INFO".equalsIgnoreCase(logLevel)) {
            Logger.setGlobalLevel(4);
        } else if ("DEBUG".equalsIgnoreCase(logLevel)) {
            Logger.setGlobalLevel(3);
        } else if ("FINEST".equalsIgnoreCase(logLevel)) {
            Logger.setGlobalLevel(0);
        } else {
            Logger.setGlobalLevel(7);
        }
    }
	
	public ConnectLinksGenerator() {
	}
	
	/**
	 * Creates connect links in the underlying base road network. A failure is thrown to the caller.
	 */
	public void createConnectLinks(Connection conn, String mmGraphName, String smName, String outputTableName)
			throws LODNetworkException {
		try {
			// The base network name is the multimodal name minus its last three characters, e.g.
			// "NAVTEQ_DC_MM" gives "NAVTEQ_DC". A name shorter than three characters throws here,
			// and the outer catch passes it on.
			String baseNetworkName = mmGraphName.substring(0, mmGraphName.length() - 3);
			// These two defaults stay in use only when no metadata row matches the graph name.
			String inputLinkTableName = baseNetworkName + "_LINK$";
			String inputNodeTableName = baseNetworkName + "_NODE$";
			String mmLinkTableName = mmGraphName + "_MM_LINK$";
			// Both staging tables are named after the multimodal graph and are dropped again after
			// a successful merge.
			String posConnectLinkTableName = mmGraphName + "_POS_CONNECT_LINK$";
			String negConnectLinkTableName = mmGraphName + "_NEG_CONNECT_LINK$"; 
			String outputLinkTableName = outputTableName;
			// The split link table is read but never created here, so it must already exist for
			// the mode.
			String splitLinkTableName = smName + "_SPLIT_LINK$";
			
			 
			// These Struct holders are reused by both the positive loop and the negative loop.
			Struct tmpNodeGeom = null;
			Struct tmpLinkGeom = null;
			Struct connectLinkGeom_1 = null;
			Struct connectLinkGeom_2 = null;

			boolean bResult ;
			
			PreparedStatement pstmt;
			ResultSet rs;
			
			// The lookup upper-cases both sides, so the graph name matches regardless of case.
			pstmt = conn.prepareStatement("SELECT base_link_table_name, base_node_table_name, link_table_name " + 
					" FROM ndm_multimodal_metadata " + 
					" WHERE upper(network_name) = ? ");
			
			pstmt.setString(1, mmGraphName.toUpperCase());
			rs = pstmt.executeQuery();

			// Only the first matching row is used.
			if (rs.next()) {
				inputLinkTableName = rs.getString(1);
				inputNodeTableName = rs.getString(2);
				mmLinkTableName = rs.getString(3);
			}
			rs.close();
			pstmt.close();
			
			
			//create positive connect link table
			bResult = tableExists(conn,posConnectLinkTableName);
			// Dropping before creating lets a rerun start from an empty table. tableExists returns
			// false when its own query fails, and the CREATE below would then fail if the table
			// does exist.
			if( bResult ){
				pstmt = conn.prepareStatement("DROP TABLE " + posConnectLinkTableName + " PURGE");
				rs = pstmt.executeQuery();
				rs.close();
				pstmt.close();
			}
			conn.commit();		
			// geometry_1 holds the start-side piece (link start node to split node) and geometry_2
			// the end-side piece (split node to link end node).
			pstmt = conn.prepareStatement (
					"CREATE TABLE " + posConnectLinkTableName
					+ " (node_id number, link_id number,"
					+ " geometry_1 sdo_geometry, geometry_2 sdo_geometry)"
					+ " NOLOGGING "
					);
			
		    rs = pstmt.executeQuery();
		    rs.close();
			pstmt.close();		
			conn.commit();
			
			
		   //create negative connect link table
			bResult = tableExists(conn,negConnectLinkTableName);
			if( bResult ){
				pstmt = conn.prepareStatement("DROP TABLE " + negConnectLinkTableName + " PURGE");
				rs = pstmt.executeQuery();
				rs.close();
				pstmt.close();
			}
			conn.commit();		
			pstmt = conn.prepareStatement (
					"CREATE TABLE " + negConnectLinkTableName
					+ " (node_id number, link_id number," 
					+ " geometry_1 sdo_geometry, geometry_2 sdo_geometry)"			
					+ " NOLOGGING "
					);
		    rs = pstmt.executeQuery();
		    rs.close();
			pstmt.close();		
			conn.commit();

		   //create output connect link table table
			bResult = tableExists(conn,outputLinkTableName);
			if( bResult ){
				pstmt = conn.prepareStatement("DROP TABLE " + outputLinkTableName + " PURGE");
				rs = pstmt.executeQuery();
				rs.close();
				pstmt.close();
			}
			
			conn.commit();	
			// cost is filled from the LRS segment length of the piece, and s is copied unchanged
			// from the base link.
			pstmt = conn.prepareStatement (
					"CREATE TABLE " + outputLinkTableName
					+ " (node_id number, link_id number, start_node_id number,"
					+ " end_node_id number,geometry sdo_geometry, "
					+ " cost number, s number) "		
					+ " NOLOGGING "
					);
		    rs = pstmt.executeQuery();
		    rs.close();
			pstmt.close();		
			conn.commit();
			
			
			//----------------------------Create positive connect link----------------------------------------//
			String posInsert = "INSERT /*+ APPEND */ INTO " + posConnectLinkTableName + 
					" (node_id, link_id ," + 
					" geometry_1, geometry_2) " + 
					" VALUES (?,?,?,?)";
			
			//Load the SPLIT node and link data back from table
			String sSplit =  "SELECT t1.node_id, t1.link_id, t1.node_geometry, t1.geometry_1, t1.geometry_2 " + 
					" FROM " + splitLinkTableName + " t1 ";
			
			//Query to load the geometry for start_node and end_node of the link
			String queryStartNode = "SELECT t2.geometry " + 
					" FROM " + inputLinkTableName + " t1, " + inputNodeTableName + " t2 " +
					" WHERE " +
					" t1.link_id = ? AND " + 
					" t1.start_node_id = t2.node_id ";
			
			String queryEndNode = "SELECT t2.geometry " + 
					" FROM " + inputLinkTableName + " t1, " + inputNodeTableName + " t2 " +
					" WHERE " +
					" t1.link_id = ? AND " + 
					" t1.end_node_id = t2.node_id ";
			
			long nodeID = 0; 
			long linkID = 0;
			double[] tmpNodeXY;
			double[] startNodeXY, endNodeXY;
			double[] coords = null;
			JGeometry linkGeometry_1 = null;
			JGeometry linkGeometry_2 = null;
			JGeometry nodeGeometry = null ;
			Struct nodeGeomStruct;
			int numCoords ;
			
			// This cursor stays open while the loop runs further statements and commits on the
			// same connection.
			PreparedStatement splitPstmt = conn.prepareStatement(sSplit);
			ResultSet splitRs = splitPstmt.executeQuery();
						
			while ( splitRs.next() ) {
								
				//Load node_id and link_id
				nodeID = splitRs.getLong(1);
				linkID = splitRs.getLong(2);
				
				//Load SPLIT node and connect link data
				tmpNodeGeom = (Struct) splitRs.getObject(3);
				tmpLinkGeom = (Struct) splitRs.getObject(4);
				connectLinkGeom_2 = (Struct) splitRs.getObject(5);
				
				//Load connect link and SPLIT link geometries as JGeometry
				nodeGeometry = JGeometry.loadJS(tmpNodeGeom);				
				
				// The split node's dimension and SRID are reused for every line built from its
				// coordinates.
				int nodeDim = nodeGeometry.getDimensions();
				int nodeSRID = nodeGeometry.getSRID();
				tmpNodeXY = nodeGeometry.getPoint();	
			
				// There is room for two points of the node's dimension. For example, a 2D node
				// gives 4 slots, x1, y1, x2, y2.
				numCoords = tmpNodeXY.length;
				coords = new double[ 2* numCoords];
				int posIndex = 0;
				
				// With no start-side piece, a two-point line runs from the link's start node to
				// the split node. For example, start (0,0) and split (3,4) give coords {0,0,3,4}.
				if ( tmpLinkGeom == null ) {

					//Create zero length link using start node geometry
					pstmt = conn.prepareStatement(queryStartNode);
					pstmt.setLong(1, linkID);
					rs = pstmt.executeQuery();
					
					if ( rs.next() ) {
						//Connect the point to the SPLIT node to create line geometry
						nodeGeomStruct = (Struct) rs.getObject(1);
						//Load the start node geometry as JGeometry
						startNodeXY = JGeometry.loadJS(nodeGeomStruct).getPoint();
						
						for ( int i=0; i < startNodeXY.length; i++) {
							posIndex = i;
							coords[posIndex] = startNodeXY[posIndex];
						}
						
						for ( int i=0; i < tmpNodeXY.length; i++) {
							// The offset is the start node's ordinate count, so the split node's
							// ordinates follow the start node's.
							posIndex = i + startNodeXY.length;
							coords[posIndex] = tmpNodeXY[i];
						}
							
					}
					// This runs even when the base link row is not found, in which case coords
					// keeps the zeros it was created with.
					linkGeometry_1 = JGeometry.createLinearLineString(coords, nodeDim, nodeSRID);
					rs.close();
					pstmt.close();					
				} else {
					//Load the SPLIT Link
					linkGeometry_1 = JGeometry.loadJS(tmpLinkGeom);
					
					//Connect the point to the SPLIT link to create line geometry
					linkGeometry_1 = JGeometryUtility.connectPointLine( nodeGeometry,
							linkGeometry_1, false);
				}
				
				
				// The end side mirrors the start side in reverse order: the split node comes
				// first, then the end node. For example, split (3,4) and end (6,8) give {3,4,6,8}.
				if ( connectLinkGeom_2 == null ) {
									
					//Create zero length link using end node geometry
					pstmt = conn.prepareStatement(queryEndNode);
					pstmt.setLong(1, linkID);
					rs = pstmt.executeQuery();
					
					if ( rs.next() ) {
						//Connect the SPLIT node to the point to create line geometry
						nodeGeomStruct = (Struct) rs.getObject(1);
						//Load the end node geometry as JGeometry
						endNodeXY = JGeometry.loadJS(nodeGeomStruct).getPoint();
						
						for ( int i=0; i < tmpNodeXY.length; i++) {
							posIndex = i;
							coords[posIndex] = tmpNodeXY[i];
						}
						
						for ( int i=0; i < endNodeXY.length; i++) {
							posIndex = i + tmpNodeXY.length;
							coords[posIndex] = endNodeXY[i];
						}
							
					}
					linkGeometry_2 = JGeometry.createLinearLineString(coords, nodeDim, nodeSRID);

					rs.close();
					pstmt.close();
				
				} else {
					//Load the SPLIT Link
					linkGeometry_2 = JGeometry.loadJS(connectLinkGeom_2);
					
					//Connect the point to the SPLIT link to create line geometry
					linkGeometry_2 = JGeometryUtility.connectPointLine( nodeGeometry,
									linkGeometry_2, true);
				}
					
				//Store the geometry back in database and get it as Struct
				connectLinkGeom_1 = JGeometry.storeJS(linkGeometry_1, conn);
				connectLinkGeom_2 = JGeometry.storeJS(linkGeometry_2, conn);
				
				//Save the positive connect links
				pstmt = conn.prepareStatement(posInsert);
				pstmt.setLong(1, nodeID);
				pstmt.setLong(2, linkID);
				pstmt.setObject(3, connectLinkGeom_1);
				pstmt.setObject(4, connectLinkGeom_2);			
				
				rs = pstmt.executeQuery();
				conn.commit();
				rs.close();				
				pstmt.close();				
			}
			splitRs.close();
			splitPstmt.close();

			
			//----------------------create negative connect links--------------------------------------//
			String negInsert = "INSERT /*+ APPEND */ INTO " + negConnectLinkTableName + 
					" (node_id, link_id ," + 
					" geometry_1, geometry_2) " + 
					" VALUES (?,?,?,?)";
			
			//Load the POSITIVE node, link data back from table
			String sNegConnectLinks =  "SELECT t1.node_id, t1.link_id,  t1.geometry_1, t1.geometry_2 " + 
					" FROM " + posConnectLinkTableName + " t1, " + inputLinkTableName + " t2, "
					         + inputLinkTableName + " t3 "+ 
					" WHERE " +
					" t1.link_id = t2.link_id AND " +
					" t2.start_node_id = t3.end_node_id AND " + 
					" t2.end_node_id = t3.start_node_id ";
		
			// A positive row is picked only when its base link t2 has a link t3 running the other
			// way (t3 starts where t2 ends and ends where t2 starts). A base link with several
			// such links yields one negative row per match.
			PreparedStatement negPstmt = conn.prepareStatement(sNegConnectLinks);
			ResultSet negRs = negPstmt.executeQuery();
					
			while ( negRs.next() ) {
				//Load node and link IDs
				long s_nodeID = negRs.getLong(1);
				long s_linkID = negRs.getLong(2);
				
				//Load geometries for connect links
				Struct geometry_1 = (Struct)negRs.getObject(3);
				Struct geometry_2 = (Struct)negRs.getObject(4);
				
				//Load connect links as JGeometries
				JGeometry jGeometry_1 = JGeometry.loadJS(geometry_1);
				double[] ordinates_1 = jGeometry_1.getOrdinatesArray();
				
				// Dimension and SRID come from geometry_1 and are applied to both reversed pieces.
				int geomDim = jGeometry_1.getDimensions();
				int geomSRID = jGeometry_1.getSRID();
				
				JGeometry jGeometry_2 = JGeometry.loadJS(geometry_2);
				double[] ordinates_2 = jGeometry_2.getOrdinatesArray();
				
				
				//Reverse coordinates
				double[] revOrdinates_1 = reverseOrdinates(ordinates_1, geomDim);
				// Reversing turns the start-side piece into a line from the split node back to the
				// start node, and the end-side piece into a line from the end node to the split
				// node.
				double[] revOrdinates_2 = reverseOrdinates(ordinates_2, geomDim);

				//Create reverse geometries using the new coordinates
				JGeometry nLinkGeometry_1 = JGeometry.createLinearLineString(revOrdinates_1, geomDim, geomSRID);
				JGeometry nLinkGeometry_2 = JGeometry.createLinearLineString(revOrdinates_2, geomDim, geomSRID);
				
				//Store the geometry back in database and get it as Struct
				connectLinkGeom_1 = JGeometry.storeJS(nLinkGeometry_1,conn);
				connectLinkGeom_2 = JGeometry.storeJS(nLinkGeometry_2,conn);
				
				//Save the negative connect links
				pstmt = conn.prepareStatement(negInsert);
				pstmt.setLong(1, s_nodeID);
				// The negated id is what the negative merges join on. They only produce output
				// rows where the base link table holds a link under that negated id.
				pstmt.setLong(2, -s_linkID);
				pstmt.setObject(3, connectLinkGeom_1);
				pstmt.setObject(4, connectLinkGeom_2);	
				
				rs = pstmt.executeQuery();
				conn.commit();
				rs.close();				
				pstmt.close();				
			}
			negRs.close();
			negPstmt.close();
			
			
		//-----------------------------Merge connect link tables-------------------------------//
			//positive connect link start
			String cStr = "" ;
			// Start side of each positive link: from the base link's start node to the split node,
			// costed by the length of geometry_1. For example, a piece from (0,0) to (3,4) gets
			// cost 5 in the geometry's units.
			cStr =   "INSERT /*+ APPEND */ INTO " + outputLinkTableName + 
					" (node_id, link_id, start_node_id, end_node_id," + 
					" geometry, cost, s) " +
					" SELECT t1.node_id node_id, t1.link_id link_id, " +
					" t2.start_node_id start_node_id, t1.node_id end_node_id, " +
					" t1.geometry_1 geometry, " +
					" sdo_lrs.geom_segment_length(t1.geometry_1),t2.s " + 
					" FROM " + posConnectLinkTableName + " t1, " + inputLinkTableName + " t2 " +
					" WHERE t1.link_id = t2.link_id ";
			
			pstmt = conn.prepareStatement(cStr);
			rs = pstmt.executeQuery();
			conn.commit();		
			rs.close();
			pstmt.close();
			
			//positive connect link end
			cStr =   "INSERT /*+ APPEND */ INTO " + outputLinkTableName + 
					" (node_id, link_id, start_node_id, end_node_id," + 
					" geometry, cost, s) " +
					" SELECT t1.node_id node_id, t1.link_id link_id, " +
					" t1.node_id start_node_id, t2.end_node_id end_node_id, " +
					" t1.geometry_2 geometry, " +
					" sdo_lrs.geom_segment_length(t1.geometry_2),t2.s " + 
					" FROM " + posConnectLinkTableName + " t1, " + inputLinkTableName + " t2 " +
					" WHERE t1.link_id = t2.link_id ";
			
			// End side: from the split node to the base link's end node, costed by geometry_2.
			pstmt = conn.prepareStatement(cStr);
			rs = pstmt.executeQuery();
			conn.commit();			
			rs.close();
			pstmt.close();

			//Negative connect link start
			cStr =   "INSERT /*+ APPEND */ INTO " + outputLinkTableName + 
					" (node_id, link_id, start_node_id, end_node_id," + 
					" geometry, cost, s) " +
					" SELECT t1.node_id node_id, t1.link_id link_id, " +
					" t1.node_id start_node_id, t2.end_node_id end_node_id, " +
					" t1.geometry_1 geometry, " +
					" sdo_lrs.geom_segment_length(t1.geometry_1),t2.s " + 
					" FROM " + negConnectLinkTableName + " t1, " + inputLinkTableName + " t2 " +
					" WHERE t1.link_id = t2.link_id ";
			
			// Negative start piece: joined to the link with the negated id, it runs from the split
			// node to that link's end node.
			pstmt = conn.prepareStatement(cStr);
			rs = pstmt.executeQuery();
			conn.commit();			
			rs.close();
			pstmt.close();
			
			//negative connect link end			
			cStr =   "INSERT /*+ APPEND */ INTO " + outputLinkTableName + 
					" (node_id, link_id, start_node_id, end_node_id," + 
					" geometry, cost, s) " +
					" SELECT t1.node_id node_id, t1.link_id link_id, " +
					" t2.start_node_id start_node_id, t1.node_id end_node_id, " +
					" t1.geometry_2 geometry, " +
					" sdo_lrs.geom_segment_length(t1.geometry_2), t2.s " + 
					" FROM " + negConnectLinkTableName + " t1, " + inputLinkTableName + " t2 " + 
					" WHERE t1.link_id = t2.link_id ";				
				
			// Negative end piece: from that link's start node to the split node.
			pstmt = conn.prepareStatement(cStr);
			rs = pstmt.executeQuery();
			conn.commit();			
			rs.close();
			pstmt.close();
		 
			//Drop the tmp tables
			 String tmpTable = "";
			 String dStmt = ""; 
			 
			// The staging tables are removed only on this success path; an exception before here
			// leaves them in the schema.
			tmpTable = posConnectLinkTableName;
			dStmt = "DROP TABLE " + tmpTable + " PURGE";
			bResult = tableExists(conn,tmpTable);
			if( bResult ) {
				pstmt = conn.prepareStatement(dStmt);
				rs = pstmt.executeQuery();
				rs.close();
				pstmt.close();
			}
			
			tmpTable = negConnectLinkTableName;
			dStmt = "DROP TABLE " + tmpTable + " PURGE";
			bResult = tableExists(conn,tmpTable);

			if( bResult ) {
				pstmt = conn.prepareStatement(dStmt);
				rs = pstmt.executeQuery();
				rs.close();
				pstmt.close();					
			}

		} catch (Exception e) {			
			// Every failure is wrapped, including the substring on a short name and SQL errors.
			// Rows committed before the failure are not rolled back.
			throw new LODNetworkException(e);
		}

	}
	
	/**
	 * check if given table exist or not
	 */

	private static boolean tableExists (Connection conn, String tabName){
		// The name is upper-cased before it is compared against the TAB view. Any error is printed
		// and reported as false.
		boolean tmpExists = false;
		
		try {		
			PreparedStatement statement = conn.prepareStatement
				("SELECT COUNT(*) FROM TAB WHERE TNAME = ?");
			statement.setString(1, tabName.toUpperCase());
			ResultSet resultSet = statement.executeQuery();
			
			if (resultSet.next() && (resultSet.getInt(1) != 0)) {
				tmpExists = true;
			}
			resultSet.close();
			statement.close();						
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		return tmpExists;
	}	

	
	/**
	 * Reverses the order of the points while keeping each point's ordinates in their order. For
	 * example, dimension 2 and {1,2,3,4,5,6} give {5,6,3,4,1,2}: point 0 lands at index 6-2=4,
	 * point 1 at 2, and point 2 at 0.
	 */
	private static double[] reverseOrdinates(double[] ordinates, int dimensions) {
		double[] newOrdinates = new double[ordinates.length];
		int count = (ordinates.length / dimensions);
		
		for (int i = 0; i < count; i++) {
		
			int ordinatesStartIndex = dimensions * i;
			int newOrdinatesStartIndex = ordinates.length - (dimensions * (i+1));
		
			for (int j = 0; j < dimensions; j++) {
				newOrdinates[newOrdinatesStartIndex + j] = ordinates[ordinatesStartIndex + j];
			}
		}
	
		return newOrdinates;
	}
	
	
	/**
	 * Command-line entry point for generating the connect links
	 */
	 public static void main(String[] args) throws Exception{
		 // These defaults apply when an option is absent. Each option name is matched ignoring
		 // case and takes the next argument, and no option changes smName.
		 String dbUrl = "jdbc:oracle:thin:@localhost:1521:orcl";
		 String dbUser = "navteq_dc";
		 String dbPassword = "password";
		 String netName = "NAVTEQ_DC_MM";
		 String smName = "METRO";
		 String outputTbName = "TEMP_CONNECT_LINK$";
		 String logLevel = "ERROR";
		 OracleConnection conn = null;
		 
		    try {
		    	for (int i = 0; i < args.length; i++) {
		            if (args[i].equalsIgnoreCase("-dbUrl")) {
		                dbUrl = args[i+1];
		            } else if (args[i].equalsIgnoreCase("-dbUser")) {
		                dbUser = args[i+1];
		            } else if (args[i].equalsIgnoreCase("-dbPassword")) {
		                dbPassword = args[i+1];
		            } else if (args[i].equalsIgnoreCase("-networkName") && args[i+1] != null) {
		                netName = args[i+1].toUpperCase();
		            } else if (args[i].equalsIgnoreCase("-outputTable")) {
		            	outputTbName = args[i+1];
		            } else if (args[i].equalsIgnoreCase("-logLevel")) {
		                logLevel = args[i+1];
		            }
		        }
		    	
		    	// The log level is set before the connection is opened, so connection messages
		    	// follow it.
		    	setLogLevel(logLevel);
		    	
		    	System.out.println("**** START : Generation of connect links ***");
		        // If this call fails, the exception is printed and the finally block still closes
		        // the connection.
		        conn = LODNetworkManager.getConnection(dbUrl, dbUser, dbPassword);
		        new ConnectLinksGenerator().createConnectLinks(conn, netName, smName, outputTbName);
		        System.out.println("**** END : Generation of connect links ***");

		    } catch (Exception e) {
		        e.printStackTrace();
		    } finally {
		        if (conn != null)
		            conn.close();
		    }
	     
	 }
	 
}
