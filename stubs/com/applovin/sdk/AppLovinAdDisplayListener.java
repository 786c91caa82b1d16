// Stand-in for the AppLovin ad SDK's display listener (com.applovin.sdk.AppLovinAdDisplayListener).
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}
