/*
 * Holds the leaderboard rewards that belong to one rank.
 */
package unnamed;

import java.util.List;

import jp.talveren.rpgplus.common.model.LeaderboardRewardInterface;

/**
 * Leaderboard rewards grouped by rank.
 */
public final class LeaderboardRewardTable {

    static final class RankRewards {
        final int rank;
        final List<LeaderboardRewardInterface> rewards;

        RankRewards(final int rank, final List<LeaderboardRewardInterface> rewards, final byte unused) {
            this(rank, rewards);
        }

        /**
         * Stores the list reference as given, so any later change the caller makes to that list
         * shows through rewards.
         */
        private RankRewards(final int rank, final List<LeaderboardRewardInterface> rewards) {
            this.rank = rank;
            this.rewards = rewards;
        }
    }
}
