package jp.talveren.rpgplus.common.model.json;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.Serializable;

/**
 * Model of an active temporary alliance boost. Unlike the research and building models, its id is
 * numeric and its times are ints.
 */
public class AcGuildTemporaryBoostActive implements Serializable, RPGJsonStreamParser {
    private static final String TAG = AcGuildTemporaryBoostActive.class.getSimpleName();
    public static final RPGParserFactory<AcGuildTemporaryBoostActive> FACTORY = new RPGParserFactory<AcGuildTemporaryBoostActive>() {
        @Override
        public final AcGuildTemporaryBoostActive create() {
            return new AcGuildTemporaryBoostActive();
        }
    };

    @JsonProperty("ac_map_id")
    public int acMapId;

    @JsonProperty("boost_id")
    public int boostId;

    @JsonProperty("duration_seconds")
    public int durationSeconds;

    @JsonProperty("guild_id")
    public long guildId;

    @JsonProperty("id")
    public long id;

    @JsonProperty("player_id")
    public long playerId;

    @JsonProperty("start_date")
    public String startDate;

    @JsonProperty("time_created")
    public String timeCreated;

    @JsonProperty("time_left")
    public int timeLeft;

    @JsonProperty("time_updated")
    public String timeUpdated;

    /**
     * Expects the parser just inside the object and stops at its matching END_OBJECT. Absent
     * fields keep Java defaults.
     */
    @Override
    public void parse(JsonParser jp) throws IOException {
        //Loop through the token stream until an unmatched END_OBJECT token is reached.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            // The name must be captured before nextToken moves onto the value.
            String name = jp.getCurrentName();
            //Move the current token reference to the next value.
            jp.nextToken();
            //Check if the field is used by this pojo and deal with its value if so.
            if ("id".equals(name)) {
                // The id is read as a long here, while other models in this package read it as
                // text.
                id = jp.getLongValue();
            } else if ("time_created".equals(name)) {
                timeCreated = jp.getText();
            } else if ("time_updated".equals(name)) {
                timeUpdated = jp.getText();
            } else if ("guild_id".equals(name)) {
                guildId = jp.getLongValue();
            } else if ("ac_map_id".equals(name)) {
                acMapId = jp.getIntValue();
            } else if ("boost_id".equals(name)) {
                boostId = jp.getIntValue();
            } else if ("player_id".equals(name)) {
                playerId = jp.getLongValue();
            } else if ("start_date".equals(name)) {
                startDate = jp.getText();
            } else if ("duration_seconds".equals(name)) {
                durationSeconds = jp.getIntValue();
            } else if ("time_left".equals(name)) {
                // Read as int, so a value beyond the int range would not fit this field.
                timeLeft = jp.getIntValue();
            } else {
                //This field is not used by this pojo. Log a message for QA/debugging purposes.
                JsonParserSupport.logUnusedField(name, TAG);
                //Skip over the field value.
                jp.skipChildren();
            }
        }
    }
}
