package oracle.spatial.network.apps;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Struct;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;

import oracle.spatial.geometry.JGeometry;
import oracle.spatial.network.lod.CategorizedUserDataImpl;
import oracle.spatial.network.lod.LODNetworkManager;
import oracle.spatial.network.lod.LODUserDataIO;
import oracle.spatial.network.lod.LogicalNetLinkImpl;
import oracle.spatial.network.lod.LogicalNetNode;
import oracle.spatial.network.lod.LogicalNetNodeImpl;
import oracle.spatial.network.lod.LogicalPartition;
import oracle.spatial.network.lod.LogicalPartitionImpl;
import oracle.spatial.network.lod.UserData;

/** Base of the test classes that run on a fresh sample database of the database stand-in, with their helpers. */
public abstract class SampleDatabase {
    /**
     * This is the URL the example programs connect to, so they reach the same database as the
     * tests.
     */
    public static final String URL = "jdbc:oracle:thin:@localhost:1521:orcl";

    /**
     * The field is static, so JUnit makes one folder per test class. The tests of a class
     * therefore share one database and see each other's changes.
     */
    @TempDir
    static Path folder;
    protected static Connection conn;

    public interface Action {
        void run() throws Exception;
    }

    /** Points the stand-in at an empty folder, so that the programs' connections create and share a new database. */
    @BeforeAll
    static void openSampleDatabase() throws SQLException {
        // This must be set before the first connection, which creates the database in the folder.
        System.setProperty("stubs.db.dir", folder.toString());
        // The connection is shared by all tests of the class. A test that changes its auto-commit
        // mode changes it for every test that runs after it.
        conn = LODNetworkManager.getConnection(URL, "navteq_dc", "navteq_dc");
    }

    /** What the action prints to standard output and standard error. */
    public static String printed(Action action) throws Exception {
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Both streams go to one buffer, in the order printed. Auto-flush ensures nothing is left
        // in the stream when the buffer is read.
        PrintStream capture = new PrintStream(printed, true);
        System.setOut(capture);
        System.setErr(capture);
        try {
            action.run();
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        // The bytes are decoded with the platform's default charset.
        return printed.toString();
    }

    /** Runs the action with the JVM's default time zone set to the zone. */
    public static void inZone(String zone, Action action) throws Exception {
        TimeZone defaultZone = TimeZone.getDefault();
        // The default zone is JVM-wide, so anything running alongside the action sees this zone
        // too.
        TimeZone.setDefault(TimeZone.getTimeZone(zone));
        try {
            action.run();
        } finally {
            TimeZone.setDefault(defaultZone);
        }
    }

    /** The ordinates of a geometry column's value. */
    public static double[] ordinates(Object geometry) throws Exception {
        // The value must be a Struct, as a geometry column yields through JDBC.
        return JGeometry.loadJS((Struct) geometry).getOrdinatesArray();
    }

    /** Partition 1 of NAVTEQ_DC_MM with stop 101, road node 1, road link 1, service link 1001 and connect link 3001, read by the reader. */
    public static LogicalPartition multimodalPartition(LODUserDataIO reader) {
        LogicalPartition p = new LogicalPartitionImpl("NAVTEQ_DC_MM", 1, 1);
        LogicalNetNode stop = new LogicalNetNodeImpl(101, 1, 1, 0, true, 1, 1, 1, null);
        LogicalNetNode road = new LogicalNetNodeImpl(1, 1, 1, 0, true, 1, 1, 1, null);
        p.addNode(stop, 1);
        p.addNode(road, 1);
        // All three links run from road node 1 to stop 101.
        for (long link : new long[] { 1, 1001, 3001 })
            p.addLink(new LogicalNetLinkImpl(link, 1, road, stop, 0, true, false, null));
        // The partition is returned whether or not the reader could load its data, so callers
        // check isUserDataCategoryLoaded.
        reader.readUserData(p);
        return p;
    }

    public static UserData userData(LogicalPartition p, long link) {
        // This is category 1, the one the multimodal readers fill.
        return p.getLink(link).getCategorizedUserData().getUserData(1);
    }

    /** Partition p of NAVTEQ_SF with its links 100p+1..100p+4, as the partition blob translator leaves them, read by the reader. */
    public static LogicalPartition trafficPartition(int p, LODUserDataIO reader) {
        LogicalPartition partition = new LogicalPartitionImpl("NAVTEQ_SF", p, 1);
        // For p = 1, this gives node 11 and links 101 to 104.
        LogicalNetNode node = new LogicalNetNodeImpl(10 * p + 1, p, 1, 0, true, 1, 1, 1, null);
        partition.addNode(node, p);
        for (int l = 1; l <= 4; l++)
            partition.addLink(new LogicalNetLinkImpl(100 * p + l, 1, node, node, 0, false, true, new CategorizedUserDataImpl(2)));
        reader.readUserData(partition);
        return partition;
    }

    /** Runs each statement on the test's connection. */
    public static void update(String... sql) throws SQLException {
        for (String statement : sql)
            conn.createStatement().executeUpdate(statement);
    }

    /** Each row of the query as its column values. */
    public static List<List<Object>> rows(Connection conn, String sql) throws SQLException {
        List<List<Object>> rows = new ArrayList<>();
        try (PreparedStatement st = conn.prepareStatement(sql); ResultSet rs = st.executeQuery()) {
            while (rs.next()) {
                List<Object> row = new ArrayList<>();
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
                    row.add(rs.getObject(i));
                rows.add(row);
            }
        }
        return rows;
    }
}
