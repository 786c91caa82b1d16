// Stand-in for the Fyber SDK's AdColony interstitial screen
// (com.fyber.mediation.adcolony.interstitial.InterstitialProxyActivity): shows the adapter's pending video and goes.
package com.fyber.mediation.adcolony.interstitial;

import android.app.Activity;
import android.os.Bundle;

import com.jirbo.adcolony.AdColonyVideoAd;

import unnamed.InterstitialVideoAdapter;

public class InterstitialProxyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdColonyVideoAd video = InterstitialVideoAdapter.interstitialVideo;
        if (video != null) {
            video.show();
        }
        finish();
    }
}
