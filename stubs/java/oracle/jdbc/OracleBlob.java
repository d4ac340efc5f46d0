/*
 * Stand-in for the database driver's blob type (oracle.jdbc.OracleBlob), which can't be had here:
 * a blob selected FOR UPDATE is written back to its row when the stream from setBinaryStream closes.
 */
package oracle.jdbc;

import java.sql.Blob;

public interface OracleBlob extends Blob {
}
