package unnamed;

import javax.microedition.khronos.opengles.GL10;

/**
 * The render state of a scene's surface, handed to Scene.Listener when the surface is created and
 * to texture managers that load textures into it.
 */
public class GLState extends RenderState {
    /** The scene's y axis points up (0) or down (1) from its origin. */
    public static final int AXIS_BOTTOM_LEFT = 0;
    public static final int AXIS_TOP_LEFT = 1;

    public GLState(GL10 gl) {
        super(gl);
    }

    /**
     * Sets an orthographic projection over the given scene rectangle; minY is at the bottom of the
     * surface in the bottom-left axis system and at the top in the top-left one.
     */
    public final void setProjection(int axisSystem, float left, float right, float minY, float maxY) {
        if (gl == null) {
            return;
        }
        gl.glLoadIdentity();
        if (axisSystem == AXIS_TOP_LEFT) {
            gl.glOrthof(left, right, maxY, minY, -1, 1);
        } else {
            gl.glOrthof(left, right, minY, maxY, -1, 1);
        }
    }
}
