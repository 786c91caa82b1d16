/*
 * Places a building on the area map as a selectable, touch-testable sprite that can show a level
 * badge. The constructor reads a placement row and its building definition. setLevelData then
 * records level and status, and setSelectionHint loads one of two images: a construction image
 * sized by the building's iso footprint, or the building's own indexed image. setSelectionHint
 * also builds the badge when a level id is set and the level is not maxed. Loading registers this
 * object as a texture listener, and onTextureReady copies the sprite's position and places the
 * badge, which drawSprite draws over the building. move and hitDistance2 share one image-sized
 * touch box.
 */
package unnamed;

import android.graphics.PointF;

import com.lorsarix.crimecity.R;

import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import jp.talveren.rpgplus.common.callbacks.TextureListener;
import jp.talveren.rpgplus.data.databaserow.AreaBuilding;
import jp.talveren.rpgplus.data.databaserow.Building;
import jp.talveren.rpgplus.game.model.graphics.Texture;

public class AreaBuildingSprite extends MapObject implements TextureListener {

    private static final String TAG = AreaBuildingSprite.class.getSimpleName();
    public Building building;
    public String isoDirection;
    /**
     * -1 means no level data; setSelectionHint builds the badge only after setLevelData has stored
     * another id.
     */
    public int levelId = -1;
    public int status = -1;
    public int buildingLevel;
    public boolean useIsoSize = false;
    /**
     * Set by setLevelData for status 12 or 13; a maxed building gets no badge label or circle.
     */
    public boolean isMaxed;
    /**
     * When true, the badge shows one level below buildingLevel.
     */
    public boolean hasPendingLevel = false;
    public Integer buildingId, jobX, jobY, isoX, isoY;

    private TextLabel levelText;
    private TexturedQuad levelCircle;
    private TexturedQuad buildingSprite;
    /**
     * Badge labels keyed by the displayed level number, so returning to a level reuses its label
     * instead of creating another.
     */
    private Map<Integer, TextLabel> levelTextCache = new HashMap<Integer, TextLabel>();

    /**
     * Copies the placement row's ids and coordinates; the grid placement and heading are set here
     * only for a placed row.
     */
    public AreaBuildingSprite(AreaBuilding job, Building building, JobInfo info) {

        super(info);
        this.id = job.mId;
        this.jobX = job.mJobX;
        this.jobY = job.mJobY;
        this.name = building.mName;
        this.building = building;
        this.isoX = job.mIsoX;
        this.isoY = job.mIsoY;
        this.isoDirection = job.mIsoDirection;
        this.buildingId = job.mBuildingId;

        // A row whose area id or building id is -1, or whose iso coordinate is negative, skips
        // this block and keeps this.info as MapObject's constructor left it.
        if (job.mAreaId != -1 && this.buildingId != -1 && isoX >= 0 && isoY >= 0) {
            this.info = new GridArea();
            this.info.position = new GridPoint(isoX, isoY);
            // The heading stored in level is compared with 45 and 225 in onTextureReady to decide
            // whether the construction sprite is flipped.
            this.level = this.headingFromDirection(this.isoDirection);
        }
    }

    /**
     * Builds a sprite directly from a building definition and iso coordinates, with job
     * coordinates zeroed and no grid area created here.
     */
    public AreaBuildingSprite(Building building, int x, int y, String direction) {
        this.building = building;
        this.buildingId = building.mId;
        this.jobX = 0;
        this.jobY = 0;
        this.isoX = x;
        this.isoY = y;
        this.isoDirection = direction;
    }

    /**
     * Must run after setLevelData for a badge to appear, since the badge depends on levelId and
     * isMaxed. Each call reloads the texture and registers this object as a listener again, so
     * position updates arrive through onTextureReady rather than here.
     */
    @Override
    public final void setSelectionHint(boolean selected) {

        // With a pending level the badge lags one behind: buildingLevel 4 with hasPendingLevel
        // shows 3.
        int initialLevel = this.hasPendingLevel ? this.buildingLevel - 1 : this.buildingLevel;
        if (this.levelId != -1 && !this.isMaxed) {

            this.levelText = levelTextCache.get(initialLevel);
            if (this.levelText == null) {
                this.levelText = new TextLabel(String.valueOf(initialLevel), 0.0f, 0.0f, FontUtils.loadTypeface("vonnes"), 16.0f);
                this.levelTextCache.put(initialLevel, this.levelText);
            }

            if (this.levelCircle == null) {
                this.levelCircle = new TexturedQuad();
                this.levelCircle.loadTexture(R.drawable.building_level_circle);
            }
        }

        // Construction mode forces the sprite to be the object held in buildingSprite, so a sprite
        // created by the other branch has its texture released and is replaced.
        if (this.useIsoSize) {
            if (this.sprite == null) {
                this.buildingSprite = new TexturedQuad();
                this.sprite = buildingSprite;
            }
            // Release the current sprite's texture before switching to the construction sprite
            else if (this.sprite != this.buildingSprite) {
                this.sprite.texture.release();
                this.buildingSprite = new TexturedQuad();
                this.sprite = buildingSprite;
            }

            // The construction image path depends only on the iso width and length, and the same
            // path is passed as both of the first two arguments.
            String constructionImage = ImagePaths.constructionImagePath(this.building.mIsoWidth, this.building.mIsoLength);
            this.sprite.loadSizedTexture(constructionImage, constructionImage, isoX, isoY);
            this.sprite.texture.addListener(this); // onTextureReady() is called once the texture is ready
        }
        else if (this.building.mName != null) {

            // Reuses an existing sprite; the image path combines the cache key with the facing,
            // and selected is forwarded to the loader.
            if (this.sprite == null) {
                this.sprite = new TexturedQuad();
            }

            this.sprite.loadIndexedTexture(ImagePaths.buildingImagePath(this.building.mBaseCacheKey,
                                                                        this.isoDirection), this.building.mAssetData,
                                           isoX, isoY, this.isoDirection, selected);
            this.sprite.texture.addListener(this); // onTextureReady() is called once the texture is ready
        }
    }

    /**
     * Returns false without drawing the badge when the base sprite was not drawn.
     */
    @Override
    public final boolean drawSprite(Camera camera, GL10 gl) {

        if (!super.drawSprite(camera, gl)) {
            return false;
        }

        // The badge needs a positive level, the levelToggle preference (true when unset) and both
        // badge parts built by setSelectionHint; the circle is drawn first so the number sits on
        // top of it.
        if (this.buildingLevel > 0 && Game.getPrefsService().getBoolean("levelToggle", true)) {
            if (this.levelText != null && this.levelCircle != null) {

                // Draw level circle
                this.levelCircle.draw(gl);

                // Draw level number
                this.levelText.draw(gl, 0.9764F, 0.9686F, 0.7317F);
            }
        }
        return true;
    }

    /**
     * Returns a screen point tied to the building's footprint, or null until a grid position and
     * size are set.
     */
    @Override
    public final PointF onDragEnd() {

        if (this.info == null || this.info.position == null || this.info.size == null) {
            return null;
        }
        Camera cam = Game.getCacheHolder();
        // The grid axes are swapped and negated before scaling by 24: position (2,3) with size 2
        // by 2 gives isoToCartesian(-24, 0, 0).
        PointF xy = ScreenCoords.isoToCartesian((-this.info.position.y + this.info.size.width) * 24, (-this.info.position.x + this.info.size.height) * 24, 0);

        float x = ScreenCoords.worldXToScreen(xy.x, cam);
        // The sprite height is converted to screen space, divided by 1.33334 and subtracted from
        // the screen y.
        float y = ScreenCoords.worldYToScreen(xy.y, cam)- (ScreenCoords.worldYToScreen(this.height, cam))/1.33334f;
        return new PointF(x, y);
    }

    /**
     * Touch test that returns true when (x, y) lies strictly inside a box hanging below the
     * sprite's top edge, and false when there is no sprite.
     */
    @Override
    public final boolean move(float x, float y) {

        if (this.sprite != null) {
            // Image sizes are divided by 0.75: a 150 by 90 image gives a 200 by 120 box.
            float w = this.building.mImageWidth / 0.75f;
            float h = this.building.mImageHeight / 0.75f;
            // Fall back to the texture size when no image size is given
            if ((w == 0 || h == 0) && this.sprite.texture != null) {
                w = this.sprite.texture.width;
                h = this.sprite.texture.height;

                // Fallback to iso sizes
                if (w == 0 || h == 0) {
                    w = this.building.mIsoWidth * 48.0f;
                    h = this.building.mIsoWidth * 48.0f;
                }
            }

            // Taking the smaller of left and right anchors the box on the leftmost edge whichever
            // order the two are stored in.
            float left = Math.min(this.sprite.left, this.sprite.right);
            float top = this.sprite.top;
            return (x > (left) && x < ((left)+w) && y > ((top)-h) && y < (top));
        }
        return false;
    }

    /**
     * Uses the same box as move and returns the squared distance from the box centre, or
     * Float.MAX_VALUE outside the box or without a texture, so a smaller value means a closer hit.
     */
    @Override
    public final float hitDistance2(float x, float y) {

        if (this.sprite != null && this.sprite.texture != null) {
            float w = this.building.mImageWidth / 0.75f;
            float h = this.building.mImageHeight / 0.75f;

            // Fall back to the texture size when no image size is given
            if (w == 0 || (h == 0 && this.sprite.texture != null)) {
                w = this.sprite.texture.width;
                h = this.sprite.texture.height;

                // Fallback to iso sizes
                if (w == 0 || h == 0) {
                    w = this.building.mIsoWidth * 48.0f;
                    h = this.building.mIsoWidth * 48.0f;
                }
            }

            float left = Math.min(this.sprite.left, this.sprite.right);
            float top = this.sprite.top;
            float right = left + w;
            float bottom = top - h;
            if (x > left && x < right && y > bottom && y < top) {
                // Example: left 0, top 100 and a 200 by 120 box give centre (100, 40); a touch at
                // (110, 50) returns 200.
                float cx = (left + right) / 2;
                float cy = (top + bottom) / 2;
                return (x - cx) * (x - cx) + (y - cy) * (y - cy);
            }
        }
        return Float.MAX_VALUE;
    }

    /**
     * Returns 1, where props and the avatar return 0.
     */
    @Override
    public final int getZOrder() {
        return 1;
    }

    @Override
    public final void clearHighlighted() {
        super.clearHighlighted();
        if (this.sprite != null) {
            this.sprite.highlight = false;
        }

        this.bubble = null;
    }

    /**
     * Besides highlighting, starts a fight whenever a task is attached in data.
     */
    @Override
    public final void setHighlighted() {

        super.setHighlighted();
        if (this.sprite != null) {
            this.sprite.highlight = true;
        }

        if (this.data != null) {
            this.startFight(this.data);
        }
    }

    /**
     * Only buildings with an attached task can be selected.
     */
    @Override
    public final boolean isSelectable() {
        return this.data != null;
    }

    public final boolean isMiniMart() {
        return this.name.equals("Mini Mart");
    }

    @Override
    public String toString() {
        StringBuilder str = new StringBuilder();
        str.append("area building. id:").append(this.buildingId);
        if (this.building != null && this.building.mName != null) {
            str.append(" Name: ").append(this.building.mName);
        }
        if (this.sprite != null) {
            str.append(" (").append(this.sprite.left).append(" ").append(this.sprite.right).
                    append(" ").append(this.sprite.bottom).append(" ").append(this.sprite.top).append(")");
        }
        return str.toString();
    }

    /**
     * Each texture registered in setSelectionHint calls this once it is ready; it copies the
     * sprite's position and moves the badge next to it.
     */
    @Override
    public void onTextureReady(Texture texture) {
        if (this.sprite != null) {
            this.posX = this.sprite.posX;
            this.posY = this.sprite.posY;

            float levelX = 0, levelY = 0;
            if (this.useIsoSize) {
                // Construction images put the badge at (+15, -23) from the sprite position,
                // building images at (+13, -23).
                levelX = this.sprite.posX + 15;
                levelY = this.sprite.posY - 23;

                // Only construction sprites are flipped, and only for headings 45 and 225.
                if (this.level == 45 || this.level == 225) {
                    this.sprite.flipHorizontal();
                }
            }
            else {
                levelX = this.sprite.posX + 13;
                levelY = this.sprite.posY - 23;
            }

            if (this.levelCircle != null && this.levelText != null) {

                this.levelCircle.setCenter(levelX, levelY);
                // The label sits one unit left of the circle's centre.
                this.levelText.setPosition(levelX - 1.0f, levelY);
            }
        }
    }

    /**
     * Stores level data for the next setSelectionHint call; useHeight switches that call to the
     * construction image.
     */
    public final void setLevelData(int id, int level, boolean useHeight, int status) {
        this.levelId = id;
        this.buildingLevel = level;
        this.useIsoSize = useHeight;

        this.isMaxed = status == 12 || status == 13;
        this.status = status;
    }

    public final void setUpgradeIcon() {
        this.setAttachments(new int[]{R.drawable.icon_upgradehover});
    }

    /**
     * Sets the sprite highlight alone, without the bubble clearing or fight start that the
     * highlight methods add.
     */
    public final void setActive(boolean active) {
        if (this.sprite != null) {
            this.sprite.highlight = active;
        }
    }
}
