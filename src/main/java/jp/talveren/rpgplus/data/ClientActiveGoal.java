/*
 * Maps an active goal from JSON, with its rewards, texts and requirements, and decides whether it
 * is an individual or a guild goal from the shape of is_clicked. The two setters share state:
 * setRequirements keeps the raw value and converts it by the current mGoalKind, and setIsClicked
 * sets mGoalKind and then converts the kept value again, so the result does not depend on which
 * key comes first.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;

import jp.talveren.rpgplus.RPGPlusApplication;

import unnamed.GameState;

public class ClientActiveGoal {
    @JsonProperty("goal_id")
    public int                     mGoalId                = 0;
    @JsonProperty("name")
    public String                  mName                  = null;
    @JsonProperty("money_reward")
    public int                     mMoneyReward           = 0;
    @JsonProperty("gold_reward")
    public int                     mGoldReward            = 0;
    @JsonProperty("xp_reward")
    public int                     mXpReward              = 0;
    @JsonProperty("respect_reward")
    public int                     mRespectReward         = 0;
    @JsonProperty("steel_reward")
    public int                     mSteelReward           = 0;
    @JsonProperty("item_reward")
    public int                     mItemReward            = 0;
    /**
     * Defaults to 1 when the key is absent, while the second quantity defaults to 0.
     */
    @JsonProperty("item_reward_quantity")
    public int                     mItemRewardQuantity    = 1;
    @JsonProperty("item_reward2")
    public int                     mItemReward2           = 0;
    @JsonProperty("item_reward_quantity2")
    public int                     mItemRewardQuantity2   = 0;
    @JsonProperty("boost_reward")
    public int                     mBoostReward           = 0;
    @JsonProperty("mafia_reward")
    public int                     mMafiaReward           = 0;
    @JsonProperty("energy_reward")
    public int                     mEnergyReward          = 0;
    @JsonProperty("_explicitType")
    public String                  mExplicitType;
    @JsonProperty("min_data_version")
    public String                  mMinDataVersion;
    
    @JsonProperty("completion_text")
    public String                  mCompletionText        = null;
    @JsonProperty("female_completion_text")
    public String                  mFemaleCompletionText  = null;
    @JsonProperty("character_icon")
    public String mCharacterIcon = null;
    /**
     * Not read from JSON by name; only setIsClicked changes it.
     */
    public String                  mGoalKind              = "individual";  //individual or guild

    public boolean                 mIsClicked;
    @JsonProperty("order")
    public int                     mOrder                 = 0;
    
    public ArrayList<GoalRequirement> mRequirements;

    private Object                 mRawRequirements;


    @JsonProperty("is_clicked")
    public void setIsClicked(Object isClicked) {
        // A list means a guild goal holding the ids of players who clicked; contains uses equals,
        // so the current player's id matches only if the list holds values of the same type. For
        // example, with [7, 9] and a player id of 9 of that type, mIsClicked becomes true.
        if (isClicked instanceof ArrayList) {
            mGoalKind = "guild";
            ArrayList playerIdList = (ArrayList) isClicked;
            if (playerIdList.contains(GameState.getInstance().player.player.mPlayerID))
                mIsClicked = true;
            else
                mIsClicked = false;
        } else {
            mGoalKind = "individual";
            // Any other value must be a Boolean: null fails on unboxing and another type fails the
            // cast.
            mIsClicked = (Boolean) isClicked;
        }
        if (mRawRequirements != null)
            setRequirements(mRawRequirements);
    }
    
    /**
     * Reads mGoalKind; if is_clicked is handled later, setIsClicked parses the requirements again
     * with the correct kind.
     */
    @JsonProperty("requirements")
    public void setRequirements(Object parameter) {
        mRawRequirements = parameter;
        if(mGoalKind.equals("guild")) {
            // The raw cast lets a list of GuildGoalRequirement be stored in the field declared for
            // GoalRequirement.
            mRequirements = (ArrayList) RPGPlusApplication.getObjectMapper().convertValue(parameter, new TypeReference<ArrayList<GuildGoalRequirement> >() {});
        } else {
            mRequirements = RPGPlusApplication.getObjectMapper().convertValue(parameter, new TypeReference<ArrayList< GoalRequirement> >() {});
        }
        
    }
    
}
