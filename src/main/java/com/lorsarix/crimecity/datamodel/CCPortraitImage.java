package com.lorsarix.crimecity.datamodel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Shader;

import com.lorsarix.crimecity.CrimeCityApplication;
import com.lorsarix.crimecity.datamodelnew.OutfitOption;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.provider.CrimeCityContent;
import com.lorsarix.crimecity.ui.widget.AsyncImageView;
import com.lorsarix.crimecity.util.AssetUtils;
import com.lorsarix.framework.services.assets.AssetConsumer;
import com.lorsarix.framework.services.data.provider.Criteria;

import java.util.Arrays;
import java.util.List;

/**
 * A dual purpose object. First, it is a class that loads a profile image and fills out an AsyncImageView.
 * Second, it knows how to compose a portrait from a player's body and hair images once they are loaded.
 */
public class CCPortraitImage implements AssetConsumer<Bitmap> {
	
	/**
	 * Receives the composed portrait, or the plain profile image when no outfit was given.
	 */
	public static interface Callback {
		void onBitmapLoaded(Bitmap bm);
	}
	
	/**
	 * Loads one part (body or hair) of the portrait and checks whether the portrait can be composed.
	 */
	private class PortraitCallback implements AssetConsumer<Bitmap> {
		
		/**
		 * Stays null until the part loads; the hair image stays null when no hair is requested.
		 */
		protected Bitmap mImage;
		
		protected boolean mHaveIt = false;
		
		@Override
		public void onAssetUnavailable(String aPath) {
			// Any failed part abandons composition and shows the alternate profile image instead,
			// but only when an image view was supplied.
			if (mImageHolder != null) {
				// fall back into url, back in the UI Thread though
				Game.scheduler().runInUI(new Runnable() {
					
					@Override
					public void run() {
						mImageHolder.setUrl(AssetUtils.getProfileImagePath(mAltImagePath));
					}
				});
			}
			
		}
		
		/**
		 * Each part sets its own flag, then asks the owner whether both parts are in.
		 */
		@Override
		public void onAssetLoaded(String aPath, Bitmap aAsset) {
			mImage = aAsset;
			mHaveIt = true;
			checkForCompletion();
		}
		
	}
	
	/**
	 * The body and hair names of the last composed portrait, separated by a comma.
	 */
	public String mSaveString, mAltImagePath;
	private String mBodyName, mHairName;
	private Paint mPaint;
	private LinearGradient mGradient;
	private Canvas mCanvas;
	private Bitmap mBitmap;
	private Callback mCallback;
	private AsyncImageView mImageHolder;
	private PortraitCallback mBodyCallback, mHairCallback;
	
	/**
	 * Load a portrait. The rest mimics AsyncImageView.setUrl()
	 * 
	 * @param aCCPlayerOutfit The players outfit to use for the head. If this is null it just loads a url
	 * @param aAltUrl The alt image to use if we have no outfit.
	 * @param aCallback The callback to get the image when we are done.
	 */
	public void loadPortraitFromOutfit(String aCCPlayerOutfit, String aAltUrl, Callback aCallback) {
		// The callback is kept across calls, so a later load reports to it as well.
		mCallback = aCallback;
		loadPortraitFromOutfit(aCCPlayerOutfit, aAltUrl);
	}
	
	/**
	 * Load a portrait. The rest mimics AsyncImageView.setUrl()
	 * 
	 * @param aCCPlayerOutfit The players outfit to use for the head. If this is null it just loads a url
	 * @param aAltUrl The alt image to use if we have no outfit.
	 * @param aImageHolder The ImageView to set the final portrait to.
	 */
	public void loadPortraitFromOutfit(String aCCPlayerOutfit, String aAltUrl, AsyncImageView aImageHolder) {
		mImageHolder = aImageHolder;
		loadPortraitFromOutfit(aCCPlayerOutfit, aAltUrl);
	}
	
	/**
	 * Shared by both public overloads; they set the image view or the callback first, so it is in
	 * place before any asset can arrive.
	 */
	private void loadPortraitFromOutfit(String aCCPlayerOutfit, String aAltUrl) {
		mAltImagePath = aAltUrl;
		
		if (aCCPlayerOutfit != null) {
			CCPlayerOutfit playerOutfit = new CCPlayerOutfit(aCCPlayerOutfit);
			mBodyName = playerOutfit.mBody;
			mHairName = playerOutfit.mHair;
			String bodyFilePath = String.format("images/portrait/Body_%1$s/Head_SE.png", mBodyName);
			String hairFilePath = String.format("images/portrait/Hair_%1$s/Hair_SE.png", mHairName);
			
			// Fresh callbacks per load, so flags from an earlier portrait never count toward this
			// one.
			mBodyCallback = new PortraitCallback();
			mHairCallback = new PortraitCallback();
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			options.inDither = true;
			// Density is disabled and in and out density are set equal, so the parts keep their
			// pixel sizes and the hair offsets line up with the body.
			options.inScaled = false;
			options.inPurgeable = true;// Tell to gc that whether it needs free memory, the Bitmap can be cleared
			options.inDensity = CrimeCityApplication.getContext().getResources().getDisplayMetrics().densityDpi;
			options.inTargetDensity = CrimeCityApplication.getContext().getResources().getDisplayMetrics().densityDpi;
			
			Game.assets().retrieveBitmap(bodyFilePath, mBodyCallback, options);
			
			// A hair name that counts as empty skips the hair request; completion then waits only
			// for the body.
			if (!crazyNullCheck(mHairName)) {
				Game.assets().retrieveBitmap(hairFilePath, mHairCallback, options);
			}
		} else {
			// if there is no outfit. Load the avatar like the old way.
			
			Game.assets().retrieveBitmap(AssetUtils.getProfileImagePath(aAltUrl), this, Game.sUiDefaultOptions);
		}
	}
	
	/**
	 * Parts may load on different threads, so the check and the draw run under the object lock to
	 * avoid composing twice at once.
	 */
	private void checkForCompletion() {
		synchronized (this) {
			if (mBodyCallback.mHaveIt && (mHairCallback.mHaveIt || crazyNullCheck(mHairName))) {
				generateImage();
			}
		}
	}
	
	/**
	 * Treats "", "null", "(null)" and "female_null" (the first two ignoring case) as no hair.
	 * Throws on a null argument.
	 */
	private boolean crazyNullCheck(String aStr) {
		return aStr.equals("") || aStr.equalsIgnoreCase("null") || aStr.equals("(null)") ||aStr.equalsIgnoreCase("female_null");
	}
	
	/**
	 * Look up the head and hair offsets of the outfit options, then call drawPortrait to show the portrait.
	 */
	private void generateImage() {
		OutfitOption fashionOption = Game.data().get(OutfitOption.class, new Criteria(CrimeCityContent.DbOutfitOption.COLUMNS.NAME, mBodyName));
		OutfitOption hairOption = Game.data().get(OutfitOption.class, new Criteria(CrimeCityContent.DbOutfitOption.COLUMNS.NAME, mHairName));
		
		PointF bodyHeadOffset = new PointF(0, 0);
		PointF hairHeadOffset = new PointF(0, 0);
		if (fashionOption != null) {
			List<String> assetData = Arrays.asList(fashionOption.mAssetData.split(","));
			// For "x,Head_SE,3,4" the index is 1 and the size 4 equals 1+3, so the offset becomes
			// (3,4). A missing entry gives index -1 and leaves the offset at (0,0).
			int index = assetData.indexOf("Head_SE");
			if (index >= 0 && assetData.size() >= index + 3) { // Check that the two offset values follow the entry.
				bodyHeadOffset.set(Float.parseFloat(assetData.get(index + 1)), Float.parseFloat(assetData.get(index + 2)));
			}
		}
		
		if (hairOption != null) {
			List<String> assetData = Arrays.asList(hairOption.mAssetData.split(","));
			int index = assetData.indexOf("Hair_SE");
			if (index >= 0 && assetData.size() >= index + 3) { // Check that the two offset values follow the entry.
				hairHeadOffset.set(Float.parseFloat(assetData.get(index + 1)), Float.parseFloat(assetData.get(index + 2)));
			}
		}
		
		// Set before drawing, because drawPortrait reads it to pick the female hair shift.
		mSaveString = mBodyName + "," + mHairName;
		drawPortrait(mHairCallback.mImage, mBodyCallback.mImage, hairHeadOffset, bodyHeadOffset);
	}
	
	/**
	 * Draw the head and hair onto a gradient background. It will then set the imageview and call the callback
	 */
	private void drawPortrait(Bitmap hair, Bitmap head, PointF hairHeadOffset, PointF bodyHeadOffset) {
		// The canvas is square, the head height plus a 5 px margin top and bottom. The bitmap is
		// made once and reused, so later portraits keep the first size.
		int size = head.getHeight() + 10;
		if (mBitmap == null) {
			mBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		}
		
		// Get a canvas to draw the components in the image.
		if (mCanvas == null) {
			mCanvas = new Canvas(mBitmap);
		}
		
		if (mGradient == null) {
			mGradient = new LinearGradient(0, 0, 0, size, Color.BLACK, Color.rgb(65, 64, 64), Shader.TileMode.CLAMP);
		}
		
		if (mPaint == null) {
			mPaint = new Paint();
		}
		
		mCanvas.drawColor(Color.BLACK);
		
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setShader(mGradient);
		mCanvas.drawRect(0, 0, size, size, mPaint);
		
		// Centers the head across the width using integer division. For a 60x50 head, x =
		// (70-50)/2 = 10.
		float x = (head.getHeight() + 10 - head.getWidth()) / 2;
		float y = 5;
		
		// The hair is placed relative to the head using twice the difference of their offsets.
		mCanvas.drawBitmap(head, x, y, null);
		
		// Hair moves by twice the offset difference. Body (2,1) and hair (5,1) shift x by +6 and
		// leave y unchanged.
		x += -bodyHeadOffset.x * 2 + hairHeadOffset.x * 2;
		y += -bodyHeadOffset.y * 2 + hairHeadOffset.y * 2;
		// If we are processing a female portrait, shift the hair x and y again.
		if (mSaveString.contains("Female")) {
			x += 14.5;
			y += -.3;
		}
		
		if (hair != null) {
			mCanvas.drawBitmap(hair, x, y, null);
		}
		
		// Show the finished portrait.
		if (mImageHolder != null) {
			// The same bitmap instance is handed out each time, so a later portrait redraws what
			// earlier receivers hold.
			mImageHolder.setImageBitmap(mBitmap);
		}
		
		if (mCallback != null) {
			mCallback.onBitmapLoaded(mBitmap);
		}
	}
	
	// #############################################################
	// ###################### URL IMAGE HANDLING ###################
	// #############################################################
	
	@Override
	public void onAssetLoaded(String aPath, Bitmap aAsset) {
		// Path for loads with no outfit. A null asset is ignored and nothing is reported.
		if (aAsset != null) {
			if (mImageHolder != null) {
				mImageHolder.setImageBitmap(aAsset);
			}
			
			if (mCallback != null) {
				mCallback.onBitmapLoaded(aAsset);
			}
		}
	}
	
	@Override
	public void onAssetUnavailable(String aPath) {
		
	}
}
