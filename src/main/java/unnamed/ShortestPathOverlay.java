/*
 * A map object that sits on grid cells and, when highlighted, tints each cell it covers green, or
 * red when the blocked flag is set. Placement flows from a screen point through
 * setPositionFromScreen to clamped grid cells, then to setGridPosition. That call moves the sprite
 * and rebuilds the per-cell screen vertices that drawSprite outlines. The vertices are also built
 * on first highlight, so drawing with showOutline expects buildVertices to have run while a map
 * area was present.
 */
package unnamed;

import android.graphics.PointF;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class ShortestPathOverlay extends MapObject {
    public boolean  blocked  = false;
    public int      gridX;
    public int      gridY;
    /**
     * Screen x,y pairs, one pair per covered cell, filled by buildVertices; the length is always
     * even.
     */
    public float[]  vertices;
    public String   direction;
    public boolean  showOutline;

    /**
     * Acts as a hit test: it returns true when the point lies in the main sprite or in any
     * attachment's sprite. The attachments are only scanned when the main sprite misses or is
     * absent.
     */
    @Override
    public final boolean move(float x, float y) {
        int found;
        if(this.sprite != null && this.sprite.contains(x, y)) {
            found = 1;
        }
        else {
            found = 0;
            Iterator<MapObject.AttachmentSlot> iterator = this.attachments.iterator();
            while(iterator.hasNext()) {
                if(iterator.next().sprite.contains(x, y)) {
                    found = 1;
                    break;
                }
            }
        }

        if(found != 0) {
            return true;
        }

        return false;
    }

    @Override
    public boolean drawSprite(Camera canvas, GL10 gl) {
        boolean drawn = false;
        // The overlay is only drawn when the base sprite drew, and the return value mirrors that.
        if (super.drawSprite(canvas, gl)) {
            if (highlighted) {
                gl.glEnable(GL10.GL_BLEND);
                // The additive blend set below, at half alpha, makes the tint brighten the tiles
                // underneath: red for blocked, green otherwise.
                if (blocked) {
                    gl.glColor4f(1.0f, 0.0f, 0.0f, 0.5f);
                } else {
                    gl.glColor4f(0f, 1.0f, 0f, 0.5f);
                }
                gl.glDisable(GL10.GL_TEXTURE_2D);
                gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
                gl.glLineWidth(6);
                gl.glEnable(GL10.GL_LINE_SMOOTH);

                gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

                if (showOutline)
                {
                    int length = vertices.length;

                    int i = 0;
                    // One 12-float scratch array and a single direct buffer are reused for every
                    // cell; the buffer is allocated on the first cell and rewound after that.
                    float[] verts = new float[12];

                    FloatBuffer buffer = null;
                    while (i < length) {
                        float x = vertices[i++];
                        float y = vertices[i++];

                        // Each cell becomes a diamond 48 wide and 24 tall hanging below its point:
                        // top (x,y), right (x+24,y-12), left (x-24,y-12) and bottom (x,y-24).
                        // Stored in that index order, the four vertices form a two-triangle strip
                        // that fills the diamond.
                        verts[0] = x;
                        verts[1] = y;
                        verts[2] = 0;
                        verts[3] = x + 24.0f;
                        verts[4] = y - 12.0f;
                        verts[5] = 0f;
                        verts[9] = x;
                        verts[10] = y - 24.0f;
                        verts[11] = 0f;
                        verts[6] = x - 24.0f;
                        verts[7] = y - 12.0f;
                        verts[8] = 0f;

                        if (buffer == null) {
                            // a float is 4 bytes, therefore we multiply the
                            // number of
                            // vertices with 4.
                            ByteBuffer vbb = ByteBuffer.allocateDirect(verts.length * 4);
                            // OpenGL reads the buffer in native byte order, so the buffer is set
                            // to match.
                            vbb.order(ByteOrder.nativeOrder());
                            buffer = vbb.asFloatBuffer();
                        } else {
                            buffer.position(0);
                        }
                        buffer.put(verts);
                        // Rewinding after put lets glVertexPointer read from the first float.
                        buffer.position(0);
                        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, buffer);
                        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
                    }
                }

                // Color, texturing and blend function are reset so that the tint and the additive
                // blend do not carry into later draws.
                gl.glColor4f(1f, 1f, 1f, 1f);
                gl.glEnable(GL10.GL_TEXTURE_2D);
                gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
            }

            drawn = true;
        }
        return drawn;
    }

    @Override
    public final int headingFromDirection(String direction) {
        // Compass strings map to clockwise degrees in 45-degree steps. N gives 360, while any
        // unrecognized string falls through to 0.
        int angle = 0;
        if (direction.equals("NE"))
            angle = 45;
        else if (direction.equals("E"))
            angle = 90;
        else if (direction.equals("SE"))
            angle = 135;
        else if (direction.equals("S"))
            angle = 180;
        else if (direction.equals("SW"))
            angle = 225;
        else if (direction.equals("W"))
            angle = 270;
        else if ((direction.equals("NW")))
            angle = 315;
        else if (direction.equals("N"))
            angle = 360;

        return angle;
    }

    @Override
    public void setHighlighted() {
        super.setHighlighted();
        if (this.sprite != null) {
            sprite.highlight = true;
        }

        // Vertices are built lazily on first highlight and kept until the grid position changes.
        if (vertices == null) buildVertices();
    }

    public final void setGridPosition(int x, int y) {
        // The position is always written, but the grid fields, sprite position and vertices are
        // only refreshed on a real change, so repeated calls with the same cell do no extra work.
        boolean posChanged = x != this.info.position.x || y != this.info.position.y;
        this.info.position.x = x;
        this.info.position.y = y;
        if(posChanged) {
            this.gridX = x;
            this.gridY = y;
            this.updateScreenPosition();
            this.buildVertices();
        }
    }

    public final void setPositionFromScreen(float screenX, float screenY) {
        int posY = 0;
        HoodManager manager = HoodManager.getInstance();
        PointF isoPoint = ScreenCoords.screenToIso(screenX, screenY, Game.getCacheHolder());
        // Iso coordinates are divided by the 24-unit cell, floored and negated; for example, an
        // iso y of -50 gives floor(-2.08) = -3, which becomes cell 3.
        int posX = (int)(-Math.floor(((double)(isoPoint.y / 24f))));
        if(posX < 0) {
            posX = 0;
        } else {
            // The x cell is checked against size.height and the y cell against size.width, the same swap
            // used in buildVertices.
            int extent = (int)Math.ceil(this.info.size.height);
            // Clamps so the footprint stays inside the grid; with a grid width of 20 and an extent
            // of 2, cell 19 becomes 18.
            if(posX + extent > manager.area.grid.width) {
                posX = manager.area.grid.width - extent;
            }
        }

        int column = (int)(-Math.floor(((double)(isoPoint.x / 24f))));
        // A negative column leaves posY at 0, the same floor the x cell gets.
        if(column >= 0) {
            int extent = (int)Math.ceil(this.info.size.width);
            posY = column + extent > manager.area.grid.height ? manager.area.grid.height - extent : column;
        }

        this.setGridPosition(posX, posY);
    }

    public final void setDirection(String direction) {
        // The current direction must be non-null here. Changing it clears the selection hint,
        // while passing the same value does nothing.
        if(!this.direction.equals(direction)) {
            this.direction = direction;
            setSelectionHint(false);
        }
    }

    @Override
    public void clearHighlighted() {
        super.clearHighlighted();
        if (this.sprite != null) {
            this.sprite.highlight = false;
        }
    }

    public final void updateScreenPosition() {
        // The anchors scale the grid cell by HALF_GRID_SIZE, and the conversion swaps and negates
        // them, matching how buildVertices converts cell points.
        this.anchorX = ScreenCoords.HALF_GRID_SIZE * this.info.position.x;
        this.anchorY = ScreenCoords.HALF_GRID_SIZE * this.info.position.y;
        PointF isometric = ScreenCoords.isoToScreenCoords(-this.anchorY, -this.anchorX, 0f);
        if (this.sprite != null) {
            sprite.setPosition(isometric.x, isometric.y);
        }
    }

    public void buildVertices() {
        HoodManager manager = HoodManager.getInstance();
        MapLayer area = manager.area;
        // Without a map area nothing is rebuilt, and the previous vertices and blocked flag stay.
        if (area != null) {
            // blocked takes the grid's canPlace result for this footprint and is recomputed on
            // every rebuild.
            this.blocked = area.grid.canPlace(this, this.info);
            GridArea itemInfo = this.info;
            GridPoint position = itemInfo.position;
            int left = position.x;
            int bottom = position.y;

            List<PointF> list = new ArrayList<PointF>();
            // One point per covered cell, with rows following size.height and columns following
            // size.width; for example, width 2 and height 3 give 6 points and a 12-float array.
            for (int fromx = 0; fromx < itemInfo.size.height; fromx++) {
                for (int fromy = 0; fromy < itemInfo.size.width; fromy++) {
                    list.add(new PointF((left + fromx), (bottom + fromy)));
                }
            }
            this.vertices = new float[list.size() << 1];
            int index = 0;
            for (PointF pnt : list) {
                // Cell indices are scaled by the 24-unit cell size before the same swapped,
                // negated iso conversion used for the sprite.
                pnt.x *= 24.0f;
                pnt.y *= 24.0f;
                PointF isoToScreenCoords = ScreenCoords.isoToScreenCoords(-pnt.y, -pnt.x, 0f);
                vertices[index++] = isoToScreenCoords.x;
                vertices[index++] = isoToScreenCoords.y;
            }
        }
    }
}
