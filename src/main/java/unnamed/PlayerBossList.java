/*
 * Streams the player_bosses array of a JSON object into the bosses list through
 * PlayerBoss.FACTORY, and logs and skips any other field. The nested deserializer lets Jackson
 * build the list through this same parser.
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
import jp.talveren.rpgplus.data.PlayerBoss;

public class PlayerBossList implements RPGJsonStreamParser {

    public static final String TAG = PlayerBossList.class.getSimpleName();

    public List<PlayerBoss> bosses = new ArrayList<PlayerBoss>();


    @Override
    public void parse(JsonParser parser) throws IOException {
        // Runs field by field until the object's closing brace; each pass reads a name, then
        // advances to its value.
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            // Token name
            String name = parser.getCurrentName();

            // Move to token value
            parser.nextToken();

            if ("player_bosses".equals(name)) {
                JsonParserSupport.parseArray(parser, bosses, PlayerBoss.FACTORY);
            } else {
                JsonParserSupport.logUnusedField(name, TAG);
                // Skips a whole nested object or array value, so the next token read is the next
                // field name.
                parser.skipChildren();
            }
        }
    }

    public static final class PlayerBossListDeserializer extends JsonDeserializer {

        @Override
        public final Object deserialize(JsonParser jp, DeserializationContext dc) throws IOException, JsonProcessingException {
            PlayerBossList list = new PlayerBossList();
            JsonParserSupport.parseObject(jp, list);

            return list;
        }
    }
}
