/*
 * Shows a guild goal requirement's progress and the players who contributed to it. onCreate reads
 * a goal id and a requirement key from the intent, looks the goal up as a "guild" goal, and fills
 * the progress bar, counts, title and reward from that requirement. A database task then turns the
 * requirement's contribution map into list entries on a background thread and gives them to the
 * list adapter in onPostExecute. If the goal lookup fails, only the close button's touch area is
 * set up.
 */
package jp.talveren.rpgplus.game.activities.goals;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.ArrayList;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.GuildDetails;
import jp.talveren.rpgplus.data.GuildGoalRequirement;
import jp.talveren.rpgplus.data.GuildMember;
import jp.talveren.rpgplus.data.PlayerOutfit;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.uilib.text.CustomTextView;

import unnamed.CcGoal;
import unnamed.ContributorListAdapter;
import unnamed.GameState;

/**
 * Shows which players have contributed to the faction goal requirement in question
 */
public class GuildGoalContributionActivity extends CCActivity {
    /**
     * Both extras are read with getIntExtra, so callers must store int values; a missing extra
     * reads as 0.
     */
    public static final String INTENT_EXTRA_CURRENT_GOAL_ID = "jp.talveren.rpgplus.extras.currentGoalId";
    public static final String INTENT_EXTRA_CURRENT_REQUIREMENT_ID = "jp.talveren.rpgplus.extras.currentRecId";

    /**
     * Stays null when the lookup fails, and then none of the goal views are filled.
     */
    protected CcGoal goal;
    ContributorListAdapter contributorAdapter;
    GuildGoalRequirement requirement;
    String goalType;

    /**
     * Has the single-View signature of a click handler and just closes the popup.
     */
    public void closeButtonOnClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faction_contributors_popup);

        Intent intent = getIntent();

        Integer goalId = intent.getIntExtra(INTENT_EXTRA_CURRENT_GOAL_ID, 0);
        Integer recId = intent.getIntExtra(INTENT_EXTRA_CURRENT_REQUIREMENT_ID, 0);

        goalType = "guild";

        contributorAdapter = new ContributorListAdapter(this);

        // goalType was set just above, so the lookup always asks for a guild goal.
        goal = CcGoal.lookupGoal(goalId, goalType);

        if (goal != null) {
            // The cast assumes every requirement of a guild goal wraps a GuildGoalRequirement.
            requirement = (GuildGoalRequirement) goal.requirements.get(recId).mGoalRequirement;

            View titleBar = findViewById(R.id.contributor_status_title);
            // The counts are widened to double so the division keeps its fraction: 30 of 120 gives
            // 25.0, shown as progress 25 after the int cast below; a required count of 0 gives
            // Infinity or NaN instead of an exception.
            double requiredProgressPercentage = 100 * (((double) requirement.mNumCompleted) / ((double) requirement.mNumRequired));

            final ProgressBar progressBar = (ProgressBar) findViewById(R.id.contribution_bar_progress_bar);
            progressBar.setMax(100);
            // ProgressBar clamps progress to its range, so an over-complete requirement shows as a
            // full bar.
            progressBar.setProgress((int) requiredProgressPercentage);

            CustomTextView currentText = (CustomTextView) findViewById(R.id.contribution_bar_current_textview);
            currentText.setText(Long.toString(requirement.mNumCompleted));

            CustomTextView neededText = (CustomTextView) findViewById(R.id.contribution_bar_needed_textview);
            neededText.setText(Long.toString(requirement.mNumRequired));

            TextView titleText = (TextView) findViewById(R.id.goal_contribution_popup_title_textview);
            // Html.fromHtml parses the description's markup and toString drops the styling spans,
            // leaving plain text.
            titleText.setText(Html.fromHtml(requirement.mDescription).toString());

            CustomTextView rewardText = (CustomTextView) findViewById(R.id.contribution_reward_textview);
            rewardText.setText(Integer.toString(requirement.mGuildPointReward));

            ListView contributorsList = (ListView) findViewById(R.id.goal_status_popup_listview);
            // The adapter is attached while still empty; its entries arrive only when the database
            // task finishes.
            contributorsList.setAdapter(contributorAdapter);

            // Final so the anonymous task can fill it; it is filled off the UI thread and only
            // given to the adapter on the UI thread.
            final ArrayList<ContributorListAdapter.ContributorEntry> contributors = new ArrayList<ContributorListAdapter.ContributorEntry>();

            // With no contribution map no task runs and the list stays empty.
            if (requirement.mContributions != null) {
                RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
                    @Override
                    protected void doInBackground(DatabaseAdapter dbAdapter) {
                        for (String playerId : requirement.mContributions.keySet()) {
                            ContributorListAdapter.ContributorEntry contributor = new ContributorListAdapter.ContributorEntry();

                            contributor.contribution = requirement.mContributions.get(playerId).intValue();
                            // Example: a contribution of 3 with a reward of 50 gives money 150.
                            contributor.money = contributor.contribution * requirement.mGuildPointReward;

                            // The guild details are read again for each contributor, then scanned
                            // linearly to match the player id; with no details the member stays
                            // null.
                            GuildDetails details = GameState.getInstance().getGuildDetails();
                            GuildMember member = null;
                            if (details != null) {
                                for (GuildMember m : details.mGuildMembers) {
                                    if (m.mPlayerID.equals(playerId)) {
                                        member = m;
                                        break;
                                    }
                                }
                            }
                            
                            contributor.member = member;

                            // An outfit is built only when the member was found and has both a
                            // username and an outfit key; otherwise the entry gets the ex-member
                            // label and no outfit.
                            if (contributor.member != null && contributor.member.mUsername != null && contributor.member.mOutfitBaseCacheKey != null) {
                                contributor.name = contributor.member.mUsername;

                                PlayerOutfit outfit = new PlayerOutfit(contributor.member.mOutfitBaseCacheKey);
                                // The top option is looked up from the outfit's mBody and the
                                // bottom option from mHair, both through the task's dbAdapter.
                                contributor.topOutfitOption = RPGPlusApplication.getCustomDatabaseTable().getOutfitOption(dbAdapter, outfit.mBody);
                                contributor.bottomOutfitOption = RPGPlusApplication.getCustomDatabaseTable().getOutfitOption(dbAdapter, outfit.mHair);
                                contributor.outfit = outfit;
                            } else {
                                contributor.name = getString(R.string.faction_donation_ex_member);
                            }

                            contributor.playerId = playerId;
                            contributors.add(contributor);
                        }
                    }
                    @Override
                    protected void onPostExecute() {
                        // Runs on the UI thread, so the finished list replaces the adapter's
                        // entries before the redraw is requested.
                        contributorAdapter.entries = contributors;
                        contributorAdapter.notifyDataSetChanged();
                    }
                }.executeFor(this);
            }

        }

        // Posting defers the touch delegate until after layout, when the close button has its real
        // size and position.
        final View parentLayout = findViewById(R.id.parent_layout);
        parentLayout.post(new Runnable() {
            @Override
            public void run() {
                View closeButton = findViewById(R.id.close_button);
                useTouchDelegate(closeButton, parentLayout);
            }
        });
    }
}
