package com.lorsarix.crimecity.datamodel;

import android.graphics.PointF;

import com.lorsarix.crimecity.CrimeCityApplication;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.game.model.CCCharacter;
import com.lorsarix.crimecity.game.model.CCMapArea;
import com.lorsarix.crimecity.game.model.CCMapAreaBuilding;
import com.lorsarix.crimecity.game.model.CCMapJob;
import com.lorsarix.crimecity.game.model.CCMapPlayerBuilding;
import com.lorsarix.crimecity.game.model.CCPerson;
import com.lorsarix.crimecity.game.model.animation.AnimationBody;
import com.lorsarix.crimecity.game.model.graphics.BuildingPopup;
import com.lorsarix.crimecity.game.model.graphics.CCCamera;
import com.lorsarix.crimecity.game.model.graphics.MapItem;
import com.lorsarix.crimecity.game.model.graphics.TexturedQuad;
import com.lorsarix.crimecity.loader.CCDictionary;
import com.lorsarix.crimecity.util.IsoMath;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.opengles.GL10;

import jp.talveren.pure2D.DisplayObject;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * The CCMapObject is the base class for all objects visible in the game's iso view. It holds the basic location information for an object, as well
 * as provisions for drawing and interaction.
 */
public class CCMapObject extends CCGameStaticObject implements Comparable<CCMapObject> {
    // default constructor for jackson
    public CCMapObject() {
    }

    /**
     * Builds the object from a loaded dictionary through the parent constructor.
     */
    public CCMapObject(CCDictionary dictionary) {
        super(dictionary);
    }

    @JsonIgnore
    public CCMapArea mMapArea;
    @JsonIgnore
    public TexturedQuad mQuad;
    @JsonIgnore
    public float mDisplayIsoX;
    @JsonIgnore
    public float mDisplayIsoY;
    @JsonIgnore
    public float mDisplayIsoWidth;
    @JsonIgnore
    public float mDisplayIsoLength;
    @JsonIgnore
    public float mWorldIsoX;
    @JsonIgnore
    public float mWorldIsoY;
    @JsonIgnore
    public boolean mSelected;
    /**
     * Copy-on-write, so drawIcon can iterate this list while other calls replace or remove icons,
     * without a concurrent-modification error.
     */
    @JsonIgnore
    protected final List<IconQuad> mIcons = new CopyOnWriteArrayList<IconQuad>();
    /**
     * Volatile, because drawIcon reads it once into a local while addPopup and clearPopup may swap
     * it.
     */
    @JsonIgnore
    public volatile BuildingPopup mPopupImage;

    public AnimationBody mAnimationBody = null;

    protected boolean mActivated = false;

    private List<DisplayObject> mChildren = new ArrayList<DisplayObject>();

    /**
     * The child loop in draw runs up to this count, not up to mChildren.size(), so the two must be
     * kept in step.
     */
    private int mNumChildren = 0;

    @JsonIgnore
    public CCMapJob mMapJob;

    public static final String CCMAP_DIRECTION_NORTH = "N";
    public static final String CCMAP_DIRECTION_SOUTH = "S";
    public static final String CCMAP_DIRECTION_EAST = "E";
    public static final String CCMAP_DIRECTION_WEST = "W";
    public static final String CCMAP_DIRECTION_NORTH_EAST = "NE";
    public static final String CCMAP_DIRECTION_NORTH_WEST = "NW";
    public static final String CCMAP_DIRECTION_SOUTH_WEST = "SW";
    public static final String CCMAP_DIRECTION_SOUTH_EAST = "SE";

    private static final int CCMAP_DEGREES_PER_HEADING = 45;

    /**
     * Zero means "unknown direction". Real headings run 45 to 360 in 45-degree steps, with north
     * at 360 rather than 0.
     */
    public static final int CCMAP_INVALID_HEADING = 0;
    public static final int CCMAP_HEADING_NORTH = 360;
    public static final int CCMAP_HEADING_SOUTH = 180;
    public static final int CCMAP_HEADING_EAST = 90;
    public static final int CCMAP_HEADING_WEST = 270;
    public static final int CCMAP_HEADING_NORTH_EAST = 45;
    public static final int CCMAP_HEADING_NORTH_WEST = 315;
    public static final int CCMAP_HEADING_SOUTH_EAST = 135;
    public static final int CCMAP_HEADING_SOUTH_WEST = 225;

    /**
     * The heading in which this map object is facing.
     */
    @JsonIgnore
    public int mHeading;

    /**
     * Refreshes the graphics of this object by updating its image asynchronously.
     *
     * @param gl is the GL application object.
     */
    public void clearTexture(GL10 gl) {
        updateImage(false);
    }

    /**
     * Releases the main quad and the icon quads so that the graphics can be recreated later.
     */
    public void flushQuads() {
        // flush the main quad
        mQuad = null;

        // flush the icon quads
        final int len = mIcons.size();
        for (int i = 0; i < len; i++) {
            final IconQuad icon = mIcons.get(i);
            icon.mTexturedQuad = null;
        }
        mIcons.clear();
    }

    /**
     * Tests if the object will be visible on screen given a camera transformation.
     */
    protected boolean isVisible(CCCamera localCamera) {
        // project the quad bounds to screen space
        final float x = mQuad.mBRight * localCamera.mZoom + localCamera.mX;
        // This is the left screen bound; the test below checks it against sRight.
        final float y = mQuad.mBLeft * localCamera.mZoom + localCamera.mX;
        final float t = mQuad.mBTop * localCamera.mZoom + localCamera.mY;
        final float b = mQuad.mBBottom * localCamera.mZoom + localCamera.mY;

        // This is an overlap test: the object counts as visible when any part of its projected box
        // lies within the screen bounds.
        return x > CrimeCityApplication.sLeft && y < CrimeCityApplication.sRight && t > CrimeCityApplication.sBottom
                && b < CrimeCityApplication.sTop;
    }

    public void setTint(boolean state) {
        if (mQuad != null) {
            mQuad.mTint = state;
        }
    }

    /**
     * Builds the image synchronously first, so mQuad exists before it receives the new surface.
     */
    public void onSurfaceCreated(GL10 gl, boolean animate) {
        updateImage(true);
        mQuad.onSurfaceCreated(gl);
    }

    /**
     * Updates the building's graphical appearance. This method should be overridden by subclasses.
     */
    public void updateImage(boolean synchronously) {
        // this will be overridden by subclasses
    }

    /**
     * Draws the main quad and any child display objects if the object is visible to the camera.
     *
     * @param localCamera is the camera used for the visibility test.
     * @param gl is the GL application object.
     * @return true if the object was drawn.
     */
    public boolean draw(CCCamera localCamera, GL10 gl) {
        boolean success = false;
        // draw the main image
        if (mQuad == null) {
            // Subclasses are expected to assign mQuad here; if it is still null, the isReady call
            // below throws.
            updateImage(false);
        }
        if (mQuad.isReady()) {
            // Uploads the texture if needed. Drawing is skipped when the upload fails or the
            // object is off screen.
            final boolean localSuccess = mQuad.mTexture.loadGLTexture(gl);

            if (localSuccess && isVisible(localCamera)) {
                // bind the texture
                gl.glBindTexture(GL10.GL_TEXTURE_2D, mQuad.mTexture.mName[0]);
                mQuad.drawOptimized(gl);

                if (mNumChildren > 0) {
                    // real draw position
                    final float xoff = (mDisplayIsoWidth - mDisplayIsoLength) / 2f;
                    // Moves the children to the object's iso footprint. For example, width 4 and
                    // length 2 give xoff 1 and yoff -1.5.
                    final float yoff = (-mDisplayIsoWidth - mDisplayIsoLength) / 4f;

                    gl.glPushMatrix();
                    gl.glTranslatef(mDisplayIsoX + xoff, mDisplayIsoY + yoff, 0);
                    // blend
                    gl.glEnable(GL10.GL_BLEND);
                    gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

                    // draw children
                    for (int i = 0; i < mNumChildren; i++) {
                        final DisplayObject child = mChildren.get(i);
                        child.update(0);
                        child.draw(gl);
                    }

                    gl.glPopMatrix();
                    // restore the client states
                    gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
                    gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
                }

                success = true;
            }
        }

        return success;
    }

    public boolean contains(float x, float y) {
        throw new UnsupportedOperationException("contains(x,y) not supported by class " + this.getClass().getCanonicalName());
    }

    public int getSelectPreference() {
        throw new UnsupportedOperationException("getSelectPreference() not supported by class " + this.getClass().getCanonicalName());
    }

    public float getHitDistance(float x, float y) {
        throw new UnsupportedOperationException("hitDistance(x,y) not supported by class " + this.getClass().getCanonicalName());
    }

    public int compareTo(CCMapObject b) {
        // Ordering depends only on the map area, so mMapArea must be non-null for both objects.
        return mMapArea.compareTo(b.mMapArea);
    }

    /**
     * Returns the center of the building in the GLView's pixel coordinates. To project points in iso any other coordinate system, use the methods in
     * the IsoMath class.
     *
     * @return the center, in pixel coordinates.
     */
    @JsonIgnore
    public PointF getCenterPixels() {
        final CCCamera camera = CCCamera.getInstance();

        // Falls back to a position estimated from the grid location until the quad is ready. The
        // result can be null.
        return mQuad != null && mQuad.isReady() ? mQuad.getCenterPixels(camera) : getApproximateCenter();
    }

    protected PointF getApproximateCenter() {
        PointF center;
        if (mMapArea != null && mMapArea.mLocation != null) {
            final CCCamera camera = CCCamera.getInstance();

            // Converts the grid cell to world units at 24 per cell, negated; row 2 and column 3
            // give (-48, -72).
            PointF pcamera = IsoMath.projectFromWorldToCamera(-mMapArea.mLocation.mRow * 24, -mMapArea.mLocation.mColumn
                    * 24, 0);
            center = new PointF(IsoMath.projectFromCameraToPixelX(pcamera.x, camera), IsoMath.projectFromCameraToPixelY(pcamera.y, camera));
        } else {
            center = null;
        }
        return center;
    }

    /**
     * Returns the top center position in pixel
     *
     * @return PointF
     */
    @JsonIgnore
    public PointF getTopCenterPixels() {
        if (mQuad != null && mQuad.isReady()) {
            return mQuad.getTopCenterPixels();
        }

        return getApproximateTopCenter();
    }

    protected PointF getApproximateTopCenter() {
        return getCenterPixels();
    }

    /**
     * Returns the heading that corresponds to a direction.
     *
     * @param isoDirection is the direction in string.
     * @return the heading in degrees, or CCMAP_INVALID_HEADING if the direction is unknown.
     */
    public int getHeadingFromDirection(String isoDirection) {
        // Matching is exact and case-sensitive. Any other string gives CCMAP_INVALID_HEADING, and
        // a null argument throws.
        final int heading = isoDirection.equals(CCMAP_DIRECTION_NORTH_EAST) ? CCMAP_HEADING_NORTH_EAST : isoDirection
                .equals(CCMAP_DIRECTION_EAST) ? CCMAP_HEADING_EAST : isoDirection.equals(CCMAP_DIRECTION_SOUTH_EAST) ? CCMAP_HEADING_SOUTH_EAST
                : isoDirection.equals(CCMAP_DIRECTION_SOUTH) ? CCMAP_HEADING_SOUTH : isoDirection.equals(CCMAP_DIRECTION_SOUTH_WEST) ? CCMAP_HEADING_SOUTH_WEST
                        : isoDirection.equals(CCMAP_DIRECTION_WEST) ? CCMAP_HEADING_WEST
                                : isoDirection.equals(CCMAP_DIRECTION_NORTH_WEST) ? CCMAP_HEADING_NORTH_WEST : isoDirection
                                        .equals(CCMAP_DIRECTION_NORTH) ? CCMAP_HEADING_NORTH : CCMAP_INVALID_HEADING;

        return heading;
    }

    /**
     * Returns a facing direction that corresponds to a heading.
     *
     * @param newDirection is the heading in degrees.
     * @return the direction as a string, or null if the heading is unknown.
     */
    public String getDirectionFromHeading(int newDirection) {
        String direction = null;

        // Only the eight exact multiples of 45 from 45 to 360 match; 0 and other values return
        // null.
        switch (newDirection) {
        case CCMAP_HEADING_NORTH_EAST: {
            direction = CCMAP_DIRECTION_NORTH_EAST;
            break;
        }
        case CCMAP_HEADING_EAST: {
            direction = CCMAP_DIRECTION_EAST;
            break;
        }
        case CCMAP_HEADING_SOUTH_EAST: {
            direction = CCMAP_DIRECTION_SOUTH_EAST;
            break;
        }
        case CCMAP_HEADING_SOUTH: {
            direction = CCMAP_DIRECTION_SOUTH;
            break;
        }
        case CCMAP_HEADING_SOUTH_WEST: {
            direction = CCMAP_DIRECTION_SOUTH_WEST;
            break;
        }
        case CCMAP_HEADING_WEST: {
            direction = CCMAP_DIRECTION_WEST;
            break;
        }
        case CCMAP_HEADING_NORTH_WEST: {
            direction = CCMAP_DIRECTION_NORTH_WEST;
            break;
        }
        case CCMAP_HEADING_NORTH: {
            direction = CCMAP_DIRECTION_NORTH;
            break;
        }
        }

        return direction;
    }

    public void unselect() {
        mSelected = false;
    }

    public void select() {
        mSelected = true;
    }

    public void activate() {
        // Turning an object on also clears its selection.
        unselect();

        mActivated = true;
    }

    public void deactivate() {
        mActivated = false;
    }

    /**
     * Adds an icon image to be displayed to all connected people. This method will overwrite any existed icons.
     *
     * @param images are the resource IDs of the images.
     */
    public void setIconImages(int... images) {
        // An empty call does nothing; it does not clear the existing icons.
        final int len = images.length;
        if (len > 0) {
            // New icons are built first, so the shared list is cleared and refilled in only two
            // steps.
            final ArrayList<IconQuad> tmpIcons = new ArrayList<IconQuad>(len);
            for (int i = 0; i < len; i++) {
                IconQuad icon;
                final int resourceId = images[i];
                icon = new IconQuad();
                icon.mResourceId = resourceId;
                icon.mTexturedQuad = new TexturedQuad();
                tmpIcons.add(icon);
            }

            // replace the existing icons
            mIcons.clear();

            // now add all
            mIcons.addAll(tmpIcons);
        }
    }

    /**
     * Adds an icon image to be displayed to all connected people. This method will not delete existed icons.
     *
     * @param images are the resource IDs of the images.
     */
    public void addIconImages(int... images) {
        final int len = images.length;
        if (len > 0) {
            final ArrayList<IconQuad> tmpIcons = new ArrayList<IconQuad>(len);
            for (int i = 0; i < len; i++) {
                IconQuad icon;
                final int resourceId = images[i];

                icon = new IconQuad();
                icon.mResourceId = resourceId;
                icon.mTexturedQuad = new TexturedQuad();
                tmpIcons.add(icon);
            }

            // now add all
            mIcons.addAll(tmpIcons);
        }
    }

    public void removeIconImages() {
        mIcons.clear();
    }

    public void removeIconImages(int... images) {
        List<IconQuad> removes = new ArrayList<IconQuad>();
        final int len = images.length;
        if (len > 0) {
            // Every icon whose id matches is removed, including duplicates.
            for (int i = 0; i < mIcons.size(); i++) {
                final IconQuad iconQuad = mIcons.get(i);
                for (int j = 0; j < images.length; j++) {
                    if (iconQuad.mResourceId == images[j]) {
                        removes.add(iconQuad);
                    }
                }
            }

            // now remove all matches
            mIcons.removeAll(removes);
        }
    }

    public boolean hasIcon(int resouceId) {
        final int len = mIcons.size();
        for (int i = 0; i < len; i++) {
            final IconQuad iconQuad = mIcons.get(i);

            if (iconQuad.mResourceId == resouceId) {
                return true;
            }
        }
        return false;
    }

    @JsonIgnore
    public CCMapJob getMapJob() {
        return mMapJob;
    }

    public boolean canBeActivated() {
        return false;
    }

    public void setTinted(boolean isTinted) {
    }

    /**
     * Adds a popup text to building
     *
     * @param string is the text to show.
     */
    public void addPopup(String string) {
        mPopupImage = new BuildingPopup(string);
    }

    public void clearPopup() {
        mPopupImage = null;
    }

    /**
     * Draws the icons attached to this object, followed by its popup if one is set.
     *
     * @param gl is the GL application object.
     */
    public void drawIcon(GL10 gl) {
        final TexturedQuad quad = mQuad;
        if (!mIcons.isEmpty()) {
            for (final IconQuad icon : mIcons) {
                if (icon.mTexturedQuad.mTexture == null) {
                    icon.mTexturedQuad.setTexture(icon.mResourceId);
                }
                // A texture name of 0 means it has not been uploaded to GL yet.
                if (icon.mTexturedQuad.mTexture.mName[0] == 0) {
                    icon.mTexturedQuad.mTexture.loadGLTexture(gl);
                }
                // People place the icon at a fixed offset above their position, and no matrix is
                // pushed for them.
                if (this instanceof CCPerson) {
                    icon.mTexturedQuad.setCenteredPosition(mDisplayIsoX, mDisplayIsoY + 130f, 0f);
                } else if (quad != null) {
                    gl.glPushMatrix();
                    // Icons are drawn at 80% scale, so the positions below are divided by 0.8.
                    gl.glScalef(0.8f, 0.8f, 0.8f);

                    float xoff = 0f;
                    float yoff = 0f;
                    mDisplayIsoX = quad.mX;
                    mDisplayIsoY = quad.mY;
                    xoff += mDisplayIsoWidth / 2f;
                    xoff -= mDisplayIsoLength / 2f;
                    yoff -= mDisplayIsoWidth / 4f;
                    yoff -= mDisplayIsoLength / 4f;
                    if (quad.mTexture == null) {
                        updateImage(false);
                    }
                    if (quad.mTexture != null) {
                        // This reduces to adding mYOffset. The total is capped at 120 so tall
                        // images don't push the icon far up.
                        yoff += quad.mTexture.mHeight - (quad.mTexture.mHeight - quad.mYOffset);
                    }
                    yoff = Math.min(yoff, 120f);

                    final float x;
                    final float y;
                    if (this instanceof MapItem) {
                        if (icon.mTexturedQuad.mTexture == null) {
                            icon.mTexturedQuad.setTexture(icon.mResourceId);
                        }
                        // Computed as left minus right, so these widths follow the quad's bound
                        // orientation, not a plain positive size.
                        final float iconWidth = icon.mTexturedQuad.mBLeft - icon.mTexturedQuad.mBRight;
                        final float objectWidth = quad.mBLeft - quad.mBRight;
                        x = quad.mBLeft - objectWidth / 2f + iconWidth / 4f;
                        y = mDisplayIsoY + yoff + icon.mTexturedQuad.mImgHeight;
                    } else {
                        x = mDisplayIsoX + xoff - icon.mTexturedQuad.mImgWidth / 2f;
                        y = mDisplayIsoY + yoff + icon.mTexturedQuad.mImgHeight;
                    }
                    // compensate for the scale applied above
                    icon.mTexturedQuad.setPosition(x / 0.8f, y / 0.8f, 0f);
                }
                gl.glBindTexture(GL10.GL_TEXTURE_2D, icon.mTexturedQuad.mTexture.mName[0]);
                icon.mTexturedQuad.drawTexture(gl);
                // Pop only when the matching push above was made.
                if (!(this instanceof CCPerson) && quad != null) {
                    gl.glPopMatrix();
                }
            }
        }

        final BuildingPopup popup = mPopupImage;
        if (popup != null) {
            if (this instanceof CCCharacter) {
                popup.setPosition(mDisplayIsoX, mDisplayIsoY + 150f);
            } else if ((this instanceof CCMapAreaBuilding || this instanceof CCMapPlayerBuilding) && quad != null
                    && quad.mTexture != null) {
                // Caps the rise at 50.
                final float yPosition = Math.min(quad.mTexture.mHeight + quad.mYOffset, 50f);
                popup.setPosition(mDisplayIsoX, mDisplayIsoY + yPosition);
            }
            popup.draw(gl);
        }
    }

    /**
     * Shows the boss progress of the job as a popup.
     *
     * @param mapJob is the job to show the progress for.
     */
    protected void addJobPopup(CCMapJob mapJob) {
        int step = 0;
        int totalSteps = 1;
        if (mapJob.mBoss != null) {
            totalSteps = mapJob.mBoss.mNumClicks;
            // With no record for this boss yet, one is created, so later calls find it and count
            // attacks.
            final CCPlayerBoss playerBoss = CCGameInformation.getInstance().mPlayerBossSparseArray.get(mapJob.mBossId);
            if (playerBoss != null) {
                step = playerBoss.getEffectiveAttacks(mapJob.mBoss);
            } else {
                // register the boss for the player so it is tracked from now on
                CCGameInformation.getInstance().mPlayerBossSparseArray.put(mapJob.mBossId, new CCPlayerBoss(mapJob.mBossId));
                step = 0;
            }
        }
        // Without a boss the text shows 0 of 1, for example "Step: 0/1".
        addPopup(String.format("Step: %d/%d", step, totalSteps));
    }

    protected class IconQuad {
        public TexturedQuad mTexturedQuad;
        public int mResourceId;
    }
}
