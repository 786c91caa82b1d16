/*
 * Shows guild tournament reward tiers for guilds and for players in two tabs built from the same
 * layout, and tells the user how many points they need to reach the next better tier. onStart
 * loads both reward lists from the shared GameState tournament, sorts them by max rank, refreshes
 * the tabs and footer, then registers as an observer; update repeats that work on each
 * notification, and onStop unregisters. updateTabs finds the user's own guild row and player row
 * in the leaderboards and hands each to updateTab, which relies on the sorted reward lists. The
 * footer names the largest rewarded guild rank.
 */
package jp.talveren.rpgplus.game.activities.guildtournament;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import jp.talveren.rpgplus.data.GuildDetails;
import jp.talveren.rpgplus.data.GuildTournament;
import jp.talveren.rpgplus.data.GuildTournamentGuildLeaderboardEntry;
import jp.talveren.rpgplus.data.GuildTournamentPlayerLeaderboardEntry;
import jp.talveren.rpgplus.data.GuildTournamentRewardItem;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.rpgplus.ui.HorizontalListView;

import unnamed.GameState;
import unnamed.LazyLoaderHelper;
import unnamed.TournamentListAdapter;

public class GuildTournamentRewardActivity extends CCActivity implements Observer {
    private static final String TAG = GuildTournamentRewardActivity.class.getSimpleName();

    /**
     * Orders reward tiers ascending by max rank, so the first item is the narrowest tier and the
     * last is the deepest rewarded rank; updateFooter and the backward loop in updateTab depend on
     * this order. Example: tiers with max ranks 50, 1, 10 become 1, 10, 50.
     */
    private final Comparator<GuildTournamentRewardItem> rankComparator = new Comparator<GuildTournamentRewardItem>() {

        @Override
        public int compare(GuildTournamentRewardItem lhs, GuildTournamentRewardItem rhs) {
            return lhs.getMaxRank() - rhs.getMaxRank();
        }

    };

    // guild rewards
    private List<GuildTournamentRewardItem> guildRewards;
    /**
     * Each tab's subtitle row holds its needed-points text and is made visible only when updateTab
     * finds a better tier to aim for.
     */
    private View guildSubtitle;
    private TextView guildRequired;
    private TextView guildTopReach;
    private TournamentListAdapter<GuildTournamentRewardItem> guildAdapter;

    // player rewards
    private List<GuildTournamentRewardItem> playerRewards;
    private View playerSubtitle;
    private TextView playerRequired;
    private TextView playerTopReach;
    private TournamentListAdapter<GuildTournamentRewardItem> playerAdapter;

    // global
    private TextView footerRanks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guild_tournament_rewards);

        // One helper instance is shared by both horizontal lists.
        LazyLoaderHelper lazyLoaderHelper = new LazyLoaderHelper(this) {

            @Override
            public void loadMore() {

            }

        };

        // setup the guild tab
        View guildTab = findViewById(R.id.guild_tournament_reward_tab_1);
        View playerTab = findViewById(R.id.guild_tournament_reward_tab_2);

        // Both tabs include the same layout, so every child view is looked up through its own tab
        // root; an activity-wide findViewById would return only the first tab's child.
        HorizontalListView guildList = (HorizontalListView) guildTab.findViewById(R.id.guild_tournament_reward_tab_listview);
        guildList.setLazyLoaderHelper(lazyLoaderHelper);
        guildRewards = new ArrayList<GuildTournamentRewardItem>();
        guildAdapter = new TournamentListAdapter<GuildTournamentRewardItem>(this, guildRewards);
        guildList.setAdapter(guildAdapter);

        HorizontalListView playerList = (HorizontalListView) playerTab.findViewById(R.id.guild_tournament_reward_tab_listview);
        playerList.setLazyLoaderHelper(lazyLoaderHelper);
        playerRewards = new ArrayList<GuildTournamentRewardItem>();
        playerAdapter = new TournamentListAdapter<GuildTournamentRewardItem>(this, playerRewards);
        playerList.setAdapter(playerAdapter);

        // setup the guild tab
        guildSubtitle = guildTab.findViewById(R.id.guild_tournament_reward_tab_subtitle);
        TextView title = (TextView) guildTab.findViewById(R.id.guild_tournament_reward_tab_title);
        title.setText(R.string.gt_rewards_guild_rewards);
        TextView need = (TextView) guildTab.findViewById(R.id.guild_tournament_reward_tab_needs);
        need.setText(R.string.gt_rewards_guild_needs);
        guildRequired = (TextView) guildTab.findViewById(R.id.guild_tournament_reward_tab_required);
        guildTopReach = (TextView) guildTab.findViewById(R.id.guild_tournament_reward_tab_top_reach);

        // setup the player tab
        playerSubtitle = playerTab.findViewById(R.id.guild_tournament_reward_tab_subtitle);
        title = (TextView) playerTab.findViewById(R.id.guild_tournament_reward_tab_title);
        title.setText(R.string.gt_rewards_player_rewards);
        need = (TextView) playerTab.findViewById(R.id.guild_tournament_reward_tab_needs);
        need.setText(R.string.gt_rewards_player_needs);
        playerRequired = (TextView) playerTab.findViewById(R.id.guild_tournament_reward_tab_required);
        playerTopReach = (TextView) playerTab.findViewById(R.id.guild_tournament_reward_tab_top_reach);

        // setup footer stuff
        footerRanks = (TextView) findViewById(R.id.guild_tournament_footer_ranks);
        // Starts the footer with an empty rank argument; updateFooter fills in the real rank once
        // guild rewards exist and otherwise leaves this text in place.
        footerRanks.setText(getString(R.string.gt_rewards_footer_part2, ""));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Both reward lists are reloaded before updateTabs and updateFooter, because those two
        // read the sorted guildRewards and playerRewards fields.
        GuildTournament gm = GameState.getInstance().guildTournament;

        setGuildRewards(gm.getGuildRewards());
        setPlayerRewards(gm.getPlayerRewards());

        updateTabs();
        updateFooter();

        // Registered after the initial load and removed in onStop, so this screen receives
        // tournament changes only while it is started.
        gm.addObserver(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GameState.getInstance().guildTournament.deleteObserver(this);
    }

    /**
     * Ignores the pushed data and re-reads everything from GameState, so both tabs and the
     * footer stay consistent with each other.
     */
    @Override
    public void update(Observable observable, Object data) {
        GuildTournament gm = GameState.getInstance().guildTournament;

        setGuildRewards(gm.getGuildRewards());
        setPlayerRewards(gm.getPlayerRewards());

        updateTabs();
        updateFooter();
    }

    private void updateFooter() {
        // Uses the last item, which after sorting has the largest max rank, so the footer names
        // the deepest rank that still earns a guild reward; tiers 1, 10, 50 show 50. With no guild
        // rewards the footer is left unchanged.
        int rewardSize = guildRewards.size();
        if (rewardSize > 0) {
            int maxGuildRank = guildRewards.get(rewardSize - 1).getMaxRank();
            footerRanks.setText(getString(R.string.gt_rewards_footer_part2, maxGuildRank + ""));
        }
    }

    private void updateTabs() {
        // Each leaderboard map's values are copied into a list so they can be searched here and
        // sorted later in updateTab.
        GuildTournament gm = GameState.getInstance().guildTournament;

        // update the guild tab
        List<GuildTournamentGuildLeaderboardEntry> guildLeaders = new ArrayList<GuildTournamentGuildLeaderboardEntry>(gm.guildLeaderboard.values());
        // If the user's own row is missing, that tab is not touched at all, so its subtitle and
        // texts keep whatever they showed before.
        GuildTournamentGuildLeaderboardEntry guild = findGuildEntry(guildLeaders);
        if (guild != null) {
            long mine = guild.getPoints();
            int rank = guild.getRank();
            updateTab(guildSubtitle, guildRequired, guildTopReach, rank, mine, guildRewards, guildLeaders);
        }

        // update the player tab
        List<GuildTournamentPlayerLeaderboardEntry> playerLeaders = new ArrayList<GuildTournamentPlayerLeaderboardEntry>(gm.playerLeaderboard.values());
        GuildTournamentPlayerLeaderboardEntry player = findPlayerEntry(playerLeaders);
        if (player != null) {
            long mine = player.getPoints();
            int rank = player.getRank();
            updateTab(playerSubtitle, playerRequired, playerTopReach, rank, mine, playerRewards, playerLeaders);
        }
    }

    private GuildTournamentPlayerLeaderboardEntry findPlayerEntry(List<GuildTournamentPlayerLeaderboardEntry> playerLeaders) {
        // Matches on username; the first row with the same username wins, and no match returns
        // null.
        String myName = GameState.getInstance().player.player.mUsername;
        for (GuildTournamentPlayerLeaderboardEntry entry : playerLeaders) {
            if (myName.equals(entry.mPlayer.mUsername)) {
                return entry;
            }
        }
        return null;
    }

    private GuildTournamentGuildLeaderboardEntry findGuildEntry(List<GuildTournamentGuildLeaderboardEntry> guildLeaders) {
        // Returns null when there are no guild details or no summary; otherwise matches on guild
        // id and returns the first row with that id, or null.
        GuildDetails details = GameState.getInstance().getGuildDetails();
        if (details != null && details.mSummary != null) {
            String myId = details.mSummary.mGuildId;
            for (GuildTournamentGuildLeaderboardEntry entry : guildLeaders) {
                if (myId.equals(entry.mGuild.mGuildId)) {
                    return entry;
                }
            }
        }
        return null;
    }

    private void updateTab(View subtitle, TextView required, TextView topReach, int myRank, long mine, List<GuildTournamentRewardItem> rewards, List<? extends LeaderboardEntryInterface> leaders) {
        // Hidden first so the subtitle appears only when the code below finds a tier to aim for.
        subtitle.setVisibility(View.INVISIBLE);
        // Ends up as the largest max rank strictly better than myRank. Tiers 1, 10, 50 with myRank
        // 30: 50 fails, 10 passes, so selectedRank is 10. With myRank 1 no tier passes and it
        // stays -1.
        int selectedRank = -1;
        // we iterate backwards to match the top rank
        for (int i = rewards.size() - 1; i >= 0; i--) {
            GuildTournamentRewardItem reward = rewards.get(i);
            if (myRank > reward.getMaxRank()) {
                selectedRank = reward.getMaxRank();
                break;
            }
        }

        // Skipped when no tier passed, which also covers an empty reward list, leaving the
        // subtitle hidden.
        if (selectedRank > 0) {
            // ok we can make it so lets tell them how many points

            // copy the list so we don't modify the original ref
            List<LeaderboardEntryInterface> sortedLeaders = new ArrayList<LeaderboardEntryInterface>(leaders);

            // sort the lists by reverse rank
            Collections.sort(sortedLeaders, new Comparator<LeaderboardEntryInterface>() {

                @Override
                public int compare(LeaderboardEntryInterface lhs, LeaderboardEntryInterface rhs) {
                    // Puts larger rank numbers first, e.g. ranks 3, 12, 7 become 12, 7, 3, so the
                    // loop below meets rows nearest the cutoff from below before better-ranked
                    // ones.
                    return rhs.getRank() - lhs.getRank();
                }

            });

            // now loop (they are in reverse rank order) and find the lowest
            long requiredPoints = -1;
            for (LeaderboardEntryInterface entry : sortedLeaders) {
                // The first entry at or above the cutoff wins, which is the one holding
                // selectedRank itself. If no such entry exists, requiredPoints stays -1 and the
                // displayed gap becomes negative. Example: rank 10 holding 500 points and mine at
                // 420 shows 81.
                if (entry.getRank() <= selectedRank) {
                    requiredPoints = entry.getPoints() + 1; // +1 is just for [>]
                    break;
                }
            }

            subtitle.setVisibility(View.VISIBLE);
            // The subtraction is done in long before the string concatenation, because + evaluates
            // left to right.
            required.setText(requiredPoints - mine + "");
            // The header text receives the chosen tier's max rank, the same value the points gap
            // was measured against.
            topReach.setText(getString(R.string.gt_rewards_the_top, selectedRank));

        }
    }

    private void setPlayerRewards(List<GuildTournamentRewardItem> rewardList) {
        replaceItems(playerRewards, rewardList, playerAdapter);
    }

    private void setGuildRewards(List<GuildTournamentRewardItem> rewardList) {
        replaceItems(guildRewards, rewardList, guildAdapter);
    }

    /**
     * Refills the same list object the tab's adapter was constructed with, then notifies the
     * adapter. A null incoming list leaves the tab empty; otherwise the items are sorted with
     * rankComparator, the order updateTab and updateFooter rely on.
     */
    private void replaceItems(List<GuildTournamentRewardItem> local, List<GuildTournamentRewardItem> added, TournamentListAdapter<GuildTournamentRewardItem> adapter) {
        local.clear();
        if (added != null) {
            for (GuildTournamentRewardItem reward : added) {
                local.add(reward);
            }
            Collections.sort(local, this.rankComparator);
        }
        adapter.notifyDataSetChanged();
    }
}
