/*
 * Describes one leaderboard reward tier: a rank range, a reward type and quantity, and a
 * description. It can be built three ways: by the no-arg constructor followed by parse (FACTORY
 * does this for streamed arrays through JsonParserSupport.parseArray), by the JsonNode
 * constructor, which reads its fields through RPGPlusJsonParser, or by Jackson data binding
 * through the annotations. Instances sort by max rank through compareTo, and the getters serve the
 * LeaderboardRewardInterface view.
 */
package jp.talveren.rpgplus.common.model.json;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.io.Serializable;

import jp.talveren.rpgplus.common.model.LeaderboardRewardInterface;
import jp.talveren.rpgplus.data.util.RPGPlusJsonParser;

public class LeaderboardReward implements Serializable, Comparable<LeaderboardRewardInterface>,
        LeaderboardRewardInterface, RPGJsonStreamParser {
    private static final String TAG = LeaderboardReward.class.getSimpleName();

    /**
     * Stateless shared instance passed to JsonParserSupport.parseArray so that each array element
     * gets a new LeaderboardReward.
     */
    public static final RPGParserFactory<LeaderboardReward> FACTORY = new Factory();

    static final class Factory implements RPGParserFactory<LeaderboardReward> {
        private Factory() {
        }

        @Override
        public final LeaderboardReward create() {
            return new LeaderboardReward();
        }
    }

    @JsonProperty("id")
    public int id;

    @JsonProperty("leaderboard_type_id")
    public int mLeaderboardTypeId;

    @JsonProperty("leaderboard_type")
    public String mLeaderboardType;

    @JsonProperty("min_rank")
    public int mMinRank;

    @JsonProperty("max_rank")
    public int mMaxRank;

    @JsonProperty("reward_type_id")
    public int mRewardTypeId;

    @JsonProperty("reward_type")
    public String mRewardType;

    @JsonProperty("reward_quantity")
    public int mRewardQuantity;

    @JsonProperty("reward_description")
    public String mRewardDescription;

    @JsonProperty("is_available")
    public boolean mIsAvailable;

    @JsonProperty("_explicitType")
    public String mExplicitType;

    /**
     * Strings start empty rather than null, so a streamed object that lacks reward_type or
     * reward_description still gives non-null getters.
     */
    public LeaderboardReward() {
        mLeaderboardType = "";
        mRewardType = "";
        mRewardDescription = "";
    }

    /**
     * Constructs a LeaderboardReward from the JsonNode
     *
     * @param jsonData (JsonNode)
     */
    public LeaderboardReward(JsonNode jsonData) {
        // A null or JSON-null node returns early and leaves every field at its Java default, so
        // the strings are null here, not empty as with the no-arg constructor.
        if (jsonData == null || jsonData.isNull()) {
            return;
        }

        this.id = RPGPlusJsonParser.getInt("id", jsonData);
        this.mLeaderboardType = RPGPlusJsonParser.getString("leaderboard_type", jsonData);
        this.mLeaderboardTypeId = RPGPlusJsonParser.getInt("leaderboard_type_id", jsonData);
        this.mMinRank = RPGPlusJsonParser.getInt("min_rank", jsonData);
        this.mMaxRank = RPGPlusJsonParser.getInt("max_rank", jsonData);
        this.mRewardType = RPGPlusJsonParser.getString("reward_type", jsonData);
        this.mRewardTypeId = RPGPlusJsonParser.getInt("reward_type_id", jsonData);
        this.mRewardQuantity = RPGPlusJsonParser.getInt("reward_quantity", jsonData);
        this.mRewardDescription = RPGPlusJsonParser.getString("reward_description", jsonData);
        this.mIsAvailable = RPGPlusJsonParser.getBoolean("is_available", jsonData);
    }

    /**
     * When compared to other reward prizes, the one with the lower
     * max rank is considered "lower".
     *
     * @param leaderboardReward
     *
     * @return int
     */
    @Override
    public int compareTo(LeaderboardRewardInterface leaderboardReward) {
        // The sign comes from subtraction: max ranks 10 and 50 give -40, so the tier ending at
        // rank 10 sorts first.
        return this.getMaxRank() - leaderboardReward.getMaxRank();
    }

    /**
     * @return ID of the reward type
     */
    @Override
    public int getRewardTypeId() {
        return mRewardTypeId;
    }

    /**
     * Returns a leaderboard reward prize's reward type
     * @return String
     */
    @Override
    public String getRewardType() {
        return mRewardType;
    }

    /**
     * @return how much reward
     */
    @Override
    public long getQuantity() {
        // Widens the int quantity to the long the interface returns.
        return mRewardQuantity;
    }

    /**
     * @return max rank
     */
    @Override
    public int getMaxRank() {
        return mMaxRank;
    }

    /**
     * @return min rank
     */
    @Override
    public int getMinRank() {
        return mMinRank;
    }

    /**
     * @return text description of reward
     */
    @Override
    public String getDescription() {
        return mRewardDescription;
    }

    @Override
    public void parse(JsonParser jp) throws IOException {
        // Only rank and reward fields are read here. id, leaderboard_type, leaderboard_type_id,
        // is_available and _explicitType fall to the skip branch, so after a streamed parse they
        // keep their constructor values.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldname = jp.getCurrentName();
            jp.nextToken();
            if ("min_rank".equals(fieldname)) {
                mMinRank = jp.getIntValue();
            } else if ("max_rank".equals(fieldname)) {
                mMaxRank = jp.getIntValue();
            } else if ("reward_type".equals(fieldname)) {
                mRewardType = jp.getText();
            } else if ("reward_type_id".equals(fieldname)) {
                mRewardTypeId = jp.getIntValue();
            } else if ("reward_quantity".equals(fieldname)) {
                mRewardQuantity = jp.getIntValue();
            } else if ("reward_description".equals(fieldname)) {
                mRewardDescription = jp.getText();
            } else {
                JsonParserSupport.logUnusedField(fieldname, TAG);
                // skipChildren jumps past a nested object or array value and does nothing for a
                // scalar, so the next nextToken moves to the following field name.
                jp.skipChildren();
            }
        }
    }
}
