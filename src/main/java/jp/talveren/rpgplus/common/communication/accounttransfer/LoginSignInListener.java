package jp.talveren.rpgplus.common.communication.accounttransfer;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.google.example.games.basegameutils.GameHelper;

import jp.talveren.rpgplus.common.model.AccountTransferConfig;

import unnamed.GooglePlayGamesManager;

/**
 * Listener for sign ins from an existing login flow
 */
public final class LoginSignInListener implements GameHelper.GameHelperListener {

    final FragmentActivity activity;
    final Runnable onDone;
    final AccountTransferConfig config;

    /**
     * Constructor
     *
     * @param runnable Code to run once the linking flow is complete
     * @param config   Settings for using the linking service
     */
    public LoginSignInListener(FragmentActivity activity, Runnable runnable, AccountTransferConfig config) {
        this.activity = activity;
        this.onDone = runnable;
        this.config = config;
    }

    /**
     * @see GameHelper.GameHelperListener#onSignInFailed()
     */
    @Override
    public void onSignInFailed() {
        // A failed sign in clears the flag, so the next successful sign in checks for links again.
        GooglePlayGamesManager.setTriedGooglePlayLogin(activity, false);
        onDone.run();
    }

    /**
     * @see GameHelper.GameHelperListener#onSignInSucceeded()
     */
    @Override
    public void onSignInSucceeded() {
        // Only check for links automatically once
        if (!GooglePlayGamesManager.hasTriedGooglePlayLogin((Context) activity)) {
            // The flag is set before the check starts, so a second sign in during the check will
            // not start another one.
            GooglePlayGamesManager.setTriedGooglePlayLogin(activity, true);
            CheckLinkedToExistingAccountCommand.checkLinked(
                    config.getAppId(),
                    config.getProviderType(),
                    config.getProviderId(),

                    new AndroidAccountTransfer.LinkCheckProtocol(activity, config, onDone));
        } else {
            // Every path ends in onDone, either here or inside LinkCheckProtocol, so login never
            // stalls.
            onDone.run();
        }
    }
}
