/*
 * Draws one textured rectangle with OpenGL ES 1.x as a four-vertex triangle strip, with optional
 * highlight, shadow and dimmed passes. A load method picks the texture and offsets and registers
 * this quad as the texture's listener. onTextureReady then sizes and places the quad and fills the
 * vertex and texture-coordinate buffers before setting ready; draw does nothing until then. The
 * positioning methods rewrite the vertex array and refresh the cached edges used by contains and
 * getCenter.
 */
package unnamed;

import android.graphics.PointF;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.khronos.opengles.GL10;

import jp.talveren.rpgplus.common.callbacks.TextureListener;
import jp.talveren.rpgplus.game.model.graphics.Texture;

public final class TexturedQuad implements TextureListener {

    /**
     * Matches names ending in _<w>x<h>.png; for "hut_64x32.png" the groups are "64" and "32".
     */
    private static final Pattern SIZE_PATTERN = Pattern.compile(".*_(\\d+)x(\\d+).png");

    /**
     * Set only after rebuildBuffers finishes, so draw and getCenter see a sized quad; volatile
     * makes the write visible across threads.
     */
    public volatile boolean ready;

    // x, y, z of the four corners in triangle strip order
    public float[] vertices = new float[12];
    public float[] uvs = new float[8];
    private PointF sizeOverride;
    public float left;
    public float right;
    public float bottom;
    public float top;
    public float width;
    public float height;
    /**
     * Multiplies width and height in setPosition: a 96 px wide texture spans 96 × 1.33334 ≈ 128
     * units. setCenter does not apply it.
     */
    public float scale = 1.33334F;

    public PointF position = new PointF();

    // last position passed to setPosition or setCenter
    public float posX;
    public float posY;

    /**
     * Where rebuildBuffers places the quad; the load methods set it from the footprint, otherwise
     * the quad goes to the origin.
     */
    private PointF gridOffset;

    // shifts the corners relative to the position
    private PointF texOffset;

    public float offsetX, offsetY;

    /**
     * Direct buffers handed to glVertexPointer and glTexCoordPointer; setPosition, setCenter and
     * flipHorizontal replace vertexBuffer, while setLeft, setRight, growVertices and
     * shrinkVertices write into it.
     */
    public FloatBuffer vertexBuffer = null;
    public FloatBuffer texCoordBuffer = null;
    private FloatBuffer scratchBuffer = null;
    public Texture texture = null;
    public PointF anchor;
    public boolean highlight = false;
    public boolean dimmed = false;
    public boolean shadow;
    public int drawCount = 0;

    public final void draw(GL10 gl) {
        // make sure we're ready to draw
        if (!ready || !texture.bind(gl)) return;

        gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.textureIds[0]);

        if (vertexBuffer == null)
            vertexBuffer = createBuffer();

        FloatBuffer vb = vertexBuffer;
        if (highlight) {
            // Moves each corner 5 units out from the quad in x and y, so the extra passes also
            // cover a 5-unit border.
            shrinkVertices(5, vb);

            // enlarged copy written only to the red and green channels
            gl.glColorMask(true, true, false, false);
            gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vb);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
            gl.glColor4f(1f, 1f, 1f, 1f);
            gl.glClearColor(1, 0, 0, 1);
            // Additive blending (GL_ONE, GL_ONE) adds the texture's color five times over.
            for (int i = 0; i < 5; i++)
                gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
            gl.glColorMask(true, true, true, true);
            gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

            // Moves the corners back by the same 5 units; without this, the normal pass and later
            // frames would draw the enlarged quad.
            growVertices(5, vb);
        } else if (shadow) {
            shrinkVertices(10, vb);

            // wider enlarged copy written only to the blue channel
            gl.glColorMask(false, false, true, false);
            gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vb);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
            gl.glColor4f(1f, 1f, 1f, 1f);
            gl.glClearColor(1, 0, 0, 1);

            for (int i = 0; i < 5; i++)
                gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

            gl.glColorMask(true, true, true, true);
            gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

            growVertices(10, vb);
        }

        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vb);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

        // draw dimmed version if needed
        if (dimmed) {
            // Darkens what lies under the opaque parts: GL_ZERO drops the source color and the
            // destination is scaled by 1 − alpha.
            gl.glBlendFunc(GL10.GL_ZERO, GL10.GL_ONE_MINUS_SRC_ALPHA);
            gl.glColorMask(true, true, true, true);
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

            gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
            // Redraws the texture at 60% brightness, then resets the color so later draws are not
            // tinted.
            gl.glColor4f(.6f, .6f, .6f, 1f);
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
            gl.glColor4f(1f, 1f, 1f, 1f);
        }

        drawCount++;
    }

    /**
     * Strict inside test in world coordinates; min and max allow for left > right after
     * flipHorizontal, but bottom must be below top. A point on an edge counts as outside.
     */
    public final boolean contains(float x, float y) {
        return x > Math.min(left, right) && x < Math.max(left, right)
                && y > bottom && y < top;
    }

    /**
     * Moves each corner k units in toward the center in x and y, which undoes shrinkVertices with
     * the same k. It zeroes z and copies the array into vb at position 0. Example: for k = 5, left
     * 15 and right 143 become 20 and 138.
     */
    public void growVertices(int k, FloatBuffer vb) {
        vertices[0] += k;
        vertices[1] -= k;
        vertices[2] = 0;

        vertices[3] -= k;
        vertices[4] -= k;
        vertices[5] = 0;

        vertices[6] += k;
        vertices[7] += k;
        vertices[8] = 0;

        vertices[9] -= k;
        vertices[10] += k;
        vertices[11] = 0;

        vb.position(0);
        vb.put(this.vertices);
        vb.position(0);
    }

    /**
     * Moves each corner k units away from the center in x and y; with k = 5, top 20 and bottom −44
     * become 25 and −49.
     */
    public void shrinkVertices(int k, FloatBuffer vb) {
        vertices[0] -= k;
        vertices[1] += k;
        vertices[2] = 0;

        vertices[3] += k;
        vertices[4] += k;
        vertices[5] = 0;

        vertices[6] -= k;
        vertices[7] -= k;
        vertices[8] = 0;

        vertices[9] += k;
        vertices[10] -= k;
        vertices[11] = 0;

        vb.position(0);
        vb.put(this.vertices);
        vb.position(0);
    }

    /**
     * Uses (x − offsetX, y + offsetY) as the top-left corner and extends right by width × scale
     * and down by height × scale. Example: x 10, y 20, no offsets, width 96, height 48 give left
     * 10, top 20, right ≈ 138, bottom ≈ −44. A new vertex buffer is allocated on each call.
     */
    public final void setPosition(float x, float y) {
        posX = x;
        posY = y;
        vertices[0] = x - offsetX;
        vertices[1] = y + offsetY;
        vertices[2] = 0;
        vertices[3] = width * scale - offsetX + x;
        vertices[4] = y + offsetY;
        vertices[5] = 0;
        vertices[6] = x - offsetX;
        vertices[7] = y + offsetY - height * scale;
        vertices[8] = 0;
        vertices[9] = width * scale - offsetX + x;
        vertices[10] = y + offsetY - height * scale;
        vertices[11] = 0;

        vertexBuffer = updateBounds(null);
    }

    /**
     * Swaps the x of the left and right corners using the cached edges; updateBounds then swaps
     * left and right as well, so a second call undoes the first.
     */
    public final void flipHorizontal() {
        vertices[0] = right;
        vertices[3] = left;
        vertices[6] = right;
        vertices[9] = left;

        // reset buffers.
        vertexBuffer = updateBounds(null);
    }

    public final void setLeft(float f) {
        vertices[0] = f;
        vertices[6] = f;

        // update the buffers.
        updateBounds(vertexBuffer);
    }

    public final void setRight(float f) {
        vertices[3] = f;
        vertices[9] = f;

        // update the buffers.
        updateBounds(vertexBuffer);
    }

    /**
     * Reads top, bottom, left and right from the top-left, bottom-left and top-right corners, then
     * overwrites vb in place or, when vb is null, returns a new buffer.
     */
    private FloatBuffer updateBounds(FloatBuffer vb) {
        top = vertices[1];
        bottom = vertices[7];
        left = vertices[0];
        right = vertices[3];

        position.set(posX, posY);

        if (vb != null) {
            vb.position(0);
            vb.put(this.vertices);
            vb.position(0);
        } else
            vb = createBuffer();

        return vb;
    }

    // copies the vertices into a new direct buffer
    public FloatBuffer createBuffer() {
        ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        FloatBuffer result = vbb.asFloatBuffer();
        result.put(vertices);
        result.position(0);

        return result;
    }

    public final void loadTexture(int resId) {
        // load texture
        texture = Texture.fromResource(resId);
        texture.addListener(this);
    }

    @Override
    public final void onTextureReady(Texture texture) {
        // Buffers are rebuilt before ready is set, so draw never sees ready with an unsized quad.
        rebuildBuffers();
        ready = true;
    }

    public final PointF getCenter(Camera camera) {
        // Null until ready; otherwise the midpoint of the screen-space edges, which holds even
        // when left and right are swapped.
        return !ready ? null : new PointF((ScreenCoords.worldXToScreen(left, camera) + ScreenCoords.worldXToScreen(right, camera)) / 2,
                (ScreenCoords.worldYToScreen(top, camera) + ScreenCoords.worldYToScreen(bottom, camera)) / 2);
    }

    private synchronized void rebuildBuffers() {
        if (sizeOverride == null) {
            width = texture.width;
            height = texture.height;
        } else {
            width = sizeOverride.x;
            height = sizeOverride.y;
        }

        // The quad samples from (0, 0) to (u, v), the texture's scale factors, with the four pairs
        // in the same corner order as the vertices.
        float u = texture.uScale;
        float v = texture.vScale;

        float t[] = {
                0f, 0f,
                u, 0f,
                0f, v,
                u, v
        };

        if (texOffset != null) {
            offsetX = texOffset.x;
            offsetY = texOffset.y;
        } else {
            offsetX = 0f;
            offsetY = 0f;
        }

        if (gridOffset != null) {
            setPosition(gridOffset.x, gridOffset.y);
        } else {
            setPosition(0, 0);
        }

        if (vertexBuffer == null) {
            ByteBuffer vbb = ByteBuffer.allocateDirect(this.vertices.length * 4);
            vbb.order(ByteOrder.nativeOrder());
            vertexBuffer = vbb.asFloatBuffer();
        }
        if (vertexBuffer != null) {
            vertexBuffer.clear();
            vertexBuffer.put(this.vertices);
            vertexBuffer.position(0);
        }

        if (texCoordBuffer == null) {
            ByteBuffer tbb = ByteBuffer.allocateDirect(t.length * 4);
            tbb.order(ByteOrder.nativeOrder());
            texCoordBuffer = tbb.asFloatBuffer();
        }
        if (texCoordBuffer != null) {
            texCoordBuffer.clear();
            texCoordBuffer.put(t);
            texCoordBuffer.position(0);
        }

    }

    public final void loadSizedTexture(String name, String dimens, Integer boxFace, Integer playableSize) {
        // offset by half a grid cell per footprint unit
        gridOffset = ScreenCoords.isoToCartesian(-playableSize * ScreenCoords.HALF_GRID_SIZE,
                -boxFace * ScreenCoords.HALF_GRID_SIZE, 0);

        // offsets come from a name ending in _<x>x<y>.png, scaled by 0.75
        Matcher m = SIZE_PATTERN.matcher(dimens);
        PointF point;
        if (m.matches()) {
            float width = NumberParser.parseFloatOrDefault(m.group(1), 0);
            float height = NumberParser.parseFloatOrDefault(m.group(2), 0);
            // Example: "hut_40x20.png" gives an offset of (30, 15); a name that does not match
            // gives (0, 0).
            point = new PointF(width * 0.75f, height * 0.75f);
        } else {
            point = new PointF(0, 0);
        }

        this.texOffset = point;
        this.sizeOverride = null;

        // load texture
        texture = Texture.fromFile(name, false);
        texture.addListener(this);
    }

    public final void loadIndexedTexture(String name, String offsetsMap, Integer boxFace, Integer playableSize, String searchKey, boolean holidayVersion) {
        // offset by half a grid cell per footprint unit
        gridOffset = ScreenCoords.isoToCartesian(-playableSize * ScreenCoords.HALF_GRID_SIZE,
                -boxFace * ScreenCoords.HALF_GRID_SIZE, 0);

        Pattern p = Pattern.compile(",");

        // offsetsMap holds key,x,y triples
        String[] split = p.split(offsetsMap);
        float width = 0;
        float height = 0;

        if (split.length > 2) {
            // Steps through whole triples only, and the bound keeps i + 2 in range. Example:
            // "a,1,2,b,3,4" with key "b" gives (3, 4). An absent key leaves (0, 0), and a
            // non-numeric value throws NumberFormatException.
            for (int i = 0; i < split.length - 2; i += 3) {
                if (split[i].equals(searchKey)) {
                    width = Float.valueOf(split[++i]);
                    height = Float.valueOf(split[++i]);
                    break;
                }
            }
        }

        this.texOffset = new PointF(width, height);
        this.sizeOverride = null;

        // load texture
        texture = Texture.fromFile(name, holidayVersion);
        texture.addListener(this);
    }

    /**
     * Centers an unscaled width × height rectangle on (x, y) and ignores the offsets; width 100
     * and height 50 at (0, 0) give left −50, right 50, top 25, bottom −25.
     */
    public final void setCenter(float x, float y) {
        posX = x;
        posY = y;
        vertices[0] = posX - width / 2;
        vertices[1] = posY + height / 2;
        vertices[2] = 0;
        vertices[3] = posX + width / 2;
        vertices[4] = posY + height / 2;
        vertices[5] = 0;
        vertices[6] = posX - width / 2;
        vertices[7] = posY - height / 2;
        vertices[8] = 0;
        vertices[9] = posX + width / 2;
        vertices[10] = posY - height / 2;
        vertices[11] = 0;

        vertexBuffer = updateBounds(null);
    }

    @Override
    public final String toString() {
        return "Quad[b=" + bottom + ",t=" + top + ",l=" + left + ",r=" + right + "]";
    }

}
