/*
 * Fills and then shows the lockbox reward popup. doInBackground looks up a local item only when
 * the reward has a non-zero item id. onPostExecute shows that item on the item card, or else a
 * title and drawable chosen by reward type, and calls show only after the content is set.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.LeaderboardRewardInterface;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;

final class LockboxRewardTask extends DatabaseAgent.DatabaseTask {

    final EventPopupDialog dialog;
    final LockboxReward lockboxReward;
    RewardItem localItem;

    LockboxRewardTask(final EventPopupDialog dialog, final DatabaseAgent database, final LockboxReward lockboxReward) {
        database.super();
        this.dialog = dialog;
        this.lockboxReward = lockboxReward;
    }

    @Override
    protected void doInBackground(DatabaseAdapter database) {
        // An item id of 0 skips the lookup, which leaves localItem null so the reward-type branch
        // below is taken.
        if (lockboxReward.itemId != 0) {
            localItem = RPGPlusApplication.getCustomDatabaseTable().getLocalItem(database, lockboxReward.itemId);
        }
    }

    @Override
    protected void onPostExecute() {
        if (localItem != null && localItem.item != null) {
            final View view = dialog.findViewById(R.id.parent_layout);

            // There is no leaderboard reward here, so null is passed, with the cast fixing its
            // parameter type; the lockbox amount then sets the quantity.
            final DisplayItem rewardDisplay = localItem.buildDisplayReward((LeaderboardRewardInterface) null);
            rewardDisplay.setQuantity(lockboxReward.amount);

            BuildingCardPopulatorFactory.getInstance().createCardPopulator(view).populate(rewardDisplay);
        } else {
            String title = null;
            Drawable drawable = null;
            // Reward types are matched ignoring case. For example, "mafia" with amount 3 gives "3
            // Extra Mafia", and "gold" with amount 5 gives "5x". Any other type leaves the title
            // and drawable null.
            if (lockboxReward.rewardType.equalsIgnoreCase("money")) {
                title = "$" + TextFormatUtils.formatCount(lockboxReward.amount);
                drawable = dialog.context.getResources().getDrawable(R.drawable.congrats_cash);
            } else if (lockboxReward.rewardType.equalsIgnoreCase("mafia")) {
                title = String.format("%d Extra Mafia", lockboxReward.amount);
                drawable = dialog.context.getResources().getDrawable(R.drawable.congrats_mafia);
            } else if (lockboxReward.rewardType.equalsIgnoreCase("respect")) {
                title = String.format("%dx", lockboxReward.amount);
                drawable = dialog.context.getResources().getDrawable(R.drawable.congrats_respect);
            } else if (lockboxReward.rewardType.equalsIgnoreCase("gold")) {
                title = String.format("%dx", lockboxReward.amount);
                drawable = dialog.context.getResources().getDrawable(R.drawable.congrats_gold);
            }

            ((RPGPlusAsyncImageView) dialog.findViewById(R.id.item_imageview)).setImageDrawable(drawable);
            ((TextView) dialog.findViewById(R.id.title_textview)).setText(title);
        }

        dialog.show();
    }
}
