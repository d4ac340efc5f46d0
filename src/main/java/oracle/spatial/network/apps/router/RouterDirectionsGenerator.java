package oracle.spatial.network.apps.router;

import java.sql.Connection;
import java.util.Locale;

import oracle.spatial.geometry.JGeometry;
import oracle.spatial.network.lod.LogicalHeavyPath;
import oracle.spatial.network.lod.LogicalPath;
import oracle.spatial.network.lod.LogicalSubPath;
import oracle.spatial.network.lod.NetworkIO;
import oracle.spatial.router.engine.EdgeSegment;
import oracle.spatial.router.engine.RouteResponseGenerator;
import oracle.spatial.router.server.RouteSegment;
import oracle.spatial.router.util.JSDOGeometry;
import oracle.spatial.router.util.RouteTranslator;
import oracle.spatial.util.Logger;
import oracle.sql.ArrayDescriptor;

/**
 * This class uses the base RouteResponseGenerator class to generate directions for the user.
 * The created directions are stored in a series of RouterUtil objects.
 */
public class RouterDirectionsGenerator
{
    private static Logger log = Logger.getLogger("oracle.spatial.network.apps.router");
    /**
     * Passed to computeRouteSegments so that directions are always generated flat.
     */
    private static final boolean HIERARCHICAL_DIRECTIONS = false;

    /**
     * Computes the ordered set of segments of the route and generates directions for
     * traversing the route, for a given logical path.
     *
     * @param path The detailed LogicalSubPath object returned from the network engine.
     * @param mode An element of the Leg.Mode enumeration specifying the mode of transit.
     *             This is a user specified description and is returned by the other
     *             RouterUtil functions.
     * @param getGeometry Include the geometry for the Route.
     * @param includeEdgeIDs Include the edge IDs for the Route.
     * @param detailLevel The level of detail for the Route.
     * @param distanceUnit The requested distance unit for output directions.
     * @param timeUnit The requested time unit for output directions.
     * @param locale The locale of the client, used for localizing directions.
     * @param network The network I/O Object, used to retrieve network geometry.
     * @return A Route Object that contains the translated output directions.
     * @throws RouterUtilException
     */
    public static Route generateDirections(LogicalSubPath path, Leg.Mode mode,
                                           boolean getGeometry, boolean includeEdgeIDs,
                                           Route.DetailLevel detailLevel,
                                           Route.DistanceUnit distanceUnit,
                                           Route.TimeUnit timeUnit,
                                           Locale locale, NetworkIO network)
        throws RouterUtilException
    {
        // A single path is wrapped into one-element arrays, so the result is a Route with one leg.
        return generateDirections(new LogicalSubPath[]{path},new Leg.Mode[]{mode},
                                  getGeometry, includeEdgeIDs, detailLevel,
                                  distanceUnit, timeUnit, locale, network);
    }

    /**
     * Computes the ordered set of segments of the route and generates directions for
     * traversing the route, for a given array of logical paths.
     *
     * @param paths An array of LogicalSubPath objects returned from the network engine.
     * @param modes An array of Leg.Mode objects specifying the mode of transit.
     *             This is a user specified description and is returned by the other
     *             RouterUtil functions.
     * @param getGeometry Include the geometry for the Routes.
     * @param includeEdgeIDs Include the edge IDs for the Routes.
     * @param detailLevel The level of detail for the Routes.
     * @param distanceUnit The requested distance unit for output directions.
     * @param timeUnit The requested time unit for output directions.
     * @param locale The locale of the client, used for localizing directions.
     * @param network The network I/O Object, used to retrieve network geometry.
     * @return A Route Object that contains the translated output directions.
     * @throws RouterUtilException
     */
    public static Route generateDirections(LogicalSubPath[] paths, Leg.Mode[] modes, boolean getGeometry,
                                           boolean includeEdgeIDs, Route.DetailLevel detailLevel,
                                           Route.DistanceUnit distanceUnit,
                                           Route.TimeUnit timeUnit,
                                           Locale locale, NetworkIO network)
        throws RouterUtilException
    {
        Connection conn = network.getConnection();

        // The heavy paths come back in the same order as paths, so heavyPaths[idx] belongs to
        // paths[idx].
        LogicalHeavyPath [] heavyPaths = getHeavyPaths(paths, network);

        String detailLevelString = detailLevelToString(detailLevel);
        String distanceUnitString = distanceUnitToString(distanceUnit);
        String timeUnitString = timeUnitToString(timeUnit);
        ArrayDescriptor SDO_LIST_TYPE = null;

        EdgeSegment [] edgeSegs = null;
        RouteResponseGenerator rrg = null;
        RouteSegment[][] pathSegments = new RouteSegment[paths.length][];
        JSDOGeometry[] geometries = null;
        try { // create the ARRAY descriptor for the SQL statements
            // The SQL array descriptor is created once per call and shared by every path; a
            // failure here is wrapped and nothing is computed.
            SDO_LIST_TYPE = ArrayDescriptor.createDescriptor("SDO_LIST_TYPE", conn);
        } catch(Throwable e) {
            throw new RouterUtilException(e);
        }

        if (getGeometry) {
            // Only allocated when geometry is requested; otherwise it stays null and no geometry
            // is computed.
            geometries = new JSDOGeometry[paths.length];
        }

        for (int idx=0; idx < paths.length; idx++) { // for each logical path
            // skip null paths
            if (paths[idx] == null) {
                continue;
            }
            // Get the edge segments of the path.
            edgeSegs = getEdgeSegments(paths[idx], heavyPaths[idx]);
            // Each path gets its own generator, which is tied to that path and its edge segments.
            rrg = new RouteResponseGenerator(paths[idx], edgeSegs, (float)0, (float)0);
            // Get the geometry for the heavy path and edge segments.
            if (getGeometry) {
                geometries[idx] = rrg.computeDetailedGeometry(conn, SDO_LIST_TYPE);
            }

            // generate the directions for the edge segments of the path.
            pathSegments[idx] = rrg.computeRouteSegments(conn, HIERARCHICAL_DIRECTIONS,
                                                         includeEdgeIDs, detailLevelString,
                                                         SDO_LIST_TYPE, distanceUnitString,
                                                         timeUnitString);

            // translate into the client's locale
            if (locale.getLanguage().compareToIgnoreCase("en") != 0) {
                RouteSegment[] segments = pathSegments[idx];
                for(int i=0; i < segments.length; i++) {
                    segments[i].instruction = RouteTranslator.translate(segments[i].instruction, locale);
                }
            }
        }

        // construct the leg and the route
        return routeSegmentsToRoute(pathSegments, modes, geometries, getGeometry);
    }

    /**
     * Calculates the directions for an array of logical subpaths using the arrays
     * of values for the optional parameters.
     *
     * @param paths An array of logical subpaths for the result set.
     * @param modes An array of mode enumeration values to specify the modes of
     * transportation for the directions. The modes are arbitrary and are returned
     * as is in the RouterUtil Leg.
     * @param getGeometry Return the geometry for the Leg or Route.
     * @param includeEdgeIDs Return the edge IDs used for the path.
     * @param detailLevel The level of detail to include in the directions.
     * @param distanceUnit The unit to use for distance calculations.
     * @param timeUnit The unit to use for time calculations.
     * @param locale The output directions are translated into this locale.
     * @param network The network I/O Object, used to retrieve network geometry.
     * @return The Array of Routes with the directional information.
     * @throws RouterUtilException
     */
    public static Route[]  batchGenerateDirections(LogicalSubPath[] paths, Leg.Mode[] modes, boolean[] getGeometry,
                                                   boolean[] includeEdgeIDs, Route.DetailLevel[] detailLevel,
                                                   Route.DistanceUnit[] distanceUnit, Route.TimeUnit[] timeUnit,
                                                   Locale[] locale, NetworkIO network)
        throws RouterUtilException
    {
        // All parameter arrays must be at least as long as paths, because each is read at the same
        // index; a null path leaves a null Route at that position.
        Route[] routes = new Route[paths.length];

        // for each logical subpath
        for (int idx = 0; idx < paths.length; idx++) {
            // skip null paths
            if (paths[idx] == null) {
                continue;
            }
            routes[idx] = generateDirections(paths[idx], modes[idx], getGeometry[idx],
                                             includeEdgeIDs[idx], detailLevel[idx],
                                             distanceUnit[idx], timeUnit[idx],
                                             locale[idx], network);
        }
        return routes;
    }

    /**
     * Same as above, but each element of paths is a set of subpaths that becomes one multi-leg
     * Route.
     */
    public static Route[] batchGenerateDirections(LogicalSubPath[][] paths, Leg.Mode[][] modes, boolean[] getGeometry,
                                                  boolean[] includeEdgeIDs, Route.DetailLevel[] detailLevel,
                                                  Route.DistanceUnit[] distanceUnit, Route.TimeUnit[] timeUnit,
                                                  Locale[] locale, NetworkIO network) throws RouterUtilException
    {
        Route[] routes = new Route[paths.length];

        // for each logical subpath
        for (int idx = 0; idx < paths.length; idx++) {
            // skip null paths
            if (paths[idx] == null) {
                continue;
            }
            routes[idx] = generateDirections(paths[idx], modes[idx], getGeometry[idx],
                                             includeEdgeIDs[idx], detailLevel[idx],
                                             distanceUnit[idx], timeUnit[idx],
                                             locale[idx], network);
        }
        return routes;
    }


    /**
     * Get the LogicalHeavyPath objects associated with the given LogicalSubPath objects.
     * This array can be used with the generateDirections functions.
     *
     * @param paths The array of logical subpaths as contained in the RouteResult.
     *
     * @return An array of logical heavy paths for the given logical subpaths.
     * @throws RouterUtilException
     */
    private static LogicalHeavyPath[] getHeavyPaths(LogicalSubPath[] paths, NetworkIO network)
        throws RouterUtilException
    {
        LogicalPath[] refPaths = new LogicalPath[paths.length];
        LogicalHeavyPath[] heavyPaths = null;

        // get the LogicalHeavyPaths for the array of LogicalSubPaths
        for (int idx=0; idx < paths.length; idx++) {
            // A null subpath leaves a null reference path at the same index, so the array stays
            // aligned with paths.
            if (paths[idx] != null) {
                refPaths[idx] = paths[idx].getReferencePath();
            }
        }

        // Any failure from the network read, checked or unchecked, is wrapped in
        // RouterUtilException.
        try {
            heavyPaths = network.readLogicalHeavyPaths(refPaths, new int[] { 0 });
        } catch (Throwable t) {
            throw new RouterUtilException(t);
        }
        return heavyPaths;
    }

    /**
     * Get the array of EdgeSegments for the given logical subpath and heavy path.
     * @param path The logical path for which the EdgeSegments is requested.
     * @param heavyPath The heavy paths associated with the logical path.
     * @return An array of EdgeSegments representing the logical subpath.
     */
    private static EdgeSegment[] getEdgeSegments(LogicalSubPath path, LogicalHeavyPath heavyPath)
        throws RouterUtilException
    {
        EdgeSegment [] edgeSegs = null;
        // The engine route object is only used to obtain the edge segments for this path.
        oracle.spatial.router.engine.Route rt = new oracle.spatial.router.engine.Route(path, heavyPath);

        try {
            edgeSegs = rt.getEdgeSegments();
        } catch(Throwable e) {
            throw new RouterUtilException(e);
        }
        return edgeSegs;
    }

    /**
     * Convert the Route.DetailLevel enumeration element to the associated string.
     *
     * @param level Detail level as an element of the Route.DetailLevel enumeration.
     * @return Detail level as a string.
     */
    private static String detailLevelToString(Route.DetailLevel level)
    {
        // Anything other than HIGH or LOW, null included, maps to "medium".
        if (level == Route.DetailLevel.HIGH) {
            return "high";
        } else if (level == Route.DetailLevel.LOW) {
            return "low";
        } else {
            return "medium"; // default
        }
    }

    /**
     * Convert the Route.DistanceUnit enumeration element to the associated string.
     *
     * @param unit Distance unit as an element of the Route.DistanceUnit enumeration.
     * @return Distance unit as a string.
     */
    private static String distanceUnitToString(Route.DistanceUnit unit)
    {
        // Anything other than KM or MILE, null included, maps to "meter".
        if (unit == Route.DistanceUnit.KM) {
            return "km";
        } else if (unit == Route.DistanceUnit.MILE) {
            return "mile";
        } else {
            return "meter"; // default
        }
    }

    /**
     * Convert the Route.TimeUnit enumeration element to the associated string.
     *
     * @param unit Time unit as an element of the Route.TimeUnit enumeration.
     * @return Time unit as a string.
     */
    private static String timeUnitToString(Route.TimeUnit unit)
    {
        // Anything other than MINUTE or HOUR, null included, maps to "second".
        if (unit == Route.TimeUnit.MINUTE) {
            return "minute";
        } else if (unit == Route.TimeUnit.HOUR) {
            return "hour";
        } else {
            return "second"; // default
        }
    }

    /**
     * Returns the Leg that contains the translated output directions.
     *
     * @param drivingDirections An array of RouteSegments that contain the generated directions.
     * @param mode The mode of transport for the Leg.
     * @param showGeometry Include the geometry in the output.
     * @return A Leg Object that contains the translated output directions.
     * @throws RouterUtilException
     */
    private static Leg routeSegmentsToLeg(RouteSegment[] drivingDirections, Leg.Mode mode,
        boolean showGeometry) throws RouterUtilException
    {
        Leg leg = new Leg(mode);
        JGeometry stepGeom = null;
        long[] edgeIDs = null;

        for (int stepCnt = 0; stepCnt < drivingDirections.length; stepCnt++) {
            stepGeom = null;
            // Step geometry is converted only when geometry is requested, so Steps in a Leg
            // without it carry null geometry.
            if (showGeometry) {
                JSDOGeometry geom = drivingDirections[stepCnt].getGeometry();
                // Convert JSDOGeometry to JGeometry
                if (geom != null) {
                    stepGeom = JGeometry.createLinearLineString(geom.getOrdinatesArray(), geom.getDimensions(), geom.getSRID());
                }
            }
            edgeIDs = parseEdgeIds(drivingDirections[stepCnt].edgeIDs);
            // Each segment becomes one step, in the order the engine returned them, with its
            // distance, time and edge IDs added to the Leg totals.
            leg.addStep(new Step(drivingDirections[stepCnt].getInstruction(), drivingDirections[stepCnt].getDistance(),
                                 drivingDirections[stepCnt].getTime(), stepGeom, edgeIDs));
        }
        return leg;
    }

    /**
     * Returns the Route that contains the translated output directions.
     *
     * @param drivingDirections An array of RouteSegments that contain the generated directions.
     * @param modes An array of modes of transport for the Legs in the Route.
     * @param geometries The array of geometries for each Leg of the Route.
     * @param showGeometry Include the geometry in the output.
     * @return A Route Object that contains the translated output directions.
     * @throws RouterUtilException
     */
    private static Route routeSegmentsToRoute(RouteSegment[][] drivingDirections, Leg.Mode[] modes,
                                              JSDOGeometry[] geometries, boolean showGeometry)
        throws RouterUtilException
    {
        Route route = new Route();
        JSDOGeometry legGeom = null;

        for (int idx=0; idx < drivingDirections.length; idx++) {
            // a skipped null path has no leg
            if (drivingDirections[idx] == null) {
                continue;
            }
            legGeom = null; // reset geometry for each leg
            if (geometries != null) {
                legGeom = geometries[idx];
            }
            // Legs are appended in path order, so each leg's geometry must start where the
            // previous leg ended. A leg's geometry is its path's detailed geometry.
            Leg leg = routeSegmentsToLeg(drivingDirections[idx], modes[idx], showGeometry);
            if (legGeom != null) {
                leg.setGeometry(JGeometry.createLinearLineString(legGeom.getOrdinatesArray(), legGeom.getDimensions(), legGeom.getSRID()));
            }
            route.addLeg(leg);
        }

        return route;
    }

    /**
     * This function parses the list of edge IDs generated by the engine.
     * The string contains values separated by delimiters.
     *
     * @param edgeList The concatenated list of edge IDs.
     * @return The list of edge IDs as a long array.
     */
    private static long[] parseEdgeIds(String edgeList) {
        long[] toReturn = null;
        int idx=0;
        String[] edges = null;

        // A null or empty list gives null rather than an empty array, matching how Leg and Route
        // represent "no edge IDs".
        if (edgeList == null || edgeList.length() == 0) {
            return null;
        }

        // The separator is exactly comma and space. Example: "3, 7, 12" gives {3, 7, 12}; any
        // other text makes Long.parseLong throw NumberFormatException.
        edges = edgeList.split(", ");
        toReturn = new long[edges.length];
        for (idx=0; idx < toReturn.length; idx++) {
            toReturn[idx] = Long.parseLong(edges[idx]);
        }
        return toReturn;
    }

}
