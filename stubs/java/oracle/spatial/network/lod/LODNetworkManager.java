/*
 * Stand-in for the network analysis library's entry point (oracle.spatial.network.lod), which
 * can't be had here.
 */
package oracle.spatial.network.lod;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import oracle.jdbc.OracleConnection;

public class LODNetworkManager {
    public static OracleConnection getConnection(String url, String user, String password) throws SQLException {
        return (OracleConnection) DriverManager.getConnection(url, user, password);
    }

    public static ConfigManager getConfigManager() {
        throw new UnsupportedOperationException("filled by issue 5 (network library stand-in)");
    }

    public static NetworkIO getCachedNetworkIO(Connection conn, String networkName, String fullNetworkName,
                                               Object parameters) throws LODNetworkException {
        throw new UnsupportedOperationException("filled by issue 5 (network library stand-in)");
    }

    public static NetworkAnalyst getNetworkAnalyst(NetworkIO networkIO) {
        throw new UnsupportedOperationException("filled by issue 5 (network library stand-in)");
    }

    /** Holds the configuration loaded for each network. */
    public static class ConfigManager {
        public void loadConfig(InputStream in) throws LODNetworkException {
            throw new UnsupportedOperationException("filled by issue 5 (network library stand-in)");
        }
    }
}
