/*
 * Maps a lockbox event's leaderboard payload: the event id, a leaderboard rank and the list of
 * rewards, reusing LockBoxEvent's LeaderboardReward type.
 */
package com.lorsarix.crimecity.datamodel;

import com.lorsarix.crimecity.datamodel.LockBoxEvent.LeaderboardReward;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

public class LockboxEventLeaderboardRewards {

	@JsonProperty("event_id")
	public int mEventId;

	@JsonProperty("leaderboard_rank")
	public int mLeaderboardRank;

	@JsonProperty("leaderboard_rewards")
	public ArrayList<LeaderboardReward> mLeaderboardRewards;
}
