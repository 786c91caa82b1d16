/*
 * Shows a non-touchable popup holding a single arrow image, placed at screen coordinates derived
 * from an anchor view and animated shortly afterwards. The constructor measures the content at
 * once, so showAt overrides can read its measured size before the popup is laid out. Subclasses
 * change the padding and re-measure, then call showAtLocation followed by startAnimation.
 */
package com.lorsarix.crimecity.activities.tutorial;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

public class ArrowPopup extends PopupWindow {

	private Context mContext;
	protected ImageView mArrow;

	public ArrowPopup(Context context, int imageId) {
		super(context);
		mContext = context;

		mArrow = new ImageView(context);
		mArrow.setImageResource(imageId);
		mArrow.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

		RelativeLayout mContentView = new RelativeLayout(context);
		mContentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mContentView.setPadding(10, 10, 10, 10);
		mContentView.setClipChildren(false);
		mContentView.setClipToPadding(false);
		mContentView.addView(mArrow);
		mContentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		setContentView(mContentView);

		setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		setClippingEnabled(false);
		setBackgroundDrawable(null);
		setTouchable(false);
		setAnimationStyle(-1);
	}

	public void startAnimation(final int animationId) {
		// The Handler uses the calling thread's looper, and the 100 ms delay puts the animation
		// after the showAtLocation call that precedes it.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Animation anim = AnimationUtils.loadAnimation(mContext, animationId);
				mArrow.startAnimation(anim);
			}
		}, 100);
	}

	public void showAt(View anchor, int xoff, int yoff) {
		Rect anchorBound = new Rect();
		anchor.getGlobalVisibleRect(anchorBound);
		// Gravity 0 takes x and y as the popup's top-left corner: an anchor visible from (100,
		// 200) with offsets (5, -10) puts the popup at (105, 190).
		showAtLocation(anchor, 0, anchorBound.left + xoff, anchorBound.top + yoff);
	}
}
