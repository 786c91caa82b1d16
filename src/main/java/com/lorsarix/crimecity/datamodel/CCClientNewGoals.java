/*
 * Maps a goal definition that the client has not yet started. It holds its id and unlock level,
 * names, icons, body, hint and completion texts, each with a female variant, one reward amount for
 * each resource, tutorial and availability flags, the clicked state and its requirements. Defaults
 * of 0, null, false or an empty list stand in for any key the JSON omits. mIsTutorial and
 * mIsAvailable are ints rather than booleans.
 */
package com.lorsarix.crimecity.datamodel;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

public class CCClientNewGoals {

	@JsonProperty("id")
	public int mId = 0;

	@JsonProperty("name")
	public String mName = null;

	@JsonProperty("female_name")
	public String mFemaleName = null;

	@JsonProperty("unlock_level")
	public int mUnlockLevel = 0;

	@JsonProperty("icon")
	public String mIcon = null;

	@JsonProperty("character_icon")
	public String mCharacterIcon = null;

	@JsonProperty("body_text")
	public String mBodyText = null;

	/**
	 * This field and the two hint-text fields below lack the public modifier, so only code in this
	 * package can read them.
	 */
	@JsonProperty("female_body_text")
	String mFemaleBodyText = null;

	@JsonProperty("hint_text")
	String mHintText = null;

	@JsonProperty("female_hint_text")
	String mFemaleHintText = null;

	@JsonProperty("completion_text")
	public String mCompletionText = null;

	@JsonProperty("female_completion_text")
	public String mFemaleCompletionText = null;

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

	/**
	 * An int flag, like mIsAvailable, unlike the boolean mIsClicked.
	 */
	@JsonProperty("is_tutorial")
	public int mIsTutorial = 0;

	@JsonProperty("is_available")
	public int mIsAvailable = 0;

	@JsonProperty("is_clicked")
	public boolean mIsClicked = false;

	@JsonProperty("requirements")
	public ArrayList<CCGoalRequirement> mRequirements = new ArrayList<CCGoalRequirement>();
}
