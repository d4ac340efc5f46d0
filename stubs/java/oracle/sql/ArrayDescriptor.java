/*
 * Stand-in for the database driver's SQL array type descriptor (oracle.sql.ArrayDescriptor), which
 * can't be had here.
 */
package oracle.sql;

import java.sql.Connection;
import java.sql.SQLException;

public class ArrayDescriptor {
    public static ArrayDescriptor createDescriptor(String typeName, Connection conn) throws SQLException {
        throw new UnsupportedOperationException("filled by issue 9 (directions)");
    }
}
