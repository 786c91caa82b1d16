/*
 * Base popup for the map screen that keeps a reference to the map activity. While a popup is shown
 * it disables and dims that activity's views, and it restores them on dismiss, except while the
 * tutorial is progressing. The constructors accept a separate activity for the dialog and a map
 * activity for mActivity, which may be null.
 */
package com.lorsarix.crimecity.controller.popup;

import android.app.Activity;

import com.lorsarix.crimecity.activities.map.MapViewActivity;
import com.lorsarix.crimecity.activities.tutorial.Tutorial;
import com.lorsarix.crimecity.dialog.DialogView;
import com.lorsarix.crimecity.game.Game;

public class HoodDialog extends DialogView {
	protected final MapViewActivity mActivity;

	protected HoodDialog(int layoutId, MapViewActivity activity, Flag... flags) {
		super(layoutId, activity, flags);
		mActivity = activity;
	}

	protected HoodDialog(int layoutId, int styleID, MapViewActivity activity, Flag... flags) {
		super(layoutId, styleID, activity, flags);
		mActivity = activity;
	}

	/**
	 * The dialog is built on the given activity, while mActivity may be a different map activity
	 * or null.
	 */
	protected HoodDialog(int layoutId, Activity activity, MapViewActivity mapVIewActivity, Flag... flags) {
		super(layoutId, activity, flags);
		mActivity = mapVIewActivity;
	}

	protected HoodDialog(int layoutId, int styleID, Activity activity, MapViewActivity mapVIewActivity, Flag... flags) {
		super(layoutId, styleID, activity, flags);
		mActivity = mapVIewActivity;
	}

	// disables and dims the map activity's views while shown
	public void show() {
		// When there is no map activity or the tutorial is progressing, the map views are left as
		// they are.
		if (mActivity != null && !Tutorial.getInstance().isProgressing()) {
			mActivity.enableAllViews(false);
			mActivity.showDim(true);
		}
		super.show();
	}

	// re-enables the map activity's views and removes the dim
	public void dismiss() {
		super.dismiss();
		// The tutorial check is made again here, apart from the one in show.
		if (mActivity != null && !Tutorial.getInstance().isProgressing()) {
			mActivity.enableAllViews(true);
			mActivity.showDim(false);
		}
		// Subclasses that implement Runnable are removed from the game scheduler, so their
		// scheduled runs stop once the popup is gone.
		if (this instanceof Runnable) {
			Game.scheduler().cancel((Runnable) this);
		}
	}
}
