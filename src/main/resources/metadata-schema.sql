-- The metadata tables that the multimodal and traffic applications read.

CREATE TABLE ndm_multimodal_metadata (
  network_name VARCHAR2(64), base_link_table_name VARCHAR2(64), base_node_table_name VARCHAR2(64),
  link_table_name VARCHAR2(64), service_link_table_name VARCHAR2(64), transfer_link_table_name VARCHAR2(64),
  connect_link_table_name VARCHAR2(64), link_type_table_name VARCHAR2(64), service_node_table_name VARCHAR2(64),
  node_schedule_table_name VARCHAR2(64), stop_node_map_table_name VARCHAR2(64), route_table_name VARCHAR2(64));

CREATE TABLE multimodal_subnetwork_metadata (
  network_name VARCHAR2(64), subnetwork_name VARCHAR2(64), shape_table_name VARCHAR2(64), trip_table_name VARCHAR2(64));

CREATE TABLE ndm_traffic_metadata (
  network_name VARCHAR2(64), sampling_id NUMBER, num_time_intervals NUMBER, number_of_patterns NUMBER,
  traf_attr_unit VARCHAR2(8));
