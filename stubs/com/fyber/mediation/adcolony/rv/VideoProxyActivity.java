// Stand-in for the Fyber SDK's AdColony rewarded video screen (com.fyber.mediation.adcolony.rv.VideoProxyActivity):
// shows the adapter's pending video and goes.
package com.fyber.mediation.adcolony.rv;

import android.app.Activity;
import android.os.Bundle;

import com.jirbo.adcolony.AdColonyV4VCAd;

import unnamed.RewardedVideoAdapter;

public class VideoProxyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdColonyV4VCAd video = RewardedVideoAdapter.rewardedVideo;
        if (video != null) {
            video.show();
        }
        finish();
    }
}
