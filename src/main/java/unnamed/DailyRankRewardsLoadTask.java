package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.databaserow.DailyGroupRankDailyReward;
import jp.talveren.rpgplus.data.databaserow.Item;

/**
 * Loads the current event's daily group-rank rewards away from the UI thread, then attaches them
 * to the screen's list.
 */
final class DailyRankRewardsLoadTask extends DatabaseAgent.DatabaseTask {
    final CompetitionRewardsScreen screen;
    /**
     * Filled only by doInBackground and read afterwards in onPostExecute().
     */
    final ArrayList<RankReward> rewards = new ArrayList<>();

    DailyRankRewardsLoadTask(CompetitionRewardsScreen screen, DatabaseAgent agent) {
        agent.super();
        this.screen = screen;
    }

    @Override
    protected final void doInBackground(DatabaseAdapter databaseAdapter) {
        // The event id is read from the game state when the task runs, not when it is created.
        int eventId = GameState.getInstance().hardCoreBossEvent.eventId;
        List<DailyGroupRankDailyReward> dailyRewards = RPGPlusApplication.getCustomDatabaseTable()
                .getDailyGroupRankDailyRewards(databaseAdapter, eventId);

        for (DailyGroupRankDailyReward dailyReward : dailyRewards) {
            // Built per reward so the adapter can find each item by id. If two item ids are equal,
            // their entry is simply written twice with the same item.
            HashMap<Integer, Item> itemsById = new HashMap<>();
            Item item1 = RPGPlusApplication.getCustomDatabaseTable().getItem(databaseAdapter, dailyReward.itemId1);
            Item item2 = RPGPlusApplication.getCustomDatabaseTable().getItem(databaseAdapter, dailyReward.itemId2);
            Item item3 = RPGPlusApplication.getCustomDatabaseTable().getItem(databaseAdapter, dailyReward.itemId3);
            itemsById.put(dailyReward.itemId1, item1);
            itemsById.put(dailyReward.itemId2, item2);
            itemsById.put(dailyReward.itemId3, item3);
            this.rewards.add(new RankReward(dailyReward, itemsById));
        }

    }

    // Attaches the loaded rewards to the screen's list.
    @Override
    protected final void onPostExecute() {
        // The application context is used so the adapter does not hold on to the screen.
        CompetitionRewardsAdapter adapter = new CompetitionRewardsAdapter(
                RPGPlusApplication.getAppContext(), this.rewards);
        this.screen.rewardsList.setAdapter(adapter);
    }
}
