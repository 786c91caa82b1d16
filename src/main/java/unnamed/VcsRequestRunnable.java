/*
 * Runs the given VCS request with the client's context, so it can be posted to another thread. If
 * the context is null, it only logs and sends nothing.
 */
package unnamed;

final class VcsRequestRunnable implements Runnable{
	final RewardedVideoClient client;
	final VcsClient request;
	VcsRequestRunnable(RewardedVideoClient rewardedVideoClient, VcsClient request) {
		this.client = rewardedVideoClient;
		this.request = request;
	}
	@Override
	public final void run() {
		if(this.client.context != null) {
			this.request.request(this.client.context);
			return;
		}
		Logger2.debug("RewardedVideoClient", "There\'s no VCS listener");
	}
}
