/*
 * Displays the character speech bubble as a full-width, non-touchable popup over the activity's
 * decor view, holding one message text. The style chosen at construction fixes both the layout and
 * the screen corner. Styles 0 and 1 anchor it top-right, and any other value, not only 2, gives
 * the bottom-left layout. show places the popup first and then writes the message, waiting for a
 * window token if the activity is not yet attached.
 */
package com.lorsarix.crimecity.activities.tutorial;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

public class FrankieBubblePopup extends PopupWindow {

	/**
	 * These are pixel insets from the edges named by mGravity, passed as the x and y of
	 * showAtLocation.
	 */
	private static final int	OFFSET_X	= 10;
	private static final int	OFFSET_Y	= 10;

	public static final int		STYLE_TOP_SHORT	= 0;
	public static final int		STYLE_TOP_TALL	= 1;
	public static final int		STYLE_BOTTOM	= 2;

	private Activity	mActivity;
	private TextView	mMessage;

	private Handler		mHandler	= new Handler();

	private int			mGravity;

	public FrankieBubblePopup(Activity context, int style) {
		super(context);
		mActivity = context;

		int layoutId;
		if (style == STYLE_TOP_SHORT) {
			layoutId = R.layout.tutorial_frankie_bubble_1;
			mGravity = Gravity.TOP | Gravity.RIGHT;
		} else if (style == STYLE_TOP_TALL) {
			layoutId = R.layout.tutorial_frankie_bubble_2;
			mGravity = Gravity.TOP | Gravity.RIGHT;
		} else {
			layoutId = R.layout.tutorial_frankie_bubble_3;
			mGravity = Gravity.BOTTOM | Gravity.LEFT;
		}

		LayoutInflater inflater = LayoutInflater.from(mActivity);
		View mContentView = inflater.inflate(layoutId, null, false);
		setContentView(mContentView);

		setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

		setTouchable(false);
		setBackgroundDrawable(null);
		// The inflated layout must contain a TextView with id tv_frankie_bubble, and show writes
		// the message into it.
		mMessage = (TextView) mContentView.findViewById(R.id.tv_frankie_bubble);
		setAnimationStyle(-1);
	}

	public void show(final String message) {
		final View decorView = mActivity.getWindow().getDecorView();
		// showAtLocation needs a window token. Before the activity window is attached, the call is
		// retried every 100 ms until the token exists, while the activity is not finishing.
		if (decorView == null || decorView.getWindowToken() == null) {
			// Returning here drops this message for good, so nothing is shown later and no retry
			// stays queued.
			if (mActivity.isFinishing()) {
				return;
			}
			// window not attached yet, retry shortly
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					show(message);
				}
			}, 100);
		} else {
			showAtLocation(decorView, mGravity, OFFSET_X, OFFSET_Y);
			mMessage.setText(message);
		}
	}

}
