/*
 * Streaming reader for a two-board leaderboard object: the hr_hatepoint and hr_kills values each
 * become an HrLeaderboardInfo parsed in place. HrEventEnd fills it from leaderboards_info, and its
 * shape matches HrPlayerLeaderboard, which also implements Serializable.
 */
package jp.talveren.rpgplus.common.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import jp.talveren.rpgplus.common.model.json.JsonParserSupport;
import jp.talveren.rpgplus.common.model.json.RPGJsonStreamParser;

public class HrLeaderboards implements RPGJsonStreamParser
{
    public static final String TAG = HrLeaderboards.class.getSimpleName();

    @JsonProperty("hr_hatepoint")
    public HrLeaderboardInfo    hrHatePoint;
    @JsonProperty("hr_kills")
    public HrLeaderboardInfo    hrKills;

    @Override
    public void parse(JsonParser jp) throws IOException {
        // Either board stays null if its key is absent, and any other key is skipped together with
        // its children.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String name = jp.getCurrentName();
            jp.nextToken();

            if ("hr_hatepoint".equals(name)) {
                hrHatePoint = new HrLeaderboardInfo();
                JsonParserSupport.parseObject(jp, hrHatePoint);
            }
            else if ("hr_kills".equals(name)) {
                hrKills = new HrLeaderboardInfo();
                JsonParserSupport.parseObject(jp, hrKills);
            }
            else {
                jp.skipChildren();
            }
        }
    }
}
