package oracle.spatial.network.apps.router;

import java.util.ArrayList;

import oracle.spatial.geocoder.client.GeocoderAddress;
import oracle.spatial.network.lod.NetworkIO;
import oracle.spatial.network.lod.PointOnNet;
import oracle.spatial.router.engine.Network;

/**
 * This class provides some utility functions for the Oracle Network Routing Engine.
 */
public class RouterUtil {

    /**
     *  Converts a list of addresses into an array of PointOnNet objects that
     * can be used as routing locations.
     *
     * @param addressList
     *     The list of starting location addresses for the routing trip.
     * @param travelDirection
     *     The travel direction in which the route will travel along the edges of a complex feature
     * in the network graph.
     * @param network
     * The network I/O object that is used to compute the routing loci for finding the route.
     * @return Array of PointOnNet objects for each address in the input list.
     * @throws RouterUtilException
     * @see PointOnNet
     */
    public static PointOnNet[][] addressToPointOnNet(ArrayList<GeocoderAddress> addressList, char travelDirection,
                                                     NetworkIO network)
        throws RouterUtilException {
        PointOnNet[][] pointList = null;
        try {
            // The result has one row per address in addressList; any failure from the engine or
            // the connection is wrapped in RouterUtilException.
            pointList = Network.computeLoci(addressList, travelDirection, network.getConnection(), network.getNetworkName());
        } catch (Throwable t) {
            throw new RouterUtilException(t);
        }
        return pointList;
    }

}
