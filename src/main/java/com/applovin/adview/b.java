/*
 * Prepares an interstitial video once its MediaPlayer is ready. It stores a weak reference to the
 * player on the activity and sets the volume. It records the length in seconds and sizes the
 * activity's video view to the video. It then draws to that view, adds an error listener, and runs
 * four more activity steps in order.
 */
package com.applovin.adview;

import android.media.MediaPlayer;

import com.applovin.impl.adview.AppLovinVideoView;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

class b
implements MediaPlayer.OnPreparedListener {
    final AppLovinInterstitialActivity a;

    b(AppLovinInterstitialActivity activity) {
        this.a = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        int volume;
        // A WeakReference does not keep the player from being garbage-collected.
        this.a.E = new WeakReference<MediaPlayer>(mediaPlayer);
        // When b() is true the player is muted; otherwise both channels play at full volume 1.0.
        if (this.a.b()) {
            volume = 0;
        } else {
            volume = 1;
        }
        float volumeLevel = volume;
        mediaPlayer.setVolume(volumeLevel, volumeLevel);
        int videoWidth = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();
        // Milliseconds are truncated to whole seconds: 15900 ms gives 15.
        this.a.t = (int)TimeUnit.MILLISECONDS.toSeconds(mediaPlayer.getDuration());
        AppLovinVideoView appLovinVideoView = this.a.w;
        appLovinVideoView.a = videoWidth;
        appLovinVideoView.b = videoHeight;
        // Any failure while resizing or redrawing the view is ignored, so setup goes on to attach
        // the display.
        try {
            appLovinVideoView.getHolder().setFixedSize(videoWidth, videoHeight);
            appLovinVideoView.requestLayout();
            appLovinVideoView.invalidate();
        }
        catch (Exception exception) {
        }
        mediaPlayer.setDisplay(this.a.w.getHolder());
        mediaPlayer.setOnErrorListener(new c(this));
        // These steps run only after the display and error listener are attached.
        AppLovinInterstitialActivity.access$2300(this.a);
        AppLovinInterstitialActivity.access$2400(this.a);
        AppLovinInterstitialActivity.access$2500(this.a);
        AppLovinInterstitialActivity.access$2700(this.a);
    }
}
