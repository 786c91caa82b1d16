/*
 * Jackson-bound outcome of opening a lockbox: whether it opened, plus the id, type and quantity of
 * the loot and of the reward.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public class LockboxResult {
    /**
     * Boxed, so it stays null when did_open is absent.
     */
    @JsonProperty("did_open")
    public Boolean mDidOpen;
    
    @JsonProperty("loot_id")
    public int mLootID;
    
    @JsonProperty("loot_type")
    public String mLootType;
    
    @JsonProperty("loot_quantity")
    public long mLootQuantity;
    
    @JsonProperty("reward_id")
    public int mRewardID;
    
    @JsonProperty("reward_type")
    public String mRewardType;
    
    @JsonProperty("reward_quantity")
    public long mRewardQuantity;
}
