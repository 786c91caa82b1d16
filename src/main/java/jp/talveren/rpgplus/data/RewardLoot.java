/*
 * A Jackson-mapped reward entry: loot id, loot type as text, and quantity.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RewardLoot {
    @JsonProperty(value = "loot_id")
    public int mId;
    @JsonProperty(value = "loot_type")
    public String mType;
    @JsonProperty(value = "quantity")
    public int mQuantity;
}
