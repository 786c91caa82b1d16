/*
 * Maps an epic boss reward: experience and money as longs plus a loot object.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class CCEpicBossReward {
    @JsonProperty("exp")
    public long       mExp;
    @JsonProperty("money")
    public long       mMoney;
    @JsonProperty("loot")
    public EpicBossLoot mLoot;
}
