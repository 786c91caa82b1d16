// Stand-in for the Moat SDK's web view script tracker (com.moat.analytics.mobile.tjy.l, obfuscated name).
package com.moat.analytics.mobile.tjy;

import android.webkit.WebView;

public interface l {
    /** Starts putting the tracking script into the web view; false when it cannot. */
    boolean a(WebView webView, m listener);

    /** Stops. */
    void a();
}
