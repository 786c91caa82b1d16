/*
 * OK button of the forfeit dialog: reports CLOSE_ABORTED to the client, then clears the flag that
 * blocks further forfeit dialogs.
 */
package unnamed;

import android.content.DialogInterface;

final class ForfeitPositiveClickListener implements DialogInterface.OnClickListener{
	final ForfeitChromeClient chromeClient;
	ForfeitPositiveClickListener(ForfeitChromeClient forfeitChromeClient) {
		this.chromeClient = forfeitChromeClient;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.chromeClient.client.notifyStatus("CLOSE_ABORTED");
		this.chromeClient.client.dialogShowing = false;
	}
}
