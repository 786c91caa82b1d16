/*
 * Fills a rectangle with one flat colour: setRect copies a RectF's corner and size, and each draw
 * rebuilds a four-corner triangle strip from them.
 */
package unnamed;

import android.graphics.RectF;

import com.lorsarix.pure2D.DisplayObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A rectangle filled with one colour, placed by its top-left corner and size.
 */
public class ShapeNode extends DisplayObject {
    private final FloatBuffer vertices = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

    public final void setRect(RectF rect) {
        setPosition(rect.left, rect.top);
        setSize(rect.width(), rect.height());
    }

    @Override
    protected boolean drawChildren(RenderState state) {
        if (state.gl == null) {
            return false;
        }
        // Size is used unscaled, so position (10, 20) with size (30, 40) gives corners from (10,
        // 20) to (40, 60), put in strip order top-left, top-right, bottom-left, bottom-right.
        final float left = position.x, top = position.y, right = left + size.x, bottom = top + size.y;
        vertices.position(0);
        vertices.put(new float[]{left, top, right, top, left, bottom, right, bottom});
        vertices.position(0);
        state.setColor(color != null ? color : getInheritedColor());
        // Texturing is off only for this fill and is enabled again afterwards, the same state
        // Sprite leaves behind.
        state.gl.glDisable(GL10.GL_TEXTURE_2D);
        state.gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
        state.gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        state.gl.glEnable(GL10.GL_TEXTURE_2D);
        return true;
    }
}
