// Stand-in for the AppLovin ad SDK's click listener (com.applovin.sdk.AppLovinAdClickListener).
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
