package unnamed;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

/**
 * The avatar mesh blob the skeleton builders pack (AnimationSkeleton and its twin AnimationBuilder),
 * read back as MeshParts reads it: one group of layer 0's quad count per animation layer.
 */
public class AnimationSkeletonTest {

    private static Vector<float[]> layer(float... xs) {
        Vector<float[]> quads = new Vector<float[]>();
        for (float x : xs) {
            quads.add(new float[]{x, 1, 0, x + 1, 1, 0, x, 2, 0, x + 1, 2, 0});
        }
        return quads;
    }

    @Test
    public void layersWithOtherPartCountsKeepEachFrameInItsOwnGroup() throws Exception {
        // Layer 1 has one part more than layer 0, as when a frame shows an extra part.
        Vector<Vector<float[]>> verts = new Vector<Vector<float[]>>(Arrays.asList(layer(10), layer(20, 21), layer(30)));
        Vector<Vector<float[]>> uvs = new Vector<Vector<float[]>>();
        for (Vector<float[]> quads : verts) {
            uvs.add(new Vector<float[]>(Arrays.asList(new float[quads.size()][8])));
        }

        Field unsafeField = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        AnimationSkeleton skeleton = (AnimationSkeleton) ((sun.misc.Unsafe) unsafeField.get(null)).allocateInstance(AnimationSkeleton.class);
        Method writeBuffers = AnimationSkeleton.class.getDeclaredMethod("writeBuffers", Vector.class, Vector.class);
        writeBuffers.setAccessible(true);
        writeBuffers.invoke(skeleton, verts, uvs);

        AnimationBuilder builder = new AnimationBuilder();
        Method buildFloatData = AnimationBuilder.class.getDeclaredMethod("buildFloatData", Vector.class, Vector.class);
        buildFloatData.setAccessible(true);
        buildFloatData.invoke(builder, verts, uvs);

        for (byte[] data : new byte[][]{skeleton.floatData, builder.floatData}) {
            MeshParts parts = new MeshParts(data);
            parts.buildMeshes(2, 0, null, null);
            assertEquals(30f, parts.vertices[0], 0f);
        }
    }
}
