/*
 * Read-only view of a player's leaderboard position and ranking value.
 */
package jp.talveren.rpgplus.data;

public interface LeaderboardEntry {
    public long getRankingValue();

    public String getPlayerId();

    public String getName();

    public int getRank();
}
