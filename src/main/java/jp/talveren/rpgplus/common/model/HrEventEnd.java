/*
 * Streaming reader for an event-end payload: it walks one JSON object and fills the event, reward
 * weapon, player stats and leaderboards by handing each nested value, with a fresh instance, to
 * JsonParserSupport.parseObject. It reads tokens directly instead of building a JsonNode tree.
 */
package jp.talveren.rpgplus.common.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import jp.talveren.rpgplus.common.model.json.JsonParserSupport;
import jp.talveren.rpgplus.common.model.json.RPGJsonStreamParser;

public class HrEventEnd implements RPGJsonStreamParser
{
    public static final String TAG = HrEventEnd.class.getSimpleName();

    @JsonProperty("event")
    public HrEventResponse      event;
    @JsonProperty("reward_weapon")
    public HrPlayerWeapon       rewardWeapon;
    @JsonProperty("player_stats")
    public HrPlayerStats        playerStats;
    @JsonProperty("leaderboards_info")
    public HrLeaderboards       leaderboardsInfo;

    @Override
    public void parse(JsonParser jp) throws IOException {
        // The parser must sit on this object's START_OBJECT; each pass reads a field name, then
        // advances onto its value, and the loop stops at the matching END_OBJECT.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String name = jp.getCurrentName();
            jp.nextToken();

            if ("event".equals(name)) {
                event = new HrEventResponse();
                JsonParserSupport.parseObject(jp, event);
            }
            else if ("reward_weapon".equals(name)) {
                rewardWeapon = new HrPlayerWeapon();
                JsonParserSupport.parseObject(jp, rewardWeapon);
            }
            else if ("player_stats".equals(name)) {
                playerStats = new HrPlayerStats();
                JsonParserSupport.parseObject(jp, playerStats);
            }
            else if ("leaderboards_info".equals(name)) {
                leaderboardsInfo = new HrLeaderboards();
                JsonParserSupport.parseObject(jp, leaderboardsInfo);
            }
            else {
                // Unknown keys are skipped whole: skipChildren jumps past a nested object or array
                // and does nothing for a scalar, keeping the loop aligned on field names.
                jp.skipChildren();
            }
        }
    }
}
