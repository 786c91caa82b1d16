/*
 * Shows the help pages in a WebView behind a cancellable loading dialog and lets the player e-mail
 * support with a diagnostics report. onCreate opens the progress dialog, loads the help page and
 * installs HelloWebViewClient. That client dismisses the dialog when a page finishes and turns
 * mail links into an ACTION_SEND chooser. onSupportClick builds the same e-mail from a fixed link.
 * Both paths call the static generateMailContent, which fills a shared StringBuilder from the
 * active player, the device build and game-data hashes, so CCGameInformation needs an active
 * player and user loaded.
 */
package com.lorsarix.crimecity.activities.more;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.lorsarix.crimecity.CrimeCityApplication;
import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.CCActivity;
import com.lorsarix.crimecity.font.FontManager;
import com.lorsarix.crimecity.font.FontUser;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.services.data.BgLoaderUtil;
import com.lorsarix.crimecity.services.data.GameDataMd5Generator;

import java.util.Date;

public class HelpActivity extends CCActivity implements FontUser 
{
	/**
	 * showDialog(0) in onCreate creates this before the page load starts, so onPageFinished finds
	 * it set when it dismisses it.
	 */
	private ProgressDialog mDialog = null;
	WebView mWebView;
		
	/**
	 * Both ids are captured once in onCreate and passed into every support e-mail body.
	 */
	private String mUdid;
	private String mAndroidId;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		
		mUdid = Game.udid();
		mAndroidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

		// The id is not used to pick a dialog: onCreateDialog ignores it and returns the single
		// cached progress dialog.
		showDialog(0);
		
		mWebView = (WebView) findViewById(R.id.help_webview);
		mWebView.loadUrl("http://help.crimegame.example/cc-mobile/");
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new HelloWebViewClient());
	
		applyFontToLayout();
		final View parent = findViewById( R.id.parent_layout );
		// Posted to the parent's queue so the touch delegate is set up after onCreate returns,
		// once the close button is attached.
		parent.post( new Runnable() 
		{
			
			public void run() 
			{
				useTouchDelegate((Button) findViewById(R.id.close_button), parent);
			}
		} );
		
	}
	@Override
	public void applyFontToLayout() {
		TextView tv = (TextView) findViewById(R.id.help_title_textview);
		tv.setTypeface(FontManager.getFrankieFont());
	}	
	
	public void closeButtonOnClick( View v ) {
		this.finish();
	}	
	
	/**
	 * The first call builds a cancellable, indeterminate progress dialog, and later calls return
	 * the same instance. Cancelling it finishes the activity, so backing out during the load
	 * closes help entirely.
	 */
	protected Dialog onCreateDialog(int id) {
	    if (mDialog == null) {
			mDialog = ProgressDialog.show(this, "", "Loading...", true, true, 
				new DialogInterface.OnCancelListener() 
				{
		    		public void onCancel( DialogInterface dialog ) 
					{
		    			finish();
		    		}
		    	});
	    }
	    return mDialog;
	}
	
	/**
	 * Every link tapped inside the help page passes through here. Returning true keeps the WebView
	 * from navigating, so only links containing "mobile@" lead anywhere, and they lead to the mail
	 * chooser.
	 */
	private class HelloWebViewClient extends WebViewClient {
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    	Date curDate;
			
			curDate = new Date( Game.time().inMillis() );
			
			BgLoaderUtil.getPlistInUse(HelpActivity.this);
    		
	    	if ( url.contains( "mobile@" ) ) // if the email support link clicked
			{
				Intent emailIntent = new Intent( Intent.ACTION_SEND );
				emailIntent.setType( "text/plain" );
				// Drops the scheme and swaps the local-part prefix, so "mailto:mobile@host"
				// becomes the recipient "support@host".
				emailIntent.putExtra( Intent.EXTRA_EMAIL, new String[] { url.replaceFirst( "mailto:mobile", "support" ) } );
				emailIntent.putExtra( Intent.EXTRA_SUBJECT, "Crime City Issue Report" );
		
				emailIntent.putExtra( Intent.EXTRA_TEXT, generateMailContent(HelpActivity.this, curDate.toString(), mUdid, mAndroidId) );

				startActivity( Intent.createChooser( emailIntent, "Send Email" ) );
			}
	        return true;
	    }
	    /**
	     * Runs after each finished page load and closes the loading dialog opened in onCreate.
	     */
	    public void onPageFinished(WebView view, String url) {
	    	mDialog.dismiss();
	   }
	    
	    public void onReceivedError (WebView view, int errorCode, String description, String failingUrl) {
	    	
	    }

	}
	
	/**
	 * Button handler that sends the same report as the in-page mail link, starting from a fixed
	 * mail link rewritten the same way.
	 */
	public void onSupportClick( View view ) 
	{
    	Date curDate;
		
		curDate = new Date( Game.time().inMillis() );
		
		BgLoaderUtil.getPlistInUse(this);
		String link = "mailto:mobile@support-desk.example";
		
		if ( link.contains( "mobile@" ) ) // if the email support link clicked
		{
			Intent emailIntent = new Intent( Intent.ACTION_SEND );
			emailIntent.setType( "text/plain" );
			emailIntent.putExtra( Intent.EXTRA_EMAIL, new String[] { link.replaceFirst( "mailto:mobile", "support" ) } );
			emailIntent.putExtra( Intent.EXTRA_SUBJECT, "Crime City Issue Report" );
	
			emailIntent.putExtra( Intent.EXTRA_TEXT, generateMailContent(this, curDate.toString(), mUdid, mAndroidId) );

			startActivity( Intent.createChooser( emailIntent, "Send Email" ) );
		}
	}
	
	/**
	 * Shared by every generateMailContent call and emptied at its start. The returned String is a
	 * separate copy, so the builder can be reused.
	 */
	private static StringBuilder sSb = new StringBuilder();
	
	/**
	 * Adds current gold and gold spent into one total and buckets it: 10 or less gives 200, up to
	 * 1300 gives 201, up to 6500 gives 202, and above that 203. Example: 1000 held plus 500 spent
	 * is 1500, which passes 1300 but not 6500, so the result is 202.
	 */
	private static int playerSpenderStatus()
	{
		long playerGold = CCGameInformation.getInstance().mActivePlayer.getGold() + CCGameInformation.getInstance().mActivePlayer.mGoldSpent;
		return playerGold > 10 ? playerGold <= 1300 ? 201 : playerGold <= 6500 ? 202 : 203 : 200;
	}
	
	/**
	 * Writes one newline-terminated "Label: value" line per field, in a fixed order from timestamp
	 * to server properties hash. The caller supplies the date and the two ids; the other values
	 * come from singletons and Build.
	 */
	public static String generateMailContent(Context context, String date, String udid, String androidId)
	{
		// When no plist version is reported, a fixed data-version string is used instead.
		String gameDataVersion = BgLoaderUtil.getPlistInUse(context);
		if ( gameDataVersion == null )
		{
			gameDataVersion = "20120806_0";
		}
		
		// Reset the shared builder so text from an earlier report does not carry over.
		sSb.setLength(0);
		sSb.append( "Timestamp: " );
		sSb.append( date );
		sSb.append("\n");
		
		sSb.append( "Player ID: " );
		sSb.append( CCGameInformation.getInstance().mActivePlayer.mPlayerID );
		sSb.append("\n");
		
		sSb.append( "Device ID: " );
		sSb.append( udid );
		sSb.append("\n");
		
		sSb.append( "Android ID: " );
		sSb.append( androidId );
		sSb.append("\n");
		
		sSb.append( "Device: " );
		sSb.append( Build.MODEL );
		sSb.append("\n");
		
		sSb.append( "Player Country: " );
		sSb.append( CCGameInformation.getInstance().mUser.mCountryCode );
		sSb.append("\n");
		
		sSb.append( "Player Status: " );
		sSb.append( playerSpenderStatus() );
		sSb.append("\n");
		
		sSb.append( "Client: " );
		sSb.append( "CCA" );
		sSb.append("\n");
		
		sSb.append( "Client Version: " );
		sSb.append( "3.1" );
		sSb.append("\n");
		
		sSb.append( "Client Build: " );
		sSb.append( CrimeCityApplication.sVersionCode );
		sSb.append("\n");
		
		sSb.append( "Game Data Version: " );
		sSb.append( gameDataVersion );
		sSb.append("\n");
		
		sSb.append( "Game Data Hash: " );
		sSb.append( GameDataMd5Generator.getGameDataMd5() );
		sSb.append("\n");
		
		sSb.append( "Client Properties: " );
		sSb.append( CCGameInformation.getInstance().mCalculatedSharedGamePropertiesMd5 );
		sSb.append("\n");
		
		sSb.append( "Server Properties: " );
		sSb.append( CCGameInformation.getInstance().mSharedGamePropertiesMd5 );
		sSb.append("\n");
		
		return sSb.toString();
	}
}
