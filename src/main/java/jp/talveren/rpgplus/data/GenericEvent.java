/*
 * Holds one lockbox event's settings, filled by Jackson from the JSON keys named on each field,
 * and serves them to lockbox code through LockboxEventInterface. The count getters keep no counts
 * of their own: each call reads the current player from the GameState singleton and asks it how
 * many of a given item id it holds, so results track the live inventory. The tier getters take 1,
 * 2 or 3 for the novice, expert and master kit fields and return an empty string or zero for any
 * other value. mEventItem is never read from JSON, so getEventItem returns null until something
 * assigns it.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

import jp.talveren.rpgplus.common.lockbox.LockboxEventInterface;
import jp.talveren.rpgplus.data.databaserow.Item;

import unnamed.GameState;
import unnamed.PlayerStats;

public final class GenericEvent implements LockboxEventInterface {
    @JsonProperty("id")
    public int              mObjectId               = 0;
    @JsonProperty("name")
    public String           mName                   = null;
    @JsonProperty("_explicitType")
    public String           mExplicitType;
    @JsonProperty("event_type")
    public String           mEventType;
    @JsonProperty("ui_button_base_cache_key")
    public String           mEventUIButtonImage;
    @JsonProperty("help_base_cache_key")
    public String           mFaqTextBaseCacheKey;
    @JsonProperty("person_base_cache_key")
    public String           mFaqPersonBaseCacheKey;
    @JsonProperty("foreground_base_cache_key")
    public String           mForegroundBaseCacheKey;
    @JsonProperty("splash_base_cache_key")
    public String           mSplashDialogBaseCacheKey;
    @JsonProperty("welcome_base_cache_key")
    public String           mWelcomeDialogBaseCacheKey;
    @JsonProperty("leaderboard_tier1_winnders")
    public String           mLeaderboardTier1Winnders;
    @JsonProperty("leaderboard_tier2_winnders")
    public String           mLeaderboardTier2Winnders;
    @JsonProperty("token_id")
    public int              mCurrencyID;
    @JsonProperty("lockbox_id")
    public int              mEventItemID;
    @JsonProperty("lockbox_cooldown_gold_cost")
    public int              mCoolDownGoldCost;
    @JsonProperty("minutes_to_freeze")
    public int              mMinsToFreeze;
    @JsonProperty("description")
    public String           mDescription;
    @JsonProperty("invasion_description")
    public String           mInvasionDescription;
    @JsonProperty("help_description")
    public String           mHelpDescription;
    @JsonProperty("welcome_description_1")
    public String           mWelcomeDescription1;
    @JsonProperty("welcome_description_2")
    public String           mWelcomeDescription2;
    @JsonProperty("welcome_header_1")
    public String           mWelcomeHeader1;
    @JsonProperty("welcome_header_2")
    public String           mWelcomeHeader2;
    @JsonProperty("lockpick_base_cache_key")
    public String           mLockpickBaseCacheKey;
    /**
     * Boxed Float rather than float, so this stays null when the JSON omits the key instead of
     * reading as 0.
     */
    @JsonProperty("fight_drop_chance")
    public Float            mFightDropChance;
    @JsonProperty("rob_drop_chance")
    public Float            mRobDropChance;
    public boolean          mArrowAnimated;
    @JsonProperty("min_client_version")
    public String           mMinClientVersion;
    @JsonProperty("is_available")
    public int              mIsAvailable;
    @JsonProperty("duration_hours")
    public int              mDuration;
    @JsonProperty("start_date")
    public Date             mStartDate;
    /**
     * getEndTime dereferences this field, so it must be set before that call or a
     * NullPointerException follows.
     */
    public Date             mEndDate;
    @JsonProperty("is_lockbox_cooldown_cost_per_hour")
    public boolean          mIsCooldownPerHour;
    @JsonProperty("requirement_1_id")
    public int              mRequirement1Id;
    @JsonProperty("requirement_2_id")
    public int              mRequirement2Id;
    @JsonProperty("lockpick_kit_name")
    public String           mKitName;
    @JsonProperty("lockpick_kit_name_plural")
    public String           mKitNamePlural;
    @JsonProperty("novice_lockpick_kit_name")
    public String           mNoviceName;
    @JsonProperty("novice_lockpick_kit_info")
    public String           mNoviceInfo;
    @JsonProperty("novice_lockpick_kit_gold_cost")
    public int              mNoviceGoldCost;
    @JsonProperty("novice_lockpick_kit_money_cost_per_level")
    public int              mNoviceMoneyCostPerLevel;
    @JsonProperty("novice_lockpick_kit_respect_cost_per_level")
    public int              mNoviceRespectCostPerLevel;
    @JsonProperty("novice_lockpick_open_chance")
    public Float            mNoviceSuccessChance;
    @JsonProperty("novice_minutes_to_cooldown")
    public int              mNoviceCoolDownMinutes;
    @JsonProperty("expert_lockpick_kit_name")
    public String           mExpertName;
    @JsonProperty("expert_lockpick_kit_info")
    public String           mExpertInfo;
    @JsonProperty("expert_lockpick_kit_gold_cost")
    public int              mExpertGoldCost;
    @JsonProperty("expert_lockpick_kit_money_cost_per_level")
    public int              mExpertMoneyCostPerLevel;
    @JsonProperty("expert_lockpick_kit_respect_cost_per_level")
    public int              mExpertRespectCostPerLevel;
    @JsonProperty("expert_lockpick_open_chance")
    public Float            mExpertSuccessChance;
    @JsonProperty("expert_minutes_to_cooldown")
    public int              mExpertCoolDownMinutes;
    @JsonProperty("master_lockpick_kit_name")
    public String           mMasterName;
    @JsonProperty("master_lockpick_kit_info")
    public String           mMasterInfo;
    @JsonProperty("master_lockpick_kit_gold_cost")
    public int              mMasterGoldCost;
    @JsonProperty("master_lockpick_kit_money_cost_per_level")
    public int              mMasterMoneyCostPerLevel;
    @JsonProperty("master_lockpick_kit_respect_cost_per_level")
    public int              mMasterRespectCostPerLevel;
    @JsonProperty("master_lockpick_open_chance")
    public Float            mMasterSuccessChance;
    @JsonProperty("master_minutes_to_cooldown")
    public int              mMasterCoolDownMinutes;
    @JsonProperty("vip_lockpick_kit_name")
    public String           mVipName;
    @JsonProperty("vip_lockpick_kit_info")
    public String           mVipInfo;
    @JsonProperty("vip_lockpick_kit_gold_cost")
    public int              mVipGoldCost;
    @JsonProperty("vip_lockpick_kit_money_cost_per_level")
    public int              mVipMoneyCostPerLevel;
    @JsonProperty("vip_lockpick_kit_respect_cost_per_level")
    public int              mVipRespectCostPerLevel;
    @JsonProperty("vip_lockpick_open_chance")
    public Float            mVipSuccessChance;
    @JsonProperty("vip_minutes_to_cooldown")
    public int              mVipCoolDownMinutes;

    @JsonIgnore
    public Item             mEventItem;
    public boolean          mWelcomeDialogDisplayed;

    /**
     * Get the currency count of the event.
     * 
     * @return currency count.
     */
    public final long getCurrencyCount() {
        // Fetched on every call rather than stored, so a change to the player's inventory shows up
        // on the next call.
        PlayerStats stats = GameState.getInstance().player;
        return stats.getItemCount(mCurrencyID);
    }

    /**
     * Get the item count of the event items, or of the first requirement for invasion events.
     * 
     * @return item count.
     */
    public final long getEventCount() {
        PlayerStats stats = GameState.getInstance().player;
        // mEventType must be non-null here, since equals is called on it. Example: with event_type
        // "invasion" and requirement_1_id 42, this returns the player's count of item 42 and
        // ignores lockbox_id.
        return mEventType.equals("invasion") ? stats.getItemCount(mRequirement1Id)
                : stats.getItemCount(mEventItemID);
    }

    public final long getPrimaryItemCount() {
        PlayerStats stats = GameState.getInstance().player;
        return stats.getItemCount(mRequirement1Id);
    }

    public final long getSecondaryItemCount() {
        PlayerStats stats = GameState.getInstance().player;
        return stats.getItemCount(mRequirement2Id);
    }

    @Override
    public final int getLockboxEventId() {
        return mObjectId;
    }

    @Override
    public final int getLockboxItemId() {
        return mEventItemID;
    }

    @Override
    public final int getLockboxTokenItemId() {
        return mCurrencyID;
    }

    @Override
    public final Item getEventItem() {
        return mEventItem;
    }

    @Override
    public final long getEndTime() {
        return mEndDate.getTime();
    }

    @Override
    public final int getLockboxCount() {
        // The cast keeps only the low 32 bits of the long, so a count above Integer.MAX_VALUE
        // would come back wrapped.
        return (int) getEventCount();
    }

    @Override
    public final int getLockboxCurrencyCount() {
        return (int) getCurrencyCount();
    }

    @Override
    public final String getOpenKitName(int value) {
        // Stays "" for any value outside 1 to 3, for example 0 or 4, since no case matches and
        // there is no default branch.
        String name = "";
        switch (value) {
        case 1:
            name = mNoviceName;
            break;
        case 2:
            name = mExpertName;
            break;
        case 3:
            name = mMasterName;
            break;
        }

        return name;
    }

    @Override
    public final int getMoneyCostPerLevel(int value) {
        // Defaults to 0 for any value outside 1 to 3; the respect and gold getters below follow
        // the same pattern.
        int cost = 0;
        switch (value) {
        case 1:
            cost = mNoviceMoneyCostPerLevel;
            break;
        case 2:
            cost = mExpertMoneyCostPerLevel;
            break;
        case 3:
            cost = mMasterMoneyCostPerLevel;
            break;
        }

        return cost;
    }

    @Override
    public final int getRespectCostPerLevel(int value) {
        int cost = 0;
        switch (value) {
        case 1:
            cost = mNoviceRespectCostPerLevel;
            break;
        case 2:
            cost = mExpertRespectCostPerLevel;
            break;
        case 3:
            cost = mMasterRespectCostPerLevel;
            break;
        }

        return cost;
    }

    @Override
    public final String getChanceText(int value) {
        String chance = "";
        switch (value) {
        case 1:
            // The info text comes back upper-cased. If the chosen tier's info field was never
            // filled, toUpperCase throws a NullPointerException.
            chance = mNoviceInfo.toUpperCase();
            break;
        case 2:
            chance = mExpertInfo.toUpperCase();
            break;
        case 3:
            chance = mMasterInfo.toUpperCase();
            break;
        }

        return chance;
    }

    @Override
    public final int getGoldCost(int value) {
        // Example: getGoldCost(2) returns mExpertGoldCost, and getGoldCost(5) returns 0.
        int cost = 0;
        switch (value) {
        case 1:
            cost = mNoviceGoldCost;
            break;
        case 2:
            cost = mExpertGoldCost;
            break;
        case 3:
            cost = mMasterGoldCost;
            break;
        }

        return cost;
    }

    @Override
    public final int getCoolDownCost() {
        return mCoolDownGoldCost;
    }

    @Override
    public final boolean isCoolDownPerHour() {
        return mIsCooldownPerHour;
    }
}
