package jp.talveren.rpgplus.game.activities.map;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseRow;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.activity.map.AcHudValuesHelper;
import jp.talveren.rpgplus.common.alliancecity.resource.ResourceBuildingActivity;
import jp.talveren.rpgplus.data.SharedGameProperty;
import jp.talveren.rpgplus.data.databaserow.CharacterClassBuff;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.commonlocal.rivals.CCPVPActivity;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.rpgplus.game.activities.MenuActivity;
import jp.talveren.rpgplus.game.activities.goals.GoalBrowserActivity;
import jp.talveren.rpgplus.game.activities.mapmenu.MapMenuActivity;
import jp.talveren.rpgplus.game.activities.raidboss.RaidBossActivity;
import jp.talveren.rpgplus.game.media.CCMediaService;
import jp.talveren.rpgplus.kingofthehill.BroadcastReceiverManager;
import jp.talveren.uilib.text.FloatingTextsView;

import unnamed.BuildingProduction;
import unnamed.BuildingSprite;
import unnamed.BuildingScheduler;
import unnamed.Game;
import unnamed.GameSessionManager;
import unnamed.GameState;
import unnamed.GoalItemBuyer;
import unnamed.HoodManager;
import unnamed.KingHillState;
import unnamed.KingOfTheHillClickListener;
import unnamed.KingOfTheHillHud;
import unnamed.LoginFlow;
import unnamed.MapHudUpdater;
import unnamed.MapObject;
import unnamed.MapTravelController;
import unnamed.MapViewObservers;
import unnamed.NotificationScheduler;
import unnamed.OutfitUtils;
import unnamed.PlayerInventory2;
import unnamed.PlayerStats;
import unnamed.PrefKeys;
import unnamed.RaidBossManager;
import unnamed.ResourceCollectionDialog;
import unnamed.RewardItem;
import unnamed.RivalHoodController;
import unnamed.BoundingBox;
import unnamed.DialogFactory;
import unnamed.StartupPopupManager;
import unnamed.TutorialManager;
import unnamed.TutorialSection;
import unnamed.ViewUtils;

/**
 * The screen the game starts on: the GL map of the current hood or area with the HUD over it. It
 * creates the login flow, which fills the HUD and travels to the first hood once the player is
 * logged in; from then on the HUD buttons open the other screens, and the results those screens
 * return (extras type) are carried out here: travelling, placing a bought building, quitting.
 */
public class MapViewActivity extends CCActivity {
    public static final String TAG = "MapViewActivity";

    /** Extras type values this screen carries out itself; the epic boss types go to CCActivity. */
    static final int INTENT_TYPE_PLACE_ITEM = 10;
    static final int INTENT_TYPE_RESTART = 22;
    static final int INTENT_TYPE_QUIT = 25;
    static final int INTENT_TYPE_RAID_BOSS = 32;
    static final int INTENT_TYPE_FACTION_CITY = 34;

    public final Handler handler = new Handler(Looper.getMainLooper());

    public AlertDialogsHelper dialogsHelper;
    /** Answers the retry buttons of the login error dialogs. */
    public AlertDialogsHelper.Callback dialogHandler;
    private LoginFlow loginFlow;

    /** True from creation until destruction; the login flow shows no dialog once it is false. */
    public volatile boolean ready = false;
    /** True while the activity is between onResume and onPause. */
    public volatile boolean isActive = false;
    /** True until the login has built the game model and the HUD is bound. */
    public volatile boolean loadingHood = true;
    public volatile boolean isMapReady = false;
    public volatile boolean touchEnabled = true;
    public boolean hudNeedsRefresh = false;
    private boolean dialogShowing = false;
    private boolean startupPopupsShown = false;

    public MapView mapView;
    public GLSurfaceView mapRenderer;
    public View surfaceView;
    public MapTravelController travelController;
    public MapViewObservers mapViewObservers;
    public MapHudUpdater hudUpdater;
    public Runnable updateHudRunnable;
    /** True while the HUD updater runs: its own call of refreshHud must not post it again at once. */
    private boolean hudUpdating;
    public final Hud hud = new Hud();
    public final TravelPopup travelPopup = new TravelPopup();
    private AcHudValuesHelper acHudValuesHelper;
    private KingOfTheHillHud kingOfTheHillHud;

    public View rootView;
    public View hudView;
    public View overlayView;
    public View loadingView;
    public ProgressBar progressBar;
    public View progressOverlay;
    public FloatingTextsView floatingTextsView;
    public ProgressBar eventProgressBar;
    public View warActiveIndicator;
    public View menuButton;
    public View goalsButton;
    public ImageView goalsIndicator;
    public View mobsterButton;
    private TextView mobsterBadge;
    private View epicBossButton;
    private View raidBossButton;
    private ImageView attentionArrow;
    private View allianceCityHud;

    /** Dialogs that came up while another dialog or the tutorial held the screen. */
    public final List<Dialog> pendingDialogs = new ArrayList<Dialog>();

    /** The strips along the hood's edges where the expansion signs stand; set when the hood is drawn. */
    public BoundingBox verticalBounds;
    public BoundingBox horizontalBounds;

    public long framerateStartTime = 0;
    public final Runnable framerateRunnable = new Runnable() {
        @Override
        public void run() {
            // Resets the count of frames drawn in the last second and schedules the next count.
            if (mapView != null && mapView.renderer != null) {
                mapView.renderer.frameCounter = 0;
            }
            handler.postDelayed(this, 1000);
        }
    };
    public BroadcastReceiver screenReceiver;
    public Intent mediaServiceIntent;

    /**
     * The travel button of the HUD and the frame around it.
     */
    public final class Hud {
        public View hoodButton;
        public View hoodButtonFrame;

        public void refresh() {
            refreshHud();
        }
    }

    /**
     * The popup that covers the map while a travel loads.
     */
    public final class TravelPopup {
        public void hide() {
            findViewById(R.id.travel_popup_dim_background).setVisibility(View.GONE);
            findViewById(R.id.travel_popup_content).setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mapview);

        rootView = findViewById(R.id.mapview_root);
        hudView = findViewById(R.id.mapview_hud);
        overlayView = findViewById(R.id.mapview_overlay);
        loadingView = findViewById(R.id.mapview_loading);
        progressBar = (ProgressBar) findViewById(R.id.mapview_progressbar);
        progressOverlay = findViewById(R.id.mapview_progress_overlay);
        floatingTextsView = (FloatingTextsView) findViewById(R.id.floating_textview);

        mapView = (MapView) findViewById(R.id.mapview_map);
        mapView.setMapViewActivity(this);
        surfaceView = mapView;
        mapRenderer = mapView;

        dialogsHelper = new AlertDialogsHelper(this);
        loginFlow = new LoginFlow(this);
        dialogHandler = loginFlow;
        mapViewObservers = new MapViewObservers(this);
        travelController = new MapTravelController(this);

        ready = true;
        // Each opening of the map is a new session: clear what an ended one left (queue, hood, goals, map state).
        Game.shutdown();
        loginFlow.startLogin();
    }

    /**
     * Binds the HUD views; called by the login flow once the game model is built, as the HUD shows
     * the player's values from then on.
     */
    public void bindViews() {
        hudUpdater = new MapHudUpdater(this);
        updateHudRunnable = new Runnable() {
            @Override
            public void run() {
                hudUpdating = true;
                hudUpdater.run();
                hudUpdating = false;
            }
        };

        hud.hoodButton = findViewById(R.id.move_area_imageview);
        hud.hoodButtonFrame = findViewById(R.id.move_area_button);
        menuButton = findViewById(R.id.mapview_menu_button);
        goalsButton = findViewById(R.id.mapview_goals_button);
        goalsIndicator = (ImageView) findViewById(R.id.mapview_goals_indicator);
        mobsterButton = findViewById(R.id.mapview_mafia_button);
        mobsterBadge = (TextView) findViewById(R.id.mapview_mafia_badge);
        epicBossButton = findViewById(R.id.mapview_epic_boss_button);
        raidBossButton = findViewById(R.id.mapview_raid_boss_button);
        attentionArrow = (ImageView) findViewById(R.id.mapview_attention_arrow);
        eventProgressBar = (ProgressBar) findViewById(R.id.mapview_event_progressbar);
        warActiveIndicator = findViewById(R.id.mapview_war_active_indicator);
        allianceCityHud = findViewById(R.id.mapview_ac_hud);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHudButtonClicked(v);
            }
        };
        for (int id : new int[]{R.id.mapview_menu_button, R.id.mapview_goals_button, R.id.mapview_mafia_button,
                R.id.mapview_areas_button, R.id.mapview_epic_boss_button, R.id.mapview_raid_boss_button,
                R.id.collect_all_button}) {
            findViewById(id).setOnClickListener(listener);
        }
        kingOfTheHillHud = new KingOfTheHillHud();
        findViewById(R.id.king_of_the_hill_icon_wrapper).setOnClickListener(new KingOfTheHillClickListener(this));
        refreshRaidBoss();
        refreshBuildingStates();
        // The login binds the HUD while the map is shown: its money and gold follow the player from now on.
        if (isActive) {
            hudUpdater.moneyAndGoldGroup.startUpdates();
            registerWarReceivers();
        }
    }

    /**
     * While the game is loaded and the map shown, KingHillState's receivers show the war's popups on it
     * (war declared, started and its result) and fetch the event details again as battles and wars end.
     */
    private void registerWarReceivers() {
        BroadcastReceiverManager receivers = KingHillState.getInstance().broadcastReceiverManager;
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
        receivers.warDeclaredReceiver.setContextRef(this);
        receivers.warStartedReceiver.setContextRef(this);
        receivers.battleEndReceiver.setContextRef(this);
        receivers.battleResultReceiver.setContextRef(this);
        receivers.warResultReceiver.setContextRef(this);
        receivers.warEndReceiver.setContextRef(this);
        lbm.registerReceiver(receivers.warDeclaredReceiver, receivers.warDeclaredFilter);
        lbm.registerReceiver(receivers.warStartedReceiver, receivers.warStartedFilter);
        lbm.registerReceiver(receivers.battleEndReceiver, receivers.battleEndedFilter);
        lbm.registerReceiver(receivers.battleResultReceiver, receivers.battleResultFilter);
        lbm.registerReceiver(receivers.warResultReceiver, receivers.warResultFilter);
        lbm.registerReceiver(receivers.warEndReceiver, receivers.warEndedFilter);
    }

    /**
     * What each HUD button opens.
     */
    final void onHudButtonClicked(View v) {
        if (!touchEnabled) {
            return;
        }
        final int id = v.getId();
        if (id == R.id.mapview_menu_button) {
            startActivityForResult(new Intent(this, MenuActivity.class), REQUEST_FINISH);
            TutorialManager.getInstance().notifyComplete(TutorialSection.TAP_MENU, this);
        } else if (id == R.id.mapview_goals_button) {
            goalsIndicator.setVisibility(View.GONE);
            startActivityForResult(new Intent(this, GoalBrowserActivity.class), REQUEST_FINISH);
            TutorialManager.getInstance().notifyComplete(TutorialSection.TAP_GOALS, this);
        } else if (id == R.id.mapview_mafia_button) {
            updateBadge(0);
            startActivityForResult(new Intent(this, CCPVPActivity.class), REQUEST_FINISH);
            TutorialManager.getInstance().notifyComplete(TutorialSection.TAP_RIVALS, this);
        } else if (id == R.id.mapview_areas_button) {
            startActivityForResult(new Intent(this, MapMenuActivity.class), REQUEST_FINISH);
        } else if (id == R.id.mapview_epic_boss_button) {
            processIntent(new Intent().putExtra(INTENT_EXTRA_TYPE, INTENT_TYPE_EPIC_BOSS));
        } else if (id == R.id.mapview_raid_boss_button) {
            processIntent(new Intent().putExtra(INTENT_EXTRA_TYPE, INTENT_TYPE_RAID_BOSS));
        } else if (id == R.id.collect_all_button) {
            BuildingScheduler scheduler = HoodManager.getInstance().scheduler;
            scheduler.collectAllBuildings(new ArrayList<>(scheduler.completedBuildings), this);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        setIntent(intent);
        processIntent(intent);
    }

    /**
     * Carries out what another screen asked for through the extras type of the intent it returned
     * or started this screen with.
     */
    public void processIntent(Intent intent) {
        final int type = intent.getIntExtra(INTENT_EXTRA_TYPE, -1);
        switch (type) {
            case INTENT_TYPE_PLACE_ITEM:
            case 19:
                // "building" or "prop" and its id; the item is placed through the hood layout of the
                // player's hood (a goal's building or decoration, type 19, is bought there).
                new GoalItemBuyer(this).placeInHood(intent.getStringExtra("jp.talveren.rpgplus.extras.itemId"),
                        intent.getIntExtra("jp.talveren.rpgplus.extras.itemType", 0),
                        intent.getBooleanExtra("jp.talveren.rpgplus.extras.placeFromInventory", false));
                break;
            case 18:
                // A goal's item to buy: "item", its id and the quantity; the row is bought through the goal's buy popup.
                final String itemName = intent.getStringExtra("jp.talveren.rpgplus.extras.itemId");
                final int itemId = intent.getIntExtra("jp.talveren.rpgplus.extras.itemType", 0);
                final int itemQty = intent.getIntExtra("jp.talveren.rpgplus.extras.itemQty", 0);
                RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
                    DatabaseRow row;

                    @Override
                    protected void doInBackground(DatabaseAdapter adapter) {
                        row = OutfitUtils.RowHelper.getDatabaseRow(adapter, itemId, itemName);
                    }

                    @Override
                    protected void onPostExecute() {
                        new GoalItemBuyer(MapViewActivity.this).buyGoalItem(row, itemName, itemId, itemQty,
                                row instanceof Item ? new RewardItem((Item) row) : null);
                    }
                }.executeFor(this);
                break;
            case 12:
            case 15:
            case 16:
            case 17:
            case 20:
            case INTENT_TYPE_FACTION_CITY:
                travelController.onTravelResult(intent, type);
                break;
            case 24:
                // Rob again: the rival hood robs the building that the rob's result names.
                for (MapObject occupant : HoodManager.getInstance().area.occupants) {
                    if (occupant instanceof BuildingSprite && occupant.id == intent.getIntExtra("jp.talveren.rpgplus.extras.rival.building.Id", 0)) {
                        ((RivalHoodController) mapView.controller).tryRobBuilding((BuildingSprite) occupant);
                        break;
                    }
                }
                break;
            case INTENT_TYPE_RAID_BOSS:
                Intent raidBoss = new Intent(this, RaidBossActivity.class);
                raidBoss.putExtra("jp.talveren.rpgplus.extras.raidBossStartingTab",
                        intent.getIntExtra("jp.talveren.rpgplus.extras.raidBossStartingTab", 0));
                startActivityForResult(raidBoss, REQUEST_FINISH);
                break;
            case INTENT_TYPE_RESTART:
                restartGame();
                break;
            case INTENT_TYPE_QUIT:
                GameSessionManager.getInstance().endSession();
                finish();
                break;
            default:
                // The epic boss types and any other are CCActivity's.
                super.onNewIntent(intent);
                break;
        }
    }

    /**
     * Back asks whether to quit the game; in the tutorial it keeps CCActivity's back.
     */
    @Override
    public void onBackPressed() {
        if (TutorialManager.getInstance().active) {
            super.onBackPressed();
        } else {
            DialogFactory.createDialog(this, DialogFactory.DIALOG_EXIT).show();
        }
    }

    /**
     * A resource building of the alliance city whose production is done closes with
     * RESULT_COLLECT_RESOURE; the dialog says what it made, and its map slot's produce is then
     * donated or collected.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == ResourceBuildingActivity.RESULT_COLLECT_RESOURE && data != null) {
            ResourceCollectionDialog dialog = new ResourceCollectionDialog(this, data.getIntExtra("map_id", -1));
            ((TextView) dialog.findViewById(R.id.message_textview)).setText(getString(R.string.ac_resource_collection_ready,
                    data.getStringExtra("item_name"), data.getIntExtra("num_produced", 0)));
            dialog.show();
        }
    }

    public void showFactionCity() {
        travelController.travelTo(MapTravelController.TravelDestination.AC_MAP, null, null);
    }

    /**
     * Ends the session and starts the game again from the login.
     */
    public void restartGame() {
        GameSessionManager.getInstance().endSession();
        Intent intent = new Intent(this, MapViewActivity.class);
        intent.putExtra(RPGPlusApplication.RESTART_EXTRA, true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        finish();
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        isActive = true;
        CCMediaService.sMapViewActivityHasFocus = true;
        if (!loadingHood) {
            NotificationScheduler.cancelAllNotifications(this);
            refreshHud();
            hudUpdater.moneyAndGoldGroup.startUpdates();
            registerWarReceivers();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isActive = false;
        CCMediaService.sMapViewActivityHasFocus = false;
        if (updateHudRunnable != null) {
            handler.removeCallbacks(updateHudRunnable);
        }
        if (!loadingHood) {
            scheduleNotifications();
            hudUpdater.moneyAndGoldGroup.stopUpdates();
            BroadcastReceiverManager receivers = KingHillState.getInstance().broadcastReceiverManager;
            LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
            lbm.unregisterReceiver(receivers.warDeclaredReceiver);
            lbm.unregisterReceiver(receivers.warStartedReceiver);
            lbm.unregisterReceiver(receivers.battleEndReceiver);
            lbm.unregisterReceiver(receivers.battleResultReceiver);
            lbm.unregisterReceiver(receivers.warResultReceiver);
            lbm.unregisterReceiver(receivers.warEndReceiver);
        }
    }

    /**
     * Schedules the reminders shown while the game is away (CrimeCityNotificationsReceiver): energy
     * and stamina full, the first money building ready to collect, and the check-alives after 2 and
     * 5 days. The receiver reads the times and names kept with them.
     */
    private void scheduleNotifications() {
        PlayerStats player = GameState.getInstance().player;
        SharedGameProperty properties = GameState.getInstance().sharedGameProperties;
        long energyTime = regenerationTime(player.getMaxEnergy() - player.getCurrentEnergy(),
                properties.mEnergyRegenerationAmount, properties.mEnergyRegenerationTimeSecs, player.findEnergyBuff());
        long staminaTime = regenerationTime(player.getMaxStamina() - player.getCurrentStamina(),
                properties.mStaminaRegenerationAmount, properties.mStaminaRegenerationTimeSecs, player.findStaminaBuff());
        BuildingProduction nextBuilding = null;
        for (BuildingProduction production : PlayerInventory2.forPlayer(player.player.mPlayerID).getObjects()) {
            if (production.isMoneyProducer() && !production.isConstructing() && !production.isUpgrading()
                    && production.getTimeRemaining() > 0
                    && (nextBuilding == null || production.getTimeRemaining() < nextBuilding.getTimeRemaining())) {
                nextBuilding = production;
            }
        }

        long serverTime = Game.getStore().getCurrentTime();
        long now = System.currentTimeMillis();
        SharedPreferences.Editor editor = getSharedPreferences(PrefKeys.SHARED_PREFS_FILE, PrefKeys.getSharedPrefsMode()).edit();
        editor.putString(PrefKeys.PLAYER_NAME_KEY, player.player.mUsername);
        editor.putLong(PrefKeys.ENERGY_TIME, serverTime + energyTime);
        editor.putLong(PrefKeys.STAMINA_TIME, serverTime + staminaTime);
        if (nextBuilding != null) {
            long buildingTime = NotificationScheduler.snapToWakeHour(now + nextBuilding.getTimeRemaining() * 1000);
            editor.putString(PrefKeys.BUILDING_NAME_KEY, nextBuilding.building.mName);
            editor.putLong(PrefKeys.BUILDING_TIME, buildingTime);
            NotificationScheduler.scheduleNotification(this, "jp.talveren.rpgplus.intents.PLAYER_BUILDING_COLLECT", buildingTime, null);
        }
        editor.commit();

        if (energyTime > 0) {
            NotificationScheduler.scheduleNotification(this, "jp.talveren.rpgplus.intents.PLAYER_ENERGY_FULL",
                    NotificationScheduler.snapToWakeHour(now + energyTime), null);
        }
        if (staminaTime > 0) {
            NotificationScheduler.scheduleNotification(this, "jp.talveren.rpgplus.intents.PLAYER_STAMINA_FULL",
                    NotificationScheduler.snapToWakeHour(now + staminaTime), null);
        }
        NotificationScheduler.scheduleNotification(this, "jp.talveren.rpgplus.intents.PLAYER_CHECK_ALIVE_1",
                NotificationScheduler.snapToWakeHour(now + 2 * 24 * 60 * 60 * 1000L), null);
        NotificationScheduler.scheduleNotification(this, "jp.talveren.rpgplus.intents.PLAYER_CHECK_ALIVE_2",
                NotificationScheduler.snapToWakeHour(now + 5 * 24 * 60 * 60 * 1000L), null);
    }

    /**
     * Milliseconds until the missing points have come back, amount points a tick of tickSecs
     * seconds, the tick shortened by the class buff as PlayerStatus counts it.
     */
    private static long regenerationTime(int missing, int amount, int tickSecs, CharacterClassBuff buff) {
        double tick = tickSecs * 1000;
        if (buff != null) {
            tick = Math.floor(tick - (buff.mMultiplicative * tick) + buff.mAdditive);
        }
        return (long) (Math.ceil((double) missing / amount) * tick);
    }

    @Override
    protected void onDestroy() {
        ready = false;
        handler.removeCallbacksAndMessages(null);
        if (acHudValuesHelper != null) {
            acHudValuesHelper.stopUpdates();
        }
        if (!loadingHood) {
            mapViewObservers.unregister();
        }
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
        if (mediaServiceIntent != null) {
            stopService(mediaServiceIntent);
        }
        dialogsHelper.dismissDialog();
        super.onDestroy();
    }

    // HUD ---------------------------------------------------------------------------------------

    /**
     * Shows the player's current values in the HUD now, and keeps updating them.
     */
    public void refreshHud() {
        if (hudUpdater == null) {
            hudNeedsRefresh = true;
            return;
        }
        if (!hudUpdating) {
            handler.removeCallbacks(updateHudRunnable);
            handler.post(updateHudRunnable);
        }
        if (acHudValuesHelper != null && GameSessionManager.getInstance().isInAcMap()) {
            acHudValuesHelper.refreshHud();
        }
        kingOfTheHillHud.refreshHud(this);
    }

    /**
     * The rest of the screen that follows the player's values: level and the level-up notice.
     */
    public void update(PlayerStats stats, Object unused) {
        TextView level = (TextView) findViewById(R.id.hud_level_level_textview);
        if (level != null) {
            level.setText(String.valueOf(stats.getLevel()));
        }
        refreshRaidBoss();
    }

    public void setHudEnabled(boolean enabled) {
        ViewUtils.setViewEnabled(hudView, enabled);
    }

    /**
     * Enables or disables every HUD button (the tutorial enables the one it points at again).
     */
    public void setButtonsEnabled(boolean enabled) {
        for (View v : new View[]{menuButton, goalsButton, goalsIndicator, mobsterButton, hud.hoodButton,
                hud.hoodButtonFrame, epicBossButton, raidBossButton, findViewById(R.id.mapview_areas_button),
                findViewById(R.id.collect_all_button), findViewById(R.id.commerce_products_button),
                travelController.moveAcButton}) {
            if (v != null) {
                ViewUtils.setViewEnabled(v, enabled);
            }
        }
    }

    /**
     * HUD buttons and taps on the map together.
     */
    public void setControlsEnabled(boolean enabled) {
        setButtonsEnabled(enabled);
        setMapInteractive(enabled);
    }

    public void setMapInteractive(boolean interactive) {
        touchEnabled = interactive;
        if (mapView != null && mapView.controller != null) {
            mapView.controller.setInputEnabled(interactive);
        }
    }

    /**
     * With multi-touch off, the map takes no pinch (a dialog over the map allows one finger only).
     */
    public void setMultiTouchEnabled(boolean enabled) {
        if (mapView != null) {
            mapView.multiTouchEnabled = enabled;
        }
    }

    /**
     * Shows the HUD again after the tutorial or a dialog hid parts of it.
     */
    public void restoreHud() {
        hudView.setVisibility(View.VISIBLE);
        overlayView.setVisibility(View.VISIBLE);
        setHudEnabled(true);
    }

    public void showHoodHud() {
        overlayView.setVisibility(View.VISIBLE);
        if (allianceCityHud != null) {
            allianceCityHud.setVisibility(View.GONE);
        }
        travelController.moveAcButton.setVisibility(View.VISIBLE);
        if (acHudValuesHelper != null) {
            acHudValuesHelper.stopUpdates();
            acHudValuesHelper = null;
        }
        refreshBuildingStates();
    }

    public void showAllianceCityHud() {
        if (allianceCityHud != null) {
            allianceCityHud.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.collect_all_button).setVisibility(View.GONE);
        travelController.moveAcButton.setVisibility(View.GONE);
        if (acHudValuesHelper == null) {
            acHudValuesHelper = new AcHudValuesHelper(this);
            handler.post(acHudValuesHelper);
            handler.post(acHudValuesHelper.updateTask);
        }
    }

    public void updateSpeedUps() {
        if (acHudValuesHelper != null) {
            acHudValuesHelper.refreshHud();
        }
    }

    /**
     * Points the goals button at something new, with the given arrow.
     */
    public void showArrow(int drawableResId) {
        if (goalsIndicator != null) {
            goalsIndicator.setImageResource(drawableResId);
            goalsIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the attention arrow (limited time goals) with its animation.
     */
    public void showAttention(int drawableResId, int animResId) {
        if (attentionArrow != null) {
            attentionArrow.setImageResource(drawableResId);
            attentionArrow.setVisibility(View.VISIBLE);
            attentionArrow.startAnimation(AnimationUtils.loadAnimation(this, animResId));
        }
    }

    /**
     * The count of news on the mafia button; 0 hides the badge.
     */
    public void updateBadge(int count) {
        if (mobsterBadge != null) {
            mobsterBadge.setText(String.valueOf(count));
            mobsterBadge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
    }

    public void setEpicBossState(boolean valid) {
        if (epicBossButton != null) {
            epicBossButton.setVisibility(valid ? View.VISIBLE : View.GONE);
        }
    }

    public void refreshRaidBoss() {
        if (raidBossButton != null) {
            raidBossButton.setVisibility(RaidBossManager.getInstance().isEventActive() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The collect-all button shows while buildings of the hood wait to be collected.
     */
    public void refreshBuildingStates() {
        View collectAll = findViewById(R.id.collect_all_button);
        if (collectAll != null) {
            boolean show = GameSessionManager.getInstance().isInHood()
                    && !HoodManager.getInstance().scheduler.completedBuildings.isEmpty();
            collectAll.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        refreshHud();
    }

    // Dialogs -----------------------------------------------------------------------------------

    public boolean isDialogShowing() {
        return dialogShowing;
    }

    /**
     * When the last dialog closes, the first dialog that waited for it is shown.
     */
    public void setDialogShowing(boolean showing) {
        dialogShowing = showing;
        if (!showing && !pendingDialogs.isEmpty() && !TutorialManager.getInstance().active) {
            pendingDialogs.remove(0).show();
        }
    }

    public boolean hasPendingDialogs() {
        return !pendingDialogs.isEmpty();
    }

    public boolean shouldSkipStartupPopups() {
        return startupPopupsShown || TutorialManager.getInstance().active || isFinishing();
    }

    public void onStartupPopupsShown() {
        startupPopupsShown = true;
    }

    // Map ---------------------------------------------------------------------------------------

    public boolean isLoading() {
        return loadingHood;
    }

    public boolean isSwitchingMap() {
        return MapTravelController.isTravelInProgress();
    }

    /**
     * A travel has loaded its map: the login's progress cover goes, and after the first arrival the
     * startup popups are shown.
     */
    public void onMapLoaded() {
        isMapReady = true;
        loginFlow.hideProgress();
        if (!loadingHood) {
            StartupPopupManager.showStartupPopups(this);
        }
    }

    public void onMapResumed() {
        refreshMap();
    }

    /**
     * The first frame of the new map was drawn.
     */
    public void onTravelFinished() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * A goal event names a target on the current map: the map selects it and centres on it.
     */
    public void showGoalTarget(int targetId) {
        GameSessionManager session = GameSessionManager.getInstance();
        session.targetId = targetId;
        session.refreshSelectedTarget();
    }

    public void onMapTapped() {
        refreshHud();
    }

    /**
     * A fight or rob finished; its result waits behind the fight result button.
     */
    public void onFightResult() {
        setHudEnabled(true);
        refreshHud();
    }

    public void updateJobState(boolean cancelled) {
        setHudEnabled(true);
        if (cancelled) {
            refreshMap();
        }
        refreshHud();
    }

    public void refreshMap() {
        refreshBuildingStates();
        redrawMap();
    }

    public void refreshMapObjects() {
        HoodManager.getInstance().area.areaView.reSort();
        redrawMap();
    }

    public void refreshBuilding(int buildingId) {
        HoodManager.getInstance().scheduler.updateNextWakeTime();
        refreshBuildingStates();
        redrawMap();
    }

    public void refreshAllianceCityMap() {
        updateSpeedUps();
        redrawMap();
    }

    public void redrawMap() {
        if (mapView != null) {
            mapView.requestRender();
        }
    }

    /** Hides the cocos scene over the map while a cocos screen runs, and shows the map again after. */
    public void setCocosSceneVisible(boolean visible) {
        mapView.setVisibility(visible ? View.GONE : View.VISIBLE);
        hudView.setVisibility(visible ? View.GONE : View.VISIBLE);
    }
}
