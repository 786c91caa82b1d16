// Stand-in for the AdColony SDK's ad (com.jirbo.adcolony.AdColonyAd): no ad network is reached, so every ad ends
// unfilled and not shown.
package com.jirbo.adcolony;

public abstract class AdColonyAd {
    final String zoneId;
    AdColonyAdListener listener;

    AdColonyAd(String zoneId) {
        this.zoneId = zoneId;
    }

    /** Whether the network had no ad for the zone. */
    public boolean noFill() {
        return true;
    }

    /** Whether the ad was not shown. */
    public boolean notShown() {
        return true;
    }

    /** Whether an ad is loaded and can show. */
    public boolean isReady() {
        return false;
    }

    /** Shows the ad: with none loaded, the attempt ends at once unfilled. */
    public void show() {
        if (listener != null) {
            listener.onAdColonyAdAttemptFinished(this);
        }
    }
}
