// Stand-in for the AppLovin ad SDK's settings: the value of each setting key. No ad server is reached from this host
// to set any, so each key has its default.
package com.applovin.impl.sdk;

public class SettingsManager {
    public Object a(bw key) {
        return key.defaultValue;
    }
}
