/*
 * Holds one active guild research entry from the server and fills itself by streaming over a
 * Jackson token parser. FACTORY hands out empty instances, and parse then copies each recognised
 * key into the matching public field. The SpeedUpItem methods give speed-up code the timing and
 * map values through getters and three setters, which write to the same public fields that parse
 * fills. The JsonProperty annotations repeat the same key names for annotation-driven Jackson
 * binding. Nothing is synchronised, so parse, the setters and any direct field access all share
 * one unguarded set of values.
 */
package jp.talveren.rpgplus.common.model.json;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.Serializable;

import jp.talveren.rpgplus.common.alliancecity.speedup.SpeedUpItem;

public class AcGuildResearchActive implements Serializable, SpeedUpItem, RPGJsonStreamParser {
    /**
     * Simple class name passed to the unused-field log, so each message shows which model met the
     * unknown key.
     */
    private static final String TAG = AcGuildResearchActive.class.getSimpleName();
    /**
     * Lets generic parsing code get a blank instance before calling parse on it; create builds a
     * new object on every call, so parsed entries never share state.
     */
    public static final RPGParserFactory<AcGuildResearchActive> FACTORY = new RPGParserFactory<AcGuildResearchActive>() {
        @Override
        public final AcGuildResearchActive create() {
            return new AcGuildResearchActive();
        }
    };

    @JsonProperty("_explicitType")
    public String _explicitType;

    @JsonProperty("ac_map_id")
    public int acMapId;

    @JsonProperty("guild_id")
    public long guildId;

    @JsonProperty("id")
    public String id;

    @JsonProperty("initial_seconds_to_complete")
    public long initialSecondsToComplete;

    @JsonProperty("level")
    public int level;

    @JsonProperty("max_level")
    public int maxLevel;

    @JsonProperty("metascore")
    public long metascore;

    @JsonProperty("player_id")
    public long playerId;

    @JsonProperty("research_id")
    public int researchId;

    @JsonProperty("research_upgrade_id")
    public int researchUpgradeId;

    @JsonProperty("seconds_to_complete")
    public long secondsToComplete;

    @JsonProperty("start_date")
    public String startDate;

    @JsonProperty("time_created")
    public String timeCreated;

    @JsonProperty("time_left")
    public long timeLeft;

    @JsonProperty("time_updated")
    public String timeUpdated;

    /**
     * Expects the parser to sit on this object's START_OBJECT; each pass reads a field name, steps
     * onto its value and stores it, so the loop stops at this object's own closing brace. An empty
     * object ends at once and leaves every field at its Java default (0 or null). A key seen twice
     * keeps its last value. Unknown keys are logged and then skipChildren steps over a nested
     * object or array, so the next pass lands on the following key.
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
                // The id is read as text here, while getId returns researchUpgradeId.
                id = jp.getText();
            } else if ("time_created".equals(name)) {
                timeCreated = jp.getText();
            } else if ("time_updated".equals(name)) {
                timeUpdated = jp.getText();
            } else if ("guild_id".equals(name)) {
                // getLongValue and getIntValue throw if the value token is not numeric or does not
                // fit the target type, which stops the whole parse.
                guildId = jp.getLongValue();
            } else if ("ac_map_id".equals(name)) {
                acMapId = jp.getIntValue();
            } else if ("player_id".equals(name)) {
                playerId = jp.getLongValue();
            } else if ("metascore".equals(name)) {
                metascore = jp.getLongValue();
            } else if ("research_id".equals(name)) {
                researchId = jp.getIntValue();
            } else if ("research_upgrade_id".equals(name)) {
                researchUpgradeId = jp.getIntValue();
            } else if ("start_date".equals(name)) {
                startDate = jp.getText();
            } else if ("seconds_to_complete".equals(name)) {
                secondsToComplete = jp.getLongValue();
            } else if ("time_left".equals(name)) {
                timeLeft = jp.getLongValue();
            } else if ("_explicitType".equals(name)) {
                _explicitType = jp.getText();
            } else if ("initial_seconds_to_complete".equals(name)) {
                initialSecondsToComplete = jp.getLongValue();
            } else if ("level".equals(name)) {
                level = jp.getIntValue();
            } else if ("max_level".equals(name)) {
                maxLevel = jp.getIntValue();
            } else {
                //This field is not used by this pojo. Log a message for QA/debugging purposes.
                JsonParserSupport.logUnusedField(name, TAG);
                //Skip over the field value.
                jp.skipChildren();
            }
        }
    }

    /**
     * Returns researchUpgradeId, not the textual id, as this item's SpeedUpItem identifier.
     */
    @Override
    public int getId() {
        return researchUpgradeId;
    }

    @Override
    public int getAcMapId() {
        return acMapId;
    }

    /**
     * Has no setter, so it keeps the value from the last parse while secondsToComplete and
     * timeLeft can be changed through their setters.
     */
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
     * Returns the constant 3 for every instance, while AcGuildUpgradeBuilding returns 0 from the
     * same method, so the two item kinds report different types.
     */
    @Override
    public int getType() {
        return 3;
    }

    /**
     * The setters overwrite the parsed values without any checks; a later parse on the same
     * instance replaces them only for the keys present in that input.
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
