/*
 * Leaderboard entry that reports its point total and its rank.
 */
package jp.talveren.rpgplus.game.activities.guildtournament;

public interface LeaderboardEntryInterface {
	public long getPoints();
	public int getRank();
}
