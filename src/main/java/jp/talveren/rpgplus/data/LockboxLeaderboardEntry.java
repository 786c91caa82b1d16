package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Single user entry in Lockbox generic leaderboard
 */
public final class LockboxLeaderboardEntry implements LeaderboardEntryInterface{
    /**
     * Player identity and display name as returned by the leaderboard service.
     */
    @JsonProperty("player_id")
    public String mPlayerId;

    @JsonProperty("username")
    public String mUsername;

    @JsonProperty("rank")
    public int mRank;

    /**
     * Number of lockbox tokens of the player, used as the ranking value
     */
    @JsonProperty("lockbox_tokens")
    public long mLockboxTokens;

	/**
	 * The getters map this entry onto the generic leaderboard interface; lockbox tokens serve as
	 * the ranking value.
	 */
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
		return mLockboxTokens;
	}	
}
