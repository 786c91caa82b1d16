/*
 * Reads one JSON object of item stats from a streaming parser into item id, attack and defense,
 * turning a null attack or defense into zero and logging and skipping any other field; FACTORY
 * creates fresh instances for callers that parse arrays of them.
 */
package unnamed;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import jp.talveren.rpgplus.common.model.json.JsonParserSupport;
import jp.talveren.rpgplus.common.model.json.RPGJsonStreamParser;
import jp.talveren.rpgplus.common.model.json.RPGParserFactory;

public class ItemStatsParser implements RPGJsonStreamParser {
    public static final RPGParserFactory<ItemStatsParser> FACTORY = new ItemStatsFactory();
    private static final String TAG = ItemStatsParser.class.getSimpleName();
    @JsonProperty("item_id")
    public int itemId;
    @JsonProperty("attack")
    public long attack;
    @JsonProperty("defense")
    public long defense;

    @Override
    public void parse( JsonParser jp ) throws IOException {
        // Each pass takes the field name, then nextToken moves onto its value, so the getters
        // below read the value rather than the name.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            jp.nextToken();
            if ("item_id".equals( fieldName )) {
                this.itemId = jp.getIntValue();

            } else if ("attack".equals( fieldName )) {
                // A JSON null becomes 0 here and for defense; item_id has no such check.
                this.attack = (jp.getCurrentToken() == JsonToken.VALUE_NULL) ? 0 : jp.getLongValue();

            } else if ("defense".equals( fieldName )) {
                this.defense = (jp.getCurrentToken() == JsonToken.VALUE_NULL) ? 0 : jp.getLongValue();

            } else {
                JsonParserSupport.logUnusedField( fieldName, TAG );
                // Skips a whole nested object or array value so the loop resumes at the next field
                // name.
                jp.skipChildren();
            }
        }
    }

    static final class ItemStatsFactory implements RPGParserFactory {
        private ItemStatsFactory() {
        }

        @Override
        public final RPGJsonStreamParser create() {
            return new ItemStatsParser();
        }
    }
}
