// Stand-in for the AppLovin ad SDK's interstitial settings: how its buttons appear over the video.
package com.applovin.impl.adview;

import com.applovin.impl.sdk.SettingsManager;

public class InterstitialSettings {
    /** The SDK's settings. */
    public final SettingsManager a = new SettingsManager();
    /** Whether the buttons get larger touch areas around them. */
    public final boolean largeTouchAreas = true;
    /** How long after the video starts the close and skip buttons appear. */
    public final long closeButtonDelayMillis = 5000L;
    public final long skipButtonDelayMillis = 5000L;
    private final long fadeMillis = 500L;

    /** How long a button takes to fade in. */
    public long a() {
        return fadeMillis;
    }
}
