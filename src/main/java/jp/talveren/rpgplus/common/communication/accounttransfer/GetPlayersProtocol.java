package jp.talveren.rpgplus.common.communication.accounttransfer;

import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;

import jp.talveren.rpgplus.common.model.AccountTransferConfig;
import jp.talveren.rpgplus.data.Player;

import unnamed.AccountTransferSelectionFragment;
import unnamed.AccountTransferDialogFragment;
import unnamed.WaitProgressDialog;
import unnamed.YesNoDialogBuilder;

/**
 * Provides a handler to return information for all players associated with a Provider
 *
 */
final class GetPlayersProtocol extends GetPlayersAccountCommand.Protocol {

    /**
     * Activity whose support fragment manager hosts the selection fragment, and the context for
     * the error dialog.
     */
    final FragmentActivity activity;
    final AccountTransferConfig config;

    GetPlayersProtocol(FragmentActivity activity, AccountTransferConfig config) {
        this.activity = activity;
        this.config = config;
    }

    @Override
    public void onSuccess(ArrayList<Player> players) {
        WaitProgressDialog.hideDialog();

        AccountTransferDialogFragment.showFragment(
                activity.getSupportFragmentManager(), AccountTransferSelectionFragment.newInstance(
                        config,
                        players,
                        true));
    }

    @Override
    public void onError(String message) {
        WaitProgressDialog.hideDialog();

        YesNoDialogBuilder dialog = new YesNoDialogBuilder(activity);
        dialog.setMessage(message);
        dialog.showDialog();
    }
}
