/*
 * Acts on client messages on the handler's thread: 123 loads a URL, 522 reports that a price
 * arrived, and any other code is logged.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

final class WebViewMessageHandler implements Handler.Callback{
	final RewardedVideoClient client;
	WebViewMessageHandler(RewardedVideoClient rewardedVideoClient) {
		this.client = rewardedVideoClient;
	}
	@Override
	public final boolean handleMessage(Message msg) {
		switch(msg.what) {
			case 123:
				if(this.client.webView != null) {
					String url = msg.obj.toString();
					this.client.webView.loadUrl(url, RequestHeaders.getHeaders());
					// Loading about:blank ends the session, so state is reset and resources
					// cleaned up after that load starts. With no WebView, the message is dropped.
					if(url.equals("about:blank")) {
						this.client.resetState();
						this.client.cleanUp();
					}
				}
				break;
			case 522:
				this.client.onPriceArrived();
				break;
			default:
				Logger2.error("RewardedVideoClient", "Unknown message what field");
				break;
		}
		return true;
	}
}
