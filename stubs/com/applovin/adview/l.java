// Stand-in for the AppLovin ad SDK's video view error listener of its interstitial screen (com.applovin.adview.l,
// obfuscated name; missing from the bundled copy): hands the error to the screen's thread.
package com.applovin.adview;

import android.media.MediaPlayer;

class l implements MediaPlayer.OnErrorListener {
    final AppLovinInterstitialActivity a;

    l(AppLovinInterstitialActivity activity) {
        this.a = activity;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        this.a.runOnUiThread(new m(this, what, extra));
        return true;
    }
}
