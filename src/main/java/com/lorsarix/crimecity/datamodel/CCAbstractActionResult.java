/*
 * Base for action outcomes. It holds per-resource change counters, loot ids, the dropped item key,
 * the success flag and a command sequence number. Only some fields have JSON keys; the rest are
 * filled by subclass code, such as AbstractPvpResult.init().
 */
package com.lorsarix.crimecity.datamodel;

import com.lorsarix.crimecity.game.Game;

import java.util.Random;

import org.codehaus.jackson.annotate.JsonProperty;

public class CCAbstractActionResult extends CCGameObject
{
    
    /**
     * Shared across all instances and seeded once from the game clock, in milliseconds, when the
     * class loads.
     */
    static final Random         sRandom         = new Random(Game.time().inMillis());
    
    /** The sequence number */
    public int                  mCommandSequenceNumber;
    
    /**
     * BEGIN Loot
     */
    @JsonProperty("player_loot_item_id")
    public int                  mLootItemID;
    
    /**
     * Has no JSON key, unlike mLootItemID, so code must set it.
     */
    public int                  mBossLootItemID;
    // END Loot
    
    @JsonProperty("success")
    public boolean              mSuccess;
    
    /**
     * Not mapped from JSON; AbstractPvpResult.init() sets it to 0.
     */
    public int                  mEnergyChange;
    
    public int                  mSkillPointChange;
    
    public int                  mStaminaChange;
    
    public int                  mGoldChange;
    
    public int                  mMoneyChange;
    
    public int                  mRespectChange;
    
    public int                  mMafiaChange;
    
    public int                  mLockboxChange;
    
    @JsonProperty("dropped_item_key")
    public String               mDroppedItemKey;
    
    public int                  mExperienceChange;
    
}
