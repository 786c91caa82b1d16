/*
 * Leaderboard row read from the JSON fields id, name, score and rank, sorted by rank in ascending
 * order.
 */
package unnamed;

import com.fasterxml.jackson.annotation.JsonProperty;

import jp.talveren.rpgplus.game.activities.guildtournament.LeaderboardEntryInterface;

public class TournamentLeaderboardEntry implements Comparable, LeaderboardEntryInterface {
	
	@JsonProperty("id")
	public String entryId;
	
	@JsonProperty("name")
	public String playerName;
	
	@JsonProperty("score")
	public long score;
	
	@JsonProperty("rank")
	public int rank;

	@Override
	public int compareTo(Object other) {
		TournamentLeaderboardEntry leaderboardEntry = (TournamentLeaderboardEntry) other;
		// Subtracting ranks puts rank 1 ahead of rank 3, since 1 - 3 = -2.
		return rank - leaderboardEntry.rank;
	}

	@Override
	public int getRank() {		
		return rank;
	}

	@Override
	public long getPoints() {
		return score;
	}

}
