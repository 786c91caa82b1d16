/*
 * Copies the two reward lists of a login rewards response into the shared KingHillState: event
 * rewards into the guild leaderboard's eventRewards and individual rewards into the individual
 * leaderboard's individualRewards. A list present in the response replaces the stored one, so an
 * empty list clears it. A null response or absent list leaves the stored list as it was.
 * LeaderboardInfo.updateEntries reads neither list; its cutoff uses rewards.
 */
package jp.talveren.rpgplus.kingofthehill.login;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import jp.talveren.rpgplus.data.LeaderboardRewardGroup;
import jp.talveren.rpgplus.kingofthehill.data.EventLeaderboardRewards;

import unnamed.KingHillState;

public final class KingOfTheHillLoginRewardsProcessor {

    public KingOfTheHillLoginRewardsProcessor()
    {
    }

    public final void process(LoginRewardsResponse response)
    {
        if(response != null)
        {
            if(response.eventLeaderboardRewards != null)
            {
                List eventLeaderboardRewards = response.eventLeaderboardRewards;
                KingHillState kingHillState = KingHillState.getInstance();
                List eventRewards = kingHillState.guildLeaderboard.eventRewards;
                // Cleared and refilled in place rather than reassigned, since the field is final.
                eventRewards.clear();
                if(eventLeaderboardRewards != null)
                    eventRewards.addAll(eventLeaderboardRewards);
            }
            if(response.individualLeaderboardRewards != null)
            {
                List individualLeaderboardRewards = response.individualLeaderboardRewards;
                KingHillState kingHillState = KingHillState.getInstance();
                List individualRewards = kingHillState.individualLeaderboard.individualRewards;
                individualRewards.clear();
                if(individualLeaderboardRewards != null)
                    individualRewards.addAll(individualLeaderboardRewards);
            }
        }
    }

    public final String getObjectKey()
    {
        return null;
    }

    public final static class LoginRewardsResponse
    {
        @JsonProperty("kh_event_leaderboard_rewards")
        public List<EventLeaderboardRewards> eventLeaderboardRewards;

        @JsonProperty("kh_individual_leaderboard_rewards")
        public List<LeaderboardRewardGroup> individualLeaderboardRewards;
    }

}
