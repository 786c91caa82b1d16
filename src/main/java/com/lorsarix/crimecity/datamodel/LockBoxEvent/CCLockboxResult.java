/*
 * JSON-mapped outcome of a lockbox open attempt: whether it opened, plus separate loot and reward
 * triples of type, id and quantity. mDidOpen is a boxed Boolean, so it stays null if the key is
 * missing.
 */
package com.lorsarix.crimecity.datamodel.LockBoxEvent;

import org.codehaus.jackson.annotate.JsonProperty;

public class CCLockboxResult {

    @JsonProperty("did_open")
    public Boolean mDidOpen;
    @JsonProperty("loot_type")
    public String mLootType;
    @JsonProperty("loot_id")
    public int mLootID;
    @JsonProperty("loot_quantity")
    public int mLootQuantity;
    @JsonProperty("reward_type")
    public String mRewardType;
    @JsonProperty("reward_id")
    public int mRewardID;
    @JsonProperty("reward_quantity")
    public int mRewardQuantity;

}
