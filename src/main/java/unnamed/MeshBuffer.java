/*
 * Copies the floats into a direct, native-order buffer at construction. update overwrites the
 * buffer from its start and rewinds it. draw points GL's vertex array at the buffer and draws
 * vertexCount vertices, with stride passed as the number of coordinates per vertex and 0 as the
 * byte stride, so vertices are packed.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * The vertices of one mesh part in native memory, drawn as the given GL primitive.
 */
public final class MeshBuffer {
    private final int primitive;
    private final int vertexCount;
    /**
     * Two floats per vertex unless setStride changes it.
     */
    private int stride = 2;
    private final FloatBuffer buffer;

    public MeshBuffer(int primitive, int vertexCount, float[] values) {
        this.primitive = primitive;
        this.vertexCount = vertexCount;
        // Four bytes per float; the capacity is fixed by this first array, so later updates must
        // be no longer, and vertexCount times stride must fit in it.
        this.buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        update(values);
    }

    /**
     * The number of floats per vertex (2 or 3).
     */
    public final void setStride(int stride) {
        this.stride = stride;
    }

    public final void update(float[] values) {
        buffer.position(0);
        buffer.put(values);
        // Rewinds so GL reads from the first vertex.
        buffer.position(0);
    }

    public final void draw(RenderState state) {
        // Without a GL instance in the state, nothing is drawn.
        if (state.gl != null) {
            state.gl.glVertexPointer(stride, GL10.GL_FLOAT, 0, buffer);
            state.gl.glDrawArrays(primitive, 0, vertexCount);
        }
    }
}
