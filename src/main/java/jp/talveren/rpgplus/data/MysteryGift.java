/*
 * Holds one gift entry with an object id, a quantity and a featured flag. It can be filled by
 * Jackson data binding through the JsonProperty names, or by parse, which walks the same three
 * keys on a streaming parser and logs and skips any others. FACTORY hands out fresh empty
 * instances for callers that then fill them with parse.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import jp.talveren.rpgplus.common.model.json.JsonParserSupport;
import jp.talveren.rpgplus.common.model.json.RPGJsonStreamParser;
import jp.talveren.rpgplus.common.model.json.RPGParserFactory;

public class MysteryGift implements RPGJsonStreamParser {
    private static final String TAG = MysteryGift.class.getSimpleName();
    /**
     * Factory's constructor is private, so this shared instance is the only one.
     */
    public static final RPGParserFactory<MysteryGift> FACTORY = new Factory();

    @JsonProperty("is_featured")
    public boolean mIsFeatured;

    @JsonProperty("object_id")
    public int mObjectId;

    @JsonProperty("quantity")
    public long mQuantity;

    @Override
    public void parse(JsonParser jp) throws IOException {
        String fieldName;
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            fieldName = jp.getCurrentName();
            // Get the value to the current field
            jp.nextToken();
            if ("object_id".equals(fieldName)) {
                mObjectId = jp.getIntValue();
            } else if ("quantity".equals(fieldName)) {
                mQuantity = jp.getLongValue();
            } else if ("is_featured".equals(fieldName)) {
                // getValueAsBoolean turns a non-zero integer or the string "true" into true and
                // yields false for values it cannot convert, instead of throwing.
                mIsFeatured = jp.getValueAsBoolean();
            } else {
                JsonParserSupport.logUnusedField(fieldName, TAG);
                jp.skipChildren();
            }
        }
    }

    static final class Factory implements RPGParserFactory<MysteryGift> {
        private Factory() {
        }

        @Override
        public MysteryGift create() {
            return new MysteryGift();
        }
    }
}
