/*
 * Runs the game's startup login, from the first server contact to arriving on the map. startLogin
 * asks a config service for server time, static data version and CDN URL. A background thread then
 * downloads the static database if needed and opens it, after which lookup tables are loaded and a
 * "start.game" load command is sent. Command success may pass through a Google Play Games sign-in
 * before handleLoginResponse checks the md5 pairs and builds the session model on a database task.
 * That task's post-execute step binds views and sets up billing, the tutorial, observers, push
 * registration and travel to the starting hood.
 */
package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Toast;

import com.lorsarix.crimecity.R;
import com.google.example.games.basegameutils.GameHelper;
import com.android.vending.billing.util.IabHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.networksdk.utils.GenericListener;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.callbacks.WorkDoneCallback;
import jp.talveren.rpgplus.common.communication.accounttransfer.LoginSignInListener;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.EpicBoss;
import jp.talveren.rpgplus.data.GenericEvent;
import jp.talveren.rpgplus.data.LoginResult;
import jp.talveren.rpgplus.data.PlayerBuilding;
import jp.talveren.rpgplus.data.PlayerItem;
import jp.talveren.rpgplus.data.databaserow.Building;
import jp.talveren.rpgplus.data.databaserow.KinghillUnits;
import jp.talveren.rpgplus.game.activities.map.AlertDialogsHelper;
import jp.talveren.rpgplus.game.activities.map.ErrorMessageRetryClickListener;
import jp.talveren.rpgplus.game.activities.map.ConnectRetryClickListener;
import jp.talveren.rpgplus.game.activities.map.ServerTimeRetryClickListener;
import jp.talveren.rpgplus.game.activities.map.FinishOnDismissListener;
import jp.talveren.rpgplus.game.activities.map.BannedRetryClickListener;
import jp.talveren.rpgplus.game.activities.map.ContactSupportClickListener;
import jp.talveren.rpgplus.game.activities.map.NewVersionDownloadClickListener;
import jp.talveren.rpgplus.game.activities.map.Md5CorruptionRetryClickListener;
import jp.talveren.rpgplus.game.activities.map.LockedQuitClickListener;
import jp.talveren.rpgplus.game.activities.map.MapViewActivity;
import jp.talveren.rpgplus.game.activities.more.RateUsActivity;
import jp.talveren.rpgplus.game.backgroundloader.BackgroundLoaderService;
import jp.talveren.rpgplus.game.communication.CommandProtocol;
import jp.talveren.rpgplus.game.startup.PostLoginSetupManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the AlertDialogsHelper.Callback for the activity, so onCall starts the whole sequence
 * again. Failure alerts are built on the shared dialogsHelper, and each one replaces its dialog
 * field.
 */
public class LoginFlow implements AlertDialogsHelper.Callback {
    private static final String TAG = LoginFlow.class.getSimpleName();
    /**
     * Progress values are set as offsets from PROGRESS_INIT_END (20): 50 when login starts, 30
     * when database setup begins, 40 when the database opens, 60 when the response is accepted, 80
     * on the UI step, and 100 on arrival at the hood.
     */
    public static final int PROGRESS_INIT_START = 10;
    public static final int PROGRESS_INIT_END = 20;
    /**
     * Holds nothing until handleLoginResponse casts the command's return value into it. The
     * database task on another thread then reads buildings, items, outfit and hero equips from it.
     */
    LoginResult loginResult = null;
    /**
     * Copied from the login result's mStaticDataToLoad and written to preferences under
     * PLIST_NEXT_TO_DL in the same step.
     */
    private String pendingPlistName = null;

    /**
     * Ensures that registerPushAndRateUs queues at most one rate-us launch for the life of this
     * LoginFlow instance.
     */
    private boolean rateUsPrompted = false;

    /**
     * Set to true just before GooglePlayGamesManager.login is called on the account-transfer path
     * after the load command succeeds.
     */
    public boolean permissionPending = false;
    /**
     * Set to true by the runnable that finishes the sign-in path, before any achievement unlock
     * and before handleLoginResponse.
     */
    public boolean achievementsReady = false;

    /**
     * Both values are in milliseconds. commandTime is measured from construction until the login
     * response is accepted. Both feed the debug toast, which lists the smaller one first.
     */
    long plistLoadTime, commandTime;
    /**
     * Wall-clock time at construction. It is the base for commandTime and for the "Full login
     * time" figure in the debug toast.
     */
    final long startTime;

    // reference to the MapViewActivity
    public final MapViewActivity activity;
    /**
     * Copied once from the activity at construction, so activity.dialogsHelper must already exist
     * when this LoginFlow is built.
     */
    final AlertDialogsHelper dialogsHelper;

    /**
     * Set on the database thread only when DatabaseSelector reports a new version. On arrival it
     * decides whether the elapsed time is recorded as the first load time or the second load time.
     */
    boolean databaseDownloadNeeded = false;

    /**
     * Realtime base subtracted from SystemClock.elapsedRealtime() on arrival at the hood to give
     * the recorded load time.
     */
    long loginStartRealtime = 0;

    boolean serverSelected = false;

    /**
     * Captures the activity, its dialog helper and the start time. No network or database work
     * begins until startLogin is called.
     */
    public LoginFlow(MapViewActivity loginActivity) {
        activity = loginActivity;
        dialogsHelper = activity.dialogsHelper;
        startTime = System.currentTimeMillis();
    }

    /**
     * Restarts from scratch on every call: it dismisses any open alert, resets the time base, and
     * sends a new config request.
     */
    public final void startLogin() {
        FrameTimer.addEntry(new FrameTimer.TimerEntry("Begin login, other threads"));
        // Clears any alert left from a previous attempt, such as a retry dialog, before the new
        // attempt shows its own.
        dialogsHelper.dismissDialog();
        setProgress(PROGRESS_INIT_END + 30);

        // get the server time from the server config service
        final ConfigRequest configRequest = ConfigRequest.currentTimeSeconds();
        // The time base is taken here and taken again when the server time arrives, so the stored
        // base matches the moment serverTime was set.
        Game.getStore().localTimeBase = SystemClock.elapsedRealtime();

        // The listener handles the config reply. The anonymous subclass below only adds a timing
        // mark before delegating the background request.
        AsyncServiceCommand configCommand = new AsyncServiceCommand(configRequest, new GenericListener() {
            @Override
            public void onSuccess(Object data) {
                JSONObject jo = (JSONObject) data;
                try {
                    // A null reply is sent to the same retry dialog as a network failure.
                    if (jo == null) {
                        onFailure(null);
                    } else {
                        // Converts the server's seconds to milliseconds, so 1,500 becomes
                        // 1,500,000. A missing key throws JSONException, which is handled by the
                        // catch at the end of onSuccess by printing the stack trace.
                        final long serverTime = jo.getLong("server_time") * 1000L;
                        final String staticDataVersion = jo.getString("static_data_version");
                        final String cdnUrl = jo.getString("cdn_url");
                        // This CDN value is in effect only until handleLoginResponse replaces it
                        // with the CDN URL from the login result.
                        ConfigKey.ASSET_NETWORK_CDN.setValue(cdnUrl);

                        // A server time of zero counts as a failed reply and shows the retry
                        // dialog, the same as a null reply.
                        if (serverTime == 0) {
                            onFailure(null);
                        } else {

                            // Stores the server time together with a fresh realtime base taken at
                            // the same moment.
                            Game.getStore().serverTime = serverTime;
                            Game.getStore().localTimeBase = SystemClock.elapsedRealtime();
                            FrameTimer.addEntry(new FrameTimer.TimerEntry("setupDatabase for " + staticDataVersion));

                            // Callback to run after the database download/loading is complete.
                            final WorkDoneCallback callback = new WorkDoneCallback() {
                                @Override
                                public void onWorkDone() {
                                    dialogsHelper.dismissDialog();

                                    FrameTimer.addEntry(new FrameTimer.TimerEntry("Process bonuses/class buffs and send login command"));

                                    // parse out the class buffs
                                    RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
                                        @Override
                                        protected void doInBackground(DatabaseAdapter adapter) {
                                            // Each of these four tasks is queued with executeFor,
                                            // and onWorkDone goes on without waiting for it. The
                                            // load command is therefore sent whether or not these
                                            // tables have been filled yet.
                                            Game.setCharacterClassBuffs(RPGPlusApplication.getCustomDatabaseTable()
                                                    .getCharacterClassBuffs(adapter));
                                        }
                                    }.executeFor(activity);

                                    // parse out the bonus types map
                                    RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
                                        @Override
                                        protected void doInBackground(DatabaseAdapter adapter) {
                                            Game.setBonusTypes(RPGPlusApplication.getCustomDatabaseTable().getBonusTypes(
                                                    adapter));
                                        }
                                    }.executeFor(activity);

                                    // parse the alliance city info
                                    RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
                                        @Override
                                        protected void doInBackground(DatabaseAdapter adapter) {
                                            Game.setAllianceCities(RPGPlusApplication.getCustomDatabaseTable()
                                                    .getAllianceCity05s(adapter));
                                        }
                                    }.executeFor(activity);

                                    // parse the alliance city AC map info
                                    RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
                                        @Override
                                        protected void doInBackground(DatabaseAdapter adapter) {
                                            Game.setAcMaps(RPGPlusApplication.getCustomDatabaseTable().getAcMaps(adapter));
                                        }
                                    }.executeFor(activity);

                                    // Send login commands.
                                    new Command(new WeakReference<>(activity), "load", "start.game",
                                            null, true, null, new CommandProtocol() {
                                                @Override
                                                public void onCommandError(CommandResponse response, String errorMessage,
                                                                           String title) {
                                                    // Every command error ends in showLoginError. That
                                                    // method picks the dialog from GameState flags
                                                    // first, and from the message text only after those.
                                                    showLoginError(errorMessage);
                                                }

                                                @Override
                                                public void onCommandSuccess(final CommandResponse response) {
                                                    if (activity != null) {
                                                        // Finishes the sign-in path. It marks achievements
                                                        // ready, unlocks the achievement only once the
                                                        // tutorial is complete, and then processes the
                                                        // response. It is handed to LoginSignInListener
                                                        // along with the account transfer config.
                                                        final Runnable achievementRunnable = new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                achievementsReady = true;

                                                                if (TutorialManager.getInstance().isTutorialComplete()) {
                                                                    GooglePlayGamesManager.unlockAchievement(activity.getString(R.string.google_play_achievement_id1));
                                                                }

                                                                handleLoginResponse(response);
                                                            }
                                                        };

                                                        final GameHelper.GameHelperListener accountTransferListener = new LoginSignInListener(
                                                                activity, achievementRunnable,
                                                                RPGPlusApplication.getDataManager().accountTransferConfig);

                                                        // connect with Google Play Games Services
                                                        GooglePlayGamesManager.connect(activity,
                                                                new GameHelper.GameHelperListener() {
                                                                    @Override
                                                                    public void onSignInFailed() {
                                                                        // Sign-in failures are always forwarded to the
                                                                        // account transfer listener.
                                                                        accountTransferListener.onSignInFailed();
                                                                    }

                                                                    @Override
                                                                    public void onSignInSucceeded() {
                                                                        // Success is forwarded only while
                                                                        // activity.loadingHood is true. onPostExecute clears
                                                                        // that flag, so a sign-in that finishes after the
                                                                        // player reaches the map does not run this login
                                                                        // handling again.
                                                                        if (activity.loadingHood) {
                                                                            accountTransferListener.onSignInSucceeded();
                                                                        }
                                                                    }
                                                                });

                                                        // If transfer is possible and the default sign-in
                                                        // has been tried before, the code requests a sign-in
                                                        // and does not call handleLoginResponse directly.
                                                        // That call is left to the runnable handed to
                                                        // LoginSignInListener. In every other case, the
                                                        // response is handled at once.
                                                        if (GooglePlayGamesManager.canTransferData(activity)) {
                                                            if (GooglePlayGamesManager.hasTriedGooglePlayLoginDefault(activity)) {
                                                                permissionPending = true;
                                                                GooglePlayGamesManager.login(activity);
                                                            } else {
                                                                handleLoginResponse(response);
                                                            }
                                                        } else {
                                                            handleLoginResponse(response);
                                                        }
                                                    }
                                                }
                                            });
                                }
                            };

                            // Spins off a thread to download/load the database.
                            new Thread() {
                                @Override
                                public void run() {
                                    // Runs on a plain thread, so the database download and open
                                    // never block the UI thread. Progress updates are posted back
                                    // through setProgress.
                                    FrameTimer.addEntry(new FrameTimer.TimerEntry("Setup database"));
                                    setProgress(PROGRESS_INIT_END + 10);
                                    // The database is downloaded only for a version
                                    // DatabaseSelector reports as new. An interruption is printed
                                    // and the code still goes on to initDatabase, whose result
                                    // decides between success and the error dialog.
                                    if (DatabaseSelector.isNewDatabase(staticDataVersion)) {
                                        databaseDownloadNeeded = true;
                                        try {
                                            FrameTimer.addEntry(new FrameTimer.TimerEntry("Download database"));
                                            DatabaseDownloader.downloadDatabase(staticDataVersion, false);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // The server's version is recorded before initDatabase is
                                    // called, which means it is recorded even when opening fails.
                                    RPGPlusApplication.serverDatabaseVersion = staticDataVersion;
                                    if (RPGPlusApplication.initDatabase()) {
                                        setProgress(PROGRESS_INIT_END + 20);
                                        FrameTimer.addTotalEntry();
                                        // The callback runs on this background thread, not on the
                                        // UI thread.
                                        callback.onWorkDone();
                                    } else {
                                        // If the activity is not ready, a failed database open
                                        // shows nothing and login stops here.
                                        if (activity.ready) {
                                            // The dialog is built on the UI thread, and only if
                                            // the activity behind dialogsHelper still exists and
                                            // is not finishing.
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    AlertDialogsHelper helper = dialogsHelper;
                                                    Activity dialogActivity = helper.activityRef.get();
                                                    if (dialogActivity != null && !dialogActivity.isFinishing()) {
                                                        long availableSpace = BackgroundLoaderService.getAvailableSpaceMb();
                                                        String networkType = RPGPlusApplication.getNetworkType();
                                                        String errorText;
                                                        // The storage check comes before the network check,
                                                        // so low space wins even when offline (16 MB).
                                                        if (availableSpace < 16L) {
                                                            // For example, 10 MB free while offline gives the
                                                            // storage message, 200 MB free with network type
                                                            // "NONE" gives the connection message, and 200 MB
                                                            // free while online gives the generic message, which
                                                            // is also logged with the space.
                                                            errorText = dialogActivity.getString(R.string.unable_to_install_database_freeing_up_some_storage_space_may_help);
                                                        } else if ("NONE".equals(networkType)) {
                                                            errorText = dialogActivity.getString(R.string.unable_to_install_database_please_check_your_internet_connection);
                                                        } else {
                                                            errorText = dialogActivity.getString(R.string.unable_to_install_database);
                                                            Logger2.logError("Database", errorText + " availableSpace:" + availableSpace);
                                                        }
                                                        ContextThemeWrapper wrapper = new ContextThemeWrapper(helper.activityRef.get(),
                                                                R.style.Theme_Translucent_Alert);
                                                        helper.dialog = new UncrashableAlertDialogBuilder(wrapper).create();
                                                        helper.dialog.setMessage(errorText);
                                                        // Close has no click handler of its own. Anything
                                                        // that happens on dismissal comes from
                                                        // FinishOnDismissListener.
                                                        helper.dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Close",
                                                                (DialogInterface.OnClickListener) null);
                                                        helper.dialog.setOnDismissListener(new FinishOnDismissListener(helper));
                                                        helper.dialog.show();
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }
                            }.start();
                        }
                    }
                } catch (JSONException e1) {
                    // A malformed reply only prints the stack trace, and no dialog is shown for
                    // it.
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                // Reached when the config request fails, and also called directly for a null reply
                // or a zero server time. ServerTimeRetryClickListener gets the helper so that its
                // retry goes through it.
                Logger2.logError("", "Failed to get Server Time");

                AlertDialogsHelper helper = dialogsHelper;
                // activityRef is a weak reference, so the dialog is built only while the activity
                // is still alive and not finishing.
                if (helper.activityRef.get() != null && !helper.activityRef.get().isFinishing()) {
                    helper.dialog = new UncrashableAlertDialogBuilder(new ContextThemeWrapper(helper.activityRef.get(),
                            R.style.Theme_Translucent_Alert)).create();
                    helper.dialog.setMessage(RPGPlusApplication.getAppContext().getString(R.string.server_cannot_connect_message));
                    helper.dialog.setButton(DialogInterface.BUTTON_POSITIVE,
                            RPGPlusApplication.getAppContext().getString(R.string.retry_text),
                            new ServerTimeRetryClickListener(helper));
                    helper.dialog.show();
                }
            }
        }) {
            @Override
            protected JSONObject doInBackground(Void... params) {
                // Adds a timing mark on the background thread, then returns the parent's result
                // cast to JSONObject.
                FrameTimer.addEntry(new FrameTimer.TimerEntry("Config command roundtrip"));
                return (JSONObject) super.doInBackground(params);
            }
        };

        // Starts the request. All remaining login steps follow from the listener callbacks above.
        configCommand.execute();
    }

    /**
     * Show the correct login error message based on the game state and the failing server message
     *
     * @param message The message being set to the user
     */
    private void showLoginError(String message) {
        // log the bad login first

        DetectLogger.logDetectLockout("FAILED_TO_LOGIN_PROCESS");
        // Show the player that the login failed dialog box
        if (activity.ready) {
            // The branches are checked in order: banned, then message text containing "New Version
            // Available", then isRaidBossGuild, then locked with a message, then any message, then
            // the generic connect message. For example, handleLoginResponse passes an empty
            // message after setting isRaidBossGuild, so the md5 corruption dialog is shown.
            AlertDialogsHelper helper = dialogsHelper;
            if (helper.activityRef.get() != null && !helper.activityRef.get().isFinishing()) {
                helper.dialog = new UncrashableAlertDialogBuilder(new ContextThemeWrapper(helper.activityRef.get(),
                        R.style.Theme_Translucent_Alert)).create();
                // A banned user gets two buttons, retry and contact support. Every other branch
                // gets a single positive button.
                if (GameState.getInstance().userBanned) {
                    helper.dialog.setMessage(RPGPlusApplication.getAppContext().getString(R.string.server_user_banned_message));
                    helper.dialog.setButton(DialogInterface.BUTTON_POSITIVE,
                            RPGPlusApplication.getAppContext().getString(R.string.retry_text),
                            new BannedRetryClickListener(helper));
                    helper.dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                            RPGPlusApplication.getAppContext()
                                    .getString(R.string.mapview_dialog_time_hacking_game_guardian_contact_support_button),
                            new ContactSupportClickListener(helper));
                } else if (!TextUtils.isEmpty(message) && message.contains("New Version Available")) {
                    helper.dialog.setMessage(message);
                    helper.dialog.setButton(DialogInterface.BUTTON_POSITIVE,
                            RPGPlusApplication.getAppContext().getString(R.string.download),
                            new NewVersionDownloadClickListener(helper));
                } else if (GameState.getInstance().isRaidBossGuild) {
                    helper.dialog.setMessage(RPGPlusApplication.getAppContext().getString(R.string.server_md5_corruption_message));
                    helper.dialog.setButton(DialogInterface.BUTTON_POSITIVE,
                            RPGPlusApplication.getAppContext().getString(R.string.retry_text),
                            new Md5CorruptionRetryClickListener(helper));
                } else if (GameState.getInstance().getLocked() && !TextUtils.isEmpty(message)) {
                    helper.dialog.setMessage(message);
                    helper.dialog.setButton(DialogInterface.BUTTON_POSITIVE,
                            RPGPlusApplication.getAppContext().getString(R.string.quit_text),
                            new LockedQuitClickListener(helper));
                } else if (!TextUtils.isEmpty(message)) {
                    helper.dialog.setMessage(message);
                    helper.dialog.setButton(DialogInterface.BUTTON_POSITIVE,
                            RPGPlusApplication.getAppContext().getString(R.string.retry_text),
                            new ErrorMessageRetryClickListener(helper));
                } else {
                    helper.dialog.setMessage(RPGPlusApplication.getAppContext().getString(R.string.server_cannot_connect_message));
                    helper.dialog.setButton(DialogInterface.BUTTON_POSITIVE,
                            RPGPlusApplication.getAppContext().getString(R.string.retry_text),
                            new ConnectRetryClickListener(helper));
                }
                helper.dialog.show();
            }
        }
    }

    /**
     * Reached from command success, either directly or through the sign-in runnable. The whole
     * method does nothing unless activity.ready is true.
     */
    private void handleLoginResponse(CommandResponse response) {

        // Only continue while the activity is ready.
        if (activity.ready) {
            setProgress(PROGRESS_INIT_END + 40);
            FrameTimer.addEntry(new FrameTimer.TimerEntry("Set up CDN, marketing info, etc."));
            try {
                // If the cast fails, the code throws IllegalStateException. Its message lists
                // status, service, method and sequence number, then either the map's keys or the
                // actual class name of the return value.
                loginResult = (LoginResult) response.mReturnValue;
            } catch (Exception e) {
                StringBuilder message = new StringBuilder("Failure Processing Login Response [status: ");
                message.append(response.mCommandStatus);
                message.append(" service: ").append(response.mService);
                message.append("method: ").append(response.mMethod);
                message.append("sequence number: ").append(response.mSequenceNumber);
                message.append("] ");
                if (response.mReturnValue instanceof Map<?, ?>) {
                    Map<?, ?> returnValueMap = (Map<?, ?>) response.mReturnValue;
                    message.append(" ReturnValue Fields: ");
                    for (Object key : returnValueMap.keySet()) {
                        message.append(key).append(",");
                    }
                } else {
                    message.append("Unexpected returnValue type: ").append(response.mReturnValue.getClass().getCanonicalName());
                }
                throw new IllegalStateException(message.toString(), e);
            }

            // cdn
            ConfigKey.ASSET_NETWORK_CDN.setValue(loginResult.mCdnUrl);
            RPGPlusAsyncImageView.setCDN(loginResult.mCdnUrl);
            RPGPlusApplication.getDataManager().cdnUrl = loginResult.mCdnUrl;

            // check all md5 versions
            if (!loginResult.mCalculatedSharedGamePropertiesMd5.equals(loginResult.mSharedGamePropertiesMd5)) {
                GameState.getInstance().isRaidBossGuild = true;
                showLoginError("");
            } else if (!loginResult.mCalculatedGameDataChangesMd5.equals(loginResult.mServerGameDataChangesMd5)) {
                GameState.getInstance().isRaidBossGuild = true;
                showLoginError("");
            } else {
                // Set the server manager to use LEGACY request
                ServerSyncManager.getInstance().useLegacyRequest = true;

                pendingPlistName = loginResult.mStaticDataToLoad;
                // commit writes synchronously, so the next static data name is on disk before the
                // session is set up.
                Game.getPrefsService().getEditor().putString(PrefKeys.PLIST_NEXT_TO_DL, pendingPlistName).commit();
                // Measured from construction, so commandTime includes the config request and the
                // database setup as well as the load command.
                commandTime = System.currentTimeMillis() - startTime;

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setProgress(PROGRESS_INIT_END + 60);

                        // initialize RaidBossManager
                        RaidBossManager kayf = RaidBossManager.getInstance();
                        Context thisContext = RPGPlusApplication.getAppContext();
                        // RaidBossManager and both of its fight lists get the application context,
                        // not the activity.
                        kayf.context = thisContext;
                        kayf.activeFightList.context = thisContext;
                        kayf.completedFightList.context = thisContext;

                        FrameTimer.addEntry(new FrameTimer.TimerEntry("Wait for database task"));
                        RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
                            @Override
                            protected void doInBackground(DatabaseAdapter databaseAdapter) {
                                GameSessionManager sessionManager = GameSessionManager.getInstance();
                                FrameTimer.addEntry(new FrameTimer.TimerEntry("Setup item data caches"));
                                GameState gameState = GameState.getInstance();
                                // Each cache is filled only from meaningful values. For example,
                                // an entry with a group count of 0, empty text and an amount of 5
                                // adds only the amount 5 to itemBonusAmounts.
                                for (GameState.BonusGroupCacheEntry entry : RPGPlusApplication.getCustomDatabaseTable()
                                        .getBonusGroupCacheByItemId(databaseAdapter)) {
                                    if (entry.bonusGroupCount > 0) {
                                        gameState.itemsWithBonus.put(entry.itemId, true);
                                    }
                                    if (!TextUtils.isEmpty(entry.bonusText)) {
                                        gameState.itemBonusTexts.put(entry.itemId, entry.bonusText);
                                    }
                                    if (entry.bonusAmount != 0) {
                                        gameState.itemBonusAmounts.put(entry.itemId, entry.bonusAmount);
                                    }
                                }
                                gameState.storeGroupByItemId = RPGPlusApplication.getCustomDatabaseTable()
                                        .getStoreGroupByItemId(databaseAdapter);
                                for (KinghillUnits units : RPGPlusApplication.getCustomDatabaseTable()
                                        .getKinghillUnits(databaseAdapter)) {
                                    // Deploy points are keyed by item id. A later row with the
                                    // same item id overwrites an earlier one.
                                    gameState.kinghillDeployPoints.put(units.mItemId, units.mDeployPoints);
                                }
                                FrameTimer.addEntry(new FrameTimer.TimerEntry("Retrieve buildings, equip items, outfits"));
                                List<PlayerBuilding> playerBuildings = loginResult.mPlayerBuildings;
                                // Only definitions for the player's buildings are fetched. The map
                                // lets each placed building find its definition without a further
                                // query.
                                Map<Object, Building> buildingsById = new HashMap<>();
                                for (Building building : RPGPlusApplication.getCustomDatabaseTable()
                                        .getBuildingList(databaseAdapter, playerBuildings)) {
                                    buildingsById.put(building.mId, building);
                                }
                                NullKeyMap<Integer, BuildingProduction> localBuildings = new NullKeyMap<>();
                                for (PlayerBuilding playerBuilding : playerBuildings) {
                                    // Buildings are looked up by the player building's type id,
                                    // and the result is keyed by the placed object's id. A missing
                                    // definition passes null to BuildingProduction.
                                    Building building = buildingsById.get(playerBuilding.mBuildingId);
                                    BuildingProduction localBuilding = new BuildingProduction(playerBuilding, building);
                                    localBuildings.put(playerBuilding.mObjectId, localBuilding);
                                }
                                List<PlayerItem> equipItems = loginResult.mPlayerEquipItems;
                                List<ItemStatsParser> variableItems = loginResult.playerVariableItems;
                                NullKeyMap<Integer, PlayerItemEntry> localPlayerItems = RPGPlusApplication.getCustomDatabaseTable()
                                        .getLocalPlayerItems(databaseAdapter, equipItems, variableItems);
                                LocalPlayerOutfit outfit = OutfitLoader.load(databaseAdapter, loginResult.mPlayerOutfit);
                                FrameTimer.addEntry(new FrameTimer.TimerEntry("Update model"));
                                // The model is built from the login result plus the caches above,
                                // and only after that is the game state marked initialized.
                                sessionManager.initializeFromLogin(databaseAdapter, loginResult, localBuildings, localPlayerItems,
                                        loginResult.mPlayerHeroEquips, outfit);
                                GameState.getInstance().isInitialized = true;
                                GenericEvent event = GameState.getInstance().activeEvent;
                                // Lock boxes are loaded only when an event is active, using that
                                // event's object id.
                                if (event != null) {
                                    GameState.getInstance().lockBoxes = RPGPlusApplication.getCustomDatabaseTable()
                                            .getLockBoxs(databaseAdapter, event.mObjectId);
                                }
                                FrameTimer.addTotalEntry();
                            }

                            @Override
                            protected void onPostExecute() {
                                if (RPGPlusApplication.getAppContext().getResources()
                                        .getBoolean(R.bool.DEBUG_LOGIN_TIME_TOAST)) {
                                    final StringBuilder builder = new StringBuilder();

                                    // For example, a commandTime of 800 and a plistLoadTime of
                                    // 1,200 list the command first. The full time is always
                                    // measured against construction.
                                    if (commandTime < plistLoadTime) {
                                        builder.append("Command time : ").append(commandTime).append("ms\n");
                                        builder.append("Plist time : ").append(plistLoadTime).append("ms\n");
                                    } else {
                                        builder.append("Plist time : ").append(plistLoadTime).append("ms\n");
                                        builder.append("Command time : ").append(commandTime).append("ms\n");
                                    }
                                    builder.append("Full login time : ").append((System.currentTimeMillis() - startTime))
                                            .append(" ms");

                                    Toast.makeText(activity, builder.toString(), Toast.LENGTH_LONG).show();
                                }
                                FrameTimer.addEntry(new FrameTimer.TimerEntry("Bind views and setup hud"));
                                // Views are bound before the HUD task and setupHudObservers, both
                                // of which use the activity's views.
                                activity.bindViews();
                                // setup the hud now
                                MapHudUpdater hudu = activity.hudUpdater;
                                PlayerStats player = GameState.getInstance().player;

                                new HudProgressTask(hudu, Objects.requireNonNull(RPGPlusApplication.getDatabaseAgent()), player)
                                        .executeFor(hudu.activity);

                                activity.travelController.startMapSession();
                                // Clearing loadingHood closes the window in which a Play Games
                                // sign-in success is forwarded to the account transfer listener.
                                activity.loadingHood = false;
                                FrameTimer.addEntry(new FrameTimer.TimerEntry("Initialize purchaser, onStartPostLogin, onResumePostLogin"));
                                // The purchaser must exist before setupHudObservers, which asks it
                                // whether billing is supported.
                                GameState.getInstance().purchaser = PurchaseHelper
                                        .createPurchaser(activity, new PurchaseErrorLogger());
                                GameState.getInstance().purchaser.setUp(RPGPlusApplication.getAppContext(),
                                        new IabHelper.OnIabSetupFinishedListener() {
                                            @Override
                                            public void onIabSetupFinished(IabResult arg0) {
                                                // The setup result is not checked. Each non-empty
                                                // product id goes into the first list, and its base
                                                // id, when non-empty, goes into the second. Original
                                                // prices are fetched only while a sale is active.
                                                ArrayList<String> currentSteamSkuList = new ArrayList<String>();
                                                ArrayList<String> currentOriginalSkuList = new ArrayList<String>();
                                                for (StorePrice price : Game.getAllProducts()) {
                                                    if (price.product.mProductId != null
                                                            && !price.product.mProductId.isEmpty()) {
                                                        currentSteamSkuList.add(price.product.mProductId);

                                                        String originalSku = PurchaseHelper.getBaseProductId(price.product.mProductId);
                                                        if (!TextUtils.isEmpty(originalSku)) {
                                                            currentOriginalSkuList.add(originalSku);
                                                        }
                                                    }
                                                }
                                                Game.STORE_IAP_PRODUCTS = GameState.getInstance().purchaser.getProductDetails(currentSteamSkuList);

                                                if (GameState.getInstance().isSaleActive()) {
                                                    Game.ORIGINAL_PRICE_IAP_PRODUCTS = GameState.getInstance().purchaser.getProductDetails(currentOriginalSkuList);
                                                }
                                            }
                                        });

                                setupHudObservers();

                                // Remains null when skip_tutorial is set, and is then defaulted to
                                // "Hometown" below.
                                String hoodName = null;

                                // start the tutorial or not
                                if (!RPGPlusApplication.getAppContext().getResources().getBoolean(
                                        R.bool.skip_tutorial)) {
                                    hoodName = "Hometown";
                                    TutorialManager manager = TutorialManager.getInstance();
                                    MapViewActivity context = activity;
                                    int startStep = RPGPlusApplication.getAppContext().getResources()
                                            .getInteger(R.integer.skip_to_tutorial_step);
                                    // A negative start step means saved progress is used. At or
                                    // past END, the tutorial is finished. Before that, the start
                                    // is TAP_MENU unless saved progress is at or past TAP_MENU or
                                    // the goal has been beaten. In that case, saved progress with
                                    // no XP restarts at START, XP with no saved progress maps to a
                                    // section from XP, and otherwise the next section runs, so a
                                    // saved 7 resumes at 8.
                                    if (startStep < 0) {
                                        int savedSection = TutorialManager.loadCompletedSection();
                                        long xp = GameState.getInstance().player.getExperience();
                                        if (savedSection >= TutorialSection.END) {
                                            manager.finish(false);
                                        } else {
                                            int tutorial = TutorialSection.TAP_MENU;
                                            if (savedSection >= TutorialSection.TAP_MENU
                                                    || CcGoal.hasBeatUpDavisGoal()) {
                                                if (savedSection > 0 && xp <= 0) {
                                                    tutorial = TutorialSection.START;
                                                } else if (savedSection <= 0 && xp > 0) {
                                                    tutorial = TutorialManager.findSectionFromXp(xp);
                                                } else {
                                                    tutorial = savedSection + 1;
                                                }
                                            }
                                            manager.currentSection = TutorialSection.createSection(tutorial);
                                        }
                                    } else {
                                        // A non-negative resource value forces the tutorial to
                                        // start at that section.
                                        manager.currentSection = TutorialSection.createSection(startStep);
                                    }
                                    // A complete tutorial that is still marked active is finished
                                    // with true, while an inactive complete one is left alone.
                                    if (manager.isTutorialComplete()) {
                                        if (manager.active) {
                                            manager.finish(true);
                                        }
                                    } else {
                                        FrameTimer.addEntry(new FrameTimer.TimerEntry("Player started tutorial"));
                                        String.format("start() at %d", manager.currentSection.sectionId);
                                        manager.active = true;
                                        manager.activityRef = new WeakReference<>(context);
                                        // Players before the HARVEST section start in "Canal
                                        // Street" instead of "Hometown".
                                        if (manager.currentSection.isBeforeSection(TutorialSection.HARVEST)) {
                                            hoodName = "Canal Street";
                                        }
                                        // Posted through the manager's handler, so the first
                                        // section runs after this setup block returns.
                                        manager.handler.post(new SectionReadyTask(manager, context));
                                        DetectLogger.sendLogMessage("Tutorial", "Tutorial - Start");
                                    }
                                }

                                registerPushAndRateUs();

                                if (hoodName == null) {
                                    hoodName = "Hometown";
                                }

                                FrameTimer.addEntry(new FrameTimer.TimerEntry("Travel to hood"));
                                activity.travelController.travelTo(
                                        MapTravelController.TravelDestination.PVE,
                                        hoodName,
                                        new WorkDoneCallback() {
                                            @Override
                                            public void onWorkDone() {
                                                // Runs once travel to the hood is done. It completes
                                                // the progress bar, records the load metric, and
                                                // resets the frame timer so later timings start from
                                                // zero.
                                                setProgress(100);
                                                final long realtimeElapsed = SystemClock.elapsedRealtime() - loginStartRealtime;
                                                if (databaseDownloadNeeded) {
                                                    PerformanceMetrics.setFirstLoadTime(realtimeElapsed);
                                                } else {
                                                    PerformanceMetrics.setSecondLoadTime(realtimeElapsed);
                                                }
                                                FrameTimer.addEntry(new FrameTimer.TimerEntry("--- Arrived at hood ---"));
                                                FrameTimer.logReport();
                                                FrameTimer.reset();

                                                // Begin background load.
                                                PostLoginSetupManager.getInstance().beginBackgroundLoad(
                                                        new WeakReference<Activity>(activity));

                                                // Players at level 5 or below get a goal event with
                                                // the new-arrow icon. The observable is marked
                                                // changed first so that the notification goes out.
                                                if (GameState.getInstance().player.getLevel() <= 5) {
                                                    final GoalEvent goalEvent = new GoalEvent();
                                                    goalEvent.iconResId = R.drawable.arrow_new;
                                                    GoalEvents.mGoalObserverable.setChanged();
                                                    GoalEvents.mGoalObserverable.notifyObservers(goalEvent);
                                                }
                                            }
                                        }, false
                                );
                                RPGPlusApplication.configureObjectMapper();
                            }
                        }.executeFor(activity);
                    }
                });
            }
        }
    }

    /**
     * Starts post-login services and registers the map observers.
     */
    public final void setupHudObservers() {
        // Notifications
        NotificationScheduler.cancelAllNotifications(activity);

        // Start the card service: its shake detector, which the tutorial stops and starts again
        Game.getCardService().shakeDetector.start();

        // Start the sync timer
        GameSessionManager.getInstance().startSyncTimer();

        // Uses the purchaser created in onPostExecute, so this method must not run before that
        // assignment. The button is hidden when billing is unsupported and enabled in both cases.
        final boolean isBillingSupported = GameState.getInstance().purchaser.isBillingSupported();
        final View commerceProductsButton = activity.findViewById(R.id.commerce_products_button);
        ViewUtils2.setVisibility(commerceProductsButton, isBillingSupported ? View.VISIBLE : View.GONE);
        commerceProductsButton.setEnabled(true);

        MapViewObservers mapViewObservers = activity.mapViewObservers;
        final GameState gs = GameState.getInstance();

        RaidBossManager.getInstance().changeNotifier.addObserver(mapViewObservers.mapRefreshObserver);
        gs.tierPackManager.addObserver(mapViewObservers.activityRefreshObserver);
        TutorialManager.getInstance().addObserver(mapViewObservers.activityUpdateObserver);
        GoalEvents.subscribe(mapViewObservers.goalPopupObserver);
        PopupNotifier.subscribe(mapViewObservers.mapEventObserver);
        gs.allianceCityInfo.addObserver(mapViewObservers.speedUpObserver);
        gs.guildDetailsHolder.addObserver(mapViewObservers.mapRedrawObserver);
        // Boss gets a listener too
        if (gs.epicBoss != null) {
            gs.epicBoss.addObserver(mapViewObservers.epicBossObserver);
        }
        ObserverRegistry.addObserver(mapViewObservers.dialogObserver);

        EpicBoss boss = GameState.getInstance().epicBoss;
        // The activity is told whether a valid boss is present, with a null boss counting as
        // absent.
        boolean bossVal = boss != null && boss.isValid();
        activity.setEpicBossState(bossVal);

        // Ensure that the activity updating timer is set if a KH event is running on login.
        final KingHillState hillState = KingHillState.getInstance();
        if (hillState.isEventRunning()) {
            String timerName = KingHillUpdateTimer.class.getSimpleName();
            // The timer is keyed by the class's simple name, so an existing King Hill timer is
            // never replaced or doubled.
            if (!ActivityTimerManager.getInstance().timers.containsKey(timerName)) {
                KingHillUpdateTimer timer = new KingHillUpdateTimer();
                ActivityTimerManager.getInstance().timers.put(timerName, timer);
            }
        }

        if (activity.hudNeedsRefresh) {
            activity.hudNeedsRefresh = false;
        }

        if (activity.mapRenderer != null) {
            activity.mapRenderer.onResume();
        }

        // Limited time goal check
        if ((gs.limitedTimeGoalChains != null) && (!gs.limitedTimeGoalChains.isEmpty())) {
            activity.showAttention(R.drawable.leq_arrow_limited, R.anim.limited_attention_left_right);
        }
        // Limited time guild goal check
        if ((gs.limitedTimeGuildGoalChains != null) && (!gs.limitedTimeGuildGoalChains.isEmpty())) {
            activity.showAttention(R.drawable.leq_arrow_limited, R.anim.limited_attention_left_right);
        }
    }

    /**
     * Does nothing once the activity is finishing. Push registration, HUD and map refresh, the
     * game-start count and the rate-us check all run in that order.
     */
    public final void registerPushAndRateUs() {
        if (activity != null && !activity.isFinishing()) {
            // Register with C2DM setup
            try {
                // refresh GCM ID, if necessary
                final Context c = activity;
                final SharedPreferences prefs = c.getSharedPreferences(PrefKeys.SHARED_PREFS_FILE, PrefKeys.getSharedPrefsMode());
                final String currentId = prefs.getString(PrefKeys.GOOGLE_REGISTRATION_ID, null);
                final long timeOfExpiration = prefs.getLong(PrefKeys.GOOGLE_REGISTRATION_ID_REFRESH, 0);
                // With no stored expiry the default is 0, which is below any positive server time,
                // so a stored ID is still refreshed.
                if ((currentId != null) && (Game.getStore().getServerTime() <= timeOfExpiration)) {
                    // Already registered
                } else {
                    ComponentName serviceComponent = null;
                    Intent tmpIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
                    String resolvedPackageName = null;
                    String resolvedClassName = null;
                    // The first service that handles the REGISTER action is used. If none is
                    // found, no intent is built and nothing is started.
                    List<ResolveInfo> list = c.getPackageManager().queryIntentServices(tmpIntent, 0);
                    if (list != null && list.size() != 0) {
                        // choose the first one
                        ResolveInfo resolveInfo = list.get(0);
                        ServiceInfo serviceInfo = resolveInfo.serviceInfo;
                        resolvedPackageName = serviceInfo.packageName;
                        resolvedClassName = serviceInfo.name;
                        serviceComponent = new ComponentName(resolvedPackageName, resolvedClassName);
                    }
                    Intent intent = null;
                    if (serviceComponent != null) {
                        intent = new Intent();
                        intent.setComponent(serviceComponent);
                        // The "app" extra is an immutable broadcast PendingIntent limited to this
                        // package. The "sender" extra comes from a resource string.
                        intent.putExtra("app", PendingIntent.getBroadcast(c, 0,
                                new Intent().setPackage(c.getPackageName()), PendingIntent.FLAG_IMMUTABLE));
                        intent.putExtra("sender",
                                c.getString(R.string.google_gcm_registration_id));
                    }
                    if (intent != null) {
                        c.startService(intent);
                    }
                }
            } catch (SecurityException e) {
                // A SecurityException skips only registration. The refresh, the counter and the
                // rate-us check below still run.
                Logger2.logWarning("C2DM service", "Device doesn't support google C2DM  " + Arrays.toString(e.getStackTrace()));
            }

            activity.refreshHud();
            activity.refreshMap();

            if (activity.mapRenderer != null) {
                activity.mapRenderer.onResume();
            }

            // Count this game start
            final int numGameStarts = Game.getPrefsService().getInt(PrefKeys.GAME_STARTS, 0) + 1;
            Game.getPrefsService().getEditor().putInt(PrefKeys.GAME_STARTS, numGameStarts).commit();

            // Should we prompt the user to rate us?
            if (!rateUsPrompted) {
                final long promptAfter = Game.getPrefsService().getLong(PrefKeys.RATE_US_POPUP_TIME, 0);
                final long currentTime = new Date().getTime();
                // If we haven't queued up a prompt time yet,
                // queue it up
                if (numGameStarts == 1 || promptAfter == 0) {
                    Game.getPrefsService().getEditor().putLong(PrefKeys.RATE_US_POPUP_TIME,
                            (currentTime + 5L * (1000 * 60 * 60 * 24))).commit();
                } else if ((promptAfter >= 0) && !TutorialManager.getInstance().active && numGameStarts >= 12
                        && currentTime > promptAfter) {
                    // Prompted!
                    rateUsPrompted = true;
                    activity.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            final Intent hello = new Intent(activity,
                                    RateUsActivity.class);
                            activity.startActivityForResult(hello,
                                    1337);
                        }
                    }, 10 * 1000);
                }
            }
        }
    }

    /**
     * Posts to the UI thread, so it is safe to call from the database thread. Nothing happens if
     * the activity has no progress bar.
     */
    public final void setProgress(final int value) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.progressBar != null) {
                    activity.progressBar.setProgress(value);
                }
            }
        });
    }

    /**
     * Changes views directly, so it must be called on the UI thread. The overlay is hidden only
     * when the progress bar exists.
     */
    public final void hideProgress() {
        if (activity.progressBar != null) {
            activity.progressBar.setVisibility(View.GONE);
            activity.progressOverlay.setVisibility(View.GONE);
        }
    }

    /**
     * The AlertDialogsHelper.Callback entry point. It restarts login from the config request.
     */
    @Override
    public void onCall() {
        startLogin();
    }

}
