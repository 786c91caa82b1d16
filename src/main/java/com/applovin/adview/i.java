package com.applovin.adview;

import com.applovin.impl.sdk.AppLovinAdImpl;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

/**
 * Display listener for the interstitial. It records each displayed ad on the activity and passes
 * display and hide events to activity steps.
 */
class i
implements AppLovinAdDisplayListener {
    final AppLovinInterstitialActivity a;

    i(AppLovinInterstitialActivity appLovinInterstitialActivity) {
        this.a = appLovinInterstitialActivity;
    }

    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {
        // The cast throws if the ad is not an AppLovinAdImpl.
        this.a.g = (AppLovinAdImpl)appLovinAd;
        // The displayed step runs only while flag i is false; adHidden always forwards.
        if (!this.a.i) {
            AppLovinInterstitialActivity.access$4200(this.a, appLovinAd);
        }
    }

    @Override
    public void adHidden(AppLovinAd appLovinAd) {
        AppLovinInterstitialActivity.access$4100(this.a, appLovinAd);
    }
}
