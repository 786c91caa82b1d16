/*
 * Click listener that runs one step of the activity on each click of its view.
 */
package com.applovin.adview;

import android.view.View;

class t
implements View.OnClickListener {
    final AppLovinInterstitialActivity a;

    t(AppLovinInterstitialActivity appLovinInterstitialActivity) {
        this.a = appLovinInterstitialActivity;
    }

    @Override
    public void onClick(View view) {
        AppLovinInterstitialActivity.access$2900(this.a);
    }
}
