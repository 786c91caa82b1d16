/*
 * Holds whether a defender can be robbed, its defense and the stamina a robbery costs, filled
 * either by Jackson or by a hand-written loop that reads one JSON object field by field.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import jp.talveren.rpgplus.common.model.json.JsonParserSupport;
import jp.talveren.rpgplus.common.model.json.RPGJsonStreamParser;

public class RobbablePlayerBuilding implements RPGJsonStreamParser {
    public static final String TAG = RobbablePlayerBuilding.class.getSimpleName();

    // The defender's current defense
    @JsonProperty("defense")
    public int mDefense;

    // Whether or not the player can be robbed
    @JsonProperty("is_robbable")
    public boolean mIsRobbable;

    // The stamina cost required to rob
    @JsonProperty("stamina_cost_to_rob")
    public int mStaminaCostToRob;

    @Override
    public void parse(JsonParser parser) throws IOException {
        // Expects the parser to sit just inside the object's START_OBJECT; the loop stops at the
        // matching END_OBJECT, so on return the parser rests on that token.
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            final String currentName = parser.getCurrentName();
            parser.nextToken(); // move to value or START_OBJECT/START_ARRAY
            if ("is_robbable".equals(currentName)) {
                mIsRobbable = parser.getValueAsBoolean();
            } else if("stamina_cost_to_rob".equals(currentName)){
                mStaminaCostToRob = parser.getIntValue();
            } else if ("defense".equals(currentName)) {
                mDefense = parser.getIntValue();
            } else {
                // Unknown fields are logged, and skipChildren skips a nested object or array
                // whole, so its inner END_OBJECT cannot end the loop early.
                JsonParserSupport.logUnusedField(currentName, TAG);
                parser.skipChildren();
            }
        }
    }
}
