/*
 * Shows scratcher help as a web page in a WebView with a dark background. onCreate also reads a
 * stored device identifier from shared preferences and the platform Android ID into fields, and
 * onDestroy tears the WebView down.
 */
package com.lorsarix.crimecity.activities.scratcher;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.CCActivity;
import com.lorsarix.crimecity.config.SharedPrefsConfig;

public class ScratcherInfoTabActivity extends CCActivity {

  WebView mWebView;

  private String mUdid;

  private String mAndroidId;

  @Override
  protected void onCreate( final Bundle savedInstanceState ) {
    super.onCreate( savedInstanceState );

    setContentView( R.layout.scratcher_info_web );

    // read the stored udid and the Android ID
    final SharedPreferences preferences = getSharedPreferences( "com.lorsarix.crimecity.sharedprefs",
        SharedPrefsConfig.getSharedPrefsMode() );
    // An empty string is the default when no identifier has been stored under udidOld.
    mUdid = preferences.getString( "udidOld", "" );
    mAndroidId = Settings.Secure.getString( getContentResolver(), Settings.Secure.ANDROID_ID );

    mWebView = (WebView) findViewById( R.id.help_webview );
    mWebView.setBackgroundColor( 0xff141214 );

    mWebView.loadUrl( "http://www.scratchgame.example/scratchers/scratchersInfo.html" );

    // A plain WebViewClient keeps navigation inside this WebView instead of handing links to
    // another app.
    mWebView.setWebViewClient( new WebViewClient() );
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    // This releases the WebView's resources, and the view cannot be used afterwards.
    mWebView.destroy();
    super.onDestroy();
  }
}
