package unnamed;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import jp.talveren.rpgplus.common.alliancecity.research.ResearchTreeDetailActivity;
import jp.talveren.rpgplus.common.model.json.AcGuildResearch;
import jp.talveren.rpgplus.data.databaserow.AcResearch;
import jp.talveren.rpgplus.data.databaserow.AcResearchUpgrade;

/**
 * Opens the detail screen for one research, passing its name and all of its upgrade levels.
 */
final class ResearchDetailClickListener implements View.OnClickListener
{
    final ResearchTreeFragment fragment;
    final AcResearch research;
    final AcGuildResearch guildResearch;

    ResearchDetailClickListener(final ResearchTreeFragment fragment, final AcGuildResearch guildResearch, final AcResearch research) {
        this.fragment = fragment;
        this.guildResearch = guildResearch;
        this.research = research;
    }

    @Override
    public final void onClick(final View v) {
        // Looked up by the guild research id, not the AcResearch id, so the two must match.
        final ArrayList<AcResearchUpgrade> upgrades = this.fragment.treeData.upgradesByResearch.get(this.guildResearch.researchId);
        final Intent intent = new Intent();
        intent.setClass(this.fragment.getActivity(), ResearchTreeDetailActivity.class);
        intent.putExtra("research_name", this.research.name);
        // Passing the list as an extra needs ArrayList and serializable upgrade rows.
        intent.putExtra("research_upgrades", upgrades);
        this.fragment.startActivity(intent);
    }
}
