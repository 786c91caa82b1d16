// Stand-in for the Fyber SDK's base of a rewarded video network adapter
// (com.fyber.ads.videos.mediation.RewardedVideoMediationAdapter): keeps the listeners the mediation sets and hands the
// adapter's events to them. No mediation runs on this host, so none is set and no video is ever offered.
package com.fyber.ads.videos.mediation;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;

import unnamed.PlaybackState;
import unnamed.ValidationResult;

public abstract class RewardedVideoMediationAdapter<V> {
    protected V adapter;
    a validationListener;
    b playbackListener;
    String tpn = "";
    String version = "";

    public abstract void startPrecaching();

    public abstract void videosAvailable(Context context);

    public abstract void startVideo(Activity parentActivity);

    /** Reports whether a video can play. */
    protected void a(ValidationResult result) {
        if (validationListener != null) {
            validationListener.a(tpn, version, result, new HashMap<String, String>());
        }
    }

    /** Reports that the reward was earned. */
    protected void a() {
        playback(PlaybackState.Finished);
    }

    /** Reports that the video started. */
    protected void b() {
        playback(PlaybackState.Started);
    }

    /** Reports that the video was closed. */
    protected void c() {
        playback(PlaybackState.Closed);
    }

    /** Reports that the video could not play. */
    protected void d() {
        playback(PlaybackState.Error);
    }

    private void playback(PlaybackState state) {
        if (playbackListener != null) {
            playbackListener.a(tpn, version, state, new HashMap<String, String>());
        }
    }
}
