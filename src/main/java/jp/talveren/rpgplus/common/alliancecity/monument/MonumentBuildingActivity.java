/*
 * Shows one alliance-city monument in two tabs once a three-step load has finished. The steps are
 * the "get_building_info" command for the map id, then a database task that builds one upgrade row
 * per monument level and looks up the building name, then a "load_player_guild" command that finds
 * the current player's guild member record. The header, upgrade button and tabs are built only at
 * the end of that chain, because setupTabHost reads building, buildingName and guildMember. The
 * upgrade button passes those fields to MonumentBuildingUpgradeActivity, and when that activity
 * returns result code 200 this one finishes too.
 */
package jp.talveren.rpgplus.common.alliancecity.monument;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.fasterxml.jackson.core.type.TypeReference;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.activity.TabFragmentActivity;
import jp.talveren.rpgplus.common.faction.commandprotocol.GuildCommandProtocol;
import jp.talveren.rpgplus.common.model.json.AcMonumentBuilding;
import jp.talveren.rpgplus.common.model.json.AllianceCityInfo;
import jp.talveren.rpgplus.common.ui.AcTimerView;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.GuildDetails;
import jp.talveren.rpgplus.data.GuildMember;
import jp.talveren.rpgplus.data.databaserow.AcMonumentUpgrade;
import jp.talveren.rpgplus.data.databaserow.BonusCarrier;
import jp.talveren.rpgplus.data.databaserow.BonusGroup;
import jp.talveren.rpgplus.game.communication.CommandProtocol;
import jp.talveren.uilib.text.CustomTextView;

import unnamed.BonusManager;
import unnamed.BuildingUpgradeRow;
import unnamed.CloseClickListener;
import unnamed.ErrorDialogBuilder;
import unnamed.ErrorDialogs;
import unnamed.FactionErrorCode;
import unnamed.GameState;
import unnamed.GuildResourceManager;
import unnamed.MonumentDetailFragment;
import unnamed.MonumentMainFragment;
import unnamed.ResourceLookup;
import unnamed.UncrashableAlertDialogBuilder;
import unnamed.TabViewFactory;
import unnamed.TabColorChangeListener;
import unnamed.ViewUtils2;
import unnamed.WaitProgressDialog;

public class MonumentBuildingActivity extends TabFragmentActivity {
    /**
     * Same strings as the label resource names that setupTabs passes to addTab, where they also
     * serve as the tab tags.
     */
    public static final String DETAIL_TAB = "ac_monument_detail_tab_label";
    public static final String INTENT_EXTRA_STARTING_TAB = "jp.talveren.rpgplus.extras.startingTab";
    public static final String MAIN_TAB = "ac_monument_main_tab_label";
    /**
     * Compared against the result code, not the request code; MonumentBuildingUpgradeActivity sets
     * it as its result after a successful upgrade.
     */
    public static final int REQUEST_BACK_MAP = 200;
    /**
     * Null until the database task started by BuildingInfoCallback looks it up from the building's
     * acBuildingId.
     */
    public String buildingName;
    /**
     * Set by GuildMemberLoadCallback to the member whose player id matches the current player's;
     * its mRankId is forwarded to the upgrade screen.
     */
    protected GuildMember guildMember;
    private int mapId;
    /**
     * Holds the activity only weakly, so a pending command does not keep a closed screen alive.
     */
    private MonumentBuildingActivity.BuildingInfoCallback callback = new MonumentBuildingActivity.BuildingInfoCallback(new WeakReference(this));
    /**
     * Filled from the "building_info" entry of the server reply; null before that reply arrives.
     */
    public AcMonumentBuilding building = null;
    /**
     * Cleared and refilled in the background database task with one row per AcMonumentUpgrade;
     * passed whole to the upgrade screen as an intent extra.
     */
    public ArrayList<BuildingUpgradeRow> detailList = new ArrayList();

    public MonumentBuildingActivity() {
    }

    /**
     * The map id travels as the "map_id" extra, which onCreate reads back.
     */
    public static void start(Context context, int mapId) {
        Intent intent = new Intent(context, MonumentBuildingActivity.class);
        intent.putExtra("map_id", mapId);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "ac_building_main_window"));
        // -1 marks a missing extra; then no command is sent and no dialog is shown, so the tabs
        // and header are never set up.
        this.mapId = this.getIntent().getIntExtra("map_id", -1);
        if (this.mapId != -1) {
            ArrayList params = new ArrayList();
            params.add(this.mapId);
            // The progress dialog stays up across the whole chain of building info, database task
            // and guild load. Each callback ends it with hideDialog.
            WaitProgressDialog.showDialog(this);
            new Command(new WeakReference(this), "get_building_info", "alliancecity.alliancecity", params, this.callback);
        }

        View close = this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button"));
        close.setOnClickListener(new CloseClickListener(new WeakReference(this)));
    }

    /**
     * Needs building, buildingName and guildMember to be set, so it runs only from
     * GuildMemberLoadCallback's success path. It hides the timer and shows the upgrade button,
     * which is disabled once the level reaches the maximum (for example level 5 of max 5).
     */
    protected final void setupTabHost() {
        AcTimerView timerView = (AcTimerView)this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "timer"));
        timerView.setVisibility(View.GONE);
        View upgradeButton = this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "upgrade_button"));
        upgradeButton.setVisibility(View.VISIBLE);
        upgradeButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("map_id", MonumentBuildingActivity.this.mapId);
                intent.putExtra("building_data", MonumentBuildingActivity.this.building);
                intent.putExtra("building_name", MonumentBuildingActivity.this.buildingName);
                intent.putExtra("monument_detail_list", MonumentBuildingActivity.this.detailList);
                intent.putExtra("guild_member_rank", MonumentBuildingActivity.this.guildMember.mRankId);
                intent.setClass(MonumentBuildingActivity.this, MonumentBuildingUpgradeActivity.class);
                // The request code is not checked on return; onActivityResult looks only at the
                // result code.
                MonumentBuildingActivity.this.startActivityForResult(intent, 1337);
            }
        });
        if(this.building.buildingLevel >= this.building.maxLevel) {
            ViewUtils2.setEnabled(upgradeButton, false);
        }

        ((CustomTextView)this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "title_textview"))).setText(this.getResources().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "ac_monument_building_title"), new Object[]{this.buildingName, Integer.valueOf(this.building.buildingLevel)}));
        View infoButton = this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "info_button"));
        infoButton.setVisibility(View.VISIBLE);
        infoButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                (new ErrorDialogBuilder(v.getContext())).setTitleRes(ResourceLookup.getResourceId(ResourceLookup.stringClass, "ac_monument_info")).setMessage(MonumentBuildingActivity.this.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "ac_monument_info_description"), new Object[]{MonumentBuildingActivity.this.buildingName})).showDialog();
            }
        });
    }

    /**
     * Registers the main and detail tabs, each tagged with its label resource name, and colours
     * them with the alliance-city selected and deselected colours.
     */
    protected final void setupTabs() {
        this.addTab("ac_monument_main_tab_label", "tabstore_left", MonumentMainFragment.class);
        this.addTab("ac_monument_detail_tab_label", "tabstore_right", MonumentDetailFragment.class);
        TabColorChangeListener colorChangeListener = new TabColorChangeListener(this);
        colorChangeListener.selectedColor = ResourceLookup.getResourceId(ResourceLookup.colorClass, "alliance_city_tab_selected");
        colorChangeListener.unselectedColor = ResourceLookup.getResourceId(ResourceLookup.colorClass, "alliance_city_tab_deselected");
        this.setTabChangeListener(colorChangeListener);
        // Called directly so the tab shown first gets its colours without waiting for a tab
        // change.
        colorChangeListener.onTabChanged(this.tabHost.getCurrentTabTag());
    }

    /**
     * Builds the tab indicator from a string resource and a drawable named by the two ids, and
     * reuses the label id as the tab tag.
     */
    private void addTab(String labelId, String iconId, Class<? extends Fragment> undefinedFragmentTabClass) {
        View indicator = TabViewFactory.createTabView(this, this.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, labelId)), ResourceLookup.getResourceId(ResourceLookup.drawableClass, iconId));
        this.addTab(indicator, labelId, undefinedFragmentTabClass);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only REQUEST_BACK_MAP, which the upgrade screen sets after a successful upgrade, closes
        // this screen; other codes leave it open.
        switch (resultCode) {
            case REQUEST_BACK_MAP:
                this.finish();
            default:
        }
    }

    /**
     * Last step of the load chain. Turns the guild reply into shared game state and, on success,
     * builds the screen's UI.
     */
    final class GuildMemberLoadCallback extends GuildCommandProtocol {
        private final WeakReference<MonumentBuildingActivity> activityRef;

        protected GuildMemberLoadCallback(MonumentBuildingActivity activityX) {
            super(activityX);
            this.activityRef = new WeakReference(activityX);
        }

        /**
         * Hides the dialog, then does nothing more if the activity is gone or finishing. The
         * reason comes from the "reason" key of the reply map, or "GENERIC_ERROR" with no reply.
         * NOT_IN_GUILD gets a not-in-faction message, any other parsed code a generic alert, and a
         * null parse result shows nothing.
         */
        public final void onCommandError(CommandResponse response, String message, String title) {
            WaitProgressDialog.hideDialog();
            final MonumentBuildingActivity activity = this.activityRef.get();
            if(activity != null && !activity.isFinishing()) {
                String reasonStr = "GENERIC_ERROR";
                if(response != null) {
                    reasonStr = (String)((Map)response.mReturnValue).get("reason");
                }

                FactionErrorCode reason = this.parseErrorCode(reasonStr);
                if(reason != null) {
                    switch (reason) {
                        case NOT_IN_GUILD:
                            WaitProgressDialog.hideDialog();
                            Resources res = MonumentBuildingActivity.this.getResources();
                            String errorMessage = res.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "profile_not_in_faction"));
                            ErrorDialogs.showError(errorMessage, activity);
                            break;
                        default:
                            UncrashableAlertDialogBuilder builder = new UncrashableAlertDialogBuilder(new ContextThemeWrapper(activity, ResourceLookup.getResourceId(ResourceLookup.styleClass, "Theme_Translucent_Alert")));
                            DismissClickListener listener = new DismissClickListener();
                            builder.setTitle(ResourceLookup.getResourceId(ResourceLookup.stringClass, "faction_error_title_generic_error"));
                            builder.setMessage(ResourceLookup.getResourceId(ResourceLookup.stringClass, "faction_error_generic_error"));
                            builder.setPositiveButton(ResourceLookup.getResourceId(ResourceLookup.stringClass, "ok"), listener);
                            builder.show();
                    }
                }
            }

        }
        /**
         * Converts the "guild" entry to GuildDetails and calls updateMemberRanks before scanning
         * the members for the current player. If several members match, the last one wins. It then
         * pushes the guild's resources and details into the shared singletons, and only after that
         * builds the UI.
         */
        public final void onCommandSuccess(CommandResponse response) {
            Map returnMap = (Map)response.mReturnValue;
            GuildDetails details = RPGPlusApplication.getObjectMapper().convertValue(returnMap.get("guild"), GuildDetails.class);
            details.updateMemberRanks();
            Object[] allMembers = details.mGuildMembers.toArray();

            for(Object val : allMembers) {
                GuildMember member = (GuildMember)val;
                if(member.mPlayerID.equals(GameState.getInstance().player.player.mPlayerID)) {
                    MonumentBuildingActivity.this.guildMember = member;
                }
            }

            GuildResourceManager.getInstance().updateResources(details.mResourceList);
            GameState.getInstance().updateGuildDetails(details);
            // UI setup comes last because setupTabHost reads guildMember, which the loop above has
            // just set; setupTabHost also runs before setupTabs.
            WaitProgressDialog.hideDialog();
            MonumentBuildingActivity.this.setupTabHost();
            MonumentBuildingActivity.this.setupTabs();
        }

        @Override
        protected final List<FactionErrorCode> getActionableErrors() {
            // Only NOT_IN_GUILD is listed, matching the one reason that onCommandError handles
            // with its own message.
            return Arrays.asList(new FactionErrorCode[]{FactionErrorCode.NOT_IN_GUILD});
        }
    }

    /**
     * First step of the load chain. On success it stores the building, updates shared
     * alliance-city state and starts the database step.
     */
    final class BuildingInfoCallback implements CommandProtocol {
        protected final WeakReference<Context> contextRef;

        public BuildingInfoCallback(WeakReference<Context> contextRef) {
            this.contextRef = contextRef;
        }

        /**
         * On failure the chain stops here: no database task or guild load follows, so the tabs
         * stay empty.
         */
        public final void onCommandError(CommandResponse response, String message, String title) {
            WaitProgressDialog.hideDialog();
            if(this.contextRef.get() != null) {
                ErrorDialogs.showDetailedError(title, message, this.contextRef.get());
            }

        }

        /**
         * Parses "building_info" into AcMonumentBuilding and copies its level and resources into
         * the shared AllianceCityInfo. It then raises the next upgrade's metascore by the
         * metascore gain bonus and floors the result; for example, a bonus result of 126.7 is
         * stored as 126.
         */
        public final void onCommandSuccess(CommandResponse response) {
            WaitProgressDialog.hideDialog();
            if(this.contextRef.get() != null) {
                Map returnMap = (Map)response.mReturnValue;
                MonumentBuildingActivity.this.building = RPGPlusApplication.getObjectMapper().convertValue(returnMap.get("building_info"), new TypeReference<AcMonumentBuilding>() {
                });
                int buildingId = MonumentBuildingActivity.this.building.acBuildingId;
                int buildingLevel = MonumentBuildingActivity.this.building.buildingLevel;
                AllianceCityInfo info = GameState.getInstance().allianceCityInfo;
                info.updateBuildingLevel(buildingId, buildingLevel);
                info.updateAcResources(MonumentBuildingActivity.this.building.acResources);
                BonusManager bonusManager = GameState.getInstance().player.itemBonuses;
                if(MonumentBuildingActivity.this.building.monumentNextUpgrade != null) {
                    double realMetascore = bonusManager.applyBonusDouble("ac_monument_metascore_gain_up", (double)MonumentBuildingActivity.this.building.monumentNextUpgrade.metascore);
                    int adjustedMetascore = (int)Math.floor(realMetascore);
                    MonumentBuildingActivity.this.building.monumentNextUpgrade.metascore = adjustedMetascore;
                }

                MonumentBuildingActivity activity = MonumentBuildingActivity.this;
                final WeakReference<Context> ref = this.contextRef;
                // Database queries run in doInBackground; onPostExecute then starts the guild
                // load. The task is tied to the context held by the weak reference.
                Objects.requireNonNull(RPGPlusApplication.getDatabaseAgent()).new DatabaseTask() {
                    @Override
                    protected final void doInBackground(DatabaseAdapter dbAdapter) {
                        BonusManager bonusManager = GameState.getInstance().player.itemBonuses;
                        // Clearing first means a repeated run replaces the rows rather than
                        // appending duplicates.
                        activity.detailList.clear();
                        Collection<AcMonumentUpgrade> acMonumentUpgrades = RPGPlusApplication.getCustomDatabaseTable().getAcMonumentUpgrades(dbAdapter);
                        Iterator upgradeIterator = acMonumentUpgrades.iterator();

                        Iterator groupIdIterator;
                        while(upgradeIterator.hasNext()) {
                            AcMonumentUpgrade upgradeRow = (AcMonumentUpgrade)upgradeIterator.next();
                            int level = upgradeRow.level;
                            int rewardItemId = upgradeRow.reward_item_id;
                            // Collects the bonus group ids of every carrier row whose carrier id
                            // is this level's reward item.
                            ArrayList bonusGroupIds = new ArrayList();
                            Iterator carrierIterator = RPGPlusApplication.getCustomDatabaseTable().getBonusCarriersByCarrierId(dbAdapter, rewardItemId).iterator();

                            while(carrierIterator.hasNext()) {
                                BonusCarrier detailBonus = (BonusCarrier)carrierIterator.next();
                                bonusGroupIds.add(Integer.valueOf(detailBonus.mBonusGroupId));
                            }

                            // One line of display text per bonus group
                            String bonusText = "";

                            BonusGroup bonusGroup;
                            // The update clause runs after each group lookup and appends that
                            // group's display text, with a newline between entries; groups "A"
                            // then "B" give "A\nB", and a reward with no carriers leaves the text
                            // empty.
                            for(groupIdIterator = bonusGroupIds.iterator(); groupIdIterator.hasNext(); bonusText = bonusText + (!bonusText.isEmpty()?"\n":"") + bonusGroup.mDisplayText) {
                                Integer groupId = (Integer)groupIdIterator.next();
                                bonusGroup = RPGPlusApplication.getCustomDatabaseTable().getBonusGroupById(dbAdapter, groupId.intValue());
                            }

                            // Scaled with the same bonus key used for the header metascore; the
                            // cast to long drops any fraction.
                            long metascore = (long)bonusManager.scaleByMultiplier("ac_monument_metascore_gain_up", upgradeRow.metascore);
                            activity.detailList.add(new BuildingUpgradeRow(level, bonusText, metascore));
                        }

                        // Looked up here because the tab host title needs the name and is built
                        // only after this task finishes.
                        activity.buildingName = RPGPlusApplication.getCustomDatabaseTable().getAcBuildingName(dbAdapter, activity.building.acBuildingId);
                    }

                    @Override
                    protected final void onPostExecute() {
                        // Guild loading waits until this task is done, so detailList and
                        // buildingName are filled before setupTabHost reads them; the command is
                        // sent with no parameters and the synchronous flag.
                        GuildMemberLoadCallback guildMemberCallback = activity.new GuildMemberLoadCallback(activity);
                        new Command(new WeakReference(activity), "load_player_guild", "guilds.guilds", (ArrayList<Object>) null, Command.SYNCHRONOUS, null, guildMemberCallback);
                    }
                }.executeFor(ref.get());
            }

        }
    }
}
