/*
 * Shows one alliance-city temporary-boost building in a tabbed screen with tabs for active boosts,
 * combat, event and city boost lists, and details. onCreate reads the map id and calls
 * reloadBuilding, which shows a wait dialog and sends the get_building_info command.
 * ContextCommandHandler.onCommandSuccess converts the reply into the building field and pushes its
 * level, resources and active boosts into the shared allianceCityInfo. It then runs a database
 * task that builds the lookup maps and building name, and afterwards setupTabHost and setupTabs
 * draw the header and tabs. A timer replaces the upgrade button while an upgrade runs, and timer
 * expiry or boost timeup reloads the whole screen with refresh set to true.
 */
package jp.talveren.rpgplus.common.alliancecity.temporaryboost;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.fasterxml.jackson.core.type.TypeReference;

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
import jp.talveren.rpgplus.common.model.json.AcGuildUpgradeBuilding;
import jp.talveren.rpgplus.common.model.json.AcTemporaryBoostBuilding;
import jp.talveren.rpgplus.common.model.json.AllianceCityInfo;
import jp.talveren.rpgplus.common.ui.AcTimerView;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.GuildMember;
import jp.talveren.rpgplus.data.databaserow.AcBuilding;
import jp.talveren.rpgplus.data.databaserow.AcBuildingUpgrade;
import jp.talveren.rpgplus.data.databaserow.AcTemporaryBoostType;
import jp.talveren.rpgplus.data.databaserow.BonusCarrier;
import jp.talveren.rpgplus.data.databaserow.BonusGroup;
import jp.talveren.rpgplus.data.databaserow.Item;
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
import unnamed.ResourceIds;
import unnamed.ResourceLookup;
import unnamed.ActiveBoostFragment;
import unnamed.BoostDetailFragment;
import unnamed.BoostListFragment;
import unnamed.BuildingUpgradeRewardItem;

/**
 * Implements ActiveBoostTimeupListener so that an expiring active boost triggers onTimeup, which
 * reloads the building from the server.
 */
public class TemporaryBoostBuildingActivity extends TabFragmentActivity
        implements TemporaryBoostActiveAdapter.ActiveBoostTimeupListener {

    /**
     * Each tab tag below is also used by addTab as the name of the string resource for that tab's
     * label, so renaming a tag also needs a matching string resource.
     */
    public static final String INTENT_EXTRA_STARTING_TAB = "jp.talveren.rpgplus.extras.startingTab";
    public static final String ACTIVE_TAB = "ac_temporary_boost_tab_active";
    public static final String COMBAT_TAB = "ac_temporary_boost_tab_combat";
    public static final String EVENT_TAB = "ac_temporary_boost_tab_event";
    public static final String CITY_TAB = "ac_temporary_boost_tab_city";
    public static final String DETAIL_TAB = "ac_temporary_boost_tab_detail";

    /**
     * The only extra set here is map_id. onCreate reads it with a default of -1 and sends no
     * request in that case.
     */
    public static void start(Context context, int mapId) {
        Intent activityIntent = new Intent(context, TemporaryBoostBuildingActivity.class);
        activityIntent.putExtra("map_id", mapId);
        context.startActivity(activityIntent);
    }

    /**
     * The map id is kept so that onTimeup and the timer callback can reload the same building
     * without the intent.
     */
    public int mapId;
    public AcTemporaryBoostBuilding building;
    /**
     * These maps are rebuilt from scratch by each database task in onCommandSuccess. They stay
     * null until the first task has run.
     */
    public HashMap<Integer, AcTemporaryBoostType> typesById;
    public HashMap<Integer, ArrayList<AcTemporaryBoostType>> typesByLevel;
    public HashMap<String, ArrayList<AcTemporaryBoostType>> typesByBaseCacheKey;
    /**
     * Keyed by building_level and filled only from upgrades whose ac_building_id matches the
     * loaded building.
     */
    public HashMap<Integer, Long> upgradeMetascores;
    /**
     * Stays null if no AcBuilding row has the loaded building's id.
     */
    public String buildingName;

    /**
     * Both maps are keyed by reward_item_id, not by boost type id. upgradeClickListener looks both
     * up with type.reward_item_id.
     */
    protected HashMap<Integer, Item> rewardItems;
    public HashMap<Integer, BonusGroup> bonusGroups;
    /**
     * Null until setupTabHost runs, which is why the observer and the lifecycle methods check it
     * before use.
     */
    AcTimerView timerView;
    /**
     * Holds the activity only through a WeakReference. Its callbacks stop early or skip the dialog
     * work once the reference is cleared.
     */
    private ContextCommandHandler callbackHandler = new ContextCommandHandler(
            new WeakReference<Context>(this));

    /**
     * isOfficerRank accepts only 1 and 2, so this default counts as a non-officer.
     */
    protected int guildRank = 3; // kept when the player is not found among the guild members

    /**
     * Opens up the BuildingUpgradeActivity
     */
    private final View.OnClickListener upgradeClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            Intent upgradeIntent = new Intent(getApplicationContext(),
                    BuildingUpgradeActivity.class);
            upgradeIntent.putExtra("map_id", mapId);
            upgradeIntent.putExtra("next_upgrade",
                    building.nextUpgrade);
            upgradeIntent.putExtra("building_name", buildingName);
            upgradeIntent.putExtra("building_level",
                    building.buildingLevel);

            ArrayList<BuildingUpgradeRewardItem> rewards = new ArrayList<BuildingUpgradeRewardItem>();

            // Only the keys of this map decide which rows are new. The stored item ids are never
            // compared.
            Map<String, Integer> currentItems = new HashMap<String, Integer>();
            Map<String, Integer> currentCounts = new HashMap<String, Integer>();
            for (AcTemporaryBoostType type : typesByLevel.get(building.buildingLevel)) {
                currentItems.put(type.base_cache_key, type.reward_item_id);
                currentCounts.put(type.base_cache_key, type.reward_item_quantity);
            }
            // At maxLevel there is no next level, so rewards stays empty and an empty list is
            // passed on.
            int nextLevel = building.buildingLevel + 1;
            if (nextLevel <= building.maxLevel) {
                for (AcTemporaryBoostType type : typesByLevel.get(nextLevel)) {
                    if (!currentItems.containsKey(type.base_cache_key)) {
                        BonusGroup bonusGroup = bonusGroups.get(type.reward_item_id);
                        String name = type.name;
                        // The shown bonus is the group's amount times the reward quantity. For
                        // example, an amount of 5 with a quantity of 3 gives "+ 15%", where %%
                        // prints a literal percent sign.
                        String bonusString = String.format("+ %d%%", bonusGroup.mBonusAmount*type.reward_item_quantity);
                        rewards.add(new BuildingUpgradeRewardItem(ImagePaths.storeImagePath(rewardItems.get(type.reward_item_id)),
                                name, nextLevel, bonusString, true));
                    } else {
                        BonusGroup bonusGroup = bonusGroups.get(type.reward_item_id);
                        String newBonusString = String.format("+ %d%%", bonusGroup.mBonusAmount*type.reward_item_quantity);
                        String name = type.name;
                        rewards.add(new BuildingUpgradeRewardItem(ImagePaths.storeImagePath(rewardItems.get(type.reward_item_id)),
                                name, nextLevel, newBonusString, false));
                    }
                }

            }

            upgradeIntent.putExtra("building_upgrade_reward_items", rewards);
            // Request code 1337 is shared with the speed-up screen. onActivityResult ignores the
            // code and looks only at resultCode.
            startActivityForResult(upgradeIntent,
                    1337);
        }

    };

    /**
     * Registered on allianceCityInfo in onStart and removed in onDestroy. On each notification it
     * copies the remaining upgrade seconds into the timer.
     */
    private final Observer buildingObserver = new Observer() {
        @Override
        public final void update(Observable observable, Object data) {
            // Update can happen outside of the main thread.
            TemporaryBoostBuildingActivity.this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // Returns null before the first reply arrives, or when allianceCityInfo has no
                    // upgrade entry for this building.
                    AcGuildUpgradeBuilding upgradeBuilding = findUpgradeBuilding(); // can be null

                    if (upgradeBuilding != null && timerView != null) {
                        timerView.secondsToComplete = upgradeBuilding.seconds_to_upgrade;
                        timerView.refresh();
                    }
                }
            });
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds
                .getResourceId(ResourceLookup.layoutClass, "ac_building_main_window"));

        findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button"))
                .setOnClickListener(
                new CloseClickListener(new WeakReference<Activity>(this)));

        // With the default of -1 no command is sent, so the dialog, header and tabs are never set
        // up.
        mapId = getIntent().getIntExtra("map_id", -1);
        if (mapId != -1) {
            reloadBuilding(mapId, false);
        }

        // get guild rank of player
        ArrayList<GuildMember> members = GameState.getInstance()
                .guildDetailsHolder.details.mGuildMembers;
        // The first member whose mPlayerID equals the current player's id sets guildRank. If no
        // member matches, the default stays.
        for (GuildMember member : members) {
            if (member.mPlayerID.equals(GameState.getInstance().player.player.mPlayerID)) {
                guildRank = member.mRankId;
                break;
            }
        }

        findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button"))
                .setOnClickListener(
                new CloseClickListener(new WeakReference<Activity>(this)));
    }

    @Override
    public void onTimeup() {
        // Passing true rebuilds the layout and tabs, because setupTabs adds tabs again on every
        // successful reload.
        reloadBuilding(mapId, true);
    }

    /**
     * With refresh true the layout is inflated again so that setupTabHost and setupTabs can
     * rebuild the tabs from scratch. The close button then has to be rewired, because the old view
     * is gone. The progress dialog shown here is released by the command callbacks through
     * hideDialog.
     */
    public final void reloadBuilding(int mapId, boolean refresh) {
        // Tab views are removed before the layout is replaced, so the next setupTabs call does not
        // stack new tabs onto old ones.
        if (refresh) {
            // removeAllTabs
            tabHost.getTabWidget().removeAllViews();

            setContentView(ResourceIds
                    .getResourceId(ResourceLookup.layoutClass, "ac_building_main_window"));
            findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button"))
                    .setOnClickListener(
                    new CloseClickListener(new WeakReference<Activity>(this)));
        }
        // Shown before the command is sent. onCommandSuccess and onCommandError both call
        // hideDialog first, and onPostExecute hides it again after the database task.
        WaitProgressDialog.showDialog(TemporaryBoostBuildingActivity.this);

        // asks for building info from the server
        new Command(new WeakReference<Context>(TemporaryBoostBuildingActivity.this),
                "get_building_info", "alliancecity.alliancecity",
                Command.makeParams(mapId),
                callbackHandler);
    }
    /**
     * Sets up the title, the upgrade button and the upgrade timer
     */
    protected final void setupTabHost() {
        CustomTextView titleTextView = (CustomTextView)findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "title_textview"));
        // The title string takes buildingName and buildingLevel as format arguments. It therefore
        // needs the database task to have finished, and shows null if no building name was found.
        titleTextView.setText(getResources().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "ac_temporary_boost_building_title"), buildingName, building.buildingLevel));

        // get references to upgrade button and timer view
        View upgradeButton = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass,
                "upgrade_button"));
        timerView = (AcTimerView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass,
                "timer"));

        final AcGuildUpgradeBuilding upgradeBuilding = findUpgradeBuilding();
        // Only a positive time_left counts as an upgrade in progress. An entry with time_left 0,
        // as left by the timer callback below, shows the upgrade button again.
        if (upgradeBuilding != null && upgradeBuilding.time_left > 0) {
            // the building is actually being upgraded, so
            // display timer view instead of upgrade button
            upgradeButton.setVisibility(View.GONE);
            timerView.setVisibility(View.VISIBLE);

            // set up and start timer view
            timerView.setStartDate(upgradeBuilding.getStartDate());
            timerView.initSecondsToComplete = upgradeBuilding.getInitialSecondsToComplete();
            timerView.secondsToComplete = upgradeBuilding.getSecondsToComplete();
            // When time runs out, this passes 0 to updateTimeLeft for the entry in shared state,
            // then reloads with refresh. The fresh setupTabHost then shows the button again unless
            // the server reports more time.
            timerView.setOnTimeUpListener(new TimerTextView.OnTimeUpListener() {
                @Override
                public final void onTimeUp() {
                    GameState.getInstance().allianceCityInfo
                            .updateTimeLeft(upgradeBuilding, 0L);
                    reloadBuilding(mapId, true);
                }
            });
            // Tapping the running timer opens the speed-up screen for this upgrade entry, using
            // the same request code as the upgrade screen.
            timerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    startActivityForResult(
                            BuildingSpeedUpActivity.createIntent(TemporaryBoostBuildingActivity.this,
                                    upgradeBuilding, buildingName),
                            1337);
                }
            });
            timerView.start();
        } else {
            // the building is not being upgraded, so
            // display upgrade button instead of timer view
            upgradeButton.setVisibility(View.VISIBLE);
            upgradeButton.setOnClickListener(upgradeClickListener);
            timerView.setVisibility(View.GONE);

            // At or above maxLevel the button stays visible and keeps its listener, but
            // ViewUtils2.setEnabled is called with false on it.
            if (building.buildingLevel >= building.maxLevel) {
                ViewUtils2.setEnabled(upgradeButton, false);
            }
        }
    }

    /**
     * Set up tabs
     */
    protected final void setupTabs() {
        // active boost fragment arguments
        addTab(ACTIVE_TAB, "tabstore_left", ActiveBoostFragment.class, new Bundle());
        // For the combat boost tab
        Bundle combat = new Bundle();
        combat.putString("boost_type", "Combat");
        addTab(COMBAT_TAB, "tabstore_center", BoostListFragment.class, combat);
        // For the Event boost tab
        Bundle event = new Bundle();
        event.putString("boost_type", "Event");
        addTab(EVENT_TAB, "tabstore_center", BoostListFragment.class, event);
        // For the city boost tab
        Bundle city = new Bundle();
        city.putString("boost_type", "AC");
        addTab(CITY_TAB, "tabstore_center", BoostListFragment.class, city);
        // detail fragment arguments
        addTab(DETAIL_TAB, "tabstore_right", BoostDetailFragment.class, new Bundle());

        // make sure the selected tab has the alliance city tab colors
        TabColorChangeListener listener = new TabColorChangeListener(this);
        listener.selectedColor = ResourceLookup.getResourceId(ResourceLookup.colorClass,
                "alliance_city_tab_selected");
        listener.unselectedColor = ResourceLookup.getResourceId(ResourceLookup.colorClass,
                "alliance_city_tab_deselected");
        setTabChangeListener(listener);
        // Called once by hand so that the current tab gets the alliance city colours right away,
        // instead of only after the next tab change.
        listener.onTabChanged(tabHost.getCurrentTabTag());

    }

    /**
     * CommandHandler callbacks for the building info request
     */
    final class ContextCommandHandler implements CommandProtocol {
        protected final WeakReference<Context> contextRef;

        public ContextCommandHandler(WeakReference<Context> contextRef) {
            this.contextRef = contextRef;
        }

        /**
         * Parses the Map returned by Command into a usable AcTemporaryBoostBuilding object.
         */
        @SuppressWarnings("unchecked")
        @Override
        public final void onCommandSuccess(CommandResponse response) {
            // The dialog is hidden before the reference check, so it is released even when the
            // activity is already gone.
            WaitProgressDialog.hideDialog();
            if (contextRef.get() == null) {
                return;
            }

            // The reply must be a map whose building_info entry the application's object mapper
            // can convert into AcTemporaryBoostBuilding. The result replaces building on every
            // reload.
            Map<String, Object> map = (Map<String, Object>) response.mReturnValue;
            building = RPGPlusApplication.getObjectMapper().convertValue(
                    map.get("building_info"),
                    new TypeReference<AcTemporaryBoostBuilding>() {
                    });
            int b_id = building.acBuildingId;
            int b_level = building.buildingLevel;
            // Shared state is updated before the database task, using the freshly converted
            // building.
            AllianceCityInfo info = GameState.getInstance().allianceCityInfo;
            info.updateBuildingLevel(b_id, b_level);
            info.updateAcResources(building.acResources);
            info.updateTemporaryBoostActives(building.currentBoost);

            // loads boost types, upgrades and the building name from the database
            RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
                @Override
                protected final void doInBackground(DatabaseAdapter adapter) {

                    ArrayList<AcTemporaryBoostType> types = (ArrayList<AcTemporaryBoostType>) RPGPlusApplication.getCustomDatabaseTable()
                            .getAcTemporaryBoostTypes(adapter);
                    ArrayList<AcBuildingUpgrade> upgrades = (ArrayList<AcBuildingUpgrade>) RPGPlusApplication.getCustomDatabaseTable()
                            .getAcBuildingUpgrades(adapter);
                    typesById = new HashMap<Integer, AcTemporaryBoostType>();
                    typesByLevel = new HashMap<Integer, ArrayList<AcTemporaryBoostType>>();
                    typesByBaseCacheKey = new HashMap<String, ArrayList<AcTemporaryBoostType>>();
                    rewardItems = new HashMap<Integer, Item>();
                    bonusGroups = new HashMap<Integer, BonusGroup>();
                    // For each type the loop indexes it by id, caches its reward item, groups it
                    // by required level and base cache key, and resolves its bonus group.
                    for (AcTemporaryBoostType type : types) {
                        typesById.put(type.id, type);
                        rewardItems.put(type.reward_item_id,
                                RPGPlusApplication.getCustomDatabaseTable().getItem(adapter,
                                        type.reward_item_id));
                        // The grouping keeps database order within a key. For example, types A and
                        // B at level 1 and C at level 2 give {1: [A, B], 2: [C]}.
                        if (typesByLevel.containsKey(type.required_building_level) == false) {
                            ArrayList<AcTemporaryBoostType> newList = new ArrayList<AcTemporaryBoostType>();
                            newList.add(type);
                            typesByLevel.put(type.required_building_level, newList);
                        } else {
                            ArrayList<AcTemporaryBoostType> list = typesByLevel
                                    .get(type.required_building_level);
                            list.add(type);
                            typesByLevel.put(type.required_building_level, list);
                        }
                        if (typesByBaseCacheKey.containsKey(type.base_cache_key) == false) {
                            ArrayList<AcTemporaryBoostType> newList = new ArrayList<AcTemporaryBoostType>();
                            newList.add(type);
                            typesByBaseCacheKey.put(type.base_cache_key, newList);
                        } else {
                            ArrayList<AcTemporaryBoostType> list = typesByBaseCacheKey
                                    .get(type.base_cache_key);
                            list.add(type);
                            typesByBaseCacheKey.put(type.base_cache_key, list);
                        }

                        // Here is where we need to populate the bonus groups
                        BonusCarrier carrier = RPGPlusApplication.getCustomDatabaseTable()
                                .getBonusCarrier(adapter, type.reward_item_id);
                        BonusGroup group = RPGPlusApplication.getCustomDatabaseTable().getBonusGroupById(adapter,
                                carrier.mBonusGroupId);
                        bonusGroups.put(type.reward_item_id, group);

                    }
                    upgradeMetascores = new HashMap<Integer, Long>();
                    // When two matching upgrades share a building_level, the later one's metascore
                    // overwrites the earlier one.
                    for (AcBuildingUpgrade upgrade : upgrades) {
                        if (upgrade.ac_building_id == building.acBuildingId) {
                            upgradeMetascores.put(upgrade.building_level, upgrade.metascore);
                        }
                    }
                    List<AcBuilding> buildings = RPGPlusApplication.getCustomDatabaseTable().getAcBuildings(adapter);
                    // The loop variable hides the building field, which is why the comparison
                    // names TemporaryBoostBuildingActivity.this.building explicitly. The first
                    // matching id wins.
                    for (AcBuilding building : buildings) {
                        if (building.id == TemporaryBoostBuildingActivity.this.building.acBuildingId) {
                            buildingName = building.name;
                            break;
                        }
                    }

                }

                @Override
                protected final void onPostExecute() {
                    WaitProgressDialog.hideDialog();
                    setupTabHost();
                    setupTabs();
                    // The active tab opens first only when the reply lists at least one current
                    // boost. Otherwise the combat list opens.
                    if (building.currentBoost != null && building.currentBoost.size() > 0) {
                        selectTab(ACTIVE_TAB);
                    } else {
                        selectTab(COMBAT_TAB);
                    }
                }
            }.executeFor(contextRef.get());
        }

        @Override
        public final void onCommandError(CommandResponse commandResponse, String errString,
                String errCode) {
            // The dialog is released first, and the error dialogs appear only while the activity
            // is still referenced.
            WaitProgressDialog.hideDialog();
            // remove dialogs and call dialog
            if (contextRef.get() != null) {
                final Activity act = (Activity) contextRef.get();

                View.OnClickListener onClick = new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        // finish() here closes the outer activity, so both known failure reasons
                        // end the screen when their dialog is clicked.
                        finish();
                    }
                };

                @SuppressWarnings("unchecked")
                String reason = (String)((Map<String,Object>) commandResponse.mReturnValue).get("reason");
                if ("NOT_EXIST_ALLIANCE_CITY".equals(reason)) {
                    ErrorDialogs.showErrorWithListener(
                            act.getResources().getString(
                                    ResourceLookup.getResourceId(ResourceLookup.stringClass,
                                            "ac_material_no_city")),
                            act,
                            onClick);
                } else if ("NOT_IN_GUILD".equals(reason)) {
                    ErrorDialogs.showErrorWithListener(
                            act.getResources()
                            .getString(
                                    ResourceLookup.getResourceId(ResourceLookup.stringClass,
                                            "profile_not_in_faction")),
                            act,
                            onClick);
                } else {
                    ErrorDialogs.showDetailedError(errCode, errString, act);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finish the activity if upgrading initiated
        if (resultCode == 200) {
            finish();
        } else if (resultCode == 300) {
            finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Paired with deleteObserver in onDestroy rather than onStop. The observer therefore stays
        // registered while the activity is stopped and only posts timer updates to the UI thread.
        GameState.getInstance().allianceCityInfo.addObserver(buildingObserver);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restarts the countdown that onPause stopped. It is null-checked because resume can come
        // before the first reply has built the header.
        if (timerView != null) {
            timerView.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (timerView != null) {
            // Stops the timer text from ticking while the screen is not in the foreground.
            timerView.timerText.stopTicking();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (timerView != null) {
            // Stops ticking again on stop, matching onPause, so a timer started later still ends
            // up stopped.
            timerView.timerText.stopTicking();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        GameState.getInstance().allianceCityInfo.deleteObserver(buildingObserver);
    }

    /**
     * Rank ids 1 and 2 count as officer ranks. Every other value, including the default 3, does
     * not.
     */
    public final boolean isOfficerRank() {
        return guildRank == 2 ||
                guildRank == 1;
    }

    /**
     * tabId serves both as the tab tag and as the name of its label string resource. backgroundTab
     * is the name of a drawable resource.
     */
    private void addTab(String tabId, String backgroundTab, Class<? extends Fragment> fragmentClass,
            Bundle params) {
        View activeTab = TabViewFactory.createTabView(this,
                getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, tabId)),
                ResourceLookup.getResourceId(ResourceLookup.drawableClass, backgroundTab));
        addTabWithArgs(activeTab, tabId, fragmentClass, params);
    }

    /**
     * Searches allianceCityInfo.upgradeBuildings in order and returns the first entry whose
     * ac_building_id matches the loaded building. It returns null when building is not loaded yet
     * or nothing matches.
     */
    final AcGuildUpgradeBuilding findUpgradeBuilding() {
        if (building != null) {
            for (AcGuildUpgradeBuilding b : GameState.getInstance().allianceCityInfo.upgradeBuildings) {
                if (b.ac_building_id == building.acBuildingId) {
                    return b;
                }
            }
        }

        return null;
    }
}
