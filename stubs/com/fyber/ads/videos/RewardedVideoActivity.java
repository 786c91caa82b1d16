// Stand-in for the Fyber SDK's rewarded video screen (com.fyber.ads.videos.RewardedVideoActivity): holds the video page
// that its client adds and the receiver the client registers on it, which it unregisters when it goes.
package com.fyber.ads.videos;

import android.app.Activity;
import android.content.BroadcastReceiver;

public class RewardedVideoActivity extends Activity {
    /** The receiver the client registered on this activity. */
    public BroadcastReceiver b_3;

    @Override
    protected void onDestroy() {
        if (b_3 != null) {
            unregisterReceiver(b_3);
            b_3 = null;
        }
        super.onDestroy();
    }
}
