/*
 * Fills a leaderboard reward card. doInBackground fetches the local item for the reward's type id.
 * onPostExecute builds card data from that item and this reward and hands it to the populator the
 * factory creates for the given view.
 */
package unnamed;

import android.view.View;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.json.LeaderboardReward;

final class LeaderboardRewardTask extends DatabaseAgent.DatabaseTask {

    final EventPopupDialog dialog;
    final LeaderboardReward reward;
    final View view;
    RewardItem localItem;

    LeaderboardRewardTask(final EventPopupDialog dialog, final DatabaseAgent database, final LeaderboardReward reward, final View view) {
        database.super();
        this.dialog = dialog;
        this.reward = reward;
        this.view = view;
    }

    @Override
    protected void doInBackground(DatabaseAdapter database) {
        localItem = RPGPlusApplication.getCustomDatabaseTable().getLocalItem(database, reward.getRewardTypeId());
    }

    @Override
    protected void onPostExecute() {
        // Reads the localItem that doInBackground stored.
        final ItemCardData displayItemReward = localItem.buildDisplayReward(reward);
        BuildingCardPopulatorFactory.getInstance().createCardPopulator(view).populate(displayItemReward);
    }
}
