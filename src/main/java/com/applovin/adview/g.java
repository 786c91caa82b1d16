/*
 * Runnable that handles a tap on button a. It checks a against the activity's close button x
 * first, then its skip button z.
 */
package com.applovin.adview;

class g
implements Runnable {
    final com.applovin.impl.adview.u a;
    final AppLovinInterstitialActivity b;

    g(AppLovinInterstitialActivity appLovinInterstitialActivity, com.applovin.impl.adview.u button) {
        this.b = appLovinInterstitialActivity;
        this.a = button;
    }

    @Override
    public void run() {
        if (this.a.equals(this.b.x)) {
            this.b.c();
            return;
        }
        // A button that equals neither x nor z is ignored.
        if (this.a.equals(this.b.z)) {
            AppLovinInterstitialActivity.access$4000(this.b);
        }
    }
}
