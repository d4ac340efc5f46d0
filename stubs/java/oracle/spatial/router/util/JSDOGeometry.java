/*
 * Stand-in for the routing engine's geometry (oracle.spatial.router.util.JSDOGeometry), which
 * can't be had here: a line string's ordinates, dimensions and SRID.
 */
package oracle.spatial.router.util;

public class JSDOGeometry {
    private final double[] ordinates;
    private final int dimensions;
    private final int srid;

    public JSDOGeometry(double[] ordinates, int dimensions, int srid) {
        this.ordinates = ordinates;
        this.dimensions = dimensions;
        this.srid = srid;
    }

    public double[] getOrdinatesArray() {
        return ordinates;
    }

    public int getDimensions() {
        return dimensions;
    }

    public int getSRID() {
        return srid;
    }
}
