/*
 * Holds one guild's record as Jackson binds it from snake_case keys such as guild_id, member_count
 * and invite_code. Ids and names stay strings, while counts, level, war points, rank and member
 * limit are ints. Missing keys keep their Java defaults.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public class FZGuild {

    @JsonProperty("guild_id")
    public String mGuildId;

    @JsonProperty("name")
    public String mName;

    @JsonProperty("tag")
    public String mTag;

    @JsonProperty("member_count")
    public int mMemberCount;

    @JsonProperty("level")
    public int mLevel;

    @JsonProperty("war_points")
    public int mWarPoints;

    @JsonProperty("rank")
    public int mRank;

    @JsonProperty("member_limit")
    public int mMemberLimit;

    @JsonProperty("guild_description")
    public String mGuildDescription;

    @JsonProperty("owner_id")
    public String mOwnerId;

    @JsonProperty("owner_name")
    public String mOwnerName;

    @JsonProperty("invite_code")
    public String mInviteCode;

    public FZGuild() {

    }
}
