/*
 * Shows error dialogs in three ways. GenericErrorDialog fills the server_error_layout with a
 * message and custom fonts, and its button can call an optional listener before it dismisses.
 * displayError builds a platform AlertDialog from string resource ids. Builder fills the same
 * custom layout step by step through chained setters. The static helpers catch BadTokenException
 * from show(), so a dialog raised while its window token is gone is dropped silently.
 */
package com.lorsarix.crimecity.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.font.FontManager;
import com.lorsarix.crimecity.font.FontUser;

public class ErrorAlert {

	/**
	 * The message replaces the text in the message view, while the title keeps whatever the layout
	 * defines; the button only dismisses.
	 */
	public static void displayGenericError(String message,Context ctxt){
		try {
			new GenericErrorDialog(message,ctxt).show();
		} catch (WindowManager.BadTokenException e) {
			//If the activity that spawns this dialog is finishing we might loose the token before the dialog shows
		}
	}
	
	/**
	 * onClick receives the button view and runs before the dialog dismisses itself.
	 */
	public static void displayGenericError(String message,Context context, View.OnClickListener onClick) {
		try {
			new GenericErrorDialog(message,context,onClick).show();
		} catch (WindowManager.BadTokenException e) {
			//If the activity that spawns this dialog is finishing we might loose the token before the dialog shows
		}
	}

	/**
	 * Both ints are string resource ids resolved through ctxt; setCancelable(false) means the back
	 * key won't close it, so only OK does.
	 */
	public static void displayError(int errorTitle, int errMessage,Context ctxt){
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(ctxt,R.style.Theme_Translucent_Alert));
		builder.setTitle(ctxt.getString(errorTitle))
		.setCancelable(false)
		.setMessage(ctxt.getString(errMessage))
		.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		try {
			builder.show();
		} catch (WindowManager.BadTokenException e) {
			//If the activity that spawns this dialog is finishing we might loose the token before the dialog shows
		}

		
	}

	/**
	 * The dialog is its own button listener, so it can forward the click to mOnButtonClick and
	 * then always dismiss.
	 */
	private static class GenericErrorDialog extends Dialog implements View.OnClickListener, FontUser{

		private View.OnClickListener mOnButtonClick;
		GenericErrorDialog(String message, Context ctxt) {
			super(ctxt,R.style.Theme_Translucent_Dim);
			// The layout must be set before the findViewById calls below, which return views only
			// once it is inflated; applyFontToLayout is called last for the same reason.
			setContentView(R.layout.server_error_layout);

			TextView tv = (TextView)findViewById(R.id.error_message_textview);
			tv.setText(message);

			Button bt = (Button)findViewById(R.id.error_okay_button);
			bt.setOnClickListener(this);
			// A null listener means the button only dismisses.
			mOnButtonClick = null;
			
			applyFontToLayout();
		}

		public GenericErrorDialog(String message, Context ctxt,
				android.view.View.OnClickListener onclick) {
			super(ctxt,R.style.Theme_Translucent_Dim);
			setContentView(R.layout.server_error_layout);

			TextView tv = (TextView)findViewById(R.id.error_message_textview);
			tv.setText(message);

			Button bt = (Button)findViewById(R.id.error_okay_button);
			bt.setOnClickListener(this);
			mOnButtonClick = onclick;

			applyFontToLayout();
		}

		@Override
		public void onClick(View view) {
			// The caller's listener runs first, then the dismiss follows whether or not a listener
			// was given.
			if(mOnButtonClick!=null){
				mOnButtonClick.onClick(view);
				
			}
			dismiss();
		}

		/**
		 * Title and message share one typeface; the button gets a different one.
		 */
		@Override
		public void applyFontToLayout() {
			((TextView)findViewById(R.id.error_title_textview)).setTypeface(FontManager.getFrankieFont());
			((TextView)findViewById(R.id.error_message_textview)).setTypeface(FontManager.getFrankieFont());
			((Button)findViewById(R.id.error_okay_button)).setTypeface(FontManager.getSerpentineFont());
		}
	}
	
	/**
	 * The layout is inflated in the constructor, so the setters can run in any order before
	 * show(), and each returns this for chaining. Unlike the static helpers, show() here doesn't
	 * catch BadTokenException, so it reaches the caller.
	 */
	public static class Builder implements FontUser{
		Dialog mDialog;
		View.OnClickListener mOnOkButtonClickListener;

		public Builder(Context context) {
			mDialog = new Dialog(context,R.style.Theme_Translucent_Dim);
			mDialog.setContentView(R.layout.server_error_layout);
			applyFontToLayout();
		}

		public Builder setTitle(String title){
			TextView tv = (TextView)mDialog.findViewById(R.id.error_title_textview);
			tv.setText(title);
			return this;
		}

		public Builder setMessage(String message){

			TextView tv = (TextView)mDialog.findViewById(R.id.error_message_textview);
			tv.setText(message);
			return this;
		}

		public Builder setPositiveButton(String buttonText, View.OnClickListener onClickListener){
			Button bt = (Button)mDialog.findViewById(R.id.error_okay_button);
			bt.setText(buttonText);
			// The button gets the internal onButtonClick rather than the caller's listener, so
			// dismissal follows the caller's code. That field's initializer runs before the
			// constructor body, so it is set by the time this is called.
			bt.setOnClickListener(onButtonClick);
			
			mOnOkButtonClickListener = onClickListener;
			return this;
		}
		
		private View.OnClickListener onButtonClick = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mOnOkButtonClickListener!=null){
					mOnOkButtonClickListener.onClick(v);
				}
				// Dismisses even when no caller listener was supplied.
				mDialog.dismiss();					
			}
		}; 


		public void show(){
			mDialog.show();
		}

		@Override
		public void applyFontToLayout() {
			((TextView)mDialog.findViewById(R.id.error_title_textview)).setTypeface(FontManager.getFrankieFont());
			((TextView)mDialog.findViewById(R.id.error_message_textview)).setTypeface(FontManager.getFrankieFont());
			((Button)mDialog.findViewById(R.id.error_okay_button)).setTypeface(FontManager.getSerpentineFont());
		}
	}
}
