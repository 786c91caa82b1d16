/*
 * Jackson model of a goal with its rewards and requirements. The shape of is_clicked decides
 * whether the goal is individual or guild, and that in turn decides which requirement class is
 * built. Because JSON field order is not fixed, the raw requirements are kept so they can be
 * converted again once is_clicked reveals a guild goal.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;

import jp.talveren.rpgplus.RPGPlusApplication;

import unnamed.GameState;

public class CompletedGoal {

	@JsonProperty("goal_id")
	public int                        mGoalId;
	@JsonProperty("order")
	public int                        mOrder;
	@JsonProperty("item_reward")
	public int                        mItemReward;
	@JsonProperty("item_reward2")
	public int 		                  mItemReward2;
	@JsonProperty("xp_reward")
	public int                        mXpReward;
	@JsonProperty("respect_reward")
	public int                        mRespectReward;
	@JsonProperty("gold_reward")
	public int                        mGoldReward 	  = 0;
	@JsonProperty("money_reward")
	public int                        mMoneyReward;
	@JsonProperty("mafia_reward")
	public int                        mMafiaReward;
	@JsonProperty("name")
	public String                     mName;
	@JsonProperty("icon")
	public String                     mIcon;
	@JsonProperty("character_icon")
	public String                     mCharacterIcon;
	@JsonProperty("body_text")
	public String                     mBodyText;
	@JsonProperty("completion_text")
	public String                     mCompletionText;
	@JsonProperty("female_completion_text")
	public String                     mFemaleCompletionText;
	@JsonProperty("metascore_reward")
	public int                        mMetascoreReward;
	/**
	 * These keep 1 and 0 when the JSON omits them.
	 */
	@JsonProperty("item_reward_quantity")
	public int                        mItemRewardQuantity 	= 1;
	@JsonProperty("item_reward_quantity2")
	public int                        mItemRewardQuantity2  = 0;
	@JsonProperty("guild_point_reward")
	public int                        mGuildPointReward;
	@JsonProperty("steel_reward")
	public int                        mSteelReward;
	@JsonProperty("is_repeatable")
	public boolean                    isRepeatable          = false;
	/**
	 * Has no JSON annotation; it is filled only by setIsClicked.
	 */
	public boolean                    mIsClicked;
	/**
	 * Stays individual until setIsClicked receives a list.
	 */
	public String                     mGoalKind = "individual";
	@JsonProperty("energy_reward") 
	public int                        mEnergyReward;
	
	public ArrayList<GoalRequirement> mRequirements;
	/**
	 * The unconverted requirements value, kept for reconversion if the goal kind changes
	 * afterwards.
	 */
	private Object                    mRawRequirements;

    @JsonProperty("is_clicked") 
    public void setIsClicked (Object clicked) {
	    // A list means a guild goal, and the goal counts as clicked when that list contains the
	    // local player's id.
	    if (clicked instanceof ArrayList<?>) {
	        ArrayList<?> playerIds = (ArrayList<?>) clicked;
	        if (playerIds.contains(GameState.getInstance().player.player.mPlayerID)) {
	            mIsClicked = true;
	        } else {
	            mIsClicked = false;
	        }
	        mGoalKind = "guild";
	        // Requirements read earlier were converted as individual ones, so they are converted
	        // again as guild requirements.
	        if (mRawRequirements != null) {
	            setRequirements(mRawRequirements);
	        }
	    } else {
	        // Any other value must be a Boolean: null throws NullPointerException on unboxing, and
	        // other types throw ClassCastException.
	        mIsClicked = (Boolean) clicked;
	        mGoalKind = "individual";
	    }
	}
	
	@JsonProperty("requirements")
	public void setRequirements (Object clicked) {
		mRawRequirements = clicked;
		if (mGoalKind.equals("guild")) {
			// The raw cast lets the converted list be stored in mRequirements.
			mRequirements = (ArrayList) RPGPlusApplication.getObjectMapper()
					.convertValue(clicked, new TypeReference<ArrayList<GuildGoalRequirement>>() {});
		} else {
			mRequirements = (ArrayList) RPGPlusApplication.getObjectMapper()
					.convertValue(clicked, new TypeReference<ArrayList<GoalRequirement>>() {});
		}
	}
	
	/**
	 * Starts with an empty list, so mRequirements is non-null when the JSON has no requirements.
	 */
	public CompletedGoal() {
		mRequirements = new ArrayList<GoalRequirement>();		
	}
}
