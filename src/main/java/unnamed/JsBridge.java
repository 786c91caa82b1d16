// Stand-in for the ad SDK's (Fyber, bundled under an obfuscated name) bridge that its video page calls as SynchJS: the
// page hands it a result, or the timeout (JsBridgeTimeoutHandler, message 5689) does.
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

public final class JsBridge {
    final Handler timeoutHandler = new Handler(Looper.getMainLooper(), new JsBridgeTimeoutHandler(this));
    /** The last result the page (or the timeout) gave. */
    volatile String result;

    @JavascriptInterface
    public void setResult(String value) {
        timeoutHandler.removeMessages(5689);
        result = value;
    }
}
