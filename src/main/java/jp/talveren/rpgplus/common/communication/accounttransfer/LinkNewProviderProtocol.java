package jp.talveren.rpgplus.common.communication.accounttransfer;

import android.support.v4.app.FragmentActivity;

import unnamed.AccountTransferSwitchFragment;
import unnamed.AccountTransferDialogFragment;
import unnamed.GooglePlayGamesManager;
import unnamed.ResourceLookup;
import unnamed.WaitProgressDialog;
import unnamed.YesNoDialogBuilder;

/**
 * Protocol for the call to create a new provider and link it to the current device
 */
final class LinkNewProviderProtocol extends LinkDeviceToNewProviderCommand.Protocol {

    final FragmentActivity activity;

    LinkNewProviderProtocol(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Success opens the switch dialog and unlocks the transfer achievement.
     */
    @Override
    public void onSuccess() {
        // Closes the wait dialog before the switch dialog is shown.
        WaitProgressDialog.hideDialog();

        // Flow for a confirm to data switch
        AccountTransferDialogFragment.showFragment(activity.getSupportFragmentManager(),
                AccountTransferSwitchFragment.newInstance());

        // Unlock account transfer achievement
        GooglePlayGamesManager.unlockAchievement(
                activity.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "google_play_achievement_id5")));
    }

    @Override
    public void onError(String message) {
        // The message may be null when the server gave no reason.
        WaitProgressDialog.hideDialog();

        YesNoDialogBuilder dialog = new YesNoDialogBuilder(activity);
        dialog.setMessage(message);
        dialog.showDialog();
    }
}
