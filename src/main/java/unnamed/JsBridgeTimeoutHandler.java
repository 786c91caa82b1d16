/*
 * On message 5689, sets the bridge's result to the string "false" as a default. Returning false
 * lets the Handler's own handleMessage run as well.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

final class JsBridgeTimeoutHandler implements Handler.Callback {

	final JsBridge jsBridge;
	JsBridgeTimeoutHandler(JsBridge jsBridge) {
		this.jsBridge = jsBridge;
	}
	@Override
	public final boolean handleMessage(Message msg) {
		switch(msg.what) {
			case 5689:
				Logger2.debug("RewardedVideoMediationJSInterface", "Timeout reached, returning \"false\" as default");
				this.jsBridge.setResult("false");
				break;
		}
		return false;
	}

}
