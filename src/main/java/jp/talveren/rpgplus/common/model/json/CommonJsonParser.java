/*
 * Converts the king-of-the-hill sections of a parsed JSON tree into event data objects and stores
 * them on an EventResult.
 */
package jp.talveren.rpgplus.common.model.json;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.talveren.rpgplus.data.EventResult;
import jp.talveren.rpgplus.data.LeaderboardRewardGroup;
import jp.talveren.rpgplus.kingofthehill.data.EventDetailsResponse;
import jp.talveren.rpgplus.kingofthehill.data.EventLeaderboardRewards;

public final class CommonJsonParser {

    /**
     * Each of the three keys is optional, and a missing key leaves the matching EventResult field
     * as it was. The two reward arrays are converted element by element, in array order, into
     * lists presized to the node's element count, with each element passed to its class's JsonNode
     * constructor.
     */
    public static void fillKothDetails(JsonNode result, EventResult eventResult) {
        if (result.has("kinghill_event")) {
            eventResult.mKingHillEvent = new EventDetailsResponse(result.get("kinghill_event"));
        }

        if (result.has("kh_event_leaderboard_rewards")) {
            List<EventLeaderboardRewards> resultList;

            JsonNode kothLeaders = result.get("kh_event_leaderboard_rewards");

            resultList = new ArrayList<EventLeaderboardRewards>(kothLeaders.size());

            Iterator<JsonNode> it = kothLeaders.iterator();
            while (it.hasNext()) {
                resultList.add(new EventLeaderboardRewards(it.next()));
            }

            eventResult.mKothLeaderboardRewards = resultList;
        }

        if (result.has("kh_individual_leaderboard_rewards")) {
            List<LeaderboardRewardGroup> retList;

            JsonNode individualLeaders = result.get("kh_individual_leaderboard_rewards");

            retList = new ArrayList<LeaderboardRewardGroup>(individualLeaders.size());

            Iterator<JsonNode> it = individualLeaders.iterator();
            while (it.hasNext()) {
                retList.add(new LeaderboardRewardGroup(it.next()));
            }

            eventResult.mIndividualKothLeaderboardRewards = retList;
        }
    }
}
