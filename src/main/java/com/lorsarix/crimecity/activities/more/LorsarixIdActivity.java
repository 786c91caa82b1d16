/*
 * Lets the player create an account or sign in, then shows the stored id, password and email, with
 * options to add an email and to open the game transfer screen. onCreate picks the layout by
 * whether preferences hold "lorsarixId": the create/sign-in form, or the display built by
 * inflateDisplayLayout. Button handlers validate input through checkAndSetInput and send
 * CCCommands whose results come back to one of three CommandProtocol callbacks. On success the
 * callbacks write the credentials to preferences and swap the form for the display. On failure
 * they map the server's "reason" to a dialog id that onCreateDialog turns into a dialog.
 */
package com.lorsarix.crimecity.activities.more;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.CCActivity;
import com.lorsarix.crimecity.activities.transfer.CCTransferGameActivity;
import com.lorsarix.crimecity.communication.CommandProtocol;
import com.lorsarix.crimecity.datamodel.communication.CCCommand;
import com.lorsarix.crimecity.datamodel.communication.CCCommandResponse;
import com.lorsarix.crimecity.font.FontManager;
import com.lorsarix.crimecity.font.FontUser;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.ui.ErrorAlert;

import java.util.ArrayList;
import java.util.HashMap;

public class LorsarixIdActivity extends CCActivity implements FontUser {
	
	/**
	 * Alert built by onCreateDialog for the message ids; its OK button dismisses it.
	 */
	private AlertDialog mDialog;
	/**
	 * These are working copies of the credentials. checkAndSetInput fills them from the form,
	 * inflateDisplayLayout fills them from preferences, and the callbacks write them to
	 * preferences on success. mEmail starts empty, so an omitted email is stored as "".
	 */
	private String mLorsarixId;
	private String mPassword;
	private String mEmail = "";
	
	private ProgressDialog pDialog;
	
	/**
	 * These are the dialog ids passed to showDialog. Being final with constant initializers, they
	 * are compile-time constants, which lets them label the switch cases in onCreateDialog.
	 */
	private final int INVALID_ID_PASSWORD = 0;
	private final int INVALID_EMAIL = 1;
	private final int LORSARIX_ID_EXISTS = 2;
	private final int UPDATE_EMAIL_FAILS = 3;
	private final int LOGIN_FAILS = 4;
	private final int CREATE_ACCOUNT_FAILS = 5;
	private final int PROGRESS = 6;
	private final int ENTER_ID = 7;
	private final int ENTER_PASSWORD = 8;
	
	/**
	 * Handles create_lorsarix_user results. Errors are reported in priority order: a non-empty
	 * server message as a generic alert, otherwise the "reason" from the response's map, otherwise
	 * a generic server error.
	 */
	private CommandProtocol mCreateAccountCommand = new CommandProtocol()
	{
		@SuppressWarnings("unchecked")
		public void onCommandError( CCCommandResponse response, String serverResponse, String data ) 
		{
			if ( !"".equals( serverResponse ) )
			{
				ErrorAlert.displayGenericError(serverResponse, LorsarixIdActivity.this);
			}
			else if ( response != null )
			{
				String mReturn = ( ( HashMap< String, String > )response.mReturnValue ).get("reason");
				if (!isFinishing()) {  // only show dialogs while the activity is still alive
					// LORSARIX_ID_ALREADY_EXISTS and INVALID_EMAIL get their own dialogs. Any
					// other reason, including a missing one, is shown as an invalid id or
					// password.
					if ("LORSARIX_ID_ALREADY_EXISTS".equals(mReturn)) {
						showDialog(LORSARIX_ID_EXISTS);
					}
					else if ("INVALID_EMAIL".equals(mReturn)) {
						showDialog(INVALID_EMAIL);
					}
					else {
						showDialog(INVALID_ID_PASSWORD);
					}
				}
			}
			else
			{
				ErrorAlert.displayGenericError( getString(R.string.generic_server_error), LorsarixIdActivity.this );
			}
			
		}
		
		public void onCommandSuccess( CCCommandResponse response )
		{
			// The form values are stored only after the server accepts them. inflateDisplayLayout
			// below reads them back from preferences, so this write has to come before it.
			Game.preferences().startEdit()
								.putString("lorsarixId", mLorsarixId)
								.putString("lorsarixIdPassword", mPassword)
								.putString("lorsarixIdEmail", mEmail)
								.commit();
			
			// Hide the form; the display layout is inflated into the same container.
			LinearLayout createLayout = ((LinearLayout)findViewById(R.id.lorsarix_id_create_layout));
			createLayout.setVisibility(View.GONE);
			
			inflateDisplayLayout();
		}
	};
	
	/**
	 * Handles is_valid_password results. A non-empty server message, or no response at all, raises
	 * a generic alert. When a response exists, its reason also selects a dialog, so both can
	 * appear.
	 */
	private CommandProtocol mSignInCommand = new CommandProtocol()
	{
		@SuppressWarnings("unchecked")
		public void onCommandError( CCCommandResponse response, String serverResponse, String data )
		{
			if ( !"".equals( serverResponse ) || response == null )
				ErrorAlert.displayGenericError("".equals( serverResponse ) ? getString(R.string.generic_server_error) : serverResponse, LorsarixIdActivity.this);
			
			if ( response == null )
				return;
			
			String mReturn = ( ( HashMap< String, String > )response.mReturnValue ).get("reason");
			// INVALID_LORSARIX_ID is treated as bad credentials; every other reason counts as a
			// general login failure.
			if ("INVALID_LORSARIX_ID".equals(mReturn)) {
				showDialog(INVALID_ID_PASSWORD);
			}
			else {
				showDialog(LOGIN_FAILS);
			}
		}
		
		public void onCommandSuccess( CCCommandResponse response )
		{
			// Same storage as account creation. The email stored is whatever the form's email
			// field held, possibly empty.
			Game.preferences().startEdit()
				.putString("lorsarixId", mLorsarixId)
				.putString("lorsarixIdPassword", mPassword)
				.putString("lorsarixIdEmail", mEmail)
				.commit();
			
			LinearLayout createLayout = ((LinearLayout)findViewById(R.id.lorsarix_id_create_layout));
			createLayout.setVisibility(View.GONE);
			
			inflateDisplayLayout();
		}
	};
	
	/**
	 * Handles update_email results; on success only the email is written to preferences.
	 */
	private CommandProtocol mUpdateCommand = new CommandProtocol()
	{
		@SuppressWarnings("unchecked")
		public void onCommandError( CCCommandResponse response, String serverResponse, String data ) 
		{
			if ( !"".equals( serverResponse ) )
			{
				ErrorAlert.displayGenericError(serverResponse, LorsarixIdActivity.this);
			}
			
			if ( response == null )
				return;
			
			String mReturn = ( ( HashMap< String, String > )response.mReturnValue ).get("reason");
			if ("INVALID_EMAIL".equals(mReturn)) {
				showDialog(INVALID_EMAIL);
			}
			else {
				showDialog(UPDATE_EMAIL_FAILS);
			}
		}
		
		public void onCommandSuccess( CCCommandResponse response )
		{
			Game.preferences().startEdit()
			.putString("lorsarixIdEmail", mEmail)
			.commit();
			
			// Read the stored value back so the shown email matches preferences.
			mEmail = Game.preferences().getString("lorsarixIdEmail", null);
			
			// Replace the email input and the update button with the read-only email text.
			EditText etv = (EditText) findViewById(R.id.lorsarix_display_edittext);
			etv.setVisibility(View.GONE);
			
			TextView tv = (TextView) findViewById(R.id.lorsarix_id_display_email);
			tv.setText(mEmail);
			tv.setVisibility(View.VISIBLE);
			
			Button button = (Button) findViewById(R.id.update_account_button);
			button.setVisibility(View.GONE);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.lorsarix_id_layout);
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The create form or the display layout is inflated as a child into this container.
		RelativeLayout item = (RelativeLayout) findViewById(R.id.lorsarix_id_switch_layout);
		
		//no account created yet
		if (!Game.preferences().contains("lorsarixId")) {
			mInflater.inflate(R.layout.lorsarix_id_create, item);
		}
		else {
			inflateDisplayLayout();
		}

		applyFontToLayout();
		
		final View parent = findViewById( R.id.parent_layout );
		// Posted so the touch delegate is set up after onCreate returns, once the close button is
		// attached.
		parent.post( new Runnable() 
		{
			public void run() 
			{
				useTouchDelegate((Button) findViewById(R.id.close_button), parent);
			}
		} );
	}
	
	/**
	 * Called from onCreate when an account is stored, and from both success callbacks. It reloads
	 * the three values from preferences with "" defaults, then inflates the display layout into
	 * the shared container. An empty email shows the input field and leaves the update button as
	 * inflated. A stored email hides the button and fills the email text.
	 */
	private void inflateDisplayLayout() {
		
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout item = (RelativeLayout) findViewById(R.id.lorsarix_id_switch_layout);
		
		//already created account
		mLorsarixId = Game.preferences().getString("lorsarixId", "");
		mPassword = Game.preferences().getString("lorsarixIdPassword", "");
		mEmail = Game.preferences().getString("lorsarixIdEmail", "");
		
		mInflater.inflate(R.layout.lorsarix_id_display, item);
		
		TextView tv = (TextView) findViewById(R.id.lorsarix_id_display_id);
		tv.setText(mLorsarixId);
		
		//no email entered yet
		if (mEmail.equals("")) {
			EditText etv = (EditText) findViewById(R.id.lorsarix_display_edittext);
			etv.setVisibility(View.VISIBLE);
			
			TextView emailView = (TextView) findViewById(R.id.lorsarix_id_display_email);
			emailView.setVisibility(View.GONE);
		}
		
		else {
			Button button = (Button) findViewById(R.id.update_account_button);
			button.setVisibility(View.GONE);
			
			TextView emailView = (TextView) findViewById(R.id.lorsarix_id_display_email);
			emailView.setText(mEmail);
		}
		
		TextView passwordView = (TextView) findViewById(R.id.lorsarix_id_display_password);
		// The stored password is shown as plain text in this view.
		passwordView.setText(mPassword);	
	}

	@Override
	public void applyFontToLayout() {
		
		TextView tv = (TextView) findViewById(R.id.lorsarix_id_title_textview);
		tv.setTypeface(FontManager.getFrankieFont());
	}
	
	public void closeButtonOnClick(View v) {
		
		this.finish();
	}
	
	/**
	 * Opens the transfer screen for a result under request code 1337.
	 */
	public void transferButtonOnClick(View v) {
		Intent intent = new Intent();
		intent.setClass(this, CCTransferGameActivity.class);
		this.startActivityForResult(intent, 1337);	
	}
	
	/**
	 * Sends id, password, email and a trailing empty string, in that order, to
	 * create_lorsarix_user. Nothing is sent if checkAndSetInput fails. The command object is not
	 * kept; its outcome reaches mCreateAccountCommand.
	 */
	public void createAccountButtonOnClick(View v) {

		if(checkAndSetInput()){
						
			ArrayList<Object> params = new ArrayList<Object>();
			params.add(mLorsarixId);
			params.add(mPassword);
			params.add(mEmail);
			params.add("");
			
			new CCCommand("create_lorsarix_user", "lorsarix.funziousers", params, true, "", mCreateAccountCommand, true);
		}
		
	}
	
	/**
	 * Sends only id and password to is_valid_password. mEmail is still captured from the form, so
	 * it can be stored on success.
	 */
	public void signInButtonOnClick(View v)
	{
		if(checkAndSetInput()){
			
			ArrayList<Object> params = new ArrayList<Object>();
			params.add(mLorsarixId);
			params.add(mPassword);		
			
			new CCCommand("is_valid_password", "lorsarix.funziousers", params, true, "", mSignInCommand, true);
		}

	}
	
	/**
	 * An empty field is refused locally with INVALID_EMAIL. Any non-empty text is sent unchanged
	 * with the current id, and mEmail already holds the new value before the server answers.
	 */
	public void updateEmailButtonOnClick(View v) {
		
		EditText etv = (EditText) findViewById(R.id.lorsarix_display_edittext);
		
		if(etv.getText().toString().equals("")) {
			showDialog(INVALID_EMAIL);
		}
		
		else {
			mEmail = etv.getText().toString();
			
			ArrayList<Object> params = new ArrayList<Object>();
			params.add(mLorsarixId);
			params.add(mEmail);
			
			new CCCommand("update_email", "lorsarix.funziousers", params, true, "", mUpdateCommand, true);
		}
	}
	
	/**
	 * Checks the id, then the password, showing the dialog for the first empty one and returning
	 * false; the email is optional. Each field is stored as it passes, so mLorsarixId can change
	 * even when the password check fails. Example: id "abc" with an empty password sets
	 * mLorsarixId to "abc", shows ENTER_PASSWORD and returns false.
	 */
	private boolean checkAndSetInput() {
		
		boolean valid = false;
		
		EditText etv = (EditText) findViewById(R.id.lorsarix_id_edittext);
		if(etv.getText().toString().equals("")) {
			showDialog(ENTER_ID);
		}
		
		else {
			mLorsarixId = etv.getText().toString();

			etv = (EditText) findViewById(R.id.lorsarix_password_edittext);
			if(etv.getText().toString().equals("")) {
				showDialog(ENTER_PASSWORD);
			}
			
			else {
				mPassword = etv.getText().toString();
				
				etv = (EditText) findViewById(R.id.lorsarix_email_edittext);
				mEmail = etv.getText().toString();
				
				valid = true;
			}
		}

		return valid;
	}
	
	/**
	 * Android calls this once per id and reuses the returned dialog on later showDialog calls, so
	 * each message is fixed at its first use.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		String mMessage = "";
		
		switch(id) {
		
		case INVALID_ID_PASSWORD:
			mMessage = "Invalid Lorsarix ID or password, please try again";
			break;
			
		case INVALID_EMAIL:
			mMessage = "Invalid email, please try again";
			break;
			
		case LORSARIX_ID_EXISTS:
			mMessage = "Lorsarix ID already exists, please choose a different id or login";
			break;
		
		case UPDATE_EMAIL_FAILS:
			mMessage = "Updating email failed, please try again";
			break;
			
		case LOGIN_FAILS:
			mMessage = "Login failed, please try again";
			break;
			
		// Falls through into PROGRESS, so both ids yield an indeterminate progress dialog with no
		// text that cannot be cancelled.
		case CREATE_ACCOUNT_FAILS:
			//show progress dialog
		case PROGRESS:
			pDialog = ProgressDialog.show(this, "", "", true);
			return pDialog;
			
		case ENTER_ID:
			mMessage = "Please enter a Lorsarix ID";
			break;
			
		case ENTER_PASSWORD:
			mMessage = "Please enter a password";
			break;
		}
		
		// All message ids share this one alert setup with a translucent alert theme; OK only
		// dismisses the alert.
		mDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Theme_Translucent_Alert)).create();
		mDialog.setMessage(mMessage);
		mDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mDialog.dismiss();
            }
        });
	    
	    return mDialog;
	}


}
