/*
 * Holds a boss level, name, bio text and cache key, filled either by Jackson data binding through
 * the annotations or by parse, which walks one object on a streaming parser field by field.
 */
package jp.talveren.rpgplus.common.model.json;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.Serializable;

public class EpicBossInfo implements Serializable, RPGJsonStreamParser {
    private static final String TAG = EpicBossInfo.class.getSimpleName();

    @JsonProperty("boss_level")
    public long bossLevel;

    @JsonProperty("name")
    public String name;

    @JsonProperty("bio_text")
    public String bioText;

    @JsonProperty("cache_key")
    public String cacheKey;

    public EpicBossInfo() {
    }

    @Override
    public void parse(JsonParser jp) throws IOException {
        // Fields may come in any order; a field missing from the object leaves its prior value,
        // null for the strings and zero for bossLevel.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldname = jp.getCurrentName();
            jp.nextToken(); // move to value, or START_OBJECT/START_ARRAY
            if ("name".equals(fieldname)) {
                name = jp.getText();
            } else if ("boss_level".equals(fieldname)) {
                bossLevel = jp.getLongValue();
            } else if ("bio_text".equals(fieldname)) {
                bioText = jp.getText();
            } else if ("cache_key".equals(fieldname)) {
                cacheKey = jp.getText();
            } else {
                // Unknown values are skipped whole with skipChildren, so a nested object or array
                // can't end the loop early.
                JsonParserSupport.logUnusedField(fieldname, TAG);
                jp.skipChildren();
            }
        }
    }
}
