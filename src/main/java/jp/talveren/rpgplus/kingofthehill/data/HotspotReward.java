/*
 * Reward granted to a guild for a hotspot node and exposed through Rewardable. The getters return
 * the parsed fields, except the description, which is always empty.
 */
package jp.talveren.rpgplus.kingofthehill.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

import jp.talveren.rpgplus.common.model.Rewardable;

/**
 * POJO represents a King Hill Event Hotspot Reward.
 */
public class HotspotReward implements Rewardable {
    @JsonProperty("guild_id")
    public String guildId;

    @JsonProperty("node_id")
    public int nodeId;

    @JsonProperty("time_created")
    public Date timeCreated;

    @JsonProperty("reward_type_id")
    public int rewardTypeId;

    @JsonProperty("reward_quantity")
    public long rewardQuantity;

    @JsonProperty("reward_type")
    public String rewardType;

    /**
     * True when the reward counts as empty: a quantity of 0 or less, or type "item" with a type id
     * of 0 or less. For example, quantity 5 with type "item" and id 0 is empty, but quantity 5
     * with another type and id 0 is not.
     */
    public boolean isNull() {
        return rewardQuantity <= 0 || (rewardTypeId <= 0 && ("item".equals(rewardType))) ; // no quantity, or an item without a type id
    }

    @Override
    public int getRewardTypeId() {
        return rewardTypeId;
    }

    @Override
    public String getRewardType() {
        return rewardType;
    }

    @Override
    public long getQuantity() {
        return rewardQuantity;
    }

    @Override
    public String getDescription() {
        return "";
    }
}
