/*
 * Intro popup for a limited-time goal. It finds the goal with the given id among GameState's
 * loaded goal chains and shows its name and its flavor text, with the goal's end date in place of
 * $DATE. It then loads the reward item on the database thread and, once loaded, shows it as a card
 * with the goal's reward quantity. Both buttons only dismiss. If no goal matches, the texts stay
 * as the layout defines them.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.LeaderboardRewardInterface;
import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;
import jp.talveren.rpgplus.data.LimitedTimeGoalChain;
import jp.talveren.rpgplus.data.databaserow.Item;

public class LimitedTimeGoalPopup extends BaseDialog {

    public static final String TAG = LimitedTimeGoalPopup.class.getSimpleName();

    /**
     * Create a dialog that models a popup for a limited-time-goal with id {@param id}
     */
    public LimitedTimeGoalPopup(final Context context, int id) {
        super(context, R.style.Theme_Translucent_Dim);
        setContentView(R.layout.limited_time_goal_intro_popup);

        Button btn = (Button) findViewById(R.id.close_button);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btn = (Button) findViewById(R.id.limited_time_goal_intro_popup_okay_button);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // A linear search in which the first chain with a matching id wins.
        LimitedTimeGoalChain loadedGoal = null;
        for(LimitedTimeGoalChain goal : GameState.getInstance().limitedTimeGoalChains) {
            if(goal.mId == id) {
                loadedGoal = goal;
                break;
            }
        }

        if(loadedGoal != null) {
            // We have to do this because loadedGoal gets used within an inner class below
            // and java's restrictions require that the name be final
            final LimitedTimeGoalChain goalChain = loadedGoal;

            TextView title = (TextView) findViewById(R.id.limited_time_goal_intro_title_textview);
            title.setText(goalChain.mName);

            // The end date is the start date plus mDurationHours. Example: a start at 10:00 with
            // 48 hours ends two days later at 10:00. It is formatted in the default locale's date
            // style.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(goalChain.mStartDate);
            calendar.add(Calendar.HOUR, goalChain.mDurationHours);
            String dateStr = DateFormat.getDateInstance().format(calendar.getTime());
            TextView text = (TextView) findViewById(R.id.limited_time_goal_intro_popup_description_text_textview);
            // Every $DATE in the flavor text becomes that end date, and the result passes through
            // Game.identity before it is shown.
            text.setText(Game.identity(goalChain.mFlavorText.replace("$DATE", dateStr)));

            // The two lookups run in doInBackground, off the UI thread. The fields item and
            // localItem carry their results to onPostExecute, which is where the views are
            // touched.
            RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
                Item item;
                RewardItem localItem;

                @Override
                protected void doInBackground(DatabaseAdapter adapter) {
                    item = RPGPlusApplication.getCustomDatabaseTable().getItem(adapter, goalChain.mRewardItemId);
                    localItem = RPGPlusApplication.getCustomDatabaseTable().getLocalItem(adapter, item);
                }

                @Override
                protected void onPostExecute() {
                    // A reward item that is not found leaves the reward section as the layout
                    // defines it.
                    if(item != null) {
                        String itemName = localItem.getName().toUpperCase(Locale.getDefault());
                        TextView itemNameView = (TextView) findViewById(R.id.limited_time_goal_intro_popup_reward_text_textview);
                        itemNameView.setText(itemName);

                        // The reward layout becomes visible only here, and only if the inflated
                        // layout contains it.
                        View view = findViewById(R.id.limited_time_goal_intro_popup_item_reward_layout);
                        if(view != null) {
                            view.setVisibility(View.VISIBLE);
                            // No leaderboard reward applies here, so null is passed, and the
                            // card's quantity comes from the goal chain instead.
                            LeaderboardRewardInterface listReward = null;
                            DisplayItem cardData = localItem.buildDisplayReward(listReward);
                            cardData.setQuantity(goalChain.mRewardItemQuantity);
                            AbstractCardPopulator itemCardPopulator = BuildingCardPopulatorFactory.getInstance().createCardPopulator(view);
                            itemCardPopulator.populate(cardData);
                        }
                    }
                }
            }.executeFor(getContext());
        }
    }
}
