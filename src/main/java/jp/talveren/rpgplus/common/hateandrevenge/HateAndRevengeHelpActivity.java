package jp.talveren.rpgplus.common.hateandrevenge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

import jp.talveren.rpgplus.game.activities.CCActivity;

import unnamed.CloseClickListener;
import unnamed.ResourceLookup;

/**
 * Shows the event help page passed in under INTENT_URL in a WebView.
 */
public class HateAndRevengeHelpActivity extends CCActivity {

    public static final String INTENT_URL = "help_url";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "hate_and_revenge_help"));

        Intent intent = getIntent();
        String url = intent.getStringExtra(INTENT_URL);

        findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button")).setOnClickListener(new CloseClickListener(new WeakReference<Activity>(this)));

        WebView webView = (WebView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "webview"));
        // JavaScript is enabled after loadUrl is called.
        webView.loadUrl(url);
        webView.getSettings().setJavaScriptEnabled(true);
    }
}
