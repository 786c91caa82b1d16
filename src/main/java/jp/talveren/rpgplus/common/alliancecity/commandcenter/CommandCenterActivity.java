/*
 * Shows one alliance city command center, chosen by map id, and lets the player start or speed up
 * its upgrade. onCreate sends a "get_building_info" request, and the response handler turns the
 * reply into an AcCommandCenter and pushes its level and resources into the shared GameState
 * alliance city info. A database task then loads the building name, base cache key and per-level
 * metascores. When it finishes, it sets the title, shows either a running upgrade timer or an
 * upgrade button, and builds two tabs that share one argument bundle. When the timer runs out, the
 * layout is reset and the same request is sent again, which rebuilds the screen; any child screen
 * returning result 200 or 300 closes this one.
 */
package jp.talveren.rpgplus.common.alliancecity.commandcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.activity.TabFragmentActivity;
import jp.talveren.rpgplus.common.alliancecity.speedup.BuildingSpeedUpActivity;
import jp.talveren.rpgplus.common.alliancecity.upgrade.BuildingUpgradeActivity;
import jp.talveren.rpgplus.common.model.json.AcCommandCenter;
import jp.talveren.rpgplus.common.model.json.AcGuildBuilding;
import jp.talveren.rpgplus.common.model.json.AcGuildUpgradeBuilding;
import jp.talveren.rpgplus.common.model.json.AllianceCityInfo;
import jp.talveren.rpgplus.common.ui.AcTimerView;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.databaserow.AcBuilding;
import jp.talveren.rpgplus.data.databaserow.AcBuildingUpgrade;
import jp.talveren.rpgplus.data.databaserow.Building;
import jp.talveren.rpgplus.game.communication.CommandProtocol;
import jp.talveren.uilib.text.CustomTextView;
import jp.talveren.uilib.text.TimerTextView;

import unnamed.CloseClickListener;
import unnamed.TabColorChangeListener;
import unnamed.TabViewFactory;
import unnamed.GameState;
import unnamed.WaitProgressDialog;
import unnamed.ErrorDialogs;
import unnamed.ImagePaths;
import unnamed.ViewUtils2;
import unnamed.ResourceLookup;
import unnamed.DetailsTabFragment;
import unnamed.MainTabFragment;
import unnamed.BuildingUpgradeRewardItem;

public class CommandCenterActivity extends TabFragmentActivity {

    /**
     * Stays -1 when the intent has no "map_id" extra; no request is sent then, and the layout
     * stays without title, timer or tabs.
     */
    int mapId;
    /**
     * Null until the first successful response, so getCurrentUpgrade returns null and the observer
     * does nothing before then.
     */
    AcCommandCenter commandCenter;

    /**
     * Written on the database thread and read later by getMetascoreRewards; it stays null if the
     * base building lookup gives no row.
     */
    private String baseCacheKey;
    String buildingName;

    AcTimerView timerView;

    /**
     * Maps a building level to its metascore for this building only. It is filled in the
     * background task, handed to both tabs and read by getMetascoreRewards; a reload overwrites
     * entries for the same level.
     */
    private final HashMap<Integer, Long> upgradeMetascores = new HashMap<Integer, Long>();

    /**
     * The same handler serves the first request and every reload started when the timer runs out.
     */
    CommandResponseHandler commandHandler = new CommandResponseHandler(new WeakReference<Context>(this));

    /**
     * The "map_id" key written here must match the key onCreate reads.
     */
    public static void launch(Context from, int ac_map_id) {
        Intent commandCenter = new Intent(from, CommandCenterActivity.class);
        commandCenter.putExtra("map_id", ac_map_id);

        from.startActivity(commandCenter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int resource = ResourceLookup.getResourceId(ResourceLookup.layoutClass, "ac_building_main_window");
        setContentView(resource);

        View closeButton = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button"));
        closeButton.setOnClickListener(new CloseClickListener(new WeakReference<Activity>(this)));

        Intent intent = getIntent();
        mapId = intent.getIntExtra("map_id", -1);

        if (mapId != -1) {
            // The dialog opened here is closed by whichever handler callback answers the request.
            WaitProgressDialog.showDialog(this);
            new Command(new WeakReference(this), "get_building_info", "alliancecity.alliancecity",
                        Command.makeParams(mapId), commandHandler);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Switches on resultCode, not requestCode, so any child returning 200 or 300 closes this
        // screen; any other result leaves it open without reloading.
        switch (resultCode) {
            case 200:
            case 300:
                finish();
                break;
        }
    }

    /**
     * Observable calls update on whichever thread notifies, so the timer change is posted to the
     * UI thread. Only seconds_to_upgrade is copied over, and nothing happens while there is no
     * current upgrade or the timer view has not been found yet.
     */
    private final Observer buildingObserver = new Observer() {
        @Override
        public final void update(Observable observable, Object data) {
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    AcGuildUpgradeBuilding building = getCurrentUpgrade();
                    if (building != null && timerView != null) {
                        timerView.secondsToComplete = building.seconds_to_upgrade;
                        timerView.refresh();
                    }
                }
            });
        }
    };

    @Override
    public void onStart() {
        super.onStart();

        // Observable.addObserver skips an observer that is already registered, so a later onStart
        // does not add it twice; it is removed only in onDestroy.
        GameState.getInstance().allianceCityInfo.addObserver(buildingObserver);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (timerView != null) {
            // timerView is null until the first response has been drawn, so this start only
            // applies after a pause.
            timerView.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (timerView != null) {
            // Ticking stops on both pause and stop, and onResume starts it again.
            timerView.timerText.stopTicking();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (timerView != null) {
            timerView.timerText.stopTicking();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        GameState.getInstance().allianceCityInfo.deleteObserver(buildingObserver);
    }

    /**
     * Must run only after the response is loaded, because the bundle carries commandCenter and the
     * metascore map; both tabs receive the same Bundle instance.
     */
    protected final void setupTabHost() {
        Bundle b = new Bundle();
        b.putSerializable("map_id", mapId);
        b.putSerializable("building", commandCenter);
        // Put the level -> metascore mapping into the args for the tabs
        b.putSerializable("upgrade_map", upgradeMetascores);

        addTab("ac_command_center_tab_main", ResourceLookup.getResourceId(ResourceLookup.drawableClass, "tabstore_left"), MainTabFragment.class, b);
        addTab("ac_command_center_tab_details", ResourceLookup.getResourceId(ResourceLookup.drawableClass, "tabstore_right"), DetailsTabFragment.class, b);

        TabColorChangeListener colorCallback = new TabColorChangeListener(this);
        colorCallback.selectedColor = ResourceLookup.getResourceId(ResourceLookup.colorClass, "alliance_city_tab_selected");
        colorCallback.unselectedColor = ResourceLookup.getResourceId(ResourceLookup.colorClass, "alliance_city_tab_deselected");
        setTabChangeListener(colorCallback);

        // The listener is called directly for the tab that is current now, so the selected and
        // unselected colors are in place before the user switches tabs.
        colorCallback.onTabChanged(tabHost.getCurrentTabTag());
    }

    private void addTab(String tabString, int drawableId, Class<? extends Fragment> fragmentClass, Bundle args) {
        // tabString serves both as the string resource name for the label and as the tab tag.
        View tabView = TabViewFactory.createTabView(this, getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, tabString)), drawableId);
        addTabWithArgs(tabView, tabString, fragmentClass, args);
    }

    final class CommandResponseHandler implements CommandProtocol {

        protected final WeakReference<Context> context;

        public CommandResponseHandler(WeakReference<Context> context) {
            this.context = context;
        }

        @Override
        public final void onCommandError(CommandResponse response, String errorMessage, String title) {
            // Runs for both outcomes so the wait dialog is closed whichever dialog
            // follows.
            WaitProgressDialog.hideDialog();
            // If the activity has been collected, the error is dropped after the dialog is closed.
            if (context.get() != null) {
                ErrorDialogs.showDetailedError(title, errorMessage, context.get());
            }
        }

        @Override
        public final void onCommandSuccess(CommandResponse response) {
            WaitProgressDialog.hideDialog();
            // The reply is ignored, apart from closing the wait dialog, once the activity is no
            // longer reachable.
            if (context.get() != null) {
                @SuppressWarnings("unchecked")
                Map<String, Object> rv = (Map<String, Object>) response.mReturnValue;

                ObjectMapper mapper = RPGPlusApplication.getObjectMapper();
                // convertValue maps the untyped map under "building_info" into an AcCommandCenter,
                // replacing any earlier value on a reload.
                commandCenter = mapper.convertValue(rv.get("building_info"), new TypeReference<AcCommandCenter>() {
                });

                final int acBuildingId = commandCenter.acBuildingId;
                final int buildingLevel = commandCenter.buildingLevel;

                // update the Ac Info building's level
                AllianceCityInfo acInfo = GameState.getInstance().allianceCityInfo;
                // Shared state is updated before the lookups, so getCurrentUpgrade and other
                // observers of allianceCityInfo see the new level.
                acInfo.updateBuildingLevel(acBuildingId, buildingLevel);

                acInfo.updateAcResources(commandCenter.acResources);

                // Find the base building id of this alliance city building
                int baseBuildingId = 0;
                // Matches on both map id and alliance building id; with no match, baseBuildingId
                // stays 0 and that id is used for the base building lookup.
                for (AcGuildBuilding b : acInfo.buildings) {
                    if (b.ac_map_id == mapId && b.ac_building_id == commandCenter.acBuildingId) {
                        baseBuildingId = b.building_id;
                        break;
                    }
                }

                final int buildingId = baseBuildingId;

                // doInBackground only fills buildingName, baseCacheKey and upgradeMetascores;
                // onPostExecute then uses them to build the views.
                RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
                    @Override
                    protected void doInBackground(DatabaseAdapter db) {
                        // Get the name of the AcBuilding
                        List<AcBuilding> acBuildings = RPGPlusApplication.getCustomDatabaseTable().getAcBuildings(db);
                        // Takes the first row whose id matches; with no match, buildingName keeps
                        // its earlier value.
                        for (AcBuilding building : acBuildings) {
                            if (building.id == acBuildingId) {
                                buildingName = building.name;
                                break;
                            }
                        }

                        // Get the base cache key of the base building
                        Building base = RPGPlusApplication.getCustomDatabaseTable().getBuilding(db, buildingId);
                        if (base != null) {
                            baseCacheKey = base.mBaseCacheKey;
                        }

                        List<AcBuildingUpgrade> acUpgrades = RPGPlusApplication.getCustomDatabaseTable().getAcBuildingUpgrades(db);
                        // Keeps only rows for this alliance building; for example, a row with
                        // building_level 2 and metascore 50 becomes the entry 2 → 50.
                        for (AcBuildingUpgrade upgrade : acUpgrades) {
                            // Only map upgrades specific to this building
                            if (acBuildingId == upgrade.ac_building_id) {
                                upgradeMetascores.put(upgrade.building_level, upgrade.metascore);
                            }
                        }
                    }

                    @Override
                    protected void onPostExecute() {
                        // The title format receives the building name and the current level, in
                        // that order.
                        CustomTextView titleTextView = (CustomTextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "title_textview"));
                        titleTextView.setText(getResources()
                                                      .getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "ac_command_center_title"), buildingName,
                                                                 commandCenter.buildingLevel));

                        final CommandCenterActivity activity = CommandCenterActivity.this;

                        View upgradeButton = activity.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "upgrade_button"));
                        activity.timerView = (AcTimerView) activity.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "timer"));

                        // The timer branch needs both an upgrade entry for this building and
                        // time_left above zero; otherwise the upgrade button is shown.
                        final AcGuildUpgradeBuilding building = getCurrentUpgrade();
                        // show timer
                        if (building != null && building.time_left > 0) {
                            upgradeButton.setVisibility(View.GONE);
                            activity.timerView.setVisibility(View.VISIBLE);
                            activity.timerView.setStartDate(building.getStartDate());
                            activity.timerView.initSecondsToComplete = building.getInitialSecondsToComplete();
                            activity.timerView.secondsToComplete = building.getSecondsToComplete();
                            // When the countdown ends, the upgrade is marked finished in shared
                            // state and the whole screen is reloaded from the server.
                            activity.timerView.setOnTimeUpListener(new TimerTextView.OnTimeUpListener() {

                                @Override
                                public void onTimeUp() {
                                    // mark the upgrade as finished
                                    GameState.getInstance().allianceCityInfo.updateTimeLeft(building, 0L);

                                    if (activity.mapId != -1) {
                                        WaitProgressDialog.showDialog(activity);

                                        //reload activity
                                        activity.tabHost.getTabWidget().removeAllViews();
                                        activity.setContentView(ResourceLookup
                                                                        .getIdentifier(ResourceLookup.layoutClass, "ac_building_main_window"));

                                        //setup close button again
                                        final View closeButton = activity.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button"));
                                        closeButton.setOnClickListener(new CloseClickListener(new WeakReference<Activity>(activity)));

                                        // The response goes through commandHandler again, whose
                                        // success path redraws the title, the timer or button, and
                                        // the tabs.
                                        new Command(new WeakReference(activity), "get_building_info",
                                                    "alliancecity.alliancecity", Command
                                                            .makeParams(activity.mapId), activity.commandHandler);
                                    }
                                }
                            });
                            activity.timerView.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Opens the speed-up screen for the running upgrade;
                                    // onActivityResult ignores the 1337 code and checks only the
                                    // result.
                                    activity.startActivityForResult(BuildingSpeedUpActivity
                                                                            .createIntent(activity, building, buildingName), 1337);
                                }
                            });

                            activity.timerView.start();
                        }
                        else {
                            upgradeButton.setVisibility(View.VISIBLE);

                            upgradeButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent building_upgrade = new Intent(activity.getApplicationContext(), BuildingUpgradeActivity.class);
                                    building_upgrade.putExtra("map_id", activity.mapId);
                                    // The upgrade screen gets the next upgrade, the name, the
                                    // current level and the metascore reward list built at click
                                    // time.
                                    building_upgrade.putExtra("next_upgrade", activity.commandCenter.nextUpgrade);
                                    building_upgrade.putExtra("building_name", activity.buildingName);
                                    building_upgrade.putExtra("building_level", activity.commandCenter.buildingLevel);
                                    building_upgrade.putExtra("building_upgrade_reward_items", getMetascoreRewards());
                                    startActivityForResult(building_upgrade, 1337);
                                }
                            });

                            activity.timerView.setVisibility(View.GONE);

                            // disable button if we're at max level
                            if (activity.commandCenter.buildingLevel >= activity.commandCenter.maxLevel) {
                                ViewUtils2.setEnabled(upgradeButton, false);
                            }
                        }

                        // Tabs are built in both branches, after the views above are set up.
                        setupTabHost();
                    }
                }.executeFor(context.get());
            }
        }
    }

    /**
     * Builds one reward entry per level from 1 up to the next level, capped at maxLevel. It stops
     * at the first level missing from the map, skips levels whose metascore is not positive, and
     * flags the entry for the last level as hidden. Example: level 3, max 10, map {1:10, 2:0,
     * 3:30, 4:40} gives upgradeCount 4 and entries for level 1 (10), level 3 (30) and level 4 (40,
     * hidden).
     */
    final ArrayList<BuildingUpgradeRewardItem> getMetascoreRewards() {
        ArrayList<BuildingUpgradeRewardItem> rewardItems = new ArrayList<BuildingUpgradeRewardItem>();

        String image = ImagePaths.buildingImagePath(baseCacheKey, ImagePaths.IMAGE_ORIENTATION_SE);
        String name = getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "ac_command_center_metascore"));

        // At max level, such as level 10 with max 10, min(11, 10) gives 10, so the list ends at
        // the current level instead of going past the cap.
        int upgradeCount = Math.min(commandCenter.buildingLevel + 1, commandCenter.maxLevel);

        // The containsKey check ends the loop at the first gap, so later levels are left out even
        // if they are present in the map.
        for (int i = 1; i <= upgradeCount && upgradeMetascores.containsKey(i); i++) {
            long value = upgradeMetascores.get(i);
            if (value > 0) {
                String quantity = String.valueOf(value);
                // Only the entry for upgradeCount itself is flagged; if that level is skipped for
                // a non-positive metascore, no entry is flagged.
                boolean hide = i == upgradeCount;
                rewardItems.add(new BuildingUpgradeRewardItem(image, name, i, quantity, hide));
            }
        }

        return rewardItems;
    }

    /**
     * Returns the first shared upgrade entry whose alliance building id matches, without checking
     * the map id. It returns null before any response is loaded or when nothing matches.
     */
    final AcGuildUpgradeBuilding getCurrentUpgrade() {
        if (commandCenter != null) {
            for (AcGuildUpgradeBuilding b : GameState.getInstance().allianceCityInfo.upgradeBuildings) {
                if (b.ac_building_id == commandCenter.acBuildingId) {
                    return b;
                }
            }
        }

        return null;
    }
}
