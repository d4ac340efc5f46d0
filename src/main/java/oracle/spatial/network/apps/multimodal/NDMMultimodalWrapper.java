/*
 * Entry points that run the multimodal network tools inside the database on one shared connection.
 * A static initializer sets the log level to error and opens a server-side internal-driver
 * connection with auto-commit off; setConnection can replace that connection before the entry
 * points run. Each entry point raises the global log level to info, builds the matching generator
 * or writer, runs it on that connection and rethrows any failure as LODNetworkException.
 * loadConfig feeds a CLOB's ASCII stream to the shared configuration manager.
 */
package oracle.spatial.network.apps.multimodal;

import java.io.InputStream;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import oracle.spatial.network.lod.LODNetworkException;
import oracle.spatial.network.lod.LODNetworkManager;
import oracle.spatial.util.Logger;

public class NDMMultimodalWrapper {

   private static final Logger log = Logger.getLogger(NDMMultimodalWrapper.class.getName());

   /**
    * Wrapper levels, from most to least severe; mapToLoggerLevel turns each one into the Logger's
    * numeric level.
    */
   public static final int LEVEL_FATAL    = 1;  
   public static final int LEVEL_ERROR   = 2; 
   public static final int LEVEL_WARN    = 3;  
   public static final int LEVEL_INFO    = 4;   
   public static final int LEVEL_DEBUG   = 5;  
   public static final int LEVEL_FINEST  = 6;  

   /**
    * Shared by every entry point; it stays null if the static initializer fails to connect and
    * setConnection is never called.
    */
   private static Connection m_conn = null;
   
   static
   {
       try
       {  
           setLoggingLevel(NDMMultimodalWrapper.LEVEL_ERROR);
           m_conn = NDMMultimodalWrapper.getConnection();
       }  
       catch (Exception e)
       {
           // A failed connect is only printed, so loading the class still succeeds.
           System.err.println(e.toString());
       }
   }

   private static Connection getConnection() throws ClassNotFoundException, SQLException
   {
       // Obtain a connection to the database over JDBC using the server-side 
       // internal driver.
       Connection conn = DriverManager.getConnection ("jdbc:oracle:kprb:");
       // With auto-commit off, changes are kept only where the called tools commit them, as the
       // user-data writer does after each partition.
       conn.setAutoCommit(false);

       return conn;
   }   
   
   /**
    * Replaces the shared connection for all later calls; this method does not close the previous
    * one.
    */
   public static void setConnection(Connection conn)
   {
	   m_conn = conn;    
   }
   
   private static int mapToLoggerLevel(int levelIn)
   {
   	int level;
   	
   	switch (levelIn)
   	{
   	case LEVEL_FATAL:
   		// Severe
   		level = 9;
   		break;
   	case LEVEL_ERROR:
   		// Warning
   		level = 7;
   		break;
   	case LEVEL_WARN:
   		// Info
   		level = 5;
   		break;
   	case LEVEL_INFO:
   		// Config
   		level = 4;
   		break;
   	case LEVEL_DEBUG:
   		// Fine
   		level = 3;
   		break;
   	case LEVEL_FINEST:
   		// Finest
   		level = 0;
   		break;
    // Any value outside 1 to 6 gets the same level as LEVEL_ERROR; for example, both 0 and 7 map
    // to 7.
    default:
    	// Warning
    	level = 7;
    	break;
    }  
    	return level;

   }
   
   public static void setLoggingLevel (int level)
   {
	   
	   // The setting is global, and each entry point below resets it to LEVEL_INFO when it starts,
	   // overriding an earlier call.
	   Logger.setGlobalLevel(mapToLoggerLevel(level));

   }


   /** Load a configuration from a character large object (CLOB). */
   public static void loadConfig (Clob config) throws LODNetworkException
   {
       InputStream instr = null;

       try
       {
           // The CLOB is read as ASCII bytes, and any error is logged before it is wrapped and
           // thrown.
           instr = config.getAsciiStream ();
           LODNetworkManager.getConfigManager ().loadConfig (instr);
       }
       catch (Exception e)
       {
           log.error (e);
           throw new LODNetworkException (e);
       }
   }

   
   public static void writeMultimodalUserData(String networkName, String userTableName) throws LODNetworkException
   {

	   setLoggingLevel(LEVEL_INFO);
	   
	   try
   	   {
	    	System.out.println("User Data Table = " + userTableName);
	    	log.info("User data table = " + userTableName);
	    	MultimodalUserDataWriter mmu = new  MultimodalUserDataWriter();
	    	// Creates or truncates the user-data table, then writes one BLOB row per partition; a
	    	// partition that fails is rolled back and skipped while the others go on.
	    	mmu.writeMultimodalUserDataForAllPartition(m_conn, networkName, userTableName);
	   }
       catch(Exception e)
       {
	     e.printStackTrace();
	     // The database sees the failure of the call.
	     throw new LODNetworkException(e);
	   }
   }
   
   public static void writePreTLinkUserData(String networkName, String userTableName) throws LODNetworkException
   {

	   setLoggingLevel(LEVEL_INFO);
	   
	   try
   	   {
	    	log.info("Pre T Link user data table = " + userTableName);
	    	PreTLinkUserDataWriter mmu = new  PreTLinkUserDataWriter();
	    	mmu.writePreTLinkUserDataForAllPartition(m_conn, networkName, userTableName);
	   }
       catch(Exception e)
       {
	     e.printStackTrace();
	     // The database sees the failure of the call.
	     throw new LODNetworkException(e);
	   }
   }
   
   

   public static void createConnectLinks(String ntName, String smName, String outputTable) throws LODNetworkException
   {
       
       setLoggingLevel(LEVEL_INFO);
       
       try
       {
           
           System.out.println("Output of Wrapper Method : " + outputTable);
           log.info("Output of Wrapper Method : " + outputTable);
           ConnectLinksGenerator cLinks = new ConnectLinksGenerator();
           cLinks.createConnectLinks(m_conn, ntName, smName, outputTable);
           
       }
       catch(Exception e)
       {
           e.printStackTrace();
           // The database sees the failure of the call.
           throw new LODNetworkException(e);
           
       }
       
   }
   
   public static void createTransferLinks(String ntName, String outputTable, int transferRadius, double walkingSpeed) throws LODNetworkException
   {
       setLoggingLevel(LEVEL_INFO);
       try
       {
           
           System.out.println("Output of Wrapper Method : " + outputTable);
           log.info("Output of Wrapper Method : " + outputTable);
           TransferLinksGenerator tLinks = new TransferLinksGenerator();
           tLinks.createTransferLinks(m_conn, ntName, outputTable, transferRadius, walkingSpeed);
           
           
       }
       catch(Exception e)
       {
           e.printStackTrace();
           // The database sees the failure of the call.
           throw new LODNetworkException(e);
       }
       
   }
   
   public static void computeGeometryForTrips(String ntName, String subNetworkName, String tripGeometryTable) throws LODNetworkException
   {
	   setLoggingLevel(LEVEL_INFO);
	   
	   try
	   {
		   System.out.println("Output of Wrapper method : " + tripGeometryTable);
		   log.info("Output of Wrapper Method : " + tripGeometryTable);
		   TripGeometryCalculator trGeom = new TripGeometryCalculator();
		   trGeom.computeGeometryForTrips(m_conn, ntName, subNetworkName, tripGeometryTable);
	   }
	   catch(Exception e)
	   {
		   e.printStackTrace();
		   // The database sees the failure of the call.
		   throw new LODNetworkException(e);
	   }
   }
   
  
}
