/*
 * Represents a character on the city map occupying one cell. moveToLocation projects the current
 * and target cells to camera space, starts a tween through the area view's TweenManager, and then
 * calls updateCharacter. updateCharacter moves the person from the old tile's subdivision to the
 * new one, so the person is listed in the subdivision of its logical cell. Drawing and animation
 * go through an optional AnimationBody. The tint, texture, surface and frame methods do nothing
 * while it is null, and flushQuads clears it.
 */
package com.lorsarix.crimecity.game.model;

import android.graphics.PointF;

import com.lorsarix.crimecity.communication.Logger;
import com.lorsarix.crimecity.datamodel.CCMapObject;
import com.lorsarix.crimecity.game.model.animation.AnimationBody;
import com.lorsarix.crimecity.game.model.animation.TweenManager;
import com.lorsarix.crimecity.game.model.area.CCMapCity;
import com.lorsarix.crimecity.util.IsoMath;

import javax.microedition.khronos.opengles.GL10;

public class CCPerson extends CCMapObject {
	public String mHeading;

	public AnimationBody mAnimationBody = null;
	
	/**
	 * Every person starts as a 1x1 area at cell (0,0).
	 */
	public CCPerson() {
		super();
		mMapArea = new CCMapArea();
		mMapArea.mSize = new CCMapSize(1, 1);
		mMapArea.mLocation = new CCMapLocation(0, 0);
	}
	
	public CCMapDirection getDirectionToNewLocation(CCMapLocation newLocation) {
		CCMapDirection direction;
		// A column change alone maps to NW/SE, a row change alone to NE/SW, and diagonal moves map
		// to the cardinal directions. From (5,5) to (4,4) both deltas are negative, giving NORTH.
		// A zero move falls through to SOUTH.
		int deltaX = newLocation.mColumn - mMapArea.mLocation.mColumn;
		int deltaY = newLocation.mRow - mMapArea.mLocation.mRow;

		if (deltaX < 0 && deltaY == 0) {
			direction = CCMapDirection.NORTHWEST;
		} else if (deltaX > 0 && deltaY == 0) {
			direction = CCMapDirection.SOUTHEAST;
		} else if (deltaX == 0 && deltaY < 0) {
			direction = CCMapDirection.NORTHEAST;
		} else if (deltaX == 0 && deltaY > 0) {
			direction = CCMapDirection.SOUTHWEST;
		} else if (deltaX < 0 && deltaY < 0) {
			direction = CCMapDirection.NORTH;
		} else if (deltaX > 0 && deltaY < 0) {
			direction = CCMapDirection.EAST;
		} else if (deltaX > 0 && deltaY > 0) {
			direction = CCMapDirection.SOUTH;
		} else if (deltaX < 0 && deltaY > 0) {
			direction = CCMapDirection.WEST;
		} else {
			direction = CCMapDirection.SOUTH;
		}
		return direction;
	}
	
	@Override
	public void flushQuads() {
		super.flushQuads();
		
		// reset the body
		mAnimationBody	= null;
	}
	
	@Override
	public float getHitDistance(float x, float y) {
		// Fixed box around the display position: 70 either side in x, and from 30 below to 150
		// above mDisplayIsoY. Any hit returns 0 rather than a distance.
		if(x > mDisplayIsoX - 70 && x < mDisplayIsoX + 70 &&
				y > mDisplayIsoY - 30 && y < mDisplayIsoY + 150)
				
		{
			// TODO: properly return its 3d distance
			return 0;
		}
		else
		{
			return Float.MAX_VALUE;
		}
	}

	@Override
	public int getSelectPreference() {
		// Fixed preference of 5, where a player prop returns 3.
		return 5;
	}

	@Override
	public void setTinted (boolean isTinted) {
	    if (mAnimationBody != null) mAnimationBody.setTinted(isTinted);
	}
	
	@Override
	public void clearTexture (GL10 gl) {
	    if (mAnimationBody != null)
	    {
	        if (mAnimationBody.mTexture != null)
	        {
	            // Drops the texture's ordered offsets and the body's skeleton offsets along with
	            // the texture, so nothing from the old GL context stays attached to the body.
	            mAnimationBody.mTexture.mOrderedOffets = null;
	        }
	        mAnimationBody.mTexture = null;
	        mAnimationBody.clearSkeletonOffsets();
	    }
	}

	@Override
	public void onSurfaceCreated(GL10 gl, boolean isAvatarCreator) {
		if (mAnimationBody != null) {
			mAnimationBody.onSurfaceCreated(gl, isAvatarCreator);
		}
	}
	
	public void moveToLocation(CCMapLocation theLocation, boolean isNonGL) {
		// Negated row and column, each times HALF_GRID_SIZE, are the world x and y. Duration is
		// half the on-screen distance from the current display position and is passed divided by
		// 60: a distance of 120 gives 60, then 1.0.
		PointF destination = IsoMath.projectFromWorldToCamera(-theLocation.mRow * IsoMath.HALF_GRID_SIZE, -theLocation.mColumn * IsoMath.HALF_GRID_SIZE, 0);
		float duration = (float) (0.5 * Math.hypot(mDisplayIsoX - destination.x, mDisplayIsoY - destination.y));
		
		// Requires a non-null animation body; its pending tweens are cleared before the new one
		// starts.
		mAnimationBody.mTweens.removeAllElements();
		
		// tween from the current tile's position
		PointF origin = IsoMath.projectFromWorldToCamera(-mMapArea.mLocation.mRow * IsoMath.HALF_GRID_SIZE, -mMapArea.mLocation.mColumn * IsoMath.HALF_GRID_SIZE, 0);
		
		TweenManager tm	= CCMapCity.getInstance().mAreaModel.mAreaView.mTweenManager;

		tm.moveObject(this, origin, destination, duration / 60, 0);
		// The logical cell and subdivision change at the start of the tween, not when it finishes.
		updateCharacter(theLocation);
	}
	
	protected void updateCharacter(CCMapLocation newLocation) {
		MapGrid grid = CCMapCity.getInstance().mAreaModel.mGrid;
		CCMapTile oldCharacterMapTile = grid.getTileAt(mMapArea.mLocation);
		CCMapTile newCharacterMapTile = grid.getTileAt(newLocation);
		
		// If both tiles are missing, only an error is logged and the location is unchanged. With
		// no old tile the person joins the new subdivision and takes the new location. With no new
		// tile it stays put.
		if ((oldCharacterMapTile == null) && (newCharacterMapTile == null)) {
			Logger.logError(String.format("CCPerson.updateCharacter() from%s and to%s NULL : %s", locationToString(mMapArea.mLocation), locationToString(newLocation), getClass().getSimpleName()));
		} else if (oldCharacterMapTile == null) {
			Logger.logError(String.format("CCPerson.updateCharacter() from%s NULL to%s tile : %s", locationToString(mMapArea.mLocation), locationToString(newLocation), getClass().getSimpleName()));
			
			newCharacterMapTile.mSubdivision.add(this);
			mMapArea.mLocation = newLocation;
		} else if (newCharacterMapTile == null) {
			Logger.logError(String.format("CCPerson.updateCharacter() from%s to%s NULL tile : %s", locationToString(mMapArea.mLocation), locationToString(newLocation), getClass().getSimpleName()));
		} else {
			// The lists change only when the subdivision changes; off the GL thread, these calls
			// are handed to GLEditor by CDSubdivision.
			if (oldCharacterMapTile.mSubdivision != newCharacterMapTile.mSubdivision) {
				oldCharacterMapTile.mSubdivision.remove(this);
				newCharacterMapTile.mSubdivision.add(this);
			}
			mMapArea.mLocation = newLocation;
		}
	}
	
	protected String locationToString(CCMapLocation loc) {
		return(loc == null) ? "<NULL>" : String.format("<%d,%d>", loc.mColumn, loc.mRow);
	}

	public void checkAnimationQueue(GL10 gl, boolean isAvatarCreator) {
		if(mAnimationBody != null)
			mAnimationBody.checkAnimationQueue(gl, isAvatarCreator);
	}
	
	public void advanceFrame() {
		if(mAnimationBody != null)
			mAnimationBody.advanceFrame();
	}

	public void stopMovement() {
		TweenManager tm	= CCMapCity.getInstance().mAreaModel.mAreaView.mTweenManager;
		// Removes the manager's tweens for this person and the body's own tweens, then stops
		// animating. The logical cell set by moveToLocation is kept.
		tm.removeTweens(this);
		
		if(mAnimationBody!=null)
		{
			mAnimationBody.mTweens.removeAllElements();
			mAnimationBody.stopAnimating();
		}
	}


}
