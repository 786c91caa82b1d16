/*
 * Builds the end-of-war summary for two guilds. It splits the result list into the player's guild
 * and the opponent, then sets the win, loss or tie title, the panels and any victory bonus. It
 * also shows each guild's name, war points and total points, plus the largest reward rank from the
 * leaderboard manager. If the recent battle details in GameState include both guilds, each guild
 * leader's portrait is loaded by an OutfitPortraitTask. That task reads outfit options from the
 * database in the background and hands them on for drawing afterward.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.List;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.GuildMember;
import jp.talveren.rpgplus.data.PlayerOutfit;
import jp.talveren.rpgplus.data.WorldDominationGVGWarGuildDetails;
import jp.talveren.rpgplus.data.WorldDominationGVGWarGuildResult;
import jp.talveren.rpgplus.data.WorldDominationGVGWarResult;
import jp.talveren.rpgplus.data.databaserow.OutfitOption;
import jp.talveren.rpgplus.game.datamodel.CCPortraitImage;
import jp.talveren.uilib.text.CustomTextView;

/**
 * Result dialog for wars.
 * 
 */
public final class WarResultDialog extends UncrashableDialog {
    public WarResultDialog(final Context context, WorldDominationGVGWarResult results) {
        super(context, R.style.Theme_Translucent_Dim);
        
        // Set the view we want for this dialog.
        setContentView(R.layout.world_domination_war_result_dialog);
        
        // Create the close button action.
        View closeButton = findViewById(R.id.close_button);
        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        closeButton.setOnClickListener(closeListener);
        
        // Add the close action to the main button.
        View mainButton = findViewById(R.id.main_button);
        mainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        WorldDominationGVGWarGuildResult myResult = null;
        WorldDominationGVGWarGuildResult enemyResult = null;
        // A result whose guild id equals mMyGuildId is the player's; every other result is treated
        // as the enemy, so with more than two entries the last non-matching one is kept.
        for (WorldDominationGVGWarGuildResult result : results.mGuilds) {
            if (results.mMyGuildId.equals(result.mGuildId)) {
                myResult = result;
            } else {
                enemyResult = result;
            }
        }
        
        ImageView myFactionBg = (ImageView) findViewById(R.id.my_faction_background);
        ImageView enemyFactionBg = (ImageView) findViewById(R.id.enemy_faction_background);
        
        // Set the title text based on who won.
        CustomTextView warResultTitle = (CustomTextView) findViewById(R.id.war_result_title_textview);
        // The higher mWdPointsGained wins, so 120 against 90 is a win; equal points show a tie,
        // with both panels in the win style.
        if (myResult.mWdPointsGained > enemyResult.mWdPointsGained) {
            int victoryBonus = myResult.mVictoryBonus;
            // The victory bonus row is made visible only on a win with a positive bonus; otherwise
            // it keeps its layout visibility.
            if (victoryBonus > 0) {
                View victoryBonusLayout = findViewById(R.id.victory_bonus);
                victoryBonusLayout.setVisibility(View.VISIBLE);
                TextView victoryBonusText = (TextView) victoryBonusLayout.findViewById(R.id.victory_bonus_text);
                victoryBonusText.setText(TextFormatUtils.formatCount((long) victoryBonus));
            }
            warResultTitle.setText("YOUR SYNDICATE WON");
            warResultTitle.setTextColor(context.getResources().getColor(R.color.money_green));
            enemyFactionBg.setImageResource(R.drawable.panel_lost);
            myFactionBg.setImageResource(R.drawable.panel_win);
        } else if (myResult.mWdPointsGained < enemyResult.mWdPointsGained) {
            warResultTitle.setText("YOUR SYNDICATE LOST");
            warResultTitle.setTextColor(context.getResources().getColor(R.color.orange));
            enemyFactionBg.setImageResource(R.drawable.panel_win);
            myFactionBg.setImageResource(R.drawable.panel_lost);
        } else {
            warResultTitle.setText("YOUR SYNDICATE TIED!");
            warResultTitle.setTextColor(context.getResources().getColor(R.color.grey));
            enemyFactionBg.setImageResource(R.drawable.panel_win);
            myFactionBg.setImageResource(R.drawable.panel_win);
        }
        
        // Determine the top rank for the leaderboard rewards.
        List<DisplayItem> guildRewards = LeaderboardManager.getInstance().leaderboardRewards;
        // A null or empty reward list skips this step, leaving the rank text as the layout defines
        // it.
        if (guildRewards != null && !guildRewards.isEmpty()) {
            DisplayItem leaderboardReward = guildRewards.get(0);
            for (DisplayItem displayItem : guildRewards) {
                // Picks the reward with the largest max rank; with max ranks of 1, 10 and 50, the
                // text is formatted with 50.
                if (displayItem.getLeaderboardReward().getMaxRank() > leaderboardReward.getLeaderboardReward().getMaxRank()) {
                    leaderboardReward = displayItem;
                }
            }
            final TextView zoneName = (TextView) findViewById(R.id.wd_top_x_receive_rewards);
            zoneName.setText(String.format(context.getResources().getString(R.string.wd_top_x),
                    leaderboardReward.getLeaderboardReward().getMaxRank()));
        }
        
        // Set the info about each of the guilds.
        TextView factionName;
        TextView wdPointsGained;
        TextView totalPointsGained;
        // Both guilds' labels are filled from the result objects, so this part does not depend on
        // the battle details checked below.
        factionName = (TextView) findViewById(R.id.my_faction_label);
        factionName.setText(myResult.mGuildName);
        
        wdPointsGained = (TextView) findViewById(R.id.my_wd_point_text);
        wdPointsGained.setText(Integer.toString(myResult.mWdPointsGained));
        
        totalPointsGained = (TextView) findViewById(R.id.my_total_point_text);
        totalPointsGained.setText(Integer.toString(myResult.mWdTotalPointsGained));
        
        factionName = (TextView) findViewById(R.id.enemy_faction_label);
        factionName.setText(enemyResult.mGuildName);
        
        wdPointsGained = (TextView) findViewById(R.id.enemy_wd_point_text);
        wdPointsGained.setText(Integer.toString(enemyResult.mWdPointsGained));
        
        totalPointsGained = (TextView) findViewById(R.id.enemy_total_point_text);
        totalPointsGained.setText(Integer.toString(enemyResult.mWdTotalPointsGained));
        
        // Without recent battle details, the method returns here after all text is set, so only
        // the leader portraits are left unloaded.
        if (GameState.getInstance().worldDominationDetails == null 
                || GameState.getInstance().worldDominationDetails.mRecentBattle == null 
                || GameState.getInstance().worldDominationDetails.mRecentBattle.mGuilds == null) {
            
            return;
        }
        
        WorldDominationGVGWarGuildDetails myDetails = null;
        WorldDominationGVGWarGuildDetails enemyDetails = null;
        // Same split as for the results, but matched on mGuild.mGuildId; both sides must be found,
        // or the portraits are skipped.
        for (WorldDominationGVGWarGuildDetails guildDetails : GameState.getInstance().worldDominationDetails.mRecentBattle.mGuilds) {
            if (guildDetails.mGuild.mGuildId.equals(results.mMyGuildId)) {
                myDetails = guildDetails;
            } else {
                enemyDetails = guildDetails;
            }
        }
        if (myDetails == null || enemyDetails == null) {
            return;
        }
        
        // Set the guild leader portraits for each.
        GuildMember leader = null;
        // The leader is the member whose mPlayerID equals the guild's mOwnerId; the search stops
        // at the first match.
        String myLeaderId = myDetails.mGuild.mOwnerId;
        for (GuildMember guildMember : myDetails.mMembers) {
            if (guildMember.mPlayerID.equals(myLeaderId)) {
                leader = guildMember;
                break;
            }
        }
        // A portrait is loaded only when the leader was found and has at least one of an outfit or
        // image cache key.
        if (leader != null && (leader.mOutfitBaseCacheKey != null || leader.mImageBaseCacheKey != null)) {
            RPGPlusAsyncImageView leaderImage = (RPGPlusAsyncImageView) findViewById(R.id.my_guild_leader_asyncimageview);
            new OutfitPortraitTask(leader, leaderImage).executeFor(getContext());
        }

        // Reset so that the enemy search cannot reuse this guild's leader when no enemy member
        // matches.
        leader = null;
        String enemyLeaderId = enemyDetails.mGuild.mOwnerId;
        for (GuildMember guildMember : enemyDetails.mMembers) {
            if (guildMember.mPlayerID.equals(enemyLeaderId)) {
                leader = guildMember;
                break;
            }
        }
        if (leader != null && (leader.mOutfitBaseCacheKey != null || leader.mImageBaseCacheKey != null)) {
            RPGPlusAsyncImageView leaderImage = (RPGPlusAsyncImageView) findViewById(R.id.enemy_guild_leader_asyncimageview);
            new OutfitPortraitTask(leader, leaderImage).executeFor(getContext());
        }
    }
    
    /** Asynchronously loads and renders a guild leader's portrait */
    final class OutfitPortraitTask extends DatabaseAgent.DatabaseTask {
        private final GuildMember member;
        private final RPGPlusAsyncImageView portraitView;

        /**
         * These three are filled by doInBackground and consumed by onPostExecute.
         */
        private PlayerOutfit outfit;
        private OutfitOption bodyOption;
        private OutfitOption hairOption;
        
        private OutfitPortraitTask(GuildMember member, RPGPlusAsyncImageView portraitView) {
            // DatabaseTask is an inner class of DatabaseAgent, so the qualified super call
            // supplies the application's database agent as its enclosing instance.
            RPGPlusApplication.getDatabaseAgent().super();
            this.member = member;
            this.portraitView = portraitView;
        }

        @Override
        protected void doInBackground(DatabaseAdapter databaseAdapter) {
            // The outfit is parsed from the member's outfit cache key, and its body and hair ids
            // are each looked up as OutfitOption rows through the given adapter.
            this.outfit = new PlayerOutfit(member.mOutfitBaseCacheKey);
            this.bodyOption = RPGPlusApplication.getCustomDatabaseTable().getOutfitOption(databaseAdapter, this.outfit.mBody);
            this.hairOption = RPGPlusApplication.getCustomDatabaseTable().getOutfitOption(databaseAdapter, this.outfit.mHair);
        }

        @Override
        protected void onPostExecute() {
            super.onPostExecute();
            CCPortraitImage portraitImage = new CCPortraitImage();
            // Both cache keys, the parsed outfit and the two options are handed to
            // CCPortraitImage.load, together with the target portrait view.
            portraitImage.load(member.mOutfitBaseCacheKey, this.outfit, this.bodyOption, this.hairOption, member.mImageBaseCacheKey, this.portraitView);
        }
    }
}
