/*
 * Holds a promotion for an epic boss event and is read from a Jackson token stream by parse. It
 * carries the boss name, cache key, max level, event end time, and the reward item with its
 * quantity. Unknown keys are logged and skipped. A key missing from the stream leaves its field at
 * the Java default or at its earlier value.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import jp.talveren.rpgplus.common.model.json.JsonParserSupport;
import jp.talveren.rpgplus.common.model.json.RPGJsonStreamParser;

public class EpicBossPromotion implements RPGJsonStreamParser {
    public static final String TAG = EpicBossPromotion.class.getSimpleName();

    @JsonProperty("boss_name")
    public String mBossName;

    @JsonProperty("cache_key")
    public String mCacheKey;

    @JsonProperty("max_level")
    public int mMaxLevel;

    @JsonProperty("event_end_time")
    public long mEventEndTime;

    @JsonProperty("reward_item_id")
    public int mRewardItemId;

    @JsonProperty("reward_quantity")
    public long mRewardQuantity;

    @Override
    public void parse(JsonParser jp) throws IOException {
        // The parser must sit just past this object's START_OBJECT, and the loop stops at the
        // matching END_OBJECT.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            // let's move to value
            jp.nextToken();

            if ("boss_name".equals(fieldName)) {
                this.mBossName = jp.getText();
            } else if ("cache_key".equals(fieldName)) {
                this.mCacheKey = jp.getText();
            } else if ("max_level".equals(fieldName)) {
                this.mMaxLevel = jp.getIntValue();
            } else if ("event_end_time".equals(fieldName)) {
                // Read as a long, unlike the int fields. Both getIntValue and getLongValue throw
                // on a null or non-numeric token.
                this.mEventEndTime = jp.getLongValue();
            } else if ("reward_item_id".equals(fieldName)) {
                this.mRewardItemId = jp.getIntValue();
            } else if ("reward_quantity".equals(fieldName)) {
                this.mRewardQuantity = jp.getLongValue();
            } else {
                JsonParserSupport.logUnusedField(fieldName, TAG);
                // Wipe out any nested objects so we don't parse them.
                jp.skipChildren();
            }
        }
    }
}
