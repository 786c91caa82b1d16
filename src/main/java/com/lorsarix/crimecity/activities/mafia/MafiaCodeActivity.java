/*
 * Lets the player type another player's mafia code into three boxes and send it as a neighbor
 * request, and shows the player's own code along with a Facebook share option. The ViewHolder,
 * built in initViews after setContentView, owns the views, the validation, the clipboard paste
 * parsing and the clearing of the boxes. onClickAddFriend shows a progress dialog, records the
 * code in mLastAddedCode and sends the command with this activity as the callback.
 * onCommandSuccess and onCommandError close the dialog and report the outcome, mapping known
 * server reason strings to resource messages. Sharing loads a stored token, logs in if the session
 * is not valid, and otherwise opens a feed dialog carrying the formatted code.
 */
package com.lorsarix.crimecity.activities.mafia;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.lorsarix.crimecity.CrimeCityApplication;
import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.CCActivity;
import com.lorsarix.crimecity.communication.CommandProtocol;
import com.lorsarix.crimecity.datamodel.communication.CCCommand;
import com.lorsarix.crimecity.datamodel.communication.CCCommandResponse;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.ui.ErrorAlert;
import com.lorsarix.crimecity.util.MafiaCodeUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class MafiaCodeActivity extends CCActivity implements CommandProtocol {
	
	private static final String CLASS_NAME = MafiaCodeActivity.class.getName();
	
	// Server error reasons
	private final static String ALREADY_NEIGHBORS = "ALREADY_NEIGHBORS";
	/**
	 * These reason strings are compared in onCommandSuccess when the server answers but does not
	 * report success.
	 */
	private final static String INVALID_INVITE_CODE = "INVALID_INVITE_CODE";
	
	//Variables for the ViewHolder
	private ViewHolder mViewHolder;

	/**
	 * The code from the latest send, kept so the success message can show the code that was
	 * actually sent.
	 */
	private long mLastAddedCode;

	/**
	 * Facebook client for the share flow. onShareMafiaClick loads any saved token into it before
	 * checking the session.
	 */
	Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
	String FILENAME = "AndroidSSO_data";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
						
		// Set the content view
		setContentView(R.layout.mafia_friend_code);
		
		// Initialize the variables
		initViews();
	}

	
	/**
	 * Sends a neighbor request for the code in the three boxes. Validation only checks that each
	 * box has at least three characters. The boxes are then joined and parsed as a long, so 123,
	 * 456 and 789 become 123456789, which is sent as the single parameter. The earlier success
	 * message is hidden and the progress dialog is shown until a callback closes it.
	 */
	public void onClickAddFriend (View button) {
		// Get the resources
		Resources res = getResources();
		
		if(mViewHolder.validateInputs()) {
			mViewHolder.mMsgContainer.setVisibility(View.GONE);
			mViewHolder.mProgressDialog.show();
			mLastAddedCode = Long.parseLong(mViewHolder.getInputCode());
			final ArrayList<Object> params = new ArrayList<Object>();
			params.add(mLastAddedCode);
			new CCCommand("send_neighbor_request", "neighbors.neighbors", params, true, null, this);
		}
		else { // Display invalid code
			// Invalid input gets a one-button alert, and no request is sent.
			AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Theme_Translucent_Alert));
			builder.setTitle(res.getString(R.string.mafia_invalid_title))
				   .setMessage(res.getString(R.string.mafia_invalid_descript))
				   .setPositiveButton("OK", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
			builder.show();
		}
	}
	
	public void onShareMafiaClick(View button){
		// The token was saved under mafiaAccessCode by facebookLogin. When none is stored, the
		// client's token is left unchanged.
		String access_token = Game.preferences().getString("mafiaAccessCode", null);
		if (access_token != null) {
			facebook.setAccessToken(access_token);
		}
		// Without a valid session this click only logs in. The post needs a later click, once the
		// token is stored.
		try { if (!facebook.isSessionValid()){
				facebookLogin();
			}
			else {
				facebookPost();
			}
		}
		catch (Exception er) { }
	}
	
	public void facebookLogin(){
		// Asks for publish permissions through the forced dialog flow. Only a completed login
		// stores the token; errors and cancels do nothing.
		facebook.authorize(this, new String[] { "publish_stream", "publish_actions"}, Facebook.FORCE_DIALOG_AUTH, new Facebook.DialogListener() {
            public void onComplete(Bundle values) {
            	Game.preferences().startEdit().putString("mafiaAccessCode",facebook.getAccessToken()).commit();	
            }

            public void onFacebookError(FacebookError error) {}
            public void onError(DialogError e) {}
            public void onCancel() {}
        });

	}
	
	public void facebookPost(){
		CCGameInformation gameInfo = CCGameInformation.getInstance();
		// Builds a feed dialog whose description carries the player's formatted mafia code. The
		// dialog's outcome is not acted on.
		String mMafiaCode = MafiaCodeUtil.formatCode(gameInfo.mActivePlayer.mFriendID);
		Bundle params = new Bundle();
	    params.putString("link", "http://market.android.com/details?id=com.lorsarix.crimecity");
	    params.putString("picture","http://static-cdn.game-studio.example/ccios/images/ccios_icons/app_icon_512.png");
	    params.putString("name", "Crime City");
	    params.putString("caption", "For Android by Example Studio");
	    params.putString("description", "My Mafia Code: " + mMafiaCode);

	    facebook.dialog(this, "stream.publish", params, new Facebook.DialogListener() {

	            @Override
	            public void onComplete(Bundle values) {}

	            @Override
	            public void onFacebookError(FacebookError error) {}

	            @Override
	            public void onError(DialogError e) {}

	            @Override
	            public void onCancel() {}
	    });
		
	}
	
	/**
	 * A non-empty errorMessage is shown as it is. Otherwise the server's reason picks the text:
	 * CANT_ADD_SELF shows the cannot-find-anyone message, and an unknown reason shows the generic
	 * mafia error. A null response gets a fixed friend-request error.
	 */
	@Override
	public void onCommandError(CCCommandResponse commandResponse, String errorMessage, String title) {			
		if( !"".equals(errorMessage) ) {
			ErrorAlert.displayGenericError(errorMessage, this);
		}
		else {
			if( commandResponse != null ) {
				String message;
				@SuppressWarnings("unchecked")
				final HashMap<String,Object> resultMap = (HashMap<String, Object>) commandResponse.mReturnValue;
				// convertValue yields the reason as a String even when the map holds it as another
				// JSON type.
				String reason = CrimeCityApplication.getObjectMapper().convertValue(resultMap.get("reason"), String.class);
				message = getString(R.string.mafia_error);
				if ("INVALID_FRIEND_ID".equals(reason)){
					message = getString(R.string.mafia_invalid_friend_id);
				}
				else if ("ALREADY_NEIGHBORS".equals(reason)){
					message = getString(R.string.mafia_already_neighbors);
				}
				else if ("CANT_ADD_SELF".equals(reason)){
					message = getString(R.string.mafia_cannot_find_anyone_with_that_mafia_code);
				}
				else if ("INVALID_INVITE_CODE".equals(reason)){
					message = getString(R.string.mafia_invalid_invite_code);
				}
				ErrorAlert.displayGenericError(message, this);
			}
			else { // Send this error when the commandResponse is null
				ErrorAlert.displayError(R.string.friend_request_error_title, R.string.mafia_cannot_find_anyone_with_that_mafia_code, this);
			}
		}
		
		// Whatever the cause, the boxes are emptied and the progress dialog is closed so the
		// player can try again.
		mViewHolder.clearInputs();
		mViewHolder.mProgressDialog.cancel();
	}

	//Class that holds references to the views
	private class ViewHolder{
		private ProgressDialog mProgressDialog;
		private ViewGroup mMsgContainer;
		private TextView mTextMessage;
		private EditText mCode1;
		private EditText mCode2;
		private EditText mCode3;
		private TextView mMyMafiaCode;
		
		/**
		 * Uses findViewById, so it must be created after setContentView, as initViews does in
		 * onCreate.
		 */
		private ViewHolder() {			
			//Get Resources for string picking
			Resources res = getResources();
			CCGameInformation gameInfo = CCGameInformation.getInstance();
			
			//Init progress dialog
			mProgressDialog = new ProgressDialog(MafiaCodeActivity.this);
			mProgressDialog.setMessage(res.getString(R.string.mafia_please_wait));
			mProgressDialog.setIndeterminate(true);
			// Cancelable, so the player can dismiss it before the server answers.
			mProgressDialog.setCancelable(true);
			
			//Get view instances
			mMsgContainer = (ViewGroup) findViewById(R.id.mafia_added_container_relativelayout);
			// Hidden until a request succeeds.
			mMsgContainer.setVisibility(View.GONE);
			mTextMessage = (TextView)findViewById(R.id.mafia_added_textview);
			mMyMafiaCode = (TextView)findViewById(R.id.mafia_code_textview);
			mMyMafiaCode.setText(res.getString(R.string.mafia_mafia_code, 
					MafiaCodeUtil.formatCode(gameInfo.mActivePlayer.mFriendID)));
			
			mCode1 = (EditText) findViewById(R.id.mafia_code_1_edittext);
			mCode2 = (EditText) findViewById(R.id.mafia_code_2_edittext);
			mCode3 = (EditText) findViewById(R.id.mafia_code_3_edittext);		
		}
		
		/**
		 * Checks the boxes in order and focuses the first one shorter than three characters. For
		 * example, 12, 345 and 678 return false with focus on the first box. The contents are not
		 * checked for digits here.
		 */
		private boolean validateInputs() {
			// Get the codes
			boolean valid = true;
			if( mCode1.getText().length() < 3 ) {
				valid = false;
				mCode1.requestFocus();
			}
			else if( mCode2.getText().length() < 3 ) {
				valid = false;
				mCode2.requestFocus();
			}
			else if( mCode3.getText().length() < 3 ) {
				valid = false;
				mCode3.requestFocus();
			}
			
			return valid;
		}
		
		/**
		 * Focus goes back to the first box so a new code can be typed right away.
		 */
		private void clearInputs() {
			mCode1.setText("");
			mCode2.setText("");
			mCode3.setText("");
			mCode1.requestFocus();
		}
		
		private String getInputCode() {
			return new StringBuilder(mCode1.getText().toString())
					   .append(mCode2.getText().toString())
					   .append(mCode3.getText().toString())
					   .toString();
		}

		/**
		 * Fills the boxes from clipboard text split on spaces and hyphens. 123-456-789 gives three
		 * three-digit parts. 123456789 gives one nine-digit part, which is cut at 0-3, 3-6 and
		 * 6-9. Any other shape leaves the boxes unchanged.
		 */
		private void copyFromClipBoard(){
			ClipboardManager clipboard = (ClipboardManager) 
            getSystemService(Context.CLIPBOARD_SERVICE);
			
			// Get the text
			if( clipboard.hasText() ) {
				String[] splitText = String.valueOf(clipboard.getText()).split("[ -]");
				// Clear the clipboard
				clipboard.setText("");
				
				// The clipboard is already cleared by this point, even when its text turns out not
				// to be a usable code.
				if(splitText.length==1) {
					if( splitText[0].length() == 9 && checkInteger(splitText[0])){
						mCode1.setText(splitText[0].subSequence(0,3));
						mCode2.setText(splitText[0].subSequence(3,6));
						mCode3.setText(splitText[0].subSequence(6,9));
					}
				}
				else if(splitText.length==3){
					boolean isValidText = true;
					for(int i = 0; i < splitText.length; i++) {
						if( splitText[i].length() != 3 || !checkInteger(splitText[i])) {
							isValidText = false;
							break;
						}
					}
					if(isValidText) {
						mCode1.setText(splitText[0]);
						mCode2.setText(splitText[1]);
						mCode3.setText(splitText[2]);
					}
				}
			}
		}
		
		/**
		 * True only when the string holds nothing but the ASCII digits 0-9. Example: "12a" is
		 * false, and so are grouping separators and signs.
		 */
		private boolean checkInteger(String str){
			return str.matches("[0-9]*");
		}
	}
	
	@Override
	public void onCommandSuccess(CCCommandResponse commandResponse) {
		@SuppressWarnings("unchecked")
		final HashMap<String, Object> resultMap = (HashMap<String, Object>) commandResponse.mReturnValue;
		mViewHolder.mProgressDialog.cancel();
		Resources res = getResources();
		
		// The success flag is unboxed. A true value shows the congratulation with the code kept in
		// mLastAddedCode.
		if((Boolean)resultMap.get("success"))	{
			mViewHolder.mMsgContainer.setVisibility(View.VISIBLE);
			mViewHolder.mTextMessage.setText(res.getString(R.string.mafia_congratulations_you_invited_player_to_your_mafia, MafiaCodeUtil.formatCode(mLastAddedCode)));
			mViewHolder.clearInputs();
		}		
		else {
			AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Theme_Translucent_Alert));
			builder.setTitle(res.getString(R.string.mafia_friend_request_failed));
			builder.setPositiveButton(res.getString(R.string.mafia_ok), null);
			
			// An invalid code or ALREADY_NEIGHBORS gets a readable message; other reasons are shown as-is
			String reason = (String) resultMap.get("reason");
			// Other reasons are shown as raw server text.
			if(INVALID_INVITE_CODE.equals(reason)){
				builder.setMessage(res.getString(R.string.mafia_cannot_find_anyone_with_that_mafia_code));
			}
			else if(ALREADY_NEIGHBORS.equals(reason)) {
				builder.setMessage(res.getString(R.string.mafia_already_neighbors));
			}
			else {
				builder.setMessage(reason);
			}
			
			builder.show();
		}
	}

	/**
	 * initViews registers all three code boxes for this menu, so a long press on any of them
	 * offers one Paste item with id 0.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.clear();
		// Offer pasting a code from the clipboard
		menu.add(0, 0, 0, "Paste");
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case 0: mViewHolder.copyFromClipBoard();
		}
		// Returns true for every item, which marks the selection as handled.
		return true;
	}	

	private void initViews() {
		// Initialize the ViewHolder
		mViewHolder = new ViewHolder();
		
		// Auto-advance: once a box holds three characters, focus moves to the next box. The
		// watcher also fires on setText, so a paste moves focus along as well.
		mViewHolder.mCode1.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after){ }
            public void onTextChanged(CharSequence s, int start, int before,int count) { }
            public void afterTextChanged(Editable s) {
                    if(mViewHolder.mCode1.getText().length()==3)
                    mViewHolder.mCode2.requestFocus();
            }
		});

		mViewHolder.mCode2.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after){ }
            public void onTextChanged(CharSequence s, int start, int before,int count) { }
            public void afterTextChanged(Editable s) {
                    if(mViewHolder.mCode2.getText().length()==3)
                    mViewHolder.mCode3.requestFocus();
            }
		});

		mViewHolder.mCode3.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after){ }
            public void onTextChanged(CharSequence s, int start, int before,int count) { }
            public void afterTextChanged(Editable s) {
                    @SuppressWarnings("unused")
					int length = mViewHolder.mCode3.getText().length();
            }
		});
		
		//Register the context menu with the tab
		registerForContextMenu(mViewHolder.mCode1);
		registerForContextMenu(mViewHolder.mCode2);
		registerForContextMenu(mViewHolder.mCode3);
	}	
}
