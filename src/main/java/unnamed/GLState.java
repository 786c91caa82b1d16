package unnamed;

import javax.microedition.khronos.opengles.GL10;

/**
 * The render state of a scene's surface, handed to Scene.Listener when the surface is created and
 * to texture managers that load textures into it.
 */
public class GLState extends RenderState {
    public GLState(GL10 gl) {
        super(gl);
    }
}
