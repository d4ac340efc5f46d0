package examples;

import java.io.FileInputStream;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import oracle.spatial.network.apps.multimodal.MultimodalNodeCostCalculator;
import oracle.spatial.network.apps.multimodal.MultimodalPrintUtility;
import oracle.spatial.network.apps.multimodal.MultimodalRevLinkCostCalculator;
import oracle.spatial.network.apps.multimodal.MultimodalRevNodeCostCalculator;
import oracle.spatial.network.lod.LODNetworkManager;
import oracle.spatial.network.lod.LogicalPath;
import oracle.spatial.network.lod.NetworkAnalyst;
import oracle.spatial.network.lod.NetworkIO;
import oracle.spatial.network.lod.PointOnNet;

/**
 * Trip planning on NAVTEQ_DC_MM, doing the host's part: reads the network with the configuration in
 * examples/trip-planning.xml, finds the trip between two stops that leaves at a start time and prints it, then
 * finds the trip that arrives by a time with the reverse calculators and prints it in reverse.
 * Arguments: from-stop to-stop start arrive-by, the times as "dd MMM yyyy HH:mm:ss a".
 */
public class TripPlanner {
    private static final String NETWORK = "NAVTEQ_DC_MM";
    /** Minutes added to each transfer link's walk when it is printed. */
    private static final int STOP_DISPLAY_TIME = 2;
    private static final int WRAP = 16;

    public static void main(String[] args) throws Exception {
        LODNetworkManager.getConfigManager().loadConfig(new FileInputStream("examples/trip-planning.xml"));
        Connection conn = LODNetworkManager.getConnection("jdbc:oracle:thin:@localhost:1521:orcl", "navteq_dc", "navteq_dc");
        NetworkIO io = LODNetworkManager.getCachedNetworkIO(conn, NETWORK, NETWORK, null);
        NetworkAnalyst analyst = LODNetworkManager.getNetworkAnalyst(io);
        PointOnNet from = new PointOnNet(Long.parseLong(args[0])), to = new PointOnNet(Long.parseLong(args[1]));
        // Dates are parsed in the JVM's default zone and locale, so the month abbreviation must be
        // in that locale's language.
        Date startDate = parse(args[2]), arrivalDate = parse(args[3]);
        // Each argument's clock time is taken as HH:mm:ss in the same zone. The printers use it as
        // the trip's start or arrival.
        String start = timeOfDay(startDate), arrival = timeOfDay(arrivalDate);
        // The day is worked out in US/Eastern, not the JVM's zone. Near midnight it can therefore
        // fall on a different day than the time above.
        int startDay = dayType(startDate), arrivalDay = dayType(arrivalDate);

        // The calculator is given the argument text itself, not the parsed date.
        analyst.setNodeCostCalculator(new MultimodalNodeCostCalculator(args[2]));
        LogicalPath trip = analyst.shortestPath(from, to, false).getReferencePath();
        System.out.println("=== Leaving at " + args[2]);
        MultimodalPrintUtility.print(conn, io, System.out, NETWORK, trip, 0, false, 0, false, start,
            STOP_DISPLAY_TIME, startDay);
        System.out.println("=== Fewest transfers");
        MultimodalPrintUtility.printForMinTransfer(conn, io, System.out, NETWORK, trip, 0, false, 0, false,
            start, startDay);
        System.out.println("=== Wrapped at " + WRAP);
        MultimodalPrintUtility.print(conn, io, System.out, NETWORK, trip, 0, false, 0, false, start,
            STOP_DISPLAY_TIME, startDay, WRAP);

        // Both calculators are replaced for the arrive-by search. The forward ones stay in place
        // until the forward trip has been printed.
        analyst.setLinkCostCalculator(new MultimodalRevLinkCostCalculator());
        analyst.setNodeCostCalculator(new MultimodalRevNodeCostCalculator(args[3]));
        trip = analyst.shortestPath(from, to, true).getReferencePath();
        System.out.println("=== Arriving by " + args[3]);
        MultimodalPrintUtility.printReverse(conn, io, System.out, NETWORK, trip, 0, false, 0, false, arrival,
            STOP_DISPLAY_TIME, arrivalDay);
        System.out.println("=== Wrapped at " + WRAP);
        MultimodalPrintUtility.printReverse(conn, io, System.out, NETWORK, trip, 0, false, 0, false, arrival,
            STOP_DISPLAY_TIME, arrivalDay, WRAP);
    }

    private static Date parse(String dateTime) throws Exception {
        return new SimpleDateFormat("dd MMM yyyy HH:mm:ss a").parse(dateTime);
    }

    private static String timeOfDay(Date dateTime) {
        return new SimpleDateFormat("HH:mm:ss").format(dateTime);
    }

    /** The timetable of the day: 1 Monday to Friday, 4 Saturday, 5 Sunday. */
    private static int dayType(Date dateTime) {
        // The zone and locale are fixed, so the calendar handed on does not depend on the JVM's
        // defaults.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("US/Eastern"), Locale.US);
        calendar.setTime(dateTime);
        return MultimodalNodeCostCalculator.findNodeScheduleIndex(calendar);
    }
}
