package oracle.spatial.network.apps.multimodal;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import oracle.spatial.network.lod.LODNetworkException;
import oracle.spatial.network.lod.LODNetworkManager;
import oracle.spatial.network.lod.LogicalPartition;
import oracle.spatial.network.lod.LogicalPartitionImpl;
import oracle.spatial.network.lod.PartitionBlobTranslator;
import oracle.spatial.util.Logger;

/**
 * Reads the router partition blob field by field. Every field must be read in the exact order and
 * width it was written, even when the value is not kept, or every later read is misaligned.
 */
class MMBlobTranslator implements PartitionBlobTranslator {

    private static final Logger logger = Logger
            .getLogger(MMBlobTranslator.class.getName());

    // link levels that are important for route calculation
    public static final int LOCAL_LINK_LEVEL = 1;
    public static final int HIGHWAY_LINK_LEVEL = 2;
    public static final int UNKNOWN_LINK_LEVEL = -1;

    public static final int USER_DATA_CATEGORY_DEFAULT = 0;
    public static final int USER_DATA_INDEX_FUNC_CLASS = 0;
    public static final int USER_DATA_INDEX_SPEED_LIMIT = 1;
    public static final int USER_DATA_INDEX_PTURN = 2;

    // coordinates: X & Y
    public static final int USER_DATA_INDEX_X = 0;
    public static final int USER_DATA_INDEX_Y = 1;

    protected enum Version {
        ROUTER_10G, ROUTER_11G
    };

    /**
     * The version of the router that created the blob partition
     */
    private Version version;

    /**
     * The number of categories per user data
     */
    private int numUserDataCategories = 1;

    /**
     * Does the associated router blob contains turn restrictions
     */
    private boolean hasTurnRestrictions = false;

    /**
     * Constructor.
     * 
     * @param version
     * @param numUserDataCategories
     */
    public MMBlobTranslator(Version version, int numUserDataCategories) {
        // Turn restriction lists are expected in link records for every version except ROUTER_10G.
        setVersion(version); // Init hasTurnRestrictions
        this.numUserDataCategories = numUserDataCategories;
    }

    /**
     * Set the application version.
     *
     * @param version
     */
    private void setVersion(Version version) {
        this.version = version;
        setHasTurnRestrictions(version);
    }

    /**
     * Ensure turn restrictions are handled for the specific router version.
     *
     * @param version
     */
    private void setHasTurnRestrictions(Version version) {
        if (version == Version.ROUTER_10G) {
            hasTurnRestrictions = false;
        } else {
            hasTurnRestrictions = true;
        }
    }

    /**
     * Convert a MM router blob partition to an NDM logical partition.
     *
     * @param networkName the network name
     * @param partitionId the partition ID
     * @param partlevel the logical partition level value
     * @param blob a blob containing the router partition data
     * @param readOnly whether the partition will be used read-only (not shared)
     *
     * @return a LogicalPartition (internal partition format)
     */
    public LogicalPartition blobToPartition(String networkName,
            int partitionId, int partlevel, InputStream blob, boolean readOnly) throws LODNetworkException {
        LogicalPartitionImpl partition = new LogicalPartitionImpl(networkName, partitionId, partlevel);

        try {
            // The blob must have been written through an ObjectOutputStream, because the
            // constructor first reads the stream header. Any other content fails here and is
            // rethrown as LODNetworkException.
            ObjectInputStream oin = new ObjectInputStream(blob);

            // Read partition ID to verify correct partition data
            int nodePid = oin.readInt(); 
            System.out.println("Part ID = " + nodePid);
            // This exception is also caught below, logged and wrapped again in a new
            // LODNetworkException.
            if (nodePid != partitionId) {
                throw new LODNetworkException("BLOB partition ID is not the same as the requested partition ID");
            }

			// Number of nodes
			int nodeCount = oin.readInt();
			System.out.println("Partition ID = " + nodePid + "; Node count = " + nodeCount);
			for (int i = 0; i < nodeCount; i++) {
				long nodeID = oin.readLong();
				// Coordinates are stored as 4-byte floats and widened to double, so precision is
				// that of float.
				double x = oin.readFloat();
				double y = oin.readFloat();
				boolean floating = oin.readBoolean();
				int category = oin.readInt();

				// Read pointers to incoming and outgoing links
				int numIncomingLinks = oin.readInt();
				for (int l = 0; l < numIncomingLinks; l++) {
					long id = oin.readLong();
				}

				int numOutgoingLinks = oin.readInt();
    	        for (int l = 0; l < numOutgoingLinks; l++) {
					long id = oin.readLong();
				}
			}

			// Read links by types
			int roadLinksCount = oin.readInt();
			int ferryLinksCount = oin.readInt();
			int walkwayLinkCount = oin.readInt();

			// Read road links
			for (int i = 0; i < roadLinksCount; i++) {
				long id = oin.readLong();
				long startNode = oin.readLong();
				long endNode = oin.readLong();
				double length = oin.readFloat();
				double speedLimit = oin.readShort();
				double functionalClass = oin.readShort();

				long[] prohibitedTurns = null;
            	// A turn count of zero or less reads no turn ids.
            	if (hasTurnRestrictions) {
            		int count = oin.readInt();
					System.out.println("num restrictions = " + count);
            		if (count > 0) {
                		prohibitedTurns = new long[count];
                		for (int k = 0; k < count; k++) {
							prohibitedTurns[k] = oin.readLong();
                		}
            		}
            	}
			}

			// Read ferry links
			for (int i = 0; i < ferryLinksCount; i++) {
				long id = oin.readLong();
				long startNode = oin.readLong();
				long endNode = oin.readLong();
				// Ferry records hold an extra 4-byte partition id after the end node and carry no
				// turn list.
				long ferryPidAfterDataMigration = oin.readInt();
				double length = oin.readFloat();
				double speedLimit = oin.readShort();
				double functionalClass = oin.readShort();
			}

			// Read walkway links
			for (int i = 0; i < walkwayLinkCount; i++) {
				long id = oin.readLong();
				long startNode = oin.readLong();
				long endNode = oin.readLong();
				int category = oin.readInt();
				double length = oin.readFloat();
				// Walkway records store functional class before speed limit, the reverse of road
				// records, and add a category before the length.
				double functionalClass = oin.readShort();
				double speedLimit = oin.readShort();

				long[] prohibitedTurns = null;
            	if (hasTurnRestrictions) {
                	int count = oin.readInt();
                	if (count > 0) {
                    	prohibitedTurns = new long[count];
                    	for (int k = 0; k < count; k++) {
                        	prohibitedTurns[k] = oin.readLong();
                    	}
                	}
            	}
			}

			int serviceNodeCount = oin.readInt();
			System.out.println("Number of service nodes = " + serviceNodeCount + ";");
			for (int i = 0; i < serviceNodeCount; i++) {
				long nodeID = oin.readLong();
				int nodePidAfterDataMigration = oin.readInt();
				System.out.println("Node ID = " + nodeID + "; PID = " + nodePidAfterDataMigration);
			}
        } catch (Exception ex) {
            logger.error("Translating partition " + partitionId + " from Blob failed.");
            logger.error(ex);
            throw new LODNetworkException(ex);
        }

        return partition;
    }

    /**
     * Function class to level converter.
     * Function classes below 3 map to the highway level, all others to the local level.
     * @param fClass function class
     * @return link level
     */
    public int functionClassToLinkLevel(double fClass) {
        int level;
        // 1 and 2.5 map to the highway level. 3, anything above and NaN map to the local level.
        if (fClass < 3) { // Class 1, 2
            level = HIGHWAY_LINK_LEVEL;
        } else {
            level = LOCAL_LINK_LEVEL;
        }

        return level;
    }

    /**
     * Convert an NDM logical partition to a MM router blob partition.
     * Not supported; always throws.
     *
     * @param partition the partition (internal format)
     * @param blob a blob container for the partition data (created by the caller)
     */
    public boolean partitionToBlob(LogicalPartition partition, OutputStream blob, boolean compress) throws LODNetworkException {
        throw new LODNetworkException("NDM partition to router BLOB conversion is not supported!");
    }

    /**
     * Test method
     *
     * @param args
     */
    public static void main(String[] args) {
        // Test data
        String dbUrl = "jdbc:oracle:thin:@localhost:1521:orcl";
        String dbUser = "navteq_dc";
        String dbPassword = "password";
        String graphName = "NAVTEQ_DC_MM";
        String tableName = "NAVTEQ_DC_PBLOB$";
        String partTableName = "NAVTEQ_DC_PART$";

        try {
            // Use with Router 10g
            int version = 1;
            int numUserDataCategories = 1;
            PartitionBlobTranslator blobTranslator = null;

            // Connect to BD
            Connection conn = LODNetworkManager.getConnection(dbUrl, dbUser, dbPassword);

            // Convert source partition blob into partition
            int partitionId = 1;
            PreparedStatement pstmt = conn.prepareStatement(
                "SELECT blob FROM " + tableName + " WHERE partition_id = ?");
            pstmt.setInt(1, partitionId);
            ResultSet rs = pstmt.executeQuery();
            // The result of next() is not checked. A missing partition row makes getBlob throw,
            // and the catch prints the exception.
            rs.next();

            InputStream blobStream = rs.getBlob(1).getBinaryStream();
            blobTranslator = new MMBlobTranslator(Version.ROUTER_10G, numUserDataCategories);
            blobTranslator.blobToPartition(graphName, partitionId, 1, blobStream, false);
           
            rs.close();
            pstmt.close();
            conn.close();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
