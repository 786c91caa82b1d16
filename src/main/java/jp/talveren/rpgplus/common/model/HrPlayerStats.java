/*
 * Per-player event statistics with two fill paths: the no-argument constructor plus streaming
 * parse(), used by HrEventEnd, and the JsonNode constructor, used by HrEventDetailsLoginResponse.
 * Both rely on fillNullValue, whose defaults are empty strings rather than null, so string fields
 * hold null only if the payload or JsonParserSupport supplies it. hate_point is read as a long on
 * both paths, and every other number as an int.
 */
package jp.talveren.rpgplus.common.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.io.Serializable;

import jp.talveren.rpgplus.common.model.json.JsonParserSupport;
import jp.talveren.rpgplus.common.model.json.RPGJsonStreamParser;

public class HrPlayerStats implements RPGJsonStreamParser, Serializable
{
    public static final String TAG = HrPlayerStats.class.getSimpleName();

    @JsonProperty("id")
    public String               id;
    @JsonProperty("time_created")
    public String               timeCreated;
    @JsonProperty("time_updated")
    public String               timeUpdated;
    @JsonProperty("hate_point")
    public long                 hatePoint;
    @JsonProperty("player_id")
    public String               playerId;
    @JsonProperty("event_id")
    public int                  eventId;
    @JsonProperty("count_kill")
    public int                  countKill;
    @JsonProperty("count_killed")
    public int                  countKilled;
    @JsonProperty("count_revenge")
    public int                  countRevenge;
    @JsonProperty("count_alternative")
    public int                  countAlternative;
    @JsonProperty("max_chain")
    public int                  maxChain;
    
    /**
     * Defaults are set before parse() runs, so a key missing from the stream keeps its empty or
     * zero value.
     */
    public HrPlayerStats() {
        fillNullValue();
    }

    /**
     * Strings reset to empty text instead of null, unlike HrEventResponse.fillNullValue, so after
     * a default fill they can be used without a null check.
     */
    public void fillNullValue() {
        id = "";
        timeCreated = "";
        timeUpdated = "";
        hatePoint = 0;
        playerId = "";
        eventId = 0;
        countKill = 0;
        countKilled = 0;
        countRevenge = 0;
        countAlternative = 0;
        maxChain = 0;
    }

    @Override
    public void parse(JsonParser jp) throws IOException {
        // Starts on this object's START_OBJECT; each pass takes a field name, moves onto its value
        // and reads it, ending at the matching END_OBJECT.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String name = jp.getCurrentName();
            jp.nextToken();

            if ("id".equals(name)) {
                id = jp.getText();
            }
            else if ("time_created".equals(name)) {
                timeCreated = jp.getText();
            }
            else if ("time_updated".equals(name)) {
                timeUpdated = jp.getText();
            }
            else if ("hate_point".equals(name)) {
                // The streaming path reads hate_point as a long, matching the JsonNode path.
                hatePoint = jp.getLongValue();
            }
            else if ("player_id".equals(name)) {
                playerId = jp.getText();
            }
            else if ("event_id".equals(name)) {
                // getIntValue throws for a non-numeric token such as a quoted number, and for
                // values outside int range such as 3000000000.
                eventId = jp.getIntValue();
            }
            else if ("count_kill".equals(name)) {
                countKill = jp.getIntValue();
            }
            else if ("count_killed".equals(name)) {
                countKilled = jp.getIntValue();
            }
            else if ("count_revenge".equals(name)) {
                countRevenge = jp.getIntValue();
            }
            else if ("count_alternative".equals(name)) {
                countAlternative = jp.getIntValue();
            }
            else if ("max_chain".equals(name)) {
                maxChain = jp.getIntValue();
            }
            else {
                // An unknown object or array value is skipped to its end; a scalar needs nothing
                // more, because its value token is already consumed.
                jp.skipChildren();
            }
        }
    }

    public HrPlayerStats(JsonNode playerStatsNode) {
        // A null node or a JSON null fills the same defaults as the no-argument constructor.
        if (playerStatsNode == null || playerStatsNode.isNull()) {
            fillNullValue();
            return;
        }
        
        this.id = JsonParserSupport.getString("id", playerStatsNode);
        this.timeCreated = JsonParserSupport.getString("time_created", playerStatsNode);
        this.timeUpdated = JsonParserSupport.getString("time_updated", playerStatsNode);
        // getLong keeps hate points beyond the int maximum of 2,147,483,647.
        this.hatePoint = JsonParserSupport.getLong("hate_point", playerStatsNode);
        this.playerId = JsonParserSupport.getString("player_id", playerStatsNode);
        this.eventId = JsonParserSupport.getInt("event_id", playerStatsNode);
        this.countKill = JsonParserSupport.getInt("count_kill", playerStatsNode);
        this.countKilled = JsonParserSupport.getInt("count_killed", playerStatsNode);
        this.countRevenge = JsonParserSupport.getInt("count_revenge", playerStatsNode);
        this.countAlternative = JsonParserSupport.getInt("count_alternative", playerStatsNode);
        this.maxChain = JsonParserSupport.getInt("max_chain", playerStatsNode);
    }
}
