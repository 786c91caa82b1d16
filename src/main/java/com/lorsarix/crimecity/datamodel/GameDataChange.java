/*
 * Holds one JSON-mapped change to a game data target: its id and type, an in_store value, and
 * gold, respect and money costs, each defaulting to zero.
 */
package com.lorsarix.crimecity.datamodel;

import org.codehaus.jackson.annotate.JsonProperty;

public class GameDataChange {

	@JsonProperty("target_id")
	public int mTargetId = 0;

	@JsonProperty("target_type")
	public String mTargetType;

	@JsonProperty("in_store")
	public int mInStore = 0;

	@JsonProperty("gold_cost")
	public int mGoldCost = 0;

	@JsonProperty("respect_cost")
	public int mRespectCost = 0;

	@JsonProperty("money_cost")
	public int mMoneyCost = 0;

}
