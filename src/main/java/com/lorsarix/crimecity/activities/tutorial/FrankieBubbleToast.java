/*
 * Shows the character speech bubble as a toast with a custom view, kept on screen by re-showing it
 * every 3000 ms until cancel is called. Styles work as in the popup variant: 0 and 1 place it
 * top-right and any other value bottom-left, inset 10 px. show(message) is the entry point: it
 * sets the text, clears the cancel flag and starts the loop through the overridden show().
 */
package com.lorsarix.crimecity.activities.tutorial;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsarix.crimecity.R;

public class FrankieBubbleToast extends Toast {

	private static final int	OFFSET_X	= 10;
	private static final int	OFFSET_Y	= 10;

	public static final int		STYLE_TOP_SHORT	= 0;
	public static final int		STYLE_TOP_TALL	= 1;
	public static final int		STYLE_BOTTOM	= 2;

	private TextView			mMessage;
	private Handler				mHandler		= new Handler();
	private boolean				mIsCanceled		= false;

	/**
	 * The suppression covers setView, which newer Android versions deprecate for custom toast
	 * views.
	 */
	@SuppressWarnings("deprecation")
	public FrankieBubbleToast(Context context, int style) {
		super(context);

		LayoutInflater inflater = LayoutInflater.from(context);
		int layoutId;
		if (style == STYLE_TOP_SHORT) {
			layoutId = R.layout.tutorial_frankie_bubble_1;
			setGravity(Gravity.TOP | Gravity.RIGHT, OFFSET_X, OFFSET_Y);
		} else if (style == STYLE_TOP_TALL) {
			layoutId = R.layout.tutorial_frankie_bubble_2;
			setGravity(Gravity.TOP | Gravity.RIGHT, OFFSET_X, OFFSET_Y);
		} else {
			layoutId = R.layout.tutorial_frankie_bubble_3;
			setGravity(Gravity.BOTTOM | Gravity.LEFT, OFFSET_X, OFFSET_Y);
		}
		View toastView = inflater.inflate(layoutId, null, false);
		setView(toastView);
		mMessage = (TextView) toastView.findViewById(R.id.tv_frankie_bubble);
	}

	public void show(final String message) {
		mMessage.setText(message);
		mIsCanceled = false;
		setDuration(Toast.LENGTH_LONG);
		show();
	}

	@Override
	public void show() {
		super.show();
		// Each call to show(), including each re-show, schedules one more re-show, so calling it
		// twice keeps two chains running until cancel removes both.
		keepShowing();
	}

	@Override
	public void cancel() {
		super.cancel();
		// The flag is set after super.cancel. A re-show that is already queued is removed, which stops
		// the loop.
		mIsCanceled = true;
		mHandler.removeCallbacksAndMessages(null);
	}

	// re-show the toast periodically until it is canceled
	private void keepShowing() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!mIsCanceled) {
					show();
				}
			}
		}, 3000);
	}

}
