/*
 * Final tutorial screen: it shows the player's full profile image when that asset exists, asks for
 * a name and saves it through a save_username command. onClickPlay shows a wait dialog and builds
 * the command with this activity as its CommandProtocol receiver, and both callbacks close the
 * dialog. On success the name is applied locally when the player is in a hood area, the activity
 * finishes and the CONGRATULATIONS section is reported complete. On error an alert is shown and
 * the screen stays open for another try.
 */
package com.lorsarix.crimecity.activities.tutorial;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.CCActivity;
import com.lorsarix.crimecity.activities.map.MapViewActivity;
import com.lorsarix.crimecity.activities.tutorial.sections.Section;
import com.lorsarix.crimecity.communication.CommandProtocol;
import com.lorsarix.crimecity.datamodel.communication.CCCommand;
import com.lorsarix.crimecity.datamodel.communication.CCCommandResponse;
import com.lorsarix.crimecity.dialog.WaitDialog;
import com.lorsarix.crimecity.font.FontManager;
import com.lorsarix.crimecity.font.FontUser;
import com.lorsarix.crimecity.game.CCGameController;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.ui.ErrorAlert;
import com.lorsarix.crimecity.ui.widget.AsyncImageView;
import com.lorsarix.crimecity.util.AssetUtils;

import java.util.ArrayList;

public class TutorialCongratsActivity extends CCActivity implements FontUser, CommandProtocol {
	
	private String mPlayerName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// inflate views and apply fonts
		setContentView(R.layout.tutorial_complete);
		applyFontToLayout();
		setCancelable(false);
		
		// Setup profile image view
		AsyncImageView profileImageView = (AsyncImageView) findViewById(R.id.tutorial_complete_avatar_imageview);
		// If the asset lookup or setUrl throws IllegalStateException, the image view is left
		// without a URL and onCreate continues.
		try {
			if (Game.assets().contains(AssetUtils.getProfileFullImagePath("profile"))){
				profileImageView.setUrl(AssetUtils.getProfileFullImagePath("profile"));
			}
		} catch (IllegalStateException e){
			// no full profile image available
		}
		
	}
	
	@Override
	public void applyFontToLayout() {
		
		TextView titleView = (TextView) findViewById(R.id.tutorial_complete_title_textview);
		titleView.setTypeface(FontManager.getFrankieFont());
		
		TextView askNameView = (TextView) findViewById(R.id.tutorial_complete_ask_name_textview);
		askNameView.setTypeface(FontManager.getVonnesFont());
		
		TextView messageView = (TextView) findViewById(R.id.tutorial_complete_message_textview);
		messageView.setTypeface(FontManager.getVonnesFont());
		
		final Button button = (Button) findViewById(R.id.tutorial_complete_play_button);
		button.setTypeface(FontManager.getSerpentineFont());
		
		EditText nameValue = (EditText) findViewById(R.id.tutorial_complete_edittext);
		// onTextChanged fires for deletions too, so clearing the field also enables the button;
		// the other two callbacks do nothing.
		nameValue.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// once the user starts typing, enable the button again
				button.setEnabled(true);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	public void onClickPlay(View v) {
		
		// check the input
		EditText et = (EditText) findViewById(R.id.tutorial_complete_edittext);
		// The name is trimmed before the check, so input of only spaces counts as empty: no
		// command is built and focus returns to the field.
		mPlayerName = et.getText().toString().trim();
		if (!mPlayerName.equals("")) {
			WaitDialog.show(TutorialCongratsActivity.this);
			// mPlayerName keeps the submitted name for onCommandSuccess, which applies it only
			// after the command succeeds.
			ArrayList<Object> parameters = CCCommand.makeParams(mPlayerName);
			new CCCommand("save_username", "profile.profile", parameters, true, null, TutorialCongratsActivity.this);
			
		} else {
			et.requestFocus();
		}
	}
	
	@Override
	public void onCommandError(CCCommandResponse response, String errorMessage, String title) {
		WaitDialog.close();

		String reason;
		if (response != null) {
			// The reason field is cast to String; a null response or a missing reason falls
			// through to the generic server error.
			reason = (String) response.getField("reason");
		}else{
			reason = null;
		}

		if (reason != null && reason.equals("INVALID_USERNAME")) {
			ErrorAlert.displayError(R.string.tutorial_invalid_username, R.string.tutorial_please_enter_a_valid_username, this);
		} else {
			ErrorAlert.displayGenericError(getResources().getString(R.string.generic_server_error), this);
		}
		
	}
	
	@Override
	public void onCommandSuccess(CCCommandResponse response) {
		WaitDialog.close();

		// only updates if you're still in the hood
		if(CCGameController.getInstance().mCurrentAreaIdentifier.type == MapViewActivity.TravelType.HOOD) {
			// reassign the username
			String strAreaName = getString(R.string.mapview_ones_hood, mPlayerName);
			CCGameInformation.getInstance().mActivePlayer.mUsername = mPlayerName;
			
			// Only directly update if you're still in the hood
			CCGameController.getInstance().mCurrentAreaIdentifier.displayName = strAreaName;
		}

		// Outside a hood area neither the username nor the area name changes locally, yet the
		// activity still finishes and the step is reported.
		this.finish();
		// Tutorial counts this only if CONGRATULATIONS is the current section while the tutorial
		// is progressing.
		Tutorial.getInstance().notifyComplete(Section.CONGRATULATIONS, this);
	}
	
}
