/*
 * Turns a player's placed prop record into a map object. The constructor copies the record's id,
 * name, isometric position and facing, then looks up the prop definition by id. From that
 * definition it builds the occupied map area, the heading and the display dimensions, swapping
 * width and length for NE and SW facings. updateImage then loads a textured quad for the facing.
 * Hit testing and the top-centre anchor read that quad and the definition's image size. When the
 * lookup finds no definition, no map area is built and no quad is created here.
 */
package com.lorsarix.crimecity.game.model;

import android.graphics.PointF;

import com.lorsarix.crimecity.datamodel.CCPlayerProp;
import com.lorsarix.crimecity.datamodel.PlayerMapObject;
import com.lorsarix.crimecity.datamodelnew.Prop;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.game.model.graphics.CCCamera;
import com.lorsarix.crimecity.game.model.graphics.TexturedQuad;
import com.lorsarix.crimecity.util.AssetUtils;

public class CCMapPlayerProp extends PlayerMapObject {

	public final CCPlayerProp mPlayerProp;
	public final Prop mProp;
	
	
	public CCMapPlayerProp (CCPlayerProp pp) {
		mPlayerProp	= pp;
		
		//Inherited from CCMapObject
		mObjectId		= pp.mObjectId;
		mName			= pp.mName;
		mIsoX 			= pp.mIsoX;
		mIsoY 			= pp.mIsoY;
		mIsoDirection 	= pp.mIsoDirection;
		
		// Null when no definition matches mPropId; the block below is then skipped, leaving the
		// map area, heading and display sizes as inherited.
		mProp			= Game.data().get(Prop.class, pp.mPropId);
		
		if (mProp != null) {
			//Inherited from CCMapObject
			mMapArea		= new CCMapArea();
			mMapArea.mLocation	= new CCMapLocation(mIsoX, mIsoY);
			mHeading		= getHeadingFromDirection(mIsoDirection);
			
			// NE/SW facing props swap width and length
			if (mIsoDirection.equals("NE") || mIsoDirection.equals("SW")) {
				// Example: a prop with iso width 2 and length 3 facing NE gets display length 48,
				// display width 72 and a map size of mWidth 3, mHeight 2. Facing SE it gets mWidth
				// 2, mHeight 3. The int casts truncate fractional sizes.
				mDisplayIsoLength	= mProp.mIsoWidth * 24.0f;
				mDisplayIsoWidth	= mProp.mIsoLength * 24.0f;
				mMapArea.mSize		= new CCMapSize((int)(mProp.mIsoLength), (int)(mProp.mIsoWidth));
			} else {
				mDisplayIsoLength	= mProp.mIsoLength * 24.0f;
				mDisplayIsoWidth	= mProp.mIsoWidth * 24.0f;
				mMapArea.mSize		= new CCMapSize((int)(mProp.mIsoWidth), (int)(mProp.mIsoLength));
			}
		}
	}
	
	@Override
	public float getHitDistance(float x, float y) {
		// Make sure the image is here.
		if((mQuad == null) ||(mQuad.mTexture == null))
			return Float.MAX_VALUE; 
		
		// Hit box size is the image size divided by 0.75, so a 96x120 image gives a 128x160 box.
		// If either side is zero, the texture size is used instead. If that also has a zero side,
		// a square of iso width × 48 is used.
		float offsetX	= mProp.mImageWidth / 0.75f;
		float offsetY	= mProp.mImageHeight / 0.75f;
		
		// we don't have image size
		if(offsetX == 0 || offsetY == 0) {
			// use the texture size
			offsetX	= mQuad.mTexture.mWidth;
			offsetY	= mQuad.mTexture.mHeight;
			
			// fall back to a size derived from the iso width
			if(offsetX == 0 || offsetY == 0) {
				offsetX	= mProp.mIsoWidth * 48.0f;
				offsetY	= mProp.mIsoWidth * 48.0f;
			}
		}
		
		float left	= mQuad.mBLeft;
		float top	= mQuad.mBTop;
		float right	= left + offsetX;
		// The box runs right and toward smaller y from the quad's mBLeft/mBTop corner, so bottom
		// is top minus the height.
		float bottom= top - offsetY;
		
		// Strict comparisons, so a point exactly on an edge misses.
		if((x > left) &&(x < right) &&(y > bottom) &&(y < top)) {
			float centerX =(left + right) / 2;
			float centerY =(top + bottom) / 2;

			// Squared distance from the box centre, so a smaller value means a tap nearer the
			// middle. Example: box 0..128 by 0..-160 with the tap at (64,-70) gives 0 + 100 = 100.
			return((x - centerX) *(x - centerX) +(y - centerY) *(y - centerY));
		} else
			return Float.MAX_VALUE;
	}

	@Override
	public int getSelectPreference() {
		// Fixed preference of 3, where CCPerson returns 5.
		return 3;
	}

	@Override
	protected PointF getApproximateTopCenter () {
        PointF pt = super.getApproximateTopCenter();

        // adjustment for prop to fit and hit
        pt.y -= mProp.mImageHeight * CCCamera.getInstance().mZoom;

		return pt;
	}
	
	@Override
	public void updateImage(boolean synchronously) {
		// Without a definition or a name, nothing is created or changed and any existing quad
		// stays as it was.
		if (mProp == null || mProp.mName == null)
		{
			return;
		}
        // The quad is created once and reused. The texture path comes from the definition's base
        // cache key plus the facing, so each direction loads its own image.
        if (mQuad == null) mQuad = new TexturedQuad();
        mQuad.setTexture(  
			AssetUtils.getPropImagePath(mProp.mBaseCacheKey, mIsoDirection),
			mProp.mImageWidth,
			mProp.mImageHeight,
			mProp.mAssetData,
			mIsoX,
			mIsoY,
			mIsoDirection,
			synchronously);
	}

	@Override
	public String toString () {
		return "PlayerProp["+mProp.mName+"  "+mQuad+"]";
	}

}
