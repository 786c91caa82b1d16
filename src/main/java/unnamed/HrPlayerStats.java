/*
 * Holds a player's per-event tallies (hate points, kill, killed, revenge and alternative counts,
 * and the longest chain) plus an id, a player id and two timestamps kept as strings. It can be
 * filled in three ways: through Jackson annotations, through the JsonNode constructor, or through
 * the streaming parse. The no-arg constructor and a null tree both call reset, so a default
 * instance starts with empty strings and zero counts rather than nulls.
 */
package unnamed;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.io.Serializable;

import jp.talveren.rpgplus.common.model.json.JsonParserSupport;
import jp.talveren.rpgplus.common.model.json.RPGJsonStreamParser;

public class HrPlayerStats implements Serializable, RPGJsonStreamParser
{
    private static final String logTag = HrPlayerStats.class.getSimpleName();

    @JsonProperty("id")
    public String id;
    @JsonProperty("time_created")
    public String timeCreated;
    @JsonProperty("time_updated")
    public String timeUpdated;
    /**
     * Kept as a long here, while HrRewardWeapon stores its hate_point as an int.
     */
    @JsonProperty("hate_point")
    public long hatePoint;
    @JsonProperty("player_id")
    public String playerId;
    @JsonProperty("event_id")
    public int eventId;
    @JsonProperty("count_kill")
    public int countKill;
    @JsonProperty("count_killed")
    public int countKilled;
    @JsonProperty("count_revenge")
    public int countRevenge;
    @JsonProperty("count_alternative")
    public int countAlternative;
    @JsonProperty("max_chain")
    public int maxChain;

    public HrPlayerStats()
    {
        reset();
    }

    /**
     * A Java null or a JSON null node gives the same state as the no-arg constructor. Any other
     * node has all eleven fields taken from it through JsonParserSupport getters.
     */
    public HrPlayerStats(JsonNode jnode)
    {
        if (jnode == null || jnode.isNull()) {
            reset();
            return;
        }

        id = JsonParserSupport.getString("id", jnode);
        timeCreated = JsonParserSupport.getString("time_created", jnode);
        timeUpdated = JsonParserSupport.getString("time_updated", jnode);
        // Read with getLong to match the long field, so totals beyond int range keep their full
        // value.
        hatePoint = JsonParserSupport.getLong("hate_point", jnode);
        playerId = JsonParserSupport.getString("player_id", jnode);
        eventId = JsonParserSupport.getInt("event_id", jnode);
        countKill = JsonParserSupport.getInt("count_kill", jnode);
        countKilled = JsonParserSupport.getInt("count_killed", jnode);
        countRevenge = JsonParserSupport.getInt("count_revenge", jnode);
        countAlternative = JsonParserSupport.getInt("count_alternative", jnode);
        maxChain = JsonParserSupport.getInt("max_chain", jnode);
    }

    /**
     * Sets strings to "" and numbers to 0. Both the no-arg constructor and a null tree depend on
     * this, so new fields must be added here too.
     */
    private void reset()
    {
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
    public void parse(JsonParser jp) throws IOException
    {
        // Reads FIELD_NAME and value pairs until the closing END_OBJECT. The first nextToken
        // assumes the parser is on START_OBJECT. Keys missing from the stream leave their fields
        // as they were, so a reused object keeps its earlier values for them.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String key = jp.getCurrentName();
            // Steps from the field name to its value token, which each branch below then reads.
            jp.nextToken();

            if ("id".equals(key)) {
                id = jp.getText();
            } else if ("time_created".equals(key)) {
                timeCreated = jp.getText();
            } else if ("time_updated".equals(key)) {
                timeUpdated = jp.getText();
            } else if ("hate_point".equals(key)) {
                // getLongValue keeps values above Integer.MAX_VALUE; for example, 3000000000 stays
                // intact.
                hatePoint = jp.getLongValue();
            } else if ("player_id".equals(key)) {
                playerId = jp.getText();
            } else if ("event_id".equals(key)) {
                eventId = jp.getIntValue();
            } else if ("count_kill".equals(key)) {
                countKill = jp.getIntValue();
            } else if ("count_killed".equals(key)) {
                countKilled = jp.getIntValue();
            } else if ("count_revenge".equals(key)) {
                countRevenge = jp.getIntValue();
            } else if ("count_alternative".equals(key)) {
                countAlternative = jp.getIntValue();
            } else if ("max_chain".equals(key)) {
                maxChain = jp.getIntValue();
            } else {
                // Unknown keys are logged under this class's tag.
                JsonParserSupport.logUnusedField(key, logTag);
                // Steps past a nested object or array, so the next nextToken lands on the
                // following field name instead of inside the skipped value.
                jp.skipChildren();
            }
        }
    }
}
