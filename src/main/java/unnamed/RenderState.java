package unnamed;

import javax.microedition.khronos.opengles.GL10;

/**
 * The GL state a scene hands to its display objects while it draws a frame: the GL context and the
 * colour and client-array settings last applied, so that they are only changed when they differ.
 */
public class RenderState {
    public final GL10 gl;
    private final RgbaColor color = new RgbaColor(1f, 1f, 1f, 1f);
    private boolean colorArrayEnabled = false;

    public RenderState(GL10 gl) {
        this.gl = gl;
    }

    public final void setColor(RgbaColor newColor) {
        if (newColor.red != color.red || newColor.green != color.green || newColor.blue != color.blue
                || newColor.alpha != color.alpha) {
            color.copyFrom(newColor);
            if (gl != null) {
                gl.glColor4f(color.red, color.green, color.blue, color.alpha);
            }
        }
    }

    public final void setColorArrayEnabled(boolean enabled) {
        if (enabled != colorArrayEnabled) {
            colorArrayEnabled = enabled;
            if (gl != null) {
                if (enabled) {
                    gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
                } else {
                    gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
                }
            }
        }
    }
}
