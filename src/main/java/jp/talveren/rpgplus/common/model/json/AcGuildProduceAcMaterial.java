/*
 * Tracks one guild material production job: its owner, guild, map id, building level, start date
 * and countdown values. It is filled by Jackson through the annotations, or by parse after FACTORY
 * creates an empty instance. As a SpeedUpItem it reports produceId as its id and a fixed type of
 * 2. Its setters let callers overwrite the map id and the remaining times.
 */
package jp.talveren.rpgplus.common.model.json;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.Serializable;

import jp.talveren.rpgplus.common.alliancecity.speedup.SpeedUpItem;

public class AcGuildProduceAcMaterial implements Serializable, SpeedUpItem, RPGJsonStreamParser {

    private static final String TAG = AcGuildProduceAcMaterial.class.getSimpleName();

    @JsonProperty("id")
    public String id;

    @JsonProperty("player_id")
    public long playerId;

    @JsonProperty("ac_map_id")
    public int acMapId;

    @JsonProperty("ac_building_level")
    public int acBuildingLevel;

    @JsonProperty("guild_id")
    public long guildId;

    @JsonProperty("produce_id")
    public int produceId;

    @JsonProperty("start_date")
    public String startDate;

    @JsonProperty("seconds_to_complete")
    public long secondsToComplete;

    @JsonProperty("time_left")
    public long timeLeft;

    @JsonProperty("initial_seconds_to_complete")
    public long initialSecondsToComplete;

    /**
     * Shared factory. Its private constructor keeps this the only instance, and create returns an
     * object with default field values.
     */
    public static final RPGParserFactory<AcGuildProduceAcMaterial> FACTORY = new Factory();
    static final class Factory implements RPGParserFactory<AcGuildProduceAcMaterial> {
        private Factory() {
        }

        @Override
        public final AcGuildProduceAcMaterial create() {
            return new AcGuildProduceAcMaterial();
        }
    }

    /**
     * Reads key and value pairs until this object's END_OBJECT. A later duplicate key overwrites
     * an earlier one. Unknown keys are logged, and their nested content is skipped.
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
            } else if ("ac_building_level".equals(fieldname)) {
                this.acBuildingLevel = jsonParser.getIntValue();
            } else if ("guild_id".equals(fieldname)) {
                this.guildId = jsonParser.getLongValue();
            } else if ("produce_id".equals(fieldname)) {
                this.produceId = jsonParser.getIntValue();
            } else if ("start_date".equals(fieldname)) {
                this.startDate = jsonParser.getText();
            } else if ("seconds_to_complete".equals(fieldname)) {
                // These three time fields are long but are read with getIntValue, so the JSON
                // value must fit in int range. A larger value makes Jackson throw, and parse stops
                // with earlier fields already set.
                this.secondsToComplete = jsonParser.getIntValue();
            } else if ("time_left".equals(fieldname)) {
                this.timeLeft = jsonParser.getIntValue();
            } else if ("initial_seconds_to_complete".equals(fieldname)) {
                this.initialSecondsToComplete = jsonParser.getIntValue();
            } else {
                JsonParserSupport.logUnusedField(fieldname, TAG);
                jsonParser.skipChildren();
            }
        }
    }

    /**
     * The SpeedUpItem id is produceId, an int, not the String id field of this record.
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
     * Fixed type code 2. AcGuildProduceAcResource returns 1, which keeps the two kinds apart.
     */
    @Override
    public int getType() {
        return 2;
    }

    /**
     * The setters change only this object. A later parse over JSON that holds the same keys
     * overwrites them again.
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
