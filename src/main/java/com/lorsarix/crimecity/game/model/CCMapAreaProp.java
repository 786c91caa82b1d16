/*
 * Turns a prop placed in an area into a map object that is drawn but never hit by a touch. The
 * constructor copies the grid position into display and world coordinates and, for a valid
 * placement, creates a CCMapArea location. updateSprite then fills its size, and updateImage loads
 * the prop art into a TexturedQuad.
 */
package com.lorsarix.crimecity.game.model;

import android.graphics.PointF;

import com.lorsarix.crimecity.datamodel.CCMapObject;
import com.lorsarix.crimecity.datamodelnew.AreaProp;
import com.lorsarix.crimecity.datamodelnew.Prop;
import com.lorsarix.crimecity.game.model.graphics.CCCamera;
import com.lorsarix.crimecity.game.model.graphics.TexturedQuad;
import com.lorsarix.crimecity.util.AssetUtils;
import com.lorsarix.crimecity.util.IsoMath;

public class CCMapAreaProp extends CCMapObject {
	public Prop mProp;
	public Integer mIsoX;
	public Integer mIsoY;
	public String mIsoDirection;

	public CCMapAreaProp(AreaProp areaProp) {
		mProp = areaProp.mProp;
		mIsoX = areaProp.mIsoX;
		mIsoY = areaProp.mIsoY;
		mIsoDirection = areaProp.mIsoDirection;
		mDisplayIsoX = areaProp.mIsoX;
		mDisplayIsoY = areaProp.mIsoY;
		// World coordinates use 24 units per cell, so isoX 4 becomes 96.
		mWorldIsoX = areaProp.mIsoX * 24f;
		mWorldIsoY = areaProp.mIsoY * 24f;

		if (areaProp.mAreaId != -1 && areaProp.mPropId != -1 && areaProp.mIsoX >= 0 && areaProp.mIsoY >= 0) {
			mMapArea = new CCMapArea();
			mMapArea.mLocation = new CCMapLocation(areaProp.mIsoX, areaProp.mIsoY);
		}
	}

	@Override
	public void unselect() {
		super.unselect();
		clearPopup();
	}

	@Override
	public void updateImage(boolean threaded) {
		if (mProp.mName != null) {
			if (mQuad == null) {
				mQuad = new TexturedQuad();
			}
			mQuad.setTexture(AssetUtils.getPropImagePath(mProp.mBaseCacheKey, mIsoDirection), mProp.mImageWidth, mProp.mImageHeight, mProp.mAssetData, mIsoX, mIsoY, mIsoDirection, threaded);
		}
	}

	public void updateSprite() {
		// NE and SW swap only the display length and width; the map area size is built as (width,
		// length) for every direction. Needs mMapArea from the constructor.
		if (mIsoDirection.equals("NE") || mIsoDirection.equals("SW")) {
			mDisplayIsoLength = mProp.mIsoWidth * IsoMath.HALF_GRID_SIZE;
			mDisplayIsoWidth = mProp.mIsoLength * IsoMath.HALF_GRID_SIZE;
		} else {
			mDisplayIsoLength = mProp.mIsoLength * IsoMath.HALF_GRID_SIZE;
			mDisplayIsoWidth = mProp.mIsoWidth * IsoMath.HALF_GRID_SIZE;
		}
		mMapArea.mSize = new CCMapSize((int) (mProp.mIsoWidth), (int) mProp.mIsoLength);
	}

	@Override
	public PointF getCenterPixels() {
		final CCCamera camera = CCCamera.getInstance();
		PointF center = null;

		if (mQuad != null) {
			center = mQuad.getCenterPixels(camera);
		}

		if (center == null) {
			// Without a quad center, the point is projected from the grid position moved back by
			// half the display footprint, and its Y sign is flipped afterwards.
			int offsetX = mIsoX * IsoMath.HALF_GRID_SIZE - ((int) mDisplayIsoWidth) / 2;
			int offsetY = mIsoY * IsoMath.HALF_GRID_SIZE - ((int) mDisplayIsoLength) / 2;

			center = IsoMath.projectFromWorldToPixel(offsetX, offsetY, camera);
			center.y = - center.y;
		} else {
			// When the quad does yield a center, the superclass result is returned instead.
			center = super.getCenterPixels();
		}
		return center;
	}

	public String getImagePath() {
		// For example, key crate and direction NE give images/8props_75/crate_0_NE.png.
		return mProp == null ? null : String.format("images/8props_75/%s_0_%s.png", mProp.mBaseCacheKey, mIsoDirection);
	}

	@Override
	public boolean contains(float x, float y) {
		return false;
	}

	@Override
	public float getHitDistance(float x, float y) {
		// always set high distance
		return Float.MAX_VALUE;
	}

	@Override
	public int getSelectPreference() {
		// Lowest rank; together with contains returning false and the maximum hit distance, props
		// are never picked.
		return 0;
	}
}
