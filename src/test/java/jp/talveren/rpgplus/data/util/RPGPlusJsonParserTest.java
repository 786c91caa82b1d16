/*
 * Parses a literal start-up JSON object through RPGPlusJsonParser.getCCStartupPopups and checks
 * that a guild leaderboard entry keeps its rank in the campaign results even when the payload says
 * no reward was given.
 */
package jp.talveren.rpgplus.data.util;

import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;

import jp.talveren.rpgplus.data.StartupPopups;

/**
 * The start-up popups of a login as the parser reads them.
 */
public class RPGPlusJsonParserTest {

    @Test
    public void aGuildCampaignResultWithoutRewardsKeepsItsRank() throws Exception {
        StartupPopups popups = RPGPlusJsonParser.getCCStartupPopups(null, new ObjectMapper().readTree(
                "{\"world_domination_campaign_over_result\":{\"was_rewarded\":false,"
                        + "\"all_rewards\":[{\"leaderboard_type\":\"wd_guild\",\"leaderboard_rank\":3}]}}"));

        assertEquals(3, popups.mCampaignResults.mGuildRank);
    }
}
