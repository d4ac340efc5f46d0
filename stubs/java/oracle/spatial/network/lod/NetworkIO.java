/*
 * Stand-in for the network analysis library's network reader (oracle.spatial.network.lod), which
 * can't be had here.
 */
package oracle.spatial.network.lod;

import java.sql.Connection;

public class NetworkIO {
    public Connection getConnection() {
        throw new UnsupportedOperationException("filled by issue 5 (network library stand-in)");
    }

    public String getNetworkName() {
        throw new UnsupportedOperationException("filled by issue 5 (network library stand-in)");
    }

    public LogicalLink[] readLogicalLinks(long[] linkIds, boolean readUserData) throws LODNetworkException {
        throw new UnsupportedOperationException("filled by issue 5 (network library stand-in)");
    }

    public LogicalNode[] readLogicalNodes(long[] nodeIds, boolean readUserData) throws LODNetworkException {
        throw new UnsupportedOperationException("filled by issue 5 (network library stand-in)");
    }

    public SpatialPath[] readSpatialPaths(LogicalPath[] paths) throws LODNetworkException {
        throw new UnsupportedOperationException("filled by issue 5 (network library stand-in)");
    }

    public LogicalHeavyPath[] readLogicalHeavyPaths(LogicalPath[] paths, int[] categories)
        throws LODNetworkException {
        throw new UnsupportedOperationException("filled by issue 5 (network library stand-in)");
    }
}
