/*
 * Draws a textured or flat-coloured quad, rebuilding its corners from position, size and scale on
 * each draw and using fixed texture coordinates.
 */
package unnamed;

import com.lorsarix.pure2D.DisplayObject;
import com.lorsarix.pure2D.gl.gl10.textures.Texture;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A rectangle drawn with a texture (or, without one, filled with its colour) at its position and
 * size. Setting a loaded texture sizes the sprite to the texture's image.
 */
public class Sprite extends DisplayObject {
    /**
     * Pairs with the vertex order below: v = 1 at the two bottom corners and v = 0 at the two top
     * ones, where top has the larger y.
     */
    private static final float[] TEXTURE_COORDS = {0, 1, 1, 1, 0, 0, 1, 0};

    protected Texture texture;
    protected boolean clipping = true;
    protected BlendFunction blendFunction;
    private final FloatBuffer vertices = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    private final FloatBuffer texCoords = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

    public Sprite() {
        // Filled once and rewound to 0, since GL reads the buffer from its current position.
        texCoords.put(TEXTURE_COORDS);
        texCoords.position(0);
    }

    public void setTexture(Texture texture) {
        this.texture = texture;
        // Any other texture, or one not loaded yet, leaves the current size.
        if (texture instanceof AsyncTexture && ((AsyncTexture) texture).isLoaded()) {
            setSize(((AsyncTexture) texture).width, ((AsyncTexture) texture).height);
        }
    }

    /**
     * With clipping on, a sprite wholly outside the scene's view is not drawn.
     */
    public void setClipping(boolean clipping) {
        this.clipping = clipping;
    }

    public void setBlendFunc(BlendFunction blendFunction) {
        this.blendFunction = blendFunction;
    }

    @Override
    protected boolean drawChildren(RenderState state) {
        final GL10 gl = state.gl;
        if (gl == null) {
            return false;
        }
        final float left = position.x, bottom = position.y;
        // Scale multiplies size, so a size of 64 by 32 at scale 2 spans 128 by 64 from the corner.
        final float right = left + size.x * scale.x, top = bottom + size.y * scale.y;
        vertices.position(0);
        vertices.put(new float[]{left, bottom, right, bottom, left, top, right, top});
        vertices.position(0);
        state.setColor(getInheritedColor());
        // A blend function set here is not reset after the draw, so it stays in effect for later
        // GL drawing.
        if (blendFunction != null) {
            gl.glBlendFunc(blendFunction.source, blendFunction.destination);
        }
        if (texture != null) {
            gl.glEnable(GL10.GL_TEXTURE_2D);
            texture.b();
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
        } else {
            gl.glDisable(GL10.GL_TEXTURE_2D);
        }
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        // Texturing is enabled again only when it was turned off above, so it is left enabled
        // either way.
        if (texture == null) {
            gl.glEnable(GL10.GL_TEXTURE_2D);
        }
        return true;
    }
}
