/*
 * Database task for the PROGRESS popup. It loads the mastery reward row for the area's current
 * mastery level, plus the local item that row names, then renders them into the reward strip
 * through RewardViews.
 */
package unnamed;

import android.widget.LinearLayout;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.databaserow.AreaMasteryReward;

final class ProgressRewardTask extends DatabaseAgent.DatabaseTask {
    final LinearLayout layout;
    final AreaMasteryPopup popup;

    AreaMasteryReward reward;
    RewardItem rewardItem;

    ProgressRewardTask(final AreaMasteryPopup popup, final DatabaseAgent dbAgent, final LinearLayout linearLayout) {
        dbAgent.super();
        this.popup = popup;
        layout = linearLayout;
    }

    @Override
    protected void doInBackground(final DatabaseAdapter databaseAdapter) {
        // The mastery level is used as is, so level 2 reads the row for level 2.
        reward = RPGPlusApplication.getCustomDatabaseTable().getAreaMasteryReward(databaseAdapter, popup.area.mId, GameState.getInstance().getMasteryLevel(popup.area.mId));
        // The item is looked up only when a row was found and its mItemRewardId is positive;
        // otherwise rewardItem stays null and no item entry is added.
        if (reward != null && reward.mItemRewardId > 0) {
            rewardItem = RPGPlusApplication.getCustomDatabaseTable().getLocalItem(databaseAdapter, reward.mItemRewardId);
        }
    }

    @Override
    protected void onPostExecute() {
        RewardViews.populateRewards(new AreaMasteryPopup.AreaMasteryRewardList(reward, rewardItem), layout, popup.getLayoutInflater(), true);
    }
}
