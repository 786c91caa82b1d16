/*
 * Parses a guild tournament answer with the player and guild reward ids set in GameState
 * beforehand. It then copies the result into the stored tournament and checks that observers are
 * told. Parsing picks out the entries under those two ids and leaves the others out.
 */
package jp.talveren.rpgplus.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import jp.talveren.rpgplus.RPGPlusApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.GameState;

/**
 * The guild tournament answer is read under the reward ids the request asked for: leaderboard
 * entries by rank, reward tiers with their end rank; the screens observe the stored tournament.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GuildTournamentTest {

    @Test
    public void answerIsReadUnderTheRequestedRewardIds() throws Exception {
        // Ids "11" and "12" select what is read. The "99" tier in the answer belongs to neither,
        // and the counts of 1 and 2 below show it is left out.
        GameState.getInstance().guildTournamentPlayerRewardId = "11";
        GameState.getInstance().guildTournamentGuildRewardId = "12";
        String answer = "{\"success\":true,"
                + "\"rewards\":{\"11\":[{\"endRank\":10,\"rewards\":[{\"rewardId\":\"301\"}]}],"
                + "\"12\":[{\"endRank\":3,\"rewards\":[{\"rewardId\":\"302\"},{\"rewardId\":\"303\"}]}],"
                + "\"99\":[{\"endRank\":1,\"rewards\":[{\"rewardId\":\"304\"}]}]},"
                + "\"entities\":{\"11\":{\"p\":\"[{\\\"id\\\":\\\"7\\\",\\\"score\\\":450,\\\"rank\\\":2}]\"},\"12\":[]}}";
        // The answer is read into a Map first and then converted, matching a command's Map return
        // value.
        Map<?, ?> returnValue = RPGPlusApplication.getObjectMapper().readValue(answer, Map.class);

        GuildTournament parsed = RPGPlusApplication.getObjectMapper().convertValue(returnValue, GuildTournament.class);
        assertEquals(450, parsed.playerLeaderboard.get(2).getPoints());
        assertEquals(0, parsed.guildLeaderboard.size());
        assertEquals(1, parsed.getPlayerRewards().size());
        assertEquals(2, parsed.getGuildRewards().size());
        // The guild tier ending at rank 3 holds rewards 302 and 303. Each becomes its own entry
        // carrying that end rank, so index 1 is 303 with max rank 3.
        assertEquals(3, parsed.getGuildRewards().get(1).getMaxRank());
        assertEquals(303, parsed.getGuildRewards().get(1).getRewardTypeId());

        // This one-element array lets the anonymous Observer record the data it receives.
        final Object[] heard = new Object[1];
        GuildTournament stored = GameState.getInstance().guildTournament;
        stored.addObserver(new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                heard[0] = data;
            }
        });
        stored.copyFrom(parsed);
        // copyFrom notifies observers, passing the stored tournament itself as the data.
        assertSame(stored, heard[0]);
        // The stored tournament takes the parsed leaderboard map itself, not a copy, so the two
        // objects share it.
        assertSame(parsed.playerLeaderboard, stored.playerLeaderboard);
    }
}
