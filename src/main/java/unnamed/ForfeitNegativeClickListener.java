/*
 * Cancel button of the forfeit dialog: only clears the client's dialog flag and leaves the
 * playback state alone, so another confirm can show a dialog.
 */
package unnamed;

import android.content.DialogInterface;

final class ForfeitNegativeClickListener implements DialogInterface.OnClickListener{
	final ForfeitChromeClient chromeClient;
	ForfeitNegativeClickListener(ForfeitChromeClient forfeitChromeClient) {
		this.chromeClient = forfeitChromeClient;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.chromeClient.client.dialogShowing = false;
	}
}
