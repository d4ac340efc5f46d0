/*
 * Stand-in for the database driver's array type (oracle.jdbc.OracleArray), which can't be had
 * here: getArray() gives String[] for text arrays and BigDecimal[] for number arrays.
 */
package oracle.jdbc;

import java.sql.Array;

public interface OracleArray extends Array {
}
