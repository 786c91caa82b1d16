package jp.talveren.rpgplus.common.communication.accounttransfer;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import com.google.example.games.basegameutils.GameHelper;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.AccountTransferConfig;

import org.json.JSONArray;

import unnamed.AsyncServiceCommand;
import unnamed.ConfigRequest;
import unnamed.GooglePlayGamesManager;
import unnamed.ResourceLookup;
import unnamed.WaitDialogHelper;
import unnamed.WaitProgressDialog;
import unnamed.YesNoDialogBuilder;

/**
 * Google Play sign-in listener for the transfer flow, which lists the players of the signed-in
 * provider. On failure it clears the tried-login flag and shows a sign-in error, unless a sign-in
 * is still in progress. On success it sets the flag, shows two wait dialogs and sends a
 * get_players request for the configured app id. GetPlayersListener dismisses the WaitDialogHelper
 * dialog, and GetPlayersProtocol hides the WaitProgressDialog and shows either the player
 * selection or the error.
 */
public final class TransferSignInListener implements
        GameHelper.GameHelperListener {

    final FragmentActivity activity;
    final AccountTransferConfig accountTransferConfig;

    public TransferSignInListener(FragmentActivity activity, AccountTransferConfig config) {

        this.activity = activity;
        this.accountTransferConfig = config;
    }

    @Override
    public void onSignInFailed() {
        // The flag is cleared before the dialog decision, so it is reset even when no error is
        // shown.
        GooglePlayGamesManager.setTriedGooglePlayLogin(activity, false);
        // While a sign-in is still running the failure shows nothing, and the user only sees an
        // error once sign-in has stopped.
        if (!GooglePlayGamesManager.isSignInInProgress()) {
            YesNoDialogBuilder dialog = new YesNoDialogBuilder(activity);
            dialog.setMessage(activity.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass,
                    "google_account_signin_error")));
            dialog.showDialog();
        }
        else
            GameHelper.GameHelperListener.class.getSimpleName();
    }

    @Override
    public void onSignInSucceeded() {
        GooglePlayGamesManager.setTriedGooglePlayLogin(activity, true);
        // Show the loading screen while the players are fetched
        WaitProgressDialog.showDialog(activity);
        String appId = accountTransferConfig.getAppId();
        GetPlayersProtocol protocol = new GetPlayersProtocol(activity, accountTransferConfig);
        // This dialog is separate from the WaitProgressDialog above; GetPlayersListener dismisses
        // it on both success and failure.
        WaitDialogHelper.show(activity);
        RPGPlusApplication.getDataManager();
        // The service call takes a single positional argument, the app id; the provider type and
        // id are not sent.
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(appId);
        String url = RPGPlusApplication.getDataManager().getServerUrl()
                + "/index.php/json_gateway?svc=accounts.accounts.get_players";
        // The request targets the accounts.accounts service with the get_players method, matching
        // the svc value in the URL.
        ConfigRequest request = new ConfigRequest(url, "accounts.accounts", ".get_players", jsonArray);
        AsyncServiceCommand cmd = new AsyncServiceCommand(request, new GetPlayersListener(protocol));
        Void[] params = new Void[0];
        // Asynchronous command types go through New Relic's AsyncTaskInstrumentation.execute, and
        // any other type through plain execute, with an empty parameter array in both cases.
        if (!(cmd instanceof AsyncTask)) {
            cmd.execute(params);
        } else {
            AsyncTaskInstrumentation.execute((AsyncTask) cmd, params);
        }
    }
}
