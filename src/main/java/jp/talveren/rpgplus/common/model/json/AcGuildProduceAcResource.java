/*
 * Tracks one guild resource production job: its owner, guild, map id, produced quantity, start
 * date, countdown values and whether its newsfeed post was pushed. FACTORY creates an empty
 * instance that parse fills from a streaming parser, or Jackson binds it through the annotations.
 * As a SpeedUpItem it reports produceId as its id and type 1, and its setters let callers replace
 * the map id and remaining times.
 */
package jp.talveren.rpgplus.common.model.json;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.Serializable;

import jp.talveren.rpgplus.common.alliancecity.speedup.SpeedUpItem;

public class AcGuildProduceAcResource implements Serializable, SpeedUpItem, RPGJsonStreamParser {

    private static final String TAG = AcGuildProduceAcResource.class.getSimpleName();

    @JsonProperty("id")
    public String id;

    @JsonProperty("player_id")
    public long playerId;

    @JsonProperty("ac_map_id")
    public int acMapId;

    @JsonProperty("guild_id")
    public long guildId;

    @JsonProperty("produce_id")
    public int produceId;

    /**
     * The field produceQuantity is bound to the JSON key produced_quantity, both in this
     * annotation and in parse.
     */
    @JsonProperty("produced_quantity")
    public int produceQuantity;

    @JsonProperty("start_date")
    public String startDate;

    @JsonProperty("initial_seconds_to_complete")
    public long initialSecondsToComplete;

    @JsonProperty("seconds_to_complete")
    public long secondsToComplete;

    @JsonProperty("time_left")
    public long timeLeft;

    /**
     * Field to decide whether the newsfeed post has been pushed or not.
     */
    @JsonProperty("is_newsfeed_pushed")
    public boolean isNewsfeedPushed;

    /**
     * Shared factory instance. The private constructor prevents any others, and create gives an
     * object with zero, false or null fields.
     */
    public static final RPGParserFactory<AcGuildProduceAcResource> FACTORY = new Factory();
    static final class Factory implements RPGParserFactory<AcGuildProduceAcResource> {
        private Factory() {
        }

        @Override
        public final AcGuildProduceAcResource create() {
            return new AcGuildProduceAcResource();
        }
    }

    /**
     * Same loop as the other stream parsers: step to a key, step to its value, store it, and stop
     * at the matching END_OBJECT. A duplicate key keeps its last value. Keys that are absent leave
     * their defaults, so isNewsfeedPushed stays false unless it is sent.
     */
    @Override
    public void parse(JsonParser jsonParser) throws IOException {
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldname = jsonParser.getCurrentName();
            jsonParser.nextToken();
            if ("id".equals(fieldname)) {
                this.id = jsonParser.getText();
            } else if ("player_id".equals(fieldname)) {
                this.playerId = jsonParser.getLongValue();
            } else if ("ac_map_id".equals(fieldname)) {
                this.acMapId = jsonParser.getIntValue();
            } else if ("guild_id".equals(fieldname)) {
                this.guildId = jsonParser.getLongValue();
            } else if ("produce_id".equals(fieldname)) {
                this.produceId = jsonParser.getIntValue();
            } else if ("produced_quantity".equals(fieldname)) {
                this.produceQuantity = jsonParser.getIntValue();
            } else if ("start_date".equals(fieldname)) {
                this.startDate = jsonParser.getText();
            } else if ("seconds_to_complete".equals(fieldname)) {
                // seconds_to_complete and initial_seconds_to_complete are read with getLongValue
                // and keep values beyond int range. time_left is read with getIntValue, so it must
                // fit in int range or Jackson throws.
                this.secondsToComplete = jsonParser.getLongValue();
            } else if ("is_newsfeed_pushed".equals(fieldname)) {
                // getBooleanValue accepts only JSON true or false. Any other token, including a
                // quoted string, makes Jackson throw.
                this.isNewsfeedPushed = jsonParser.getBooleanValue();
            } else if ("time_left".equals(fieldname)) {
                this.timeLeft = jsonParser.getIntValue();
            } else if ("initial_seconds_to_complete".equals(fieldname)) {
                this.initialSecondsToComplete = jsonParser.getLongValue();
            } else {
                // Unknown keys are logged, and skipChildren skips a nested object or array whole
                // so the next key is read correctly.
                JsonParserSupport.logUnusedField(fieldname, TAG);
                jsonParser.skipChildren();
            }
        }
    }

    /**
     * The SpeedUpItem id is produceId, an int, not the String id of this record.
     */
    @Override
    public int getId() {
        return produceId;
    }

    @Override
    public int getAcMapId() {
        return acMapId;
    }

    @Override
    public long getInitialSecondsToComplete() {
        return initialSecondsToComplete;
    }

    @Override
    public String getStartDate() {
        return startDate;
    }

    @Override
    public long getSecondsToComplete() {
        return secondsToComplete;
    }

    @Override
    public long getTimeLeft() {
        return timeLeft;
    }

    /**
     * Fixed type code 1. The material variant returns 2, which keeps the two apart.
     */
    @Override
    public int getType() {
        return 1;
    }

    /**
     * The setters change only this object. A later parse of JSON with the same keys replaces the
     * values again.
     */
    @Override
    public void setAcMapId(int acMapId) {
        this.acMapId = acMapId;
    }

    @Override
    public void setSecondsToComplete(long secondsToComplete) {
        this.secondsToComplete = secondsToComplete;
    }

    @Override
    public void setTimeLeft(long timeLeft) {
        this.timeLeft = timeLeft;
    }
}
