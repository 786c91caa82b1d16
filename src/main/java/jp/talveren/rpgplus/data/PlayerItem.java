/*
 * Records how many of one item a player holds, with the row id, the item id and the raw text of
 * the last time the count rose, parsed from a JSON object or bound by Jackson.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import jp.talveren.rpgplus.common.model.json.JsonParserSupport;
import jp.talveren.rpgplus.common.model.json.RPGJsonStreamParser;
import jp.talveren.rpgplus.common.model.json.RPGParserFactory;

public class PlayerItem implements RPGJsonStreamParser {
    public final static String                       TAG     = PlayerItem.class.getSimpleName();
    /**
     * Lets list-parsing code create empty instances; the private Factory constructor keeps
     * creation of factories inside this class.
     */
    public final static RPGParserFactory<PlayerItem> FACTORY = new Factory();

	static final class Factory implements RPGParserFactory<PlayerItem> {
	    @Override
	    public final PlayerItem create() {
	        return new PlayerItem();
	    }
	
	    private Factory() {}
	}

    @JsonProperty("id") public int                   mId;
    @JsonProperty("item_id") public int              mItemId;
    /**
     * Read with getLongValue, so a value beyond int range still fits.
     */
    @JsonProperty("quantity") public long            mQuantity;
    @JsonProperty("last_time_increased") public String mLastTimeIncreased;

    @Override
    public void parse(JsonParser parser) throws IOException {
        // Expects the parser on START_OBJECT and stops after its END_OBJECT; keys absent from the
        // JSON leave fields at 0 or null.
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = parser.getCurrentName();
            parser.nextToken();

            if ("id".equals(fieldName)) {
                mId = parser.getIntValue();
            } else if ("item_id".equals(fieldName)) {
                mItemId = parser.getIntValue();
            } else if ("quantity".equals(fieldName)) {
                mQuantity = parser.getLongValue();
            } else if ("last_time_increased".equals(fieldName)) {
                mLastTimeIncreased = parser.getText();
            } else {
                // Unknown keys are logged and skipChildren passes over a nested value whole,
                // keeping the loop on field names.
                JsonParserSupport.logUnusedField(fieldName, TAG);
                parser.skipChildren();
            }
        }
    }

}
