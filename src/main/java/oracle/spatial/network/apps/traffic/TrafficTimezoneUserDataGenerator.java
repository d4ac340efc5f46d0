/*
 * Builds the time zone user data for every covered partition of a network, storing one serialized
 * BLOB row per partition in a user-data table. writeTimezoneUserDataForAllPartition drops and
 * recreates that table, then calls writeTimezoneUserData once for each partition id in the
 * network's covered-partition table. Each call reads that partition's link and time zone pairs
 * through getLinksInPartition, inserts a row with an empty BLOB, locks it, and streams the pairs
 * into it. Each partition commits or rolls back on its own, so one failed partition does not stop
 * the rest.
 */
package oracle.spatial.network.apps.traffic;

import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import oracle.jdbc.OracleBlob;
import oracle.spatial.network.lod.LODNetworkException;
import oracle.spatial.network.lod.LODNetworkManager;
import oracle.spatial.util.Logger;

public class TrafficTimezoneUserDataGenerator {
	private static final Logger log = Logger.getLogger(
			TrafficTimezoneUserDataGenerator.class.getName());
	
	public TrafficTimezoneUserDataGenerator()
	{
		
	}
	
	/**
	 * Collects one TemporalLink per row of the given table whose partition_id matches, in query
	 * order; any failure is rethrown unchecked, and writeTimezoneUserData catches it.
	 */
	private static Vector getLinksInPartition(Connection conn,
			String linkTzTable,
			int partitionId) 
	{
		Vector linksInPartition = new Vector();
		
		long linkId = 0;
		int linkLevel;
		
		try
		{
			// The check only logs, so a missing table still reaches the query below, which then
			// throws.
			if (tableExists(conn, linkTzTable) == false)
			{
				log.error(linkTzTable + " does not exist!!");
			}
			
			String SQL = new StringBuilder(
			"SELECT l.link_id,l.timezone ")
			.append(" FROM " + linkTzTable + " l ").append(
			" WHERE l.partition_id = ?")
			.toString();			
			PreparedStatement ps = conn.prepareStatement(SQL);
			ps.setInt(1, partitionId);
			ResultSet rs = ps.executeQuery();
			
			while (rs.next())
			{
				linkId = rs.getLong(1);
				// The time zone id is kept as a short, matching the writeShort used when the BLOB
				// is written.
				short tzId = rs.getShort(2);
				linksInPartition.add(new TemporalLink(linkId, tzId));
			}
			ps.close();
			rs.close();	
		}
		catch(Exception ex)
		{
			log.error("Error while collecting info for user data generation for link " + linkId + " in Partition " + partitionId);
			// The partition is then not written, rather than written with the links read so far.
			throw new RuntimeException(ex);
		}
		
		return linksInPartition;
	}
	
	/**
	 * Writes one partition's BLOB in a single transaction; errors are logged and rolled back here,
	 * not passed to the caller.
	 */
	public void writeTimezoneUserData(Connection conn, 
			String userDataTableName, 
			String coveredLinkTzTable, 
			int partitionId)
	{
		long linkId = 0;
		try	
		{
			Vector linkLevels = new Vector();

			log.info("Generating User Data for Partition " + partitionId);
			Vector linksInPartition = getLinksInPartition(conn, coveredLinkTzTable, partitionId);
			
			// With auto-commit off, the insert and the BLOB content are committed together, and
			// the rollback in the catch block can undo the inserted row.
			conn.setAutoCommit(false);
						
			String SQL = new StringBuilder(
					"INSERT INTO ").append(userDataTableName + " (partition_id, blob) ").append(
					" VALUES ").append(
					" (?, EMPTY_BLOB())").toString();
			
			PreparedStatement ps = conn.prepareStatement(SQL);			
			ps.setInt(1, partitionId);			
			// EMPTY_BLOB() gives the new row a BLOB locator that the stream below can write into.
			int numRows = ps.executeUpdate();
			log.debug(numRows + " row(s) updated in the user data table " + userDataTableName);
			ps.close();
			
			// FOR UPDATE locks the row until commit or rollback, so its BLOB can be written
			// through the locator.
			SQL = new StringBuilder(
					"SELECT blob FROM ").append(userDataTableName + " WHERE partition_id = ? ").append(
					" FOR UPDATE").toString();
				ps = conn.prepareStatement(SQL);

			ps.setInt(1, partitionId);
			ResultSet rs = ps.executeQuery();
			rs.next();
			OracleBlob blob = (OracleBlob) rs.getBlob(1);
			ps.close();

			// Writing starts at byte position 1, the first byte of the BLOB.
			OutputStream os = blob.setBinaryStream(1);
			// The write order here must match the read order in
			// TrafficTimezoneUserDataIO.readTimezoneData.
			ObjectOutputStream out = new ObjectOutputStream(os);
			
			out.writeInt(partitionId);
			
			// For a partition with no links, the commit below is skipped and the inserted row is
			// rolled back.
			if (linksInPartition == null || linksInPartition.size() == 0)
			{				
				log.error("No links in partition " + partitionId);
				throw new Exception("No links in partition " + partitionId);
			}

			log.info("Partition ID : " + partitionId +
					"; " + "Links :: " + linksInPartition.size() +  ";");
			
			// Layout: partition id, link count, then one (long link id, short tz id) pair per
			// link; partition 7 with links 100 (tz 3) and 101 (tz 5) writes 7, 2, 100, 3, 101, 5.
			out.writeInt(linksInPartition.size());
			log.debug("***Generating time zone user data information for covered Links for partition " + partitionId + "***");
			
			if (linksInPartition.size() > 0)
			{
				for (int i = 0; i < linksInPartition.size(); i++)
				{
					TemporalLink tLink = (TemporalLink)linksInPartition.elementAt(i);
					// Tracks the link being written so the error message in the catch block can
					// name it; it stays 0 if the failure comes before the loop.
					linkId = tLink.getLinkId();
					out.writeLong(tLink.getLinkId());
					out.writeShort(tLink.getTzId());
					// Flushing pushes the ObjectOutputStream's buffered bytes into os; without it,
					// closing os below could leave the last pairs unwritten.
					out.flush();
				}
			}
			
			os.close();
			
			rs.close();
			ps.close();
			
			conn.commit();	
		}
		catch (Exception ex)
		{
			log.error("User Data Generation failed for partition " + partitionId + "; Check Link " + linkId);
			ex.printStackTrace();
			try {
				// Undoes this partition's insert, and the method returns normally, so the caller
				// moves on to the next partition.
				conn.rollback();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Looks the name up in Oracle's TAB view in upper case, so "tp_tz_user_data" matches
	 * TP_TZ_USER_DATA; any error is printed and the method reports false.
	 */
	private static boolean tableExists(Connection conn, String tableName)
	{
		boolean exists = false;
		try
		{
			PreparedStatement st = conn.prepareStatement("SELECT COUNT(*) FROM TAB " +
			"WHERE TNAME = ?");
			st.setString(1, tableName.toUpperCase());
			ResultSet rs = st.executeQuery();
			
			if (rs.next())
			{
				int tableCount = rs.getInt(1);
				if (tableCount != 0)
				{
					exists = true;
				}
			}
			rs.close();
			st.close();
		}
		catch (Exception e){e.printStackTrace();}
		
		return exists;
	}
	
	/**
	 * Table names are derived from netName: for "NET1", partitions come from NET1_COV_PARTITIONS
	 * and links from NET1_COVLINK_TZ$. Failures in the table setup or the partition query are
	 * thrown as LODNetworkException.
	 */
	public void writeTimezoneUserDataForAllPartition(Connection conn, String netName, String userDataTableName) 
		throws LODNetworkException
	{
		String quotedNetName = "'" + netName.toUpperCase() + "'";
		Vector userDataCategory = new Vector();
		Vector linkLevels = new Vector();
		Vector AllPartitions= new Vector ();

		String coveredPartitionTable = netName + "_" + "COV_PARTITIONS";
		
		try	
		{
			// PURGE drops the old table without keeping it in the recycle bin, so every run starts
			// from an empty table.
			if (tableExists(conn, userDataTableName))
			{
				log.debug("Dropping existing user data table " + userDataTableName);
				String SQL = "DROP TABLE " + userDataTableName + " PURGE";
				PreparedStatement ps = conn.prepareStatement(SQL);
				ResultSet rs = ps.executeQuery();
				conn.commit();
			}
			
			log.debug("Creating User data table " + userDataTableName);
			String SQL = "CREATE TABLE " + userDataTableName + " (partition_id number, blob BLOB) NOLOGGING";
			
			PreparedStatement ps = conn.prepareStatement(SQL);
			ResultSet rs = ps.executeQuery();
			conn.commit();
			
			String netLinkTable = netName + "_" + "COVLINK_TZ$";
			SQL = "SELECT count(*) FROM " + coveredPartitionTable;
			ps = conn.prepareStatement(SQL);			
			rs = ps.executeQuery();
			rs.next();
			// The count is only printed; the loop below is driven by the rows the query returns.
			int partitionsSize = rs.getInt(1);
			
			System.out.println("Number of partitions = "+partitionsSize);
			rs.close();
			ps.close();

			SQL = "SELECT partition_id " + 
			" FROM " + coveredPartitionTable;
			ps = conn.prepareStatement(SQL);

			rs = ps.executeQuery();
			int n = 0;
			
			int partitionId = 0;

			
			while (rs.next())
			{
				partitionId = rs.getInt(1);
				n++;
				
				log.info(n + ": Creating user data for partition " + partitionId);
				// Each call commits or rolls back on its own, so partitions written before a
				// failed one stay committed.
				writeTimezoneUserData(conn, userDataTableName, netLinkTable, partitionId);
			}
			
			rs.close();
			ps.close();
		}
		catch (Exception ex)
		{
			// A partition's own failure is handled in writeTimezoneUserData; any other is thrown.
			throw new LODNetworkException(ex);
		}
	}
	
	/**
	 * Reads option/value pairs from the arguments, connects, and regenerates the data for the
	 * whole network into TP_TZ_USER_DATA.
	 */
	public static void main(String[] args)
	{   		
	
		String dbUrl = "jdbc:oracle:thin:@localhost:1521:orcl";
		String dbUser = "navteq_sf";
		String dbPassword = "<db_password>";
		String networkName = "NAVTEQ_SF";
		int defaultLinkLevel = 1;
		String xmlConfigFile = "LODConfigs.xml";
		String logLevel = "ERROR"; 
		
		// Option names are matched without regard to case; unknown arguments are skipped.
		for (int i =0 ; i<args.length;i++)
		{
			if (args[i].equalsIgnoreCase("-dbUrl"))
			{
				dbUrl = args[i+1];
			}
			else if (args[i].equalsIgnoreCase("-dbUser"))
			{
				dbUser = args[i+1];
			}
			else if (args[i].equalsIgnoreCase("-dbPassword"))
			{
				dbPassword = args[i+1];
			}
			else if (args[i].equalsIgnoreCase("-networkName") && args[i+1] != null)
			{
				// Upper-cased so the derived table names use the upper-case network name.
				networkName = args[i+1].toUpperCase();
			}
			else if (args[i].equalsIgnoreCase("-linkLevel"))
			{
				defaultLinkLevel = Integer.parseInt(args[i+1]);
			}
			else if (args[i].equalsIgnoreCase("-configXmlFile"))
			{
				xmlConfigFile = args[i+1];
			}
			else if (args[i].equalsIgnoreCase("-logLevel"))
			{
				logLevel = args[i+1];
			}
		}
	
		String userDataTableName = "TP_TZ_USER_DATA";
		
		try
		{
			Connection conn = null;
			conn = LODNetworkManager.getConnection(dbUrl, dbUser,  dbPassword);
			
			TrafficTimezoneUserDataGenerator  udg = new TrafficTimezoneUserDataGenerator();
			
			udg.writeTimezoneUserDataForAllPartition(conn, networkName, userDataTableName);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
