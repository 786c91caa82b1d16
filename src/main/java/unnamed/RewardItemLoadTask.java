package unnamed;

import java.util.List;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.json.LeaderboardReward;

/**
 * Resolves each leaderboard reward to its local item on the database thread, then refreshes the
 * adapter.
 */
public final class RewardItemLoadTask extends DatabaseAgent.DatabaseTask {
    final LeaderboardRewardAdapter adapter;
    final List rewards;

    public RewardItemLoadTask(LeaderboardRewardAdapter adapter, DatabaseAgent agent, List rewards) {
        agent.super();
        this.adapter = adapter;
        this.rewards = rewards;
    }

    @Override
    protected void doInBackground(DatabaseAdapter databaseAdapter) {
        // Appends in reward order, keeping entries aligned with the adapter's rewards list by
        // index.
        for (LeaderboardReward reward : (List<LeaderboardReward>)rewards) {
            RewardItem item = RPGPlusApplication.getCustomDatabaseTable().getLocalItem(databaseAdapter, reward.getRewardTypeId());
            // Adds to the adapter's list off the UI thread; the adapter is notified only
            // afterwards.
            adapter.entries.add(item);
        }
    }

    @Override
    protected void onPostExecute() {
        adapter.notifyDataSetChanged();
    }
}
