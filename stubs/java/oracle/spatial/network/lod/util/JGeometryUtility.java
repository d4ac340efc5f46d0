/*
 * Stand-in for the network analysis library's geometry helper (oracle.spatial.network.lod.util),
 * which can't be had here.
 */
package oracle.spatial.network.lod.util;

import java.util.Arrays;

import oracle.spatial.geometry.JGeometry;

public class JGeometryUtility {
    /**
     * Joins a point to a line: before its first point when atStart is set, after its last point
     * otherwise. A line that already starts (or ends) at the point is returned as it is.
     */
    public static JGeometry connectPointLine(JGeometry point, JGeometry line, boolean atStart) {
        double[] p = point.getPoint();
        double[] ords = line.getOrdinatesArray();
        int dim = line.getDimensions();
        int at = atStart ? 0 : ords.length - dim;
        if (Arrays.equals(p, 0, dim, ords, at, at + dim)) {
            return line;
        }
        double[] joined = new double[ords.length + dim];
        System.arraycopy(ords, 0, joined, atStart ? dim : 0, ords.length);
        System.arraycopy(p, 0, joined, atStart ? 0 : ords.length, dim);
        return JGeometry.createLinearLineString(joined, dim, line.getSRID());
    }
}
