/*
 * One row of a guild's internal rank table, read by streaming JSON parsing. FACTORY hands out
 * blank rows so array parsing can fill one row per element. GuildDetails matches these rows by
 * rank id to give members their rank tag and permissions.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import jp.talveren.rpgplus.common.model.json.JsonParserSupport;
import jp.talveren.rpgplus.common.model.json.RPGJsonStreamParser;
import jp.talveren.rpgplus.common.model.json.RPGParserFactory;

public class GuildInternalRankTable implements RPGJsonStreamParser {
    private static final String TAG = GuildInternalRankTable.class.getSimpleName();

    /**
     * Factory's constructor is private, so code outside this class reaches it only through this
     * field.
     */
    public static final RPGParserFactory<GuildInternalRankTable> FACTORY = new Factory();

    @JsonProperty("rank_id") public int mRankId;
    @JsonProperty("rank_tag") public String mRankTag;
    @JsonProperty("permissions") public String mPermissions;

    @Override
    public void parse(JsonParser parser) throws IOException {
        String fieldName;

        // Reads key/value pairs until the END_OBJECT that closes this row; the caller must have
        // placed the parser at the row's start.
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            fieldName = parser.getCurrentName();

            // Step to the value of the field just retrieved above
            parser.nextToken();

            if ("rank_id".equals(fieldName)) {
                // getIntValue needs a numeric token here; if the key is missing, the rank id stays
                // 0.
                mRankId = parser.getIntValue();
            } else if ("rank_tag".equals(fieldName)) {
                mRankTag = parser.getText();
            } else if ("permissions".equals(fieldName)) {
                // Null permissions, whether from a missing key or left by the default, make
                // updateMemberRanks keep the member's current permissions.
                mPermissions = parser.getText();
            } else {
                // Log - unused field
                JsonParserSupport.logUnusedField(fieldName, TAG);
                // skipChildren moves past a nested object or array value and does nothing for a
                // scalar, so the next nextToken lands on the following key.
                parser.skipChildren();
            }
        }
    }
    
    static final class Factory implements RPGParserFactory<GuildInternalRankTable> {

        private Factory() {}

        @Override
        public final GuildInternalRankTable create() {
            // Returns a blank row, with rank id 0 and null strings, for parse to fill.
            return new GuildInternalRankTable();
        }
    }
}
