/*
 * Streaming reader for the player's leaderboard info, used as the leaderboards_info field of
 * HrEventDetailsControllerResponse. It parses the same hr_hatepoint and hr_kills keys as
 * HrLeaderboards but stores them as hatePoint and killCount.
 */
package jp.talveren.rpgplus.common.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.Serializable;

import jp.talveren.rpgplus.common.model.json.JsonParserSupport;
import jp.talveren.rpgplus.common.model.json.RPGJsonStreamParser;

public class HrPlayerLeaderboard implements RPGJsonStreamParser, Serializable
{
    public static final String TAG = HrPlayerLeaderboard.class.getSimpleName();

    @JsonProperty("hr_hatepoint")
    public HrLeaderboardInfo    hatePoint;
    @JsonProperty("hr_kills")
    public HrLeaderboardInfo    killCount;

    @Override
    public void parse(JsonParser jp) throws IOException {
        // A board whose key is absent stays null, and unrelated keys are skipped whole so the loop
        // stays on field names.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String name = jp.getCurrentName();
            jp.nextToken();

            if ("hr_hatepoint".equals(name)) {
                hatePoint = new HrLeaderboardInfo();
                JsonParserSupport.parseObject(jp, hatePoint);
            }
            else if ("hr_kills".equals(name)) {
                killCount = new HrLeaderboardInfo();
                JsonParserSupport.parseObject(jp, killCount);
            }
            else {
                jp.skipChildren();
            }
        }
    }
}
