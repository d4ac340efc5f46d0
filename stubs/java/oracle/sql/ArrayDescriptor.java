/*
 * Stand-in for the database driver's SQL array type descriptor (oracle.sql.ArrayDescriptor), which
 * can't be had here; the routing engine stand-in does not need what it describes.
 */
package oracle.sql;

import java.sql.Connection;

public class ArrayDescriptor {
    /**
     * Unlike the driver, never looks up typeName or throws SQLException.
     */
    public static ArrayDescriptor createDescriptor(String typeName, Connection conn) {
        return new ArrayDescriptor();
    }
}
