package unnamed;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.game.activities.raidboss.fragment.RaidBossLeaderboardTabsFragment;
import jp.talveren.rpgplus.game.activities.raidboss.model.RaidBossLeaderboardMap;

/**
 * Answer to the load of one raid boss leaderboard tab: once the board's entries are in, the tab's
 * list shows them (an empty list when the board has none) and the fragment is told the tab's
 * info is loaded; on an error only the loading indicator goes.
 */
public final class LeaderboardLoadCallback implements RaidBossLeaderboardMap.LeaderboardResponseListener {
    private final RaidBossLeaderboardTabsFragment fragment;
    private final RaidBossLeaderboardMap board;
    private final SelectionEntry tab;

    public LeaderboardLoadCallback(RaidBossLeaderboardTabsFragment fragment, RaidBossLeaderboardMap board, SelectionEntry tab) {
        this.fragment = fragment;
        this.board = board;
        this.tab = tab;
    }

    @Override
    public void onCommandSuccess(WeakReference<? extends Context> contextRef) {
        if (contextRef.get() == null || fragment.getActivity() == null) {
            LoadingIndicator.hide();
            return;
        }
        RaidBossLeaderboardTabsFragment.LeaderboardAdapter adapter = fragment.adapters.get(tab.value);
        if (adapter == null) {
            List<TournamentLeaderboardEntry> entries = board.getEntities(tab.value);
            adapter = new RaidBossLeaderboardTabsFragment.LeaderboardAdapter(fragment.getActivity(),
                    entries == null ? new ArrayList<TournamentLeaderboardEntry>() : entries);
            fragment.adapters.put(tab.value, adapter);
        }
        if (fragment.selectedTab == tab) {
            fragment.listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        fragment.notifyInfoLoaded(tab);
    }

    @Override
    public void onCommandError() {
        LoadingIndicator.hide();
    }
}
