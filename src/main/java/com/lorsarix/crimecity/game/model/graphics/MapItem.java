/*
 * Loot dropped on the city map, worth money, respect or an inventory item. It bounces until it
 * rests; a tap removes it from the area, sends a pick_up_item command, and flies it toward a fixed
 * screen point. update runs every frame. With mOldDevice set it uses coarse steps (×2); otherwise
 * it uses finer ones (×0.75 while falling, ×0.5 while collecting). The item falls while neither
 * mCollecting nor mResting is set, rests once its bounce dies out, and collects after
 * performPickUpAnimation until it comes within 5 units of its destination. The tutorial is
 * notified when the item lands and when it is tapped.
 */
package com.lorsarix.crimecity.game.model.graphics;

import android.graphics.Color;
import android.graphics.PointF;

import com.lorsarix.crimecity.CrimeCityApplication;
import com.lorsarix.crimecity.activities.map.MapViewActivity;
import com.lorsarix.crimecity.activities.tutorial.Tutorial;
import com.lorsarix.crimecity.communication.CommandProtocol;
import com.lorsarix.crimecity.datamodel.CCLocalPlayerChanges;
import com.lorsarix.crimecity.datamodel.CCMapObject;
import com.lorsarix.crimecity.datamodel.communication.CCCommand;
import com.lorsarix.crimecity.datamodel.communication.CCCommandResponse;
import com.lorsarix.crimecity.datamodelnew.Item;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.game.model.area.CCMapCity;
import com.lorsarix.crimecity.game.model.area.GLEditor;
import com.lorsarix.crimecity.media.Sound;
import com.lorsarix.crimecity.util.IsoMath;

import java.util.ArrayList;
import java.util.Random;

public class MapItem extends CCMapObject implements CommandProtocol {
	public enum CCItemType {
		CCMoneyType, CCRespectType, CCLootType, CCCollectType
	}
	
	public float mX;
	public float mY;
	
	public CCItemType mType;
	public int mQuantity;
	
	/**
	 * Sent as the item id for respect and loot pickups.
	 */
	public int mLootId = 0;	
	
	public float mGravity;
	public float mYVelocity;
	public float mXVelocity;
	public float mGroundPlane;
	public String mLootDropKey;
	
	public boolean mCollecting;
	public boolean mResting;
	public boolean mFinished;
	public boolean mArrowize;
	
	public float mDestinationX,mDestinationY;
	
	public boolean mOldDevice;

	public MapItem() {

		// Default seeding, so items made in the same millisecond still fly different ways.
		Random random = new Random();
				
		mGravity = -4;
		mYVelocity = 35;
		
		// The starting launch is 35 upward with a horizontal speed of -5 to 4, taken from
		// nextInt(10) - 5.
		mXVelocity = random.nextInt(10) - 5;
		
		mDestinationX = 0;
		mDestinationY = 0;
		
		mOldDevice = false;
	}
	
	public void update() {
		
		if (mOldDevice){
			if (mCollecting) {
				// Each frame covers two fifths of the remaining distance, or one tenth on the
				// other branch. At 2/5, a gap of 100 shrinks to 60, then 36, and so on until both
				// axes are under 5.
				mX += ((mDestinationX - mX) / 5) * 2;
				mY += ((mDestinationY - mY) / 5) * 2;
				
				setGlPositionByIdealScreen(mX, mY);
				
				if (Math.abs(mDestinationX-mX)<5&&Math.abs(mDestinationY-mY)<5) mFinished = true;
				
			} else if (!mCollecting && !mResting) {
				mYVelocity += mGravity * 2;
				mY += mYVelocity * 2;
				mX += mXVelocity * 2;
				if (mY < mGroundPlane) {
					
					// On hitting the ground the item snaps to the plane, flips its vertical speed
					// and keeps 60% of it, and keeps 75% of its horizontal speed.
					mY = mGroundPlane;
					mXVelocity *= .75;
					mYVelocity *= -1;
					mYVelocity *= .6;
					// The velocity is positive after the flip, so an upward bounce under 4 ends
					// the fall.
					if (mYVelocity < 4) {
						Tutorial.getInstance().onLootDrop(this);
						mResting = true;
					}
				}
				mQuad.setPosition(mX, mY, 0.0f);
			}
		
		}
		else
		{
			if (mCollecting) {
				mX += ((mDestinationX - mX) / 5) * 0.5;
				mY += ((mDestinationY - mY) / 5) * 0.5;
				
				setGlPositionByIdealScreen(mX, mY);
				
				if (Math.abs(mDestinationX-mX)<5&&Math.abs(mDestinationY-mY)<5) mFinished = true;
				
			} else if (!mCollecting && !mResting) {
				mYVelocity += mGravity * 0.75;
				mY += mYVelocity * 0.75;
				mX += mXVelocity * 0.75;
				if (mY < mGroundPlane) {
					mY = mGroundPlane;
					mXVelocity *= .75;
					mYVelocity *= -1;
					mYVelocity *= .6;
					// For example, a landing at -3 becomes 1.8, which is under 2, so the item
					// rests.
					if (Math.abs(mYVelocity) < 2) {
						Tutorial.getInstance().onLootDrop(this);
						mResting = true;
					}
				}
				mQuad.setPosition(mX, mY, 0.0f);
			}
			else if (mQuad.mX==0&&mQuad.mY==0){
				mQuad.setPosition(mX, mY, 0.0f);
			}
		}
		
	}
	
	@Override
	public void activate() {
		// Callers must use activate(MapViewActivity); this form always throws.
		throw new IllegalAccessError("This method should never be used");
	}
	
	public void activate(MapViewActivity viewActivity) {
		Tutorial.getInstance().onLootActivate(this);
		// Setting mResting stops the falling branch of update.
		mResting = true;
		collectItemAndHide(viewActivity);
	}

	@Override
	public boolean contains(float x, float y) {
		if (mQuad!=null){
			if (x>mQuad.mBLeft && x < mQuad.mBRight){
				if (y > mQuad.mBBottom && y < mQuad.mBTop){
					return true;
				}	
			}
		}
		return false;
	}
	
	protected void collectItemAndHide(MapViewActivity activity)
	{
		CCMapCity mapCity = CCMapCity.getInstance();
		// The item leaves the area list and view before anything is sent, whatever its type.
		mapCity.mAreaModel.mMapItems.remove(this);
		
		GLEditor.removeMapItem(mapCity.mAreaModel.mAreaView, this);
		
		// Decide what the delta for the persistent changes will be
		CCLocalPlayerChanges changes = new CCLocalPlayerChanges();
		String itemType = null;
		int itemQuantity = 0;
		Integer itemId = null;
		// CCCollectType matches no case, so itemType stays null: no command or animation follows,
		// though the item is already removed.
		switch (this.mType) {
			case CCMoneyType:
				itemType = "money";
				itemQuantity = this.mQuantity;
				changes.mMoney += this.mQuantity;
				break;
			
			case CCRespectType:
				itemType = "respect";
				itemQuantity = this.mQuantity;
				itemId = mLootId;
				changes.mRespect += this.mQuantity;
				break;
				
			case CCLootType:
				itemType = "item";
				itemQuantity = this.mQuantity;
				itemId = mLootId;
				changes.mItemQuantityDeltas.put(itemId, itemQuantity);
				break;
		}
	
		// If the item is recognized, send it off
		if (itemType != null)
		{
			// Parameters go in the order key, type, quantity, then the id for respect and loot
			// only; money sends three values.
			ArrayList<Object> parameters = new ArrayList<Object>();
			parameters.add(mLootDropKey);
			parameters.add(itemType);
			parameters.add(itemQuantity);
			if (itemId != null)
			{
				parameters.add(itemId);
			}
			// The last string joins the key, type, quantity and mLootId, which stays 0 for money
			// unless set. This object receives the result, and both handlers below do nothing.
			new CCCommand("pick_up_item","profile.profile",parameters,changes,true,false, mLootDropKey+","+itemType+","+itemQuantity+","+mLootId, this);
			performPickUpAnimation(activity);
		}
	}

	public void onCommandSuccess(CCCommandResponse response) {
		
	}
	
	public void onCommandError(CCCommandResponse response, String errorMessage, String errorTitle) {
		
	}
	
	protected void performPickUpAnimation(MapViewActivity activity)
	{
		CCCamera camera = CCCamera.getInstance();
		if (activity != null)
		{
			// The label is wrapped in a one-element array because addFloatingText takes arrays of
			// texts and colors.
			String[] text = new String[] { "" };
			switch(mType)
			{
				case CCMoneyType:
				{
					text[0] = String.format("+$%d", mQuantity);
					Game.sounds().play(Sound.PICKUP_MONEY);
					break;
				}
				
				case CCRespectType:
				{
					text[0] = String.format("+%d Respect", mQuantity);
					Game.sounds().play(Sound.PICKUP_RESPECT);
					break;
				}
				
				case CCLootType:
				{
					Item item = Game.data().get(Item.class, mLootId);
					Game.sounds().play(Sound.LOOT_PICKUP);
					if (item == null)
					{
						text[0] = "+Unknown Item!";
					}
					else
					{
						text[0] = String.format("+%s", item.mName);
					}
					break;
				}
			}
			// An empty label skips the floating text but still runs the fly-away below.
			if (text[0].length() > 0) {
				int[] textColor = new int[] { Color.GREEN };
				// fall back to projecting the item position when the quad has no center
				PointF loc = mQuad.getCenterPixels(camera);
				if (loc == null) {
					loc = new PointF(IsoMath.projectFromCameraToPixelX(mX,camera), IsoMath.projectFromCameraToPixelY(mY,camera));
				}
				activity.mFloatingTextsViewFloating.addFloatingText(text, textColor, (int)(loc.x), (int)(loc.y), 1);
			}
		}
				
		// The map position is mapped into screen space by zoom and camera offset: at zoom 2 with
		// camera x 5, mX 20 becomes 45. The quad scale matches the zoom.
		mQuad.mScale = new PointF(camera.mZoom,camera.mZoom);
		mX = mX * camera.mZoom + camera.mX;
		mY = camera.mY + mY * camera.mZoom;
		mQuad.setPosition(mX, mY, 0.0f);
		
		// Collecting then flies toward this fixed screen point.
		mDestinationX = 10;
		mDestinationY = 310;		
		
		mCollecting = true;
		mFinished = false;
		
		// The editor's animating list keeps update running; mFinished marks arrival.
		GLEditor.addAnimating(CCMapCity.getInstance().mAreaModel.mAreaView, this);
	}
	
	protected void setGlPositionByIdealScreen(float x,float y)
	{
		CCCamera camera = CCCamera.getInstance();
		// Simplified, the GL y is (y - camera.mY) / zoom, the inverse of the mapping in
		// performPickUpAnimation. The GL x is (sLeft - camera.mX + x) / zoom. newGlY supplies the
		// x part and newGlX the y part.
		float newGlX = (CrimeCityApplication.sTop - camera.mY)/camera.mZoom;
		float newGlY = (CrimeCityApplication.sLeft - camera.mX)/camera.mZoom;
		float diffX = (CrimeCityApplication.sTop - y)/camera.mZoom;
		float diffY = x/camera.mZoom;
		mQuad.setPosition(newGlY+diffY, newGlX-diffX, 0.0f);
	}
}
