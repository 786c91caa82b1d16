/*
 * Shows one alliance city research building, picked by the map id in the launching intent, as a
 * window with four tabs, a research timer and an upgrade button or upgrade timer. refreshBuilding
 * sends the "get_building_info" command, and BuildingInfoCallback turns the reply into
 * mResearchBuilding. It then pushes the building level and active research into the shared
 * GameState and runs a database task that fills mResearchData, mBuildingName and mRewardItems.
 * Only that task's onPostExecute builds the title, tabs, timers and upgrade button, so every click
 * listener relies on those fields being set first. Result codes from child screens either close
 * this activity or repeat the whole refresh.
 */
package jp.talveren.rpgplus.common.alliancecity.research;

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
import jp.talveren.rpgplus.common.model.json.AcGuildUpgradeBuilding;
import jp.talveren.rpgplus.common.model.json.AcResearchBuilding;
import jp.talveren.rpgplus.common.ui.AcTimerView;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.databaserow.AcResearch;
import jp.talveren.rpgplus.data.databaserow.AcResearchUpgrade;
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
import unnamed.ResourceLookup;
import unnamed.ResearchDetailFragment;
import unnamed.ResearchTreeData;
import unnamed.ResearchTreeFragment;
import unnamed.BuildingUpgradeRewardItem;
import unnamed.YesNoDialogBuilder;

public class ResearchBuildingActivity extends TabFragmentActivity {
    /**
     * Public result code that onActivityResult compares against the returned result code, not the
     * request code; it triggers a refresh with a new view.
     */
    public static final int REQUEST_REDIRECT = 400;
    /**
     * Request code for both the upgrade screen and the speed-up screen; onActivityResult never
     * checks request codes, so both are handled the same way.
     */
    private static final int REQUEST_UPGRADE_BUILDING = 1337;

    /**
     * Built in the database task from the server reply; its researchById map is what matches
     * upgrade rows to research rows when reward items are collected.
     */
    public ResearchTreeData mResearchData;
    /**
     * Stays -1 when the intent has no "map_id"; refreshBuilding then does nothing, so the window
     * keeps its empty layout.
     */
    public int mMapId;
    public AcResearchBuilding mResearchBuilding;
    protected String mBuildingName;
    /**
     * Null until the first database task finishes; each refresh replaces it with a new list rather
     * than adding to the old one.
     */
    ArrayList<BuildingUpgradeRewardItem> mRewardItems;
    /**
     * Set only while a building upgrade is running; otherwise the timer view is looked up locally
     * and hidden.
     */
    AcTimerView mTimerView;

    /**
     * Uses startActivity, so any result this screen sets never reaches the caller.
     */
    public static void launch(Context ctx, int mapId) {
        Intent intent = new Intent(ctx, ResearchBuildingActivity.class);
        intent.putExtra("map_id", mapId);
        ctx.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before bindCloseButton, which looks up the close button inside this layout.
        setContentView(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "ac_building_main_window"));

        // Get building info
        mMapId = getIntent().getIntExtra("map_id", -1);
        bindCloseButton();
        // false because nothing has been built yet, so there are no old tabs or layout to replace.
        refreshBuilding(false);

    }

    @Override
    public void onActivityResult(int requestCode, int returnCode, Intent data) {
        super.onActivityResult(requestCode, returnCode, data);

        // Switches on the result code, so any child screen returning these values drives the same
        // action: 200 and 300 close this screen, while 301 and REQUEST_REDIRECT (400) reload it
        // with a fresh view.
        switch (returnCode) {
            case 200:
                // fall-through to finish intentionally
            case 300:
                finish();
                break;
            case 301:
                // fall-through to refresh intentionally
            case REQUEST_REDIRECT:
                refreshBuilding(true);
                break;
            default:
                break;
        }
    }

    /**
     * Must run after every setContentView, since inflating a new layout drops the listener bound
     * to the old close button.
     */
    private void bindCloseButton() {
        View closeButton = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button"));
        // The listener gets only a weak reference, so it does not keep this activity alive.
        closeButton.setOnClickListener(new CloseClickListener(new WeakReference<Activity>(this)));
    }

    /**
     * With newView true, the old tabs are cleared, the layout is inflated again and the close
     * button rebound before the command is sent; with false, the current views are reused. The
     * wait dialog shown here is hidden by BuildingInfoCallback on both error and success.
     */
    public final void refreshBuilding(boolean newView) {
        if (mMapId != -1) {
            WaitProgressDialog.showDialog(this);

            if (newView) {
                // Clears the previous tab indicators, because setupTabHost adds all four tabs
                // again once the reply arrives.
                tabHost.getTabWidget().removeAllViews();
                setContentView(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "ac_building_main_window"));
                bindCloseButton();
            }

            // The command object is not kept; its success or error comes back through
            // BuildingInfoCallback, which holds only a weak reference to this activity.
            new Command(new WeakReference<Context>(this),
                    "get_building_info",
                    "alliancecity.alliancecity",
                    Command.makeParams(mMapId),
                    new BuildingInfoCallback(new WeakReference<Context>(this))
            );
        }
    }

    /**
     * Three tabs share ResearchTreeFragment and differ only by the "type" argument. Each tab
     * also gets the map id. The detail tab gets an empty bundle.
     */
    protected final void setupTabHost() {
        Bundle resourcesArgs = new Bundle();
        resourcesArgs.putString("type", "Resources");
        resourcesArgs.putInt("ac_map_id", mMapId);

        // Icons follow tab position: the left background for Resources, the center one for Time
        // and Boosts, and the right one for the detail tab.
        addTab("ac_research_resources_tab_label", "tabstore_left", ResearchTreeFragment.class, resourcesArgs);

        Bundle timeArgs = new Bundle();
        timeArgs.putString("type", "Time");
        timeArgs.putInt("ac_map_id", mMapId);

        addTab("ac_research_time_tab_label", "tabstore_center", ResearchTreeFragment.class, timeArgs);

        Bundle boostsArgs = new Bundle();
        boostsArgs.putString("type", "Boosts");
        boostsArgs.putInt("ac_map_id", mMapId);

        addTab("ac_research_boosts_tab_label", "tabstore_center", ResearchTreeFragment.class, boostsArgs);

        addTab("ac_research_detail_tab_label", "tabstore_right", ResearchDetailFragment.class, new Bundle());

        // Colors are resource ids looked up by name, not resolved color values.
        TabColorChangeListener tabColorChangeListener = new TabColorChangeListener(this);
        tabColorChangeListener.selectedColor = ResourceLookup.getResourceId(ResourceLookup.colorClass, "alliance_city_tab_selected");
        tabColorChangeListener.unselectedColor = ResourceLookup.getResourceId(ResourceLookup.colorClass, "alliance_city_tab_deselected");
        setTabChangeListener(tabColorChangeListener);
        // Trigger change listener to set correct tab color for starting tab.
        tabColorChangeListener.onTabChanged(tabHost.getCurrentTabTag());
    }

    // Common method to add tabs given a label name, icon name, class type and arguments
    private void addTab(String labelName, String iconName, Class<? extends Fragment> contentClass, Bundle args) {
        // Both the label text and the icon are resolved by name at runtime, and labelName is
        // passed on again as the tab's identifier.
        addTabWithArgs(
                TabViewFactory.createTabView(this, getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, labelName)),
                        ResourceLookup.getResourceId(ResourceLookup.drawableClass, iconName)),
                labelName,
                contentClass,
                args);
    }

    /**
     * An inner class, so it writes the activity's fields directly; mContextRef is only used to
     * show the error dialog.
     */
    final class BuildingInfoCallback implements CommandProtocol {

        protected final WeakReference<Context> mContextRef;

        public BuildingInfoCallback(WeakReference<Context> contextRef) {
            this.mContextRef = contextRef;
        }

        @Override
        public final void onCommandError(CommandResponse response, String message, String title) {
            // On error, no field or view is updated, and the screen keeps whatever layout and tabs
            // it already had.
            WaitProgressDialog.hideDialog();

            // No error dialog is shown if the activity has already been collected.
            if (mContextRef.get() != null) {
                ErrorDialogs.showDetailedError(title, message, mContextRef.get());
            }
        }

        @Override
        public final void onCommandSuccess(CommandResponse response) {
            WaitProgressDialog.hideDialog();
            // The reply is expected to be a map holding "building_info", which the shared object
            // mapper converts into AcResearchBuilding.
            @SuppressWarnings("rawtypes") Map map = (Map) response.mReturnValue;

            // Extract building info
            mResearchBuilding = RPGPlusApplication.getObjectMapper().convertValue(map.get("building_info"), new TypeReference<AcResearchBuilding>() {
            });

            int acBuildingId = mResearchBuilding.acBuildingId;
            int level = mResearchBuilding.buildingLevel;
            // Copies the server's building level into the shared GameState so that later reads
            // there match this reply.
            GameState.getInstance().allianceCityInfo.updateBuildingLevel(acBuildingId, level);

            if (mResearchBuilding.activeResearch != null)
                GameState.getInstance().allianceCityInfo.updateResearchActive(mResearchBuilding.activeResearch);

            // @formatter:off
            RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
                // Runs off the UI thread and only fills activity fields; all view work waits for
                // onPostExecute.
                @Override
                protected final void doInBackground(DatabaseAdapter db) {
                    // Built before the reward loop below, because that loop looks up each
                    // upgrade's research in researchById.
                    mResearchData = new ResearchTreeData(db, mResearchBuilding);
                    mBuildingName = RPGPlusApplication.getCustomDatabaseTable().getAcBuildingName(db, mResearchBuilding.acBuildingId);

                    ArrayList<BuildingUpgradeRewardItem> rewardItems = new ArrayList<BuildingUpgradeRewardItem>();
                    int nextLevel = mResearchBuilding.buildingLevel + 1;
                    // Reward items are listed only when the next level does not exceed maxLevel.
                    // For example, with level 4 and max 5, nextLevel is 5, so its rewards are
                    // listed. Upgrades whose research id is not in
                    // the tree are skipped.
                    if (nextLevel <= mResearchBuilding.maxLevel) {
                        // Every upgrade row is scanned and kept only if it requires exactly
                        // nextLevel. For example, with nextLevel 5, an upgrade with research "X"
                        // and level 2 needing building level 5 becomes the item "X Lv 2".
                        List<AcResearchUpgrade> upgrades = RPGPlusApplication.getCustomDatabaseTable().getAcResearchUpgrades(db);

                        for (AcResearchUpgrade upgrade : upgrades) {
                            if (upgrade.required_building_level == nextLevel) {
                                AcResearch research = mResearchData.researchById.get(upgrade.research_id);
                                if (research != null) {
                                    String name = research.name + " Lv " + upgrade.level;
                                    String icon = ImagePaths.storeItemPath(research.base_cache_key);
                                    rewardItems.add(new BuildingUpgradeRewardItem(icon, name, nextLevel, "", false));
                                }
                            }
                        }
                    }
                    // Assigned only after the list is complete, so upgradeClickListener never sees
                    // a partly built list.
                    mRewardItems = rewardItems;
                }

                @Override
                protected final void onPostExecute() {
                    // The title format gets the building name and the current level, both taken
                    // from this reply.
                    String buildingName = getResources().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "resource_building_title"),
                            mBuildingName,
                            mResearchBuilding.buildingLevel);
                    ((CustomTextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "title_textview"))).setText(buildingName);
                    // Setup tab host after we got data
                    setupTabHost();

                    String title = getResources().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "resource_building_title"),
                            mBuildingName,
                            mResearchBuilding.buildingLevel);
                    ((CustomTextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "title_textview"))).setText(title);


                    // Check if there's an active research and show it if so
                    AcTimerView timerView = (AcTimerView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "research_timer"));
                    // The research timer is shown only when there is an active research with
                    // positive time left; otherwise INVISIBLE hides it but keeps its space in the
                    // layout.
                    if (mResearchBuilding.activeResearch != null && mResearchBuilding.activeResearch.timeLeft > 0) {
                        timerView.setVisibility(View.VISIBLE);
                        timerView.setStartDate(mResearchBuilding.activeResearch.startDate);
                        timerView.initSecondsToComplete = mResearchBuilding.activeResearch.initialSecondsToComplete;
                        timerView.secondsToComplete = mResearchBuilding.activeResearch.secondsToComplete;
                        timerView.setOnTimeUpListener(new TimerTextView.OnTimeUpListener() {
                            @Override
                            public void onTimeUp() {
                                // When the timer runs out, the research's time left is set to 0 in
                                // GameState before the screen is rebuilt through a new server
                                // request.
                                GameState.getInstance().allianceCityInfo.updateTimeLeft(mResearchBuilding.activeResearch, 0L);
                                refreshBuilding(true);
                            }
                        });
                        timerView.start();
                    } else
                        timerView.setVisibility(View.INVISIBLE);

                    // Check if upgrade is happening, and show the timer if so.
                    AcGuildUpgradeBuilding acGuildUpgradeBuilding = null;
                    // Upgrade progress comes from GameState.upgradeBuildings, not from this reply;
                    // the first entry with the same building id is used.
                    if (mResearchBuilding != null) {
                        for (AcGuildUpgradeBuilding building : GameState.getInstance().allianceCityInfo.upgradeBuildings) {
                            if (building.ac_building_id == mResearchBuilding.acBuildingId) {
                                acGuildUpgradeBuilding = building;
                                break;
                            }
                        }
                    }

                    // An entry with zero or negative time left counts as no running upgrade, so
                    // the button branch is taken.
                    if (acGuildUpgradeBuilding != null && acGuildUpgradeBuilding.time_left > 0) {
                        // Final copy so the timer and click listeners below can capture it.
                        final AcGuildUpgradeBuilding mUpgradeBuilding = acGuildUpgradeBuilding;

                        View upgradeButton = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "upgrade_button"));
                        mTimerView = (AcTimerView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "timer"));

                        // GONE removes the upgrade button from the layout while the upgrade timer
                        // takes its place.
                        upgradeButton.setVisibility(View.GONE);
                        mTimerView.setVisibility(View.VISIBLE);
                        mTimerView.setStartDate(mUpgradeBuilding.getStartDate());
                        mTimerView.initSecondsToComplete = mUpgradeBuilding.getInitialSecondsToComplete();
                        mTimerView.secondsToComplete = mUpgradeBuilding.getSecondsToComplete();
                        mTimerView.setOnTimeUpListener(new TimerTextView.OnTimeUpListener() {
                            @Override
                            public void onTimeUp() {
                                GameState.getInstance().allianceCityInfo.updateTimeLeft(mUpgradeBuilding, 0L);
                                refreshBuilding(true);
                            }
                        });
                        // Tapping the running timer opens the speed-up screen, and its result code
                        // is handled by onActivityResult like the upgrade screen's.
                        mTimerView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivityForResult(
                                        BuildingSpeedUpActivity.createIntent(ResearchBuildingActivity.this, mUpgradeBuilding, mBuildingName),
                                        REQUEST_UPGRADE_BUILDING
                                );
                            }
                        });
                        mTimerView.start();
                    } else {
                        View upgradeButton = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "upgrade_button"));
                        AcTimerView upgradeTimerView = (AcTimerView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "timer"));

                        upgradeTimerView.setVisibility(View.GONE);
                        upgradeButton.setVisibility(View.VISIBLE);
                        // The listener is chosen from the level reported in this reply: level 5
                        // with max 5 gets maxLevelClickListener, while level 4 with max 5 gets
                        // upgradeClickListener.
                        upgradeButton.setOnClickListener(
                                ResearchBuildingActivity.this.mResearchBuilding.buildingLevel >= mResearchBuilding.maxLevel ?
                                        maxLevelClickListener :
                                        upgradeClickListener
                        );
                    }

                    // The wait dialog is hidden again after the views are built, as well as at the
                    // start of onCommandSuccess.
                    WaitProgressDialog.hideDialog();
                }
            }.executeFor(ResearchBuildingActivity.this);
            // @formatter:on
        }
    }

    /**
     * A field initializer that reads mResearchBuilding and mRewardItems when clicked; it is only
     * attached after the first reply has filled them.
     */
    View.OnClickListener upgradeClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            Intent intent = new Intent(getApplicationContext(), BuildingUpgradeActivity.class);
            intent.putExtra("map_id", mMapId);
            intent.putExtra("next_upgrade", mResearchBuilding.nextUpgrade);
            intent.putExtra("building_name", mBuildingName);
            intent.putExtra("building_level", mResearchBuilding.buildingLevel);
            // Passes the list built in doInBackground. It is empty when the next level would exceed
            // max.
            intent.putExtra("building_upgrade_reward_items", mRewardItems);
            // Whatever result code the upgrade screen returns is acted on in onActivityResult.
            startActivityForResult(intent, REQUEST_UPGRADE_BUILDING);
        }
    };

    /**
     * Only shows a message; no request is sent and the building is not changed.
     */
    View.OnClickListener maxLevelClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            new YesNoDialogBuilder(ResearchBuildingActivity.this)
                    .setMessage(ResearchBuildingActivity.this.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "ac_cant_upgrade_building_max_level")))
                    .showDialog();
        }
    };
}
