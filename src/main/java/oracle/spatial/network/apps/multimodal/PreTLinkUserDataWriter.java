/*
 * Builds one user-data blob per partition of a multimodal network and stores it in a table keyed
 * by partition id. writePreTLinkUserDataForAllPartition looks up table names in metadata, then
 * creates or truncates the output table. It also rebuilds a temporary table that merges base,
 * service and connect links under type codes 0, 1 and 2, then calls writePreTLinkUserData once for
 * each distinct partition id. That method reads the partition's service nodes and its internal,
 * outgoing and incoming links through four query helpers, then serializes them into a freshly
 * inserted blob row. Each partition commits, or rolls back on failure, in its own transaction;
 * main parses options, connects and starts the whole run.
 */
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
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import oracle.jdbc.OracleConnection;
import oracle.spatial.network.lod.LODNetworkException;
import oracle.spatial.network.lod.LODNetworkManager;
import oracle.spatial.util.Logger;

public class PreTLinkUserDataWriter {
    /**
     * Shared class logger; in this class it is used only by main for one informational line.
     */
    private static final Logger logger = Logger.getLogger(PreTLinkUserDataWriter.class.getName());

    /**
     * Matches a level name without regard to case and maps it to a numeric global level: FATAL 9,
     * ERROR 7, WARN 5, INFO 4, DEBUG 3, FINEST 0. Any other value, including null
     * (equalsIgnoreCase returns false for null), falls through to 7, the same as ERROR.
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

    /**
     * Returns the service nodes of one partition. If the query fails, the partition is not
     * written.
     */
    private static Vector getNodesInPartition(Connection loadConn, String serviceNodeTabName, String partitionTabName,
                                              int partitionID) {

        // Empty when the partition has no service nodes; the caller still writes a node count of 0
        // in that case.
        Vector nodesInPartition = new Vector();

        // Every node built below receives this same map instance, holding one entry: key 1 mapped
        // to a one-element array with the time 10:00. Because the HH:mm pattern has no date
        // fields, the parsed Date falls on the epoch day in the default time zone.
        Map nodeScheduleMap = new HashMap();
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
        try {
            Date[] dateArr = new Date[] {
                                         df.parse("10:00") };
            nodeScheduleMap.put(1, dateArr);

            // The inner join keeps only nodes present in both the service node table and the
            // partition table, so nodes that are not service nodes are left out. The table names
            // are concatenated into the SQL text; only the partition id is bound.
            PreparedStatement psNode =
                loadConn.prepareStatement("SELECT n1.node_id,p1.partition_id  FROM " + serviceNodeTabName +
                                          " n1, " + partitionTabName + " p1 " +
                                          " WHERE n1.node_id = p1.node_id AND " + "p1.partition_id = ?");

            psNode.setInt(1, partitionID);

            ResultSet rs = psNode.executeQuery();

            // Each row becomes one MultimodalNode carrying its id, its partition id and the shared
            // schedule map.
            while (rs.next()) {
                long nodeID = rs.getLong(1);
                int partID = rs.getInt(2);

                MultimodalNode nodeObj =
                    new MultimodalNode(nodeID, partID, nodeScheduleMap);
                nodesInPartition.add(nodeObj);
            }

            rs.close();
            psNode.close();

        } catch (Exception e) {
            // A failure ends the partition's write, so no partial list is written.
            throw new RuntimeException(e);
        }

        return nodesInPartition;
    }

    /**
     * Returns the links whose start and end nodes are both in the partition. An error ends the
     * partition's write.
     */
    private static Vector getInternalLinksInPartition(Connection loadConn,
                                                      String allLinkTabName,
                                                      String partitionTabName,
                                                      int partitionID) {

        // An empty result makes writePreTLinkUserData abort this partition and roll back its row.
        Vector internalLinksInPartition = new Vector();

        try {
            // Joining the partition table twice, once for each end of a link, keeps a link only
            // when both its start and end node map to this partition id. A link whose nodes have
            // no row in the partition table is returned by none of the three link queries.
            PreparedStatement psInnerLink =
                loadConn.prepareStatement("SELECT l.link_id,l.link_type, " +
                                          "l.cost, l.route_id  FROM " +
                                          partitionTabName + " p1, " +
                                          partitionTabName + " p2, " +
                                          allLinkTabName + " l " +
                                          " WHERE " +
                                          " l.start_node_id=p1.node_id AND " +
                                          "l.end_node_id=p2.node_id AND" +
                                          " p1.partition_id=p2.partition_id AND " +
                                          "p1.partition_id=? ");

            psInnerLink.setInt(1, partitionID);

            ResultSet rs = psInnerLink.executeQuery();

            // Columns are read in select order: link id, type code, cost, route id.
            while (rs.next()) {
                long linkID = rs.getLong(1);
                int linkType = rs.getInt(2);
                double linkCost = rs.getDouble(3);
                int routeID = rs.getInt(4);
                MultimodalLink link =
                    new MultimodalLink(linkID, linkType, linkCost, routeID);
                internalLinksInPartition.add(link);

            }

            psInnerLink.close();
            rs.close();

        } catch (Exception e) {
            // A failure ends the partition's write, so no partial list is written.
            throw new RuntimeException(e);
        }

        return internalLinksInPartition;
    }

    /**
     * Returns the links that leave the partition. An error ends the partition's write.
     */
    private static Vector getBoundaryOutLinksForPartition(Connection loadConn,
                                                          String allLinkTabName,
                                                          String partitionTabName,
                                                          int partitionID) {

        Vector boundaryOutLinksInPartition = new Vector();

        try {
            // Outgoing means the start node is in this partition (p1) and the end node is in a
            // different one (p2).
            PreparedStatement psOutLink =
                loadConn.prepareStatement("SELECT l.link_id,l.link_type, " +
                                          "l.cost, l.route_id  FROM " +
                                          allLinkTabName + " l, " +
                                          partitionTabName + " p1," +
                                          partitionTabName + " p2 " +
                                          " WHERE " +
                                          " l.start_node_id=p1.node_id AND " +
                                          "l.end_node_id=p2.node_id AND" +
                                          " p1.partition_id<>p2.partition_id AND " +
                                          "p1.partition_id=?");

            // Only the partition id is bound; p2 may be any other partition.
            psOutLink.setInt(1, partitionID);
            ResultSet rs = psOutLink.executeQuery();


            while (rs.next()) {
                long linkID = rs.getLong(1);
                int linkType = rs.getInt(2);
                double linkCost = rs.getDouble(3);
                int routeID = rs.getInt(4);
                MultimodalLink link =
                    new MultimodalLink(linkID, linkType, linkCost, routeID);

                boundaryOutLinksInPartition.add(link);

            }

            psOutLink.close();
            rs.close();

        } catch (Exception e) {
            // A failure ends the partition's write, so no partial list is written.
            throw new RuntimeException(e);
        }

        // May be empty; a partition with no outgoing links still gets written.
        return boundaryOutLinksInPartition;
    }

    /**
     * Returns the links that enter the partition. An error ends the partition's write.
     */
    private static Vector getBoundaryInLinksForPartition(Connection loadConn,
                                                         String allLinkTabName,
                                                         String partitionTabName,
                                                         int partitionID) {

        Vector boundaryInLinksInPartition = new Vector();

        try {

            // This mirrors the out-link query with start and end swapped: the end node is in this
            // partition and the start node is in another. A link from partition A to partition B
            // is therefore outgoing for A and incoming for B, and it is written into both blobs.
            PreparedStatement psInLink =
                loadConn.prepareStatement("SELECT l.link_id,l.link_type, " +
                                          "l.cost, l.route_id  FROM " +
                                          allLinkTabName + " l, " +
                                          partitionTabName + " p1," +
                                          partitionTabName + " p2 " +
                                          " WHERE " +
                                          " l.start_node_id=p2.node_id AND " +
                                          "l.end_node_id=p1.node_id AND" +
                                          " p1.partition_id<>p2.partition_id AND " +
                                          "p1.partition_id=? ");

            psInLink.setInt(1, partitionID);
            ResultSet rs = psInLink.executeQuery();

            while (rs.next()) {
                long linkID = rs.getLong(1);
                int linkType = rs.getInt(2);
                double linkCost = rs.getDouble(3);
                int routeID = rs.getInt(4);
                MultimodalLink link =
                    new MultimodalLink(linkID, linkType, linkCost, routeID);

                boundaryInLinksInPartition.add(link);

            }

            rs.close();
            psInLink.close();

        } catch (Exception e) {
            // A failure ends the partition's write, so no partial list is written.
            throw new RuntimeException(e);
        }

        // May be empty; a partition with no incoming links still gets written.
        return boundaryInLinksInPartition;

    }

    /**
     * Writes the blob row for partition partID into blobTabName, reading links from
     * allLinksTabName. It expects the output table to exist and to hold no row for partID, which
     * writePreTLinkUserDataForAllPartition sets up. Every exception, including the
     * RuntimeExceptions from the query helpers, is caught at the end, printed and followed by a
     * rollback, so nothing is thrown to the caller's loop.
     */
    public void writePreTLinkUserData(Connection loadConn,
                                      String networkName,
                                      String blobTabName,
                                      String allLinksTabName, int partID) {

        int num_node = 0, num_link = 0;
        Blob blob = null;
        OutputStream blobOutStr = null;

        try {
            // These empty vectors are replaced by the helper results below.
            Vector nodesInPartition = new Vector();
            Vector internalLinksInPartition = new Vector();
            Vector boundaryOutLinksForPartition = new Vector();
            Vector boundaryInLinksForPartition = new Vector();

            // Fallback used as-is, with no network prefix, when the multimodal metadata has no row
            // for this network.
            String serviceNodeTabName = "_SERVICE_NODE$";
            PreparedStatement ps =
                loadConn.prepareStatement("SELECT service_node_table_name FROM ndm_multimodal_metadata " +
                                          " WHERE upper(network_name) = ? ");
            ps.setString(1, networkName.toUpperCase());
            ResultSet rs = ps.executeQuery();
            // Only the first matching metadata row is used.
            if (rs.next()) {
                serviceNodeTabName = rs.getString(1);
            }
            rs.close();
            ps.close();

            //1. get the partition table name from user_sdo_network_metadata
            PreparedStatement ps1 =
                loadConn.prepareStatement("SELECT partition_table_name FROM " + " user_sdo_network_metadata " +
                                          "WHERE network = ?");
            ps1.setString(1, networkName.toUpperCase());
            ResultSet rs1 = ps1.executeQuery();
            // The network must be registered. With no row, getString throws, the catch rolls back,
            // and the partition is skipped.
            rs1.next();
            String partitionTabName = rs1.getString(1);
            rs1.close();
            ps1.close();

            //2. read information from the database and store in the vectors
            //get service nodes in this partition and store in nodesInPartition vector.
            nodesInPartition =
                    getNodesInPartition(loadConn, serviceNodeTabName, partitionTabName, partID);

            //get internal links for this partition and store in the vector internalLinksInPartition.
            internalLinksInPartition = getInternalLinksInPartition(loadConn, allLinksTabName, partitionTabName, partID);

            //get boundary outward links for this partition and store in the vector boundaryOutLinksInPartition.
            boundaryOutLinksForPartition =
                    getBoundaryOutLinksForPartition(loadConn, allLinksTabName, partitionTabName, partID);


            //get boundary incoming links for this partition and store in the vector boundaryInLinksInPartition.
            boundaryInLinksForPartition =
                    getBoundaryInLinksForPartition(loadConn, allLinksTabName, partitionTabName, partID);

            //now allocate the blob and write the information into the table
            loadConn.setAutoCommit(false);

            //insert into table
            PreparedStatement ps2 =
                loadConn.prepareStatement("INSERT INTO " + blobTabName +
                                          " (partition_id, blob) " +
                                          " VALUES " +
                                          " (?, EMPTY_BLOB())");
            // The row starts with an empty blob; its content is written through a locator selected
            // next.
            ps2.setInt(1, partID);

            //4. allocating the blob

            int m = ps2.executeUpdate();
            // Normally reports 1, the single row for this partition.
            System.out.println(m + " row(s) updated");

            ps2.close();

            // Selecting the row FOR UPDATE locks it and returns the locator of the empty blob
            // inserted above. This has to run after the insert and inside the same transaction,
            // since autocommit was turned off before the insert.
            PreparedStatement ps3 =
                    loadConn.prepareStatement("SELECT blob FROM " + blobTabName +
                                              " WHERE partition_id = ? " +
                                              " FOR UPDATE");
            ps3.setInt(1, partID);
            ResultSet brs = ps3.executeQuery();
            brs.next();
            blob = brs.getBlob(1);

            ps3.close();

            // Writing starts at position 1, the first byte of the blob.
            blobOutStr = blob.setBinaryStream(1);

            // The ObjectOutputStream writes its stream header first and buffers primitives in
            // block-data mode. A reader must use ObjectInputStream and read in exactly this order:
            // partition id, node count, node records, link count, link records.
            ObjectOutputStream oos = new ObjectOutputStream(blobOutStr);

            //-----------Start Writing blob-----------------------------//

            //5. write blob for this partition
            //1. write partition id
            oos.writeInt(partID);

            //2. write number of nodes
            if (nodesInPartition == null || nodesInPartition.size() == 0) {
                // This only prints a message; an empty node list still writes a count of 0, and
                // the link section follows.
                System.out.println("No service nodes in partition " + partID);

            }

            System.out.println("Partition ID : " + partID + "; Nodes :: " +
                               nodesInPartition.size());
            // The node count tells a reader how many node records follow.
            oos.writeInt(nodesInPartition.size());

            System.out.println("***Generating user data information for nodes in partition "+partID+"***");

            //3.  for each node
            //       write node ID
            //       write 0 if it has no schedule map, otherwise 1 followed by the schedule map
            if (nodesInPartition.size() > 0)
              {

              // Each node record is a long id, an int flag, and, when the flag is 1, the
              // serialized map. When writeObject meets a map instance it has already written in
              // this stream, it writes only a back-reference.
              for (int i = 0; i < nodesInPartition.size(); i++) {

                  MultimodalNode mnode = (MultimodalNode) nodesInPartition.elementAt(i);
                  oos.writeLong(mnode.getNodeID());

                  Map nodeScheduleTab = mnode.getNodeScheduleMap();
                  if (nodeScheduleTab == null) {
                      oos.writeInt(0);

                  }
                  else {
                      oos.writeInt(1);

                      oos.writeObject(nodeScheduleTab);
                  }
                  num_node++;
              }

            }

            //4. write number of links: internal links plus boundary out/in links
            // a partition may have no boundary Out/In links but must have internal links


            if (internalLinksInPartition == null ||
                internalLinksInPartition.size() == 0) {
                // A partition with no internal links ends here. Control jumps to the catch, so no
                // blob content is written for it and its inserted row is rolled back.
                throw new Exception("No internal links in partition " + partID);
            }
            // Reached only when internal links exist. Example: 3 internal, 1 outgoing and 2
            // incoming links give a count of 6, followed by 6 link records.
            int totalLinks =
                internalLinksInPartition.size() + boundaryOutLinksForPartition.size() +
                        boundaryInLinksForPartition.size();

            System.out.println("Partition ID : " + partID +
                               "; Internal links :: " +
                               internalLinksInPartition.size() +
                               "; In-boundary Links :: " +
                               boundaryInLinksForPartition.size() +
                               "; Out-boundary links :: " +
                               boundaryOutLinksForPartition.size() +
                               "; Total :: " + totalLinks);


                // Only this total is written, so the blob keeps no boundary between the internal,
                // outgoing and incoming groups.
                oos.writeInt(totalLinks);


            //5.write the links
            //for each links in the list
            //       write the values of the attribute
            System.out.println("***Generating user data information for Links for partition "+partID+"***");
            if (internalLinksInPartition.size() > 0)
              {

                // Each link record holds 24 bytes of primitive data: long id, int type code (0
                // base, 1 service, 2 connect, as set when the merged table is filled), double cost
                // and int route id.
                for (int i = 0; i < internalLinksInPartition.size(); i++) {
                    MultimodalLink linkElement = (MultimodalLink) internalLinksInPartition.elementAt(i);

                    //write links
                    oos.writeLong(linkElement.getLinkId());

                    oos.writeInt(linkElement.getLinkType());

                    oos.writeDouble(linkElement.getCost());

                    oos.writeInt(linkElement.getRouteId());

                    num_link++;
                }

              }

            // Outgoing boundary links follow the internal ones in the same record layout.
            if (boundaryOutLinksForPartition.size() > 0)
              {

                for (int i = 0; i < boundaryOutLinksForPartition.size(); i++) {
                    MultimodalLink linkElement = (MultimodalLink) boundaryOutLinksForPartition.elementAt(i);

                    //write links
                    oos.writeLong(linkElement.getLinkId());

                    oos.writeInt(linkElement.getLinkType());

                    oos.writeDouble(linkElement.getCost());

                    oos.writeInt(linkElement.getRouteId());

                    num_link++;
                }

              }

            // Incoming boundary links come last, completing the count written above.
            if (boundaryInLinksForPartition.size() > 0)
              {

              for (int i = 0; i < boundaryInLinksForPartition.size(); i++) {
                  MultimodalLink linkElement = (MultimodalLink) boundaryInLinksForPartition.elementAt(i);

                  //write links
                  oos.writeLong(linkElement.getLinkId());

                  oos.writeInt(linkElement.getLinkType());

                  oos.writeDouble(linkElement.getCost());

                  oos.writeInt(linkElement.getRouteId());

                  num_link++;
              }

            }

            // Closing the object stream flushes its buffered block data into the blob; this must
            // happen before the commit, or the stored content could be incomplete.
            oos.close();
            blobOutStr.close();
            brs.close();


            // The commit makes both the inserted row and its blob content permanent for this
            // partition alone.
            loadConn.commit();

        } catch (Exception e) {
            e.printStackTrace();
            // the blob stream is closed and the partition's row rolled back
            try {
                if (blobOutStr != null)
                    blobOutStr.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            try {
                // Rolling back removes the row inserted for this partition, so a failed partition
                // leaves no row behind.
                loadConn.rollback();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }


    }

    /**
     * Checks for the table by counting rows of the TAB dictionary view whose name equals the
     * upper-cased table name. Any error is printed and reported as false, so a failed check looks
     * the same as a missing table.
     */
    private static boolean tableExists(Connection loadConn, String tabName) {
        boolean tabExists = false;

        try {
            PreparedStatement stmt = loadConn.prepareStatement("SELECT COUNT(*) FROM TAB WHERE TNAME = ?");
            stmt.setString(1, tabName.toUpperCase());

            ResultSet rs =
                stmt.executeQuery();

            if (rs.next() && rs.getInt(1) != 0) {
                tabExists = true;
            }

            rs.close();
            stmt.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return tabExists;
    }

    /**
     * Prepares the output table and the merged link table, then writes one blob per distinct
     * partition id into the output table blobTabName.
     */
    public void writePreTLinkUserDataForAllPartition(Connection loadConn,
                                                     String networkName,
                                                     String blobTabName) throws LODNetworkException {
        String logLevel = "ERROR";

        // The base network name is the network name minus its last three characters; for example,
        // CITY_MM gives CITY and the link table CITY_LINK$. A name shorter than three characters
        // throws here, before the try, so that exception is not wrapped in LODNetworkException.
        String base_name = networkName.substring(0, networkName.length()-3);
        String baseNetworkLinkTable = base_name + "_LINK$";
        // The service and connect link tables default to the full network name plus a suffix.
        String serviceNetworkLinkTable = networkName + "_SERVICE_LINK$";
        String connectNetworkLinkTable = networkName + "_CONNECT_LINK$";
        Vector partitionIDs = new Vector();
        try {


            // If no metadata row matches, the name-derived link table names above stay in use.
            PreparedStatement ps =
                loadConn.prepareStatement("SELECT service_link_table_name, base_link_table_name, connect_link_table_name " +
                                          " FROM ndm_multimodal_metadata " +
                                          " WHERE upper(network_name) = ? ");
            ps.setString(1, networkName.toUpperCase());
            ResultSet rs = ps.executeQuery();
            // Only the first matching metadata row is used; all three table names are then
            // replaced together.
            if (rs.next()) {
                serviceNetworkLinkTable = rs.getString(1);
                baseNetworkLinkTable = rs.getString(2);
                connectNetworkLinkTable = rs.getString(3);
            }
            rs.close();
            ps.close();

            //1. get the partition table name from user_sdo_network_metadata
            PreparedStatement ps1 =
                loadConn.prepareStatement("SELECT partition_table_name" +
                                          " FROM  user_sdo_network_metadata " +
                                          " WHERE network = ?");
            // The network name is upper-cased here, as in writePreTLinkUserData.
            ps1.setString(1, networkName.toUpperCase());
            ResultSet rs1 = ps1.executeQuery();
            // This assumes the network is registered. With no row, getString throws and the whole
            // run fails.
            rs1.next();
            String partitionTabName = rs1.getString(1);
            rs1.close();
            ps1.close();

            //2. get the distinct partition ids from the partition table
            PreparedStatement ps2 =
                loadConn.prepareStatement("SELECT distinct partition_id " +
                                          " FROM " + partitionTabName);
            // The query sets no order, so partitions are processed in whatever order the database
            // returns them.
            ResultSet rs2 = ps2.executeQuery();

            // Partition ids are boxed into Integer objects here and unboxed again in the loop
            // below.
            while (rs2.next()) {
                partitionIDs.add(rs2.getInt(1));
            }
            rs2.close();
            ps2.close();


            //create the table for storing blob and partition_id, or empty it if it exists
            PreparedStatement ps3 = null;
            // A new table is created; an existing one is truncated, which removes all earlier
            // partition rows so that each partition id gets one fresh row in this run.
            if (!tableExists(loadConn, blobTabName)) {
                System.out.println("User Data blob Table does not exist!!");
                ps3 =
                        loadConn.prepareStatement("CREATE TABLE " + blobTabName + " (partition_id number, blob BLOB)");
                rs2 = ps3.executeQuery();
                loadConn.commit();

            } else {
                ps3 =
                        loadConn.prepareStatement("TRUNCATE TABLE " + blobTabName);
                rs2 = ps3.executeQuery();
                loadConn.commit();
            }

            // rs2 now holds the result of the DDL statement, not the partition query, which was
            // already closed.
            rs2.close();
            ps3.close();

            //drop the temporary MM_TEMP_LINK$ table if it already exists
            String allLinksTabName = networkName+"_MM_TEMP_LINK$";
            // The merged link table is rebuilt from scratch on every run; PURGE drops it without
            // keeping a recycle-bin copy.
            if (tableExists(loadConn, allLinksTabName)) {
                PreparedStatement ps4 =
                    loadConn.prepareStatement("DROP TABLE " + allLinksTabName + " PURGE");
                ResultSet rsDrop = ps4.executeQuery();
                loadConn.commit();
                rsDrop.close();
                ps4.close();
            }

            //create the temporary table holding base, service and connect links
            PreparedStatement psTempCreate =
                loadConn.prepareStatement("CREATE TABLE " + allLinksTabName + " " +
                                          "(link_id number, link_type number, start_node_id number, end_node_id number, " +
                                          "cost number, route_id number) ");


            // The columns match what the three inserts below fill and what the link query helpers
            // read.
            ResultSet rsTempCreate = psTempCreate.executeQuery();
            loadConn.commit();

            rsTempCreate.close();
            psTempCreate.close();

            // Default cost column, used when no network metadata names the base link table.
            String costColumnName = "LENGTH";

            // The lookup is by upper-cased link table name, because metadata stores names in upper
            // case.
            PreparedStatement psGetCost =
                loadConn.prepareStatement("SELECT link_cost_column" +
                                          " FROM user_sdo_network_metadata " +
                                          " WHERE upper(link_table_name) = ? ");
            psGetCost.setString(1, baseNetworkLinkTable.toUpperCase());
            ResultSet rsGetCost = psGetCost.executeQuery();
            if (rsGetCost.next()) {
                costColumnName = rsGetCost.getString(1);
            }
            rsGetCost.close();
            psGetCost.close();

            //insert base links
            PreparedStatement psBaseInsert =
                loadConn.prepareStatement("INSERT INTO " + allLinksTabName + " " +
                                          "(link_id, link_type, start_node_id, end_node_id, cost, route_id) " +
                                          " SELECT t1.link_id,0,t1.start_node_id,t1.end_node_id, " +
                                          "t1." + costColumnName + ", 0 FROM " + baseNetworkLinkTable + " t1 ");


            // Base links get type 0, their cost from the configured cost column, and route id 0.
            ResultSet rsBaseInsert = psBaseInsert.executeQuery();
            loadConn.commit();

            rsBaseInsert.close();
            psBaseInsert.close();

            //Insert service links into MM_TEMP_LINK$
            PreparedStatement psServiceInsert =
                loadConn.prepareStatement("INSERT INTO " + allLinksTabName + " " +
                                          "(link_id, link_type,start_node_id,end_node_id, cost, route_id) " +
                                          " SELECT t1.link_id,1,t1.start_node_id,t1.end_node_id, " +
                                          "cost, route_id FROM " + serviceNetworkLinkTable + " t1 ");


            // Service links get type 1 and keep their own cost and route_id columns.
            ResultSet rsServiceInsert = psServiceInsert.executeQuery();
            loadConn.commit();

            rsServiceInsert.close();
            psServiceInsert.close();

            //Insert connect links into MM_TEMP_LINK$
            PreparedStatement psConnectInsert =
                loadConn.prepareStatement("INSERT INTO " + allLinksTabName + " " +
                                          "(link_id, link_type,start_node_id,end_node_id, cost, route_id) " +
                                          " SELECT t1.link_id,2,t1.start_node_id,t1.end_node_id, cost, " +
                                          "0 FROM " + connectNetworkLinkTable +
                                          " t1 ");


            // Connect links get type 2, keep their own cost and get route id 0. Each insert is
            // committed separately, so a failure in a later one leaves earlier rows in place.
            ResultSet rsConnectInsert = psConnectInsert.executeQuery();
            loadConn.commit();

            rsConnectInsert.close();
            psConnectInsert.close();

            System.out.println("Number of partitions = " + partitionIDs.size());

            // Each partition commits or rolls back on its own inside writePreTLinkUserData, so one
            // failing partition does not stop the remaining ones or undo those already written.
            for (int i = 0; i < partitionIDs.size(); i++) {
                int partID = ((Integer)partitionIDs.elementAt(i)).intValue();
                System.out.println(i + " : " + partID);
                writePreTLinkUserData(loadConn, networkName, blobTabName,
                                      allLinksTabName, partID);

            }


        } catch (Exception e) {
            // A partition's own failure is handled in writePreTLinkUserData; any other is thrown.
            throw new LODNetworkException(e);
        }


    }

    /**
     * Reads option pairs of the form -name value, matching names without regard to case, over
     * built-in defaults, then runs the write for all partitions. An option given as the last
     * argument has no value, so args[i + 1] throws; the catch prints that and any other failure.
     */
    public static void main(String[] args) {
        String dbUrl = "jdbc:oracle:thin:@localhost:1521:orcl";
        String dbUser = "navteq_dc";
        String dbPwd = "navteq_dc";
        String networkName = "NAVTEQ_DC_MM";
        String logLevel = "ERROR";
        String outputTable = null;

        try {
            for (int i = 0; i < args.length; i++) {
                // The loop does not skip past a consumed value, so each value is also tested as an
                // option name on the next pass.
                if (args[i].equalsIgnoreCase("-dbUrl"))
                    dbUrl = args[i + 1];
                else if (args[i].equalsIgnoreCase("-dbUser"))
                    dbUser = args[i + 1];
                else if (args[i].equalsIgnoreCase("-dbPassword"))
                    dbPwd = args[i + 1];
                else if (args[i].equalsIgnoreCase("-networkName") && args[i + 1] != null)
                    networkName = args[i + 1].toUpperCase();
                else if (args[i].equalsIgnoreCase("-outputTable"))
                    outputTable = args[i + 1];
                else if (args[i].equalsIgnoreCase("-logLevel"))
                    logLevel = args[i + 1];
            }

            // Without -outputTable, the output table is named after the network.
            if (outputTable == null)
                outputTable = networkName + "_TLINK_USER_DATA";
            // The connection comes from LODNetworkManager and is passed unchanged to the writer.
            OracleConnection loadConn = LODNetworkManager.getConnection(dbUrl, dbUser, dbPwd);

            // Logged before setLogLevel runs, so it uses whatever level was in effect before the
            // option applied.
            logger.info("Network : " + networkName);

            setLogLevel(logLevel);

            PreTLinkUserDataWriter loadObj = new PreTLinkUserDataWriter();
            loadObj.writePreTLinkUserDataForAllPartition(loadConn, networkName,
                                                         outputTable);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
