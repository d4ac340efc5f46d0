/*
 * Builds a line geometry for each trip of a transit subnetwork and a table holding one geometry
 * per shape. computeGeometryForTrips takes the shape and trip table names from
 * multimodal_subnetwork_metadata, drops and recreates the two output tables, and maps each trip to
 * its shape. For each trip it orders that shape's points by sequence into a longitude/latitude
 * line string, stores it and commits. A final INSERT ... SELECT copies, for each shape, the row of
 * its lowest trip id into the shape geometry table. main reads the options and opens the
 * connection, and errors reach it wrapped in LODNetworkException.
 */
package oracle.spatial.network.apps.multimodal;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Struct;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import oracle.jdbc.OracleConnection;
import oracle.spatial.geometry.JGeometry;
import oracle.spatial.network.lod.LODNetworkException;
import oracle.spatial.network.lod.LODNetworkManager;

public class TripGeometryCalculator {
    
    /**
     * Counts rows in the TAB catalog view whose TNAME equals the upper-cased name. Any exception
     * is printed and reported as the table being absent.
     */
    private static boolean tableExists(Connection concheck, String tableName)
    {
        boolean exists = false;
        try {
            PreparedStatement st;

            st = concheck.prepareStatement("SELECT COUNT(*) FROM TAB WHERE TNAME = ?");
            st.setString(1, tableName.toUpperCase());
            ResultSet rset = null;
            rset = st.executeQuery();
            if (rset.next()) {
                if (rset.getInt(1) != 0)
                    exists = true;
            }
            rset.close();
            st.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return exists;
    }
    

    public void computeGeometryForTrips(Connection conn, String networkName, String subNetworkName, 
                                        String tripGeometryTable) throws LODNetworkException {
        

        int shape_id = 0, start_loc_id = 0;
        Object geometry1, geometry2;
        
        try {
            System.out.println("*****BEGIN: Trip Geometry Computation *****");
            // With auto-commit off, each trip row is committed on its own after its insert.
            conn.setAutoCommit(false);
            long startTime = System.currentTimeMillis();
            // Defaults built from the subnetwork name, e.g. "METRO" gives "METRO_SHAPE$" and
            // "METRO_TRIP$"; the metadata queries replace them when a row matches both names.
            String shapeTable = subNetworkName+"_SHAPE$";
            String tripTable = subNetworkName+"_TRIP$";
            
            //table for trip geometry
            String shapeTripTable = tripGeometryTable;
            // Unlike the shape and trip tables, these two names always come from the subnetwork
            // name, not from metadata.
            String shapeGeomTable = subNetworkName+"_SHAPE_GEOM$";
            String tempShapeTable = subNetworkName+"_TEMP_SHAPE";
            
            //Find the input Shape tables based on SubNetwork Name
            PreparedStatement pst = conn.prepareStatement
            ("SELECT shape_table_name"
                                + " FROM multimodal_subnetwork_metadata "
                                + " WHERE upper(network_name) = ? AND" +
                                " upper(subnetwork_name) = ? ");
            pst.setString(1, networkName.toUpperCase());
            pst.setString(2, subNetworkName.toUpperCase());
            ResultSet rset = pst.executeQuery();
            if (rset.next()) {
                shapeTable = rset.getString(1);
            }
            rset.close();
            pst.close();
            
            //Find the input Trip tables based on SubNetwork Name
            pst = conn.prepareStatement(
                "SELECT trip_table_name"
                + " FROM multimodal_subnetwork_metadata "
                + " WHERE upper(network_name) = ? AND" +
                " upper(subnetwork_name) = ? ");
            pst.setString(1, networkName.toUpperCase());
            pst.setString(2, subNetworkName.toUpperCase());
            rset = pst.executeQuery();
            if (rset.next()) {
                tripTable = rset.getString(1);
            }
            rset.close(); 
            pst.close();
  
            //Drop the Output tables that we create here if they already exists
            
            if (tableExists(conn, shapeTripTable)) {
                pst = conn.prepareStatement
                ( "DROP TABLE " + shapeTripTable + " PURGE");
                rset = pst.executeQuery();
                System.out.println("Existing table "+shapeTripTable+" dropped.");
                rset.close();
                pst.close();
            }
            
            if (tableExists(conn, shapeGeomTable)) {
                pst = conn.prepareStatement
                ( "DROP TABLE " + shapeGeomTable + " PURGE");
                rset = pst.executeQuery();
                System.out.println("Existing table "+shapeGeomTable+" dropped.");
                rset.close();
                pst.close();
            }
            
            //Create trip geometry table
            pst = conn.prepareStatement(
                "CREATE TABLE " 
                        + shapeTripTable + " (trip_id number, shape_id number,"
                        + "  geometry mdsys.sdo_geometry)"
                        +" NOLOGGING ");
            
            rset = pst.executeQuery();
            rset.close(); pst.close();
            
          //Create Vertex geometry for shapes specified in trip_geometry table
            pst = conn.prepareStatement(
                "CREATE TABLE " 
                     + shapeGeomTable + " (shape_id number,"
                     + "  geometry mdsys.sdo_geometry)"
                     +" NOLOGGING ");
            rset = pst.executeQuery();
            rset.close(); pst.close();
            
            // The distinct trip count sizes tripIds, so the trip table must hold each trip_id
            // once; a repeated id would fill the array past its end.
            pst = conn.prepareStatement(
            "SELECT count(distinct trip_id) FROM "+tripTable);
            rset = pst.executeQuery();
            rset.next();
            int count = rset.getInt(1);           
     
            rset.close();
            pst.close();
            
            int distinctShapeCount = 0;
                       
            // Maps trip id to shape id; a repeated trip id keeps the last shape read.
            Map shapeTripMap = new HashMap ();
            
            pst = conn.prepareStatement(
            "SELECT trip_id, shape_id FROM "+tripTable);
            rset = pst.executeQuery();
            int k=0;
            int[] tripIds = new int[count];
            while (rset.next()) {            
            tripIds[k] = rset.getInt (1);
            shapeTripMap.put(tripIds[k], rset.getInt (2) );
            k++;
            }
            rset.close();
            pst.close();
            
         String sInsertSQL = "INSERT /*+ APPEND */ INTO "+shapeTripTable+" (trip_id,shape_id,geometry) "+ " VALUES (?,?,?) ";   
         for (int ii=0;ii<tripIds.length; ii++) {
             int tripId = tripIds[ii];
             int shapeId= ((Integer)shapeTripMap.get(tripId));
             // The points in their order along the shape.
             pst = conn.prepareStatement("SELECT shape_pt_lon, shape_pt_lat FROM "+shapeTable+" WHERE shape_id = ?"
                                         + " ORDER BY shape_pt_sequence");
             pst.setInt(1,shapeId);
             
             rset = pst.executeQuery();
             // Holds alternating longitude and latitude values, so n points give 2n entries.
             Vector coorList = new Vector ();
             while (rset.next()) {
                 coorList.add(rset.getDouble(1));
                 coorList.add(rset.getDouble(2));
             } 
             rset.close(); pst.close();
             
             double[] coords = new double[coorList.size()];
           
             for (int i=0; i < coorList.size(); i++) {
                 coords[i] = ((Double)coorList.elementAt(i)).doubleValue();
             }
            
            // Two ordinates per point, matching the longitude/latitude pairs, with SRID 8307.
            JGeometry jgeom = JGeometry.createLinearLineString(coords, 2, 8307);
            Struct geomStruct = null;
           // Convert geometry to a DB struct
            if (jgeom != null)
                geomStruct = JGeometry.storeJS(jgeom, conn);
            
            // A fresh statement is prepared and closed for each trip.
            PreparedStatement pst2 = conn.prepareStatement(sInsertSQL);
            pst2.setLong(1, tripId); 
            pst2.setInt(2,shapeId);
            pst2.setObject(3,geomStruct);
            ResultSet rset3 = pst2.executeQuery();
            rset3.close();pst2.close();

             // Committing per trip means that after a failure the trips already processed stay in
             // the table.
             conn.commit();  
         }
       
        // Fill shape geometry table with one geometry per shape
         pst = conn.prepareStatement(
                 "INSERT /*+ APPEND */ INTO "+shapeGeomTable+" (shape_id, geometry) "+
                 " SELECT t1.shape_id, t1.geometry "+
                 " FROM "+
                "(SELECT shape_id shape_id, min(trip_id) trip_id "+
                 " FROM "+shapeTripTable+" GROUP BY shape_id) t, "+
                 shapeTripTable+" t1 "+
                 " WHERE "+
                 " t1.shape_id=t.shape_id AND t1.trip_id=t.trip_id"
                );
         rset = pst.executeQuery();
         conn.commit();
         rset.close();
         pst.close();
         
            //Drop the temporary shape table          
            if ( tableExists (conn, tempShapeTable)) {
                pst = conn.prepareStatement
                ( "DROP TABLE " + tempShapeTable + " PURGE");
                rset = pst.executeQuery();
                System.out.println("Table "+tempShapeTable+ " dropped.");
                rset.close();
                pst.close();
            }
            conn.commit();
            long endTime = System.currentTimeMillis();
            // Integer division, so a run under one minute reports 0 minutes.
            System.out.println("Total Run Time = " + ((endTime - startTime)/60000) + " minutes.");
            
            System.out.println("***** END: Trip Geometry Computation *****");
            
        } catch (Exception e) {
            throw new LODNetworkException(e);
            
            
        }
    }
    
    public static void main(String[] args) throws Exception {      
        String dbUrl = "jdbc:oracle:thin:@localhost:1521:orcl";
        String dbUser = "navteq_dc";
        String dbPassword = "<db_password>";
        String networkName = "NAVTEQ_DC_MM";
        String subNetworkName = "METRO";
        // Without -tripGeometryTable, named after the network, the default one or -networkName.
        String tripGeometryTable = null;
     
         
        // Options are read as name/value pairs matched without case; unknown names are ignored,
        // and the network and subnetwork names are upper-cased.
        for (int i = 0; i < args.length; i++) {
            if (args[i].equalsIgnoreCase("-dbUrl")) {
                dbUrl = args[i + 1];
            } else if (args[i].equalsIgnoreCase("-dbUser")) {
                dbUser = args[i + 1];
            } else if (args[i].equalsIgnoreCase("-dbPassword")) {
                dbPassword = args[i + 1];
            } else if (args[i].equalsIgnoreCase("-networkName")) {
                if (args[i+1] == null) continue;
                networkName = args[i + 1].toUpperCase();
            } else if (args[i].equalsIgnoreCase("-subNetworkName")) {
                subNetworkName = args[i + 1].toUpperCase();
            } else if (args[i].equalsIgnoreCase("-tripGeometryTable")) {       
                tripGeometryTable = args[i + 1];
            }
        }
        
        if (tripGeometryTable == null)
            tripGeometryTable = networkName+"_TRIP_SHAPE$";
        OracleConnection conn = null;
        // Exceptions from here on are not caught, so main ends by throwing them.
        conn = LODNetworkManager.getConnection(dbUrl,dbUser,dbPassword);
        
           TripGeometryCalculator calculator = new TripGeometryCalculator ();
           calculator.computeGeometryForTrips(conn, networkName,
                                     subNetworkName,tripGeometryTable);    
    }
}
