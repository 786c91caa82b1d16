// Stand-in for the AppLovin ad SDK's countdown fade listener of its interstitial screen (com.applovin.adview.o,
// obfuscated name; missing from the bundled copy): shows the countdown as it starts fading in and hides it once it
// has faded out.
package com.applovin.adview;

import android.view.View;
import android.view.animation.Animation;

class o implements Animation.AnimationListener {
    final n a;
    final boolean b;

    o(n listener, boolean fadeIn) {
        this.a = listener;
        this.b = fadeIn;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (this.b) {
            this.a.a.B.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (!this.b) {
            this.a.a.B.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
