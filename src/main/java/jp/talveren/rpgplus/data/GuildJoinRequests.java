/*
 * One pending request to join the guild: the player's id, name and level plus two image cache
 * keys, read by streaming JSON parsing. FACTORY supplies blank instances so GuildDetails can fill
 * its join request list one element at a time.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import jp.talveren.rpgplus.common.model.json.JsonParserSupport;
import jp.talveren.rpgplus.common.model.json.RPGJsonStreamParser;
import jp.talveren.rpgplus.common.model.json.RPGParserFactory;

public class GuildJoinRequests implements RPGJsonStreamParser {
    private static final String TAG = GuildJoinRequests.class.getSimpleName();

    public static final RPGParserFactory<GuildJoinRequests> FACTORY = new Factory();

    /**
     * Starts as an empty string rather than null, unlike the other strings, so it stays non-null
     * when the key is absent.
     */
    @JsonProperty("player_id") public String mPlayerId = "";
    @JsonProperty("username") public String mUserName;
    @JsonProperty("level") public int mLevel;
    @JsonProperty("image_base_cache_key") public String mImageBaseCacheKey;
    @JsonProperty("outfit_base_cache_key") public String mOutfitBaseCacheKey;

    @Override
    public void parse(JsonParser parser) throws IOException {
        String fieldName;

        // Reads key/value pairs until this request's END_OBJECT; the caller must place the parser
        // at the object's start.
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            fieldName = parser.getCurrentName();

            // Step to the value of the field just retrieved above
            parser.nextToken();

            if ("player_id".equals(fieldName)) {
                mPlayerId = parser.getText();
            } else if ("username".equals(fieldName)) {
                mUserName = parser.getText();
            } else if ("level".equals(fieldName)) {
                // getIntValue needs a numeric token; a missing "level" leaves 0.
                mLevel = parser.getIntValue();
            } else if ("image_base_cache_key".equals(fieldName)) {
                mImageBaseCacheKey = parser.getText();
            } else if ("outfit_base_cache_key".equals(fieldName)) {
                mOutfitBaseCacheKey = parser.getText();
            } else {
                // Log - unused field
                JsonParserSupport.logUnusedField(fieldName, TAG);
                // Unknown keys are logged, and any nested value is skipped so the loop stays
                // aligned on keys.
                parser.skipChildren();
            }
        }
    }

    /**
     * Its private constructor limits creation to this class, which builds the single shared
     * FACTORY.
     */
    static final class Factory implements RPGParserFactory<GuildJoinRequests> {

        private Factory() {}

        @Override
        public final GuildJoinRequests create() {
            // Returns a request with an empty player id, level 0 and null strings for parse to
            // fill.
            return new GuildJoinRequests();
        }
    }
}
