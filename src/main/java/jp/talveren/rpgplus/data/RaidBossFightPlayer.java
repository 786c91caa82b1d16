/*
 * A Jackson-mapped record of one player's part in a boss fight. It holds ammo spent, damage to the
 * boss, rank, the loot id and quantity earned, and whether that reward was given. Damage is a
 * long, while ammo, rank and quantity are int.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RaidBossFightPlayer {
    @JsonProperty(value = "ammo_spent")
    public int mAmmoSpent;
    @JsonProperty(value = "damage_to_boss")
    public long mDamageToBoss;
    @JsonProperty(value = "event_id")
    public int mEventId;
    @JsonProperty(value = "fight_id")
    public int mFightId;
    @JsonProperty(value = "guild_id")
    public String mGuildId;
    @JsonProperty(value = "id")
    public String mId;
    @JsonProperty(value = "loot_id")
    public int mLootId;
    @JsonProperty(value = "player_id")
    public String mPlayerId;
    @JsonProperty(value = "quantity")
    public int mQuantity;
    @JsonProperty(value = "rank")
    public int mRank;
    @JsonProperty(value = "is_rewarded")
    public boolean mRewarded;
}
