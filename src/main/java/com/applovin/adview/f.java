/*
 * Shows the skip button z at most once, guarded by flag o. It fades z in over e.a() milliseconds,
 * and also shows A when d() is true and A exists.
 */
package com.applovin.adview;

import android.view.animation.AlphaAnimation;

class f
implements Runnable {
    final AppLovinInterstitialActivity a;

    f(AppLovinInterstitialActivity appLovinInterstitialActivity) {
        this.a = appLovinInterstitialActivity;
    }

    @Override
    public void run() {
        try {
            // A null z leaves o unset, so a later run can still show the button once z exists.
            if (this.a.o || this.a.z == null) {
                return;
            }
            this.a.o = true;
            this.a.z.setVisibility(0);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(this.a.e.a());
            alphaAnimation.setRepeatCount(0);
            this.a.z.startAnimation(alphaAnimation);
            if (this.a.d() && this.a.A != null) {
                this.a.A.setVisibility(0);
                this.a.A.bringToFront();
            }
            return;
        }
        catch (Throwable throwable) {
            // Unlike the close button path, a failure here only logs a warning and leaves the
            // activity open.
            this.a.d.w("AppLovinInterstitialActivity", "Unable to show skip button: " + throwable);
            return;
        }
    }
}
