/*
 * One guild inventory entry, an item id with a quantity, read from streamed JSON. FACTORY supplies
 * blank instances for array parsing, and GuildDetails indexes the entries by item id.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import jp.talveren.rpgplus.common.model.json.JsonParserSupport;
import jp.talveren.rpgplus.common.model.json.RPGJsonStreamParser;
import jp.talveren.rpgplus.common.model.json.RPGParserFactory;

public class GuildInventory implements RPGJsonStreamParser {
    private static final String TAG = GuildInventory.class.getSimpleName();

    public static final RPGParserFactory<GuildInventory> FACTORY = new Factory();

    @JsonProperty("item_id") public int mItemId;
    /**
     * Stays 0 when the object has no "quantity" key.
     */
    @JsonProperty("quantity") public int mQuantity = 0;

    @Override
    public void parse(JsonParser parser) throws IOException {
        String fieldName;

        // Loops over key/value pairs until this entry's END_OBJECT; the caller positions the
        // parser at the entry's start.
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            fieldName = parser.getCurrentName();

            // Step to the value of the field just retrieved above
            parser.nextToken();

            if ("item_id".equals(fieldName)) {
                // getIntValue needs a numeric token; a missing key leaves item id 0, which then
                // becomes the map key in GuildDetails.
                mItemId = parser.getIntValue();
            } else if ("quantity".equals(fieldName)){
                mQuantity = parser.getIntValue();
            } else {
                // Log - unused field
                JsonParserSupport.logUnusedField(fieldName, TAG);
                // Skips any nested value of an unknown key so that parsing resumes at the next
                // key.
                parser.skipChildren();
            }
        }
    }
    
    static final class Factory implements RPGParserFactory<GuildInventory> {

        private Factory() {}

        @Override
        public final GuildInventory create() {
            // Returns a blank entry with item id 0 and quantity 0 for parse to fill.
            return new GuildInventory();
        }
    }
}
