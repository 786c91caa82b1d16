/*
 * Forwards each native video player event URL to the client's loadUrl, so the page receives it.
 */
package unnamed;

final class VideoPlayerEventListener implements com.fyber.ads.videos.a.b {
	final MediationHandler owner;
	VideoPlayerEventListener(MediationHandler mediationHandler) {
		this.owner = mediationHandler;
	}
	@Override
	public final void a(String URL) {
		Logger2.debug("RewardedVideoClient", "nativeVideoPlayerEventOccurred() called with URL:" + URL);
		this.owner.client.loadUrl(URL);
	}
}
