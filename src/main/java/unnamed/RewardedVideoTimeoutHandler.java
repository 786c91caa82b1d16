/*
 * Handles the client's delayed messages: code 1 shows the default error dialog, and code 2 cancels
 * the pending request with 0.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

final class RewardedVideoTimeoutHandler implements Handler.Callback {
	final RewardedVideoClient client;
	RewardedVideoTimeoutHandler(RewardedVideoClient rewardedVideoClient) {
		this.client = rewardedVideoClient;
	}
	@Override
	public final boolean handleMessage(Message msg) {
		switch(msg.what) {
			case 1:
				this.client.showErrorDialog(Localizer.getString(Localization.Strings.StringId.RV_ERROR_DIALOG_MESSAGE_DEFAULT));
				break;
			case 2:
				Logger2.debug("RewardedVideoClient", "Timeout reached, canceling request...");
				this.client.cancelRequest(0);
				break;
		}
		// Every code, unknown ones included, counts as handled, so the Handler's own handleMessage
		// never runs.
		return true;
	}
}
