/*
 * Stand-in for the network analysis library (oracle.spatial.network.lod), which can't be had here:
 * turns a partition blob into a partition.
 */
package oracle.spatial.network.lod;

import java.io.InputStream;

public interface PartitionBlobTranslator {
    LogicalPartition blobToPartition(String networkName, int partitionId, int level, InputStream blob,
                                     boolean readOnly) throws LODNetworkException;
}
