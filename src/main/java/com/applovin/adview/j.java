package com.applovin.adview;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;

/**
 * Passes ad clicks on to the click listener held in the activity's b.f, when one is set.
 */
class j
implements AppLovinAdClickListener {
    final AppLovinInterstitialActivity a;

    j(AppLovinInterstitialActivity appLovinInterstitialActivity) {
        this.a = appLovinInterstitialActivity;
    }

    @Override
    public void adClicked(AppLovinAd appLovinAd) {
        // The listener is read again on each click, and a click is dropped while it is null.
        AppLovinAdClickListener appLovinAdClickListener = this.a.b.f;
        if (appLovinAdClickListener != null) {
            appLovinAdClickListener.adClicked(appLovinAd);
        }
    }
}
