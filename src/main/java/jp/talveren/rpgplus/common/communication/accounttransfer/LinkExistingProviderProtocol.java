package jp.talveren.rpgplus.common.communication.accounttransfer;

import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;

import jp.talveren.rpgplus.data.Player;

import unnamed.AccountTransferAddedFragment;
import unnamed.AccountTransferDialogFragment;
import unnamed.GooglePlayGamesManager;
import unnamed.ResourceLookup;
import unnamed.WaitProgressDialog;
import unnamed.YesNoDialogBuilder;

/**
 * Handles the result of linking this device to a provider account that already exists. On success
 * it hides the progress dialog, shows the account-added fragment and unlocks the Google Play
 * achievement. The achievement id is looked up through ResourceLookup by string resource name. On
 * error it shows the message in a yes/no dialog.
 */
final class LinkExistingProviderProtocol extends LinkDeviceToExistingProviderCommand.Protocol {

    final FragmentActivity activity;

    LinkExistingProviderProtocol(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ArrayList<Player> players) {
        WaitProgressDialog.hideDialog();

        // The players argument is not passed on; the fragment only receives the flag.
        AccountTransferDialogFragment.showFragment(activity.getSupportFragmentManager(),
                AccountTransferAddedFragment.newInstance(true));
        // Unlock account transfer achievement
        GooglePlayGamesManager.unlockAchievement(
                activity.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "google_play_achievement_id5")));
    }

    @Override
    public void onError(String message) {
        WaitProgressDialog.hideDialog();

        YesNoDialogBuilder dialog = new YesNoDialogBuilder(activity);
        dialog.setMessage(message);
        dialog.showDialog();
    }
}
