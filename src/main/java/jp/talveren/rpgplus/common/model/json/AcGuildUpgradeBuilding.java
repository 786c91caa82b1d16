/*
 * Models one guild building upgrade or construction in progress and fills itself from a Jackson
 * token stream. FACTORY supplies blank instances, parse copies recognised keys into snake_case
 * public fields, and the SpeedUpItem methods map those fields onto the shared speed-up names. For
 * example, getSecondsToComplete reads seconds_to_upgrade and setSecondsToComplete writes to it.
 * Parse, the setters and direct field access all work on the same unguarded fields.
 */
package jp.talveren.rpgplus.common.model.json;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import jp.talveren.rpgplus.common.alliancecity.speedup.SpeedUpItem;

public class AcGuildUpgradeBuilding implements SpeedUpItem, RPGJsonStreamParser {
    /**
     * Passed to the unused-field log so that skipped keys are reported under this class's simple
     * name.
     */
    private static final String TAG = AcGuildUpgradeBuilding.class.getSimpleName();

    /**
     * Each create call returns a new empty instance for the caller to fill with parse.
     */
    public static final RPGParserFactory<AcGuildUpgradeBuilding> FACTORY = new RPGParserFactory<AcGuildUpgradeBuilding>() {
        @Override
        public final AcGuildUpgradeBuilding create() {
            return new AcGuildUpgradeBuilding();
        }
    };

    @JsonProperty("_explicitType")
    public String _explicitType;

    @JsonProperty("ac_building_id")
    public int ac_building_id;

    @JsonProperty("ac_building_level")
    public int ac_building_level;

    @JsonProperty("ac_map_id")
    public int ac_map_id;

    @JsonProperty("building_id")
    public int building_id;

    @JsonProperty("guild_id")
    public long guild_id;

    @JsonProperty("id")
    public String id;

    /**
     * Held as an int even though the getter that exposes it returns long.
     */
    @JsonProperty("initial_seconds_to_upgrade")
    public int initial_seconds_to_upgrade;

    /**
     * Read with getBooleanValue, which throws unless the value token is true or false.
     */
    @JsonProperty("is_construct")
    public boolean is_construct;

    @JsonProperty("metascore")
    public long metascore;

    @JsonProperty("player_id")
    public long player_id;

    @JsonProperty("seconds_to_upgrade")
    public long seconds_to_upgrade;

    @JsonProperty("start_date")
    public String start_date;

    @JsonProperty("time_created")
    public String time_created;

    @JsonProperty("time_left")
    public long time_left;

    @JsonProperty("time_updated")
    public String time_updated;

    /**
     * Must be called with the parser on this object's START_OBJECT; the loop takes one key and
     * value per pass and ends at the matching END_OBJECT. Missing keys keep their defaults (0,
     * false or null), and a repeated key keeps its last value. Unknown keys are logged, and their
     * values, including nested objects or arrays, are skipped so that parsing continues at the
     * next key.
     */
    @Override
    public void parse(JsonParser jp) throws IOException {
        //Loop through the token stream until an unmatched END_OBJECT token is reached.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String name = jp.getCurrentName();
            //Move the current token reference to the next value.
            jp.nextToken();
            //Check if the field is used by this pojo and deal with its value if so.
            if ("id".equals(name)) {
                id = jp.getText();
            } else if ("time_created".equals(name)) {
                time_created = jp.getText();
            } else if ("time_updated".equals(name)) {
                time_updated = jp.getText();
            } else if ("guild_id".equals(name)) {
                // A numeric token that does not fit a long or int makes the getter throw and
                // aborts the parse.
                guild_id = jp.getLongValue();
            } else if ("ac_map_id".equals(name)) {
                ac_map_id = jp.getIntValue();
            } else if ("ac_building_id".equals(name)) {
                ac_building_id = jp.getIntValue();
            } else if ("ac_building_level".equals(name)) {
                ac_building_level = jp.getIntValue();
            } else if ("player_id".equals(name)) {
                player_id = jp.getLongValue();
            } else if ("metascore".equals(name)) {
                metascore = jp.getLongValue();
            } else if ("is_construct".equals(name)) {
                is_construct = jp.getBooleanValue();
            } else if ("start_date".equals(name)) {
                start_date = jp.getText();
            } else if ("seconds_to_upgrade".equals(name)) {
                seconds_to_upgrade = jp.getLongValue();
            } else if ("time_left".equals(name)) {
                time_left = jp.getLongValue();
            } else if ("_explicitType".equals(name)) {
                _explicitType = jp.getText();
            } else if ("building_id".equals(name)) {
                building_id = jp.getIntValue();
            } else if ("initial_seconds_to_upgrade".equals(name)) {
                initial_seconds_to_upgrade = jp.getIntValue();
            } else {
                //This field is not used by this pojo. Log a message for QA/debugging purposes.
                JsonParserSupport.logUnusedField(name, TAG);
                //Skip over the field value.
                jp.skipChildren();
            }
        }
    }

    /**
     * Uses building_id as the SpeedUpItem identifier, not ac_building_id or the textual id.
     */
    @Override
    public int getId() {
        return building_id;
    }

    @Override
    public int getAcMapId() {
        return ac_map_id;
    }

    /**
     * Widens the int field to long, so a parsed 3600 is returned unchanged as 3600L.
     */
    @Override
    public long getInitialSecondsToComplete() {
        return initial_seconds_to_upgrade;
    }

    @Override
    public String getStartDate() {
        return start_date;
    }

    @Override
    public long getSecondsToComplete() {
        return seconds_to_upgrade;
    }

    @Override
    public long getTimeLeft() {
        return time_left;
    }

    /**
     * Returns the constant 0 for every instance, in contrast to the 3 returned by
     * AcGuildResearchActive.
     */
    @Override
    public int getType() {
        return 0;
    }

    @Override
    public void setAcMapId(int acMapId) {
        this.ac_map_id = acMapId;
    }

    /**
     * Writes through to seconds_to_upgrade, so later reads of that field and of
     * getSecondsToComplete both see the new value.
     */
    @Override
    public void setSecondsToComplete(long secondsToComplete) {
        this.seconds_to_upgrade = secondsToComplete;
    }

    /**
     * Overwrites time_left without checks; a later parse replaces it again only if the input has a
     * time_left key.
     */
    @Override
    public void setTimeLeft(long timeLeft) {
        this.time_left = timeLeft;
    }
}
