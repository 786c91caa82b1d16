package unnamed;

import android.content.Intent;
import android.view.View;

import jp.talveren.rpgplus.common.alliancecity.research.ResearchBuildingActivity;
import jp.talveren.rpgplus.common.alliancecity.research.ResearchTreeUpgradeActivity;
import jp.talveren.rpgplus.common.model.json.AcGuildResearch;
import jp.talveren.rpgplus.data.databaserow.AcResearch;
import jp.talveren.rpgplus.data.databaserow.AcResearchUpgrade;

/**
 * Opens the upgrade screen for the next level of a research.
 */
final class ResearchUpgradeClickListener implements View.OnClickListener
{
    final ResearchTreeFragment fragment;
    final AcResearchUpgrade upgrade;
    final AcResearch research;
    final AcGuildResearch guildResearch;

    ResearchUpgradeClickListener(final ResearchTreeFragment fragment, final AcResearchUpgrade upgrade, final AcResearch research, final AcGuildResearch guildResearch) {
        this.fragment = fragment;
        this.upgrade = upgrade;
        this.research = research;
        this.guildResearch = guildResearch;
    }

    @Override
    public final void onClick(final View v) {
        // A null next upgrade means the research has no further level, so an info dialog is shown
        // instead.
        if (this.upgrade == null) {
            new InfoDialogBuilder(this.fragment.context).setMessageRes(ResourceLookup.getResourceId(ResourceLookup.stringClass, "ac_research_error_max_level_reached")).showDialog();
        }
        else {
            final Intent intent = new Intent();
            intent.setClass(this.fragment.getActivity(), ResearchTreeUpgradeActivity.class);
            intent.putExtra("map_id", this.fragment.mapId);
            intent.putExtra("building_level", this.fragment.buildingLevel);
            intent.putExtra("next_upgrade", this.upgrade);
            intent.putExtra("ac_research", this.research);
            intent.putExtra("building_upgrade_reward_items", ResearchTreeFragment.createUpgradeRewardItems(this.fragment, this.upgrade));
            // The cast assumes the fragment is hosted by a ResearchBuildingActivity.
            intent.putExtra("ac_materials", ((ResearchBuildingActivity) this.fragment.getActivity()).mResearchBuilding.acMaterials);
            // The level and research maps go as extras, so the receiving screen works on its own
            // copies of the unlock data.
            intent.putExtra("research_id_to_level", this.fragment.treeData.researchLevels);
            intent.putExtra("id_to_research", this.fragment.treeData.researchById);
            intent.putExtra("max_level", this.guildResearch.maxLevel);
            this.fragment.startActivityForResult(intent, 1337);
        }
    }
}
