// Stand-in for the ad SDK's (Fyber, bundled under an obfuscated name) rewarded video client: runs the SDK's video page
// in a web view on a RewardedVideoActivity, passes the page's commands (WebViewMessageHandler) and timeouts
// (RewardedVideoTimeoutHandler) to itself, and shows its error and forfeit dialogs. No ad server is reached from this
// host, so its page never offers a video.
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fyber.ads.videos.t.a;

public final class RewardedVideoClient {
    public final Context context;
    /** The screen the video shows on, or null while none does. */
    public Activity activity;
    public WebView webView;
    public boolean dialogShowing;
    public final JsBridge jsBridge = new JsBridge();
    final MediationHandler mediationHandler = new MediationHandler(this);

    /** Shows the offline error when the connection goes while the video screen is up. */
    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
                showErrorDialog(Localizer.getString(Localization.Strings.StringId.RV_ERROR_DIALOG_MESSAGE_OFFLINE));
            }
        }
    };
    public final IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

    private final Handler webViewHandler = new Handler(Looper.getMainLooper(), new WebViewMessageHandler(this));
    private final Handler timeoutHandler = new Handler(Looper.getMainLooper(), new RewardedVideoTimeoutHandler(this));
    private a state = a.MUST_QUERY_SERVER_FOR_OFFERS;

    public RewardedVideoClient(Context context) {
        this.context = context;
    }

    public void changeState(a newState) {
        state = newState;
    }

    /** Loads the URL (a page or a javascript: call) in the web view, on the main thread. */
    public void loadUrl(String url) {
        webViewHandler.obtainMessage(123, url).sendToTarget();
    }

    /** Tells the page of a status, e.g. "STARTED" or "CLOSE_ABORTED". */
    public void notifyStatus(String status) {
        loadUrl(String.format("%s('%s')", "javascript:Sponsorpay.MBE.SDKInterface.notify", status));
    }

    public void showErrorDialog(String message) {
        if (dialogShowing || activity == null) {
            return;
        }
        dialogShowing = true;
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton("OK", new ErrorDialogClickListener(this))
                .setCancelable(false).show();
    }

    /** Closes the video screen and empties the page, which resets the client. */
    public void close() {
        if (activity != null) {
            activity.finish();
        }
        loadUrl("about:blank");
    }

    /** Gives up the pending request (code 0: it timed out). */
    public void cancelRequest(int code) {
        Logger2.debug("RewardedVideoClient", "Request cancelled with code " + code);
        changeState(a.ERROR);
        resetState();
    }

    public void resetState() {
        timeoutHandler.removeCallbacksAndMessages(null);
        state = a.MUST_QUERY_SERVER_FOR_OFFERS;
        activity = null;
        dialogShowing = false;
    }

    /** Takes the web view off the screen it was shown on. */
    public void cleanUp() {
        if (webView != null && webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
    }

    /** The page has the price of its video. */
    public void onPriceArrived() {
        Logger2.debug("RewardedVideoClient", "Price arrived in state " + state);
    }

    public WebChromeClient getChromeClient() {
        return new ForfeitChromeClient(this);
    }

    public WebViewClient getWebViewClient() {
        return new WebViewClient();
    }
}
