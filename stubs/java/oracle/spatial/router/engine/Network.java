/*
 * Stand-in for the routing engine's network (oracle.spatial.router.engine.Network), which can't be
 * had here.
 */
package oracle.spatial.router.engine;

import java.sql.Connection;
import java.util.ArrayList;

import oracle.spatial.geocoder.client.GeocoderAddress;
import oracle.spatial.network.lod.PointOnNet;

public class Network {
    public static PointOnNet[][] computeLoci(ArrayList<GeocoderAddress> addresses, char travelDirection,
                                             Connection conn, String networkName) throws java.sql.SQLException {
        throw new UnsupportedOperationException("filled by issue 9 (directions)");
    }
}
