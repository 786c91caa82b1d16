/*
 * Maps a new goal from JSON: its texts with female variants, unlock level, rewards, availability
 * flags, dates and duration, and requirements, and decides whether it is an individual or a guild
 * goal from the shape of is_clicked. setRequirements stores the raw value and converts it by the
 * current mGoalKind. setIsClicked sets the kind and then converts the stored value again, so the
 * requirement list ends up with the right element type whichever key the parser meets first.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;

import jp.talveren.rpgplus.RPGPlusApplication;

import unnamed.GameState;

public class ClientNewGoal {
    /**
     * A goal_type constant; mGoalType is an Integer, so it stays null rather than 0 when goal_type
     * is absent.
     */
    public static final int           TYPE_LIMITED          = 10;
    @JsonProperty("id")
    public int                        mId                   = 0;
    @JsonProperty("name")
    public String                     mName                 = null;
    @JsonProperty("female_name")
    public String                     mFemaleName           = null;
    @JsonProperty("unlock_level")
    public int                        mUnlockLevel          = 0;
    @JsonProperty("icon")
    public String                     mIcon                 = null;
    @JsonProperty("character_icon")
    public String                     mCharacterIcon        = null;
    @JsonProperty("body_text")
    public String                     mBodyText              = null;
    @JsonProperty("female_body_text")
    String                     mFemaleBodyText        = null;
    @JsonProperty("hint_text")
    String                     mHintText              = null;
    @JsonProperty("female_hint_text")
    String                     mFemaleHintText        = null;
    @JsonProperty("completion_text")
    public String                     mCompletionText        = null;
    @JsonProperty("female_completion_text")
    public String                     mFemaleCompletionText  = null;
    @JsonProperty("money_reward")
    public int                        mMoneyReward           = 0;
    @JsonProperty("gold_reward")
    public int                        mGoldReward            = 0;
    @JsonProperty("xp_reward")
    public int                        mXpReward              = 0;
    @JsonProperty("respect_reward")
    public int                        mRespectReward         = 0;
    @JsonProperty("steel_reward")
    public int                        mSteelReward           = 0;
    @JsonProperty("item_reward")
    public int                        mItemReward            = 0;
    @JsonProperty("item_reward_quantity")
    public int                        mItemRewardQuantity    = 1;
    @JsonProperty("item_reward2")
    public int                        mItemReward2           = 0;
    @JsonProperty("item_reward_quantity2")
    public int                        mItemRewardQuantity2   = 0;
    @JsonProperty("boost_reward")
    public int                        mBoostReward           = 0;
    @JsonProperty("mafia_reward")
    public int                        mMafiaReward           = 0;
    @JsonProperty("energy_reward")
    public int                        mEnergyReward          = 0;
    @JsonProperty("metascore_reward")
    public int                        mMetascoreReward       = 0;
    /**
     * Integer flags rather than booleans, both 0 when the key is absent.
     */
    @JsonProperty("is_tutorial")
    public int                        mIsTutorial            = 0;
    @JsonProperty("is_available")
    public int                        mIsAvailable           = 0;
    @JsonProperty("start_date")
    public String                     mStartDate;
    @JsonProperty("end_date")
    public String                     mEndDate;
    @JsonProperty("goal_type")
    public Integer                    mGoalType;
    @JsonProperty("duration_hours")
    public int                        mDurationHours;
    @JsonProperty("min_data_version")
    public String                     mMinDataVersion;

    public ArrayList<GoalRequirement> mRequirements;
    public boolean                    mIsClicked;
    /**
     * Starts as individual; only setIsClicked switches it, by checking whether is_clicked is a
     * list.
     */
    public String                     mGoalKind              = "individual"; // individual
                                                                             // or guild
    private transient Object          mRawRequirements;

    @JsonProperty("is_clicked")
    public void setIsClicked(Object isClicked) {
        if (isClicked instanceof ArrayList) {
            ArrayList playerIdList = (ArrayList) isClicked;
            // The membership test uses equals, so a player id of a different type from the list
            // elements never matches and leaves the goal unclicked.
            if (playerIdList.contains(GameState.getInstance().player.player.mPlayerID)) {
                mIsClicked = true;
            } else {
                mIsClicked = false;
            }
            mGoalKind = "guild";
        } else {
            // A null here throws on unboxing, and a value that is neither a list nor a Boolean
            // throws ClassCastException.
            mIsClicked = (Boolean) isClicked;
            mGoalKind = "individual";
        }
        // Nothing is converted again when requirements has not arrived yet; setRequirements will
        // then use the kind just set.
        if (mRawRequirements != null) {
            setRequirements(mRawRequirements);
        }
    }

    /**
     * Keeps the raw value so that setIsClicked can convert it again with the right type if
     * requirements arrives before is_clicked.
     */
    @JsonProperty("requirements")
    public void setRequirements(Object parameter) {
        mRawRequirements = parameter;
        if (mGoalKind.equals("guild")) {
            // The raw cast stores the guild element type in the field declared for
            // GoalRequirement.
            mRequirements = (ArrayList) RPGPlusApplication.getObjectMapper().convertValue(
                    parameter, new TypeReference<ArrayList<GuildGoalRequirement>>() {
                    });
        } else {
            mRequirements = RPGPlusApplication.getObjectMapper().convertValue(
                    parameter, new TypeReference<ArrayList<GoalRequirement>>() {
                    });
        }

    }

}
