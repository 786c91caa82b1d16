// Stand-in for the AppLovin ad SDK's interstitial ad dialog: shows its ad in AppLovinInterstitialActivity and tells
// its listeners. No ad network is reached from this host, so it never has an ad and showing it shows nothing.
package com.applovin.impl.adview;

import android.app.Activity;
import android.content.Intent;

import com.applovin.adview.AppLovinInterstitialActivity;
import com.applovin.impl.sdk.AppLovinAdImpl;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinSdk;

public class InterstitialAdDialog {
    public final AppLovinSdk sdk;
    public final Activity activity;
    public final InterstitialSettings settings = new InterstitialSettings();
    /** The ad to show, or null while none is loaded. */
    public AppLovinAdImpl ad;
    public AppLovinAdDisplayListener displayListener;
    /** Who hears of clicks on the ad. */
    public AppLovinAdClickListener f;

    public InterstitialAdDialog(AppLovinSdk sdk, Activity activity) {
        this.sdk = sdk;
        this.activity = activity;
    }

    public void show() {
        if (ad == null) {
            sdk.getLogger().d("InterstitialAdDialog", "No ad to show.");
            return;
        }
        AppLovinInterstitialActivity.showing = this;
        activity.startActivity(new Intent(activity, AppLovinInterstitialActivity.class));
    }
}
