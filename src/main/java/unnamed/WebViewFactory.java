/*
 * Builds the client's WebView as a Callable, so the caller can choose the thread that creates it.
 * call() returns the view as an Object, so the caller must cast it.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.concurrent.Callable;

public final class WebViewFactory implements Callable{

	final RewardedVideoClient client;
	public WebViewFactory(RewardedVideoClient rewardedVideoClient) {
		this.client = rewardedVideoClient;
	}

	@Override
	public final Object call() throws Exception {
		return this.createWebView();
	}
	private WebView createWebView() throws Exception {
		WebView view = new WebView(this.client.context);
		WebSettings settings = view.getSettings();
		WebViewConfigurator.configureSettings(settings);
		WebViewConfigurator.configureView(view);
		// These run after the shared configurator calls, so they override anything those calls
		// set; JavaScript must be on for the SynchJS bridge to work.
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(false);
		view.setBackgroundColor(-16777216);
		if(Build.VERSION.SDK_INT < 14) {
			settings.setUserAgentString("Mozilla/5.0 (X11; CrOS i686 4319.74.0) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/29.0.1547.57 Safari/537.36 (Sponsorpay SDK)");
		}
		view.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// The chrome client, the WebView client and the bridge all come from the client, so they
		// must exist before call() runs.
		view.setWebChromeClient(this.client.getChromeClient());
		view.setWebViewClient(this.client.getWebViewClient());
		JsBridge bridge = this.client.jsBridge;
		view.addJavascriptInterface(bridge, "SynchJS");
		return view;
	}
}
