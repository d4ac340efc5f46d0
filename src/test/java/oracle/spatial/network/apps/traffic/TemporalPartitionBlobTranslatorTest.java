/*
 * Writes a partition blob by hand with ObjectOutputStream, field by field, and reads it back
 * through TemporalPartitionBlobTranslator. The read-back checks the node and link counts, the stub
 * nodes of neighbouring partitions, the per-link cost maps and the node coordinate exposed as user
 * data. The blob holds a header, two node records and three link records written by writeLink. It
 * must be read as the partition it names.
 */
package oracle.spatial.network.apps.traffic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import oracle.spatial.network.lod.LODNetworkException;
import oracle.spatial.network.lod.LogicalPartition;

class TemporalPartitionBlobTranslatorTest {

    /**
     * Writes one link record in this order: id, start and end nodes, an int, the neighbour
     * partition id only when one is given, a float, two shorts, then the number of cost maps and
     * the map itself when there is one.
     */
    private static void writeLink(ObjectOutputStream out, long id, long start, long end, Integer neighbour,
                                  HashMap<Integer, Map<Integer, Float>> costs) throws IOException {
        out.writeLong(id);
        out.writeLong(start);
        out.writeLong(end);
        out.writeInt(1);
        // Only links crossing into or out of the partition carry a neighbour id; the internal link
        // 301 is written without one.
        if (neighbour != null)
            out.writeInt(neighbour);
        out.writeFloat(100f);
        out.writeShort(30);
        out.writeShort(4);
        // A link with null costs is written with a count of 0 and no map object.
        out.writeInt(costs == null ? 0 : costs.size());
        if (costs != null)
            out.writeObject(costs);
    }

    @Test
    void blobToPartitionReadsNodesLinksStubNodesAndCostMaps() throws Exception {
        HashMap<Integer, Map<Integer, Float>> costs = new HashMap<>();
        costs.put(1, Map.of(0, 20f, 3, 12.5f));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        // The header gives partition 3 and then two nodes.
        out.writeInt(3);
        out.writeInt(2);
        for (long node : new long[] { 31, 32 }) {
            out.writeLong(node);
            // This first float is read back as the node's user data, as the check on node 31 below
            // shows.
            out.writeFloat(-122.4f);
            out.writeFloat(37.7f);
            out.writeInt(3);
            out.writeInt(1);
            out.writeInt(1);
            out.writeLong(node == 31 ? 301 : 302);
            out.writeInt(1);
            out.writeLong(node == 31 ? 303 : 301);
        }
        // One internal, one outgoing and one incoming link, in the same order as the link records
        // that follow.
        out.writeInt(1);
        out.writeInt(1);
        out.writeInt(1);
        // Link 301 joins the two internal nodes, 302 leaves for node 41 in partition 4, and 303
        // arrives from node 51 in partition 5.
        writeLink(out, 301, 31, 32, null, costs);
        writeLink(out, 302, 32, 41, 4, null);
        writeLink(out, 303, 51, 31, 5, costs);
        out.close();

        LogicalPartition p = new TemporalPartitionBlobTranslator(2).blobToPartition("NAVTEQ_SF", 3, 1,
            new ByteArrayInputStream(bytes.toByteArray()), true);

        assertEquals(2, p.getNumberOfInternalNodes());
        // Nodes 41 and 51 become external stub nodes, each tagged with its own partition.
        assertEquals(2, p.getNumberOfExternalNodes());
        assertEquals(1, p.getNumberOfInternalLinks());
        assertEquals(1, p.getNumberOfOutgoingLinks());
        assertEquals(1, p.getNumberOfIncomingLinks());
        // The two boundary links are the outgoing and incoming links together.
        assertEquals(2, p.getNumberOfBoundaryLinks());
        assertEquals(4, p.getNode(41).getPartitionId());
        assertEquals(5, p.getNode(51).getPartitionId());
        assertNull(p.getNode(41).getCategorizedUserData());
        assertEquals(costs, p.getLink(301).getCategorizedUserData().getUserData(1).get(0));
        // Link 302, written with a count of 0, gets user data whose value is null.
        assertNull(p.getLink(302).getCategorizedUserData().getUserData(1).get(0));
        assertEquals(-122.4f, ((Double) p.getNode(31).getCategorizedUserData().getUserData(1).get(0)).floatValue());
        assertTrue(p.isUserDataCategoryLoaded(1));
        // the blob of partition 3 is no partition 4
        assertThrows(LODNetworkException.class, () -> new TemporalPartitionBlobTranslator(2).blobToPartition("NAVTEQ_SF", 4, 1,
            new ByteArrayInputStream(bytes.toByteArray()), true));
    }
}
