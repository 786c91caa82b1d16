/*
 * Offers the upgrade to character class 4 for a fixed gold price. upgradeInstantlyOnClick compares
 * the player's gold with the price: if it falls short it opens a need-more-gold dialog, and
 * otherwise it sends select_character_class with id 4. On success class 4 is stored locally and
 * the screen closes; on error an alert is shown. onCreate also dims the upgrade button while it is
 * pressed and, after layout, widens the close button's touch area.
 */
package com.lorsarix.crimecity.activities.profile;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.CCActivity;
import com.lorsarix.crimecity.communication.CommandProtocol;
import com.lorsarix.crimecity.datamodel.communication.CCCommand;
import com.lorsarix.crimecity.datamodel.communication.CCCommandResponse;
import com.lorsarix.crimecity.dialog.CCNeedMoreGoldDialog;
import com.lorsarix.crimecity.font.FontManager;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.ui.ErrorAlert;

public class PlayerClassUpgradeActivity extends CCActivity implements CommandProtocol {
	
	/**
	 * Checked against the player's gold and passed to the need-more-gold dialog, which also gets
	 * the current gold.
	 */
	private static final int UPGRADE_GOLD_COST = 150;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.class_upgrade);

		TextView goodfellaTextView = (TextView) findViewById(R.id.upgrade_goodfella_textview);
		goodfellaTextView.setTypeface(FontManager.getFrankieFont());
		
		// Just making sure the buttons get the pressed state when clicked - this is
		// not picked up in the button layout
		final AlphaAnimation alphaAnimation = new AlphaAnimation(0.6f, 0.6f);
		// A zero duration with fillAfter holds the 0.6 alpha while the finger is down.
		// clearAnimation on up or cancel restores full opacity.
		alphaAnimation.setDuration(0);
		alphaAnimation.setFillAfter(true);
		
		View.OnTouchListener buttonTouchListener = new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					v.startAnimation(alphaAnimation);
				} else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
					v.clearAnimation();
					v.postInvalidate();
				}
				// Returning false leaves the event unconsumed, so the view's own click handling
				// still runs.
				return false;
			}
		};
		
		findViewById(R.id.class_upgrade_instantly_button).setOnTouchListener(buttonTouchListener);
		
		final View parent = findViewById(R.id.parent_layout);
		// Posted to the parent so it runs after layout, when the close button has its bounds for
		// useTouchDelegate.
		parent.post(new Runnable() {
			@Override
			public void run() {
				useTouchDelegate((ImageButton) findViewById(R.id.close_class_upgrade_button), parent);
			}
		});
	}
	
	public void closeButtonOnClick(View v){
		finish();
	}
	
	public void upgradeInstantlyOnClick(View v){
		final long goldOnHand = CCGameInformation.getInstance().mActivePlayer.getGold();
		// With 149 gold the dialog opens; with 150 or more the command is sent.
		if (goldOnHand < UPGRADE_GOLD_COST) {
			final CCNeedMoreGoldDialog needGoldDialog = new CCNeedMoreGoldDialog(this, UPGRADE_GOLD_COST, goldOnHand);
			needGoldDialog.show();
		} else {
			// The class is set locally once the server accepts it
			new CCCommand("select_character_class", "profile.profile", CCCommand.makeParams(4), true, null, this);
		}
	
	}
	
	@Override
	public void onCommandError(CCCommandResponse response, String errorMessage, String errorName) {
		// An empty message falls back to the generic server error string. This screen shows no
		// wait dialog and does not check isFinishing.
		if (!("".equals(errorMessage))) {
			ErrorAlert.displayGenericError(errorMessage, this);
		} else {
			ErrorAlert.displayGenericError(getString(R.string.generic_server_error), this);
		}
	}
	
	@Override
	public void onCommandSuccess(CCCommandResponse response) {
		// Stores the same id 4 that the command sent, so the stats screen then shows the upgraded
		// class.
		CCGameInformation.getInstance().mActivePlayer.setCharacterClassId(4);
		finish();
	}
}
