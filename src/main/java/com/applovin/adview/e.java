/*
 * Shows the close button x. The first run sets flag n, shows y too when d() is true and y exists,
 * and fades x in over e.a() milliseconds. Later runs only make x visible again.
 */
package com.applovin.adview;

import android.view.animation.AlphaAnimation;

class e
implements Runnable {
    final AppLovinInterstitialActivity a;

    e(AppLovinInterstitialActivity appLovinInterstitialActivity) {
        this.a = appLovinInterstitialActivity;
    }

    @Override
    public void run() {
        try {
            // Once n is set, the fade-in never repeats.
            if (this.a.n) {
                this.a.x.setVisibility(0);
                return;
            }
            this.a.n = true;
            if (this.a.d() && this.a.y != null) {
                this.a.y.setVisibility(0);
                this.a.y.bringToFront();
            }
            this.a.x.setVisibility(0);
            this.a.x.bringToFront();
            // Fades from fully transparent to opaque exactly once, since the repeat count is 0.
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(this.a.e.a());
            alphaAnimation.setRepeatCount(0);
            this.a.x.startAnimation(alphaAnimation);
            return;
        }
        catch (Throwable throwable) {
            // Any failure while showing the button closes the whole activity.
            this.a.dismiss();
            return;
        }
    }
}
