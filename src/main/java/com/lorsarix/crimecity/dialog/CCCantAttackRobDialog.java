/*
 * Dialog telling the player a target can't be attacked or robbed. A dialogType equal to CANT_ROB
 * swaps in the rob title, message and image; any other value keeps the layout's attack defaults.
 * The close button and the back key both go through dismiss. dismiss clears the target's
 * selection, closes the dialog, and finishes the host activity when it is an
 * AttackAnimationActivity.
 */
package com.lorsarix.crimecity.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.rivals.AttackAnimationActivity;
import com.lorsarix.crimecity.datamodel.CCMapObject;
import com.lorsarix.crimecity.font.FontManager;

public class CCCantAttackRobDialog extends Dialog implements View.OnClickListener {
	/**
	 * Compared against dialogType; only the value 1 selects the rob texts and image.
	 */
	private int CANT_ROB = 1;
	private final CCMapObject mTarget;

	private Activity mActivity;

	public CCCantAttackRobDialog(Activity activity, CCMapObject target, int dialogType) {

		super(activity, R.style.Theme_Translucent_Dim);
		mActivity = activity;
		mTarget = target;
		this.setContentView(R.layout.rival_cant_attack_pvp_popup);

		this.findViewById(R.id.close_button).setOnClickListener(this);
		// The rob case also swaps which image is visible, showing the rob image and hiding the
		// attack image.
		if (dialogType == CANT_ROB) {
			((TextView) findViewById(R.id.rival_cant_attack_popup_title_textview))
					.setText(R.string.rivals_cant_rob_title);
			((TextView) findViewById(R.id.rival_cant_attack_popup_message_textview))
					.setText(R.string.rivals_cant_rob_message);
			((ImageView) findViewById(R.id.rival_cant_rob_image)).setVisibility(View.VISIBLE);
			((ImageView) findViewById(R.id.rival_cant_attack_image)).setVisibility(View.GONE);
		}
		((TextView) findViewById(R.id.rival_cant_attack_popup_title_textview)).setTypeface(FontManager.getFrankieFont());
		((TextView) findViewById(R.id.rival_cant_attack_popup_message_textview)).setTypeface(FontManager.getVonnesFont());
		final View parent = findViewById(R.id.parent_layout);
		// Same hit-area enlargement as the buy dialog, run after layout, but the close button is
		// cast to Button here.
		parent.post(new Runnable() {
			@Override
			public void run() {
				// enlarge the close button's touch area once the layout is done
				final Rect bounds = new Rect();
				Button closeButton = (Button) findViewById(R.id.close_button);
				closeButton.getHitRect(bounds);

				bounds.right += activity.getResources().getDimension(R.dimen.pixel_50dp);
				bounds.left -= activity.getResources().getDimension(R.dimen.pixel_50dp);
				bounds.top -= activity.getResources().getDimension(R.dimen.pixel_50dp);
				bounds.bottom += activity.getResources().getDimension(R.dimen.pixel_50dp);

				TouchDelegate touchDelegate = new TouchDelegate(bounds, closeButton);

				if (View.class.isInstance(closeButton.getParent())) {
					((View) closeButton.getParent()).setTouchDelegate(touchDelegate);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}

	@Override
	public void onBackPressed() {
		dismiss();
	}

	/**
	 * Unselects the target before closing, skipping a null target, then finishes an
	 * AttackAnimationActivity host so that screen closes together with the dialog.
	 */
	@Override
	public void dismiss() {
		if (mTarget != null) {
			mTarget.unselect();
		}
		super.dismiss();

		if (mActivity instanceof AttackAnimationActivity) {
			mActivity.finish();
		}
	}
}
