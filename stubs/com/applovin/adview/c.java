// Stand-in for the AppLovin ad SDK's media player error listener of its interstitial screen (com.applovin.adview.c,
// obfuscated name; missing from the bundled copy): hands the error to the screen's thread.
package com.applovin.adview;

import android.media.MediaPlayer;

class c implements MediaPlayer.OnErrorListener {
    final b a;

    c(b listener) {
        this.a = listener;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        this.a.a.runOnUiThread(new d(this, what, extra));
        return true;
    }
}
