/*
 * Menu shown while a map object is being moved, with reject, rotate and accept buttons. Accept
 * checks the object's area against the city grid: a collision shows an error and keeps the menu
 * open, otherwise the menu closes, the edit listener commits the move, the image is refreshed and
 * the controller returns to the Hood state. Reject and back report a rejection to the listener and
 * also return to Hood. setCancelable(false) disables the reject button and makes back show an
 * ExitDialog instead.
 */
package com.lorsarix.crimecity.controller.popup;

import android.view.View;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.map.MapViewActivity;
import com.lorsarix.crimecity.controller.HoodLayoutErrorDialog;
import com.lorsarix.crimecity.controller.MapViewController;
import com.lorsarix.crimecity.datamodel.PlayerMapObject;
import com.lorsarix.crimecity.dialog.DialogView;
import com.lorsarix.crimecity.dialog.ExitDialog;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.game.model.PlayerAreaEditListener;
import com.lorsarix.crimecity.game.model.area.CCMapCity;
import com.lorsarix.crimecity.media.Sound;
import com.lorsarix.crimecity.util.ViewUtil;

import java.lang.ref.WeakReference;

/**
 * Dialog for positioning Hood Objects On CC Map
 */
public class PositionHoodObjectDialog extends DialogView implements View.OnClickListener {
	/**
	 * The object being moved; rotate and accept act on it directly.
	 */
	private final PlayerMapObject mTarget;
	private final MapViewController mController;
	private final MapViewActivity mActivity;
	private final PlayerAreaEditListener mEditListener;
	/**
	 * Kept separately because onBackPressed reads it to decide between cancelling and showing a
	 * warning.
	 */
	private boolean mCancelable = true;
	/**
	 * Weak reference to the newest instance; getLastInstance returns null once it is collected.
	 */
	private static WeakReference<PositionHoodObjectDialog> sLastInstance;

	public PositionHoodObjectDialog(PlayerMapObject target, MapViewController controller, MapViewActivity activity, PlayerAreaEditListener editListener) {
		super(R.layout.hood_move_menu, activity);
		mTarget = target;
		mController = controller;
		mActivity = activity;
		mEditListener = editListener;

		// Listeners are set directly on the three buttons.
		findViewById(R.id.building_move_reject_button).setOnClickListener(this);
		findViewById(R.id.building_rotate_button).setOnClickListener(this);
		findViewById(R.id.building_move_accept_button).setOnClickListener(this);

		sLastInstance = new WeakReference<PositionHoodObjectDialog>(this);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.building_move_reject_button) {
			dismiss();
			// The menu is dismissed before the listener hears about the rejection.
			mEditListener.onRejectEdit(mTarget);
			mController.transitionTo(MapViewController.State.Hood);
		}

		else if (view.getId() == R.id.building_rotate_button) {
			// Rotation is not checked for collisions until accept is pressed.
			mTarget.rotate();
		}

		else if (view.getId() == R.id.building_move_accept_button) {
			// pre-accept position check
			Game.sounds().play(Sound.PLACE_BUILDING);

			// Tests the target's map area against the city grid.
			boolean isPositionBad = CCMapCity.getInstance().mAreaModel.mGrid.isColliding(mTarget, mTarget.mMapArea);
			if (isPositionBad) {
				// The menu stays open so the object can be moved again.
				new HoodLayoutErrorDialog(mActivity).show();
			} else {
				// accept
				dismiss();
				mEditListener.onAcceptEdit(mTarget);
				mTarget.updateImage(false);
				mController.transitionTo(MapViewController.State.Hood);
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (mCancelable) {
			// After the default back handling, the edit is rejected and the controller returns to
			// Hood, the same as the reject button.
			super.onBackPressed();
			// reject this edit
			mEditListener.onRejectEdit(mTarget);
			mController.transitionTo(MapViewController.State.Hood);
		} else {
			// we should pop-up a warning
			ExitDialog exit = new ExitDialog(mActivity, false);
			exit.show();
		}
	}

	public static PositionHoodObjectDialog getLastInstance() {
		return sLastInstance == null ? null : sLastInstance.get();
	}

	public void setCancelable(boolean cancelable) {
		// Keeps the dialog's own cancelable setting, the local flag and the reject button in step,
		// so with false neither back nor reject can cancel the edit.
		super.setCancelable(cancelable);
		mCancelable = cancelable;
		View btnCancel = findViewById(R.id.building_move_reject_button);
		ViewUtil.enableView(btnCancel, cancelable);
	}
}
