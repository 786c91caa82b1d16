/*
 * Jackson-mapped totals for one guild in a boss event: the token amount held and the cumulative
 * damage to the boss, stored as a long.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RaidBossGuildDetails {
    @JsonProperty(value = "event_id")
    public int mEventId;
    @JsonProperty(value = "guild_id")
    public String mGuildId;
    @JsonProperty(value = "id")
    public int mId;
    @JsonProperty(value = "token_amount")
    public int mTokenAmount;
    @JsonProperty(value = "total_damage_to_boss")
    public long mTotalDamageToBoss;
}
