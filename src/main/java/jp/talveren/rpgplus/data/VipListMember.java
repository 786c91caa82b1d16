/*
 * One VIP list row as Jackson binds it from server JSON. It carries player identity, invite code,
 * level, appearance cache keys, clan size, and start and expiry times kept as raw strings.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class VipListMember {
    @JsonProperty( "_explicitType" )
    public String explicitType;
    @JsonProperty( "id" )
    public int  id;
    /**
     * A Number field keeps whatever numeric type Jackson picks for the value.
     */
    @JsonProperty( "player_id" )
    public Number mPlayerID;
    @JsonProperty( "invite_code" )
    public int mInviteCode;
    @JsonProperty( "player_username" )
    public String mUsername;
    @JsonProperty( "time_started" )
    public String mTimeStarted;
    /**
     * An Object field accepts any JSON shape, such as a map, a list or a scalar.
     */
    @JsonProperty( "received_requests" )
    public Object  mReceivedRequest;
    @JsonProperty( "player_level" )
    public int mPlayerLevel;
    @JsonProperty( "player_image_base_cache_key" )
    public String mPlayerImageBaseCacheKey;
    @JsonProperty( "player_outfit_base_cache_key" )
    public String mPlayerOutfitBaseCacheKey;
    @JsonProperty( "player_clan_size" )
    public int mPlayerClanSize;
    @JsonProperty( "time_expires" )
    public String mTimeExpires;
}
