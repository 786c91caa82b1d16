package unnamed;

import android.graphics.Bitmap;
import android.opengl.GLUtils;
import android.graphics.PointF;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * The textures of the current area's ground: the background tile image named for the area,
 * repeated over every cell of the area grid. With no background tile the ground has no texture and
 * no tiles, and only its plain quad is drawn.
 */
public final class GroundTextures {
    private static final GroundTextures instance = new GroundTextures();

    /** The background tile image's name, as set for the area; empty or null for none. */
    public volatile String backgroundTile;
    public TextureInfo baseTexture;
    public List<GroundTile> tiles;

    public static GroundTextures getInstance() {
        return instance;
    }

    /**
     * Uploads the background tile image and lays one tile per grid cell; called on the GL thread
     * when the ground is initialised.
     */
    public final void load(GL10 gl) {
        baseTexture = null;
        tiles = null;
        final String tile = backgroundTile;
        if (tile == null || tile.length() == 0) {
            return;
        }
        final Bitmap bitmap;
        try {
            bitmap = Game.getAssetStore().getBitmap(ImagePaths.tilePath(tile), Game.sGlDefaultOptions);
        } catch (ResourceException e) {
            Logger3.error("GroundTextures", "no background tile " + tile);
            return;
        }
        final TextureInfo texture = new TextureInfo();
        gl.glGenTextures(1, texture.ids, 0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.ids[0]);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        bitmap.recycle();
        baseTexture = texture;

        final TileGrid grid = HoodManager.getInstance().area.grid;
        final List<GroundTile> cells = new ArrayList<GroundTile>();
        final float[] texCoords = {0, 0, 1, 0, 0, 1, 1, 1};
        for (int x = 0; x < grid.width; x++) {
            for (int y = 0; y < grid.height; y++) {
                final PointF a = corner(x, y);
                final PointF b = corner(x + 1, y);
                final PointF c = corner(x, y + 1);
                final PointF d = corner(x + 1, y + 1);
                cells.add(new GroundTile(buffer(new float[]{a.x, a.y, 0, b.x, b.y, 0, c.x, c.y, 0, d.x, d.y, 0}),
                        buffer(texCoords)));
            }
        }
        tiles = cells;
    }

    /** The screen point of a grid corner, placed as the ground's own corners are. */
    private static PointF corner(int x, int y) {
        return ScreenCoords.isoToCartesian(-y * ScreenCoords.HALF_GRID_SIZE, -x * ScreenCoords.HALF_GRID_SIZE, 0);
    }

    private static FloatBuffer buffer(float[] values) {
        final FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values);
        buffer.position(0);
        return buffer;
    }
}
