package unnamed;

import jp.talveren.rpgplus.common.alliancecity.research.ResearchBuildingActivity;
import jp.talveren.uilib.text.TimerTextView;

/**
 * When the research timer ends, sets the time left for this map to zero and refreshes the
 * building.
 */
final class ResearchTimeUpListener implements TimerTextView.OnTimeUpListener
{
    final ResearchTreeFragment fragment;

    ResearchTimeUpListener(final ResearchTreeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onTimeUp() {
        // Only a ResearchBuildingActivity host is handled; other hosts ignore the timeout.
        if (this.fragment.getActivity() instanceof ResearchBuildingActivity) {
            final ResearchBuildingActivity activity = (ResearchBuildingActivity)this.fragment.getActivity();
            GameState.getInstance().allianceCityInfo.updateTimeLeft(activity.mMapId, 3, 0L);
            activity.refreshBuilding(true);
        }
    }
}
