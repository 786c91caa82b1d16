package jp.talveren.rpgplus.data;

/**
 * An interface that holds the information available from all leader boards.
 */
public interface LeaderboardEntryInterface {

    /**
     * Returns the player id.
     */
    String getPlayerId();

    /**
     * Returns the user's name on the leaderboard entry.
     */
    String getName();

    /**
     * Returns the rank on the leaderboard.
     */
    int getRank();

    /**
     * Returns the value being ranked.
     */
    long getRankingValue();
}
