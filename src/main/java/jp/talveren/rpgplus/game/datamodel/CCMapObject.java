package jp.talveren.rpgplus.game.datamodel;

import android.graphics.PointF;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.opengles.GL10;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.PlayerBoss;
import jp.talveren.rpgplus.datamodel.CCGameStaticObject;

import unnamed.GameManager;
import unnamed.VehicleMapObject;
import unnamed.PropMapObject;
import unnamed.JobPerformance;
import unnamed.BuildingMapObject;
import unnamed.CharacterMapObject;
import unnamed.AnimationBody;
import unnamed.PopupImage;
import unnamed.MapCamera;
import unnamed.LandmarkMapObject;
import unnamed.TexturedQuad;
import unnamed.IsoMath;
import unnamed.GameStaticData;
import unnamed.MapArea;

/**
 * Base class for objects that can be displayed on the game map.
 * 
 * contains(), getHitDistance() and getSelectPreference() throw UnsupportedOperationException unless a subclass
 * overrides them.
 */
public class CCMapObject extends CCGameStaticObject implements Comparable<CCMapObject> {
    public MapArea                        mMapArea;
    public TexturedQuad                   mQuad;

    // Tells whether this MapObject is selected by the user.
    public boolean                        mSelected        = false;

    // List containing the textured quads for the icons associated to this MapObject, if present.
    // Will be empty if no icon is present.
    protected final List<IconQuad>        mIcons           = new CopyOnWriteArrayList<IconQuad>();
    
    public float mDisplayIsoX;
    public float mDisplayIsoY;
    public float mDisplayIsoWidth;
    public float mDisplayIsoLength;
    public float mWorldIsoX;
    public float mWorldIsoY;

    // A popup message shown above this MapObject, e.g. the current step of a boss job.
    public volatile PopupImage            mPopupImage      = null;

    // The body of the MapObject, if present.
    public AnimationBody                  mAnimationBody   = null;

    protected boolean                     mActivated       = false;

    // The MapJob if one exists.
    public JobPerformance                 mMapJob          = null;

    public static final String CCMAP_DIRECTION_NORTH      = "N";
    public static final String CCMAP_DIRECTION_SOUTH      = "S";
    public static final String CCMAP_DIRECTION_EAST       = "E";
    public static final String CCMAP_DIRECTION_WEST       = "W";
    public static final String CCMAP_DIRECTION_NORTH_EAST = "NE";
    public static final String CCMAP_DIRECTION_NORTH_WEST = "NW";
    public static final String CCMAP_DIRECTION_SOUTH_EAST = "SE";
    public static final String CCMAP_DIRECTION_SOUTH_WEST = "SW";

    /**
     * North is 360 and not 0, so 0 stays free to mean an invalid heading.
     */
    public static final int    CCMAP_HEADING_NORTH        = 360;
    public static final int    CCMAP_HEADING_SOUTH        = 180;
    public static final int    CCMAP_HEADING_EAST         = 90;
    public static final int    CCMAP_HEADING_WEST         = 270;
    public static final int    CCMAP_HEADING_NORTH_EAST   = 45;
    public static final int    CCMAP_HEADING_NORTH_WEST   = 315;
    public static final int    CCMAP_HEADING_SOUTH_EAST   = 135;
    public static final int    CCMAP_HEADING_SOUTH_WEST   = 225;
    public static final int    CCMAP_INVALID_HEADING      = 0;
    private static final int   CCMAP_DEGREES_PER_HEADING  = 45;

    public int                 mHeading;

    /** Do nothing constructor */
    public CCMapObject() {
    }

    /**
     * Constructor for the given static game data.
     */
    public CCMapObject(GameStaticData data) {
        super(data);
    }

    /**
     * Constructor for a MapJob.
     */
    public CCMapObject(JobPerformance perf) {
        // perf must not be null; its mJobTarget is written right away.
        mMapJob = perf;
        // The job keeps only a weak reference back to this object, so the job does not keep the
        // map object alive.
        mMapJob.mJobTarget = new WeakReference<CCMapObject>(this);
    }

    public void clearTexture(GL10 gl) {
        updateImage(false);
    }

    // Updates the quad's image; does nothing in the base class.
    public void updateImage(boolean initialize) {
    }

    public void setTint(boolean tinted) {
        if (this.mQuad != null) {
            mQuad.tinted = tinted;
        }
    }

    /**
     * updateImage(true) runs before initialize so the quad exists and has its image; mQuad must be
     * non-null after it.
     */
    public void onSurfaceCreated(GL10 gl, boolean flushed) {
        updateImage(true);
        mQuad.initialize(gl);
    }

    // Checks whether the quad lies completely within the visible screen bounds.
    protected boolean isVisible(MapCamera camera) {
        // The quad must lie strictly inside the visible bounds on all four sides; a quad that is
        // only partly on screen counts as not visible and is not drawn. The bottom edge uses the
        // MapCamera singleton's scale instead of the passed camera.
        return mQuad.left * camera.scale + camera.offsetX > RPGPlusApplication.minVisibleX
               && mQuad.right * camera.scale + camera.offsetX < RPGPlusApplication.maxVisibleX
               && mQuad.top * camera.scale + camera.offsetY > RPGPlusApplication.minVisibleY
               && mQuad.bottom * MapCamera.getInstance().scale + camera.offsetY < RPGPlusApplication.maxVisibleY;
    }

    public boolean draw(MapCamera camera, GL10 gl) {
        // Try to update the image if the quad doesn't exist.
        if (mQuad == null) {
            updateImage(false);
        }

        // If the game object is loaded and the game data is visible.
        if (mQuad.isReady() && mQuad.texture.load(gl) && isVisible(camera)) {
            gl.glBindTexture(GL10.GL_TEXTURE_2D, mQuad.texture.textureIds[0]);
            mQuad.draw(gl);
            return true;
        }

        return false;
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

    @Override
    public int compareTo(CCMapObject n) {
        // Ordering is delegated to mMapArea; both objects must have a non-null mMapArea.
        return this.mMapArea.compareTo(n.mMapArea);
    }

    public PointF getCenterPixels() {
        MapCamera camera = MapCamera.getInstance();

        if (mQuad != null && mQuad.isReady()) {
            return mQuad.getCenter(camera);
        } else {
            return getApproximateCenter();
        }
    }

    /**
     * Returns null when there is no map area or origin, so callers of getCenterPixels can receive
     * null.
     */
    protected PointF getApproximateCenter() {
        PointF p;
        if (mMapArea != null && mMapArea.origin != null) {
            MapCamera camera = MapCamera.getInstance();
            // Tile origin coordinates are negated and scaled by 24 before the iso-to-screen
            // conversion, e.g. origin (2, 3) becomes (-48, -72).
            PointF screen = IsoMath.toScreen(-mMapArea.origin.x * 24, -mMapArea.origin.y * 24, 0.0f);
            p = new PointF(IsoMath.screenX(screen.x, camera), IsoMath.screenY(screen.y, camera));
        } else {
            p = null;
        }
        return p;
    }

    public PointF getTopCenterPixels() {
        if (mQuad != null && mQuad.isReady()) {
            return mQuad.getTopCenter();
        } else {
            return getApproximateTopCenter();
        }
    }

    /**
     * Falls back to the center, so before the quad is ready the top-center and center are the same
     * point.
     */
    public PointF getApproximateTopCenter() {
        return getCenterPixels();
    }

    /**
     * Matching is case-sensitive; any unknown string gives CCMAP_INVALID_HEADING (0). A null
     * direction throws.
     */
    public int getHeadingFromDirection(String direction) {
        if (direction.equals(CCMAP_DIRECTION_NORTH_EAST))
            return CCMAP_HEADING_NORTH_EAST;
        else if (direction.equals(CCMAP_DIRECTION_EAST))
            return CCMAP_HEADING_EAST;
        else if (direction.equals(CCMAP_DIRECTION_SOUTH_EAST))
            return CCMAP_HEADING_SOUTH_EAST;
        else if (direction.equals(CCMAP_DIRECTION_SOUTH))
            return CCMAP_HEADING_SOUTH;
        else if (direction.equals(CCMAP_DIRECTION_SOUTH_WEST))
            return CCMAP_HEADING_SOUTH_WEST;
        else if (direction.equals(CCMAP_DIRECTION_WEST))
            return CCMAP_HEADING_WEST;
        else if (direction.equals(CCMAP_DIRECTION_NORTH_WEST))
            return CCMAP_HEADING_NORTH_WEST;
        else if (direction.equals(CCMAP_DIRECTION_NORTH))
            return CCMAP_HEADING_NORTH;
        else
            return CCMAP_INVALID_HEADING;
    }

    /**
     * Only the eight exact heading values map to a direction; 0, or any value that is not a
     * multiple of 45 in 45..360, gives null.
     */
    public String getDirectionFromHeading(int heading) {
        switch (heading) {
            case CCMAP_HEADING_NORTH_EAST:
                return CCMAP_DIRECTION_NORTH_EAST;
            case CCMAP_HEADING_EAST:
                return CCMAP_DIRECTION_EAST;
            case CCMAP_HEADING_SOUTH_EAST:
                return CCMAP_DIRECTION_SOUTH_EAST;
            case CCMAP_HEADING_SOUTH:
                return CCMAP_DIRECTION_SOUTH;
            case CCMAP_HEADING_SOUTH_WEST:
                return CCMAP_DIRECTION_SOUTH_WEST;
            case CCMAP_HEADING_WEST:
                return CCMAP_DIRECTION_WEST;
            case CCMAP_HEADING_NORTH_WEST:
                return CCMAP_DIRECTION_NORTH_WEST;
            case CCMAP_HEADING_NORTH:
                return CCMAP_DIRECTION_NORTH;
            default:
                return null;
        }

    }

    public void unselect() {
        mSelected = false;
    }

    public void select() {
        mSelected = true;
    }

    /**
     * Activating always clears the selection first.
     */
    public void activate() {
        unselect();
        mActivated = true;
    }

    public void deactivate() {
        mActivated = false;
    }
    
    public boolean canBeActivated() {
        return false;
    }

    public void addPopup(String text) {
        mPopupImage = new PopupImage(text);
    }

    public void clearPopup() {
        mPopupImage = null;
    }

    /**
     * Actually renders the icons and the popup associated to this MapObject, if present.
     */
    public void drawIcon(GL10 gl) {
        TexturedQuad quad = mQuad;

        // Render every associated icon, if present.
        if (!mIcons.isEmpty()) {
            // mIcons is copy-on-write, so this iteration sees a snapshot and icons may be added or
            // removed from other threads while drawing.
            for (IconQuad iQuad : mIcons) {
                if (iQuad.mTexturedQuad.texture == null) {
                    iQuad.mTexturedQuad.setResource(iQuad.mResourceId);
                }

                // A texture id of 0 means the texture is not yet loaded on the GL side.
                if (iQuad.mTexturedQuad.texture.textureIds[0] == 0) {
                    iQuad.mTexturedQuad.texture.load(gl);
                }

                // Characters place the icon 130 units above their display position and skip the
                // scaled matrix.
                if (this instanceof CharacterMapObject) {
                    iQuad.mTexturedQuad.setOffset(mDisplayIsoX, mDisplayIsoY + 130, 0);
                } else if (quad != null) {
                	// The icon is drawn at 0.8 scale, so the position set below is divided by 0.8
                	// to land at the unscaled spot, e.g. 80 becomes 100.
                	gl.glPushMatrix();
            		gl.glScalef(0.8f, 0.8f, 0.8f);
                    mDisplayIsoX = quad.isoX;
                    mDisplayIsoY = quad.isoY;
                    float xOffset = 0 + mDisplayIsoWidth / 2 - mDisplayIsoLength / 2;
                    // Start from the iso footprint: half the width minus half the length in x, and
                    // minus a quarter of each in y.
                    float yOffset = 0 - mDisplayIsoWidth / 4 - mDisplayIsoLength / 4;

                    if (quad.texture == null) {
                        // Update image.
                        updateImage(false);
                    }

                    if (quad.texture != null) {
                        // The Y offset must be from the top of the building.
                        yOffset += (quad.texture.height - (quad.texture.height - quad.heightOffset));
                    }

                    // Cap the Y offset at 120.
                    yOffset = Math.min(yOffset, 120);

                    if (this instanceof LandmarkMapObject) {
                        // Landmarks position the icon relative to the quad's horizontal bounds.
                        if (iQuad.mTexturedQuad.texture == null) {
                            iQuad.mTexturedQuad.setResource(iQuad.mResourceId);
                        }

                        xOffset = iQuad.mTexturedQuad.right - iQuad.mTexturedQuad.left;
                        xOffset = (quad.right - (quad.right - quad.left) / 2) + xOffset / 4;
                        yOffset = yOffset + mDisplayIsoY + iQuad.mTexturedQuad.iconOffsetY;
                    } else {
                        // For general map objects, the icon has a static X position for icons (centered.)
                        xOffset = xOffset + mDisplayIsoX - iQuad.mTexturedQuad.width / 2;
                        yOffset = yOffset + mDisplayIsoY + iQuad.mTexturedQuad.iconOffsetY;
                    }
                    
                    iQuad.mTexturedQuad.setPosition(xOffset / 0.8f, yOffset / 0.8f, 0);
                }

                gl.glBindTexture(GL10.GL_TEXTURE_2D, iQuad.mTexturedQuad.texture.textureIds[0]);
                iQuad.mTexturedQuad.drawQuad(gl);
        		// This pop matches the push made on the scaled branch only.
        		if (!(this instanceof CharacterMapObject) && quad != null) {
        		    gl.glPopMatrix();
        		}
            }
        }

        // Render the popup image if one is present.
        PopupImage popup = mPopupImage;
        if (popup != null) {
            if (this instanceof VehicleMapObject) {
                popup.setPosition(mDisplayIsoX, mDisplayIsoY + 150);
            } else if ((this instanceof PropMapObject || this instanceof BuildingMapObject)
                    && quad != null && quad.texture != null) {
                // Props and buildings place the popup at most 50 units above their display
                // position. quad must be non-null here.
                float y = Math.min(quad.texture.height + quad.heightOffset, 50);
                popup.setPosition(mDisplayIsoX, y + mDisplayIsoY);
            }
            // Vehicles use a fixed 150 offset; other types keep whatever position the popup
            // already has.
            popup.draw(gl);
        }
    }

    // Redefines the icons now associated to this MapObject.
    public void setIconImages(int... drawable) {
        // We can only set the icons if any is specified.
        if (drawable.length > 0) {
            ArrayList<IconQuad> quads = new ArrayList<IconQuad>(drawable.length);
            IconQuad temp;

            for (int i : drawable) {
                temp = new IconQuad();
                temp.mResourceId = i;
                temp.mTexturedQuad = new TexturedQuad();
                quads.add(temp);
            }

            // Clear the icons and append the new ones.
            mIcons.clear();
            // Clear followed by addAll is two separate steps, so a concurrent reader can briefly
            // see no icons.
            mIcons.addAll(quads);
        }
    }

    // Adds new icons to the CCMapObject.
    public void addIconImages(int... drawable) {
        // Add icons, if any is specified.
        if (drawable.length > 0) {
            ArrayList<IconQuad> quads = new ArrayList<IconQuad>(drawable.length);
            IconQuad temp;

            for (int i : drawable) {
                temp = new IconQuad();
                temp.mResourceId = i;
                temp.mTexturedQuad = new TexturedQuad();
                quads.add(temp);
            }

            // Append the new icons.
            mIcons.addAll(quads);
        }
    }

    // Cleans all the icons associated to this MapObject.
    public void removeIconImages() {
        mIcons.clear();
    }

    /**
     * Removes every icon whose resource id is in the list, duplicates included; an empty list
     * removes nothing.
     */
    public void removeIconImages(int... drawable) {
        ArrayList<IconQuad> iconsToRemove = new ArrayList<IconQuad>();

        if (drawable.length > 0) {
            // Search for the IconQuad objects that has the same resource ID as the specified parameters and remove them.
            for (int i = 0; i < mIcons.size(); i++) {
                IconQuad current = mIcons.get(i);
                for (int id : drawable) {
                    if (current.mResourceId == id) {
                        iconsToRemove.add(current);
                    }
                }
            }
            mIcons.removeAll(iconsToRemove);
        }
    }

    public boolean hasIcon(int drawable) {
        for (int i = 0, arrayLength = mIcons.size(); i < arrayLength; ++i) {
            if (mIcons.get(i).mResourceId == drawable) {
                return true;
            }
        }

        return false;
    }

    public JobPerformance getMapJob() {
        return mMapJob;
    }
    
    public void setTinted(boolean isTinted) {
        
    }
    
    protected void addJobPopup(JobPerformance job) {
        int current = 0;

        int total = 1;

        if (job.mBoss != null) {
            total = job.mBoss.steps;

            // A boss not yet in the player's collection is registered fresh and shown at step 0.
            PlayerBoss boss = GameManager.getInstance().playerBosses.get(job.mBossId);
            if (boss != null) {
                current = boss.getCurrentStep(job.mBoss);
            } else {
                // Add this PlayerBoss instance to our collection.
                GameManager.getInstance().playerBosses.put(job.mBossId, new PlayerBoss(job.mBossId));
            }
        }

        // Jobs without a boss always show "Step: 0/1".
        addPopup(String.format("Step: %d/%d", current, total));
    }

    /**
     * A helper class which is used to implement support for graphic icons in CCMapObject, and its derived classes.
     */
    public class IconQuad {

        // The drawable ID.
        public int        mResourceId;

        // The TexturedQuad.
        public TexturedQuad     mTexturedQuad;

        protected IconQuad() {
        }
    }
}
