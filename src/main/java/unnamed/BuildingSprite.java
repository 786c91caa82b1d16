/*
 * Turns a player's building into a map sprite. The constructor copies the id, name, grid position
 * and facing from the PlayerBuilding and sizes the footprint from the Building row.
 * setSelectionHint creates the level label and circle and loads either a construction image or the
 * building image, then registers this sprite as the texture's listener. onTextureReady then places
 * the level badge next to the loaded sprite, and drawSprite draws that badge over the base sprite.
 * In this class levelCircle and levelLabel are created only in setSelectionHint, so it has to run
 * before drawSprite gets past its early returns.
 */
package unnamed;

import android.graphics.PointF;

import com.lorsarix.crimecity.R;

import javax.microedition.khronos.opengles.GL10;

import jp.talveren.rpgplus.common.callbacks.TextureListener;
import jp.talveren.rpgplus.common.model.json.LocalGoalRequirement;
import jp.talveren.rpgplus.data.GoalRequirement;
import jp.talveren.rpgplus.data.PlayerBuilding;
import jp.talveren.rpgplus.data.databaserow.Building;
import jp.talveren.rpgplus.game.model.graphics.Texture;

public final class BuildingSprite extends ShortestPathOverlay implements TextureListener {
    public BuildingProduction buildingObject;
    public TexturedQuad levelCircle;
    public TextLabel levelLabel;
    /**
     * The quad used for the construction image. setSelectionHint compares sprite against it to
     * tell which image the current quad holds, so that switching between the constructing and
     * built states swaps in a separate quad.
     */
    private TexturedQuad cachedLevelSprite;

    /**
     * Leaves buildingObject null, and most methods here read buildingObject, so it must be
     * assigned before they are called.
     */
    public BuildingSprite() {
    }

    /**
     * The id, name, grid position and facing are always copied. The footprint, heading and size
     * are set, and updateState is called, only when the Building row is present; otherwise info
     * has no position or size.
     */
    public BuildingSprite(BuildingProduction bp) {
        PlayerBuilding pb = bp.playerBuilding;
        Building b = bp.building;

        this.id = pb.mObjectId;
        this.name = pb.mName;
        this.gridX = pb.mIsoX;
        this.gridY = pb.mIsoY;
        this.direction = pb.mIsoDirection;
        this.buildingObject = bp;

        this.info = new GridArea();
        if (b != null) {
            this.info.position = new GridPoint(this.gridX, this.gridY);
            // Stores the heading derived from the facing string; onTextureReady compares it with
            // 45 and 225 to decide whether to flip the construction image.
            this.level = headingFromDirection(this.direction);
            // Need to be careful here.  Rotations may change width and length

            if (this.direction.equals("NE") || this.direction.equals("SW")) {
                height = b.mIsoWidth * 24;
                width = b.mIsoLength * 24;
                this.info.size = new Size(b.mIsoLength, b.mIsoWidth);
            } else {
                height = b.mIsoLength * 24;
                width = b.mIsoWidth * 24;
                this.info.size = new Size(b.mIsoWidth, b.mIsoLength);
            }
            this.buildingObject.updateState();
        }
    }

    @Override
    public final boolean isRobbable() {
    	PlayerBuilding pb = buildingObject.playerBuilding;
		if(pb.mRobbablePlayerBuildingValues != null && pb.mRobbablePlayerBuildingValues.mIsRobbable) {
			return true;
		}
		
		return false;
	}

    @Override
    public final boolean isSelectable() {
        return this.data != null;
    }

    /**
     * Runs only while in the hood. It scans the clicked goals, individual ones first and then
     * guild ones, for an Upgrade or Collect requirement that is not completed and targets this
     * building's mBuildingId (the building type, not the object id). The first match sets the
     * given attachments and returns true; without a match the attachments are left unchanged.
     */
    public final boolean hasBuildingGoal(int... attachments) {
    	PlayerBuilding pb = buildingObject.playerBuilding;
    	int id = pb.mBuildingId;

        if (GameSessionManager.getInstance().isInHood()) {
            // check individual goals
            for (CcGoal goal : CcGoal.getGoals("individual")) {
                if (goal.isClicked) {
                    for (LocalGoalRequirement lgr : goal.requirements) {
                        GoalRequirement gr = lgr.mGoalRequirement;
                        if (gr.mType == GoalRequirement.Type.Upgrade || gr.mType == GoalRequirement.Type.Collect) {
                            if (!gr.mIsCompleted && gr.mTargetId == id) {
                                setAttachments(attachments);
                                return true;
                            }
                        }
                    }
                }
            }

            // Check Guild Mission Goals
            for (CcGoal goal : CcGoal.getGoals("guild")) {
                if (goal.isClicked) {
                    for (LocalGoalRequirement lgr : goal.requirements) {
                        GoalRequirement gr = lgr.mGoalRequirement;
                        if (gr.mType == GoalRequirement.Type.Upgrade || gr.mType == GoalRequirement.Type.Collect) {
                            if (!gr.mIsCompleted && gr.mTargetId == id) {
                                setAttachments(attachments);
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;

    }

    @Override
    public final boolean drawSprite(Camera camera, GL10 gl) {
        if (!super.drawSprite(camera, gl)) {
            return false;
        }

        if (showOutline || !Game.getPrefsService().getBoolean("levelToggle", true)) return true;

        this.levelCircle.draw(gl);
        this.levelLabel.draw(gl, 0.9764f, 0.9686f, 0.7317f);

        return true;
    }

    @Override
    public final boolean equals(Object object) {
        boolean match = false;

        if (object instanceof BuildingSprite) {
            BuildingSprite bs = (BuildingSprite) object;
            PlayerBuilding pb1 = this.buildingObject.playerBuilding;
            PlayerBuilding pb2 = bs.buildingObject.playerBuilding;
            match = pb1.mBuildingId == pb2.mBuildingId && id == bs.id;
        }

        return match;
    }

    @Override
    public final PointF getFallbackPosition() {
        Building b = this.buildingObject.building;
        PointF pos = super.getFallbackPosition();
        pos.y -= b.mImageHeight * Game.getCacheHolder().zoom;
        return pos;
    }

    @Override
    public final float hitDistance2(float x, float y) {
        float d2 = Float.MAX_VALUE;
        if (sprite == null || sprite.texture == null) return d2;
        Building b = buildingObject.building;

        float bw = b.mImageWidth / 0.75F;
        float bh = b.mImageHeight / 0.75F;
        if (bw == 0 || bh == 0 && sprite.texture != null) {
            Texture t = sprite.texture;
            bw = t.width;
            bh = t.height;
            if (bw == 0 || bh == 0) {
                bw = b.mIsoWidth * 48.0F;
                bh = b.mIsoWidth * 48.0F;
            }
        }
        // Uses the smaller of left and right, so the box starts at the lower x even when the two
        // edges are swapped.
        float bx0 = Math.min(sprite.left, sprite.right);
        float by1 = sprite.top;
        float bx1 = bw + bx0;
        float by0 = by1 - bh;

        // Inside the image bounds: squared distance to the centre.
        if (x > bx0 && x < bx1 && y > by0 && y < by1) {
            float cx = (bx1 + bx0) / 2;
            float cy = (by0 + by1) / 2;
            return ((y - cy) * (y - cy)) + ((x - cx) * (x - cx));
        }
        return d2;
    }

    @Override
    public final int getZOrder() {
        // The z order is 4 while the building is idle and 2 otherwise; PropSprite uses 3 and
        // PersonSprite uses 5.
        return buildingObject.isIdle() ? 4 : 2;
    }

    @Override
    public final int hashCode() {
        return Integer.valueOf(this.id).hashCode();
    }

    /**
     * Whether the running tutorial points the player at this building: the tutorial highlights its
     * target.
     */
    public final boolean isTutorialTarget() {
        return TutorialManager.getInstance().active && highlighted;
    }

    /**
     * Matches the row's name case-insensitively, so "laundromat" also counts.
     */
    public final boolean isLaundromat() {
    	Building b = buildingObject.building;
        if (b.mName.equalsIgnoreCase("Laundromat")) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final void onTextureReady(Texture texture) {
        if (this.sprite != null) {
            float bx = this.sprite.posX;
            float by = this.sprite.posY;
            float x, y;
            if (this.buildingObject.isConstructing()) {
                x = bx + 15;
                y = by - 23;
                if (this.level == 45 || this.level == 225) {
                    this.sprite.flipHorizontal();
                }
            } else {
                x = bx + 13;
                y = by - 23;
            }
            this.updateScreenPosition();
            this.levelCircle.setCenter(x, y);
            this.levelLabel.setPosition(x - 1, y);
        }
    }

    @Override
    public final void setHighlighted() {
        super.setHighlighted();
        if (sprite != null) {
            sprite.highlight = true;
        }

        PlayerBuilding pb = this.buildingObject.playerBuilding;
        if (pb.mPlayerId != GameState.getInstance().player.player.mPlayerID) {
            if (pb.mRobbablePlayerBuildingValues != null && pb.mRobbablePlayerBuildingValues.mIsRobbable) {
                this.setBubbleText("rivalbuilding");
            }
        }
    }

    /**
     * When onTap accepts either goal-arrow drawable, the attachment at the tap point uses the high
     * arrow; otherwise the attachment is set at the point with no drawable.
     */
    public final void onTapAt(int x, int y) {
        if (onTap(R.drawable.arrow_goal) || onTap(R.drawable.arrow_goal_high)) {
            this.setAttachments(x, y, R.drawable.arrow_goal_high);
        } else this.setAttachments(x, y);
    }

    @Override
    public final String toString() {
        // Reads the Building row without a null check, so the row must be present.
        Building b = buildingObject.building;
        return "PlayerBuilding[" + b.mName + " " + this.sprite + "]";
    }

    @Override
    public final void clearHighlighted() {
        // Drops the bubble for any building not owned by the player, robbable or not, which undoes
        // what setHighlighted may have added.
        super.clearHighlighted();
        PlayerBuilding pb = this.buildingObject.playerBuilding;
        if (pb.mPlayerId != GameState.getInstance().player.player.mPlayerID) {
            this.bubble = null;
        }

        if (sprite != null) {
            sprite.highlight = false;
        }
    }

    @Override
    public final void setSelectionHint(boolean setHighlight) {
        PlayerBuilding pb = this.buildingObject.playerBuilding;
        Building b = this.buildingObject.building;

        int rank;
        if (this.buildingObject.isUpgrading()) {
            rank = pb.mUpgradeRank - 1;
        } else {
            rank = pb.mUpgradeRank;
        }

        this.levelLabel = new TextLabel(String.valueOf(rank), 0, 0, FontUtils.loadTypeface("vonnes"), 16);
        this.levelCircle = new TexturedQuad();
        this.levelCircle.loadTexture(R.drawable.building_level_circle);

        if (this.buildingObject.isConstructing()) {
            // Creates and remembers a new construction quad unless the current sprite already is
            // that quad, in which case it is reused.
            if (this.sprite == null || this.sprite != this.cachedLevelSprite) {
                this.cachedLevelSprite = new TexturedQuad();
                this.sprite = this.cachedLevelSprite;
            }

            String image = ImagePaths.constructionImagePath(b.mIsoWidth, b.mIsoLength);

            this.sprite.loadSizedTexture(image, image, this.gridX, this.gridY);
        } else {
            // Leaving the construction state replaces the construction quad, so the building image
            // is never loaded into it.
            if (this.sprite == null || this.sprite == this.cachedLevelSprite) {
                this.sprite = new TexturedQuad();
            }

            this.sprite.loadIndexedTexture(
                ImagePaths.buildingImagePath(b.mBaseCacheKey, this.direction), b.mAssetData,
                this.gridX, this.gridY, this.direction, setHighlight);
        }
        // Registers for the texture's readiness, so onTextureReady positions the badge once the
        // image has loaded.
        this.sprite.texture.addListener(this);
    }
}
