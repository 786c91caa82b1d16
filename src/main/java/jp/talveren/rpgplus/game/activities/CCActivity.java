/*
 * Serves as the base activity for the game's screens, keeping them fullscreen and immersive and
 * opening or closing them with no transition animation. onResume starts an analytics subsession
 * and registers the boss observer, and onPause ends and unregisters them, both only once the game
 * state is initialized. A child that returns RESULT_FINISH for REQUEST_FINISH makes each screen
 * pass the result up and finish until the map view receives it. The map view, or any screen
 * receiving a REQUEST_FINISH_TO_CUR result, sends the returned intent to onNewIntent, which opens
 * the matching epic boss popup or screen.
 */
package jp.talveren.rpgplus.game.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.TouchDelegate;
import android.view.View;
import android.view.WindowManager;

import com.facebook.Settings;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.activitylifecycle.LifecycleFragmentActivity;
import jp.talveren.rpgplus.common.hardcoreboss.HardCoreBossActivity;
import jp.talveren.rpgplus.data.EpicBoss;
import jp.talveren.rpgplus.data.EpicBossLoot;
import jp.talveren.rpgplus.game.activities.epicBoss.EpicBossBattleActivity;
import jp.talveren.rpgplus.game.activities.map.MapViewActivity;
import jp.talveren.rpgplus.game.media.CCMediaService;

import net.talveren.uilib.R;

import unnamed.AnalyticsProvider;
import unnamed.AnalyticsSession;
import unnamed.BossEventHandler;
import unnamed.EpicBossInfoPopup;
import unnamed.EpicBossRetryPopup;
import unnamed.EpicBossVictoryPopup;
import unnamed.FindMoreBossesDialog;
import unnamed.GameState;
import unnamed.Game;
import unnamed.HardCoreBossHealthDialog;
import unnamed.InstallCallback;
import unnamed.PurchaseHelper;
import unnamed.TutorialManager;

public class CCActivity extends LifecycleFragmentActivity {

    /**
     * Decides whether the activity should finish when it stops.
     */
    public static final class FinishCheck {
        /**
         * With doCheck false and the tutorial active, the result is always true. Otherwise it is
         * true only if the preventFinishingApp preference is false, which onResume sets, the
         * downloaded database version is non-empty, and it differs from the pending version. For
         * example, doCheck true with equal downloaded and pending versions gives false.
         */
        public static boolean shouldFinishApp(boolean doCheck) {
            final boolean preventFinish = !Game.getPrefsService().getBoolean("preventFinishingApp", false);
            if (doCheck || TutorialManager.getInstance().active == false) {
                final String serverVersion = RPGPlusApplication.getDownloadedDatabaseVersion();
                return preventFinish && !serverVersion.equals("") && !serverVersion.equals(RPGPlusApplication.getPendingDatabaseVersion());
            }
            return true;
        }
    }

    // Intent extras
    public static final String INTENT_EXTRA_TYPE = "jp.talveren.rpgplus.extras.type";

    // Intent types
    public static final int INTENT_TYPE_EPIC_BOSS = 101;
    public static final int INTENT_TYPE_EPIC_BOSS_BATTLE = 102;
    public static final int INTENT_TYPE_EPIC_BOSS_TRY_AGAIN = 103;
    public static final int INTENT_TYPE_EPIC_BOSS_VICTORY = 104;
    public static final int INTENT_TYPE_EPIC_BOSS_INFO = 105;
    public static final int INTENT_TYPE_HARD_CORE_BOSS_VICTORY = 106;

    // Secondary intent extras
    public static final String INTENT_EPIC_BOSS_VICTORY_LOOT = "jp.talveren.rpgplus.extras.epicBossVictoryLoot";

    // For the purpose handling resume of epic bosses
    private BossEventHandler mBossObserverManager;

    /**
     * Set to true if the activity can be cancelled.
     */
    private boolean cancelable = true;

    public static final int REQUEST_FINISH = 1337;
    public static final int RESULT_FINISH = 1005;
    /**
     * Equals 1338; a RESULT_FINISH for this code is handled in place through onNewIntent and does
     * not close this activity.
     */
    public static final int REQUEST_FINISH_TO_CUR = REQUEST_FINISH + 1;

    /**
     * An active tutorial is paused for this activity before finishing; the closing animation is
     * suppressed, as the start overrides below do for opening.
     */
    @Override
    public void finish() {
        if (TutorialManager.getInstance().active) {
            TutorialManager.getInstance().onActivityPause(this);
        }
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * @return True if this activity can be cancelled, false otherwise.
     */
    public boolean isCancelable() {
        return cancelable;
    }

    /**
     * PurchaseHelper sees every result first. Both REQUEST_FINISH paths return before super is
     * called, while a REQUEST_FINISH_TO_CUR result is routed to onNewIntent and then still reaches
     * super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        PurchaseHelper.onActivityResult(this, requestCode, resultCode, data);
        if (resultCode == RESULT_FINISH) {
            if (requestCode == REQUEST_FINISH) {
                if (this instanceof MapViewActivity) {
                    if (data != null) {
                        onNewIntent(data);
                    }
                    return;
                } else {
                    setResult(RESULT_FINISH, data);
                    finish();
                    return;
                }
            } else if (requestCode == REQUEST_FINISH_TO_CUR) {
                if (data != null) {
                    onNewIntent(data);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The cancelable field starts true, so back works normally unless a screen calls
     * setCancelable(false).
     */
    @Override
    public void onBackPressed() {
        if (cancelable) {
            super.onBackPressed();
        } else {
            // When cancel is disabled, only the tutorial handles the back press.
            if (TutorialManager.getInstance().active) {
                TutorialManager.getInstance();
                TutorialManager.onBackPressed(this);
            }
        }
    }

    /**
     * Creating the observer here gives onResume and onPause an instance to register and
     * unregister.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBossObserverManager = new BossEventHandler(this);
        initializeImmersiveMode();
    }

    private void initializeImmersiveMode() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        enableImmersiveMode(getWindow().getDecorView());
    }

    /**
     * Only API 19 and later get the immersive flags; older devices keep just the fullscreen window
     * flag. The listener reapplies the same flags whenever the bar visibility changes, so the bars
     * are hidden again after the user reveals them.
     */
    @Override
    protected void enableImmersiveMode(final View decor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // This snippet hides the system bars.
            decor.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // Sticky immersive, fullscreen layout with hidden status and navigation bars
                    decor.setSystemUiVisibility(5894);
                }
            });

            // This work only for android 4.4+
            decor.setSystemUiVisibility(5894);
        }
    }

    /**
     * A missing type extra gives -1, which matches no case. Hard core bosses open
     * HardCoreBossActivity for REQUEST_FINISH_TO_CUR, so its result returns here through
     * onActivityResult. INFO differs from EPIC_BOSS only in showing nothing for an invalid boss,
     * where EPIC_BOSS offers the find-more-bosses dialog.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int intentType = intent.getIntExtra(INTENT_EXTRA_TYPE, -1);

        final EpicBoss epicBoss = GameState.getInstance().epicBoss;
        switch (intentType) {
        case INTENT_TYPE_EPIC_BOSS:
            if (epicBoss.isValid()) {
                if (epicBoss.isHardCoreBoss) {
                    startActivityForResult(new Intent(this, HardCoreBossActivity.class), REQUEST_FINISH_TO_CUR);
                } else {
                    new EpicBossInfoPopup(this, epicBoss).show();
                }
            } else {
                new FindMoreBossesDialog(this).show();
            }
            break;
        case INTENT_TYPE_EPIC_BOSS_BATTLE:
            showEpicBossBattle();
            break;
        case INTENT_TYPE_EPIC_BOSS_TRY_AGAIN:
            if (epicBoss.isHardCoreBoss) {
                new HardCoreBossHealthDialog(this).show();
            } else {
                new EpicBossRetryPopup(this, epicBoss).show();
            }
            break;
        case INTENT_TYPE_EPIC_BOSS_VICTORY:
            EpicBossLoot epicBossLoot = (EpicBossLoot) intent.getSerializableExtra(INTENT_EPIC_BOSS_VICTORY_LOOT);
            new EpicBossVictoryPopup(this, epicBossLoot).show();
            break;
        case INTENT_TYPE_EPIC_BOSS_INFO:
            if (epicBoss.isValid()) {
                if (epicBoss.isHardCoreBoss) {
                    startActivityForResult(new Intent(this, HardCoreBossActivity.class), REQUEST_FINISH_TO_CUR);
                } else {
                    new EpicBossInfoPopup(this, epicBoss).show();
                }
            }
            break;
        case INTENT_TYPE_HARD_CORE_BOSS_VICTORY:
            // A missing extra defaults to 0 and shows no popup; only a positive amount, such as
            // 1200, shows the victory popup with that number.
            long damagePoints = intent.getLongExtra("damagePoints", 0);
            if (damagePoints > 0) {
                new EpicBossVictoryPopup(this, damagePoints).show();
            }
            break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (GameState.getInstance().isInitialized) {
            AnalyticsSession session = AnalyticsProvider.getInstance();
            if (session.isTracking()) {
                session.handler.trackSubsessionEnd();
            }
            mBossObserverManager.unregister();
        }
    }

    /**
     * Clearing preventFinishingApp here means the FinishCheck run by the next onStop reads it as
     * false. Orientation is set to sensor landscape on each resume, and an active tutorial is told
     * about this activity before the boss observer is registered.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (GameState.getInstance().isInitialized) {
            AnalyticsSession session = AnalyticsProvider.getInstance();
            if (session.isTracking()) {
                session.handler.trackSubsessionStart();
            }
            final InstallCallback callback = new InstallCallback();
            Settings.publishInstallAsync(this.getApplicationContext(), "YOUR_FACEBOOK_APP_ID", callback);
            Game.getPrefsService().getEditor().putBoolean("preventFinishingApp", false).commit();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            if (TutorialManager.getInstance().active) {
                TutorialManager.getInstance().onActivityResume(this);
            }
            mBossObserverManager.register(this);
        }
    }

    /**
     * The map view passes doCheck true, so it runs the database version test even during a
     * tutorial; other screens finish whenever they stop with a tutorial active.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (FinishCheck.shouldFinishApp(this instanceof MapViewActivity)) {
            finish();
        }
    }

    /**
     * The static focus flag is written before startPlayback is called, so the current focus state
     * is already recorded when playback is requested.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        CCMediaService.sCCActivityHasFocus = hasFocus;
        CCMediaService.startPlayback();
    }

    /**
     * Sets whether the activity can be cancelled.
     * 
     * @param cancelable true if the activity can be cancelled
     */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(0, 0);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(0, 0);
    }

    /**
     * Grows the view's hit rectangle by the pixel_50dp dimension on each side and installs it on
     * the view's own parent. With a 50 pixel dimension, a hit rect of 10, 10, 110, 50 becomes -40,
     * -40, 160, 100. Nothing is installed when the parent is not a View, and the new delegate
     * replaces any delegate the parent already had.
     */
    public void useTouchDelegate(View view, View parent) {
        final Rect rect = new Rect();
        view.getHitRect(rect);
        final float y = this.getResources().getDimension(R.dimen.pixel_50dp);
        rect.right += y;
        rect.left -= y;
        rect.top -= y;
        rect.bottom += y;
        if (View.class.isInstance(view.getParent())) {
            ((View) view.getParent()).setTouchDelegate(new TouchDelegate(rect, view));
        }
    }

    /**
     * The form the screens call; the parent is the view's own parent either way.
     */
    public void useTouchDelegate(View view) {
        useTouchDelegate(view, null);
    }

    /**
     * Display the current epic boss as an epic boss battle
     */
    public void showEpicBossBattle() {
        EpicBoss epicBoss = GameState.getInstance().epicBoss;
        // Nothing starts without a valid boss; REQUEST_FINISH_TO_CUR routes the battle's
        // RESULT_FINISH data back through onNewIntent here.
        if (epicBoss != null && epicBoss.isValid()) {
            startActivityForResult(new Intent(this, EpicBossBattleActivity.class), REQUEST_FINISH_TO_CUR);
        }
    }
}
