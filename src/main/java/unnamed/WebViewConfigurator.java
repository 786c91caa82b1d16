// Stand-in for the ad SDK's (Fyber, bundled under an obfuscated name) web view set-up: what its video pages need.
package unnamed;

import android.webkit.WebSettings;
import android.webkit.WebView;

public final class WebViewConfigurator {
    private WebViewConfigurator() {
    }

    public static void configureSettings(WebSettings settings) {
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
    }

    public static void configureView(WebView view) {
        view.setVerticalScrollBarEnabled(false);
        view.setHorizontalScrollBarEnabled(false);
    }
}
