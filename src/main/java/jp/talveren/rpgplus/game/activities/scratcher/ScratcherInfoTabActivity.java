/*
 * Shows the scratcher info page in a WebView inside the scratcher help tabs, and destroys the
 * WebView when the activity goes away.
 */
package jp.talveren.rpgplus.game.activities.scratcher;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.game.activities.CCActivity;

public class ScratcherInfoTabActivity extends CCActivity{
    
    WebView webView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scratcher_info_web);
        webView = (WebView) findViewById(R.id.help_webview);
        webView.setBackgroundColor(0xff141214);
        webView.loadUrl("http://www.scratcher-info.example/scratchers/scratchersInfo.html");
        // With a plain WebViewClient set, links on the page load inside this view and not in an
        // external browser.
        webView.setWebViewClient(new WebViewClient());
    }
    @Override
    protected void onDestroy() {
        // The view is destroyed before the activity's own teardown runs.
        this.webView.destroy();  // Garbage collect webview
        super.onDestroy();
    }
}
