/*
 * Runs the pre-transfer user data writer and then the transfer link generator on the sample
 * multimodal network. It then reads the generated temporary transfer links back and checks that
 * only the walk between stops 102 and 201 is kept, as one link each way. Each kept link carries
 * its distance as cost, its speed column and its merged geometry.
 */
package oracle.spatial.network.apps.multimodal;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import oracle.spatial.network.apps.SampleDatabase;

/** Job 4 on the sample network NAVTEQ_DC_MM. */
class TransferLinksGeneratorTest extends SampleDatabase {
    @Test
    void transferLinksJoinOnlyServiceStopsThatRoadAndConnectLinksJoinWithinTheRadius() throws Exception {
        PreTLinkUserDataWriter.main(new String[0]);
        TransferLinksGenerator.main(new String[0]);
        // Ordering by start node puts 102 to 201 first and its reverse second, and the index-based
        // checks below rely on that order.
        List<List<Object>> links = rows(conn, "SELECT start_node_id, end_node_id, cost, s, geometry FROM TEMP_TRANSFER_LINK$"
            + " ORDER BY start_node_id");
        // stops 102 and 201 are 194.7 m apart on foot; 102 to 202 (259.6 m) is beyond 250 m, and the service
        // links 101-102, 102-103 and 201-202 (cost 120 to 150) are not walked
        assertEquals(2, links.size());
        assertEquals(List.of(102, 201), links.get(0).subList(0, 2).stream().map(v -> ((Number) v).intValue()).toList());
        assertEquals(List.of(201, 102), links.get(1).subList(0, 2).stream().map(v -> ((Number) v).intValue()).toList());
        assertEquals(194.7, ((Number) links.get(0).get(2)).doubleValue(), 1e-9);
        assertEquals(1.33, ((Number) links.get(0).get(3)).doubleValue());
        assertArrayEquals(new double[] { -77.0325, 38.9, -77.0326, 38.9, -77.034, 38.9, -77.0347, 38.9, -77.03475, 38.9 },
            ordinates(links.get(0).get(4)));
    }
}
