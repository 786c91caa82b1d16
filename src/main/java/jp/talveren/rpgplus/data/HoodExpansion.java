/*
 * Holds the money cost and minutes to complete of a hood expansion, filled either by Jackson
 * through the annotated fields or by parse(), which streams one JSON object field by field until
 * its closing brace; parse() assumes the parser already sits on that object's start token.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import jp.talveren.rpgplus.common.model.json.JsonParserSupport;
import jp.talveren.rpgplus.common.model.json.RPGJsonStreamParser;

public class HoodExpansion implements RPGJsonStreamParser {

    private static final String TAG = HoodExpansion.class.getSimpleName();

    @JsonProperty("money_cost")
    public long                 mMoneyCost;
    @JsonProperty("time_to_complete")
    public int                  mMinutesToComplete;

    @Override
    public void parse(JsonParser parser) throws IOException {
        String field;
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            field = parser.getCurrentName();
            // Advance from the field name to its value so the getters below read the value, not
            // the name.
            parser.nextToken();

            if ("money_cost".equals(field)) {
                mMoneyCost = parser.getIntValue();
            }
            else if ("time_to_complete".equals(field)) {
                mMinutesToComplete = parser.getIntValue();
            }
            else {
                // Unknown fields are logged, and skipChildren() steps over a nested object or
                // array so the loop stays on this object's own fields; for a plain value it does
                // nothing.
                JsonParserSupport.logUnusedField(field, TAG);
                parser.skipChildren();
            }

        }
    }
}
