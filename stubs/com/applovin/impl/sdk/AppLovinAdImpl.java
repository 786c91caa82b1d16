// Stand-in for the AppLovin ad SDK's loaded ad (com.applovin.impl.sdk.AppLovinAdImpl): its video and where a click
// leads.
package com.applovin.impl.sdk;

import com.applovin.sdk.AppLovinAd;

public class AppLovinAdImpl implements AppLovinAd {
    public final String videoUrl;
    public final String clickUrl;

    public AppLovinAdImpl(String videoUrl, String clickUrl) {
        this.videoUrl = videoUrl;
        this.clickUrl = clickUrl;
    }
}
