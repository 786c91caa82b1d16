/*
 * Wraps a daily group ranking response made of the ranked players, the event info and the epic
 * boss info, each parsed from its own nested section.
 */
package jp.talveren.rpgplus.common.model.json;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

public class DailyGroupRankInfo implements Serializable, RPGJsonStreamParser {

    private static final String                  TAG              = DailyGroupRankInfo.class.getSimpleName();

    @JsonProperty("daily_group_rank_info")
    public ArrayList<DailyPlayerRank>            dailyPlayerRank;

    @JsonProperty("event_info")
    public HcbEventInfo                          eventInfo;

    @JsonProperty("epic_boss_info")
    public EpicBossInfo                          epicBossInfo;

    @Override
    public void parse(JsonParser jp) throws IOException {

        // Each recognised section gets a new container before its parser runs, so parsing a second
        // response replaces earlier results instead of merging with them. A section absent from
        // the JSON leaves its field null. The ranked players are built one per array element
        // through DailyPlayerRank.FACTORY.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String name = jp.getCurrentName();
            jp.nextToken(); // move to field value

            if ("daily_group_rank_info".equals(name)) {
                dailyPlayerRank = new ArrayList<DailyPlayerRank>();
                JsonParserSupport.parseArray(jp, dailyPlayerRank, DailyPlayerRank.FACTORY);
            } else if ("event_info".equals(name)) {
                eventInfo = new HcbEventInfo();
                JsonParserSupport.parseObject(jp, eventInfo);
            } else if ("epic_boss_info".equals(name)) {
                epicBossInfo = new EpicBossInfo();
                JsonParserSupport.parseObject(jp, epicBossInfo);
            } else {
                JsonParserSupport.logUnusedField(name, TAG);
                jp.skipChildren();
            }
        }
    }
}
