/*
 * Clears the client's dialog flag when the forfeit dialog is dismissed without a button, so a
 * later JavaScript confirm can open a new dialog.
 */
package unnamed;

import android.content.DialogInterface;

final class ForfeitCancelListener implements DialogInterface.OnCancelListener{
	final ForfeitChromeClient chromeClient;
	ForfeitCancelListener(ForfeitChromeClient forfeitChromeClient) {
		this.chromeClient = forfeitChromeClient;
	}
	@Override
	public final void onCancel(DialogInterface dialog) {
		this.chromeClient.client.dialogShowing = false;
	}
}
