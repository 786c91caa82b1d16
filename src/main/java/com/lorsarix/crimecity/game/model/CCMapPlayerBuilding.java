/*
 * Represents a player's building on the map, tying the saved CCPlayerBuilding to the Building type
 * looked up by its id. The constructor sets location, heading and a footprint that swaps width and
 * length for NE and SW. updateImage builds either a construction placeholder or the building art,
 * plus a rank badge, then waits for the texture. onTextureReady positions the badge relative to
 * the quad, and draw adds it after the base drawing. Goal, harvest and rob state choose the hover
 * icons, and selection adds a popup only for rivals' buildings.
 */
package com.lorsarix.crimecity.game.model;

import android.graphics.PointF;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.datamodel.CCGoal;
import com.lorsarix.crimecity.datamodel.CCGoalRequirement;
import com.lorsarix.crimecity.datamodel.CCPlayerBuilding;
import com.lorsarix.crimecity.datamodel.PlayerMapObject;
import com.lorsarix.crimecity.datamodelnew.Building;
import com.lorsarix.crimecity.font.FontManager;
import com.lorsarix.crimecity.game.CCGameController;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.game.model.graphics.CCCamera;
import com.lorsarix.crimecity.game.model.graphics.OpenGlText;
import com.lorsarix.crimecity.game.model.graphics.Texture;
import com.lorsarix.crimecity.game.model.graphics.TextureListener;
import com.lorsarix.crimecity.game.model.graphics.TexturedQuad;
import com.lorsarix.crimecity.util.AssetUtils;

import java.util.Collection;

import javax.microedition.khronos.opengles.GL10;

public class CCMapPlayerBuilding extends PlayerMapObject implements TextureListener {
	public CCPlayerBuilding mPlayerBuilding;
	public Building mBuilding;
	public TexturedQuad mRankQuad;
	public OpenGlText mRankNo;
	private TexturedQuad mConstructionQuad;

	/**
	 * Leaves every field unset; the other methods use mPlayerBuilding and mBuilding, so these must
	 * be filled before use.
	 */
	public CCMapPlayerBuilding() {

	}
	
	public CCMapPlayerBuilding(CCPlayerBuilding playerBuilding) {
		mObjectId = playerBuilding.mObjectId;
		mName = playerBuilding.mName;
		mIsoX = playerBuilding.mIsoX;
		mIsoY = playerBuilding.mIsoY;
		mIsoDirection = playerBuilding.mIsoDirection;
		
		mPlayerBuilding = playerBuilding;
		mMapArea = new CCMapArea();
		// When no Building exists for this id, mMapArea stays without location or size and
		// adjustTimeAndState is not called.
		mBuilding = Game.data().get(Building.class, mPlayerBuilding.mBuildingId);

		if (mBuilding != null) {
			mMapArea.mLocation = new CCMapLocation(mIsoX, mIsoY);
			mHeading = getHeadingFromDirection(mIsoDirection);
			if (mIsoDirection.equals("NE") || mIsoDirection.equals("SW")) {
				mDisplayIsoLength = mBuilding.mIsoWidth * 24f;
				mDisplayIsoWidth = mBuilding.mIsoLength * 24f;
				mMapArea.mSize = new CCMapSize((int) (mBuilding.mIsoLength), (int) mBuilding.mIsoWidth);
			} else {
				mDisplayIsoLength = mBuilding.mIsoLength * 24f;
				mDisplayIsoWidth = mBuilding.mIsoWidth * 24f;
				mMapArea.mSize = new CCMapSize((int) (mBuilding.mIsoWidth), (int) mBuilding.mIsoLength);
			}
			
			mPlayerBuilding.adjustTimeAndState();
		}
	}

	@Override
	protected PointF getApproximateTopCenter() {
		PointF top = super.getApproximateTopCenter();
		final CCCamera camera = CCCamera.getInstance();
		// Raises the top by the image height at the current zoom: height 120 at zoom 0.5 moves it
		// 60 pixels up.
		top.y -= mBuilding.mImageHeight * camera.mZoom;
		return top;
	}

	@Override
	public float getHitDistance(float x, float y) {
		if (mQuad == null || mQuad.mTexture == null)
			return Float.MAX_VALUE;

		final float ratio = 0.75f;

		float w = mBuilding.mImageWidth / ratio;
		float h = mBuilding.mImageHeight / ratio;

		if (w == 0 || h == 0 && mQuad.mTexture != null) {
			w = mQuad.mTexture.mWidth;
			h = mQuad.mTexture.mHeight;
			if (w == 0 || h == 0) {
				w = mBuilding.mIsoWidth * 48f;
				h = mBuilding.mIsoWidth * 48f;
			}
		}

		final float l = mQuad.mBLeft;
		final float t = mQuad.mBTop;
		final float r = l + w;
		final float b = t - h;

		if (x > l && x < r && y > b && y < t) {
			float cx = (l + r) / 2;
			float cy = (t + b) / 2;
			return (x - cx) * (x - cx) + (y - cy) * (y - cy);
		}

		return Float.MAX_VALUE;
	}

	@Override
	public int getSelectPreference() {
		// Harvestable buildings get rank 4, all others 2.
		return mPlayerBuilding.isHarvestable() ? 4 : 2;
	}

	public void showCollectIcon() {
		if ( mBuilding.mOutputType.equals("money") ) {
			// Less than the full quantity left to harvest shows the robbed icon, and a full amount
			// shows the cash icon. Only money output shows either.
			if (mPlayerBuilding.mGeneratedPlayerBuildingValues.actualHarvestQuantity() < mPlayerBuilding.mGeneratedPlayerBuildingValues.fullHarvestQuantity()) {
	 			showHomeplateIconWithMapObject(R.drawable.hover_robsteal_gl, R.drawable.icon_robbed);
			} else {
				showHomeplateIconWithMapObject(R.drawable.hover_collect, R.drawable.icon_cash_big_hover);
			}
		}
	}

	public void showUpgradeIcon() {
		if (!checkForGoalArrowDisplay(R.drawable.arrow_goal_high, R.drawable.icon_upgradehover))
			setIconImages(R.drawable.icon_upgradehover);
	}

	public void showConstructionIcon() {
		if (!checkForGoalArrowDisplay(R.drawable.arrow_goal_high, R.drawable.icon_construction_progress))
			setIconImages(R.drawable.icon_construction_progress);
	}

	public void showRobbableIcon() {
		if (!checkForGoalArrowDisplay(R.drawable.arrow_goal_high, R.drawable.hover_robsteal_icon))
			setIconImages(R.drawable.hover_robsteal_gl, R.drawable.hover_robsteal_icon);
	}

	@Override
	public boolean canBeActivated() {
		return mMapJob != null;
	}

	void showHomeplateIconWithMapObject(final int homeplate, final int iconID) {
		// A goal arrow already shown is kept on top of the new plate and icon.
		if (hasIcon(R.drawable.arrow_goal) || hasIcon(R.drawable.arrow_goal_high))
			setIconImages(homeplate, iconID, R.drawable.arrow_goal_high);
		else
			setIconImages(homeplate, iconID);
	}

	public boolean checkForGoalArrowDisplay(int... icons) {
		// Only in the hometown: the first clicked goal with an incomplete Upgrade or Collect
		// requirement targeting this building's type id sets the given icons and ends the search.
		if (CCGameController.getInstance().isHometown()) {
			final Collection<CCGoal> goals = CCGoal.sGoalsMap.values();
			for (final CCGoal goal : goals) {
				if (goal.mIsClicked) {
					for (final CCGoalRequirement goalRequirement : goal.mRequirements)
						if ((goalRequirement.mType == CCGoalRequirement.Type.Upgrade || goalRequirement.mType == CCGoalRequirement.Type.Collect) && !goalRequirement.mIsCompleted
								&& goalRequirement.mTargetId == mPlayerBuilding.mBuildingId) {
							setIconImages(icons);
							return true;
						}
				}
			}
		}
		return false;
	}

	@Override
	public void updateImage(boolean threaded) {
		Building building = Game.data().get(Building.class, mPlayerBuilding.mBuildingId);
		if (building == null)
			return;
		// While upgrading, the badge shows the rank before the upgrade, so upgrading to rank 3
		// shows 2.
		int rank = mPlayerBuilding.isUpgrading() ? mPlayerBuilding.mUpgradeRank - 1 : mPlayerBuilding.mUpgradeRank;

		mRankNo = new OpenGlText(String.valueOf(rank), 0, 0, FontManager.getVonnesFont(), 16f);

		mRankQuad = new TexturedQuad();
		mRankQuad.setTexture(R.drawable.building_level_circle);

		if (mPlayerBuilding.isConstructing()) {
			// The construction quad is reused only while it is the current quad, and the building
			// art never reuses it, so each switch between states gets a fresh quad.
			if (mQuad == null || mQuad != mConstructionQuad) {
				mConstructionQuad = new TexturedQuad();
				mQuad = mConstructionQuad;
			}
			String path = AssetUtils.getConstructionBuildingImagePath((int) building.mIsoWidth, (int) building.mIsoLength);
			// Placeholder size is 36 by 24 per footprint cell: a 3 by 2 area gives 108 by 48.
			mQuad.setConstructionTexture(path, mMapArea.mSize.mWidth * 36, mMapArea.mSize.mHeight * 24, path, mIsoX, mIsoY, mIsoDirection);
		} else {
			if (mQuad == null || mQuad == mConstructionQuad)
				mQuad = new TexturedQuad();
			mQuad.setTexture(AssetUtils.getBuildingImagePath(building.mBaseCacheKey, mIsoDirection), building.mImageWidth, building.mImageHeight, building.mAssetData,
					Integer.valueOf(mIsoX), Integer.valueOf(mIsoY), mIsoDirection, threaded);
		}

		// Relies on setTexture having set mQuad.mTexture; onTextureReady then places the rank
		// badge.
		mQuad.mTexture.notifyWhenReady(this);
	}

	@Override
	public boolean draw(CCCamera camera, GL10 gl) {
		if (!super.draw(camera, gl)) {
			return false;
		}

		// The badge is drawn only when the base drawing succeeded, the building is not moving and
		// the levelToggle preference, true by default, is on.
		if (!mIsMoving && Game.preferences().getBoolean("levelToggle", true)) {
			mRankQuad.drawTexture(gl);
			mRankNo.draw(gl, 0.9764f, 0.9686f, 0.7317f);
		}

		return true;
	}

	@Override
	public void onTextureReady(Texture texture) {
		if (mQuad != null) {
			float x, y;
			if (mPlayerBuilding.isConstructing()) {
				x = mQuad.mX + 15f;
				y = mQuad.mY - 23f;
				// Construction art at heading 45 or 225 is mirrored, and its badge sits 15 pixels
				// right of the quad instead of 13.
				if(mHeading == 45 || mHeading == 225) mQuad.flipHorizontally();
			} else {
				x = mQuad.mX + 13f;
				y = mQuad.mY - 23f;
			}
			updateSprite();
			mRankQuad.setCenteredPosition(x, y, 0);
			mRankNo.setPosition(x-1, y);
		}
	}
	
	@Override
	public int hashCode() {
		 // Hashes by object id alone; equals also requires the same building id, so equal objects
		 // still share a hash.
		 return Integer.valueOf(mObjectId).hashCode();
	}

	@Override
	public boolean equals(Object object) {
		if (object instanceof CCMapPlayerBuilding) {
			CCMapPlayerBuilding mapPlayerBuilding = (CCMapPlayerBuilding) object;
			return mPlayerBuilding.mBuildingId == mapPlayerBuilding.mPlayerBuilding.mBuildingId && mObjectId == mapPlayerBuilding.mObjectId; 
		}
		
		return false;
	}

	public boolean physicallyIdenticalTo(CCMapPlayerBuilding mapPlayerBuilding) {
		// Compares building type and map area instead of object id, so two distinct objects can
		// match.
		return mPlayerBuilding.mBuildingId == mapPlayerBuilding.mPlayerBuilding.mBuildingId && mMapArea.equals(mapPlayerBuilding.mMapArea);
	}
	
	@Override
	public String toString() {
		return "PlayerBuilding[" + mBuilding.mName + " " + mQuad + "]";
	}

	@Override
	public void unselect() {
		super.unselect();
		// only clear popups of buildings owned by other players
		if (mPlayerBuilding.mPlayerId != CCGameInformation.getInstance().mActivePlayer.mPlayerID)
			clearPopup();
		if (mQuad != null)
			mQuad.mSelected = false;
	}

	@Override
	public void select() {
		super.select();
		// Requires updateImage to have created mQuad.
		mQuad.mSelected = true;
		// Only a rival's building that has a job gets the rivalbuilding popup.
		if (mPlayerBuilding.mPlayerId != CCGameInformation.getInstance().mActivePlayer.mPlayerID && mMapJob != null) {
			addPopup("rivalbuilding");
		}
	}

	public boolean isLaundromat() {
		// Case-insensitive, unlike the exact match in CCMapAreaBuilding.isMiniMart.
		return mBuilding.mName.equalsIgnoreCase("Laundromat");
	}
	
	public boolean isPizzaParlor() {
		return mBuilding.mName.equalsIgnoreCase("Pizza Parlor");
	}
}
