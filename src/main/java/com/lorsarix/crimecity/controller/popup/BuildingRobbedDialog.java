/*
 * Modal translucent popup that reports a robbery as "$plunder / $total", and closes when either
 * its close button or its okay button is pressed.
 */
package com.lorsarix.crimecity.controller.popup;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.map.MapViewActivity;
import com.lorsarix.crimecity.dialog.DialogView;

public class BuildingRobbedDialog extends HoodDialog implements View.OnClickListener {
	public BuildingRobbedDialog(MapViewActivity activity, int plunder, int total) {
		super(R.layout.hood_building_robbed, R.style.Theme_Translucent, activity, DialogView.Flag.MODAL);
		TextView tv = (TextView) findViewById(R.id.hood_building_robbed_collected_amt_textview);
		StringBuilder b = new StringBuilder();
		// For plunder 150 and total 600 this builds "$150 / $600".
		b.append("$").append(plunder).append(" / ").append("$").append(total);
		tv.setText(b.toString());

		// click listener
		registerOnClick(new int[] { R.id.close_dialog_button });
		registerOnClick(new int[] { R.id.okay_button });

		final View parent = findViewById(R.id.parent_layout);
		// Deferred until after the first layout, when the close button and parent have sizes.
		parent.post(new Runnable() {
			@Override
			public void run() {
				useTouchDelegate(((ImageButton) findViewById(R.id.close_dialog_button)), parent);

			}
		});
	}

	public void onClick(View view) {
		// Both registered buttons end up here, so any click closes the popup.
		dismiss();
	}

}
