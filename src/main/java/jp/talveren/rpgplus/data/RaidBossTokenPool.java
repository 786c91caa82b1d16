/*
 * Streams the random_numbers object into a map from names to integers, and logs and skips every
 * other field. The annotation on the field lets a Jackson mapper bind the same class too.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import jp.talveren.rpgplus.common.model.json.JsonParserSupport;
import jp.talveren.rpgplus.common.model.json.RPGJsonStreamParser;

import unnamed.NullKeyMap;

public class RaidBossTokenPool implements RPGJsonStreamParser {
    public static final String TAG = RaidBossTokenPool.class.getSimpleName();

    @JsonProperty(value = "random_numbers")
    public NullKeyMap<String, Integer> randomNumbers;

    @Override
    public void parse(final JsonParser parser) throws IOException {
        // The parser must start on the enclosing START_OBJECT. The loop ends on the matching
        // END_OBJECT.
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            final String fieldname = parser.getCurrentName();
            parser.nextToken();
            if ("random_numbers".equals(fieldname)) {
                // A null value leaves randomNumbers unset.
                if (parser.getCurrentToken() != JsonToken.VALUE_NULL) {
                    // Anything other than null or an object, such as an array, is rejected so the
                    // inner loop never misreads tokens.
                    if (parser.getCurrentToken() != JsonToken.START_OBJECT) {
                        throw new IOException("Expected START_OBJECT");
                    }
                    // A new map replaces any earlier one, so a repeated random_numbers key keeps
                    // only the last object's entries.
                    randomNumbers = new NullKeyMap<String, Integer>();
                    while (parser.nextToken() != JsonToken.END_OBJECT) {
                        String key = parser.getCurrentName();
                        parser.nextToken();
                        // Each value is read as an int. {"a": 3, "b": 7} yields a→3 and b→7, and a
                        // duplicate key keeps its last value.
                        Integer value = parser.getIntValue();
                        randomNumbers.put(key, value);
                    }
                }
            } else {
                JsonParserSupport.logUnusedField(fieldname, TAG);
                parser.skipChildren();
            }
        }
    }

}
