/*
 * Lets the player place and turn an object on the isometric city map, and draws a tinted highlight
 * under it while it is selected. Screen touches go through setLocationViaScreenCoords, which turns
 * them into grid cells and clamps them, and then through setGridLocation, which accepts them only
 * if mMapArea.a.a allows it. Each accepted move or rotation calls adjustFootprint. That method
 * asks the map model's FootprintCalculator for the collision flag and the covered tiles, then
 * stores the tiles as screen-space x,y pairs in mFootprint. draw reads those pairs to fill one
 * diamond per tile, red when colliding and green otherwise.
 */
package jp.talveren.rpgplus.game.datamodel;

import android.graphics.PointF;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import unnamed.DirectionLookup;
import unnamed.FootprintCalculator;
import unnamed.MapModel;
import unnamed.CityMap;
import unnamed.RenderState;
import unnamed.CoordinateConverter;

public class PlayerMapObject extends CCMapObject {

    public int mIsoX;
    public int mIsoY;
    public String mIsoDirection;
    public boolean mIsMoving;
    public boolean mIsColliding = false;

    public float[] mFootprint;

    @Override
    public boolean draw(RenderState renderState, GL10 gl) {
        // A false result from the base draw is passed straight back, and no highlight is drawn.
        if (!super.draw(renderState, gl)) {
            return false;
        }

        // The GL state changed inside this block (tint color, texturing off, blend function) is
        // set back at its end. GL_BLEND, line smoothing and the vertex array client state are left
        // enabled.
        if (mSelected) {
            gl.glEnable(GL10.GL_BLEND);
            if (mIsColliding) {
                gl.glColor4f(1f,0f,0f, 0.5f);
            }
            else {
                gl.glColor4f(0f,1f,0f, 0.5f);
            }
            gl.glDisable(GL10.GL_TEXTURE_2D);
            // Blending with GL_SRC_ALPHA and GL_ONE adds the half-alpha tint on top of what is
            // already drawn, so the tiles show through.
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
            gl.glLineWidth(6f);
            gl.glEnable(GL10.GL_LINE_SMOOTH);
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            // mFootprint holds x,y pairs built by adjustFootprint, so its length is always even.
            // It must be non-null here, which select() arranges the first time the object is
            // selected.
            if(mIsMoving) {
                FloatBuffer vertexBuffer = null;
                // Holds 4 vertices of 3 floats each, which is one diamond.
                float[] vertices = new float[4*3];
                int length = mFootprint.length;
                int i = 0;
                while (i < length) {
                    float x = mFootprint[i++];
                    float y = mFootprint[i++];
                    // corners of one tile's diamond
                    vertices[0] = x;
                    vertices[1] = y;
                    vertices[2] = 0.0f;

                    // Example: a tile at (100, 50) gives the corners (100,50), (124,38), (76,38)
                    // and (100,26). In this order a 4-vertex triangle strip makes two triangles
                    // that together cover the diamond.
                    vertices[3] = x + 24.0f;
                    vertices[4] = y - 12.0f;
                    vertices[5] = 0.0f;

                    vertices[6] = x - 24.0f;
                    vertices[7] = y - 12.0f;
                    vertices[8] = 0.0f;

                    vertices[9] = x;
                    vertices[10] = y - 24.0f;
                    vertices[11] = 0.0f;

                    // A single direct buffer of 48 bytes, in native byte order as GL needs, is
                    // made per draw call. For each later tile it is rewound and overwritten.
                    if (vertexBuffer == null) {
                        ByteBuffer buffer = ByteBuffer.allocateDirect(vertices.length * 4);
                        buffer.order(ByteOrder.nativeOrder());
                        vertexBuffer = buffer.asFloatBuffer();
                    } else {
                        vertexBuffer.position(0);
                    }
                    vertexBuffer.put(vertices);
                    // The buffer is rewound after put so that glVertexPointer reads from the first
                    // vertex.
                    vertexBuffer.position(0);
                    gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
                    //fill the tile diamond
                    gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
                }
            }
            // Sets the color back to opaque white and turns texturing on again, so later textured
            // draws are not tinted.
            gl.glColor4f(1f,1f,1f, 1f);
            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        }

        return true;
    }
    /**
     * lets us check if the user is touching this object
     */
    @Override
    public boolean contains(float x, float y) {
        // A null mQuad skips the quad test, so only the icons are checked.
        return (mQuad != null && mQuad.a(x, y)) || iconsContain(x, y);
    }

    /**
     * Returns true at the first icon whose quad holds the point. An empty mIcons gives false.
     */
    protected boolean iconsContain(float x, float y) {
        for (IconQuad icon : mIcons) {
            if (icon.mTexturedQuad.a(x, y)) {
                return true;
            }
        }
        return false;
    }

    public void setLocationViaScreenCoords(float x, float y) {
        CityMap map = CityMap.a();

        // The axes are swapped and negated, with 24 units per cell. Example: grid (-50, -30) gives
        // isoX = -floor(-1.25) = 2 and isoY = -floor(-2.08) = 3.
        PointF grid = CoordinateConverter.a(x, y, RenderState.a());
        int isoX = (int)-Math.floor(grid.y/24.0f);
        int isoY = (int)-Math.floor(grid.x/24.0f);
        // isoX is clamped so that isoX plus the ceiling of mMapArea.b.a stays within map.a.e.a.
        // With a limit of 40 and a ceiling of 3, isoX is at most 37.
        int yLoc = (int) Math.ceil(mMapArea.b.a);
        if (isoX < 0) {
            isoX = 0;
        }
        else if ((isoX + yLoc ) > map.a.e.a) {
            isoX = map.a.e.a - yLoc;
        }
        int xLoc = (int) Math.ceil(mMapArea.b.b);
        if (isoY < 0) {
            isoY = 0;
        }
        else if ((isoY + xLoc ) > map.a.e.b) {
            isoY = map.a.e.b - xLoc;
        }
        // The clamped cell can still be rejected by the check in setGridLocation.
        setGridLocation(isoX, isoY);
    }

    public void setGridLocation(int isoX, int isoY) {
        // If the cell is rejected, position, sprite and footprint all stay unchanged, and the
        // caller gets no signal.
        if (mMapArea.a.a(isoX, isoY)) {
            //Only update things if the proposed cords lie within the map area
            this.mIsoX = isoX;
            this.mIsoY = isoY;
            updateSprite();
            adjustFootprint();
        }
    }

    public void setNewDirection(String newDirection) {
        // Passing the current direction does nothing, so updateImage runs only on a real change.
        // mIsoDirection must be non-null.
        if (!mIsoDirection.equals(newDirection)) {
            mIsoDirection = newDirection;
            updateImage(false);
        }
    }

    /**
     * Rotates the player 90 degrees.
     */
    public void rotate() {
        // Besides switching the direction, rotating swaps the two values in mMapArea.b.
        // adjustFootprint runs afterward so that the collision flag and the drawn tiles use the
        // swapped values.
        String newDirString = DirectionLookup.a(mIsoDirection).a().k;
        int tmpX;
        tmpX = this.mMapArea.b.b;
        this.mMapArea.b.b = this.mMapArea.b.a;
        this.mMapArea.b.a = tmpX;

        setNewDirection(newDirString);
        adjustFootprint();
    }

    @Override
    public int getHeadingFromDirection(String direction) {
        if (direction.equals("NE")) {
            return 45;
        }
        if (direction.equals("E")) {
            return 90;
        }
        if (direction.equals("SE")) {
            return 135;
        }
        if (direction.equals("S")) {
            return 180;
        }
        if (direction.equals("SW")) {
            return 225;
        }
        if (direction.equals("W")) {
            return 270;
        }
        if (direction.equals("NW")) {
            return 315;
        }
        if (direction.equals("N")) {
            return 360;
        }
        return 0;
    }

    /**
     * The position comes from mMapArea.a, not from mIsoX/mIsoY. It is scaled by
     * CoordinateConverter.a and swapped and negated the same way as in adjustFootprint, so the
     * sprite and the footprint line up.
     */
    public void updateSprite() {
        mWorldIsoX = (mMapArea.a.b * CoordinateConverter.a) ;
        mWorldIsoY = (mMapArea.a.a * CoordinateConverter.a);

        PointF newLoc = CoordinateConverter.a(-mWorldIsoY, -mWorldIsoX, 0.0f);

        if (mQuad != null) {
            mQuad.a(newLoc.x, newLoc.y, 0.0f);
        }
    }

    @Override
    public void select() {
        super.select();

        // mQuad may still be null here, as in unselect().
        if (mQuad != null) {
            // mQuad.p is set here and cleared in unselect().
            mQuad.p = true;
        }
        // The footprint is built lazily on the first selection so that draw has data. After that,
        // setGridLocation and rotate keep it current.
        if (mFootprint == null) {
            adjustFootprint();
        }
    }

    @Override
    public void unselect() {
        super.unselect();
        if (mQuad != null) {
            mQuad.p = false;
        }
    }

    /**
     * If the map model is null, mIsColliding and mFootprint keep their earlier values.
     */
    private void adjustFootprint() {
        MapModel model = CityMap.a().a;

        if (model != null) {
            FootprintCalculator calculator = model.e;
            mIsColliding = calculator.b(this, mMapArea);

            List<PointF> footprints = calculator.a(mMapArea);
            mFootprint = new float[footprints.size() * 2];
            int i = 0;
            for (PointF footprint : footprints) {
                // Scales the calculator's PointF objects in place, from tiles to 24 world units.
                // Example: tile (2,3) becomes (48,72) and is converted as (-72,-48,0).
                footprint.x *= 24.0f;
                footprint.y *= 24.0f;
                PointF converted = CoordinateConverter.a(-footprint.y, -footprint.x, 0.0f);
                mFootprint[i++] = converted.x;
                mFootprint[i++] = converted.y;
            }
        }
    }
}
