package oracle.spatial.network.apps.traffic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

import oracle.spatial.network.apps.SampleDatabase;
import oracle.spatial.network.lod.LogicalPartition;

/** Jobs 10, 11 and 12 on the sample network NAVTEQ_SF. */
class TrafficLoadersTest extends SampleDatabase {
    private static Object userData(LogicalPartition p, long link, int category) {
        return p.getLink(link).getCategorizedUserData().getUserData(category).get(0);
    }

    private static void trafficUserDataFor(String start, String end) throws Exception {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"));
        try {
            TrafficUserDataGenerator.main(new String[] { "-startOfPeriod", start, "-endOfPeriod", end });
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    void trafficUserDataKeepsThePeriodAskedInMetresPerSecondAndLeavesLaterSamplingIds() throws Exception {
        float mph = (float) 4 / 9, kmph = (float) 5 / 18;
        trafficUserDataFor("7:00 am", "9:00 am");
        Map<?, ?> link101 = (Map<?, ?>) userData(trafficPartition(1, new TemporalUserDataIO(conn, 2, "TP_USER_DATA", 1)), 101, 2);
        // weekday pattern 20, 15, 25 mph from 7 to 9: the maximum under key 0, the others under their slot + 1
        assertEquals(Map.of(0, 25 * mph, 1, 20 * mph, 2, 15 * mph), link101.get(1));
        assertEquals(Map.of(0, 30 * mph), link101.get(2));
        Map<?, ?> kmph101 = (Map<?, ?>) userData(trafficPartition(1, new TemporalUserDataIO(conn, 2, "TP_USER_DATA", 2)), 101, 2);
        assertEquals(Map.of(0, 40f * kmph, 1, 32f * kmph, 2, 24f * kmph), kmph101.get(1));

        trafficUserDataFor("5:00 pm", "6:00 pm");
        link101 = (Map<?, ?>) userData(trafficPartition(1, new TemporalUserDataIO(conn, 2, "TP_USER_DATA", 1)), 101, 2);
        assertEquals(Map.of(0, 22 * mph, 1, 18 * mph), link101.get(1));
        kmph101 = (Map<?, ?>) userData(trafficPartition(1, new TemporalUserDataIO(conn, 2, "TP_USER_DATA", 2)), 101, 2);
        assertEquals(Map.of(0, 40f * kmph, 1, 32f * kmph, 2, 24f * kmph), kmph101.get(1));
    }

    @Test
    void speedSeriesCompressToTheirMaximumAndTheSlotsThatDiffer() {
        assertEquals(Map.of(0, 20f, 1, 10f, 4, 15f), TrafficUserDataGenerator.computeCostsMap(new float[] { 10, 20, -1, 15 }));
        assertEquals(Map.of(0, 8f, 1, 5f, 4, 3f), TemporalPartitionBlobTranslator.computeCostsMap(new float[] { 5, 8, 8, 3 }));
        assertEquals(Map.of(), TrafficUserDataGenerator.computeCostsMap(new float[0]));
    }

    @Test
    void timeZonesReadBackForEachLink() throws Exception {
        TrafficTimezoneUserDataGenerator.main(new String[0]);
        assertEquals(7, userData(trafficPartition(1, new TrafficTimezoneUserDataIO(conn, 4, "TP_TZ_USER_DATA")), 104, 4));
        assertEquals(8, userData(trafficPartition(8, new TrafficTimezoneUserDataIO(conn, 4, "TP_TZ_USER_DATA")), 801, 4));
    }

    @Test
    void partitionBlobsKeepTheirInternalOutgoingAndIncomingLinks() throws Exception {
        String out = printed(() -> TemporalPartitionBlobTranslator.main(new String[0]));
        String counts = "Number of Internal Links In partition : 3;; Number of Boundary Links : 2;; "
            + "Number of Outgoing Links : 1;; Number of Incoming Links : 1;;";
        assertEquals(8, out.split(counts, -1).length - 1, out);
    }
}
