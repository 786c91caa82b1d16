package unnamed;

/**
 * Runnable that shows the offline error dialog through the rewarded video client, so it can be
 * posted to another thread.
 */
final class OfflineErrorRunnable implements Runnable{
	final RewardedVideoClient client;
	OfflineErrorRunnable(RewardedVideoClient rewardedVideoClient) {
		this.client = rewardedVideoClient;
	}
	@Override
	public final void run() {
		this.client.showErrorDialog(Localizer.getString(Localization.Strings.StringId.RV_ERROR_DIALOG_MESSAGE_OFFLINE));
	}
}
