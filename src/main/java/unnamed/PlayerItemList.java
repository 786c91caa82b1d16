/*
 * Reads the item_list array of a JSON object into the package-visible items list through
 * PlayerItem.FACTORY, and logs and skips other fields. The deserializer creates an empty list and
 * lets JsonParserSupport drive parse over the object.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.common.model.json.JsonParserSupport;
import jp.talveren.rpgplus.common.model.json.RPGJsonStreamParser;
import jp.talveren.rpgplus.data.PlayerItem;

public class PlayerItemList implements RPGJsonStreamParser {

    public static final String TAG = PlayerItemList.class.getSimpleName();

    List<PlayerItem> items = new ArrayList<PlayerItem>();

    @Override
    public void parse(JsonParser parser) throws IOException {
        // One pass per field: the current name is taken, then the parser moves to the value, and
        // the value is handled according to that name.
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            // Token name
            String name = parser.getCurrentName();

            // Move to token value
            parser.nextToken();

            if ("item_list".equals(name)) {
                JsonParserSupport.parseArray(parser, items, PlayerItem.FACTORY);
            } else {
                JsonParserSupport.logUnusedField(name, TAG);
                // For an object or array value this skips to its end; a scalar is already
                // consumed, so the loop stays aligned on field names.
                parser.skipChildren();
            }
        }
    }

    public static final class PlayerItemListDeserializer extends JsonDeserializer {

        @Override
        public final Object deserialize(JsonParser jp, DeserializationContext dc) throws IOException, JsonProcessingException {
            PlayerItemList list = new PlayerItemList();
            JsonParserSupport.parseObject(jp, list);

            return list;
        }
    }
}
