package oracle.spatial.network.apps.router;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import oracle.spatial.geometry.JGeometry;

/**
 * This class contains the directions for a route. A route is a list of one or
 * more legs. Each leg is a sequence of steps that use the same mode
 * of transport.
 *
 * @see Leg
 * @see Step
 */
public class Route {
    /**
     * These units are turned into the strings passed to the engine by RouterDirectionsGenerator.
     */
    public enum DistanceUnit { METER, MILE, KM };
    public enum TimeUnit { SECOND, MINUTE, HOUR, DAY };
    public enum DetailLevel { LOW, MEDIUM, HIGH };

    /**
     * Running totals and merged data for the Route, kept in step with the legs list by the addLeg
     * methods.
     */
    private ArrayList<Leg> legs;
    private double distance = 0;
    private double time     = 0;
    private JGeometry geometry = null;
    private long[] edgeIDs = null;

    /**
     * Constructor for an empty route.
     */
    public Route() {
        this.legs  = new ArrayList<Leg>();
    }

    /**
     * Get the number of legs in the route.
     * @return The number of legs in the route.
     */
    public int getNumberOfLegs() {
        // Reports 0 when legs is null, so callers get a count even if the list was never set.
        int legNum = 0;
        if (this.legs != null) {
            legNum = this.legs.size();
        }
        return legNum;
    }

    /**
     * Returns a particular leg for the route.
     * @param index A zero-based value indicating the Leg to retrieve.
     * @return A Leg object for the specified leg.
     */
    public Leg getLeg(int index) {
        // Zero-based, unlike the one-based index taken by addLeg(int, Leg).
        return this.legs.get(index);
    }

    /**
     * Get the total distance of the Route.
     * @return The total distance of the Route.
     */
    public double getDistance() {
        return this.distance;
    }

    /**
     * Get the total time of the Route.
     * @return The total time of the Route.
     */
    public double getTime() {
        return this.time;
    }

    /**
     * Get all the geometry for the Route as a single LineString.  Does not include the geometry
     * of the Legs that make up this Route.
     * @return The JGeometry for the Route.
     */
    public JGeometry getGeometry() {
        return geometry;
    }

    /**
     * Get the complete list of edge IDs for the Route.
     * @return The array of edge IDs for the Route.
     */
    public long[] getEdgeIDs() {
        // Returns the stored array itself, so changes to it by the caller change the Route's edge
        // IDs.
        return this.edgeIDs;
    }

    /**
     * Add a Leg to the Route.  The Leg is added to the end of the Route.
     * @param leg The Leg to add.
     */
    public void addLeg(Leg leg) throws RouterUtilException {
        // The geometry is added first; a coordinate mismatch in addGeometry throws before the
        // leg, distance, time and edge IDs are recorded.
        addGeometry(leg.getGeometry());
        this.legs.add(leg);
        addDistance(leg.getDistance());
        addTime(leg.getTime());
        addEdgeIds(leg);
    }

    /**
     * Add a Leg to the Route at a given location.
     * @param index A one-based value indicating where to place the Leg.
     * @param leg The Leg to add.
     */
    public void addLeg(int index, Leg leg) throws RouterUtilException {
        // The index is one-based, so index 1 inserts at the front; an out-of-range index throws
        // from the list before any total changes.
        this.legs.add(index-1, leg);
        addDistance(leg.getDistance());
        addTime(leg.getTime());
        addEdgeIds(leg.getEdgeIDCount());
        addGeometry(index, leg.getGeometry());
    }

    /**
     * Add distance to the Route.  The distance added can represent a new Leg or a correction to an existing Leg.
     * @param dist The distance to add.
     */
    public void addDistance(double dist) {
        this.distance += dist;
    }

    /**
     * Set the total distance for the Route.  Use addDistance if you want to adjust the distance without
     * overwriting the previous information.
     * @param dist The new distance for the Route.
     */
    public void setDistance(double dist) {
        this.distance = dist;
    }

    /**
     * Add a time to the total time for the Route.  The time can represent a new Leg or a correction to a
     * current Leg.
     * @param time The time to add to the total.
     */
    public void addTime(double time) {
        this.time += time;
    }

    /**
     * Sets the total time for the Route.  This overwrites the existing time.  Use addTime to adjust the
     * time without overwriting.
     * @param time The new total time for the route.
     */
    public void setTime(double time) {
        this.time = time;
    }

    /**
     * Adds a Geometry to the Route.  This connects the Geometry to the existing Geometry.
     * The geometries must be connected so that the end point of the existing geometry is the same as the
     * start point of the new geometry.  If the Route does not have an existing geometry, the new geometry becomes
     * the geometry for the Route.
     * @param geom The Geometry to add to the Route.
     * @throws RouterUtilException
     */
    public void addGeometry(JGeometry geom) throws RouterUtilException {
        // A leg without geometry leaves the Route geometry unchanged.
        if (geom == null) {
            return; // no geometry to add
        }
        // Appending requires the leg to start where the Route ends, or the merge throws RUE-0201.
        if (getGeometry() != null) { // merge the new geometry with the existing
            setGeometry(mergeGeometry(geom));
        } else {
            setGeometry(geom);
        }
    }

    /**
     * Updates the geometry for the Route.
     * If the new geometry is the first leg, it is merged with the existing geometry to form a connected geometry.
     * Otherwise the complete geometry is recomputed from the legs.
     *
     * @param index A one-based value indicating the location of the Leg.
     * @param geom The Geometry to add.
     * @throws RouterUtilException
     */
    public void addGeometry(int index, JGeometry geom) throws RouterUtilException {
        if (geom == null) {
            return; // no geometry to add
        }
        if (getGeometry() == null) { // no existing geometry
            setGeometry(geom);
        } else if (index == 1) { // new leg is first leg
            setGeometry(mergeGeometry(geom, getGeometry()));
        } else {  // have to rebuild entire route geometry
            // A leg inserted in the middle cannot be joined at either end, so the whole line is
            // rebuilt from every leg in order.
            setGeometry(mergeGeometry());
        }
    }

    /**
     * Sets the geometry of the Route.  This overwrites any existing geometry.  To adjust, use addGeometry(...).
     * @param geom The new geometry for the Route.
     */
    public void setGeometry(JGeometry geom) {
        this.geometry = geom;
    }
	
    /**
     * Adds a list of edge IDs to the Route.  The edge IDs are added onto the end of the existing edge IDs.
     * @param leg The Leg that contains the list of edge IDs.
     */
    public void addEdgeIds(Leg leg) {
        if (leg.getEdgeIDs() == null) {
            return; // no edge IDs.  This is OK.
        }
        int idx=0;
        int idx1=0;
        int listSize=0;
        // The result is always a newly allocated array, so neither the leg's array nor the
        // previous Route array is written to. Example: {1, 2} followed by {3} gives {1, 2, 3}.
        long[] newEdges = leg.getEdgeIDs();
        listSize = newEdges.length;
        if (this.edgeIDs != null) {
            listSize += edgeIDs.length;
        }
        long[] totalEdges = new long[listSize];
        if (this.edgeIDs != null && this.edgeIDs.length > 0) {
            for (idx=0; idx < this.edgeIDs.length; idx++) {
                totalEdges[idx1++] = this.edgeIDs[idx];
            }
        }
        for (idx=0; idx < newEdges.length; idx++) {
            totalEdges[idx1++] = newEdges[idx];
        }
        this.edgeIDs = totalEdges;
    }
	
    /**
     * Adds a list of edge IDs to the Route.  The edge IDs are added onto the end of the existing edge IDs.
     * @param numIds The number of edge IDs to add.
     */
    public void addEdgeIds(int numIds) {
        if (numIds == 0) {
            return;
        }
        int listSize = 0;
        int listIdx = 0;
        listSize = numIds;
        if (this.edgeIDs != null) {
            listSize += edgeIDs.length;
        }
        if (listSize == 0)
            return;
        this.edgeIDs = new long[listSize];

        // add the edge IDs from each leg
        for (int idx=0; idx < legs.size(); idx++) {
            long[] newEdges = legs.get(idx).getEdgeIDs();
            if (newEdges == null) {
                continue; // leg without edge IDs
            }
            for (int idx1 = 0; idx1 < newEdges.length; idx1++) {
                this.edgeIDs[listIdx++] = newEdges[idx1];
            }
        }
    }

    /**
     * Sets the list of edge IDs for the Route.  This overwrites any existing list.
     * @param ids The new list of edge IDs.
     */
    public void setEdgeIDs(long[] ids) {
        this.edgeIDs = ids;
    }

    /**
     * Returns a printable version of the Route information.
     * @param distanceUnit The unit to use for distance.
     * @param timeUnit The unit to use for time.
     * @param showEdgeIds Set to true to show the edge IDs in the output.
     * @param showGeometry Set to true to show the geometry of the route.
     * @return A String with the Route information.
     */
    public String toString(String distanceUnit, String timeUnit, boolean showEdgeIds, boolean showGeometry) {
        NumberFormat myFormatter = new DecimalFormat("#.#");
        StringBuffer buf = new StringBuffer();
        int idx=0;
        // A single-leg Route prints its leg under "ROUTE"; only multi-leg routes print the route
        // totals and label each part "LEG".
        String legLabel="ROUTE ";

        int numLegs = getNumberOfLegs();
        if (numLegs > 1) { // multi-leg routes
            buf.append('\n').append(" ROUTE:");
            buf.append("  ").append(myFormatter.format(getDistance())).append("  ").append(distanceUnit).append("s");
            buf.append("  (").append(myFormatter.format(getTime())).append("  ").append(timeUnit).append("s").append(')');
            legLabel="LEG ";
            if (showGeometry && geometry != null) {
                buf.append('\n').append("  ROUTE GEOMETRY[").append(geometry.toStringFull()).append(']');
            }	
            if (showEdgeIds && edgeIDs != null && edgeIDs.length > 0) { // print the edge IDs
                buf.append('\n').append("  Edge IDs[").append(edgeIDs[0]);
                for (idx=1; idx < edgeIDs.length; idx++) {
                    // A line break is inserted before every seventh ID, so each output line holds
                    // seven IDs.
                    if (idx % 7 != 0) {
                        buf.append(", ").append(edgeIDs[idx]);
                    } else {
                        buf.append(",").append('\n').append("           ").append(edgeIDs[idx]);
                    }
                }
                buf.append(']');
            }
        }
        buf.append('\n');
        for (int idx0=0; idx0 < numLegs; idx0++) { // for each leg
            buf.append('\n').append(legLabel).append(idx0+1).append(": ");
            buf.append(legs.get(idx0).toString(distanceUnit, timeUnit, showEdgeIds, showGeometry)).append('\n');
        }
        return buf.toString();
    }

    /**
     * Builds the geometry for the Route.  This is only called when the Geometry is changed and does
     * not affect the end of the geometry.
     *
     * @return A JGeometry with the geometry for the Route.
     * @throws RouterUtilException
     */
    private JGeometry mergeGeometry() throws RouterUtilException {
        int offset = 0;
        ArrayList<Double> geomElems = new ArrayList<Double>();
        double[] lastElems = null;
        int lastNumElems   = 0;
        for (int idx=0; idx < this.legs.size(); idx++) {
            // A leg without geometry adds nothing to the line.
            if (legs.get(idx).getGeometry() == null) {
                continue;
            }
            double[] newElems = legs.get(idx).getGeometry().getOrdinatesArray();
            if (lastNumElems >= 2) {  // connect last to new
                // Adjacent legs must share their joint point exactly, or this throws RUE-0202.
                if (lastElems[lastNumElems-2] != newElems[0] || lastElems[lastNumElems-1] != newElems[1]) {
                    throw new RouterUtilException("[RUE-0202: coordinate mismatch while rebuilding Route Geometry]");
                }
                offset = 2;
            }
            for (int idx1=offset; idx1 < newElems.length; idx1++) {
                geomElems.add(Double.valueOf(newElems[idx1]));
            }

            lastElems = newElems;
            lastNumElems = lastElems.length;
        }
        geomElems.trimToSize();

        // convert the geometry elements from ArrayList<Double> to double[]
        double[] newElems = new double[geomElems.size()];
        for (int idx=0; idx < newElems.length; idx++) {
            newElems[idx] = geomElems.get(idx);
        }
        // The dimensions and SRID of the current Route geometry are reused, so this is only
        // reached when the Route already has a geometry.
        return JGeometry.createLinearLineString(newElems, getGeometry().getDimensions(), this.getGeometry().getSRID());
    }

    /**
     * Merges the Leg geometry with the geometry of the Route.  This is used when the new Leg is the
     * last Leg, so the geometry is appended to the existing Route geometry.
     *
     * @param geom The new geometry to be appended.
     * @return A JGeometry that contains the new Route geometry.
     * @throws RouterUtilException
     */
    private JGeometry mergeGeometry(JGeometry geom) throws RouterUtilException {      
        return mergeGeometry(this.getGeometry(), geom);
    }

    /**
     * Merges the two geometries for a Route without the shared point.
     * The geometries should be connected geometries.
     *
     * @param geom1 The first geometry to be merged.
     * @param geom2 The geometry to be added after geom1.
     * @return A JGeometry that contains the merged geometry.
     * @throws RouterUtilException
     */
    private JGeometry mergeGeometry(JGeometry geom1, JGeometry geom2) throws RouterUtilException {
        int idx1=0;
        double[] lastElems = geom1.getOrdinatesArray();
        int lastNumElems   = lastElems.length;
        double[] newElems = geom2.getOrdinatesArray();
        int newNumElems   = newElems.length;
        JGeometry newGeom = null;

        // check that the geometries start and end at the same points
        if (lastElems[lastNumElems-2] != newElems[0] || lastElems[lastNumElems-1] != newElems[1]) {
            throw new RouterUtilException("[RUE-0201: coordinate mismatch while merging Leg Geometry]");
        }

        // merge the two geometries
        double[] combinedElems = new double[lastNumElems + newNumElems-2];
        for (idx1=0; idx1 < lastNumElems; idx1++) { // copy the old legs.
            combinedElems[idx1] = lastElems[idx1];
        }
        for (idx1=2; idx1 < newNumElems; idx1++) { // copy the new leg geometry
            combinedElems[idx1+lastNumElems-2] = newElems[idx1];
        }

        // create the new geometry for the Route
        newGeom = JGeometry.createLinearLineString(combinedElems, geom1.getDimensions(), geom1.getSRID());
        return newGeom;
    }

}
