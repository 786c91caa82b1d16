/*
 * Holds one lockbox event's configuration as read from JSON: its name, timing, the ids of the
 * lockbox item and its token currency, three tiers of lockpick kits (novice, expert, master), a
 * cooldown gold cost and the cache keys for its UI images. The helper methods resolve the two item
 * ids through Game.data() into Item records, and read the active player's holdings through the
 * CCGameInformation singleton. When an id has no matching Item, the name helpers fall back to
 * either null or an empty string, depending on the method, and the image helpers return null.
 */
package com.lorsarix.crimecity.datamodel.LockBoxEvent;

import com.lorsarix.crimecity.datamodel.CCGameStaticObject;
import com.lorsarix.crimecity.datamodelnew.Item;
import com.lorsarix.crimecity.game.CCActivePlayer;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.util.AssetUtils;

import java.util.Date;

import org.codehaus.jackson.annotate.JsonProperty;

public class CCLockboxEvent extends CCGameStaticObject {

    @JsonProperty("name")
    public String mName;

    @JsonProperty("description")
    public String mDescription;

    @JsonProperty("start_date")
    public Date mStartDate;

    /**
     * Counted in hours, while each tier's cooldown below is counted in minutes.
     */
    @JsonProperty("duration_hours")
    public int mDuration;

    public Date mEndDate;

    @JsonProperty("lockbox_id")
    public int mLockBoxItemID;

    @JsonProperty("token_id")
    public int mCurrencyID;

    public boolean mWelcomeDialogDisplayed;
    public boolean mArrowAnimated;

    //novice keys
    @JsonProperty("novice_lockpick_kit_name")
    public String mNoviceName;

    @JsonProperty("novice_lockpick_kit_info")
    public String mNoviceInfo;

    @JsonProperty("novice_lockpick_kit_gold_cost")
    public int mNoviceGoldCost;

    /**
     * This is a boxed Float, so it stays null when the key is absent from the JSON, and unboxing
     * it then throws NullPointerException. The same holds for the expert and master chances.
     */
    @JsonProperty("novice_lockpick_open_chance")
    public Float mNoviceSuccessChance;

    @JsonProperty("novice_lockpick_kit_money_cost_per_level")
    public int mNoviceMoneyCostPerLevel;

    @JsonProperty("novice_lockpick_kit_respect_cost_per_level")
    public int mNoviceRespectCostPerLevel;

    @JsonProperty("novice_minutes_to_cooldown")
    public int mNoviceCoolDownMinutes;

    //expert keys
    @JsonProperty("expert_lockpick_kit_name")
    public String mExpertName;

    @JsonProperty("expert_lockpick_kit_info")
    public String mExpertInfo;

    @JsonProperty("expert_lockpick_kit_gold_cost")
    public int mExpertGoldCost;

    @JsonProperty("expert_lockpick_open_chance")
    public Float mExpertSuccessChance;

    @JsonProperty("expert_lockpick_kit_money_cost_per_level")
    public int mExpertMoneyCostPerLevel;

    @JsonProperty("expert_lockpick_kit_respect_cost_per_level")
    public int mExpertRespectCostPerLevel;

    @JsonProperty("expert_minutes_to_cooldown")
    public int mExpertCoolDownMinutes;

    //master keys
    @JsonProperty("master_lockpick_kit_name")
    public String mMasterName;

    @JsonProperty("master_lockpick_kit_info")
    public String mMasterInfo;

    @JsonProperty("master_lockpick_kit_gold_cost")
    public int mMasterGoldCost;

    @JsonProperty("master_lockpick_open_chance")
    public Float mMasterSuccessChance;

    @JsonProperty("master_lockpick_kit_money_cost_per_level")
    public int mMasterMoneyCostPerLevel;

    @JsonProperty("master_lockpick_kit_respect_cost_per_level")
    public int mMasterRespectCostPerLevel;

    @JsonProperty("master_minutes_to_cooldown")
    public int mMasterCoolDownMinutes;


    @JsonProperty("lockbox_cooldown_gold_cost")
    public int mCoolDownGoldCost;

    @JsonProperty("is_lockbox_cooldown_cost_per_hour")
    public boolean mIsCooldownPerHour;

    @JsonProperty("person_base_cache_key")
    public String mFaqPersonBaseCacheKey;

    @JsonProperty("help_base_cache_key")
    public String mFaqTextBaseCacheKey;

    @JsonProperty("splash_base_cache_key")
    public String mSplashDialogBaseCacheKey;

    @JsonProperty("welcome_base_cache_key")
    public String mWelcomeDialogBaseCacheKey;

    @JsonProperty("ui_button_base_cache_key")
    public String mLockboxUIButtonImage;

    @JsonProperty("lockpick_base_cache_key")
    public String mLockpickBaseCacheKey;

    @JsonProperty("minutes_to_freeze")
    public int mMinsToFreeze;

    @JsonProperty("lockpick_kit_name")
    public String mKitName;

    @JsonProperty("lockpick_kit_name_plural")
    public String mKitNamePlural;


    /**
     * Returns null when the item is missing, while getLockboxName returns "" for the same case;
     * pick the one whose fallback the caller expects.
     */
    public String lockboxEventName(){
        Item lockboxItem = lockboxEventItem();
        return lockboxItem != null ?  lockboxItem.mName : null;
    }

    /**
     * The lookup may yield null, which is why every caller checks the result before reading from
     * it.
     */
    public Item lockboxEventItem(){
        return Game.data().get(Item.class, mLockBoxItemID);
    }
    public Item lockboxEventCurrencyItem(){
        return Game.data().get(Item.class, mCurrencyID);
    }

    /**
     * Reads mActivePlayer with no null check, so an active player must already be set on
     * CCGameInformation before this is called.
     */
    public int getLockboxCount(){
        CCActivePlayer myPlayer = CCGameInformation.getInstance().mActivePlayer;
        return myPlayer.getItemQuantity(mLockBoxItemID);
    }

    public int getLockboxCurrencyCount(){
        CCActivePlayer myPlayer = CCGameInformation.getInstance().mActivePlayer;
        return myPlayer.getItemQuantity(mCurrencyID);
    }

    /**
     * The image path comes from AssetUtils for the resolved Item; the result is null rather than a
     * path when the lockbox item id does not resolve.
     */
    public String getLockboxImageURL(){
        Item it = lockboxEventItem();
        return it != null ? AssetUtils.getItemImagePath(it) : null;
    }

    public String getLockboxCurrencyImageURL(){
        Item it = lockboxEventCurrencyItem();
        return it != null ? AssetUtils.getItemImagePath(it) : null;
    }

    public String getLockboxName(){
        Item it = lockboxEventItem();
        return it !=null ? it.mName : "";
    }

    public String getLockboxPluralName(){
        Item it = lockboxEventItem();
        return it !=null ? it.mPluralName : "";
    }

    public String getLockboxCurrencyName(){
        Item it = lockboxEventCurrencyItem();
        return it !=null ? it.mName : "";
    }

}
