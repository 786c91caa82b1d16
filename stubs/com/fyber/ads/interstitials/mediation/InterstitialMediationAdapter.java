// Stand-in for the Fyber SDK's base of an interstitial network adapter
// (com.fyber.ads.interstitials.mediation.InterstitialMediationAdapter): keeps whether the network has an ad ready and
// logs the adapter's events. No mediation runs on this host, so no interstitial is ever offered through it.
package com.fyber.ads.interstitials.mediation;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public abstract class InterstitialMediationAdapter<V> {
    protected final V adapter;
    /** Whether the network has an ad ready to show. */
    protected boolean c;

    public InterstitialMediationAdapter(V adapter) {
        this.adapter = adapter;
    }

    protected abstract boolean show(Activity activity);

    protected abstract void checkForAds(Context context);

    /** The name the adapter logs under. */
    protected String a() {
        return getClass().getSimpleName();
    }

    /** Reports that the ad could not be shown. */
    protected void a(String error) {
        c = false;
        Log.w(a(), "Interstitial error: " + error);
    }

    /** Reports that the ad is showing. */
    protected void b() {
        Log.d(a(), "Interstitial shown");
    }

    /** Reports that the ad was closed. */
    protected void c() {
        c = false;
        Log.d(a(), "Interstitial closed");
    }
}
