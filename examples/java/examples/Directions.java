package examples;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import oracle.spatial.geocoder.client.GeocoderAddress;
import oracle.spatial.network.apps.router.Leg;
import oracle.spatial.network.apps.router.Route;
import oracle.spatial.network.apps.router.RouterDirectionsGenerator;
import oracle.spatial.network.apps.router.RouterUtil;
import oracle.spatial.network.lod.LODNetworkManager;
import oracle.spatial.network.lod.LogicalSubPath;
import oracle.spatial.network.lod.NetworkAnalyst;
import oracle.spatial.network.lod.NetworkIO;
import oracle.spatial.network.lod.PointOnNet;

/**
 * Driving directions on NAVTEQ_DC, doing the host's part: turns the addresses given (longitude and latitude
 * pairs) into points on the network, finds the shortest path from each to the next, and prints the routes that
 * RouterDirectionsGenerator makes of them, in kilometres and minutes, with edge ids and geometry, for a French
 * client: the first path alone, all paths as the legs of one route, and both batch forms.
 * Arguments: lon lat lon lat [lon lat ...]
 */
public class Directions {
    public static void main(String[] args) throws Exception {
        Connection conn = LODNetworkManager.getConnection("jdbc:oracle:thin:@localhost:1521:orcl", "navteq_dc", "navteq_dc");
        NetworkIO io = LODNetworkManager.getCachedNetworkIO(conn, "NAVTEQ_DC", "NAVTEQ_DC", null);
        NetworkAnalyst analyst = LODNetworkManager.getNetworkAnalyst(io);
        ArrayList<GeocoderAddress> addresses = new ArrayList<>();
        // Arguments are read as longitude-latitude pairs, and a trailing unpaired value is
        // ignored.
        for (int i = 0; i + 1 < args.length; i += 2) {
            addresses.add(new GeocoderAddress(Double.parseDouble(args[i]), Double.parseDouble(args[i + 1])));
        }
        PointOnNet[][] points = RouterUtil.addressToPointOnNet(addresses, 'F', io);
        // There is one path for each pair of consecutive addresses, so at least two addresses are
        // needed. With only one, this array is empty and paths[0] below fails.
        LogicalSubPath[] paths = new LogicalSubPath[points.length - 1];
        for (int i = 0; i < paths.length; i++) {
            // Each address uses the first of its points on the network.
            paths[i] = analyst.shortestPath(points[i][0], points[i + 1][0], false);
        }
        // The multi-leg forms take one mode per leg.
        Leg.Mode[] modes = new Leg.Mode[paths.length];
        Arrays.fill(modes, Leg.Mode.CAR);
        // Each array has one entry because every batch below holds a single route. The single
        // forms use the same settings through [0].
        boolean[] yes = { true };
        Route.DetailLevel[] level = { Route.DetailLevel.MEDIUM };
        Route.DistanceUnit[] km = { Route.DistanceUnit.KM };
        Route.TimeUnit[] minutes = { Route.TimeUnit.MINUTE };
        Locale[] french = { Locale.FRENCH };

        print("First path", RouterDirectionsGenerator.generateDirections(paths[0], Leg.Mode.CAR, true, true,
            level[0], km[0], minutes[0], french[0], io));
        print("All paths as legs", RouterDirectionsGenerator.generateDirections(paths, modes, true, true, level[0],
            km[0], minutes[0], french[0], io));
        // Index [0] is the only route the batch returns.
        print("Batch of one path", RouterDirectionsGenerator.batchGenerateDirections(new LogicalSubPath[] { paths[0] },
            modes, yes, yes, level, km, minutes, french, io)[0]);
        print("Batch of one multi-leg route", RouterDirectionsGenerator.batchGenerateDirections(
            new LogicalSubPath[][] { paths }, new Leg.Mode[][] { modes }, yes, yes, level, km, minutes, french, io)[0]);
    }

    private static void print(String title, Route route) {
        System.out.println("=== " + title);
        // The unit texts match the KM and MINUTE units the routes were made with.
        System.out.println(route.toString("km", "minute", true, true));
    }
}
