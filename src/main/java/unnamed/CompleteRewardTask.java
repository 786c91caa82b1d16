/*
 * Database task for the COMPLETE popup. It loads the mastery reward row for one level below the
 * area's current mastery level, plus the local item that row names when mItemRewardId is positive.
 * It then renders both into the popup's reward layout through RewardViews.
 */
package unnamed;

import android.widget.LinearLayout;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.databaserow.AreaMasteryReward;

final class CompleteRewardTask extends DatabaseAgent.DatabaseTask {
    final LinearLayout layout;
    final AreaMasteryPopup popup;

    /**
     * Filled by doInBackground and read by onPostExecute.
     */
    AreaMasteryReward reward;
    RewardItem rewardItem;

    CompleteRewardTask(final AreaMasteryPopup popup, final DatabaseAgent dbAgent, final LinearLayout linearLayout) {
        dbAgent.super();
        this.popup = popup;
        layout = linearLayout;
    }

    @Override
    protected void doInBackground(final DatabaseAdapter databaseAdapter) {
        // For example, a current level of 3 reads the row for level 2.
        reward = RPGPlusApplication.getCustomDatabaseTable().getAreaMasteryReward(databaseAdapter, popup.area.mId, GameState.getInstance().getMasteryLevel(popup.area.mId) - 1);
        if (reward.mItemRewardId > 0) {
            rewardItem = RPGPlusApplication.getCustomDatabaseTable().getLocalItem(databaseAdapter, reward.mItemRewardId);
        }
    }

    @Override
    protected void onPostExecute() {
        RewardViews.populateRewards(new AreaMasteryPopup.AreaMasteryRewardList(reward, rewardItem), layout, popup.getLayoutInflater(), true);
    }
}
