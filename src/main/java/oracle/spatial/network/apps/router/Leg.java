package oracle.spatial.network.apps.router;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import oracle.spatial.geometry.JGeometry;

/**
 *	This class contains the details and directions for a single Leg of a Route.
 * A leg is a sequence of steps traveling a single mode of transport.  A route
 * can contain one or more legs.
 *
 */
public class Leg {
    /**
     * This enum represents the modes of transport.
     */
    public enum Mode { AIR, BIKE, BUS, CABLE, CAR, FOOT, SHIP, TRAIN, TRUCK };

    /**
     * Running totals and merged data for the Leg, kept in step with the steps list by the addStep
     * methods and adjustable directly through the set and add methods.
     */
    private Mode mode;
    private ArrayList<Step> steps;
    private double distance = 0;
    private double time     = 0;
    private JGeometry geometry = null;
    private long[]    edgeIDs  = null;

    public Leg(Mode mode) {
        this.mode = mode;
        this.steps  = new ArrayList<Step>();
    }

    /**
     * Gets a specific step.
     * @param index A zero-based value that indicates the Step to retrieve.
     * @return An RoutUtil Step Object with the step information.
     */
    public Step getStep(int index) {
        // Zero-based, unlike the one-based index taken by addStep(int, Step); an out-of-range
        // index throws IndexOutOfBoundsException from the list.
        return this.steps.get(index);
    }

    /**
     * The number of steps for the Leg.
     * @return The number of steps for the Leg as an int.
     */
    public int getNumberOfSteps() {
        // Reports 0 when steps is null, so callers get a count even if the list was never set.
        int legSteps = 0;
        if (this.steps != null) {
            legSteps = this.steps.size();
        }
        return legSteps;
    }

    /**
     * Gets the total distance of all the Steps for the Leg.
     * @return The total distance of all the Steps for the Leg as a double.
     */
    public double getDistance() {
        return this.distance;
    }

    /**
     * Gets the total time for all the Steps in this Leg.
     * @return The total time for all the Steps in this Leg as a double.
     */
    public double getTime() {
        return this.time;
    }

    /**
     * Get all the geometry for the Leg as a single LineString.  Does not include the geometry
     * of the Steps that make up this Leg.
     * @return The JGeometry for the Leg.
     */
    public JGeometry getGeometry() {
        return this.geometry;
    }

    /**
     * Get all the edge IDs for the Leg.
     * @return The array of edge IDs for the Leg.
     */
    public long[] getEdgeIDs() {
        // Returns the stored array itself, so changes to it by the caller change the Leg's edge
        // IDs.
        return this.edgeIDs;
    }

    /**
     * Get the number of edge IDs in the list.
     * @return The number of edge IDs in the list.
     */
    public int getEdgeIDCount() {
        // A Leg with no edge IDs holds null rather than an empty array, so this reports 0 for that
        // case.
        int idNum = 0;
        if (this.edgeIDs != null) {
            idNum = edgeIDs.length;
        }
        return idNum;
    }

    /**
     * Add a new Step to the end of the list for the Leg.
     * @param step The Step to add.
     */
    public void addStep(Step step) throws RouterUtilException {
        // The geometry is added first, so if addGeometry throws on a coordinate mismatch, neither
        // the step nor its distance, time and edge IDs are recorded.
        addGeometry(step.getGeometry());
        this.steps.add(step);
        addDistance(step.getDistance());
        addTime(step.getTime());
        addEdgeIds(step);
    }

    /**
     * Add a new Step to the Leg at a given location.
     * @param index A one-based value of where to place the Step.
     * @param step The Step to add.
     */
    public void addStep(int index, Step step) throws RouterUtilException {
        // The index is one-based, so index 1 inserts at the front and index size()+1 appends;
        // anything outside that range throws from the list before any total is changed.
        this.steps.add(index-1, step);
        addDistance(step.getDistance());
        addTime(step.getTime());
        addEdgeIds(step.getEdgeIDCount());
        addGeometry(index, step.getGeometry());
    }

    /**
     * Add distance to the distance information for the Leg.  The
     * added distance could represent the distance of a new Step or a correction to an existing Step.
     * @param dist The distance to add.
     */
    public void addDistance(double dist) {
        this.distance += dist;
    }

    /**
     * Sets the distance information for the Leg.  This overwrites any existing value. Use addDistance
     * to adjust the distance without overwriting.
     * @param dist The distance for the Leg.
     */
    public void setDistance(double dist) {
        this.distance = dist;
    }

    /**
     * Adds Time information for the Leg.  The added time could represent the time of a new Step or a
     * correction to an existing Step.
     * @param time The time to add.
     */
    public void addTime(double time) {
        this.time += time;
    }

    /**
     * Sets the total time information for the Leg.  This overwrites any existing value
     * for the total time.  Use addTime to adjust the time without overwriting.
     * @param time The time for the Leg.
     */
    public void setTime(double time) {
        this.time = time;
    }

    /**
     * Updates the geometry information for the Leg.  This connects the geometry to the existing geometry.
     *  The 'from' point of the new geometry must match the existing geometry's 'to' point.
     * If there are no points for the existing geometry, the new geometry becomes the geometry for the Leg.
     *
     * @param geom - The Geometry to add to the Leg.
     * @throws RouterUtilException
     */
    public void addGeometry(JGeometry geom) throws RouterUtilException {
        // A step without geometry leaves the Leg geometry unchanged, so a Leg can hold steps whose
        // geometry is absent.
        if (geom == null) {
            return; // no geometry to add 
        }
        // Appending requires the new geometry to start where the current one ends, or
        // mergeGeometry throws RUE-0101.
        if (getGeometry() != null) { // merge the new geometry with the existing
            setGeometry(mergeGeometry(geom));
        } else {
            setGeometry(geom);
        }
    }

    /**
     * Updates the geometry for the Leg.
     * If the new geometry is the first step, it is merged with the existing geometry to form a connected geometry.
     * Otherwise the complete geometry is recomputed from the steps.
     *
     * @param index A one-based value indicating the location of the Step.
     * @param geom The Geometry to add.
     * @throws RouterUtilException
     */
    public void addGeometry(int index, JGeometry geom) throws RouterUtilException {
        if (geom == null) {
            return; // no geometry to add
        }
        if (getGeometry() == null) { // no existing geometry
            setGeometry(geom);
        } else if (index == 1) { // new step is first step
            setGeometry(mergeGeometry(geom, getGeometry()));
        } else {  // have to rebuild the entire leg geometry
            // A step inserted in the middle cannot be joined at either end, so the whole line is
            // rebuilt from every step in order.
            setGeometry(mergeGeometry());
        }
    }

    /**
     * Sets the geometry of the Leg.  This overwrites any existing geometry.  To adjust, use addGeometry(...).
     * @param geom
     */
    public void setGeometry(JGeometry geom) {
        this.geometry = geom;
    }

    /**
     * Adds a list of edge IDs to the Leg.  The edge IDs are added onto the end of the existing edge IDs.
     * @param step The Step that contains the list of edge IDs.
     */
    public void addEdgeIds(Step step) {
        // The step's array is taken by reference when it is the first set; later additions copy
        // both arrays into a new one, so the step's own array is never written to.
        int idx=0;
        int idx1=0;
        long[] existingIds = getEdgeIDs();
        if (step.getEdgeIDs() == null) {
            return; // no edge IDs.  This is OK.
        }
        if (existingIds == null || existingIds.length <= 0) {
            setEdgeIDs(step.getEdgeIDs()); // first set of IDs
            return;
        }
        long[] newIds = step.getEdgeIDs();
        // Example: existing {5, 6} and new {9} give {5, 6, 9}.
        this.edgeIDs = new long[ existingIds.length + newIds.length];
        for (idx=0; idx < existingIds.length; idx++) {
            this.edgeIDs[idx1++] = existingIds[idx];
        }
        for (idx=0; idx < newIds.length; idx++) {
            this.edgeIDs[idx1++] = newIds[idx];
        }
        return;
    }
	
    /**
     * Adds a list of edge IDs to the leg.  The edge IDs are added onto the end of the existing edge IDs.
     * @param numIds The number of edge IDs to add.
     */
    public void addEdgeIds(int numIds) {
        if (numIds == 0) {
            return;
        }
        int count = 0;
        int listSize = numIds;
        if (this.edgeIDs != null) {
            listSize += edgeIDs.length;
        }     
        edgeIDs = new long[listSize];
        for (int idx=0; idx < steps.size(); idx++) {
            long[] newEdges = steps.get(idx).getEdgeIDs();
            if (newEdges == null) {
                continue; // step without edge IDs
            }
            for (int idx1 = 0; idx1 < newEdges.length; idx1++) {
                edgeIDs[count++] = newEdges[idx1];
            }
        }
    }

    /**
     * Sets the list of edge IDs for the Leg.  This overwrites any exiting list.
     * @param ids The new list of edge IDs. 
     */
    public void setEdgeIDs(long[] ids) {
        this.edgeIDs = ids;
    }

    /**
     * Returns a printable version of the Leg information.
     * @param distanceUnit The unit to use for distance.
     * @param timeUnit The unit to use for time.
     * @param showEdgeIds Set to true to show the edge IDs in the output.
     * @param showGeometry Set to true to show the geometry of the route.
     * @return A String with the Leg information.
     */
    public String toString(String distanceUnit, String timeUnit, boolean showEdgeIds, boolean showGeometry) {
        // The "#.#" pattern keeps at most one decimal, so 12.34 prints as "12.3" and 4.0 as "4".
        NumberFormat myFormatter = new DecimalFormat("#.#");
        StringBuffer buf = new StringBuffer();

        buf.append("By ").append(mode);
        // The unit name is pluralised by appending "s", so "mile" prints as "miles".
        buf.append("  ").append(myFormatter.format(getDistance())).append("  ").append(distanceUnit).append("s");
        buf.append("  (").append(myFormatter.format(getTime())).append("  ").append(timeUnit).append("s").append(')');
        if (showGeometry && geometry != null) {
            buf.append('\n').append("  LEG GEOMETRY[").append(this.getGeometry().toStringFull()).append(']');
        }	        
        if (showEdgeIds && edgeIDs != null && edgeIDs.length > 0) {
            buf.append('\n').append("  Edge IDs[").append(edgeIDs[0]);
            for (int idx=1; idx < edgeIDs.length; idx++) {
                // A line break is inserted before every seventh ID, so each output line holds
                // seven IDs: indexes 0 to 6 on the first line, then 7 to 13 on the next.
                if (idx % 7 != 0) {
                    buf.append(", ").append(edgeIDs[idx]);
                } else {
                    buf.append(",").append('\n').append("           ").append(edgeIDs[idx]);
                }
            }
            buf.append(']');
        }
        buf.append('\n');
        for (int idx=0; idx < steps.size(); idx++) {
            // Steps are numbered from 1 in the output, although getStep is zero-based.
            buf.append('\n').append("Step ").append(idx+1).append(". ");
            buf.append(steps.get(idx).toString(distanceUnit, timeUnit, showEdgeIds, showGeometry));
        }
        return buf.toString();
    }

    /**
     * Builds the geometry for the Leg using the steps.  Only called when the addGeometry function
     * does not catch the changed Step.
     *
     * @return A JGeometry with the geometry for the Leg.
     * @throws RouterUtilException
     */
    private JGeometry mergeGeometry() throws RouterUtilException {
        int offset = 0;
        ArrayList<Double> geomElems = new ArrayList<Double>();
        double[] lastElems = null;
        int lastNumElems   = 0;
        for (int idx=0; idx < this.steps.size(); idx++) {
            // A step without geometry adds nothing to the line.
            if (steps.get(idx).getGeometry() == null) {
                continue;
            }
            double[] newElems = steps.get(idx).getGeometry().getOrdinatesArray();
            if (lastNumElems >= 2) {  // connect last to new
                // Adjacent steps must share their joint point exactly; double values are compared
                // with !=, so any rounding difference throws RUE-0102.
                if (lastElems[lastNumElems-2] != newElems[0] || lastElems[lastNumElems-1] != newElems[1]) {
                    throw new RouterUtilException("[RUE-0102: coordinate mismatch while rebuilding Leg Geometry]");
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
        // The dimensions and SRID of the current Leg geometry are reused, so this is only reached
        // when the Leg already has a geometry.
        return JGeometry.createLinearLineString(newElems, getGeometry().getDimensions(), this.getGeometry().getSRID());
    }

    /**
     * Merges the Step geometry with the geometry of the Leg.
     * This method is used to add the geometry to the Leg as an appended Step.
     *
     * @param geom The new geometry to be appended.
     * @return A JGeometry that contains the new Leg geometry.
     * @throws RouterUtilException
     */
    private JGeometry mergeGeometry(JGeometry geom) throws RouterUtilException {
        return mergeGeometry(this.getGeometry(), geom);
    }

    /**
     * Merges the two geometries for a Leg without the shared point.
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
            throw new RouterUtilException("[RUE-0101: coordinate mismatch while merging Step Geometry]");
        }

        // merge the two geometries
        double[] combinedElems = new double[lastNumElems + newNumElems-2];
        for (idx1=0; idx1 < lastNumElems; idx1++) { // copy the old steps.
            combinedElems[idx1] = lastElems[idx1];
        }
        for (idx1=2; idx1 < newNumElems; idx1++) { // copy the new step geometry
            combinedElems[idx1+lastNumElems-2] = newElems[idx1];
        }

        // create the new geometry for the Leg
        newGeom = JGeometry.createLinearLineString(combinedElems, geom1.getDimensions(), geom1.getSRID());
        return newGeom;
    }

}
