// Stand-in for the AppLovin ad SDK's ad (com.applovin.sdk.AppLovinAd). No ad network is reached from this host, so no
// ad is ever loaded.
package com.applovin.sdk;

public interface AppLovinAd {
}
