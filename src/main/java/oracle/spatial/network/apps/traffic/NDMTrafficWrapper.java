/*
 * Static entry points that load traffic user data into blob tables. Class loading sets the global
 * log level to the error mapping and opens a server-side connection into m_conn, which
 * setConnection can replace and all write methods share. Each writeTrafficUserData overload reads
 * the interval count for the network and sampling id from NDM_TRAFFIC_METADATA, derives an
 * interval range, and passes the range and tables to TrafficUserDataGenerator;
 * writeTrafficTimezoneUserData hands the connection to TrafficTimezoneUserDataGenerator with a
 * fixed table.
 */
package oracle.spatial.network.apps.traffic;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import oracle.spatial.network.lod.LODNetworkException;
import oracle.spatial.util.Logger;

public class NDMTrafficWrapper {

    private static final Logger log = Logger.getLogger( NDMTrafficWrapper.class.getName() );

    /**
     * Public levels accepted by setLoggingLevel; mapToLoggerLevel turns them into the numeric
     * levels the Logger uses.
     */
    public static final int LEVEL_FATAL  = 1;
    public static final int LEVEL_ERROR  = 2;
    public static final int LEVEL_WARN   = 3;
    public static final int LEVEL_INFO   = 4;
    public static final int LEVEL_DEBUG  = 5;
    public static final int LEVEL_FINEST = 6;

    /**
     * Shared by every write method and read at call time; stays null if the static block failed
     * and setConnection was never called.
     */
    private static Connection m_conn=null;



    private static Connection getConnection() throws ClassNotFoundException,SQLException
    {
        // With auto-commit off, the statements issued on this connection are not committed one by
        // one.
        Connection dbConnection = DriverManager.getConnection("jdbc:oracle:kprb:");
        dbConnection.setAutoCommit(false);
        return dbConnection;
    }

    public static void setConnection(Connection conn){
        m_conn = conn;
    }

    static {
        // Any failure here is only printed, so the class still loads and m_conn may be null.
        try
        {
            //set up default logger with level of ERROR
            setLoggingLevel(LEVEL_ERROR);

            m_conn = getConnection();
        }
        catch(Exception e)
        {
            System.err.println(e.toString());
        }
    } //static


    // maps the LEVEL_* constants to the numeric levels of oracle.spatial.util.Logger
    private static int mapToLoggerLevel(int toMap){
        int mappedLevel;
        switch(toMap){
            case LEVEL_FATAL: mappedLevel = 9; break;
            case LEVEL_ERROR: mappedLevel = 7; break;
            case LEVEL_WARN: mappedLevel = 5; break;
            case LEVEL_INFO: mappedLevel = 4; break;
            case LEVEL_DEBUG: mappedLevel = 3; break;
            case LEVEL_FINEST: mappedLevel = 0; break;
            // Unknown levels fall back to 7, the same as LEVEL_ERROR; for example
            // setLoggingLevel(42) acts like setLoggingLevel(LEVEL_ERROR).
            default: mappedLevel = 7; break;
        }
        return mappedLevel;
    }

    public static void setLoggingLevel(int level){
        Logger.setGlobalLevel(mapToLoggerLevel(level));
    }

    public static void writeTrafficUserData(String modelName, int samplingId, String speedTablePrefix, String speedTableName, boolean overwrite, String blobTable)
        throws LODNetworkException
    {
        // The global level is raised to INFO and is not restored on return.
        setLoggingLevel(LEVEL_INFO);
        PreparedStatement ps = null;

        try{
            // find the number of time intervals from the
            // metadata table
            int numTimeIntervals = 1; // default
            
            ps = m_conn.prepareStatement("SELECT num_time_intervals "+
                                                           "FROM NDM_TRAFFIC_METADATA " +
                                                           " WHERE upper(network_name) = ? "+
                                                           "AND sampling_id = ?");
            // Names are matched case-insensitively: the column is upper-cased in SQL and the
            // argument in Java.
            ps.setString(1, modelName.toUpperCase());
            ps.setInt(2, samplingId);

            ResultSet rs = ps.executeQuery();
            
            // With no metadata row the count stays 1; only the first row is read.
            if (rs.next())
                numTimeIntervals = rs.getInt(1);
            
            rs.close();
            ps.close();

            System.out.println("User Data Table = " + blobTable);
            log.info("User data table = " + blobTable);
            // The whole day is requested as 0-based intervals; for example 96 intervals give the
            // range 0 to 95.
            TrafficUserDataGenerator ug = new TrafficUserDataGenerator(0, numTimeIntervals-1);
            ug.writeTemporalUserDataForAllPartition(m_conn, modelName, samplingId, speedTablePrefix, speedTableName, blobTable, overwrite);
        }
        // The database sees the failure of the call.
        catch(Exception e){e.printStackTrace(); throw new LODNetworkException(e);}
        finally{
            // closing the statement closes its result set too
            try{ if (ps != null) ps.close(); } catch(SQLException e){e.printStackTrace();}
        }
    }

    public static void writeTrafficUserData(String modelName, int samplingId, String startTime, String endTime, String speedTablePrefix, String speedTableName, boolean overwrite, String blobTable)
        throws LODNetworkException
    {
        setLoggingLevel(LEVEL_INFO);
        PreparedStatement ps = null;

        try{
            // find the number of time intervals from the
            // metadata table
            int numTimeIntervals = 1; // default
            
            ps = m_conn.prepareStatement("SELECT num_time_intervals "+
                                                           "FROM NDM_TRAFFIC_METADATA " +
                                                           " WHERE upper(network_name) = ? "+
                                                           "AND sampling_id = ?");
            ps.setString(1, modelName.toUpperCase());
            ps.setInt(2, samplingId);

            ResultSet rs = ps.executeQuery();
            
            if (rs.next())
                numTimeIntervals = rs.getInt(1);
            
            rs.close();
            ps.close();

            // Find out the time interval range to load
            // given the startTime and endTime provided by the user

            TimeZone easternTimeZone = TimeZone.getTimeZone("US/Eastern");
            SimpleDateFormat inputFormat = new SimpleDateFormat("hh:mm a");
            // The times are read in the zone their hours are taken in.
            inputFormat.setTimeZone(easternTimeZone);
            // The calendar uses the same zone as the parser, so the hours read back are those
            // written in the input.
            Calendar easternCal = Calendar.getInstance(easternTimeZone, Locale.US);

            // A string not matching the pattern throws ParseException, which the catch below turns
            // into LODNetworkException.
            Date firstTime = inputFormat.parse(startTime);
            Date lastTime = inputFormat.parse(endTime);
	    
            easternCal.setTime(firstTime);
            int firstHour = easternCal.get(Calendar.HOUR_OF_DAY);
            int firstMinute = easternCal.get(Calendar.MINUTE);

            // Integer division: 96 intervals give 4 per hour; fewer than 24 give 0, which puts
            // both ends at interval 1.
            int intervalsPerHour = numTimeIntervals / 24;
            
            // Intervals here are 1-based and minutes round down; with 96 intervals, "07:30 AM"
            // gives 7*4 + 30*4/60 + 1 = 28 + 2 + 1 = 31.
            int firstTimeInterval = (firstHour * intervalsPerHour + 
                                     firstMinute * intervalsPerHour / 60) + 1;

            easternCal.setTime(lastTime);

            // Same formula for the end time; "09:15 AM" with 96 intervals gives 36 + 1 + 1 = 38.
            int lastTimeInterval = easternCal.get(Calendar.HOUR_OF_DAY) *
                intervalsPerHour +
                easternCal.get(Calendar.MINUTE) *
                intervalsPerHour / 60 + 1;

            System.out.println("User Data Table = " + blobTable);
            log.info("User data table = " + blobTable);
                        
            TrafficUserDataGenerator ug = new TrafficUserDataGenerator(firstTimeInterval, lastTimeInterval);
            ug.writeTemporalUserDataForAllPartition(m_conn, modelName, samplingId, speedTablePrefix, speedTableName, blobTable, overwrite);

        }
        catch(Exception e){e.printStackTrace(); throw new LODNetworkException(e);}
        finally{
            // closing the statement closes its result set too
            try{ if (ps != null) ps.close(); } catch(SQLException e){e.printStackTrace();}
        }
    }

    public static void writeTrafficTimezoneUserData(String modelName) throws LODNetworkException {
        // Unlike the other writers, this one does not change the log level and has no catch, so
        // exceptions from the generator pass straight to the caller.
        String blobTableName = "TP_TZ_USER_DATA";
        log.info("Timezone User data table = " + blobTableName);
        TrafficTimezoneUserDataGenerator tzug = new TrafficTimezoneUserDataGenerator();
        tzug.writeTimezoneUserDataForAllPartition(m_conn, modelName, blobTableName);
    }

}
