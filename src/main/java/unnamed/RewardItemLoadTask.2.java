package unnamed;

import android.view.View;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.json.LeaderboardReward;

/**
 * Loads the reward's item from the local database off the UI thread, then fills the reward card
 * view.
 */
final class RewardItemLoadTask extends DatabaseAgent.DatabaseTask {

    private final WorldDominationEndingDialog dialog;
    private final LeaderboardReward reward;
    private DisplayItem card;
    private final View view;

    RewardItemLoadTask(WorldDominationEndingDialog dialog, DatabaseAgent agent, LeaderboardReward reward, View view) {
        agent.super();
        this.dialog = dialog;
        this.reward = reward;
        this.view = view;
    }

    @Override
    protected void doInBackground(DatabaseAdapter adapter) {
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

    // Fills the reward panel once the item has been loaded
    @Override
    protected void c() {
        // Runs after the background step, so card is already built from the loaded item.
        BuildingCardPopulatorFactory.getInstance().createCardPopulator(view).populate(card);
    }
}
