/*
 * Rank plus reward list for one leaderboard, filled by streaming parse from objects that
 * HrLeaderboards and HrPlayerLeaderboard pass in.
 */
package jp.talveren.rpgplus.common.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import jp.talveren.rpgplus.common.model.json.JsonParserSupport;
import jp.talveren.rpgplus.common.model.json.LeaderboardReward;
import jp.talveren.rpgplus.common.model.json.RPGJsonStreamParser;

public class HrLeaderboardInfo implements RPGJsonStreamParser, Serializable
{
    public static final String TAG = HrLeaderboardInfo.class.getSimpleName();

    @JsonProperty("rank")
    public int                  rank;
    /**
     * Bound to the singular key reward, and stays null when that key is missing.
     */
    @JsonProperty("reward")
    public ArrayList<LeaderboardReward> rewards;

    @Override
    public void parse(JsonParser jp) throws IOException {
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String name = jp.getCurrentName();
            jp.nextToken();

            if ("rank".equals(name)) {
                rank = jp.getIntValue();
            }
            else if ("reward".equals(name)) {
                // A fresh list for each reward key means a repeated key replaces the earlier
                // entries rather than appending to them; LeaderboardReward.FACTORY supplies each
                // element.
                rewards = new ArrayList<LeaderboardReward>();
                JsonParserSupport.parseArray(jp, rewards, LeaderboardReward.FACTORY);
            }
            else {
                jp.skipChildren();
            }
        }
    }
}
