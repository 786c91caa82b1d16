// Stand-in for the AppLovin ad SDK's entry point (com.applovin.sdk.AppLovinSdk): its logger. No ad network is reached
// from this host, so it never loads an ad.
package com.applovin.sdk;

public class AppLovinSdk {
    private final AppLovinLogger logger = new AppLovinLogger();

    public AppLovinLogger getLogger() {
        return logger;
    }
}
