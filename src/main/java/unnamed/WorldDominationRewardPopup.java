/*
 * Dialog that shows a player's World Domination results in a guild tab and a player tab. If
 * GameState reports guild members, it reads both ranks and reward lists from the campaign and sets
 * rank labels or no-reward messages. It then starts database tasks that look up a local item for
 * each reward and set a RewardCardAdapter on the tab's list when done. When the individual rewards
 * are WorldDominationRewardItem, a further task also fills in their descriptions and binds the
 * player tab. Without guild members, every rank and reward view shows the no-guild state. The
 * close button dismisses the dialog.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.LeaderboardRewardInterface;
import jp.talveren.rpgplus.common.model.json.LeaderboardReward;
import jp.talveren.rpgplus.data.WorldDominationRewardItem;
import jp.talveren.uilib.common.HorizontalListView;

public final class WorldDominationRewardPopup extends BaseDialog {

    public WorldDominationRewardPopup(final Context context) {
        super(context, R.style.Theme_Translucent_Dim);

        this.setContentView(R.layout.world_domination_reward_popup);

        GameState localgamestate = GameState.getInstance();

        // Tab 2 holds player rewards and tab 1 guild rewards; each tab holds the same inner ids
        // for its title and list.
        View playerTab = this.findViewById(R.id.world_domination_reward_popup_tab_2);
        View guildTab = this.findViewById(R.id.world_domination_reward_popup_tab_1);

        // set up the title of each tab
        TextView guildTitle = (TextView) guildTab.findViewById(R.id.world_domination_reward_tab_title);
        guildTitle.setText(R.string.gt_rewards_guild_rewards);
        TextView playerTitle = (TextView) playerTab.findViewById(R.id.world_domination_reward_tab_title);
        playerTitle.setText(R.string.gt_rewards_player_rewards);

        TextView guildFinishedAt = (TextView) this.findViewById(R.id.world_domination_reward_popup_guild_finished_at);
        TextView playerFinishedAt = (TextView) this.findViewById(R.id.world_domination_reward_popup_player_finished_at);

        TextView guildRank = (TextView) this.findViewById(R.id.world_domination_reward_popup_guild_rank);
        TextView playerRank = (TextView) this.findViewById(R.id.world_domination_reward_popup_player_rank);


        // if player is in a guild
        if (localgamestate.hasGuildMembers()) {

            // Declared here because the rank branches and the hideTitles check below both use it.
            TextView title = (TextView) this.findViewById(R.id.world_domination_reward_popup_title);
            title.setText(context.getResources().getString(R.string.wd_event_result_reward_popup_title));

            LeaderboardManager.getInstance();

            List<LeaderboardRewardInterface> individualRewards = new ArrayList<>();
            List<LeaderboardReward> guildRewards = new ArrayList<>();
            boolean isWorldDominationItems = false;

            // A missing campaign gives rank 0 for both, which later selects the no-reward text for
            // both tabs.
            int rankGuild = localgamestate.worldDominationCampaign != null ? localgamestate.worldDominationCampaign.mGuildRank : 0;
            int rankInd = localgamestate.worldDominationCampaign != null ? localgamestate.worldDominationCampaign.mIndividualRank : 0;

            if (localgamestate.worldDominationCampaign != null && localgamestate.worldDominationCampaign.mIndividualRewards != null) {
                // Only the first entry's type is checked; the items task below casts every
                // individual reward to WorldDominationRewardItem on the strength of it.
                isWorldDominationItems = !localgamestate.worldDominationCampaign.mIndividualRewards.isEmpty()
                        && localgamestate.worldDominationCampaign.mIndividualRewards.get(0) instanceof WorldDominationRewardItem;
                for (LeaderboardRewardInterface individualReward : localgamestate.worldDominationCampaign.mIndividualRewards) {
                    individualRewards.add(individualReward);
                }
            }
            if (localgamestate.worldDominationCampaign != null && localgamestate.worldDominationCampaign.mRewards != null) {
                for (LeaderboardReward guildReward : localgamestate.worldDominationCampaign.mRewards) {
                    guildRewards.add(guildReward);
                }
            }

            // Guild rank drives the header. At rank 0 the title, subtitle, "you receive" text and
            // player rank line are all hidden, even if rankInd is positive.
            if (rankGuild > 0) {
                guildRank.setText(context.getResources().getString(R.string.gt_rank_x, rankGuild));

                if (rankInd > 0) {
                    playerRank.setText(context.getResources().getString(R.string.gt_rank_x, String.valueOf(rankInd)));
                }
                else {
                    playerRank.setVisibility(View.GONE);
                    playerFinishedAt.setText(context.getResources().getString(R.string.wd_event_result_no_individual_reward));
                }
            } else {
                guildRank.setVisibility(View.GONE);
                guildFinishedAt.setText(context.getResources().getString(R.string.wd_event_result_no_guild_reward));

                // hide player progress
                playerRank.setVisibility(View.INVISIBLE);
                playerFinishedAt.setVisibility(View.INVISIBLE);

                title.setVisibility(View.INVISIBLE);
                TextView subTitle = (TextView) this.findViewById(R.id.world_domination_reward_popup_subtitle);
                subTitle.setVisibility(View.INVISIBLE);
                TextView youReceive = (TextView) this.findViewById(R.id.world_domination_reward_popup_you_receive);
                youReceive.setVisibility(View.INVISIBLE);
            }

            // Stays true only if neither tab gets reward cards, in which case the header is hidden
            // below.
            boolean hideTitles = true;

            // individual rewards
            if (rankInd <= 0 || individualRewards == null || individualRewards.isEmpty()) {
                this.findViewById(R.id.world_domination_reward_popup_no_player_rewards).setVisibility(View.VISIBLE);
            }
            else {
                this.findViewById(R.id.world_domination_reward_popup_no_player_rewards).setVisibility(View.INVISIBLE);
                hideTitles = false;

                final HorizontalListView tabListView = (HorizontalListView) playerTab.findViewById(R.id.world_domination_reward_tab_listview);

                // Item lookups run in doInBackground with the database adapter; the list is bound
                // in onPostExecute once they finish.
                RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
                    final ArrayList<RewardItem> rewards = new ArrayList<>();

                    @Override
                    protected final void doInBackground(DatabaseAdapter databaseAdapter) {
                        for (LeaderboardRewardInterface reward : individualRewards) {
                            // One lookup per reward in list order, so rewards[i] belongs to
                            // individualRewards[i] when both go to the adapter.
                            rewards.add(RPGPlusApplication.getCustomDatabaseTable().getLocalItem(databaseAdapter, reward.getRewardTypeId()));
                        }
                    }

                    @Override
                    protected final void onPostExecute() {
                        RewardCardAdapter rewardAdapter = new RewardCardAdapter(context, individualRewards, rewards);
                        tabListView.setAdapter(rewardAdapter);
                    }
                }.executeFor(this.getContext());

            }

            // guild rewards
            if (rankGuild <= 0 || guildRewards == null || guildRewards.isEmpty()) {
                this.findViewById(R.id.world_domination_reward_popup_no_guild_rewards).setVisibility(View.VISIBLE);
            }
            else {
                this.findViewById(R.id.world_domination_reward_popup_no_guild_rewards).setVisibility(View.INVISIBLE);
                hideTitles = false;

                final HorizontalListView tabListView = (HorizontalListView) guildTab.findViewById(R.id.world_domination_reward_tab_listview);

                // Same task shape as the player tab, with the guild rewards bound to the guild
                // tab's list.
                RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
                    final ArrayList<RewardItem> rewards = new ArrayList<>();

                    @Override
                    protected final void doInBackground(DatabaseAdapter databaseAdapter) {
                        for (LeaderboardRewardInterface reward : guildRewards) {
                            rewards.add(RPGPlusApplication.getCustomDatabaseTable().getLocalItem(databaseAdapter, reward.getRewardTypeId()));
                        }
                    }

                    @Override
                    protected final void onPostExecute() {
                        RewardCardAdapter rewardAdapter = new RewardCardAdapter(context, guildRewards, rewards);
                        tabListView.setAdapter(rewardAdapter);
                    }
                }.executeFor(this.getContext());
            }

            if (hideTitles) {
                title.setVisibility(View.INVISIBLE);
                TextView subTitle = (TextView) this.findViewById(R.id.world_domination_reward_popup_subtitle);
                subTitle.setVisibility(View.INVISIBLE);
                TextView youReceive = (TextView) this.findViewById(R.id.world_domination_reward_popup_you_receive);
                youReceive.setVisibility(View.INVISIBLE);
            }

            // items
            if(isWorldDominationItems) {
                RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
                    final ArrayList<RewardItem> rewards = new ArrayList<>();

                    @Override
                    protected final void doInBackground(DatabaseAdapter databaseAdapter) {
                        List<Integer> rewardIds = new ArrayList<>();
                        for (LeaderboardRewardInterface reward : individualRewards) {
                            rewardIds.add(reward.getRewardTypeId());
                        }
                        // One batch lookup of descriptions keyed by reward type id; a type with no
                        // entry gets an empty description.
                        Map<Integer, String> bonusDescriptions = RPGPlusApplication.getCustomDatabaseTable().getBonusDescription(databaseAdapter, rewardIds);
                        for (LeaderboardRewardInterface reward : individualRewards) {
                            String desc = bonusDescriptions.get(reward.getRewardTypeId());
                            ((WorldDominationRewardItem) reward).mDescription = desc != null? desc : "";

                            // Built in the same order as individualRewards, as in the player-tab
                            // task.
                            rewards.add(RPGPlusApplication.getCustomDatabaseTable().getLocalItem(databaseAdapter, reward.getRewardTypeId()));
                        }
                    }

                    @Override
                    protected final void onPostExecute() {
                        // Looks up the player tab again by id, since the earlier local views are
                        // not in scope here.
                        View tab2 = findViewById(R.id.world_domination_reward_popup_tab_2);
                        HorizontalListView listView = (HorizontalListView) tab2.findViewById(R.id.world_domination_reward_tab_listview);

                        RewardCardAdapter adapter = new RewardCardAdapter(getContext(), individualRewards, rewards);
                        listView.setAdapter(adapter);
                    }
                }.executeFor(this.getContext());
            }
        }

        // player is not in a guild, use all the fields to notify
        else {
            // No guild: the header is hidden, and both tabs show their no-rewards text plus the
            // no-guild messages.
            TextView title = (TextView) this.findViewById(R.id.world_domination_reward_popup_title);
            title.setVisibility(View.INVISIBLE);

            // no individual rewards
            this.findViewById(R.id.world_domination_reward_popup_no_player_rewards).setVisibility(View.VISIBLE);

            // no guild rewards
            this.findViewById(R.id.world_domination_reward_popup_no_guild_rewards).setVisibility(View.VISIBLE);

            // update "rank" sections
            guildRank.setVisibility(View.GONE);
            playerRank.setVisibility(View.GONE);
            // The finished-at fields carry the no-guild explanation in place of a rank.
            guildFinishedAt.setText(context.getResources().getString(R.string.wd_event_result_no_guild));
            playerFinishedAt.setText(context.getResources().getString(R.string.wd_event_result_no_guild_2));

            TextView subTitle = (TextView) this.findViewById(R.id.world_domination_reward_popup_subtitle);
            subTitle.setVisibility(View.INVISIBLE);

            TextView youReceive = (TextView) this.findViewById(R.id.world_domination_reward_popup_you_receive);
            youReceive.setVisibility(View.INVISIBLE);
        }

        // The close button only dismisses the dialog.
        this.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                WorldDominationRewardPopup.this.dismiss();
            }
        });
    }
}
