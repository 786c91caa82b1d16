/*
 * Per-item attack and defense values streamed from a JSON object by parse. FACTORY hands out empty
 * instances to code that creates parsers through RPGParserFactory.
 */
package jp.talveren.rpgplus.common.model;

import java.io.IOException;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import jp.talveren.rpgplus.common.model.json.RPGJsonStreamParser;
import jp.talveren.rpgplus.common.model.json.RPGParserFactory;

public class PlayerVariableItem implements RPGJsonStreamParser {

    public static final String TAG = "PlayerVariableItem";
    
    @JsonProperty("item_id")
    public int itemId;
    @JsonProperty("attack")
    public long attack;
    @JsonProperty("defense")
    public long defense;

    private static class Factory implements RPGParserFactory<PlayerVariableItem> {
        @Override
        public PlayerVariableItem create() {
            return new PlayerVariableItem();
        }
    };

    /**
     * Shared stateless factory; each create call returns a new instance with zeroed fields.
     */
    public static final RPGParserFactory<PlayerVariableItem> FACTORY = new Factory();

    /**
     * Reads fields until the object's END_OBJECT. Attack and defense take 0 when the value is a
     * JSON null, while item_id has no such check. Other keys are skipped, along with any nested
     * object or array.
     */
    @Override
    public void parse(JsonParser parser) throws IOException {
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = parser.getCurrentName();
            parser.nextToken();
            if ("item_id".equals(fieldName)) {
                this.itemId = parser.getIntValue();
            } else if ("attack".equals(fieldName)) {
                this.attack = (parser.getCurrentToken() == JsonToken.VALUE_NULL) ? 0 : parser.getLongValue();
            } else if ("defense".equals(fieldName)) {
                this.defense = (parser.getCurrentToken() == JsonToken.VALUE_NULL) ? 0 : parser.getLongValue();
            } else {
                parser.skipChildren();
            }
        }
    }
}
