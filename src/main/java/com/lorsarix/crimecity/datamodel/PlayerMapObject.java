/*
 * A map object placed on the isometric city grid, with a facing direction and grid coordinates,
 * that can be rotated, dragged by screen position and drawn with a coloured footprint while
 * selected. A drag goes from setLocationViaScreenCoords to setGridLocation, which updates the grid
 * location, then the sprite position through updateSprite, then the footprint through
 * adjustFootprint. adjustFootprint recomputes the collision flag and the camera-space corner point
 * of each occupied tile, which draw renders red or green. The footprint is built lazily on select
 * and refreshed after each rotation or location change.
 */
package com.lorsarix.crimecity.datamodel;

import android.graphics.PointF;

import com.lorsarix.crimecity.game.model.CCMapDirection;
import com.lorsarix.crimecity.game.model.MapGrid;
import com.lorsarix.crimecity.game.model.area.AreaModel;
import com.lorsarix.crimecity.game.model.area.CCMapCity;
import com.lorsarix.crimecity.game.model.graphics.CCCamera;
import com.lorsarix.crimecity.game.model.graphics.TexturedQuad;
import com.lorsarix.crimecity.util.IsoMath;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class PlayerMapObject extends CCMapObject {

    @JsonProperty("iso_direction")
    public String mIsoDirection;

    @JsonProperty("iso_x")
    public int mIsoX;

    @JsonProperty("iso_y")
    public int mIsoY;

    /**
     * A flat array of x,y pairs in camera space, one pair per occupied grid tile; it stays null
     * until adjustFootprint first runs with an area model present.
     */
    @JsonIgnore
    public float[] mFootprint;

    public boolean mIsMoving;

    /**
     * Set by adjustFootprint, and chooses the red rather than the green footprint tint in draw.
     */
    @JsonIgnore
    public boolean mIsColliding = false;

    /**
     * The size swap must come before adjustFootprint so the footprint covers the rotated shape; a
     * 2 wide by 3 high object becomes 3 wide by 2 high.
     */
    public void rotate() {

        // rotate the direction
        String nuDirection = CCMapDirection.forAbbreviation(mIsoDirection).rotateClockwise90().abbrev;

        // swap width and height
        int swap = mMapArea.mSize.mHeight;
        mMapArea.mSize.mHeight = mMapArea.mSize.mWidth;
        mMapArea.mSize.mWidth = swap;

        setNewDirection(nuDirection);
        adjustFootprint();

    }

    /**
     * The image is only refreshed when the direction actually changes; mIsoDirection must be
     * non-null, or equals throws.
     */
    public void setNewDirection(String nuIsoDirection) {
        if (!this.mIsoDirection.equals(nuIsoDirection)) {
            mIsoDirection = nuIsoDirection;
            updateImage(false);
        }
    }

    @Override
    public void select() {
        super.select();
        if (mQuad != null) {
            mQuad.mSelected = true;
        }

        // create footprint on demand
        if (mFootprint == null) {
            adjustFootprint();
        }

    }

    @Override
    public boolean draw(CCCamera camera, GL10 gl) {

        // When the superclass declines to draw, the footprint is skipped too and false is passed
        // back to the caller.
        if (super.draw(camera, gl) == false) {
            return false;
        }

        // draw footprint
        if (this.mSelected) {
            // Setup drawing state
            gl.glEnable(GL10.GL_BLEND);
            // Half-alpha red or green, blended additively by the GL_SRC_ALPHA, GL_ONE function set
            // below.
            if (mIsColliding) {
                gl.glColor4f(1.0f, 0.0f, 0.0f, 0.5f);
            } else {
                gl.glColor4f(0.0f, 1.0f, 0.0f, 0.5f);
            }

            gl.glDisable(GL10.GL_TEXTURE_2D);
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
            gl.glLineWidth(6);
            gl.glEnable(GL10.GL_LINE_SMOOTH);
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

            // Tiles are drawn only while moving; mFootprint is read without a null check here, so
            // select or a location change must have built it first.
            if (mIsMoving) {

                // shared vertex array and buffer for all tiles
                float vertexArray[] = new float[12];
                FloatBuffer vertexBuffer = null;

                // fill each footprint tile
                for (int i = 0, count = mFootprint.length; i < count; ) {
                    // The index advances two slots per tile, taking an x then a y.
                    float x = mFootprint[i++];
                    float y = mFootprint[i++];

                    // first coordinate
                    vertexArray[0] = x;
                    vertexArray[1] = y;
                    vertexArray[2] = 0;

                    // 2nd coordinate
                    vertexArray[3] = x + 24.0f;
                    vertexArray[4] = y - 12.0f;
                    vertexArray[5] = 0;

                    // 3rd coordinate
                    vertexArray[6] = x - 24.0f;
                    vertexArray[7] = y - 12.0f;
                    vertexArray[8] = 0;

                    // 4th coordinate
                    vertexArray[9] = x;
                    vertexArray[10] = y - 24.0f;
                    vertexArray[11] = 0;

                    if (vertexBuffer == null) {
                        // a float is 4 bytes, therefore we multiply the number if
                        // vertices with 4.
                        ByteBuffer vbb = ByteBuffer.allocateDirect(vertexArray.length * 4);
                        vbb.order(ByteOrder.nativeOrder());
                        vertexBuffer = vbb.asFloatBuffer();
                    } else {
                        // reset the buffer to the beginning
                        vertexBuffer.position(0);
                    }
                    vertexBuffer.put(vertexArray);
                    // The buffer is rewound after put, because glVertexPointer reads from the
                    // buffer's current position, which put leaves at 12.
                    vertexBuffer.position(0);
                    gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
                    gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
                }
            }

            // reset properties
            gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        }

        return true;
    }

    @Override
    public void unselect() {
        super.unselect();
        if (mQuad != null) {
            mQuad.mSelected = false;
        }
    }

    @Override
    public boolean contains(float x, float y) {
        // && binds tighter than ||, so a hit on any icon counts even when mQuad is null.
        return mQuad != null && mQuad.contains(x, y) || iconsContain(x, y);
    }

    protected boolean iconsContain(float x, float y) {
        for (IconQuad iq : mIcons) {
            if (iq.mTexturedQuad.contains(x, y)) {
                return true;
            }
        }
        return false;
    }

    public void setLocationViaScreenCoords(float x, float y) {
        AreaModel area = CCMapCity.getInstance().mAreaModel;
        // The screen point is projected into world space through the camera, then divided by the
        // 24-unit tile size and negated to give grid indices; p.y = -50 gives floor(-2.08) = -3,
        // so row 3.
        PointF p = IsoMath.projectFromPixelToWorld(x, y, CCCamera.getInstance());

        // world to grid coordinates, clamped to the grid bounds
        int row = (int) -Math.floor(p.y / (24.0f));
        if (row < 0) {
            row = 0;
        } else {
            int totalWidth = (int) Math.ceil(mMapArea.mSize.mWidth);

            // The row is clamped against the object's width and the grid's width, so the object
            // stays on the grid; on a 40-wide grid a 3-wide object at row 39 is moved back to row
            // 37.
            if (row + totalWidth > area.mGrid.mWidth) {
                row = area.mGrid.mWidth - totalWidth;
            }
        }

        int col = (int) -Math.floor(p.x / (24.0f));
        if (col < 0) {
            col = 0;
        } else {
            int totalHeight = (int) Math.ceil(mMapArea.mSize.mHeight);
            // The column is clamped the same way, against the object's height and the grid's
            // height.
            if (col + totalHeight > area.mGrid.mHeight) {
                col = area.mGrid.mHeight - totalHeight;
            }
        }

        setGridLocation(row, col);
    }

    public void setGridLocation(int iX, int iY) {

        // Sprite and footprint are only rebuilt when changeCoordinates returns true.
        if (mMapArea.mLocation.changeCoordinates(iX, iY)) {
            mIsoX = iX;
            mIsoY = iY;
            updateSprite();
            adjustFootprint();
        }
    }

    public void updateSprite() {
        // Grid column and row are scaled to world units, then passed to the projection negated and
        // in swapped order (-y, -x); adjustFootprint uses the same order so the footprint lines up
        // with the sprite.
        mWorldIsoX = IsoMath.HALF_GRID_SIZE.intValue() * mMapArea.mLocation.mColumn;
        mWorldIsoY = IsoMath.HALF_GRID_SIZE.intValue() * mMapArea.mLocation.mRow;

        PointF renderPoint = IsoMath.projectFromWorldToCamera(-mWorldIsoY, -mWorldIsoX, 0);

        if (mQuad != null) {
            mQuad.setPosition(renderPoint.x, renderPoint.y, 0);
        }

    }

    private void adjustFootprint() {

        AreaModel area = CCMapCity.getInstance().mAreaModel;
        // With no area model, the old footprint and collision flag are left unchanged.
        if (area != null) {
            MapGrid gameGrid = area.mGrid;
            mIsColliding = gameGrid.isColliding(this, mMapArea);

            List<PointF> occupied = gameGrid.coordinatesInArea(mMapArea);
            mFootprint = new float[occupied.size() * 2];

            // scale grid cells to world units
            int i = 0;
            for (PointF point : occupied) {
                // The PointF objects returned by coordinatesInArea are scaled in place by the
                // 24-unit tile size before projection.
                point.x *= 24.0f;
                point.y *= 24.0f;

                // transform to Camera
                point = IsoMath.projectFromWorldToCamera(-point.y, -point.x, 0);

                mFootprint[i++] = point.x;
                mFootprint[i++] = point.y;

            }
        }

    }

    /**
     * Maps the eight compass abbreviations to degrees clockwise in steps of 45, with NE as 45 and
     * N as 360 rather than 0; any other string gives 0, and a null argument throws.
     */
    @Override
    public int getHeadingFromDirection(String isoDirection) {
        int heading = 0;

        if (isoDirection.equals("NE"))
            heading = 45;
        else if (isoDirection.equals("E"))
            heading = 90;
        else if (isoDirection.equals("SE"))
            heading = 135;
        else if (isoDirection.equals("S"))
            heading = 180;
        else if (isoDirection.equals("SW"))
            heading = 225;
        else if (isoDirection.equals("W"))
            heading = 270;
        else if (isoDirection.equals("NW"))
            heading = 315;
        else if (isoDirection.equals("N"))
            heading = 360;

        return heading;
    }

}
