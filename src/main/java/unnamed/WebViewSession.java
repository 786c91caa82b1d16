package unnamed;

import android.view.View;
import android.webkit.WebView;

/**
 * Part of the Moat ad measurement SDK: the tracking session of an ad shown in a web view. Tracking
 * starts only while the SDK's settings turn it on (the settings stand-in keeps it off).
 */
final class WebViewSession implements com.moat.analytics.mobile.tjy.bh {
    final View adView;
    final WebView webView;
    final boolean isNative;
    final com.moat.analytics.mobile.tjy.a activityTracker;
    final com.moat.analytics.mobile.tjy.ap config;

    WebViewSession(View adView, WebView webView, boolean isNative, com.moat.analytics.mobile.tjy.a activityTracker,
            com.moat.analytics.mobile.tjy.ap config) {
        this.adView = adView;
        this.webView = webView;
        this.isNative = isNative;
        this.activityTracker = activityTracker;
        this.config = config;
    }

    @Override
    public final boolean c() {
        return config.a() != TrackingLevel.OFF;
    }
}
