package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.RPGPlusApplication;

import jp.talveren.rpgplus.common.model.json.LeaderboardReward;
import jp.talveren.rpgplus.data.GuildDetails;
import jp.talveren.rpgplus.game.activities.raidboss.fragment.RaidBossLeaderboardTabsFragment;
import jp.talveren.rpgplus.game.activities.raidboss.model.RaidBossLeaderboardMap;
import jp.talveren.uilib.common.HorizontalListView;

/**
 * Leaderboard tab of the raid boss screen: the raid boss leaderboards, and under the selected one
 * the prize of the player's next tier - the player's guild on the guild boards. A tier covers a
 * range of ranks; the next tier is the one just above the player's rank, or the top tier for a
 * player already in it, or the lowest tier for a player not on the board.
 */
public class LeaderboardTabFragment extends RaidBossLeaderboardTabsFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setOnInfoLoadedCallback(new OnInfoLoadedCallback() {
            @Override
            public void onInfoLoaded(SelectionEntry tab) {
                showNextTierPrize(tab);
            }
        });
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    final void showNextTierPrize(SelectionEntry tab) {
        final RaidBossLeaderboardMap board = RaidBossManager.getInstance().getLeaderboardMap();
        final List<LeaderboardReward> rewards = board.getRewards(tab.value);
        if (rewards == null || rewards.isEmpty()) {
            hidePrizes();
            return;
        }
        tab.selectedRow = findRank(board.getEntities(tab.value), tab.enabled);
        LeaderboardReward lowest = null;
        LeaderboardReward top = null;
        LeaderboardReward above = null;
        for (LeaderboardReward reward : rewards) {
            if (lowest == null || reward.getMaxRank() > lowest.getMaxRank()) {
                lowest = reward;
            }
            if (top == null || reward.getMinRank() < top.getMinRank()) {
                top = reward;
            }
            if (tab.selectedRow > 0 && reward.getMaxRank() < tab.selectedRow && (above == null || reward.getMaxRank() > above.getMaxRank())) {
                above = reward;
            }
        }
        final LeaderboardReward next = tab.selectedRow <= 0 ? lowest : (above != null ? above : top);
        tab.selectedColumn = next.getMaxRank();
        requestPrizes(tab, next.getRewardTypeId(), next.getQuantity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAllPrizes(rewards);
            }
        });
    }

    /**
     * The All prizes popup: every prize of the board, by rank.
     */
    final void showAllPrizes(List<LeaderboardReward> rewards) {
        final BaseDialog dialog = new BaseDialog(R.layout.raid_boss_all_prizes, R.style.Theme_Translucent_Dim, getActivity(), BaseDialog.WindowFlag.MODAL);
        dialog.findViewById(R.id.close_button).setOnClickListener(new CloseClickListener(dialog));
        final LeaderboardRewardAdapter adapter = new LeaderboardRewardAdapter(getActivity());
        adapter.rewards = new ArrayList<LeaderboardReward>(rewards);
        Collections.sort(adapter.rewards);
        ((HorizontalListView) dialog.findViewById(R.id.raidboss_all_prizes_listview)).setAdapter(adapter);
        new RewardItemLoadTask(adapter, RPGPlusApplication.getDatabaseAgent(), adapter.rewards).executeFor(getActivity());
        dialog.show();
    }

    /**
     * @return the rank of the player, or of the player's guild on a guild board; -1 when not on it.
     */
    private static int findRank(List<TournamentLeaderboardEntry> entries, boolean guild) {
        final GameState state = GameState.getInstance();
        final GuildDetails details = state.getGuildDetails();
        final String id = guild
                ? (details == null || details.mSummary == null ? null : details.mSummary.mGuildId)
                : state.player.player.mPlayerID;
        if (entries != null && id != null) {
            for (TournamentLeaderboardEntry entry : entries) {
                if (id.equals(entry.entryId)) {
                    return entry.getRank();
                }
            }
        }
        return -1;
    }
}
