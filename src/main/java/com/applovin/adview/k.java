package com.applovin.adview;

import android.media.MediaPlayer;

/**
 * Marks the video as completed when playback finishes, then runs the activity's f().
 */
class k
implements MediaPlayer.OnCompletionListener {
    final AppLovinInterstitialActivity a;

    k(AppLovinInterstitialActivity appLovinInterstitialActivity) {
        this.a = appLovinInterstitialActivity;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // m is set first, so f() already sees it as true.
        this.a.m = true;
        this.a.f();
    }
}
