/*
 * Streams a stats-history object from a Jackson parser. Each statistic key is read into a new
 * StatsHistoryData through JsonParserSupport.parseObject, last_date is kept as raw text, and any
 * other key is logged and skipped. The result is a tree: StatsHistoryData holds month data and a
 * diff, month data holds charts, and charts hold meta and number lists. Every class in that tree
 * reads its object with the same loop.
 */
package jp.talveren.rpgplus.common.model.json;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.Serializable;

public class StatsHistory implements Serializable, RPGJsonStreamParser {
    /**
     * Passed only to logUnusedField, so log lines for unknown keys name this class.
     */
    private static final String TAG = StatsHistory.class.getSimpleName();
    // Values coming from the server
    @JsonProperty("attack")
    public StatsHistoryData attack;
    @JsonProperty("no_bonus_attack")
    public StatsHistoryData noBonusAttack;
    @JsonProperty("defense")
    public StatsHistoryData defense;
    @JsonProperty("no_bonus_defense")
    public StatsHistoryData noBonusDefense;
    @JsonProperty("income_per_hour")
    public StatsHistoryData incomePerHour;
    @JsonProperty("all_money")
    public StatsHistoryData allMoney;
    @JsonProperty("exp")
    public StatsHistoryData exp;
    @JsonProperty("last_date")
    public String lastDate;

    @Override
    public void parse(JsonParser p) throws IOException {
        // Each pass must leave the parser on the last token of the value it handled. That way the
        // next nextToken reaches either the next field name or this object's END_OBJECT, which
        // ends the loop.
        while (p.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = p.getCurrentName();
            // Moves from the field name to its value, so getText and the nested parsers start on
            // the value token.
            p.nextToken();

            if ("last_date".equals(fieldName)) {
                lastDate = p.getText();
            } else if ("attack".equals(fieldName)) {
                // A new StatsHistoryData is built for each occurrence, so a repeated key replaces
                // the earlier result rather than merging with it.
                attack = new StatsHistoryData();
                JsonParserSupport.parseObject(p, attack);
            } else if ("no_bonus_attack".equals(fieldName)) {
                noBonusAttack = new StatsHistoryData();
                JsonParserSupport.parseObject(p, noBonusAttack);
            } else if ("defense".equals(fieldName)) {
                defense = new StatsHistoryData();
                JsonParserSupport.parseObject(p, defense);
            } else if ("no_bonus_defense".equals(fieldName)) {
                noBonusDefense = new StatsHistoryData();
                JsonParserSupport.parseObject(p, noBonusDefense);
            } else if ("income_per_hour".equals(fieldName)) {
                incomePerHour = new StatsHistoryData();
                JsonParserSupport.parseObject(p, incomePerHour);
            } else if ("all_money".equals(fieldName)) {
                allMoney = new StatsHistoryData();
                JsonParserSupport.parseObject(p, allMoney);
            } else if ("exp".equals(fieldName)) {
                exp = new StatsHistoryData();
                JsonParserSupport.parseObject(p, exp);
            } else {
                JsonParserSupport.logUnusedField(fieldName, TAG);
                // skipChildren jumps past a nested object or array, and does nothing on a scalar,
                // so any unknown value leaves the parser at its end.
                p.skipChildren();
            }
        }
    }
}
