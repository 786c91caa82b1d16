/*
 * Shows a modal, dimmed popup telling the player that a building is already upgrading.
 * Construction wires both buttons, fills in the building name and applies fonts. It then defers
 * enlarging the close button's touch area. Either button closes the popup.
 */
package com.lorsarix.crimecity.controller.popup;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.dialog.DialogView;
import com.lorsarix.crimecity.font.FontManager;
import com.lorsarix.crimecity.font.FontUser;
import com.lorsarix.crimecity.game.model.CCMapPlayerBuilding;

public class BuildingAlreadyUpgradingDialog extends DialogView implements View.OnClickListener, FontUser {

	public BuildingAlreadyUpgradingDialog(CCMapPlayerBuilding building, Activity activity) {
		super(R.layout.hood_building_already_upgrading_dialog, R.style.Theme_Translucent_Dim,
				activity, Flag.MODAL, Flag.DIM_BEHIND);

		registerOnClick(new int[]{R.id.okay_button, R.id.close_popup_button});

		// A null building keeps this fixed text as the name line.
		String s = "Request In Progress";
		if (building != null) {
			s = building.mBuilding.mName;
		}
		((TextView) findViewById(R.id.building_name_textview)).setText(s);

		applyFontToLayout();

		final View parent = findViewById(R.id.parent_layout);
		// Posting to the parent's queue runs the touch-delegate setup after the constructor
		// returns, when the views can have been laid out and have bounds.
		parent.post(new Runnable() {
			public void run() {
				useTouchDelegate((ImageButton) findViewById(R.id.close_popup_button), parent);
			}
		});
	}

	@Override
	public void onClick(View view) {
		// Both registered buttons only dismiss, so the clicked id is never checked.
		dismiss();
	}

	@Override
	public void applyFontToLayout() {
		((TextView) findViewById(R.id.already_upgrading_title_textview)).setTypeface(FontManager
				.getFrankieFont());
		((TextView) findViewById(R.id.building_name_textview)).setTypeface(FontManager
				.getVonnesFont());
		((TextView) findViewById(R.id.is_already_upgrading_textview)).setTypeface(FontManager
				.getVonnesFont());
		((TextView) findViewById(R.id.already_upgrading_hint_textview)).setTypeface(FontManager
				.getVonnesFont());
		((TextView) findViewById(R.id.already_upgrading_hint2_textview)).setTypeface(FontManager
				.getVonnesFont());
		((Button) findViewById(R.id.okay_button)).setTypeface(FontManager.getSerpentineFont());
	}
}
