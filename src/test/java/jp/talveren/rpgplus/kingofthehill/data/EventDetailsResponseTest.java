/*
 * Checks that EventDetailsResponse reads the individual_war_leaderboard_reward array from JSON
 * into perWarLeaderboardRewards, with max_rank mapped to maximumRank.
 */
package jp.talveren.rpgplus.kingofthehill.data;

import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;

import jp.talveren.rpgplus.RPGPlusApplication;

public class EventDetailsResponseTest {

    @Test
    public void theEventDetailsKeepThePerWarLeaderboardRewards() throws Exception {
        JsonNode json = RPGPlusApplication.getObjectMapper().readTree(
                "{\"individual_war_leaderboard_reward\": [{\"max_rank\": 10, \"reward_quantity\": 5}]}");

        EventDetailsResponse details = new EventDetailsResponse(json);

        assertEquals(1, details.perWarLeaderboardRewards.size());
        // max_rank 10 in the JSON comes back as the Integer 10 on the single reward.
        assertEquals(Integer.valueOf(10), details.perWarLeaderboardRewards.get(0).maximumRank);
    }
}
