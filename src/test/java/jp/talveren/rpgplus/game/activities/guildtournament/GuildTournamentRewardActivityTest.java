/*
 * Checks the "points required" figure on the reward screen's second tab, using tiers and a
 * leaderboard placed in the shared GameState.guildTournament. The helper tier builds a reward tier
 * ending at a rank, and entry builds a leaderboard entry keyed by rank. The player is matched to
 * an entry by username. The @After empties both collections because the tournament object outlives
 * the test.
 */
package jp.talveren.rpgplus.game.activities.guildtournament;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.lorsarix.crimecity.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.talveren.rpgplus.data.GuildTournament;
import jp.talveren.rpgplus.data.GuildTournamentPlayerLeaderboardEntry;
import jp.talveren.rpgplus.data.GuildTournamentRewardEntry;
import jp.talveren.rpgplus.data.GuildTournamentRewardItem;
import jp.talveren.rpgplus.data.Player;

import unnamed.GameState;

@RunWith(RobolectricTestRunner.class)
public class GuildTournamentRewardActivityTest {

    @After
    public void forgetTournament() {
        GuildTournament tournament = GameState.getInstance().guildTournament;
        tournament.playerRewards.clear();
        tournament.playerLeaderboard.clear();
    }

    @Test
    public void pointsNeededAreThoseOfTheNextTiersLastRank() {
        // The username "me" ties the player to the rank 30 entry added below.
        GameState.getInstance().player.player = new Player();
        GameState.getInstance().player.player.mUsername = "me";
        GuildTournament tournament = GameState.getInstance().guildTournament;
        // Rank 30 falls in the tier ending at 50, so the next better tier is the one ending at 10,
        // whose last rank holds 500 points.
        tournament.playerRewards.add(tier(10));
        tournament.playerRewards.add(tier(50));
        entry(tournament, "top", 1, 1000);
        entry(tournament, "fifth", 5, 700);
        entry(tournament, "tenth", 10, 500);
        entry(tournament, "me", 30, 420);

        // Only create and start are run before the view is read.
        GuildTournamentRewardActivity rewards = Robolectric.buildActivity(GuildTournamentRewardActivity.class).create().start().get();

        TextView required = (TextView) rewards.findViewById(R.id.guild_tournament_reward_tab_2)
                .findViewById(R.id.guild_tournament_reward_tab_required);
        // Rank 10 holds 500 points, so 81 more than the player's 420 reach the top 10.
        assertEquals("81", required.getText().toString());
    }

    private static GuildTournamentRewardEntry tier(int endRank) {
        GuildTournamentRewardEntry tier = new GuildTournamentRewardEntry();
        GuildTournamentRewardItem item = new GuildTournamentRewardItem();
        // The item's maxRank and the tier's endRank are given the same rank.
        item.maxRank = endRank;
        tier.endRank = endRank;
        tier.rewards.add(item);
        return tier;
    }

    private static void entry(GuildTournament tournament, String name, int rank, long points) {
        GuildTournamentPlayerLeaderboardEntry entry = new GuildTournamentPlayerLeaderboardEntry();
        entry.mPlayer.mUsername = name;
        entry.mRank = rank;
        entry.mPoints = points;
        // Keyed by rank, so a second entry with the same rank would replace the first.
        tournament.playerLeaderboard.put(rank, entry);
    }
}
