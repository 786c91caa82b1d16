/*
 * Turns a building placed in an area into a selectable map object. The constructor copies
 * placement fields, looks up the building's job through Game.data() and, for a valid placement,
 * builds the CCMapArea location and heading. updateImage loads the art into a TexturedQuad, and
 * onTextureReady copies the quad's position into the display coordinates. updateSprite fills the
 * footprint size, which getApproximateCenter needs before it returns a point. Hit tests use the
 * quad's bounds, and selection shows the job found at construction.
 */
package com.lorsarix.crimecity.game.model;

import android.graphics.PointF;

import com.lorsarix.crimecity.datamodel.CCMapObject;
import com.lorsarix.crimecity.datamodelnew.AreaBuilding;
import com.lorsarix.crimecity.datamodelnew.Building;
import com.lorsarix.crimecity.datamodelnew.Job;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.game.model.graphics.CCCamera;
import com.lorsarix.crimecity.game.model.graphics.Texture;
import com.lorsarix.crimecity.game.model.graphics.TextureListener;
import com.lorsarix.crimecity.game.model.graphics.TexturedQuad;
import com.lorsarix.crimecity.provider.CrimeCityContent;
import com.lorsarix.crimecity.util.AssetUtils;
import com.lorsarix.crimecity.util.IsoMath;
import com.lorsarix.framework.services.data.provider.Criteria;

import java.lang.ref.WeakReference;

public class CCMapAreaBuilding extends CCMapObject implements TextureListener {
	public Integer mJobX;
	public Integer mJobY;
	public Building mBuilding;
	public Integer mIsoX;
	public Integer mIsoY;
	public String mIsoDirection;
	public Integer mBuildingId;

	public CCMapAreaBuilding(AreaBuilding areaBuilding) {
		
		mObjectId = areaBuilding.mId;
		mJobX = areaBuilding.mJobX;
		mJobY = areaBuilding.mJobY;
		mName = areaBuilding.mBuilding.mName;
		mBuilding = areaBuilding.mBuilding;
		mIsoX = areaBuilding.mIsoX;
		mIsoY = areaBuilding.mIsoY;
		mIsoDirection = areaBuilding.mIsoDirection;
		mBuildingId = areaBuilding.mBuildingId;

		// The job looked up is the one whose target id is this area building's id and whose target
		// type is "building". The map job keeps only a weak reference back to this object.
		mMapJob = new CCMapJob(Game.data().get(Job.class, new Criteria(CrimeCityContent.DbJob.COLUMNS.TARGET_ID, areaBuilding.mId).addEq(CrimeCityContent.DbJob.COLUMNS.TARGET_TYPE, "building")), new WeakReference<CCMapObject>(this));

		// A placement with area id or building id -1, or a negative grid coordinate, gets no new
		// CCMapArea or heading here, so mMapArea keeps whatever value the superclass gave it.
		if( areaBuilding.mAreaId != -1 && mBuildingId != -1 && mIsoX >= 0 && mIsoY >= 0) {
			mMapArea = new CCMapArea();
			// Arguments are column first, so mIsoX becomes the column and mIsoY the row.
			mMapArea.mLocation = new CCMapLocation(mIsoX, mIsoY);
			mHeading = getHeadingFromDirection(mIsoDirection);
		}
	}

	@Override
	public void updateImage(boolean threaded) {
		if (mBuilding.mName != null) {
			if (mQuad == null)
				mQuad = new TexturedQuad();
			mQuad.setTexture(AssetUtils.getBuildingImagePath(mBuilding.mBaseCacheKey, mIsoDirection), mBuilding.mImageWidth, mBuilding.mImageHeight, mBuilding.mAssetData, mIsoX, mIsoY,mIsoDirection, threaded);
			mQuad.mTexture.notifyWhenReady(this);
		}
	}

	/**
	 * Needs mMapArea from the constructor. For NE and SW, length and width are swapped: a building
	 * 2 wide and 3 long gets a display length of 2 half-grid units, a display width of 3, and a
	 * size built as (3, 2) instead of (2, 3).
	 */
	public void updateSprite() {
		if(mIsoDirection.equals("NE") || mIsoDirection.equals("SW")){
			mDisplayIsoLength = mBuilding.mIsoWidth *  IsoMath.HALF_GRID_SIZE;
			mDisplayIsoWidth = mBuilding.mIsoLength *  IsoMath.HALF_GRID_SIZE;
			mMapArea.mSize = new CCMapSize((int)(mBuilding.mIsoLength), (int) mBuilding.mIsoWidth);
		} else {
			mDisplayIsoLength = mBuilding.mIsoLength *  IsoMath.HALF_GRID_SIZE;
			mDisplayIsoWidth = mBuilding.mIsoWidth *  IsoMath.HALF_GRID_SIZE;
			mMapArea.mSize = new CCMapSize((int)(mBuilding.mIsoWidth), (int) mBuilding.mIsoLength);
		}
	}

	@Override
	protected PointF getApproximateCenter() {
		if (mMapArea == null || mMapArea.mLocation == null || mMapArea.mSize == null){
			return null;
		}
		final CCCamera camera = CCCamera.getInstance();
		PointF center;
		// Cells become world units at 24 each, offset by the footprint: row 5 with height 3 gives
		// (-5 + 3) * 24 = -48.
		int isoPosX = (-mMapArea.mLocation.mRow + mMapArea.mSize.mHeight) * 24;
		int isoPosY = (-mMapArea.mLocation.mColumn + mMapArea.mSize.mWidth) * 24;
		center = IsoMath.projectFromWorldToCamera(isoPosX, isoPosY, 0);
		float x = IsoMath.projectFromCameraToPixelX(center.x, camera);
		// Subtracting the projected display length, divided by about 1.333, moves the point up
		// from the footprint toward the image.
		float y = IsoMath.projectFromCameraToPixelY(center.y, camera) - IsoMath.projectFromCameraToPixelY(mDisplayIsoLength, camera) / 1.33334f;
		
		center = new PointF(x, y);
		return center;
	}

	public String getImagePath(){
		return mBuilding == null? null : AssetUtils.getBuildingImagePath(mBuilding.mBaseCacheKey, mIsoDirection);
	}
	@Override
	public boolean contains(float x, float y) {
		if (mQuad == null)
			return false;
		
		final float ratio = 0.75f;

		// Image sizes are scaled by 1/0.75, so a 150-pixel-wide image gives a 200-pixel box.
		float w = mBuilding.mImageWidth / ratio;
		float h = mBuilding.mImageHeight / ratio;
		
		// A zero image size falls back to the texture size and, if that is also zero, to a square
		// whose sides are both the iso width times 48.
		if ((w == 0 || h == 0) && mQuad.mTexture != null) {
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
		// Y grows upward here: the box runs down from mBTop by h, and the strict comparisons leave
		// its edges outside.
		final float b = t - h;

		return (x > l && x < r && y > b && y < t);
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
			// Returns the squared distance to the box center: a box from (0,0) to (200,100) has
			// center (100,50), so a touch at (110,50) gives 100.
			return (x - cx) * (x - cx) + (y - cy) * (y - cy);
		}
			
		return Float.MAX_VALUE;
	}

	@Override
	public int getSelectPreference() {
		// Constant rank 1, above props at 0 and below player buildings at 2 or 4.
		return 1;
	}

	@Override
	public void setTinted(boolean tinted) {
		if (mQuad != null)
			mQuad.mTint = tinted;
	}
	
	@Override
	public void unselect() {
		super.unselect();
		if (mQuad != null)
			mQuad.mSelected = false;
		clearPopup();
	}
	
	@Override
	public void select(){
		super.select();
		if (mQuad != null)
			mQuad.mSelected = true;
		if (mMapJob != null)
			addJobPopup(mMapJob);

	}
	
	@Override
	public boolean canBeActivated() {
		return mMapJob != null;
	}

	public boolean isMiniMart() {
		return mName.equals("Mini Mart");
	}

	@Override
	public String toString() {
		// Reads the quad's bounds, so mQuad must already exist.
		return "player building. id:" + mBuildingId + " (" + mQuad.mBLeft + " " + mQuad.mBRight + " " + mQuad.mBBottom + " " + mQuad.mBTop + ")"; 
	}

	@Override
	public void onTextureReady(Texture texture) {
		if (mQuad != null) {
			mDisplayIsoX = mQuad.mX;
			mDisplayIsoY = mQuad.mY;
		}
	}
}
