/*
 * Holds a war's final result as Jackson reads it: plain fields bind directly, while the setters
 * marked with JsonProperty take raw values, convert them with the application's ObjectMapper and
 * then post-process them. Guild and individual leaderboards are sorted with
 * LeaderboardWarResult.compareTo, ranked from 1 and given flag resources through KingHillState.
 * Individual rewards are filtered down to the local player taken from GameState. Most list setters
 * fall back to an empty list when the value converts to null, and keep the prior list when
 * conversion throws.
 */
package jp.talveren.rpgplus.kingofthehill.data;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import jp.talveren.rpgplus.RPGPlusApplication;

import unnamed.GameState;
import unnamed.KingHillState;
import unnamed.PlayerStats;

/**
 * 
 * KingOfTheHill WS. Result of a war: guild Ids, leaderboards of guilds and players,
 * rewards and result bonuses
 *
 */

public class WarResult {
	@SuppressWarnings("unused")
	private static final String TAG = WarResult.class.getSimpleName();
	
	/** Time the result was created. */
	@JsonProperty("time_created")
	public Date timeCreated;
	
	/** ID of the war. */
	@JsonProperty("war_id")
	public String warId;

	/** Guild ID array. */
	@JsonProperty("guild_ids")
	public List<String> guildIds;

	/** Information for points, bonuses among guilds. */
	@JsonProperty("result_guild_war_points")
	public ResultGuildWarPoint resultGuildWarPoint;
	
	/**< Rewards of the guild */
	@JsonIgnore
	public List<WarReward> guildWarRewards = new ArrayList<WarReward>();
	/**
	 * Guild entries sorted by control plus deploy points, highest first, with rank and flag set by
	 * setGuildLeaderboard.
	 */
	@JsonIgnore
	public List<LeaderboardWarResult> guildLeaderboard = new ArrayList<LeaderboardWarResult>();
	/**
	 * Holds only rewards whose playerId matches the local player; entries are appended across
	 * calls and the list is never reassigned.
	 */
	@JsonIgnore
	public List<WarReward> individualWarRewards = new ArrayList<WarReward>();
	/**
	 * Player entries sorted by deploy points, highest first, ranked from 1.
	 */
	@JsonIgnore
	public List<LeaderboardWarResult> individualLeaderboard = new ArrayList<LeaderboardWarResult>();
	
	/**< Bonuses of the war result */
	@JsonIgnore
	public List<ResultBonus> resultBonuses = new ArrayList<ResultBonus>();
	
	@JsonProperty("guild_war_results")
	public void setGuildLeaderboard(Object json) {
		try {
			guildLeaderboard = RPGPlusApplication.getObjectMapper().convertValue(json, new TypeReference<List<LeaderboardWarResult>>() {});
			if (guildLeaderboard != null) {
				KingHillState state = KingHillState.getInstance();
				for (LeaderboardWarResult r : guildLeaderboard) {
					// Map the guildId to the proper flag resource
					r.isGuild = true;
					r.guildFlagId = KingHillState.getFlagDrawable(state.getGuildColor(r.guildId));
				}

				// Descending by total, so totals 120, 150 and 90 sort to 150, 120, 90 and get
				// ranks 1, 2 and 3 below.
				Collections.sort(guildLeaderboard);
				for (int index = 0; index < guildLeaderboard.size(); index++) {
					guildLeaderboard.get(index).rank = index + 1;
				}
			}
		} catch (IllegalArgumentException e) {
			StringBuilder builder = new StringBuilder();
			builder.append("guild_points value is invalid: ")
			.append(e);
		}
		// convertValue yields null for a JSON null, so this keeps the field non-null; if
		// conversion threw instead, the earlier list stays.
		if (guildLeaderboard == null) {
			guildLeaderboard = new ArrayList<LeaderboardWarResult>();
		}
	}
	
	@JsonProperty("guild_war_rewards")
	public void setGuildWarRewards(Object json) {
		try {
			// Replaces the whole list, so a reward added earlier by setGuildWarReward is lost if
			// this key is read after guild_war_reward.
			guildWarRewards = RPGPlusApplication.getObjectMapper().convertValue(json, new TypeReference<List<WarReward>>() {});
		} catch (IllegalArgumentException e) {
			StringBuilder builder = new StringBuilder();
			builder.append("guild_war_rewards value is invalid: ")
			.append(e);
		}
		if (guildWarRewards == null) {
			guildWarRewards = new ArrayList<WarReward>();
		}
	}
	
	@JsonProperty("guild_war_reward")
	public void setGuildWarReward(Object json) {
		try {
			WarReward war = RPGPlusApplication.getObjectMapper().convertValue(json, new TypeReference<WarReward>() {});
			if (war != null) {
				// Appends to whatever list is current, so this reward sits alongside the
				// guild_war_rewards list only when that list was read first.
				guildWarRewards.add(war);
			}
		} catch (IllegalArgumentException e) {
			StringBuilder builder = new StringBuilder();
			builder.append("guild_war_rewards value is invalid: ")
			.append(e);
		}
	}
	
	@JsonProperty("individual_war_results")
	public void setIndividualLeaderboard(final Object json) {
		try {
			individualLeaderboard = RPGPlusApplication.getObjectMapper().convertValue(json, new TypeReference<List<LeaderboardWarResult>>() {});
			if (individualLeaderboard != null) {
				KingHillState state = KingHillState.getInstance();
				
				// Sorting runs before isGuild is set, relying on its default false so entries
				// order by deploy points, highest first.
				Collections.sort(individualLeaderboard);
				for (int index = 0; index < individualLeaderboard.size(); index++) {
					LeaderboardWarResult r = individualLeaderboard.get(index);
					r.rank = index + 1;
					// Map the guildId to the proper flag resource
					r.isGuild = false;
					r.guildFlagId = KingHillState.getFlagDrawable(state.getGuildColor(r.guildId));
				}
			}
		} catch (IllegalArgumentException e) {
			StringBuilder builder = new StringBuilder();
			builder.append("individual_points value is invalid: ")
			.append(e);
		}
		if (individualLeaderboard == null) {
			individualLeaderboard = new ArrayList<LeaderboardWarResult>();
		}
	}
	
	@JsonProperty("individual_war_rewards")
	public void setIndividualWarRewards(final Object json) {
		try {
			// We're only interested in the local player's reward(s), not all players'
			List<WarReward> warRewards = RPGPlusApplication.getObjectMapper().convertValue(json, new TypeReference<List<WarReward>>() {});
			if (warRewards != null) {
				PlayerStats player = GameState.getInstance().player;
				for (WarReward reward : warRewards) {
					// The comparison starts from the local ID, so a reward with no playerId fails
					// equals and is skipped.
					if (player.player.mPlayerID.equals(reward.playerId)) {
						this.individualWarRewards.add(reward);
					}
				}
			}
		} catch (IllegalArgumentException e) {
			StringBuilder builder = new StringBuilder();
			builder.append("individual_war_rewards value is invalid: ")
			.append(e);
		}
	}
	
	@JsonProperty("result_bonus_list")
	public void setResultBonusList(Object json) {
		try {
			resultBonuses = RPGPlusApplication.getObjectMapper().convertValue(json, new TypeReference<List<ResultBonus>>() {});
		} catch (IllegalArgumentException e) {
			StringBuilder builder = new StringBuilder();
			builder.append("result_bonus_list value is invalid: ")
			.append(e);
		}
		if (resultBonuses == null) {
			resultBonuses = new ArrayList<ResultBonus>();
		}
	}
}
