/*
 * Builds direct float buffers holding eight screen-spanning vertices and one color per vertex, in
 * the layout OpenGL vertex and color arrays read.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import jp.talveren.rpgplus.RPGPlusApplication;

/**
 * Vertices come in left/right pairs at four heights: sBottom, sBottom plus a quarter of (sTop +
 * sBottom), sBottom plus half of it, and sTop; every z is 0.
 */
public final class QuadBuffers {

    // quad attributes
    public FloatBuffer vertexBuffer = null;
    /**
     * Both buffers are filled once in the constructor and left at position 0 for the reader.
     */
    public FloatBuffer colorBuffer = null;

    // quad attributes
    public final float[] vertices = new float[] {

    RPGPlusApplication.sLeft, RPGPlusApplication.sBottom, 0.0f, // 0
                RPGPlusApplication.sRight, RPGPlusApplication.sBottom, 0.0f, // 1
                RPGPlusApplication.sLeft, RPGPlusApplication.sBottom + (RPGPlusApplication.sTop + RPGPlusApplication.sBottom) / 4f, 0.0f, // 2
                RPGPlusApplication.sRight, RPGPlusApplication.sBottom + (RPGPlusApplication.sTop + RPGPlusApplication.sBottom) / 4f, 0.0f, // 3
                RPGPlusApplication.sLeft, RPGPlusApplication.sBottom + (RPGPlusApplication.sTop + RPGPlusApplication.sBottom) * 2f / 4f, 0.0f, // 4
                RPGPlusApplication.sRight, RPGPlusApplication.sBottom + (RPGPlusApplication.sTop + RPGPlusApplication.sBottom) * 2f / 4f, 0.0f, // 5
                RPGPlusApplication.sLeft, RPGPlusApplication.sTop, 0.0f, // 6
                RPGPlusApplication.sRight, RPGPlusApplication.sTop, 0.0f, // 7

        };

/**
 * One RGBA quadruple per vertex, in vertex order, all with alpha 1; each left/right pair shares a
 * color and the top four vertices share one.
 */
private final float[] colors = new float[]{
        0.04687f, 0.04687f, 0.04687f, 1.0f,
        0.04687f, 0.04687f, 0.04687f, 1.0f,
        0.13671f, 0.16015f, 0.17187f, 1.0f,
        0.13671f, 0.16015f, 0.17187f, 1.0f,
        0.29687f, 0.45312f, 0.59765f, 1.0f,
        0.29687f, 0.45312f, 0.59765f, 1.0f,
        0.29687f, 0.45312f, 0.59765f, 1.0f,
        0.29687f, 0.45312f, 0.59765f, 1.0f,
};

    /**
     * 24 floats at 4 bytes each give a 96-byte direct buffer.
     */
    public QuadBuffers() {
        // a float has 4 bytes so we allocate for each coordinate 4 bytes
        ByteBuffer vertexByteBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
        // Order is set before taking the float view, which inherits it; GL reads native-order
        // data.
        vertexByteBuffer.order(ByteOrder.nativeOrder());

        // allocates the memory from the byte buffer
        vertexBuffer = vertexByteBuffer.asFloatBuffer();

        // fill the vertexBuffer with the vertices
        vertexBuffer.put(vertices);

        // set the cursor position to the beginning of the buffer
        vertexBuffer.position(0);

        // Same steps for colors: 8 vertices × 4 floats × 4 bytes = 128 bytes.
        ByteBuffer colorByteBuffer = ByteBuffer.allocateDirect(colors.length * 4);
        colorByteBuffer.order(ByteOrder.nativeOrder());
        colorBuffer = colorByteBuffer.asFloatBuffer();
        colorBuffer.put(colors);
        colorBuffer.position(0);
    }
}
