package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * The texture coordinates of one mesh part in native memory, set as the texture coordinate array
 * before the part is drawn.
 */
public final class CoordSet {
    private final FloatBuffer buffer;

    public CoordSet(float[] coords) {
        this.buffer = ByteBuffer.allocateDirect(coords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        update(coords);
    }

    public final void update(float[] coords) {
        buffer.position(0);
        buffer.put(coords);
        buffer.position(0);
    }

    public final void apply(RenderState state) {
        if (state.gl != null) {
            state.gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, buffer);
        }
    }
}
