/*
 * Fills a LinearLayout with one card per non-empty reward of a Rewardable, then centers the row
 * when only a few cards were added. The short overload uses the building card populator factory;
 * the long one accepts any factory.
 */
package unnamed;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.common.model.LeaderboardRewardInterface;
import jp.talveren.rpgplus.common.ui.factory.CardPopulatorFactory;
import jp.talveren.rpgplus.game.activities.Rewardable;

public final class RewardViews {

    public static void populateRewards(Rewardable target, LinearLayout rewardsView, LayoutInflater inflater, boolean small) {
        populateRewards(target, rewardsView, inflater, small, BuildingCardPopulatorFactory.getInstance());
    }

    public static void populateRewards(Rewardable target, LinearLayout rewardsView, LayoutInflater inflater, boolean small, CardPopulatorFactory<DisplayItem> cardPopulatorFactory) {
        View view;
        DisplayItem reward;
        // small selects both the smaller card layout and the higher centering threshold below.
        int rewardLayout = small ? R.layout.reward_card_small : R.layout.reward_card;

        int numGoods = 0;
        for (RewardEntry entry : target.getRewards()) {
            RewardItem rewardItem = entry.reward;
            if (!rewardItem.isEmpty()) {
                // Inflating with attachToRoot false still takes layout params from rewardsView,
                // and the card is added explicitly once it is populated.
                view = inflater.inflate(rewardLayout, rewardsView, false);
                reward = rewardItem.buildDisplayReward((LeaderboardRewardInterface) null);
                // The entry's amount overrides whatever quantity the display item was built with.
                reward.setQuantity(entry.amount);
                cardPopulatorFactory.createCardPopulator(view).populate(reward);

                rewardsView.addView(view);
                numGoods++;
            }
        }

        int numRewardsBeforeRearrange = 2;
        if (small) {
            numRewardsBeforeRearrange = 3;
        }
        // The threshold is 2 for normal cards and 3 for small ones: three small cards get
        // centered, three normal cards do not. The cast requires rewardsView's layout params to be
        // FrameLayout params, meaning its parent is a FrameLayout.
        if (numGoods <= numRewardsBeforeRearrange) {
            // Center the few rewards
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rewardsView.getLayoutParams();
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            rewardsView.setLayoutParams(params);
        }
    }
}
