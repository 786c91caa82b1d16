package jp.talveren.rpgplus.kingofthehill.data;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 
 * KingOfTheHill WS. Contains the total points of a guild in the final result table.
 *
 */
public final class ResultGuildWarPoint {
	
	/** Bonus point by guild war. */
	@JsonProperty("additional_bonus_point")
	public long additionalBonusPoint;
	
	/** Total point guild war include result bonus. */
	@JsonProperty("total_point_include_result_bonus")
	public long totalPointIncludeResultBonus;
	
	/** Total point guild war. */
	@JsonProperty("total_point")
	public long totalPoint;
}
