package com.lorsarix.crimecity.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.map.MapViewActivity;
import com.lorsarix.crimecity.activities.tutorial.Tutorial;
import com.lorsarix.crimecity.media.CCMediaService;

/**
 * Base screen for the game's plain activities: locks landscape, ties each screen into the
 * tutorial, keeps the background music flag in step with window focus and turns off transition
 * animations.
 */
public class CCActivity extends Activity {
	/**
	 * A child started with REQUEST_FINISH that returns RESULT_FINISH asks every screen above the
	 * map to close in turn, so the whole stack unwinds back to MapViewActivity.
	 */
	public static final int REQUEST_FINISH = 1337;
	public static final int RESULT_FINISH = 1005;
	/**
	 * When false, back presses never close the screen and go to the tutorial only while it is
	 * running.
	 */
	private boolean mCancelable = true;

	@Override
	protected void onCreate(final Bundle bundle) {
		super.onCreate(bundle);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// SENSOR_LANDSCAPE only exists from Gingerbread on, so older devices get fixed landscape
		// instead.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		// activate tutorial. if tutorial is running
		if (Tutorial.getInstance().isProgressing()) {
			Tutorial.getInstance().activateActivity(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// close every screen but the map while the tutorial is running
		if (this instanceof MapViewActivity == false && Tutorial.getInstance().isProgressing()) {
			finish();
		}
	}

	@Override
	public void finish() {
		// deactivate tutorial. if tutorial is running
		if (Tutorial.getInstance().isProgressing()) {
			Tutorial.getInstance().deactivateActivity(this);
		}

		super.finish();

		// Must come right after super.finish() to suppress the exit animation.
		overridePendingTransition(0, 0);

	}

	@Override
	public void onBackPressed() {
		if (mCancelable) {
			super.onBackPressed();
		} else {
			// route back press to tutorial
			if (Tutorial.getInstance().isProgressing()) {
				Tutorial.getInstance().onBackPressed(this);
			}
		}
	}

	@Override
	public void onWindowFocusChanged(final boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Flag to determine if the current activity has window focus or not
		CCMediaService.sCCActivityHasFocus = hasFocus;

		// play background music if needed
		CCMediaService.playBackgroundMusic();
	}

	public boolean isCancelable() {
		return mCancelable;
	}

	public void setCancelable(final boolean _mCancelable) {
		this.mCancelable = _mCancelable;
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
		if (requestCode == REQUEST_FINISH && resultCode == RESULT_FINISH) {
			// The map is the bottom of the chain, so it stops the unwinding here and handles the
			// returned intent as a new one instead of finishing.
			if (this instanceof MapViewActivity) {
				if (intent != null) {
					onNewIntent(intent);
				}
			} else {
				// Passing RESULT_FINISH on lets the caller of this screen finish too, which keeps
				// the unwinding going.
				setResult(RESULT_FINISH, intent);
				finish();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	/**
	 * The view argument is unused; the delegate is always set on the button's direct parent.
	 */
	public void useTouchDelegate(Button button, View view) {
		// Get the hit rectangle of the button you want to expand
		Rect parentRect = new Rect();
		button.getHitRect(parentRect);

		// Increase hit area in every direction
		parentRect.right += getResources().getDimension(R.dimen.pixel_50dp);
		parentRect.left -= getResources().getDimension(R.dimen.pixel_50dp);
		parentRect.top -= getResources().getDimension(R.dimen.pixel_50dp);
		parentRect.bottom += getResources().getDimension(R.dimen.pixel_50dp);

		// Instantiate a TouchDelegate.
		// The button will receive the touch events.
		TouchDelegate touchDelegate = new TouchDelegate(parentRect, button);

		// Sets the TouchDelegate on the parent view, such that touches
		// within the touch delegate bounds are routed to the child.
		if (View.class.isInstance(button.getParent())) {
			((View) button.getParent()).setTouchDelegate(touchDelegate);
		}
	}

	public void useTouchDelegate(ImageButton button, View view) {
		// Get the hit rectangle of the button you want to expand
		Rect parentRect = new Rect();
		button.getHitRect(parentRect);

		// Increase hit area in every direction
		parentRect.right += getResources().getDimension(R.dimen.pixel_50dp);
		parentRect.left -= getResources().getDimension(R.dimen.pixel_50dp);
		parentRect.top -= getResources().getDimension(R.dimen.pixel_50dp);
		parentRect.bottom += getResources().getDimension(R.dimen.pixel_50dp);

		// Instantiate a TouchDelegate.
		// The button will receive the touch events.
		TouchDelegate touchDelegate = new TouchDelegate(parentRect, button);

		// Sets the TouchDelegate on the parent view, such that touches
		// within the touch delegate bounds are routed to the child.
		if (View.class.isInstance(button.getParent())) {
			((View) button.getParent()).setTouchDelegate(touchDelegate);
		}
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);

		// Called right after starting so the new screen opens without an animation.
		overridePendingTransition(0, 0);

	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(0, 0);
	}

}
