/*
 * Click listener that runs the activity's f(), the same step video completion runs.
 */
package com.applovin.adview;

import android.view.View;

class q
implements View.OnClickListener {
    final AppLovinInterstitialActivity a;

    q(AppLovinInterstitialActivity appLovinInterstitialActivity) {
        this.a = appLovinInterstitialActivity;
    }

    @Override
    public void onClick(View view) {
        this.a.f();
    }
}
