package com.applovin.adview;

import android.view.View;
import android.view.animation.AlphaAnimation;

import com.applovin.impl.sdk.bw;

/**
 * Toggles overlay B when the video view is tapped, but only if setting bw.aK is true. B fades in
 * if it is INVISIBLE and fades out otherwise, each over 750 ms.
 */
class n
implements View.OnClickListener {
    final AppLovinInterstitialActivity a;

    n(AppLovinInterstitialActivity appLovinInterstitialActivity) {
        this.a = appLovinInterstitialActivity;
    }

    @Override
    public void onClick(View view) {
        // The tap is logged even when the setting is off or B is missing.
        this.a.f.getLogger().d("AppLovinInterstitialActivity", "Video view tapped!");
        // Visibility 8 is View.GONE, so a gone overlay is never toggled.
        if ((Boolean) this.a.e.a.a(bw.aK) && this.a.B != null && this.a.B.getVisibility() != 8) {
            float fromAlpha;
            float toAlpha;
            // an invisible view fades in, a visible one fades out
            boolean fadeIn = this.a.B.getVisibility() == 4;
            if (fadeIn) {
                fromAlpha = 0.0f;
                toAlpha = 1.0f;
            } else {
                fromAlpha = 1.0f;
                toAlpha = 0.0f;
            }
            AlphaAnimation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
            alphaAnimation.setDuration(750L);
            // Listener o is given the fade direction, so its callbacks can tell which fade has
            // ended.
            alphaAnimation.setAnimationListener(new o(this, fadeIn));
            this.a.B.startAnimation(alphaAnimation);
        }
    }
}
