package unnamed;

/**
 * Runnable that shows the offline error dialog through the owning container's client, so it can be
 * posted to another thread.
 */
final class OfflineErrorRunnable implements Runnable{
	final VideoContainer owner;
	OfflineErrorRunnable(VideoContainer videoContainer) {
		this.owner = videoContainer;
	}
	@Override
	public final void run() {
		this.owner.client.showErrorDialog(Localizer.getString(Localization.Strings.StringId.RV_ERROR_DIALOG_MESSAGE_OFFLINE));
	}
}
