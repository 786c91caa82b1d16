/*
 * Holds one prop placed by a player: its row id, name, prop type id and isometric position and
 * facing. parse reads these from a single JSON object, logging and skipping keys it does not know,
 * and FACTORY supplies empty instances to generic parsing code. Jackson can also bind the
 * annotated fields directly.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import jp.talveren.rpgplus.common.model.json.JsonParserSupport;
import jp.talveren.rpgplus.common.model.json.RPGJsonStreamParser;
import jp.talveren.rpgplus.common.model.json.RPGParserFactory;

public class PlayerProp implements RPGJsonStreamParser {
    private static final String                    TAG     = PlayerProp.class.getSimpleName();
    /**
     * The private Factory constructor keeps creation of factories inside this class, so this
     * shared instance is the one callers use.
     */
    public final static RPGParserFactory<PlayerProp> FACTORY = new Factory();

	static final class Factory implements RPGParserFactory<PlayerProp> {
	    @Override
	    public final PlayerProp create() {
	        return new PlayerProp();
	    }
	
	    private Factory() {}
	}

    /**
     * These explicit defaults match Java's own zero and null, so a key missing from the JSON
     * leaves them at those values.
     */
    @JsonProperty("id") public int                   mObjectId               = 0;
    @JsonProperty("name") public String              mName                   = null;
    @JsonProperty("prop_id") public int              mPropId;
    @JsonProperty("iso_direction") public String     mIsoDirection;
    @JsonProperty("iso_x") public int                mIsoX;
    @JsonProperty("iso_y") public int                mIsoY;

    @Override
    public void parse(JsonParser parser) throws IOException {
        // Expects the parser on START_OBJECT; each pass reads a field name and steps onto its
        // value until END_OBJECT.
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = parser.getCurrentName();
            parser.nextToken();

            if ("id".equals(fieldName)) {
                mObjectId = parser.getIntValue();
            } else if ("name".equals(fieldName)) {
                mName = parser.getText();
            } else if ("prop_id".equals(fieldName)) {
                mPropId = parser.getIntValue();
            } else if ("iso_direction".equals(fieldName)) {
            	// The facing is kept as raw text, while iso_x and iso_y go through getIntValue,
            	// which throws on a non-numeric value.
            	mIsoDirection = parser.getText();
            } else if ("iso_x".equals(fieldName)) {
            	mIsoX = parser.getIntValue();
            } else if ("iso_y".equals(fieldName)) {
            	mIsoY = parser.getIntValue();
            } else {
                // Unknown keys are logged and skipChildren passes over a nested value whole.
                JsonParserSupport.logUnusedField(fieldName, TAG);
                parser.skipChildren();
            }

        }
    }

}
