/*
 * Feeds MMBlobTranslator an in-memory blob in the router 11g form, with no database. One test
 * checks the trace it prints while reading; the other checks that asking for a different partition
 * id is refused.
 */
package oracle.spatial.network.apps.multimodal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import oracle.spatial.network.lod.LODNetworkException;

class MMBlobTranslatorTest {

    /** A router 11g blob of partition 7: one node, one road link with two turn restrictions, one walkway, one service node. */
    private static byte[] blob11g() throws Exception {
        // ObjectOutputStream adds its stream header and block-data framing to these primitives, so
        // only a matching ObjectInputStream reads them back.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeInt(7);
        out.writeInt(1);
        out.writeLong(70);
        out.writeFloat(-77f);
        out.writeFloat(38.9f);
        out.writeBoolean(false);
        out.writeInt(0);
        out.writeInt(1);
        out.writeLong(-700);
        out.writeInt(1);
        out.writeLong(700);
        out.writeInt(1);
        out.writeInt(0);
        out.writeInt(1);
        out.writeLong(700);
        out.writeLong(70);
        out.writeLong(71);
        out.writeFloat(250f);
        out.writeShort(25);
        out.writeShort(4);
        out.writeInt(2);
        out.writeLong(701);
        out.writeLong(702);
        out.writeLong(800);
        out.writeLong(71);
        out.writeLong(70);
        out.writeInt(2);
        out.writeFloat(80f);
        out.writeShort(5);
        out.writeShort(3);
        out.writeInt(0);
        out.writeInt(1);
        out.writeLong(9001);
        out.writeInt(8);
        // Closing flushes the buffered block data; without it, toByteArray could miss the tail.
        out.close();
        return bytes.toByteArray();
    }

    @Test
    void readsAn11gBlobThroughToItsServiceNodes() throws Exception {
        // Standard output is captured to read the translator's trace, and restored in finally so a
        // failure does not leave it redirected for other tests.
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            new MMBlobTranslator(MMBlobTranslator.Version.ROUTER_11G, 1).blobToPartition("NAVTEQ_DC", 7, 1,
                new ByteArrayInputStream(blob11g()), true);
        } finally {
            System.setOut(stdout);
        }
        // The trace must show the restriction count, and the service node with its partition id.
        assertTrue(printed.toString().contains("num restrictions = 2"), printed.toString());
        assertTrue(printed.toString().contains("Node ID = 9001; PID = 8"), printed.toString());
    }

    @Test
    void refusesABlobOfAnotherPartition() {
        MMBlobTranslator translator = new MMBlobTranslator(MMBlobTranslator.Version.ROUTER_11G, 1);
        // The blob is of partition 7, but partition 8 is asked for.
        LODNetworkException e = assertThrows(LODNetworkException.class, () -> translator.blobToPartition("NAVTEQ_DC", 8,
            1, new ByteArrayInputStream(blob11g()), true));
        // The refusal arrives wrapped: its cause must itself be exactly an LODNetworkException.
        assertEquals(LODNetworkException.class, e.getCause().getClass());
    }
}
