/*
 * Wraps one static game-services helper so screens can connect, sign in and out, show or unlock
 * achievements and forward activity results without holding the helper themselves. connect
 * replaces any existing instance and points the shared GameHelperCallback at it through a weak
 * reference and at the caller's listener. The other static calls do nothing while instance is
 * null, except that canTransferData returns false and login logs an error. On success the callback
 * fills providerId and providerName in the server config's accountTransferConfig before notifying
 * the listener, and blanks them when the helper is gone. A shared-preferences flag records whether
 * a sign-in has been tried.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.google.example.games.basegameutils.GameHelper;

import java.lang.ref.WeakReference;

import jp.talveren.gpgs.GPGSGameHelper;
import jp.talveren.rpgplus.RPGPlusApplication;

public class GooglePlayGamesManager extends GPGSGameHelper {

    /**
     * Request code used when starting the achievements screen for a result.
     */
    public static int REQUEST_ACHIEVEMENTS = 1001;
    /**
     * One callback object lives for the whole process; connect rewires its listener and helper
     * reference instead of creating a new callback.
     */
    private static final GameHelperCallback listener = new GameHelperCallback();
    private static final String TAG = GooglePlayGamesManager.class.getSimpleName();
    private static GooglePlayGamesManager instance;

    public static void connect(Activity activity, GameHelperListener gameListener) {
        listener.listener = gameListener;
        // Any previous helper is torn down first, so only one instance is live at a time.
        if (instance != null) {
            destroyInstance();
        }

        instance = new GooglePlayGamesManager(activity, 1);
        // Weak, because the statically held callback should not keep a replaced helper reachable.
        listener.helperRef = new WeakReference<>(instance);

        // Without play services the new helper is still stored, but a(listener) is never called on
        // it.
        if (instance.isGooglePlayServicesAvailable(activity)) {
            instance.a(listener);
            instance.n = 1;
        }
    }

    /**
     * A NullPointerException from b() is swallowed so the reference is cleared either way.
     */
    public static void destroyInstance() {
        if (instance != null) {
            try {
                instance.b();
            } catch (NullPointerException e) {
                // ignored
            }
            instance = null;
        }
    }

    /**
     * Only a connected client goes through the account-clear and sign-out steps, each gated by its
     * own bit of p. The instance is destroyed on every path.
     */
    public static void signOut() {
        if (instance != null) {
            GameHelper helper = instance;
            if (!helper.i.isConnected()) {
                helper.a("signOut: was already disconnected, ignoring.");
            } else {
                if ((helper.p & 2) != 0) {
                    helper.a("Clearing default account on PlusClient.");
                    Plus.AccountApi.clearDefaultAccount(helper.i);
                }

                if ((helper.p & 1) != 0) {
                    helper.a("Signing out from the Google API Client.");
                    Games.c(helper.i);
                }
                helper.a("Disconnecting client.");
                helper.e = false;
                helper.w = false;
                helper.i.disconnect();
            }
        }
        destroyInstance();
    }

    /**
     * Opens the achievements screen with REQUEST_ACHIEVEMENTS, but only when a helper exists and
     * d() is true; otherwise nothing happens.
     */
    public static void showAchievements(Activity activity) {
        if (instance != null) {
            if (instance.d()) {
                GoogleApiClient apiClient = instance.c();
                activity.startActivityForResult(
                        Games.Achievements.getAchievementsIntent(apiClient),
                        REQUEST_ACHIEVEMENTS);
            }
        }

    }

    /**
     * The unlock is sent only with a helper and d() true; otherwise the call is dropped without
     * notice.
     */
    public static void unlockAchievement(String placeholderAchievementId) {
        if (instance != null) {
            if (instance.d()) {
                GoogleApiClient apiClient = instance.c();
                Games.Achievements.unlock(apiClient, placeholderAchievementId);
            }
        }
    }

    /**
     * Needs a live helper, play services reporting SUCCESS and the config's accountTransferEnabled
     * flag; if any one is missing the result is false.
     */
    public static boolean canTransferData(Context context) {
        if (instance == null) {
            return false;
        }

        boolean googlePlayServicesAvailable = instance.isGooglePlayServicesAvailable(context);
        boolean transferEnabled = RPGPlusApplication.getDataManager().accountTransferEnabled;

        return transferEnabled && googlePlayServicesAvailable;
    }

    /**
     * Saved with apply, so the write completes in the background; the reader below uses the same
     * file, mode and key.
     */
    public static void setTriedGooglePlayLogin(Context context, boolean hasTriedGooglePlayLogin) {
        SharedPreferences.Editor editor =
                context.getSharedPreferences(
                        PrefKeys.SHARED_PREFS_FILE,
                        PrefKeys.getSharedPrefsMode()).edit();
        editor.putBoolean("jp.talveren.rpgplus.triedGooglePlayLogin", hasTriedGooglePlayLogin);
        editor.apply();
    }

    public static boolean hasTriedGooglePlayLogin(Context context) {
        return getTriedGooglePlayLogin(context, false);
    }

    /**
     * Same lookup with a true default, so a fresh install with no stored flag counts as tried here
     * but not in hasTriedGooglePlayLogin.
     */
    public static boolean hasTriedGooglePlayLoginDefault(Context context) {
        return getTriedGooglePlayLogin(context, true);
    }

    private static boolean getTriedGooglePlayLogin(Context context, boolean defValue) {
        SharedPreferences preferences =
                context.getSharedPreferences(
                        PrefKeys.SHARED_PREFS_FILE,
                        PrefKeys.getSharedPrefsMode());
        return preferences.getBoolean("jp.talveren.rpgplus.triedGooglePlayLogin", defValue);
    }

    public static void onActivityResult(int requestCode, int responseCode, Intent intent) {
        if (instance != null) {
            instance.a(requestCode, responseCode);
        }
    }

    public static boolean isSignInInProgress() {
        return instance != null ? instance.s : false;
    }

    /**
     * With transfer allowed, calls a() then a(1) on the helper. Otherwise it shows the
     * play-services error dialog for the current status, or the app's own ErrorDialogBuilder
     * dialog when none is returned.
     */
    public static void login(Activity activity) {
        if (instance != null) {
            if (canTransferData(activity)) {
                instance.a();
                instance.a(1);
            } else {
                final int googlePlayServicesAvailable =
                        GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
                final Dialog errorDialog =
                        GooglePlayServicesUtil
                                .getErrorDialog(
                                        googlePlayServicesAvailable,
                                        activity,
                                        689);
                if (errorDialog != null) {
                    errorDialog.show();
                } else {
                    new ErrorDialogBuilder(activity).showDialog();
                }
            }
        } else {
            Logger2.error(TAG, "RPGGPGSGameHelper.instance is null when attempting to log in.");
        }
    }

    public static void onStart(Activity activity) {
        if (instance != null) {
            instance.a(activity);
        }
    }

    /**
     * IllegalStateException and NullPointerException from e() are swallowed.
     */
    public static void stopHelper() {
        try {
            if (instance != null) {
                instance.e();
            }
        } catch (IllegalStateException | NullPointerException e) {
            // ignored
        }
    }

    private GooglePlayGamesManager(Activity activity, int clientsToUse) {
        super(activity, clientsToUse);
    }

    /**
     * Passes through to the superclass only while x is true; e() below has the same guard.
     */
    @Override
    public final void a(Activity activity) {
        if (x) {
            super.a(activity);
        }
    }

    @Override
    public final void e() {
        if (x) {
            super.e();
        }
    }

    /**
     * Only ConnectionResult.SUCCESS counts as available, so a status such as an update being
     * required gives false.
     */
    @Override
    public final boolean isGooglePlayServicesAvailable(Context context) {
        final int googlePlayServicesAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        return googlePlayServicesAvailable == ConnectionResult.SUCCESS;
    }

    /**
     * Receives helper events and relays them to the listener set by connect; a null listener only
     * produces an error log.
     */
    static final class GameHelperCallback implements GameHelperListener {

        public GameHelperListener listener;
        WeakReference<GooglePlayGamesManager> helperRef;

        @Override
        public final void onSignInFailed() {
            if (listener != null) {
                listener.onSignInFailed();
            } else {
                Logger2.error(TAG, "GameHelperListener listener is null onSignInFailed");
            }
        }

        @Override
        public final void onSignInSucceeded() {
            String providerId;
            String providerName;

            ServerConfig dm = RPGPlusApplication.getDataManager();
            final GooglePlayAccountTransferConfig transferData = dm.accountTransferConfig;

            // The reference may be unset or cleared; in that case, or when d() is false, the
            // success is reported to the listener as a failure.
            final GooglePlayGamesManager gameHelper = helperRef == null ? null : helperRef.get();
            if (gameHelper != null && gameHelper.d()) {
                providerId = Games.Players.getCurrentPlayerId(gameHelper.c());
                providerName = Games.b(gameHelper.c());

                // Written to the shared config before the listener runs, so the listener can read
                // them.
                transferData.providerId = providerId;
                transferData.providerName = providerName;

                if (listener != null) {
                    listener.onSignInSucceeded();
                } else {
                    Logger2.error(TAG, "GameHelperListener listener is null onSignInSucceeded");
                }
            } else {
                // Empty strings overwrite any earlier ids, so values from a previous sign-in are
                // not left behind.
                providerId = "";
                providerName = "";

                transferData.providerId = providerId;
                transferData.providerName = providerName;

                if (listener != null) {
                    listener.onSignInFailed();
                } else {
                    Logger2.error(TAG, "GameHelperListener listener is null onSignInSucceeded when gameHelper is null");
                }
            }
        }
    }
}
