package unnamed;

import android.webkit.ValueCallback;

/**
 * Part of the Moat ad measurement SDK: the result of handing the listener to the page's tracking
 * script. Once the script has taken it ("null" means the page has no script yet), injection stops.
 */
final class JsCallback implements ValueCallback<String> {
    final WebViewTracker tracker;

    JsCallback(WebViewTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void onReceiveValue(String value) {
        if (value != null && !"null".equals(value)) {
            tracker.stopInjection();
        }
    }
}
