/*
 * Holds the outcome of a game action as bound by Jackson: a success flag, the object id and name,
 * per-stat changes, loot entries and a dropped item key. The PVE loot item is private and
 * reachable only through setLootPVE and getLootPVE, so setting it also updates mLootItemID.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import jp.talveren.rpgplus.data.databaserow.Item;

public class AbstractActionResult {
    @JsonProperty("success")
    public boolean mSuccess;

    @JsonProperty("id")
    public int mObjectId = 0;

    @JsonProperty("name")
    public String mName = null;

    public int mMoneyChange;

    public int mRespectChange;

    public int mExperienceChange;

    public int mSkillPointChange;

    public int mStaminaChange;

    public int mEnergyChange;

    public int mGoldChange;

    public int mPrimaryEventItemChange;

    public String raidBossTokenPoolKey;

    public int raidBossTokenChange = 0;

    /**
     * Starts as an empty list, so it is empty rather than null when the response has no "loot"
     * key.
     */
    @JsonProperty("loot")
    public ArrayList<ActionLoot> mLootsPVP = new ArrayList<ActionLoot>();

    @JsonProperty("_explicitType")
    public String mExplicitType;

    @JsonProperty("player_loot_item_id")
    public int mLootItemID;

    private Item mLootItemPVE;

    @JsonProperty("dropped_item_key")
    public String mDroppedItemKey;

    public int mMafiaChange;

    /**
     * @param lootItemPVE the lootItemPVE to set
     */
    public void setLootPVE(Item lootItemPVE) {
        mLootItemPVE = lootItemPVE;
        // A null item resets the id to 0. For example, an item with mId 42 sets mLootItemID to 42,
        // and null then sets it back to 0.
        if (mLootItemPVE != null) {
            mLootItemID = mLootItemPVE.mId;
        } else {
            mLootItemID = 0;
        }
    }

    /**
     * @return the lootItemPVE
     */
    public Item getLootPVE() {
        return mLootItemPVE;
    }
}
