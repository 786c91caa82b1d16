/*
 * Reports a mediation validation result to the page by loading a javascript: URL that calls its
 * notify function with a 'validate' event.
 */
package unnamed;

import java.util.Map;

final class ValidateResultListener implements com.fyber.ads.videos.mediation.a {
	final MediationHandler owner;
	ValidateResultListener(MediationHandler mediationHandler) {
		this.owner = mediationHandler;
	}
	@Override
	public final void a(String tpn, String adapterVersion, ValidationResult result, Map<String, String> params) {
		// The result goes in quoted and the id unquoted; a params map without "id" yields id:null.
		String notificationString = String.format("%s(\'validate\', {tpn:\'%s\', id:%s, result:\'%s\', adapter_version:\'%s\'})", new Object[]{"javascript:Sponsorpay.MBE.SDKInterface.notify", tpn, params.get("id"), result, adapterVersion});
		Logger2.debug("RewardedVideoClient", "Notifying - " + notificationString);
		this.owner.client.loadUrl(notificationString);
	}
}
