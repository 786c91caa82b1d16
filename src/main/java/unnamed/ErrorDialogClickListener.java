/*
 * Handles a click on the error dialog. It moves the client to the ERROR state, closes it, then
 * clears the flag that blocks another dialog from opening.
 */
package unnamed;

import android.content.DialogInterface;

final class ErrorDialogClickListener implements DialogInterface.OnClickListener {
	final RewardedVideoClient client;
	ErrorDialogClickListener(RewardedVideoClient rewardedVideoClient) {
		this.client = rewardedVideoClient;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.client.changeState(com.fyber.ads.videos.t.a.ERROR);
		this.client.close();
		this.client.dialogShowing = false;
	}
}
