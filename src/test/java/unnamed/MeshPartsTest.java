/*
 * Builds little-endian mesh blobs and checks how MeshParts reads them: header fields, the coords
 * returned by loadCoords, and the flipped vertices and bounds from buildMeshes. The blob helper
 * writes one 80-byte record per part after the 12-byte header. The version 2 test lays out its
 * bytes by hand.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.graphics.RectF;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;

/**
 * The avatar mesh blob the map's characters are drawn from: a 12-byte header (version, frame
 * count, part count) and per-frame part records, version 1 interleaving vertices and coords and
 * version 2 storing the coords first.
 */
public class MeshPartsTest {

    private static byte[] blob(float version, float[]... records) {
        ByteBuffer buffer = ByteBuffer.allocate(12 + records.length * 80).order(ByteOrder.LITTLE_ENDIAN);
        // The header is three 4-byte fields: the version as a float, then the little-endian ints 3
        // and 1, each written a byte at a time with zero padding.
        buffer.putFloat(version).put((byte) 3).put(new byte[3]).put((byte) 1).put(new byte[3]);
        for (float[] record : records) {
            for (float value : record) {
                buffer.putFloat(value);
            }
        }
        return buffer.array();
    }

    private static float[] quad(float x0, float x1, float y0, float y1) {
        // Returns the four corners with z = 0, ordered (x0,y0), (x1,y0), (x0,y1), (x1,y1): 12
        // floats, or 48 bytes.
        return new float[]{x0, y0, 0, x1, y0, 0, x0, y1, 0, x1, y1, 0};
    }

    @Test
    public void versionOneReadsCoordsAfterVerticesAndFlipsXWhileBoundsKeepTheFile() {
        float[] record = new float[20];
        System.arraycopy(quad(-10, 30, 5, 60), 0, record, 0, 12);
        System.arraycopy(new float[]{0.25f, 0.5f, 0.75f, 0.5f, 0.25f, 1, 0.75f, 1}, 0, record, 12, 8);
        MeshParts parts = new MeshParts(blob(1.0f, record));

        assertEquals(3, parts.type);
        assertEquals(1, parts.loadCoords(0, parts.coordSets));
        assertEquals(0.25f, parts.coords[0], 0f);

        RectF bounds = new RectF(0, 0, 0, 0);
        parts.buildMeshes(0, 0x01, parts.meshes, bounds);
        assertEquals(10f, parts.vertices[0], 0f);
        assertEquals(-30f, parts.vertices[3], 0f);
        // Flag 0x01 negates x in vertices, so -10 becomes 10 and 30 becomes -30, while the bounds
        // keep the file's -10 and 30. The top of 0, rather than the quad's 5, shows the bounds
        // grow from the (0,0,0,0) passed in.
        assertEquals(new RectF(-10, 0, 30, 60), bounds);
    }

    @Test
    public void versionTwoReadsCoordsFirstAndFlipsY() {
        ByteBuffer buffer = ByteBuffer.allocate(12 + 32 + 48).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putFloat(2.0f).put((byte) 1).put(new byte[3]).put((byte) 1).put(new byte[3]);
        for (float value : new float[]{0, 0, 1, 0, 0, 1, 1, 1}) {
            buffer.putFloat(value);
        }
        for (float value : quad(1, 2, 3, 4)) {
            buffer.putFloat(value);
        }
        MeshParts parts = new MeshParts(buffer.array());

        parts.loadCoords(5, parts.coordSets);
        assertEquals(1f, parts.coords[2], 0f);
        parts.buildMeshes(0, 0x02, parts.meshes, null);
        assertEquals(1f, parts.vertices[0], 0f);
        // Flag 0x02 leaves x at 1 and negates y, so the first vertex's 3 becomes -3.
        assertEquals(-3f, parts.vertices[1], 0f);
    }
}
