/*
 * Binds one kills-leaderboard row from JSON and exposes it through LeaderboardEntryInterface, with
 * the kill count serving as the ranking value, so generic leaderboard code can show it like any
 * other board.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * KillsLeaderboardEntry - Represents an individual record of the kills leaderboard.
 * 
 */
public final class KillsLeaderboardEntry implements LeaderboardEntryInterface {

    @JsonProperty("number_killed")
    public long   mNumberKilled;

    @JsonProperty("player_id")
    public String mPlayerId;

    @JsonProperty("rank")
    public int    mRank;

    @JsonProperty("username")
    public String mUsername;

    @Override
    public final String getPlayerId() {
        return mPlayerId;
    }

    @Override
    public final String getName() {
        return mUsername;
    }

    @Override
    public final int getRank() {
        return mRank;
    }

    @Override
    public final long getRankingValue() {
        return mNumberKilled;
    }
}
