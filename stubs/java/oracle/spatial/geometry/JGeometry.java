/*
 * Stand-in for the spatial library's geometry class (oracle.spatial.geometry.JGeometry), which
 * can't be had here: points and line strings with their dimensions, SRID and ordinates. storeJS
 * turns a geometry into the serializable java.sql.Struct that the database stand-in keeps in
 * geometry columns, and loadJS reads such a Struct back.
 */
package oracle.spatial.geometry;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.Struct;
import java.util.Map;

public class JGeometry {
    public static final int GTYPE_POINT = 1;
    public static final int GTYPE_CURVE = 2;

    private final int gtype;
    private final int dim;
    private final int srid;
    private final double[] ordinates;

    public JGeometry(int gtype, int dim, int srid, double[] ordinates) {
        this.gtype = gtype;
        this.dim = dim;
        this.srid = srid;
        this.ordinates = ordinates;
    }

    public static JGeometry createLinearLineString(double[] ords, int dim, int srid) {
        return new JGeometry(GTYPE_CURVE, dim, srid, ords);
    }

    public static JGeometry loadJS(Struct struct) throws java.sql.SQLException {
        Object[] attrs = struct.getAttributes();
        // Reads only this stub's four attributes. An SDO_GEOMETRY Struct from the database has a
        // different layout.
        return new JGeometry((Integer) attrs[0], (Integer) attrs[1], (Integer) attrs[2], (double[]) attrs[3]);
    }

    public static Struct storeJS(JGeometry geom, Connection conn) {
        // conn is ignored here, where the library builds the Struct through it.
        return new GeometryStruct(new Object[] { geom.gtype, geom.dim, geom.srid, geom.ordinates });
    }

    public int getDimensions() {
        return dim;
    }

    public int getSRID() {
        return srid;
    }

    public double[] getOrdinatesArray() {
        return ordinates;
    }

    /** The point's ordinates, or null for a geometry that is not a point. */
    public double[] getPoint() {
        return gtype == GTYPE_POINT ? ordinates : null;
    }

    public String toStringFull() {
        StringBuilder buf = new StringBuilder("JGeometry (gtype=").append(dim).append("00").append(gtype)
            .append(", srid=").append(srid).append(", ordinates=(");
        for (int i = 0; i < ordinates.length; i++) {
            buf.append(i == 0 ? "" : i % dim == 0 ? "), (" : ", ").append(ordinates[i]);
        }
        return buf.append("))").toString();
    }

    /** The SDO_GEOMETRY object as the database stand-in stores it: gtype, dimensions, SRID, ordinates. */
    private static final class GeometryStruct implements Struct, Serializable {
        private static final long serialVersionUID = 1L;
        private final Object[] attributes;

        GeometryStruct(Object[] attributes) {
            this.attributes = attributes;
        }

        public String getSQLTypeName() {
            return "MDSYS.SDO_GEOMETRY";
        }

        public Object[] getAttributes() {
            return attributes;
        }

        public Object[] getAttributes(Map<String, Class<?>> map) {
            return attributes;
        }
    }
}
