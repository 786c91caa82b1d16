/*
 * Base list screen that keeps the display in landscape and ties each screen's lifecycle to the
 * shared Tutorial singleton. While the tutorial is in progress, onResume registers the screen with
 * it, finish deregisters it, and onStop closes the screen outright. Window focus changes update a
 * static flag in CCMediaService before asking it to play background music. A RESULT_FINISH reply
 * is forwarded upward so a stack of screens can close together.
 */
package com.lorsarix.crimecity.activities;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import com.lorsarix.crimecity.activities.tutorial.Tutorial;
import com.lorsarix.crimecity.media.CCMediaService;

public class CCListActivity extends ListActivity {
	/**
	 * Default true; when false, back presses are ignored.
	 */
	private boolean mCancelable = true;

	@Override
	protected void onResume() {
		super.onResume();

		// Sensor-based landscape is requested only from Gingerbread on; older versions get fixed
		// landscape.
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
		// close this screen while the tutorial is running
		if (Tutorial.getInstance().isProgressing()) {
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

		// Zero animations remove the exit transition; the start overrides do the same for entries.
		overridePendingTransition(0, 0);

	}

	@Override
	protected void onCreate(final Bundle bundle) {
		super.onCreate(bundle);
	}

	@Override
	public void onBackPressed() {
		if (mCancelable) {
			super.onBackPressed();
		}
	}

	public boolean isCancelable() {
		return mCancelable;
	}

	public void setCancelable(final boolean _mCancelable) {
		this.mCancelable = _mCancelable;
	}

	@Override
	public void onWindowFocusChanged(final boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Flag to determine if the current activity has window focus or not
		CCMediaService.sCCActivityHasFocus = hasFocus;

		// play background music if needed
		CCMediaService.playBackgroundMusic();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// If a child started with REQUEST_FINISH ends with RESULT_FINISH, this screen passes the
		// same code and data to its caller and finishes, so each screen in the chain closes in
		// turn.
		if (requestCode == CCActivity.REQUEST_FINISH && resultCode == CCActivity.RESULT_FINISH) {
			setResult(CCActivity.RESULT_FINISH, data);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);

		overridePendingTransition(0, 0);

	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(0, 0);
	}

}
