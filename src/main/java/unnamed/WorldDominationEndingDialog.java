/*
 * Shows the end of a world domination campaign in one of two layouts, chosen by whether the player
 * was rewarded. The rewarded layout sorts the rewards by minimum rank, hands the first to a
 * RewardItemLoadTask that fills the reward panel, and writes lore, campaign and subtitle text. The
 * other layout is filled by setupNoRewardTab. Both layouts are then searched for close, okay and
 * my-reward buttons, all routed to onClick.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.Objects;

import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.json.LeaderboardReward;
import jp.talveren.rpgplus.data.WorldDominationCampaignResult;
import jp.talveren.rpgplus.data.WorldDominationEventLeaderboardReward;

/**
 * Dialog indicating the completion of a world domination war. This dialog has two separate flows depending on whether
 * the player was rewarded for this world domination campaign.
 */
public final class WorldDominationEndingDialog extends BaseDialog implements View.OnClickListener {

    public WorldDominationEndingDialog(Context context, WorldDominationCampaignResult campaignResult) {
        super(context, R.style.Theme_Translucent);

        // Check that we received enough information to display the dialog
        if (campaignResult == null || campaignResult.mPreviousEvent == null || campaignResult.mWinner == null) {
            // A missing result, previous event or winner dismisses the dialog before any content
            // view is set, and no buttons are wired.
            dismiss();

        } else {
            if (campaignResult.mWasRewarded) {
                setContentView(R.layout.world_domination_event_ending_reward);
                if (campaignResult.mRewards != null && campaignResult.mRewards.size() > 0) {
                    // Sorts in place, ascending by mMinRank. Minimum ranks 5 and 1 end up as 1, 5,
                    // so get(0) is the reward with the smallest minimum rank.
                    Collections.sort(campaignResult.mRewards, new Comparator<LeaderboardReward>() {
                        @Override
                        public int compare(LeaderboardReward lhs, LeaderboardReward rhs) {
                            return lhs.mMinRank < rhs.mMinRank ? -1 :
                                    lhs.mMinRank > rhs.mMinRank ? 1 : 0;
                        }
                    });

                    View view = this.findViewById(R.id.reward_panel);
                    LeaderboardReward reward = campaignResult.mRewards.get(0);
                    // requireNonNull throws NullPointerException when no database agent is
                    // available, before the task is built.
                    RewardItemLoadTask loader = new RewardItemLoadTask(this,
                            Objects.<DatabaseAgent> requireNonNull(RPGPlusApplication.getDatabaseAgent()),
                            reward, view);
                    loader.executeFor(getContext());
                }

                // Setup the reward tab
                TextView historyTextView = (TextView) findViewById(R.id.reward_history_textview);
                historyTextView.setText(context.getResources().getString(R.string.world_domination_ending_history_lore,
                        campaignResult.mWinner.mGuildName,
                        campaignResult.mPreviousEvent.mDisplayName));

                TextView campaignTextView = (TextView) findViewById(R.id.campaign_textview);
                campaignTextView.setText(campaignResult.mPreviousEvent.mDisplayName);

                TextView subtitleTextView = (TextView) findViewById(R.id.subtitle_textview);
                subtitleTextView.setText(context.getResources().getString(R.string.world_domination_ending_reward_subtitle, campaignResult.mWinner.mGuildName));

            } else {
                setContentView(R.layout.world_domination_event_ending_no_reward);
                setupNoRewardTab(context, campaignResult);
            }

            // Both layouts must contain all three button ids, because each one is used without a
            // null check.
            Button closeButton = (Button) findViewById(R.id.close_button);
            closeButton.setOnClickListener(this);

            Button okayButton = (Button) findViewById(R.id.okay_button);
            okayButton.setOnClickListener(this);

            Button myRewardButton = (Button) findViewById(R.id.my_reward_button);
            myRewardButton.setOnClickListener(this);
        }
    }

    // The reward button opens the reward popup; any other button closes the dialog
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.my_reward_button){
            // Opens the reward popup on top and returns, leaving this dialog open.
            new WorldDominationRewardPopup(getContext()).show();
            return;
        }
        this.dismiss();
    }

    private void setupNoRewardTab(Context context, WorldDominationCampaignResult campaignResult) {
        TextView subtitleTextView = (TextView) findViewById(R.id.subtitle_textview);
        // Unlike the rewarded path, the subtitle here is the event's display name alone.
        subtitleTextView.setText(campaignResult.mPreviousEvent.mDisplayName);

        // Find the winning faction name
        TextView winningFactionTextView = (TextView) findViewById(R.id.winning_guild_name);
        winningFactionTextView.setText(campaignResult.mWinner.mGuildName);

        TextView nextCountryTextView = (TextView) findViewById(R.id.next_country_textview);
        nextCountryTextView.setText(campaignResult.mPreviousEvent.mNextCountry);

        // Loop through the rewards to find the rank
        for (WorldDominationEventLeaderboardReward reward : GameState.getInstance().worldDominationRewards) {
            // Each reward with a null or empty leaderboard type writes its rank to the same view,
            // so with several such rewards the last one in the list is shown. With none, the
            // layout's own text stays.
            if (reward.mLeaderboardType == null || reward.mLeaderboardType.isEmpty()) {
                TextView rankTextView = (TextView) findViewById(R.id.rank_textview);
                rankTextView.setText(String.valueOf(reward.mLeaderboardRank));
            }
        }
    }
}
