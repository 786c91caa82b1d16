package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A guild's world domination leaderboard entry from the server, ordered by rank.
 */
public final class WdLeaderboardEntry implements Comparable<WdLeaderboardEntry> {

    @JsonProperty( "guild_id" )
    public String mGuildId;

    @JsonProperty( "guild_name" )
    public String mGuildName;

    @JsonProperty( "wd_points" )
    public long mPoints;

    @JsonProperty( "rank" )
    public int mRank;

    @Override
    public final int compareTo(WdLeaderboardEntry another) {
        // Subtraction keeps the order right while ranks stay small; ranks far apart in sign could
        // overflow int.
        return this.mRank - another.mRank;
    }
}
