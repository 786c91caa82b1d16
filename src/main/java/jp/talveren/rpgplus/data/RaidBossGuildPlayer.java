/*
 * A Jackson-mapped contribution of one guild member to a boss event. It holds damage dealt, tokens
 * donated, total ammo spent and the username, next to the guild and player ids.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class RaidBossGuildPlayer {
    @JsonProperty(value = "damage_dealt")
    public long mDamageDealt;
    @JsonProperty(value = "event_id")
    public int mEventId;
    @JsonProperty(value = "guild_id")
    public String mGuildId;
    @JsonProperty(value = "player_id")
    public String mPlayerId;
    @JsonProperty(value = "token_donated")
    public int mTokenDonated;
    @JsonProperty(value = "total_ammo_spent")
    public long mTotalAmmoSpent;
    @JsonProperty(value = "username")
    public String mUsername;
}
