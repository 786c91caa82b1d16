/*
 * Turns a mediation playback result into a javascript: URL, which the client loads to call the
 * page's notify function with a 'play' event. A Started state first sends STARTED to the client.
 */
package unnamed;

import java.util.Map;

final class PlayResultListener implements com.fyber.ads.videos.mediation.b {
	final MediationHandler owner;
	PlayResultListener(MediationHandler mediationHandler) {
		this.owner = mediationHandler;
	}
	@Override
	public final void a(String tpn, String adapterVersion, PlaybackState state, Map<String, String> params) {
		if(state == PlaybackState.Started) {
			this.owner.client.notifyStatus("STARTED");
		}
		// Example: tpn "A", id "7" and version "2" give {tpn:'A', id:7, ..., adapter_version:'2'}.
		// The id is unquoted, so a params map without "id" yields id:null.
		String notificationString = String.format("%s(\'play\', {tpn:\'%s\', id:%s, result:\'%s\', adapter_version:\'%s\'})", new Object[]{"javascript:Sponsorpay.MBE.SDKInterface.notify", tpn, params.get("id"), state, adapterVersion});
		Logger2.debug("RewardedVideoClient", "Notifying - " + notificationString);
		this.owner.client.loadUrl(notificationString);
	}
}
