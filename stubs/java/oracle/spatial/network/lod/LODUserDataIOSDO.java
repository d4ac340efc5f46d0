/*
 * Stand-in for the network analysis library (oracle.spatial.network.lod), which can't be had here:
 * the base of user data readers that read from database tables.
 */
package oracle.spatial.network.lod;

import java.sql.Connection;

public class LODUserDataIOSDO {
    protected Connection conn;
    private int categoryId;

    public void setConnection(Connection conn) {
        this.conn = conn;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getCategoryId() {
        return categoryId;
    }
}
