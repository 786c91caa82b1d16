package unnamed;

import android.view.View;

import jp.talveren.rpgplus.common.alliancecity.speedup.BuildingSpeedUpActivity;
import jp.talveren.rpgplus.common.model.json.AcGuildResearchActive;
import jp.talveren.rpgplus.data.databaserow.AcResearch;

/**
 * Opens the speed-up screen for the active research.
 */
final class ResearchSpeedUpClickListener implements View.OnClickListener
{
    final ResearchTreeFragment fragment;
    final AcGuildResearchActive active;
    final AcResearch research;

    ResearchSpeedUpClickListener(final ResearchTreeFragment fragment, final AcGuildResearchActive active, final AcResearch research) {
        this.fragment = fragment;
        this.active = active;
        this.research = research;
    }

    @Override
    public final void onClick(final View v) {
        // 1337 is the same request code used for the upgrade screen, so results from both come
        // back together.
        this.fragment.startActivityForResult(BuildingSpeedUpActivity.createIntent(this.fragment.getActivity(), this.active, research.name), 1337);
    }
}
