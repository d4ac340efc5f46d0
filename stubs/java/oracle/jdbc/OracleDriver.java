/*
 * Stand-in for the database server that the code's JDBC URLs name (with its spatial types and
 * dictionary) and for its driver, neither of which can be had here. It takes
 * jdbc:oracle:thin:@host:port:SID and the in-database jdbc:oracle:kprb: (the default database, SID
 * orcl). Every URL lands on this machine: each SID is an H2 file database in Oracle mode in the
 * folder set by the system property stubs.db.dir (default target/stubs-db); host, port, user and
 * password are not checked. A new database gets, in order, the dictionary
 * (stubs-db/dictionary.sql), the project's metadata schema (metadata-schema.sql) and the sample data
 * (stubs-db/sample-data.sql).
 *
 * What the driver does that H2 does not: executeQuery runs DDL and DML and returns an empty result;
 * NOLOGGING and DROP TABLE ... PURGE are dropped; a blob selected FOR UPDATE is written back to its
 * row, found again by the same WHERE and values, when the stream from setBinaryStream closes; arrays
 * come back as OracleArray (String[] for text, BigDecimal[] for numbers); a geometry column holds the
 * serialized java.sql.Struct of JGeometry.storeJS and gives it back. The in-database connection is
 * never closed, as inside the server. The public static methods are the SQL functions that the
 * dictionary declares.
 */
package oracle.jdbc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.sql.Struct;
import java.sql.Types;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.spatial.geometry.JGeometry;

import org.h2.tools.SimpleResultSet;

public class OracleDriver implements Driver {
    private static final String[] NEW_DATABASE_SCRIPTS =
        { "stubs-db/dictionary.sql", "metadata-schema.sql", "stubs-db/sample-data.sql" };
    private static final Pattern FOR_UPDATE =
        Pattern.compile("(?is)\\s*SELECT\\s+(\\w+)\\s+FROM\\s+(\\S+)\\s+WHERE\\s+(.+?)\\s+FOR\\s+UPDATE\\s*");
    private static final List<Integer> NUMBER_TYPES =
        List.of(Types.NUMERIC, Types.DECIMAL, Types.INTEGER, Types.BIGINT, Types.DOUBLE);
    private static final double EARTH_RADIUS = 6371000.0;

    static {
        try {
            DriverManager.registerDriver(new OracleDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith("jdbc:oracle:");
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        boolean inDatabase = url.startsWith("jdbc:oracle:kprb:");
        // Only the SID form of a thin URL is read. In a URL written @//host:port/service, the text
        // after the last colon becomes the database file name.
        String sid = inDatabase ? "orcl" : url.substring(url.lastIndexOf(':') + 1);
        File db = new File(System.getProperty("stubs.db.dir", "target/stubs-db"), sid).getAbsoluteFile();
        boolean isNew = !new File(db.getPath() + ".mv.db").exists();
        Properties h2Info = new Properties();
        h2Info.setProperty("user", "sa");
        Connection h2 = new org.h2.Driver().connect("jdbc:h2:file:" + db + ";MODE=Oracle", h2Info);
        if (isNew) {
            try (Statement st = h2.createStatement()) {
                for (String script : NEW_DATABASE_SCRIPTS) {
                    st.execute("RUNSCRIPT FROM 'classpath:/" + script + "'");
                }
            }
        }
        return proxy(OracleConnection.class, (p, m, a) -> {
            switch (m.getName()) {
                case "prepareStatement":
                    return statement(h2, (String) a[0]);
                case "close":
                    return inDatabase ? null : call(h2, m, a);
                default:
                    return call(h2, m, a);
            }
        });
    }

    private static PreparedStatement statement(Connection h2, String sql) throws SQLException {
        String h2Sql = sql.replaceAll("(?i)\\bNOLOGGING\\b", "")
            .replaceAll("(?is)^(\\s*DROP\\s+TABLE\\s+\\S+)\\s+PURGE\\s*$", "$1");
        PreparedStatement ps = h2.prepareStatement(h2Sql);
        Map<Integer, Object> params = new TreeMap<>();
        return proxy(PreparedStatement.class, (p, m, a) -> {
            if (a != null && a.length == 2 && a[0] instanceof Integer && m.getName().startsWith("set")) {
                if (a[1] instanceof Struct) {
                    a[1] = serialize(a[1]);
                }
                params.put((Integer) a[0], a[1]);
            }
            if (!m.getName().equals("executeQuery") || a != null) {
                return call(ps, m, a);
            }
            if (!h2Sql.trim().toUpperCase().startsWith("SELECT")) {
                ps.execute();
                return new SimpleResultSet();
            }
            ResultSet rs = ps.executeQuery();
            return proxy(ResultSet.class, (p2, m2, a2) -> {
                switch (m2.getName()) {
                    case "getObject":
                    case "getArray":
                        return fromDatabase(call(rs, m2, a2));
                    case "getBlob":
                        Blob blob = rs.getBlob((Integer) a2[0]);
                        // Only a column index works here. getBlob by column label fails with a
                        // ClassCastException, unlike the driver.
                        return blob == null ? null : blob(h2, sql, new TreeMap<>(params), blob.getBytes(1, (int) blob.length()));
                    default:
                        return call(rs, m2, a2);
                }
            });
        });
    }

    /** A value as the driver gives it: arrays typed, geometries as their Struct. */
    private static Object fromDatabase(Object value) throws Exception {
        if (value instanceof Array) {
            Array array = (Array) value;
            Object[] values = (Object[]) array.getArray();
            boolean numbers = NUMBER_TYPES.contains(array.getBaseType());
            Object[] typed = numbers ? new BigDecimal[values.length] : new String[values.length];
            for (int i = 0; i < values.length; i++) {
                typed[i] = values[i] == null ? null : numbers ? new BigDecimal(values[i].toString()) : values[i].toString();
            }
            return proxy(OracleArray.class, (p, m, a) -> m.getName().equals("getArray") && a == null ? typed : call(array, m, a));
        }
        if (value instanceof byte[] && ((byte[]) value).length > 1 && ((byte[]) value)[0] == (byte) 0xAC) {
            return new ObjectInputStream(new ByteArrayInputStream((byte[]) value)).readObject();
        }
        return value;
    }

    private static OracleBlob blob(Connection h2, String selectSql, Map<Integer, Object> params, byte[] bytes) {
        return proxy(OracleBlob.class, (p, m, a) -> {
            switch (m.getName()) {
                case "getBinaryStream":
                    return new ByteArrayInputStream(bytes);
                case "length":
                    return (long) bytes.length;
                // The position argument is ignored: the closed stream replaces the whole blob,
                // where the driver writes from that position.
                case "setBinaryStream":
                    return writeBack(h2, selectSql, params);
                // Other Blob methods, such as getBytes, throw here; the driver's blob supports
                // them.
                default:
                    throw new SQLFeatureNotSupportedException("Blob." + m.getName());
            }
        });
    }

    /** A stream whose bytes replace the blob of the row selected FOR UPDATE when it is closed. */
    private static OutputStream writeBack(Connection h2, String selectSql, Map<Integer, Object> params)
        throws SQLException {
        Matcher select = FOR_UPDATE.matcher(selectSql);
        if (!select.matches()) {
            throw new SQLException("a blob can be written only from a row selected FOR UPDATE");
        }
        String update = "UPDATE " + select.group(2) + " SET " + select.group(1) + " = ? WHERE " + select.group(3);
        return new ByteArrayOutputStream() {
            public void close() throws IOException {
                try (PreparedStatement ps = h2.prepareStatement(update)) {
                    ps.setBytes(1, toByteArray());
                    for (Map.Entry<Integer, Object> param : params.entrySet()) {
                        ps.setObject(param.getKey() + 1, param.getValue());
                    }
                    ps.executeUpdate();
                } catch (SQLException e) {
                    throw new IOException(e);
                }
            }
        };
    }

    private static byte[] serialize(Object value) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        }
        return bytes.toByteArray();
    }

    private static <T> T proxy(Class<T> type, InvocationHandler handler) {
        return type.cast(Proxy.newProxyInstance(OracleDriver.class.getClassLoader(), new Class<?>[] { type }, handler));
    }

    private static Object call(Object target, Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    /** SQL function EMPTY_BLOB(). */
    public static byte[] emptyBlob() {
        return new byte[0];
    }

    /** SQL function DBMS_ASSERT.QUALIFIED_SQL_NAME: a valid, possibly dotted, SQL name unchanged. */
    public static String qualifiedSqlName(String name) throws SQLException {
        // Quoted names are rejected here, though the database function accepts them.
        if (name == null || !name.matches("[A-Za-z][\\w$#]*(\\.[A-Za-z][\\w$#]*)*")) {
            throw new SQLException("not a valid, possibly dotted, SQL name");
        }
        return name;
    }

    /** SQL function SDO_LRS.GEOM_SEGMENT_LENGTH. */
    public static Double geomSegmentLength(byte[] geometry) throws Exception {
        return geometry == null ? null : length(JGeometry.loadJS((Struct) fromDatabase(geometry)));
    }

    /** A line's length: metres along the earth for the lon/lat SRIDs 8307 and 4326, plane length otherwise. */
    public static double length(JGeometry line) {
        double[] ords = line.getOrdinatesArray();
        int dim = line.getDimensions();
        // Only these two SRIDs are measured as lon/lat, and on a sphere of radius 6371 km, where
        // the database measures on the SRID's ellipsoid.
        boolean lonLat = line.getSRID() == 8307 || line.getSRID() == 4326;
        double length = 0;
        for (int i = dim; i + 1 < ords.length; i += dim) {
            double x1 = ords[i - dim], y1 = ords[i - dim + 1], x2 = ords[i], y2 = ords[i + 1];
            if (lonLat) {
                double h = Math.pow(Math.sin(Math.toRadians(y2 - y1) / 2), 2) + Math.cos(Math.toRadians(y1))
                    * Math.cos(Math.toRadians(y2)) * Math.pow(Math.sin(Math.toRadians(x2 - x1) / 2), 2);
                length += 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
            } else {
                length += Math.hypot(x2 - x1, y2 - y1);
            }
        }
        return length;
    }

    /** SQL function SDO_GEOM(gtype, srid, 'x1,y1,x2,y2,...') for scripts: 2001 a point, 2002 a line. */
    public static byte[] geometry(int gtype, int srid, String ordinates) throws IOException {
        String[] parts = ordinates.split(",");
        double[] ords = new double[parts.length];
        for (int i = 0; i < ords.length; i++) {
            ords[i] = Double.parseDouble(parts[i].trim());
        }
        return serialize(JGeometry.storeJS(new JGeometry(gtype % 10, gtype / 1000, srid, ords), null));
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public java.util.logging.Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("getParentLogger");
    }
}
