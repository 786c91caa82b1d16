package com.lorsarix.crimecity.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Scroller;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.datamodel.CCPortraitImage;
import com.lorsarix.crimecity.font.FontManager;
import com.lorsarix.crimecity.game.Game;

/**
 * The custom view that displays the opening/closing attack doors with the attacker's and defender's portraits.
 * 
 */
public class AttackDoorsView extends View {
	private static final String LOG_TAG = AttackDoorsView.class.getSimpleName();

	private static final int INVALID_POS = -1;

	private static final int ANIMATION_DURATION = 750;
	private static final int FRAME_RATE = 12;
	private static final String ELLIPSIZE_TEXT = "...";

	private Scroller mScroller;

	private CCPortraitImage mAttackerPortrait;
	private CCPortraitImage mDefenderPortrait;

	private Drawable mLeftDoorDrawable;
	private String mLeftDoorDrawableUrl;
	private Drawable mRightDoorDrawable;
	private String mRightDoorDrawableUrl;
	private Drawable mPortraitBackgroundDrawable;
	private int mPortraitBackgroundHorizontalPadding;
	private int mPortraitBackgroundVerticalPadding;
	private int mPortraitBackgroundSize;
	private int mPortraitHorizontalPadding;
	private int mPortraitVerticalPadding;
	private int mPortraitSize;
	private Drawable mLevelBackgroundDrawable;
	private int mLevelBackgroundWidth;
	private int mLevelBackgroundHeight;
	private Drawable mVsIconDrawable;
	private int mVsIconWidth;
	private int mVsIconHeight;

	private TextPaint mLevelPaint;
	private int mLevelTextHorizontalPadding;
	private int mLevelTextVerticalPadding;
	private float mLevelPaintAscent;

	private TextPaint mNamePaint;
	private int mNameTextVerticalPadding;
	private float mNamePaintAscent;

	private int mEllipsizeTextWidth = INVALID_POS;

	private boolean mShowVsIcon = false;

	private String mAttackerName = null;
	private int mAttackerNameTextWidth = INVALID_POS;
	private int mAttackerLevel = INVALID_POS;
	private int mAttackerLevelHalfTextWidth = INVALID_POS;
	private String mAttackerAvatarPath = null;
	private String mAttackerOutfit = null;
	private Drawable mAttackerAvatarDrawable = null;

	private String mDefenderName = null;
	private int mDefenderNameTextWidth = INVALID_POS;
	private int mDefenderLevel = INVALID_POS;
	private int mDefenderLevelHalfTextWidth = INVALID_POS;
	private String mDefenderAvatarPath = null;
	private String mDefenderOutfit = null;
	private Drawable mDefenderAvatarDrawable = null;

	private boolean mIsScrolling = false;

	private int mViewWidth = INVALID_POS;
	private int mViewHeight = INVALID_POS;
	private int mOffsetX = INVALID_POS;
	private int mOffsetY = INVALID_POS;

	/**
	 * An interface for callback methods to notify that the animation has finished.
	 */
	public interface OnAttackDoorsAnimationFinishedListener {
		public void onAttackDoorsClosingAnimationFinished(AttackDoorsView view);

		public void onAttackDoorsOpeningAnimationFinished(AttackDoorsView view);
	}

	public OnAttackDoorsAnimationFinishedListener mOnAttackDoorsAnimationFinishedListener;

	private Runnable mScrollerRunnable = new Runnable() {
		@Override
		public void run() {
			final Scroller scroller = mScroller;
			// The runnable polls the Scroller itself instead of relying on computeScroll,
			// re-posting every FRAME_RATE ms until the scroll reports finished.
			boolean more = !scroller.isFinished();
			if (more) {
				scroller.computeScrollOffset();
				mOffsetX = scroller.getCurrX();
				mOffsetY = scroller.getCurrY();
				// re-schedule
				postDelayed(this, FRAME_RATE);
				invalidate();
			} else {
				// the animation is finished
				stopAnimations();
				// Closing scrolls offsets from 0 to the view size and opening scrolls them
				// back to 0, so the final offset tells which animation ended. If the view size
				// was still INVALID_POS or 0 when the scroll started, neither branch may match
				// and no callback fires.
				if (mOffsetX == mViewWidth) {
					if (mOnAttackDoorsAnimationFinishedListener != null) {
						mOnAttackDoorsAnimationFinishedListener.onAttackDoorsClosingAnimationFinished(AttackDoorsView.this);
					}
				} else if (mOffsetX == 0) {
					if (mOnAttackDoorsAnimationFinishedListener != null) {
						mOnAttackDoorsAnimationFinishedListener.onAttackDoorsOpeningAnimationFinished(AttackDoorsView.this);
					}

					// hide the attack icon
					mShowVsIcon = false;
					invalidate();
				}
			}
		}
	};

	public AttackDoorsView(Context context) {
		this(context, null);
	}

	public AttackDoorsView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AttackDoorsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initializeDefaultValues();

		// Every dimension read below falls back to the INVALID_POS default set by
		// initializeDefaultValues, so that call must come before these reads.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AttackDoorsView, defStyle, 0);
		// Attacker's doors
		setLeftDoorDrawable(array.getString(R.styleable.AttackDoorsView_leftDoor));
		// Defender's doors
		setRightDoorDrawable(array.getString(R.styleable.AttackDoorsView_rightDoor));
		// Portrait background
		mPortraitBackgroundDrawable = array.getDrawable(R.styleable.AttackDoorsView_portraitBackground);
		mPortraitBackgroundHorizontalPadding = array.getDimensionPixelSize(R.styleable.AttackDoorsView_portraitBackgroundHorizontalPadding,
				mPortraitBackgroundHorizontalPadding);
		mPortraitBackgroundVerticalPadding = array.getDimensionPixelSize(R.styleable.AttackDoorsView_portraitBackgroundVerticalPadding,
				mPortraitBackgroundVerticalPadding);
		mPortraitBackgroundSize = array.getDimensionPixelSize(R.styleable.AttackDoorsView_portraitBackgroundSize, mPortraitBackgroundSize);
		// Portrait
		mPortraitHorizontalPadding = array.getDimensionPixelSize(R.styleable.AttackDoorsView_portraitHorizontalPadding, mPortraitHorizontalPadding);
		mPortraitVerticalPadding = array.getDimensionPixelSize(R.styleable.AttackDoorsView_portraitVerticalPadding, mPortraitVerticalPadding);
		mPortraitSize = array.getDimensionPixelSize(R.styleable.AttackDoorsView_portraitSize, mPortraitSize);
		// Level
		mLevelBackgroundDrawable = array.getDrawable(R.styleable.AttackDoorsView_levelBackground);
		mLevelBackgroundWidth = array.getDimensionPixelSize(R.styleable.AttackDoorsView_levelBackgroundWidth, mLevelBackgroundWidth);
		mLevelBackgroundHeight = array.getDimensionPixelSize(R.styleable.AttackDoorsView_levelBackgroundHeight, mLevelBackgroundHeight);
		// Attack icon
		mVsIconDrawable = array.getDrawable(R.styleable.AttackDoorsView_vsIcon);
		mVsIconWidth = array.getDimensionPixelSize(R.styleable.AttackDoorsView_vsIconWidth, mVsIconWidth);
		mVsIconHeight = array.getDimensionPixelSize(R.styleable.AttackDoorsView_vsIconHeight, mVsIconHeight);
		// Level number paint
		mLevelPaint.setTextSize(array.getDimension(R.styleable.AttackDoorsView_levelFontSize, 0));
		mLevelPaintAscent = mLevelPaint.ascent();
		// Level text paddings
		mLevelTextHorizontalPadding = array.getDimensionPixelSize(R.styleable.AttackDoorsView_levelTextHorizontalPadding, mLevelTextHorizontalPadding);
		mLevelTextVerticalPadding = array.getDimensionPixelSize(R.styleable.AttackDoorsView_levelTextVerticalPadding, mLevelTextVerticalPadding);
		// Name paint
		mNamePaint.setTextSize(array.getDimension(R.styleable.AttackDoorsView_nameFontSize, 0));
		mNamePaintAscent = mNamePaint.ascent();
		// Calculate the ellipsize text width 
		mEllipsizeTextWidth = (int) Layout.getDesiredWidth(ELLIPSIZE_TEXT, mNamePaint) + (mPortraitHorizontalPadding >> 1);
		// Name text vertical padding
		mNameTextVerticalPadding = array.getDimensionPixelSize(R.styleable.AttackDoorsView_nameTextVerticalPadding, mNameTextVerticalPadding);

		array.recycle();
	}

	/**
	 * Initializes the default values, paint colors, and other needed default variables.
	 */
	private void initializeDefaultValues() {
		final Context context = getContext();
		mScroller = new Scroller(context, new AccelerateDecelerateInterpolator());

		mLevelPaint = new TextPaint();
		mLevelPaint.setColor(Color.BLACK);
		mLevelPaint.setTypeface(FontManager.getVonnesFont());
		mLevelPaint.setAntiAlias(true);

		mNamePaint = new TextPaint();
		mNamePaint.setColor(Color.WHITE);
		mNamePaint.setTypeface(FontManager.getVonnesFont());
		mNamePaint.setAntiAlias(true);

		mPortraitBackgroundHorizontalPadding = INVALID_POS;
		mPortraitBackgroundVerticalPadding = INVALID_POS;
		mPortraitBackgroundSize = INVALID_POS;

		mPortraitHorizontalPadding = INVALID_POS;
		mPortraitVerticalPadding = INVALID_POS;
		mPortraitSize = INVALID_POS;

		mLevelBackgroundWidth = INVALID_POS;
		mLevelBackgroundHeight = INVALID_POS;

		mLevelTextHorizontalPadding = INVALID_POS;
		mLevelTextVerticalPadding = INVALID_POS;

		mNameTextVerticalPadding = INVALID_POS;

		mVsIconWidth = INVALID_POS;
		mVsIconHeight = INVALID_POS;
	}

	/**
	 * Sets the left door drawable if the asset URL has changed.
	 * 
	 * @param assetUrl The asset URL of the drawable to be set.
	 */
	private void setLeftDoorDrawable(final String assetUrl) {
		// TextUtils.equals treats two nulls as equal, so an unchanged URL does not reload the
		// bitmap.
		if (!TextUtils.equals(assetUrl, mLeftDoorDrawableUrl)) {
			mLeftDoorDrawableUrl = assetUrl;
			mLeftDoorDrawable = getDrawableFromAssetUrl(assetUrl);
		}
	}

	/**
	 * Sets the right door drawable if the asset URL has changed.
	 * 
	 * @param assetUrl The asset URL of the drawable to be set.
	 */
	private void setRightDoorDrawable(final String assetUrl) {
		if (!TextUtils.equals(assetUrl, mRightDoorDrawableUrl)) {
			mRightDoorDrawableUrl = assetUrl;
			mRightDoorDrawable = getDrawableFromAssetUrl(assetUrl);
		}
	}

	/**
	 * Sets an {@link AttackDoorsView.OnAttackDoorsAnimationFinishedListener} for callback methods when the animation is finished.
	 * 
	 * @param listener The {@link AttackDoorsView.OnAttackDoorsAnimationFinishedListener} object.
	 */
	public void setOnAttackDoorsAnimationFinishedListener(final OnAttackDoorsAnimationFinishedListener listener) {
		mOnAttackDoorsAnimationFinishedListener = listener;
	}

	/**
	 * Closes the left and right doors and cancels the on-going doors animation if necessary.
	 * 
	 * @param attackerName The name of attacker.
	 * @param attackerLevel The level of attacker.
	 * @param attackerAvatarPath The path to the avatar of the attacker.
	 * @param attackerOutfit The outfit of the attacker
	 * @param defenderName The name of defender.
	 * @param defenderLevel The level of defender.
	 * @param defenderAvatarPath The path to the avatar of the defender.
	 * @param defenderOutfit The outfit of the defender.
	 */
	public void closeDoors(final String attackerName, final int attackerLevel, final String attackerAvatarPath, final String attackerOutfit,
			final String defenderName, final int defenderLevel, final String defenderAvatarPath, final String defenderOutfit) {
		// Save the info for the attacker. In case there is no name then use an empty string.
		mAttackerName = (attackerName == null) ? "" : attackerName;
		mAttackerLevel = attackerLevel;
		mAttackerAvatarPath = attackerAvatarPath;
		mAttackerOutfit = attackerOutfit;

		// Save the info for the defender. In case there is no name then use an empty string.
		mDefenderName = (defenderName == null) ? "" : defenderName;
		mDefenderLevel = defenderLevel;
		mDefenderAvatarPath = defenderAvatarPath;
		mDefenderOutfit = defenderOutfit;

		// Calculate the half width of the text of each level
		mAttackerLevelHalfTextWidth = (int) Layout.getDesiredWidth(String.valueOf(mAttackerLevel), mLevelPaint) >> 1;
		mDefenderLevelHalfTextWidth = (int) Layout.getDesiredWidth(String.valueOf(mDefenderLevel), mLevelPaint) >> 1;

		// Calculate the width of the text of each name
		mAttackerNameTextWidth = (int) Layout.getDesiredWidth(mAttackerName, mNamePaint);
		mDefenderNameTextWidth = (int) Layout.getDesiredWidth(mDefenderName, mNamePaint);

		// Load/update avatars
		loadAvatars();

		// Stop any on-going animation first
		if (mIsScrolling) {
			stopAnimations();
		}

		// Show the attack icon
		mShowVsIcon = true;
		// Reset the offsets
		mOffsetX = 0;
		mOffsetY = 0;

		mIsScrolling = true;
		// The scroll distance uses the size cached in onSizeChanged, so closing before layout does
		// not animate across the real view.
		mScroller.startScroll(0, 0, mViewWidth, mViewHeight, ANIMATION_DURATION);
		post(mScrollerRunnable);
		invalidate();
	}

	/**
	 * Opens the left and right doors and cancels the on-going doors animation if necessary.
	 */
	public void openDoors() {
		// Stop any on-going animation first
		if (mIsScrolling) {
			stopAnimations();
		}

		// Set the initial offsets
		mOffsetX = mViewWidth;
		mOffsetY = mViewHeight;

		mIsScrolling = true;
		mScroller.startScroll(mViewWidth, mViewHeight, -mViewWidth, -mViewHeight, ANIMATION_DURATION);
		post(mScrollerRunnable);
		invalidate();
	}

	/**
	 * Stops the doors animation and cancels all pending tasks/runnables in the queue.
	 */
	private void stopAnimations() {
		mIsScrolling = false;
		removeCallbacks(mScrollerRunnable);
		mScroller.forceFinished(true);
	}

	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Save the view width and height
		mViewWidth = w;
		mViewHeight = h;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Use temporary offsets when scrolling
		int offsetX = mOffsetX;
		int offsetY = mOffsetY;

		// Do not draw the doors if the offsets are invalid
		if (offsetX == INVALID_POS || offsetY == INVALID_POS) {
			return;
		}

		// Cache the view's width and height
		final int viewWidth = mViewWidth;
		final int viewHeight = mViewHeight;

		// The offset for the left door drawable
		offsetX = -viewWidth + offsetX;
		offsetY = -viewHeight + offsetY;

		// The offset for the right door drawable so the doors are connected
		final int offset2X = viewWidth * 2 - mOffsetX;
		final int offset2Y = viewHeight * 2 - mOffsetY;

		final int portraitBackgroundSize = mPortraitBackgroundSize;

		// Cache the positions of the attacker's portrait background
		final int leftPortraitBackgroundOffsetX = offsetX + mPortraitBackgroundHorizontalPadding;
		final int leftPortraitBackgroundOffsetY = offsetY + mPortraitBackgroundVerticalPadding;

		// Cache the positions of the defender's portrait background
		final int rightPortraitBackgroundOffsetX = offset2X - mPortraitBackgroundHorizontalPadding - portraitBackgroundSize;
		final int rightPortraitBackgroundOffsetY = offset2Y - mPortraitBackgroundVerticalPadding - portraitBackgroundSize;

		// Cache the positions of the attacker's portrait
		final int leftPortraitOffsetX = leftPortraitBackgroundOffsetX + mPortraitHorizontalPadding;
		final int leftPortraitOffsetY = leftPortraitBackgroundOffsetY + mPortraitVerticalPadding;

		// Cache the positions of the defender's portrait
		final int rightPortraitOffsetX = rightPortraitBackgroundOffsetX + mPortraitHorizontalPadding;
		final int rightPortraitOffsetY = rightPortraitBackgroundOffsetY + mPortraitVerticalPadding;

		final int portraitSize = mPortraitSize;
		final int levelBackgroundWidth = mLevelBackgroundWidth;
		final int levelBackgroundHeight = mLevelBackgroundHeight;
		final int levelTextHorizontalPadding = mLevelTextHorizontalPadding;
		final int levelTextVerticalPadding = mLevelTextVerticalPadding;
		final int nameTextVerticalPadding = mNameTextVerticalPadding;
		final int ellipsizeTextWidth = mEllipsizeTextWidth;

		// Draw the doors 
		if (mLeftDoorDrawable != null) {
			mLeftDoorDrawable.setBounds(offsetX, offsetY, offsetX + viewWidth, offsetY + viewHeight);
			mLeftDoorDrawable.draw(canvas);
		}
		if (mRightDoorDrawable != null) {
			mRightDoorDrawable.setBounds(offset2X - viewWidth, offset2Y - viewHeight, offset2X, offset2Y);
			mRightDoorDrawable.draw(canvas);
		}

		// Draw the portrait background
		if (mPortraitBackgroundDrawable != null) {
			// Attacker
			mPortraitBackgroundDrawable.setBounds(leftPortraitBackgroundOffsetX, leftPortraitBackgroundOffsetY, leftPortraitBackgroundOffsetX
					+ portraitBackgroundSize, leftPortraitBackgroundOffsetY + portraitBackgroundSize);
			mPortraitBackgroundDrawable.draw(canvas);
			// Defender
			mPortraitBackgroundDrawable.setBounds(rightPortraitBackgroundOffsetX, rightPortraitBackgroundOffsetY, rightPortraitBackgroundOffsetX
					+ portraitBackgroundSize, rightPortraitBackgroundOffsetY + portraitBackgroundSize);
			mPortraitBackgroundDrawable.draw(canvas);
		}

		// Draw the avatar
		if (mAttackerAvatarDrawable != null) {
			// Attacker
			mAttackerAvatarDrawable.setBounds(leftPortraitOffsetX, leftPortraitOffsetY, leftPortraitOffsetX + portraitSize, leftPortraitOffsetY
					+ portraitSize);
			mAttackerAvatarDrawable.draw(canvas);
		}
		if (mDefenderAvatarDrawable != null) {
			// Defender
			mDefenderAvatarDrawable.setBounds(rightPortraitOffsetX, rightPortraitOffsetY, rightPortraitOffsetX + portraitSize, rightPortraitOffsetY
					+ portraitSize);
			mDefenderAvatarDrawable.draw(canvas);
		}

		// Draw the level background
		if (mLevelBackgroundDrawable != null) {
			// Attacker
			mLevelBackgroundDrawable.setBounds(leftPortraitBackgroundOffsetX, leftPortraitBackgroundOffsetY, leftPortraitBackgroundOffsetX
					+ levelBackgroundWidth, leftPortraitBackgroundOffsetY + levelBackgroundHeight);
			mLevelBackgroundDrawable.draw(canvas);
			// Defender
			mLevelBackgroundDrawable.setBounds(rightPortraitBackgroundOffsetX, rightPortraitBackgroundOffsetY, rightPortraitBackgroundOffsetX
					+ levelBackgroundWidth, rightPortraitBackgroundOffsetY + levelBackgroundHeight);
			mLevelBackgroundDrawable.draw(canvas);
		}

		// Draw the attacker level
		if (mAttackerLevel != INVALID_POS) {
			// The text is centered within the level background using the cached half width.
			// Subtracting the negative ascent moves the baseline down so the top of the glyphs
			// sits at the vertical padding.
			canvas.drawText(String.valueOf(mAttackerLevel), leftPortraitBackgroundOffsetX + levelTextHorizontalPadding + (levelBackgroundWidth >> 1)
					- mAttackerLevelHalfTextWidth, leftPortraitBackgroundOffsetY + levelTextVerticalPadding - mLevelPaintAscent, mLevelPaint);
		}
		// Draw the defender level
		if (mDefenderLevel != INVALID_POS) {
			canvas.drawText(String.valueOf(mDefenderLevel), rightPortraitBackgroundOffsetX + levelTextHorizontalPadding + (levelBackgroundWidth >> 1)
					- mDefenderLevelHalfTextWidth, rightPortraitBackgroundOffsetY + levelTextVerticalPadding - mLevelPaintAscent, mLevelPaint);
		}

		// Draw the attacker's name
		if (mAttackerName != null) {
			// Check if the player's name fits within the width of the portrait background
			if (mAttackerNameTextWidth >= portraitBackgroundSize - (mPortraitHorizontalPadding << 1)) {
				// save and restore keep the clip from affecting anything drawn afterwards.
				canvas.save();
				// Clip the canvas so we can draw the ellipsis
				canvas.clipRect(leftPortraitBackgroundOffsetX, leftPortraitBackgroundOffsetY, leftPortraitBackgroundOffsetX + portraitBackgroundSize
						- mPortraitHorizontalPadding - ellipsizeTextWidth, leftPortraitBackgroundOffsetY + portraitBackgroundSize);
				canvas.drawText(mAttackerName, leftPortraitOffsetX, leftPortraitOffsetY + portraitSize + nameTextVerticalPadding - mNamePaintAscent,
						mNamePaint);
				canvas.restore();

				// Draw the ellipsize text
				canvas.drawText(ELLIPSIZE_TEXT, leftPortraitBackgroundOffsetX + portraitBackgroundSize - mPortraitHorizontalPadding - ellipsizeTextWidth,
						leftPortraitOffsetY + portraitSize + nameTextVerticalPadding - mNamePaintAscent, mNamePaint);
			} else {
				canvas.drawText(mAttackerName, leftPortraitOffsetX, leftPortraitOffsetY + portraitSize + nameTextVerticalPadding - mNamePaintAscent,
						mNamePaint);
			}
		}

		// Draw the defender's name        
		if (mDefenderName != null) {
			// Check if the player's name fits within the width of the portrait background
			if (mDefenderNameTextWidth >= portraitBackgroundSize - (mPortraitHorizontalPadding << 1)) {
				canvas.save();
				// Clip the canvas so we can draw the ellipsis
				canvas.clipRect(rightPortraitBackgroundOffsetX, rightPortraitBackgroundOffsetY, rightPortraitBackgroundOffsetX + portraitBackgroundSize
						- mPortraitHorizontalPadding - ellipsizeTextWidth, rightPortraitBackgroundOffsetY + portraitBackgroundSize);
				canvas.drawText(mDefenderName, rightPortraitOffsetX, rightPortraitOffsetY + portraitSize + nameTextVerticalPadding - mNamePaintAscent,
						mNamePaint);
				canvas.restore();

				// Draw the ellipsize text
				canvas.drawText(ELLIPSIZE_TEXT, rightPortraitBackgroundOffsetX + portraitBackgroundSize - mPortraitHorizontalPadding - ellipsizeTextWidth,
						rightPortraitOffsetY + portraitSize + nameTextVerticalPadding - mNamePaintAscent, mNamePaint);
			} else {
				canvas.drawText(mDefenderName, rightPortraitOffsetX, rightPortraitOffsetY + portraitSize + nameTextVerticalPadding - mNamePaintAscent,
						mNamePaint);
			}
		}

		// Draw the attack icon
		if (mShowVsIcon && mVsIconDrawable != null) {
			// Cache the width and height divided by 2
			final int vsIsonHalfWidth = mVsIconWidth >> 1;
			final int vsIsonHalfHeight = mVsIconHeight >> 1;

			mVsIconDrawable.setBounds((viewWidth >> 1) - vsIsonHalfWidth, (viewHeight >> 1) - vsIsonHalfHeight, (viewWidth >> 1) + vsIsonHalfWidth,
					(viewHeight >> 1) + vsIsonHalfHeight);
			mVsIconDrawable.draw(canvas);
		}
	}

	/**
	 * Loads the avatars based on the specific outfit or avatar path.
	 */
	private void loadAvatars() {
		// Portrait loaders are created lazily and reused for later closeDoors calls.
		if (mAttackerPortrait == null) {
			mAttackerPortrait = new CCPortraitImage();
		}
		if (mDefenderPortrait == null) {
			mDefenderPortrait = new CCPortraitImage();
		}

		// Load the attacker portrait bitmap
		mAttackerPortrait.loadPortraitFromOutfit(mAttackerOutfit, mAttackerAvatarPath, new CCPortraitImage.Callback() {
			@Override
			public void onBitmapLoaded(Bitmap bitmap) {
				// The callback only replaces the drawable. The previous avatar stays visible until
				// the new bitmap arrives.
				mAttackerAvatarDrawable = new BitmapDrawable(bitmap);
				invalidate();
			}
		});

		// Load the defender portrait bitmap
		mDefenderPortrait.loadPortraitFromOutfit(mDefenderOutfit, mDefenderAvatarPath, new CCPortraitImage.Callback() {
			@Override
			public void onBitmapLoaded(Bitmap bitmap) {
				mDefenderAvatarDrawable = new BitmapDrawable(bitmap);
				invalidate();
			}
		});
	}

	/**
	 * Gets a drawable using the specific asset URL if it can be loaded, otherwise, null is returned.
	 * 
	 * @param assetUrl The asset URL of the drawable to be returned
	 * @return The drawable with the specified asset URL if it can be loaded, otherwise, null is returned.
	 */
	private Drawable getDrawableFromAssetUrl(final String assetUrl) {
		Drawable drawable = null;
		// Check to see if the asset URL exists
		if (assetUrl != null && !TextUtils.isEmpty(assetUrl)) {
			try {
				// Set the drawable's bitmap
				Bitmap bitmap = Game.assets().getBitmap(assetUrl, Game.sUiDefaultOptions);
				drawable = new BitmapDrawable(bitmap);
			} catch (Exception ex) {
				// Well, something bad happened but fail gracefully
			}
		}
		return drawable;
	}
}
