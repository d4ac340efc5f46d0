/*
 * Stand-in for the network analysis library (oracle.spatial.network.lod), which can't be had here:
 * its checked exception.
 */
package oracle.spatial.network.lod;

public class LODNetworkException extends Exception {
    private static final long serialVersionUID = 1L;

    public LODNetworkException(String message) {
        super(message);
    }

    public LODNetworkException(Throwable cause) {
        super(cause);
    }
}
