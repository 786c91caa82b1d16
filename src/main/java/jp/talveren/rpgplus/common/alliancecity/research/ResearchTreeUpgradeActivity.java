/*
 * Shows the next level of an alliance city research, decides whether the current player may start
 * it, and sends the start request. onCreate reads the upgrade, owned materials, research and level
 * maps from the Intent extras, fills the title, description and duration texts, and finds the
 * player's guild rank. A database task then fills materialsById; after that, onPostExecute checks
 * rank and requirements, shows either the upgrade button or an error, and builds two tabs that get
 * the same extras as fragment arguments. Starting a research goes through a wait dialog and a
 * Command whose callback finishes the screen with result 400 on success.
 */
package jp.talveren.rpgplus.common.alliancecity.research;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.activity.TabFragmentActivity;
import jp.talveren.rpgplus.common.model.json.AcMaterials;
import jp.talveren.rpgplus.common.ui.AcTimerView;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.GuildMember;
import jp.talveren.rpgplus.data.databaserow.AcMaterial;
import jp.talveren.rpgplus.data.databaserow.AcResearch;
import jp.talveren.rpgplus.data.databaserow.AcResearchUpgrade;
import jp.talveren.rpgplus.game.communication.CommandProtocol;
import jp.talveren.uilib.button.StyleableButton;

import unnamed.CloseClickListener;
import unnamed.TabColorChangeListener;
import unnamed.NumberFormatter;
import unnamed.TabViewFactory;
import unnamed.GameState;
import unnamed.WaitProgressDialog;
import unnamed.ErrorDialogs;
import unnamed.AcBuildingUpgradeListFragment;
import unnamed.BuildingUpgradeRewardFragment;
import unnamed.BuildingUpgradeRewardItem;
import unnamed.GuildBuildingCantUpgradeDialog;

import static unnamed.ResourceLookup.colorClass;
import static unnamed.ResourceLookup.drawableClass;
import static unnamed.ResourceLookup.getResourceId;
import static unnamed.ResourceLookup.idClass;
import static unnamed.ResourceLookup.layoutClass;
import static unnamed.ResourceLookup.stringClass;

public class ResearchTreeUpgradeActivity extends TabFragmentActivity {

    /**
     * Read from the "map_id" extra, -1 when absent, and sent as the first start_research
     * parameter.
     */
    int mapId;
    AcResearchUpgrade nextUpgrade;
    AcMaterials materials;
    protected AcResearch research;
    protected HashMap<Integer, AcResearch> researchById;
    /**
     * Maps research id to the guild's current level. Every nonzero required research id on the
     * research must be a key here, because the lookup is unboxed into an int.
     */
    protected HashMap<Integer, Integer> researchLevels;
    private static final String TAG = ResearchTreeUpgradeActivity.class.getSimpleName();
    /**
     * Read from the "building_level" extra, 0 when absent, and compared with the upgrade's
     * required_building_level.
     */
    int buildingLevel;
    private ArrayList<BuildingUpgradeRewardItem> rewardItems;

    /**
     * Stays 3 unless onCreate finds the player in the guild member list. Only ranks 1 and 2 get
     * the upgrade button, so a player who is not found sees the rank error.
     */
    int rank = 3;
    /**
     * Filled in the background task's doInBackground and read by meetsRequirements in
     * onPostExecute, so requirement checks must wait until that task has run.
     */
    HashMap<Integer, AcMaterial> materialsById = new HashMap<Integer, AcMaterial>();

    /**
     * Returns false at the first shortfall, checked in this order: four material slots of the
     * upgrade, three research prerequisites, then building level. Owned amounts are looked up by
     * the material's type_id and level, not by its id. Example: a slot asking for 5 of a material
     * with 3 owned returns false before any research is checked.
     */
    static boolean meetsRequirements(ResearchTreeUpgradeActivity activity, AcResearchUpgrade upgrade) {
        List<Pair<Integer, Long>> pre = Arrays.asList(
                new Pair<Integer, Long>(upgrade.required_ac_material_id1, upgrade.required_ac_material_quantity1),
                new Pair<Integer, Long>(upgrade.required_ac_material_id2, upgrade.required_ac_material_quantity2),
                new Pair<Integer, Long>(upgrade.required_ac_material_id3, upgrade.required_ac_material_quantity3),
                new Pair<Integer, Long>(upgrade.required_ac_material_id4, upgrade.required_ac_material_quantity4));
        // An id of 0 marks an empty material slot. Every other id must be present in
        // materialsById, or material is null and the type_id read throws.
        for (Pair<Integer, Long> pair : pre) {
            int id = pair.first;
            long amount = pair.second;
            if (id == 0)
                continue;
            AcMaterial material = activity.materialsById.get(id);
            long exists = activity.materials.getQuantity(material.type_id, material.level);
            if (exists < amount)
                return false;
        }

        // Research prerequisites come from the research itself, not from the upgrade, so they are
        // the same for every level of it.
        List<Pair<Integer, Integer>> requiredResearches = Arrays.asList(
                new Pair<Integer, Integer>(activity.research.required_research1_id, activity.research.required_research1_level),
                new Pair<Integer, Integer>(activity.research.required_research2_id, activity.research.required_research2_level),
                new Pair<Integer, Integer>(activity.research.required_research3_id, activity.research.required_research3_level));
        for (Pair<Integer, Integer> pair : requiredResearches) {
            int id = pair.first;
            int level = pair.second;
            if (id == 0)
                continue;
            int myLevel = activity.researchLevels.get(id);
            if (myLevel < level)
                return false;
        }
        // Example: building level 2 against a required level of 3 gives false. Equal levels pass.
        return (activity.buildingLevel >= upgrade.required_building_level);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(getResourceId(layoutClass, "ac_building_upgrade"));

        Intent intent = this.getIntent();
        mapId = intent.getIntExtra("map_id", -1);
        buildingLevel = intent.getIntExtra("building_level", 0);
        // These casts assume the caller put extras of exactly these types. A missing research or
        // nextUpgrade makes the title line below fail.
        nextUpgrade = (AcResearchUpgrade) intent.getSerializableExtra("next_upgrade");
        rewardItems = (ArrayList<BuildingUpgradeRewardItem>) intent.getSerializableExtra("building_upgrade_reward_items");
        materials = (AcMaterials) intent.getSerializableExtra("ac_materials");
        research = (AcResearch) intent.getSerializableExtra("ac_research");
        researchLevels = (HashMap<Integer, Integer>) intent.getSerializableExtra("research_id_to_level");
        researchById = (HashMap<Integer, AcResearch>) intent.getSerializableExtra("id_to_research");
        int maxLevel = intent.getIntExtra("max_level", 0);
        // Format arguments are the research name, the level being upgraded to, and the "max_level"
        // extra, which is 0 when absent.
        String title = getString(getResourceId(stringClass, "ac_research_upgrade_title"),
                research.name, nextUpgrade.level, maxLevel);

        TextView titleTextview = (TextView) findViewById(getResourceId(idClass, "title_textview"));
        titleTextview.setText(title);

        TextView upgradeDescription = (TextView) findViewById(getResourceId(idClass, "upgrade_description"));
        upgradeDescription.setText(getString(getResourceId(stringClass, "ac_building_upgrade_upgrade_description"), nextUpgrade.metascore));

        TextView timeTextview = (TextView) findViewById(getResourceId(idClass, "upgrade_time"));
        timeTextview.setText(getString(getResourceId(stringClass, "ac_building_upgrade_upgrade_time"), NumberFormatter.formatDuration(nextUpgrade.seconds_to_complete)));

        AcTimerView timer = (AcTimerView) findViewById(getResourceId(idClass, "timer"));
        // The research has not started yet, so the static duration text is shown in place of a
        // running timer.
        timer.setVisibility(View.INVISIBLE);
        timeTextview.setVisibility(View.VISIBLE);

        // Matches the logged-in player by player id and takes that member's rank. The loop stops
        // at the first match.
        for (GuildMember mem : GameState.getInstance().guildDetailsHolder.details.mGuildMembers) {
            if (mem.mPlayerID.equals(GameState.getInstance().player.player.mPlayerID)) {
                rank = mem.mRankId;
                break;
            }
        }

        findViewById(getResourceId(idClass, "close_button")).setOnClickListener(
                new CloseClickListener(new WeakReference<Activity>(this)));

        // The button, error and tabs are set up only after the materials have loaded, because
        // meetsRequirements needs materialsById to resolve each material's type and level.
        RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
            @Override
            protected final void doInBackground(final DatabaseAdapter adapter) {
                for (AcMaterial material : RPGPlusApplication.getCustomDatabaseTable().getAcMaterials(adapter))
                    materialsById.put(material.id, material);
            }

            @Override
            protected final void onPostExecute() {
                final ResearchTreeUpgradeActivity activity = ResearchTreeUpgradeActivity.this;

                // Only ranks 1 and 2 may start a research
                if (rank == 2 || rank == 1) {
                    if (meetsRequirements(activity, nextUpgrade)) {
                        StyleableButton upgradeButton = (StyleableButton) findViewById(getResourceId(idClass, "upgrade_button"));
                        upgradeButton.setVisibility(View.VISIBLE);
                        upgradeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(final View v) {
                                startResearch(activity);
                            }
                        });
                    } else {
                        showError(NOT_MEET_REQUIREMENT);
                    }
                } else {
                    showError(NOT_MEET_RANK);
                }
                // The tabs are built on every branch, so requirements and rewards show even when
                // starting is refused.
                setupTabHost();
            }
        }.executeFor(this);
    }

    /**
     * If allianceCityInfo.researches already holds any entry, only the can't-upgrade dialog is
     * shown and no command is built. Otherwise the wait dialog opens first, and the callback is
     * what hides it.
     */
    static void startResearch(ResearchTreeUpgradeActivity activity) {
        if (GameState.getInstance().allianceCityInfo.researches.size() > 0)
            new GuildBuildingCantUpgradeDialog(activity, GuildBuildingCantUpgradeDialog.CantUpgradeReason.RESEARCH).show();
        else {
            WaitProgressDialog.showDialog(activity);
            // Parameters are the map id and the upgrade id. The inner CommandCallback holds the
            // result handling for this activity.
            new Command(new WeakReference<Context>(activity),
                    "start_research",
                    "alliancecity.alliancecity",
                    Command.makeParams(
                            activity.mapId,
                            activity.nextUpgrade.id), activity.new CommandCallback(activity));
        }
    }

    /**
     * Each value is a string resource name that showError resolves at runtime.
     */
    public static final String NOT_MEET_REQUIREMENT = "ac_research_error_cannot_start";
    public static final String NOT_MEET_RANK = "ac_research_error_only_officers";
    public static final String NOT_MEET_RESEARCH_ACTIVE = "ac_research_error_already_active";

    /**
     * Hides the upgrade button (View.INVISIBLE) and shows the localized message for errorKey.
     * The key must name a string resource.
     */
    protected final void showError(final String errorKey) {
        ((StyleableButton) findViewById(getResourceId(idClass, "upgrade_button"))).setVisibility(View.INVISIBLE);

        TextView errorTextView = (TextView) findViewById(getResourceId(idClass, "error_message"));
        // The text is set from the resolved resource id, so a key with no matching string resource
        // fails here.
        errorTextView.setText(getResourceId(stringClass, errorKey));
        errorTextView.setVisibility(View.VISIBLE);
    }

    /**
     * The tab name serves as both the string resource for the label and the tab tag, and icon
     * names a drawable. The arguments repeat onCreate's extras except map_id and max_level.
     */
    private void addTab(final String tab, final String icon, final Class<? extends Fragment> aClass) {
        Bundle args = new Bundle();
        args.putSerializable("next_upgrade", nextUpgrade);
        args.putSerializable("building_upgrade_reward_items", rewardItems);
        args.putSerializable("ac_materials", materials);
        args.putSerializable("ac_research", research);
        args.putSerializable("research_id_to_level", researchLevels);
        args.putSerializable("id_to_research", researchById);
        args.putInt("building_level", buildingLevel);

        this.addTabWithArgs(TabViewFactory.createTabView(this, this.getString(getResourceId(stringClass, tab)), getResourceId(drawableClass, icon)), tab, aClass, args);
    }

    /**
     * The tabs are added in this order, so the requirements tab is first and therefore the current
     * tab when the listener is first applied.
     */
    protected final void setupTabHost() {
        addTab("ac_building_upgrade_tab_require", "tabstore_left", AcBuildingUpgradeListFragment.class);
        addTab("ac_building_upgrade_tab_rewards", "tabstore_right", BuildingUpgradeRewardFragment.class);

        // Change the backgrounds for tab selection
        TabColorChangeListener tabChangeListener = new TabColorChangeListener(this);
        // These hold color resource ids that the listener applies as tab backgrounds on selection.
        tabChangeListener.selectedColor = getResourceId(colorClass, "alliance_city_tab_selected");
        tabChangeListener.unselectedColor = getResourceId(colorClass, "alliance_city_tab_deselected");
        this.setTabChangeListener(tabChangeListener);

        // Have the backgrounds for the first tab set up when the activity starts
        tabChangeListener.onTabChanged(tabHost.getCurrentTabTag());

    }

    /**
     * Inner class, so a successful command can set the result on this activity and finish it. The
     * context is kept only through a weak reference, used for the error dialog.
     */
    final class CommandCallback implements CommandProtocol {

        private final WeakReference<Context> contextRef;

        public CommandCallback(Context context) {
            contextRef = new WeakReference<Context>(context);
        }

        @Override
        public final void onCommandError(CommandResponse response, String errorType, String description) {
            WaitProgressDialog.hideDialog();
            // The wait dialog is hidden before the error is shown, so the two dialogs never
            // overlap.
            ErrorDialogs.showDetailedError(description, errorType, contextRef.get());
        }

        @Override
        public final void onCommandSuccess(CommandResponse response) {
            WaitProgressDialog.hideDialog();
            // Result code 400 with an empty Intent is set before finish, so the caller receives it
            // when this screen closes.
            ResearchTreeUpgradeActivity.this.setResult(400, new Intent());
            finish();
        }
    }
}
