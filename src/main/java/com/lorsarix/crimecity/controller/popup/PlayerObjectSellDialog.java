/*
 * Confirmation popup for selling a player building or prop. The constructor runs initViews, which
 * disables map object selection and labels the popup with the object's name followed by " ?". The
 * sell button hands the work to PlayerObjectSellUtil, closes the dialog that opened this one, then
 * unselects the object and clears the controller's selection. Close and cancel only dismiss this
 * popup.
 */
package com.lorsarix.crimecity.controller.popup;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.map.MapViewActivity;
import com.lorsarix.crimecity.controller.HoodController;
import com.lorsarix.crimecity.datamodel.CCMapObject;
import com.lorsarix.crimecity.dialog.DialogView;
import com.lorsarix.crimecity.font.FontManager;
import com.lorsarix.crimecity.game.model.CCMapPlayerBuilding;
import com.lorsarix.crimecity.game.model.CCMapPlayerProp;
import com.lorsarix.crimecity.game.model.area.CCPlayerAreaManager;

public class PlayerObjectSellDialog extends DialogView implements View.OnClickListener {

	private MapViewActivity mMapViewActivity;
	private HoodController mController;
	private CCMapObject mPlayerObject;
	/**
	 * The dialog that opened this one; it is closed after a sale.
	 */
	private DialogView mDialog;

	protected PlayerObjectSellDialog(HoodController controller, MapViewActivity activity, CCMapObject playerObject, DialogView dialog) {
		super(R.layout.hood_sell_dialog, R.style.Theme_Translucent_Dim, activity, Flag.MODAL, Flag.DIM_BEHIND);
		mPlayerObject = playerObject;
		mMapViewActivity = activity;
		mController = controller;
		mDialog = dialog;

		initViews();

		final View parent = findViewById(R.id.parent_layout);
		parent.post(new Runnable() {
			@Override
			public void run() {
				useTouchDelegate(((Button) findViewById(R.id.close_hood_sell_popup_button)), parent);

			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_hood_sell_popup_button:
			dismiss();
			break;
		case R.id.hood_sell_cancel_button:
			dismiss();
			break;
		case R.id.hood_sell_button:
			// delegate the selling task
			CCPlayerAreaManager.PlayerObjectSellUtil objectSeller = mPlayerObject instanceof CCMapPlayerBuilding ? new CCPlayerAreaManager.PlayerObjectSellUtil((CCMapPlayerBuilding) mPlayerObject, mMapViewActivity)
					: new CCPlayerAreaManager.PlayerObjectSellUtil((CCMapPlayerProp) mPlayerObject, mMapViewActivity);
			objectSeller.sellPlayerObject(getContext());
			// close the BuildingDialog if open
			mDialog.dismiss();
			dismissAndUnselect();
			break;
		}
	}

	public void dismissAndUnselect() {
		// Unselects the object, re-enables selection and clears the controller's current selection
		// before dismissing.
		mPlayerObject.unselect();
		mController.setObjectSelectEnabled(true);
		mController.mSelected = null;
		dismiss();
	}

	protected void initViews() {
		mController.setObjectSelectEnabled(false);

		TextView buildingName = (TextView) findViewById(R.id.hood_sell_object_name_textview);
		// The name comes from the prop or the building depending on the type, with the same cast
		// rule as the sell button.
		if (mPlayerObject instanceof CCMapPlayerProp) {
			buildingName.setText(((CCMapPlayerProp) mPlayerObject).mProp.mName + " ?");
		} else {
			buildingName.setText(((CCMapPlayerBuilding) mPlayerObject).mBuilding.mName + " ?");
		}

		registerOnClick(new int[] { R.id.close_hood_sell_popup_button, R.id.hood_sell_cancel_button, R.id.hood_sell_button });
		applyFontToLayout();
	}

	public void applyFontToLayout() {

		TextView mTextView = (TextView) findViewById(R.id.hood_sell_are_you_sure_textview);
		// Only the confirmation question gets the custom font.
		mTextView.setTypeface(FontManager.getFrankieFont());
	}

}
