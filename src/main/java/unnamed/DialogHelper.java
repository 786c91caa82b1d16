/*
 * Opens the account-transfer link dialog when the data manager's transfer flag is on, and
 * otherwise shows a yes/no dialog with the transfer-disabled message.
 */
package unnamed;

import android.content.Context;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.game.activities.CCActivity;

public final class DialogHelper {

	public static void showAccountTransferDisabled(Context context) {
		YesNoDialogBuilder dialogBuilder = new YesNoDialogBuilder(context);
		dialogBuilder.setMessageRes(ResourceLookup.getResourceId(ResourceLookup.stringClass, "account_transfer_disabled_message"));
		dialogBuilder.showDialog();
	}

	public static void showTransferOrWarning(CCActivity context, GooglePlayAccountTransferConfig config) {
		// The flag is read again on every call, so a change in the data manager takes effect on
		// the next call without rebuilding anything.
		if (!RPGPlusApplication.getDataManager().accountTransferEnabled) {
			showAccountTransferDisabled(context);
		} else {
			AccountTransferLinkFragment transferDialogFragment = AccountTransferLinkFragment.newInstance(config);
			AccountTransferDialogFragment.showFragment(context.getSupportFragmentManager(), transferDialogFragment);
		}
	}
}
