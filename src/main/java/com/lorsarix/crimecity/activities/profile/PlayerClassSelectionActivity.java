/*
 * Lets the player pick one of three character classes and saves the choice on the server, changing
 * the local player only after the server accepts it. The button handlers pass ids 1 (enforcer), 2
 * (agent) or 3 (tycoon) to saveClassAndContinue. That method shows a wait dialog, remembers the id
 * and sends a select_character_class command with this activity as the callback. Both callbacks
 * close the wait dialog. Success stores the class on the active player and finishes the screen,
 * while an error shows an alert. setCancelable also shows or hides the close button.
 */
package com.lorsarix.crimecity.activities.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.CCActivity;
import com.lorsarix.crimecity.communication.CommandProtocol;
import com.lorsarix.crimecity.datamodel.communication.CCCommand;
import com.lorsarix.crimecity.datamodel.communication.CCCommandResponse;
import com.lorsarix.crimecity.dialog.WaitDialog;
import com.lorsarix.crimecity.font.FontManager;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.ui.ErrorAlert;

public class PlayerClassSelectionActivity extends CCActivity implements CommandProtocol {
	/**
	 * Set just before the command is sent and read in onCommandSuccess; if several commands are in
	 * flight, the last tap's id is the one stored.
	 */
	private int mPendingClassId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.class_selection);

		// Must follow setContentView, because the views it styles are looked up in that layout.
		applyFontToLayout();
	}

	/**
	 * This applies the correct font to the screen
	 */
	private void applyFontToLayout() {
		TextView titleTextView = (TextView) findViewById(R.id.class_selection_title_textview);
		titleTextView.setTypeface(FontManager.getFrankieFont());

		TextView enforcerTextView = (TextView) findViewById(R.id.enforcer_textview);
		enforcerTextView.setTypeface(FontManager.getFrankieFont());
		TextView agentTextView = (TextView) findViewById(R.id.agent_textview);
		agentTextView.setTypeface(FontManager.getFrankieFont());
		TextView tycoonTextView = (TextView) findViewById(R.id.tycoon_textview);
		tycoonTextView.setTypeface(FontManager.getFrankieFont());

		TextView enforcerSelectButton = (Button) findViewById(R.id.enforcer_select_button);
		enforcerSelectButton.setTypeface(FontManager.getSerpentineFont());
		TextView agentSelectButton = (Button) findViewById(R.id.agent_select_button);
		agentSelectButton.setTypeface(FontManager.getSerpentineFont());
		TextView tycoonSelectButton = (Button) findViewById(R.id.tycoon_select_button);
		tycoonSelectButton.setTypeface(FontManager.getSerpentineFont());

	}

	public void agentButtonOnClick(View v) {
		saveClassAndContinue(2);
	}

	public void enforcerButtonOnClick(View v) {
		saveClassAndContinue(1);
	}

	public void tycoonButtonOnClick(View v) {
		saveClassAndContinue(3);
	}

	public void classSelectionCloseButtonOnClick(View v) {
		finish();
	}

	private void saveClassAndContinue(int classType) {
		WaitDialog.show(this);
		
		// Remember the class so it is set locally once the server accepts it
		mPendingClassId = classType;

		// The command object is not kept. Its outcome arrives through onCommandError or
		// onCommandSuccess on this activity.
		new CCCommand("select_character_class", "profile.profile", CCCommand.makeParams(classType), true, null, this);
	}

	/**
	 * If the class selection fails then display the error alerts
	 */
	@Override
	public void onCommandError(CCCommandResponse response, String errorMessage, String errorName) {
		WaitDialog.close();
		// An empty message falls back to the generic server error string. Nothing is shown once
		// the activity is finishing.
		if (!("".equals(errorMessage)) && !isFinishing()) {
			ErrorAlert.displayGenericError(errorMessage, this);
		} else if (!isFinishing()) {
			ErrorAlert.displayGenericError(getString(R.string.generic_server_error), this);
		}
	}

	/**
	 * If the command passes then close the wait dialog and leave the screen
	 */
	@Override
	public void onCommandSuccess(CCCommandResponse response) {
		// PlayerProfileStatsActivity chooses which class section to show from this id.
		CCGameInformation.getInstance().mActivePlayer.setCharacterClassId(mPendingClassId);
		WaitDialog.close();
		finish();
	}

	@Override
	public void setCancelable(boolean _isCancelable) {
		// The close button is made INVISIBLE rather than GONE, so it keeps its space in the
		// layout. The null check covers a layout without the button.
		super.setCancelable(_isCancelable);
		View v = findViewById(R.id.close_class_selection_button);
		if (v != null) {
			v.setVisibility(_isCancelable ? View.VISIBLE : View.INVISIBLE);
		}
	}
}
