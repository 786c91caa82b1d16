/*
 * Builds one research tab of the research building from data the host activity already holds.
 * onActivityCreated copies the map id, the research tree lookups and the building level from the
 * host, picks the building's research list for the tab's type argument, and adds a row for each
 * research found in the tree. The row listeners read this fragment's treeData back when clicked,
 * so these fields must be set before any row exists. createUpgradeRewardItems is a static helper
 * over the same lookups for the upgrade screen.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.common.alliancecity.research.ResearchBuildingActivity;
import jp.talveren.rpgplus.common.model.json.AcGuildResearch;
import jp.talveren.rpgplus.common.model.json.AcGuildResearchActive;
import jp.talveren.rpgplus.common.model.json.AcResearchBuilding;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.databaserow.AcResearch;
import jp.talveren.rpgplus.data.databaserow.AcResearchUpgrade;
import jp.talveren.uilib.text.TimerTextView;

/**
 * One research tab of the research building ("type" argument: "Resources", "Time" or "Boosts"):
 * a row per research of that type with its level. A row opens the research's details, upgrades it
 * to its next level, or, while it is the research being done, shows the time left and opens the
 * speed-up screen.
 */
public class ResearchTreeFragment extends BaseFragment {
    Context context;
    int mapId;
    int buildingLevel;
    /**
     * Set from the host in onActivityCreated; read by the row listeners and by
     * createUpgradeRewardItems.
     */
    ResearchTreeData treeData;
    LinearLayout researchList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "ac_research_category"), container, false);
        researchList = (LinearLayout) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "research_list"));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast means this fragment works only inside a ResearchBuildingActivity whose research
        // data and building are already loaded.
        ResearchBuildingActivity activity = (ResearchBuildingActivity) getActivity();
        context = activity;
        mapId = getArguments().getInt("ac_map_id");
        treeData = activity.mResearchData;
        AcResearchBuilding building = activity.mResearchBuilding;
        buildingLevel = building.buildingLevel;

        LayoutInflater inflater = LayoutInflater.from(activity);
        for (AcGuildResearch guildResearch : researchesOfType(building, getArguments().getString("type"))) {
            AcResearch research = treeData.researchById.get(guildResearch.researchId);
            // A guild research with no entry in the research table is skipped, so it gets no row
            // at all.
            if (research != null) {
                researchList.addView(createRow(inflater, guildResearch, research, building.activeResearch));
            }
        }
    }

    /**
     * Maps the tab's type to one of the three lists; an unknown type, a missing research list or a
     * null list each give an empty list, so the tab shows no rows.
     */
    private static List<AcGuildResearch> researchesOfType(AcResearchBuilding building, String type) {
        List<AcGuildResearch> researches = null;
        if (building.researchList != null) {
            if ("Resources".equals(type)) {
                researches = building.researchList.resources;
            } else if ("Time".equals(type)) {
                researches = building.researchList.time;
            } else if ("Boosts".equals(type)) {
                researches = building.researchList.boosts;
            }
        }
        return researches != null ? researches : new ArrayList<AcGuildResearch>();
    }

    private View createRow(LayoutInflater inflater, AcGuildResearch guildResearch, AcResearch research, AcGuildResearchActive active) {
        View row = inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "ac_research_item"), researchList, false);
        ((RPGPlusAsyncImageView) row.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "research_icon")))
                .loadPath(ImagePaths.storeItemPath(research.base_cache_key));
        ((TextView) row.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "research_name"))).setText(research.name);
        ((TextView) row.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "research_level")))
                .setText(guildResearch.level + "/" + guildResearch.maxLevel);
        ProgressBar bar = (ProgressBar) row.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "research_progress"));
        // Posted so the bar values are applied on a later pass of the UI thread, after the row has
        // been inflated.
        bar.post(new ResearchProgressRunnable(this, bar, guildResearch));

        row.setOnClickListener(new ResearchDetailClickListener(this, guildResearch, research));

        View upgradeButton = row.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "research_upgrade_button"));
        View speedUpButton = row.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "research_speedup_button"));
        TimerTextView timer = (TimerTextView) row.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "research_timer"));
        // A row counts as in progress only if it is the building's active research and time is
        // still left; e.g. with timeLeft 0 even the active research falls to the upgrade branch.
        if (active != null && active.researchId == guildResearch.researchId && active.timeLeft > 0) {
            // The research being done: no upgrade until it ends, a countdown and a speed-up.
            upgradeButton.setVisibility(View.GONE);
            timer.setVisibility(View.VISIBLE);
            // The end time is the parsed start date plus the duration in milliseconds, e.g. a
            // start at T with 90 seconds to complete ends at T + 90000 ms.
            timer.setEndTime(Game.getStore().parseDate(active.startDate).getTime() + active.secondsToComplete * 1000L);
            timer.setOnTimeUpListener(new ResearchTimeUpListener(this));
            timer.startTicking(1000);
            speedUpButton.setVisibility(View.VISIBLE);
            speedUpButton.setOnClickListener(new ResearchSpeedUpClickListener(this, active, research));
        } else {
            timer.setVisibility(View.GONE);
            speedUpButton.setVisibility(View.GONE);
            upgradeButton.setVisibility(View.VISIBLE);
            // The next upgrade is keyed by research id and the level above the current one, e.g.
            // research 7 at level 2 looks up (7, 3); if no row has that key, next is null and is
            // handed to the listener as it is.
            AcResearchUpgrade next = treeData.upgradesByRequirement.get(new Pair<Integer, Integer>(guildResearch.researchId, guildResearch.level + 1));
            upgradeButton.setOnClickListener(new ResearchUpgradeClickListener(this, next, research, guildResearch));
        }
        return row;
    }

    /**
     * What the next level of a research gives, for the upgrade screen: its bonus item with the
     * level and quantity.
     */
    static ArrayList<BuildingUpgradeRewardItem> createUpgradeRewardItems(ResearchTreeFragment fragment, AcResearchUpgrade upgrade) {
        ArrayList<BuildingUpgradeRewardItem> rewards = new ArrayList<BuildingUpgradeRewardItem>();
        AcResearch research = fragment.treeData.researchById.get(upgrade.research_id);
        // A research missing from the table leaves only the level suffix, e.g. " Lv 3".
        String name = (research != null ? research.name : "") + " Lv " + upgrade.level;
        // The list always holds exactly one item: the upgrade's reward item, its level, and its
        // quantity as text.
        rewards.add(new BuildingUpgradeRewardItem(ImagePaths.storeImagePath(fragment.treeData.itemById.get(upgrade.reward_item_id)),
                name, upgrade.level, String.valueOf(upgrade.reward_item_quantity), true));
        return rewards;
    }
}
