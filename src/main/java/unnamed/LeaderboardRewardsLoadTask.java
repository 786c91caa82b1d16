package unnamed;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.databasetable.CustomCrimeCityDatabaseTable;
import jp.talveren.rpgplus.common.model.LeaderboardRewardInterface;
import jp.talveren.rpgplus.data.LeaderboardRewardGroup;
import jp.talveren.rpgplus.kingofthehill.data.EventLeaderboardRewards;
import jp.talveren.rpgplus.kingofthehill.data.LeaderboardReward;
import jp.talveren.rpgplus.kingofthehill.data.Reward;

public final class LeaderboardRewardsLoadTask extends DatabaseAgent.DatabaseTask {

    /**
     * Filled on the database thread in doInBackground and read only afterwards in onPostExecute,
     * so neither list is shared while being written.
     */
    final List<LeaderboardRewardTable.RankRewards> guildRewards = new ArrayList<LeaderboardRewardTable.RankRewards>();
    final List<LeaderboardRewardTable.RankRewards> individualRewards = new ArrayList<LeaderboardRewardTable.RankRewards>();

    final Activity activity;

    public LeaderboardRewardsLoadTask( DatabaseAgent agent, final Activity activity ) {
        agent.super();
        this.activity = activity;
    }

    @Override
    protected final void doInBackground( DatabaseAdapter databaseAdapter ) {

        // Guild leaderboard rewards
        final KingHillState state = KingHillState.getInstance();

        // Both source lists are read from the shared state once, up front; rewards added to that
        // state later are not picked up by this task.
        final List<EventLeaderboardRewards> allGuildRewards = state.guildLeaderboard.eventRewards;
        final List<LeaderboardRewardGroup> allIndividualRewards = state.individualLeaderboard.individualRewards;

        for ( EventLeaderboardRewards rewards : allGuildRewards ) {
            final List<LeaderboardRewardInterface> entries = new ArrayList<LeaderboardRewardInterface>();
            for ( Reward reward : rewards.leaderboardRewards ) {

                // Each reward is resolved to a local item through the adapter passed to this task,
                // one lookup per reward.
                final CustomCrimeCityDatabaseTable cache = RPGPlusApplication.getCustomDatabaseTable();
                final RewardItem item = cache.getLocalItem( databaseAdapter,
                                                            reward.getRewardTypeId() );
                // The entry keeps the local item, and falls back to its description when the
                // server reward has none.
                entries.add( new LeaderboardRewardEntry( reward, item ) );
            }
            // One group is built per guild rank, holding every reward at that rank, in source
            // order.
            guildRewards.add( new LeaderboardRewardTable.RankRewards( rewards.rank, entries, (byte) 0 ) );
        }

        // Individual leaderboard rewards
        for ( LeaderboardRewardGroup groups : allIndividualRewards ) {
            final List<LeaderboardRewardInterface> entries = new ArrayList<LeaderboardRewardInterface>();
            for ( LeaderboardReward reward : groups.mRewards ) {

                final CustomCrimeCityDatabaseTable cache = RPGPlusApplication.getCustomDatabaseTable();
                final RewardItem item = cache.getLocalItem( databaseAdapter,
                                                            reward.getRewardTypeId() );

                entries.add( new LeaderboardRewardEntry( reward, item ) );
            }
            individualRewards.add( new LeaderboardRewardTable.RankRewards( groups.mRank, entries, (byte) 0 ) );
        }

    }

    @Override
    protected final void onPostExecute() {
        // One dialog is shown per rank group: guild ranks first with the flag true, then
        // individual ranks with false. Empty source lists show no dialog.
        for ( LeaderboardRewardTable.RankRewards guildRankRewards : guildRewards ) {
            new EventEndedDialog( activity, guildRankRewards.rank, true, guildRankRewards.rewards ).show();
        }

        for ( LeaderboardRewardTable.RankRewards individualRankRewards : individualRewards ) {
            new EventEndedDialog( activity, individualRankRewards.rank, false, individualRankRewards.rewards ).show();
        }
    }
}
