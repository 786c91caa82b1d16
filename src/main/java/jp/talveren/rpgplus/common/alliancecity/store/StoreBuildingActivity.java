/*
 * Shows an alliance-city store building for a map id. It fetches building info from the server,
 * then runs a database task that resolves the building's name and the rewards of its next level.
 * The same task then fills in the title, the two tabs, allegiance and gold, and either a running
 * upgrade timer or an upgrade button. loadBuildingInfo is the entry point; it is called again with
 * deleteStuff true when the upgrade timer ends. Tapping the timer opens BuildingSpeedUpActivity,
 * and tapping upgrade opens BuildingUpgradeActivity, both for a result. The fields building,
 * buildingName and rewardItems are set by the callbacks and read by the click listeners, so those
 * listeners need a completed load.
 */
package jp.talveren.rpgplus.common.alliancecity.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.fasterxml.jackson.core.type.TypeReference;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.activity.TabFragmentActivity;
import jp.talveren.rpgplus.common.alliancecity.speedup.BuildingSpeedUpActivity;
import jp.talveren.rpgplus.common.alliancecity.upgrade.BuildingUpgradeActivity;
import jp.talveren.rpgplus.common.model.json.AcGuildBuilding;
import jp.talveren.rpgplus.common.model.json.AcGuildUpgradeBuilding;
import jp.talveren.rpgplus.common.model.json.AcStoreBuilding;
import jp.talveren.rpgplus.common.ui.AcTimerView;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.databaserow.AcBuildingUpgrade;
import jp.talveren.rpgplus.data.databaserow.AcRandomStoreSlot;
import jp.talveren.rpgplus.game.communication.CommandProtocol;
import jp.talveren.uilib.text.CustomTextView;
import jp.talveren.uilib.text.TimerTextView;

import unnamed.BuildingStoreListFragment;
import unnamed.CloseClickListener;
import unnamed.GameState;
import unnamed.ImagePaths;
import unnamed.LimitedStoreFragment;
import unnamed.ResourceLookup;
import unnamed.BuildingUpgradeRewardItem;
import unnamed.TabColorChangeListener;
import unnamed.TabViewFactory;
import unnamed.ErrorDialogs;
import unnamed.WaitProgressDialog;
import unnamed.YesNoDialogBuilder;

public class StoreBuildingActivity extends TabFragmentActivity {
    /**
     * -1 when the extra is absent, in which case loadBuildingInfo does nothing.
     */
    public int mapId;
    public AcStoreBuilding building;
    public String buildingName;
    /**
     * Only assigned when an upgrade is running, which is why the lifecycle methods check for null.
     */
    AcTimerView timerView;
    /**
     * Replaced as a whole list on each load; at max level it is empty.
     */
    ArrayList<BuildingUpgradeRewardItem> rewardItems;

    /**
     * No result is requested by this starter, unlike the two screens this activity opens.
     */
    public static void start(Context context, int mapId) {
        Intent intent = new Intent(context, StoreBuildingActivity.class);
        intent.putExtra("map_id", mapId);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "ac_building_main_window"));
        mapId = getIntent().getIntExtra("map_id", -1);
        setupCloseButton();
        // false because the layout was just set and has no tabs to clear.
        loadBuildingInfo(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Either code closes this screen; any other code, including CLOSE_SPEEDUP_DIALOG, leaves
        // it open. The request code is not checked.
        if (resultCode == 200)
            finish();
        else if (resultCode == BuildingSpeedUpActivity.SPEEDUP_DONE)
            finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(timerView != null) {
            // Restarts the ticking that onPause and onStop stop.
            timerView.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(timerView != null) {
            timerView.timerText.stopTicking();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(timerView != null) {
            timerView.timerText.stopTicking();
        }
    }

    /**
     * Must run after every setContentView, since a new layout brings a new close button with no
     * listener.
     */
    private void setupCloseButton() {
        View closeButton = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button"));
        closeButton.setOnClickListener(new CloseClickListener(new WeakReference<Activity>(this)));
    }

    /**
     * Shows the wait dialog, which the error callback or the end of onPostExecute hides. With
     * deleteStuff true it removes the current tab views, sets the layout anew and rewires the
     * close button before the refetch fills everything again.
     */
    public final void loadBuildingInfo(boolean deleteStuff) {
        if (mapId != -1) {
            WaitProgressDialog.showDialog(StoreBuildingActivity.this);
            if (deleteStuff) {
                tabHost.getTabWidget().removeAllViews();
                setContentView(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "ac_building_main_window"));
                setupCloseButton();
            }
            // Requests get_building_info for this map; BuildingInfoCallback handles the reply.
            new Command(new WeakReference<Context>(this), "get_building_info", "alliancecity.alliancecity", Command.makeParams(mapId), new BuildingInfoCallback(new WeakReference<Context>(this)));
        }
    }

    /**
     * Reads building, buildingName and rewardItems from the last load; it is only attached while
     * the level is below max, and it uses request code 1337.
     */
    View.OnClickListener upgradeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            Intent intent = new Intent(getApplicationContext(), BuildingUpgradeActivity.class);
            // Pass the building data on to the upgrade screen.
            intent.putExtra("map_id", mapId);
            intent.putExtra("next_upgrade", building.nextUpgrade);
            intent.putExtra("building_name", buildingName);
            intent.putExtra("building_level", building.buildingLevel);
            intent.putExtra("building_upgrade_reward_items", rewardItems);

            startActivityForResult(intent, 1337);
        }
    };

    /**
     * Attached instead of the upgrade listener at max level; it only shows a message.
     */
    View.OnClickListener maxLevelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            new YesNoDialogBuilder(StoreBuildingActivity.this).setMessageRes(ResourceLookup.getResourceId(ResourceLookup.stringClass, "ac_cant_upgrade_building_max_level")).showDialog();
        }
    };

    /**
     * Adds a limited-store tab and a detail tab. It then calls onTabChanged once with the current
     * tag so the selected and unselected colours apply before any user switch.
     */
    protected final void setupTabHost() {
        addTab("ac_store_limited_tab_label", "tabstore_left", LimitedStoreFragment.class);
        addTab("ac_store_detail_tab_label", "tabstore_right", BuildingStoreListFragment.class);

        TabColorChangeListener tabColorChangeListener = new TabColorChangeListener(this);
        tabColorChangeListener.selectedColor = ResourceLookup.getResourceId(ResourceLookup.colorClass, "alliance_city_tab_selected");
        tabColorChangeListener.unselectedColor = ResourceLookup.getResourceId(ResourceLookup.colorClass, "alliance_city_tab_deselected");
        setTabChangeListener(tabColorChangeListener);
        tabColorChangeListener.onTabChanged(tabHost.getCurrentTabTag());
    }

    /**
     * Looks up the label text and drawable by resource name, and uses the label's resource name as
     * the tab tag.
     */
    private void addTab(String stringResId, String drawableResId, Class<? extends Fragment> clazz) {
        addTab(TabViewFactory.createTabView(this, getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, stringResId)), ResourceLookup.getResourceId(ResourceLookup.drawableClass, drawableResId)), stringResId, clazz);
    }

    /**
     * Holds the activity weakly; when it has been collected, success does no work and errors show
     * no dialog.
     */
    final class BuildingInfoCallback implements CommandProtocol {
        protected final WeakReference<Context> contextRef;

        public BuildingInfoCallback(WeakReference<Context> context) {
            contextRef = context;
        }

        @Override
        public final void onCommandError(CommandResponse response, String errorMessage, String title) {
            WaitProgressDialog.hideDialog();
            if (contextRef.get() != null)
                ErrorDialogs.showDetailedError(title, errorMessage, contextRef.get());
        }

        @Override
        public final void onCommandSuccess(CommandResponse response) {
            if(contextRef.get() != null) {
                @SuppressWarnings(value="unchecked")
                Map<String, Object> responseValue = (Map<String, Object>) response.mReturnValue;
                // Converts the building_info entry of the response map into an AcStoreBuilding.
                building = RPGPlusApplication.getObjectMapper().convertValue(responseValue.get("building_info"), new TypeReference<AcStoreBuilding>() {});
                final int curBuildingId = building.acBuildingId;
                int curBuildingLevel = building.buildingLevel;
                // Pushes the fetched level into shared state so other screens see it.
                GameState.getInstance().allianceCityInfo.updateBuildingLevel(curBuildingId, curBuildingLevel);

                RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
                    @Override
                    protected void doInBackground(DatabaseAdapter db) {
                        // Runs on the database task's background side, so these fields are ready
                        // when onPostExecute reads them.
                        buildingName = RPGPlusApplication.getCustomDatabaseTable().getAcBuildingName(db, curBuildingId);
                        ArrayList<BuildingUpgradeRewardItem> thisRewardItems = new ArrayList<BuildingUpgradeRewardItem>();
                        // Rewards are gathered only when nextLevel <= maxLevel. For level 4 of max
                        // 5, nextLevel is 5, which is not above 5, so the rewards of the upgrade
                        // that reaches the max level are listed too.
                        int nextLevel = building.buildingLevel + 1;
                        if (nextLevel <= building.maxLevel) { // If this building has a next upgrade level.
                            // Find the building id of this alliance city building on this map.
                            int buildingId = 0;
                            for (AcGuildBuilding acGuildBuilding : GameState.getInstance().allianceCityInfo.buildings) {
                                if (acGuildBuilding.ac_map_id == mapId && acGuildBuilding.ac_building_id == building.acBuildingId) {
                                    buildingId = acGuildBuilding.building_id;
                                    break;
                                }
                            }

                            String baseCacheKey = RPGPlusApplication.getCustomDatabaseTable().getBuilding(db, buildingId).mBaseCacheKey;
                            // The same south-east image path is used for every reward row.
                            String buildImagePath = ImagePaths.buildingImagePath(baseCacheKey, ImagePaths.IMAGE_ORIENTATION_SE);
                            // Populate the lists to pass through to the next activity.
                            // Metascore rewards for the next level
                            List<AcBuildingUpgrade> acBuildingUpgrades = RPGPlusApplication.getCustomDatabaseTable().getAcBuildingUpgrades(db);
                            String metascoreString = getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "ac_command_center_metascore"));
                            // Adds one reward row for each upgrade record of this building type at
                            // exactly nextLevel, carrying its metascore as text.
                            for (AcBuildingUpgrade upgrade : acBuildingUpgrades) {
                                if (upgrade.ac_building_id == building.acBuildingId) {
                                    if (upgrade.building_level == nextLevel) {
                                        thisRewardItems.add(new BuildingUpgradeRewardItem(buildImagePath, metascoreString, nextLevel, String.valueOf(upgrade.metascore), true));
                                    }
                                }
                            }
                            // Store slots unlocked at the next level
                            List<AcRandomStoreSlot> acRandomStoreSlots = RPGPlusApplication.getCustomDatabaseTable().getAcRandomStoreSlots(db);
                            String unlockText = getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "ac_store_unlock_slot_prefix"));
                            // Slots match on required level only; each row shows the unlock prefix
                            // followed by the slot id, so slot 3 gives the prefix then "3".
                            for (AcRandomStoreSlot slot : acRandomStoreSlots) {
                                if (slot.required_ac_building_level == nextLevel) {
                                    thisRewardItems.add(new BuildingUpgradeRewardItem(buildImagePath, unlockText + slot.id, nextLevel, "", true));
                                }
                            }
                        }

                        rewardItems = thisRewardItems;
                    }

                    @Override
                    protected void onPostExecute() {
                        // Runs after the background part, on the side that may touch views; the
                        // title is formatted with the upper-cased name and the level.
                        String title = getResources().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "resource_building_title"), buildingName.toUpperCase(), building.buildingLevel);
                        CustomTextView titleView = (CustomTextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "title_textview"));
                        titleView.setText(title);

                        // Tabs are built only here, after the data has loaded.
                        setupTabHost();

                        View allegianceButton = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "title_allegiance_view"));
                        View goldButton = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "title_gold_view"));
                        allegianceButton.setVisibility(View.VISIBLE);
                        goldButton.setVisibility(View.VISIBLE);

                        long allegiance = building.allegiance;
                        long gold = GameState.getInstance().player.getGold();
                        ((CustomTextView) allegianceButton.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "allegiance_textview"))).setText(String.valueOf(allegiance));
                        ((CustomTextView) goldButton.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "gold_textview"))).setText(String.valueOf(gold));

                        // Takes the first upgrade entry in shared state whose building type
                        // matches this building.
                        AcGuildUpgradeBuilding upgradingBuilding = null;
                        if(building != null) {
                            for(AcGuildUpgradeBuilding upgradeBuilding : GameState.getInstance().allianceCityInfo.upgradeBuildings) {
                                if(upgradeBuilding.ac_building_id == building.acBuildingId) {
                                    upgradingBuilding = upgradeBuilding;
                                    break;
                                }
                            }
                        }

                        // A positive time left shows the timer in place of the upgrade button; a
                        // missing entry or zero time shows the button.
                        if(upgradingBuilding != null && upgradingBuilding.time_left > 0) {
                            final AcGuildUpgradeBuilding finalUpgradingBuilding = upgradingBuilding;
                            View upgradeButton = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "upgrade_button"));
                            timerView = (AcTimerView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "timer"));
                            upgradeButton.setVisibility(View.GONE);
                            timerView.setVisibility(View.VISIBLE);
                            timerView.setStartDate(upgradingBuilding.getStartDate());
                            timerView.initSecondsToComplete = upgradingBuilding.getInitialSecondsToComplete();
                            timerView.secondsToComplete = upgradingBuilding.getSecondsToComplete();
                            timerView.setOnTimeUpListener(new TimerTextView.OnTimeUpListener() {
                                @Override
                                public void onTimeUp() {
                                    // When the timer ends, the job is set to zero time left and
                                    // the screen rebuilt; the reload then finds time_left 0 and
                                    // shows the upgrade button.
                                    GameState.getInstance().allianceCityInfo.updateTimeLeft(finalUpgradingBuilding, 0);
                                    loadBuildingInfo(true);
                                }
                            });
                            timerView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Uses the same request code as the upgrade screen;
                                    // onActivityResult looks only at the result code.
                                    startActivityForResult(BuildingSpeedUpActivity.createIntent(StoreBuildingActivity.this, finalUpgradingBuilding, buildingName), 1337);
                                }
                            });
                            timerView.start();
                        } else {
                            View upgradeButton = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "upgrade_button"));
                            AcTimerView timerButton = (AcTimerView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "timer"));
                            timerButton.setVisibility(View.GONE);
                            upgradeButton.setVisibility(View.VISIBLE);

                            // Only offer the upgrade below the max level.
                            if (building.buildingLevel < building.maxLevel) {
                                upgradeButton.setOnClickListener(upgradeClickListener);
                            }
                            else {
                                upgradeButton.setOnClickListener(maxLevelClickListener);
                            }
                        }

                        // Hidden only after the whole screen is filled, ending the wait begun in
                        // loadBuildingInfo.
                        WaitProgressDialog.hideDialog();
                    }
                }.executeFor(StoreBuildingActivity.this);
            }
        }
    }
}
