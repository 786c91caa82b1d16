/*
 * Database task for the intro popup: it loads the chain's reward item in the background, then
 * builds the popup's description. doInBackground runs first and sets the two reward fields;
 * onPostExecute reads them. The description is the flavor text with the end date put in, followed
 * by a reward sentence and a filled reward card when the item exists.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.Locale;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.LeaderboardRewardInterface;
import jp.talveren.rpgplus.data.LimitedTimeGuildGoalChain;
import jp.talveren.rpgplus.data.databaserow.Item;

final class IntroRewardTask extends DatabaseAgent.DatabaseTask {
    final GoalIntroPopup goalIntroPopup;
    final LimitedTimeGuildGoalChain chain;
    final String dateText;
    final Context context;

    IntroRewardTask(GoalIntroPopup goalIntroPopup, DatabaseAgent dbAgent, LimitedTimeGuildGoalChain chain, String dateText, Context context) {
        // DatabaseTask is an inner class of DatabaseAgent, so the agent instance has to be
        // supplied to the superclass constructor.
        dbAgent.super();
        this.goalIntroPopup = goalIntroPopup;
        this.chain = chain;
        this.dateText = dateText;
        this.context = context;
    }

    /**
     * Written in doInBackground and read in onPostExecute; rewardItem stays null when the lookup
     * finds nothing.
     */
    Item rewardItem;
    RewardItem localReward;

    @Override
    protected void doInBackground(DatabaseAdapter adapter) {
        rewardItem = RPGPlusApplication.getCustomDatabaseTable().getItem(adapter, chain.mRewardItemId);
        // The local reward is derived from the item that was just loaded.
        localReward = RPGPlusApplication.getCustomDatabaseTable().getLocalItem(adapter, rewardItem);
    }

    @Override
    protected void onPostExecute() {
        // Fill the end date into the flavor text.
        String text = chain.mFlavorText.replace("$DATE", dateText);
        text = Game.identity(text);

        // Updates text view in case of chains w/ a reward.
        if (rewardItem != null) {
            // The reward sentence gets the item name put in for "$ITEM", is upper-cased in the
            // device locale, and is appended after a single space.
            text += ' ' + Game.identity(context.getString(R.string.faction_goal_intro_reward).replace("$ITEM", rewardItem.mName)
                    .toUpperCase(Locale.getDefault()));
            View rewardLayout = goalIntroPopup.findViewById(R.id.faction_goal_intro_popup_item_reward_layout);
            // The reward layout may be absent from the popup; the card is filled only when it is
            // present.
            if (rewardLayout != null) {
                rewardLayout.setVisibility(View.VISIBLE);

                // The null is cast so the call resolves to the LeaderboardRewardInterface
                // overload.
                ItemCardData cardData = localReward.buildDisplayReward((LeaderboardRewardInterface) null);
                BuildingCardPopulatorFactory.getInstance().createCardPopulator(rewardLayout).populate(cardData);
            }
        } else {
            // Reward item does not exist.
        }

        // Updating main description
        TextView descriptionTextView = (TextView) goalIntroPopup.findViewById(R.id.faction_goal_intro_popup_description_text_textview);
        // The description is always set, with or without a reward.
        descriptionTextView.setText(text);
    }
}
