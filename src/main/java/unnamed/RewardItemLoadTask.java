package unnamed;

import android.view.View;

import java.util.List;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.json.LeaderboardReward;

/**
 * Resolves each leaderboard reward to its local item on the database thread, then refreshes the
 * adapter.
 *
 * Built for a single reward and its view instead, it loads the reward's item from the local
 * database off the UI thread, then fills the reward card view.
 */
public final class RewardItemLoadTask extends DatabaseAgent.DatabaseTask {
    final LeaderboardRewardAdapter adapter;
    final List rewards;

    private final WorldDominationEndingDialog dialog;
    private final LeaderboardReward reward;
    private DisplayItem card;
    private final View view;

    public RewardItemLoadTask(LeaderboardRewardAdapter adapter, DatabaseAgent agent, List rewards) {
        agent.super();
        this.adapter = adapter;
        this.rewards = rewards;
        this.dialog = null;
        this.reward = null;
        this.view = null;
    }

    RewardItemLoadTask(WorldDominationEndingDialog dialog, DatabaseAgent agent, LeaderboardReward reward, View view) {
        agent.super();
        this.adapter = null;
        this.rewards = null;
        this.dialog = dialog;
        this.reward = reward;
        this.view = view;
    }

    @Override
    protected void doInBackground(DatabaseAdapter databaseAdapter) {
        if (rewards == null) {
            loadReward(databaseAdapter);
            return;
        }
        // Appends in reward order, keeping entries aligned with the adapter's rewards list by
        // index.
        for (LeaderboardReward reward : (List<LeaderboardReward>)rewards) {
            RewardItem item = RPGPlusApplication.getCustomDatabaseTable().getLocalItem(databaseAdapter, reward.getRewardTypeId());
            // Adds to the adapter's list off the UI thread; the adapter is notified only
            // afterwards.
            adapter.entries.add(item);
        }
    }

    private void loadReward(DatabaseAdapter adapter) {
        PlayerStats playerStats = GameState.getInstance().player;

        RewardItem foundItem = RPGPlusApplication.getCustomDatabaseTable().getLocalItem(adapter,
                reward.getRewardTypeId());
        card = foundItem.buildDisplayReward(reward);

        // The card is flagged when the player holds no more of the item than the reward quantity.
        // For example, owning 2 with a reward of 2 gives 0, so the card is flagged.
        if ((playerStats.getItemCount(foundItem.item.mId) - reward.getQuantity() <= 0)) {
            card.setFlagged(true);
        }
    }

    @Override
    protected void onPostExecute() {
        if (rewards == null) {
            // Fills the reward panel once the item has been loaded
            // Runs after the background step, so card is already built from the loaded item.
            BuildingCardPopulatorFactory.getInstance().createCardPopulator(view).populate(card);
            return;
        }
        adapter.notifyDataSetChanged();
    }
}
