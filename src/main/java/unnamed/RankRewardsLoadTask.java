package unnamed;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.databaserow.DailyGroupRankReward;
import jp.talveren.rpgplus.data.databaserow.Item;

final class RankRewardsLoadTask extends DatabaseAgent.DatabaseTask {

    final RankRewardsFragment               fragment;
    final ArrayList<RankRewardEntry> entries = new ArrayList<RankRewardEntry>();

    RankRewardsLoadTask(RankRewardsFragment fragment, DatabaseAgent agent) {
        agent.super();
        this.fragment = fragment;
    }

    @Override
    protected final void doInBackground(DatabaseAdapter dbAdapter) {
        int eventId = GameState.getInstance().hardCoreBossEvent.eventId;
        List<DailyGroupRankReward> rankRewards = RPGPlusApplication.getCustomDatabaseTable()
                .getDailyGroupRankRewards(dbAdapter, eventId);

        for (DailyGroupRankReward reward : rankRewards) {
            // Only "item" rewards need an item lookup, keyed by rewardTypeId; others are shown by
            // their type name. rewardType must not be null.
            if (reward.rewardType.equals("item")) {
                Item item = RPGPlusApplication.getCustomDatabaseTable()
                        .getItem(dbAdapter, reward.rewardTypeId);
                // If getItem returns null, the constructor falls back to the type-name form.
                entries.add(new RankRewardEntry(reward, item));
            } else {
                entries.add(new RankRewardEntry(reward));
            }
        }
    }

    @Override
    protected final void onPostExecute() {
        // Uses the base RankRewardAdapter, not the two-per-row DoubleRewardAdapter used for
        // milestones.
        RankRewardAdapter adapter = new RankRewardAdapter(
                RPGPlusApplication.getAppContext(), entries);
        fragment.listView.setAdapter(adapter);
    }
}
