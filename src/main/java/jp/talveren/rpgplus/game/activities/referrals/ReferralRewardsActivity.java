/*
 * Lists the referral rewards a recruiter can earn. It keeps each tier from the tracker whose
 * reward description does not contain "invitee", then sorts the kept tiers. A background database
 * task then turns each kept reward into a DisplayItem, and onPostExecute hands those items to a
 * CardGridAdapter on the horizontal list. When there are no tiers, nothing is loaded.
 */
package jp.talveren.rpgplus.game.activities.referrals;

import android.os.Bundle;

import com.lorsarix.crimecity.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.LeaderboardRewardInterface;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.uilib.common.HorizontalListView;

import unnamed.CardGridAdapter;
import unnamed.CloseClickListener;
import unnamed.DisplayItem;
import unnamed.GameState;
import unnamed.ReferralReward;
import unnamed.ReferralRewardTracker;

/**
 * Activity for viewing the referral rewards a player can earn by recruiting.
 *
 */

public class ReferralRewardsActivity extends CCActivity {

    /**
     * Filled in onCreate and then read by the background task, so it must be complete before that
     * task runs.
     */
    List<ReferralReward> rewards;

    HorizontalListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.referral_rewards_layout);
        
        findViewById(R.id.close_button).setOnClickListener(new CloseClickListener(this));

        listView = (HorizontalListView) findViewById(R.id.listview);

        GameState state = GameState.getInstance();
        ReferralRewardTracker tracker = state.eventState;
        rewards = new ArrayList<ReferralReward>();
        // A null sortedTiers leaves the list empty, so no cards are shown.
        if (tracker.sortedTiers != null) {
            // Insert all recruit rewards (rewards for the player for inviting syndicates)
            for (ReferralReward tier : tracker.sortedTiers) {
                // Example: a tier whose description contains "invitee" is skipped, since it
                // rewards the invited player rather than the recruiter.
                if (!tier.reward.rewardDescription.contains("invitee")) {
                    rewards.add(tier);
                }
            }
        }

        // Uses the natural ordering of ReferralReward, so the card order follows its compareTo.
        Collections.sort(rewards);

        // If they have rewards, show them
        if (rewards != null && !rewards.isEmpty()) {
            // An empty list skips the task entirely, leaving the list view without an adapter.
            RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
                // Filled off the UI thread with one item per reward, in sorted order, and only
                // read in onPostExecute once that work has finished.
                private final List<DisplayItem> mCardSubjects = new ArrayList<>();

                @Override
                protected void doInBackground(DatabaseAdapter databaseAdapter) {
                    for (LeaderboardRewardInterface reward : rewards) {
                        DisplayItem subject =  RPGPlusApplication.getCustomDatabaseTable().getCardSubject(databaseAdapter, reward, false);
                        mCardSubjects.add(subject);
                    }
                }

                @Override
                protected void onPostExecute() {
                    CardGridAdapter adapter = new CardGridAdapter(ReferralRewardsActivity.this, mCardSubjects);
                    listView.setAdapter(adapter);
                }
            }.executeFor(this);
        }

    }


}
