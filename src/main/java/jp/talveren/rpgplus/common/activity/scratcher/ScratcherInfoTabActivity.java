/*
 * Shows the scratcher help page in a WebView on a fixed background color, and destroys that
 * WebView when the activity is destroyed.
 */
package jp.talveren.rpgplus.common.activity.scratcher;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.talveren.rpgplus.game.activities.CCActivity;

import unnamed.ResourceLookup;

public class ScratcherInfoTabActivity extends CCActivity {
    WebView helpWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "scratcher_info_web"));
        helpWebView = (WebView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "help_webview"));

        helpWebView.setBackgroundColor(0xff141214);
        helpWebView.loadUrl("http://www.game-info.example/scratchers/scratchersInfo.html");
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to an external browser.
        helpWebView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView explicitly before the activity itself is torn down.
        helpWebView.destroy();
        super.onDestroy();
    }
}
