package oracle.spatial.network.apps.router;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import oracle.spatial.geometry.JGeometry;

/**
 * A basic step object with instruction, distance, time, etc.
 *
 */
public class Step {

    /**
     * private instruction - the instruction text (description)
     */
    private String instruction = null;

    /**
     * private distance - the distance covered in DistanceUnit
     */
    private double distance;

    /**
     * private time - the time covered in TimeUnit
     */
    private double time;

    /**
     * private geometry - the geometry covered
     */
    private JGeometry geometry = null;

    /**
     * private edgeIDs - encapsulated edgeIDs for Geometry
     */
    private long[] edgeIDs = null;


    /**
     * Constructor - Initializes a generic maneuver object
     *
     * @param instruction the instruction text (description)
     * @param distance    the distance covered in DistanceUnit
     * @param time        the time covered in TimeUnit
     * @param geometry    the geometry covered
     * @param edgeIDs     the edges for Geometry
     */
    public Step(String instruction, double distance, double time, JGeometry geometry, long[] edgeIDs) {
        // The array is kept as passed, not copied, so later changes by the caller show in this
        // step.
        this.instruction = instruction;
        this.distance = distance;
        this.time = time;
        this.geometry = geometry;
        this.edgeIDs = edgeIDs;
    }

    /**
     * Returns the text (description) of the instruction
     *
     * @return String instruction
     */
    public String getInstruction() {
        return instruction;
    }

    /**
     * Returns the distance covered
     *
     * @return double distance
     */
    public double getDistance() {
        return distance;
    }

    /**
     * Returns the time covered
     *
     * @return double time
     */
    public double getTime() {
        return time;
    }

    /**
     * Returns the geometry covered
     *
     * @return JGeometry geometry
     */
    public JGeometry getGeometry() {
        return geometry;
    }

    /**
     * Returns the EdgeIDs for one step
     *
     * @return long[] edgeIDs
     */
    public long[] getEdgeIDs() {
        // Returns the stored array itself, which may be null; changes to it change this step.
        return edgeIDs;
    }

    /**
     * Returns the count of EdgeIDs for one step
     *
     * @return int count
     */
    public int getEdgeIDCount() {
        // A step with no edge array counts as having zero edges.
        int count = 0;
        if (edgeIDs != null) {
            count = edgeIDs.length;
        }
        return count;
    }

    /**
     * Replaces the instruction text.
     *
     * @param instruction the new instruction text
     */
    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    /**
     * Adds distance to the current value
     *
     * @param distance the distance to add
     */
    public void addDistance(double distance) {
        // Adds to the running total, while setDistance replaces it.
        this.distance += distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    /**
     * Adds time to the current value
     *
     * @param time the time to add
     */
    public void addTime(double time) {
        this.time += time;
    }

    public void setTime(double time) {
        this.time = time;
    }

    /**
     * Sets the geometry for this object
     *
     * @param geometry the geometry
     */
    public void setGeometry(JGeometry geometry) {
        this.geometry = geometry;
    }

    /**
     * Sets the EdgeIDs for this object
     *
     * @param edgeIDs the edgeIDs
     */
    public void setEdgeIDs(long[] edgeIDs) {
        this.edgeIDs = edgeIDs;
    }

    /**
     * toString method of the step object. Returns a string representation of the step
     * using this particular text sequence: <br>
     * [instruction]  [distance]  [distanceUnit]s  ([time]  [timeUnit]s) <br>
     * <p/>
     * For example: "Take exit 85 from Richardson on US-75S  0.0  miles  (0.0  minutes)"
     *
     * @param distanceUnit  the unit to display along with the distance
     * @param timeUnit      the unit to display along with the time
     * @param includeEdgeIDs whether the edge ids should be appended
     * @param includeGeometry whether the step geometry should be appended
     * @return a string representation of this step
     */
    public String toString(String distanceUnit, String timeUnit, boolean includeEdgeIDs, boolean includeGeometry) {

        // "#.#" prints at most one decimal, rounding half-even. For example, 2.25 prints "2.2" and
        // 3.0 prints "3".
        NumberFormat df = new DecimalFormat("#.#");
        StringBuffer str = new StringBuffer();
        // A null instruction is printed as "null".
        str.append(this.instruction);
        // The "s" is always appended, so a distance of 1 still reads as plural.
        str.append("  ").append(df.format(this.distance)).append("  ").append(distanceUnit).append("s");
        str.append("  (").append(df.format(this.time)).append("  ").append(timeUnit).append("s");
        str.append(')');

        // append step geometry, if requested
        if (includeGeometry && this.geometry != null) {
            str.append('\n').append("  STEP GEOMETRY[").append(this.geometry.toStringFull()).append(']');
        }

        // append edge ids, if requested
        if (includeEdgeIDs && this.edgeIDs != null && this.edgeIDs.length > 0) {
            // The first id is written without a separator so that every later id can start with
            // one.
            str.append('\n').append("  Edge IDs[").append(this.edgeIDs[0]);
            for(int i=1; i<this.edgeIDs.length; i++) {
                // Every seventh index starts a new indented line. With 10 ids, ids 0 to 6 share
                // the first line and ids 7 to 9 go on the next.
                if(i%7 != 0) {
                    str.append(", ").append(this.edgeIDs[i]);
                } else {
                    // The comma ends the previous line, and the id starts the new line after the
                    // indent.
                    str.append(",").append('\n').append("           ").append(this.edgeIDs[i]);
                }
            }
            str.append(']');
        }

        return(str.toString());
    }

}
