-- Database stand-in: the dictionary, spatial types and functions that a new database has before the
-- project's schema and the sample data. The functions are static methods of oracle.jdbc.OracleDriver.

-- The current schema's tables and views.
CREATE VIEW TAB AS SELECT TABLE_NAME TNAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = CURRENT_SCHEMA;

-- The networks: their node, link and partition tables, link cost and geometry columns, partition blob table.
CREATE TABLE user_sdo_network_metadata (
  network VARCHAR2(64), node_table_name VARCHAR2(64), node_geom_column VARCHAR2(64),
  link_table_name VARCHAR2(64), link_geom_column VARCHAR2(64), link_cost_column VARCHAR2(64),
  partition_table_name VARCHAR2(64), partition_blob_table_name VARCHAR2(64));

-- Category 0 user data of each network: the node (table_type NODE) and link (LINK) columns, in listed order.
CREATE TABLE user_sdo_network_user_data (network VARCHAR2(64), table_type VARCHAR2(8), data_name VARCHAR2(64));

-- Geometry columns hold a serialized JGeometry struct.
CREATE SCHEMA MDSYS;
CREATE DOMAIN MDSYS.SDO_GEOMETRY AS VARBINARY;
CREATE DOMAIN SDO_GEOMETRY AS VARBINARY;

CREATE ALIAS EMPTY_BLOB FOR 'oracle.jdbc.OracleDriver.emptyBlob';
CREATE SCHEMA DBMS_ASSERT;
CREATE ALIAS DBMS_ASSERT.QUALIFIED_SQL_NAME FOR 'oracle.jdbc.OracleDriver.qualifiedSqlName';
CREATE SCHEMA SDO_LRS;
CREATE ALIAS SDO_LRS.GEOM_SEGMENT_LENGTH FOR 'oracle.jdbc.OracleDriver.geomSegmentLength';
-- Geometry constructor for scripts: SDO_GEOM(2001 point | 2002 line, srid, 'x1,y1,x2,y2,...').
CREATE ALIAS SDO_GEOM FOR 'oracle.jdbc.OracleDriver.geometry';
