/*
 * Stand-in for the database driver's connection type (oracle.jdbc.OracleConnection), which can't
 * be had here; the driver stand-in's connections implement it.
 */
package oracle.jdbc;

import java.sql.Connection;

public interface OracleConnection extends Connection {
}
