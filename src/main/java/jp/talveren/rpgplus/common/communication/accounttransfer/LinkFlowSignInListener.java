package jp.talveren.rpgplus.common.communication.accounttransfer;

import android.support.v4.app.FragmentActivity;

import com.google.example.games.basegameutils.GameHelper;

import jp.talveren.rpgplus.common.model.AccountTransferConfig;

import unnamed.AccountTransferDetectedFragment;
import unnamed.AccountTransferSwitchFragment;
import unnamed.AccountTransferDialogFragment;
import unnamed.GooglePlayGamesManager;
import unnamed.ResourceLookup;
import unnamed.WaitProgressDialog;
import unnamed.YesNoDialogBuilder;

/**
 * Handles sign in started by the user's link request: it checks the link state, then shows a
 * switch dialog or links the device on its own.
 */
public final class LinkFlowSignInListener implements GameHelper.GameHelperListener {

    final FragmentActivity activity;
    final AccountTransferConfig accountTransferConfig;

    /**
     * Constructor
     * 
     * @param activity Activity hosting the dialogs
     * @param config Settings for the link service
     */
    public LinkFlowSignInListener(FragmentActivity activity, AccountTransferConfig config) {

        this.activity = activity;
        this.accountTransferConfig = config;
    }

    /**
     * @see GameHelper.GameHelperListener#onSignInFailed()
     */
    @Override
    public void onSignInFailed() {
        GooglePlayGamesManager.setTriedGooglePlayLogin(activity, false);
        // No error dialog while a sign in is still in progress
        if (!GooglePlayGamesManager.isSignInInProgress()) {
            YesNoDialogBuilder dialog = new YesNoDialogBuilder(activity);
            dialog.setMessage(activity.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass,
                    "google_account_signin_error")));
            dialog.showDialog();
        } else
            GameHelper.GameHelperListener.class.getSimpleName();
    }

    /**
     * @see GameHelper.GameHelperListener#onSignInSucceeded()
     */
    @Override
    public void onSignInSucceeded() {
        // Set. Will not recheck
        GooglePlayGamesManager.setTriedGooglePlayLogin(activity, true);

        // The wait dialog stays up until a result callback calls hideDialog.
        WaitProgressDialog.showDialog(activity);

        CheckLinkedToExistingAccountCommand.checkLinked(accountTransferConfig.getAppId(),
                accountTransferConfig.getProviderType(), accountTransferConfig.getProviderId(),
                new CheckLinkedToExistingAccountCommand.Protocol() {
                    @Override
                    public void onSuccess(boolean deviceLinked, boolean providerExists, boolean providerLinkedToDevice) {
                        // A linked device shows the switch dialog if it is linked to this
                        // provider, or the transfer-detected dialog if not, and both cases unlock
                        // the achievement.
                        if (deviceLinked) {
                            if (providerLinkedToDevice) {
                                WaitProgressDialog.hideDialog();

                                // Successful log in flow, provider and device
                                AccountTransferDialogFragment.showFragment(activity.getSupportFragmentManager(),
                                        AccountTransferSwitchFragment.newInstance());
                            }
                            else {
                                WaitProgressDialog.hideDialog();

                                AccountTransferDialogFragment.showFragment(activity.getSupportFragmentManager(),
                                        AccountTransferDetectedFragment.newInstance(providerExists, true));
                            }
                            //Log in flow for a provider or device with an already set up account
                            GooglePlayGamesManager.unlockAchievement(activity.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "google_play_achievement_id5")));
                        } else {// This device isn't linked to a provider: auto link it
                            if (providerExists) { //link the device to the existing provider
                                // The provider already has an account, so the device joins it.
                                LinkDeviceToExistingProviderCommand.linkDevice(accountTransferConfig.getAppId(),
                                        accountTransferConfig.getProviderType(), accountTransferConfig.getProviderId(),
                                        new LinkExistingProviderProtocol(activity));
                            }
                            else {//create a provider and link the device to it
                                // No provider account exists yet, so linking also creates one.
                                LinkDeviceToNewProviderCommand.linkDevice(accountTransferConfig.getAppId(),
                                        accountTransferConfig.getProviderType(), accountTransferConfig.getProviderId(),
                                        new LinkNewProviderProtocol(activity));
                            }
                        }
                    }

                    @Override
                    public void onError(String message) {
                        // The wait dialog is closed first, so the error dialog is not left behind
                        // it.
                        WaitProgressDialog.hideDialog();

                        YesNoDialogBuilder dialog = new YesNoDialogBuilder(activity);
                        dialog.setMessage(message);
                        dialog.showDialog();
                    }
                });
    }

}
