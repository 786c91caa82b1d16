/*
 * Holds one deck entry, an item id and its quantity, and fills itself from a streaming Jackson
 * parser that sits on an object's START_OBJECT; the same JSON names are also given as annotations
 * for Jackson data binding.
 */
package jp.talveren.rpgplus.common.model.json;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.Serializable;

public class DeckInfo implements Serializable, RPGJsonStreamParser {
    private static final String TAG = DeckInfo.class.getSimpleName();

    @JsonProperty("item_id")
    public int itemId;

    @JsonProperty("quantity")
    public long quantity;

    public DeckInfo() {
    }

    @Override
    public void parse(JsonParser jp) throws IOException {
        // Each pass reads one field name; the loop stops at this object's own END_OBJECT because
        // any nested value is skipped whole.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldname = jp.getCurrentName();
            jp.nextToken(); // move to value, or START_OBJECT/START_ARRAY
            if ("item_id".equals(fieldname)) {
                itemId = jp.getIntValue();
            } else if ("quantity".equals(fieldname)) {
                quantity = jp.getLongValue();
            } else {
                JsonParserSupport.logUnusedField(fieldname, TAG);
                jp.skipChildren();
            }
        }
    }
}
