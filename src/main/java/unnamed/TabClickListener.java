package unnamed;

import android.view.View;

import jp.talveren.rpgplus.game.activities.raidboss.fragment.RaidBossLeaderboardTabsFragment;

/**
 * Click on one of the raid boss leaderboard tabs: selects that tab.
 */
public final class TabClickListener implements View.OnClickListener {
    private final RaidBossLeaderboardTabsFragment fragment;

    public TabClickListener(RaidBossLeaderboardTabsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.selectTab(v);
    }
}
