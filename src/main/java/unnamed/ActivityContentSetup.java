/*
 * Attaches the client's WebView to a rewarded video activity and registers the client's broadcast
 * receiver on it. Runs through the overridden a() once both objects exist.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.widget.FrameLayout;

import com.fyber.ads.videos.RewardedVideoActivity;

public final class ActivityContentSetup extends com.fyber.utils.b {

	final RewardedVideoActivity activity;
	final RewardedVideoClient client;
	public ActivityContentSetup(RewardedVideoClient rewardedVideoClient, RewardedVideoActivity rewardedVideoActivity) {
		this.client = rewardedVideoClient;
		this.activity = rewardedVideoActivity;
	}

	@Override
	public final void a() {
		// The WebView fills the activity in both dimensions.
		this.activity.addContentView(this.client.webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		BroadcastReceiver receiver = this.client.receiver;
		IntentFilter filter = this.client.intentFilter;
		// The receiver is stored on the activity before it is registered, so the activity holds
		// the same instance that was registered with the client's filter.
		this.activity.b_3 = receiver;
		this.activity.registerReceiver(receiver, filter);
	}

}
