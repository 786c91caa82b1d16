// Stand-in for the AppLovin ad SDK's interstitial dialog maker (com.applovin.impl.adview.InterstitialAdDialogCreatorImpl).
package com.applovin.impl.adview;

import android.app.Activity;

import com.applovin.sdk.AppLovinSdk;

public class InterstitialAdDialogCreatorImpl {
    public InterstitialAdDialog createInterstitialAdDialog(AppLovinSdk sdk, Activity activity) {
        return new InterstitialAdDialog(sdk, activity);
    }
}
