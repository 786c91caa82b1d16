/*
 * Replaces the page's JavaScript confirm with a native forfeit dialog. Its two buttons and its
 * cancel path each clear the client's dialogShowing flag, and only OK also sends CLOSE_ABORTED to
 * the client.
 */
package unnamed;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ForfeitChromeClient extends WebChromeClient{
	final RewardedVideoClient client;
	ForfeitChromeClient(RewardedVideoClient rewardedVideoClient) {
		this.client = rewardedVideoClient;
	}
	@Override
	public final boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
		Logger2.debug("RewardedVideoClient", "js alert - " + message);
		Logger2.debug("RewardedVideoClient", "js alert - " + message);
		// The flag keeps repeated confirms from stacking dialogs; while one is open, further
		// confirms are just cancelled.
		if(!this.client.dialogShowing) {
			this.client.dialogShowing = true;
			AlertDialog.Builder builder = new AlertDialog.Builder(this.client.activity == null ? this.client.context : this.client.activity);
			builder.setTitle(Localizer.getString(Localization.Strings.StringId.RV_FORFEIT_DIALOG_TITLE)).setMessage(message).setPositiveButton("OK", new ForfeitPositiveClickListener(this)).setNegativeButton("Cancel", new ForfeitNegativeClickListener(this)).setOnCancelListener(new ForfeitCancelListener(this));
			builder.show();
		}
		// The confirm is cancelled at once whatever the user picks, so the page always gets false;
		// returning true stops the WebView from showing its own dialog.
		result.cancel();
		return true;
	}
}
