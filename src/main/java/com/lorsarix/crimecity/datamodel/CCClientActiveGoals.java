/*
 * Maps an active goal shown to the client: its id, name, the reward amount for each resource,
 * completion texts in male and female forms, the character icon, the clicked state, the display
 * order and its requirements. Fields start at 0, null, false or an empty requirement list. A key
 * missing from the JSON therefore leaves that default in place, and the list can be iterated
 * without a null check unless the server sends null.
 */
package com.lorsarix.crimecity.datamodel;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

public class CCClientActiveGoals {

	@JsonProperty("goal_id")
	public int mGoalId = 0;

	@JsonProperty("name")
	public String mName = null;

	@JsonProperty("money_reward")
	public int mMoneyReward = 0;

	@JsonProperty("xp_reward")
	public int mXpReward = 0;

	@JsonProperty("respect_reward")
	public int mRespectReward = 0;

	@JsonProperty("steel_reward")
	public int mSteelReward = 0;

	@JsonProperty("item_reward")
	public int mItemReward = 0;

	@JsonProperty("boost_reward")
	public int mBoostReward = 0;

	@JsonProperty("mafia_reward")
	public int mMafiaReward = 0;

	@JsonProperty("energy_reward")
	public int mEnergyReward = 0;

	@JsonProperty("completion_text")
	public String mCompletionText = null;

	@JsonProperty("female_completion_text")
	public String mFemaleCompletionText = null;

	@JsonProperty("character_icon")
	public String mCharacterIcon = null;

	@JsonProperty("is_clicked")
	public boolean mIsClicked = false;

	@JsonProperty("order")
	public int mOrder = 0;

	/**
	 * Starts empty, so a goal without a requirements key has zero requirements rather than a null
	 * list.
	 */
	@JsonProperty("requirements")
	public ArrayList<CCGoalRequirement> mRequirements = new ArrayList<CCGoalRequirement>();

	@JsonProperty("_explicitType")
	public String mExplicitType;

}
