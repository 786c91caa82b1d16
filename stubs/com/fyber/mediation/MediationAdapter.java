// Stand-in for the Fyber SDK's network adapter (com.fyber.mediation.MediationAdapter): what one ad network offers.
package com.fyber.mediation;

import com.fyber.ads.interstitials.mediation.InterstitialMediationAdapter;
import com.fyber.ads.videos.mediation.RewardedVideoMediationAdapter;

public abstract class MediationAdapter {
    public abstract RewardedVideoMediationAdapter<?> getVideoMediationAdapter();

    public abstract InterstitialMediationAdapter<?> getInterstitialMediationAdapter();

    public abstract String getVersion();
}
