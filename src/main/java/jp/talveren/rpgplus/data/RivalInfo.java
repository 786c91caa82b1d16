/*
 * Everything received about one rival, added to the inherited inventory lists: player records,
 * outfit, buildings, props, items, posts, terrain and bonuses. Helpers turn it into stats, fill a
 * stats object with the rival's items, bundle the layout data, or replace null inherited lists.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.databaserow.CharacterClassBuff;
import jp.talveren.rpgplus.data.databaserow.Item;

import unnamed.ItemStatsParser;
import unnamed.PlayerStats;
import unnamed.PlayerDataBundle;
import unnamed.PlayerInventory;
import unnamed.RewardItem;

/**
 * Class that holds information about a single rival player
 */
public final class RivalInfo extends PlayerInventory {
    @JsonProperty(value = "is_fightable")
    public boolean mIsFightable;

    @JsonProperty(value = "rival_outfit")
    public PlayerOutfit mOutfit;

    @JsonProperty(value = "player")
    public Player mPlayer;

    @JsonProperty(value = "rival")
    public Player mRival;

    /**
     * Not bound directly: setRivalBonuses fills it, and null means no bonuses.
     */
    public HashMap<String, PlayerBonus> mRivalBonuses;

    @JsonProperty(value = "rival_buildings")
    public List<PlayerBuilding> mRivalBuildings;

    @JsonProperty(value = "rival_is_blocked")
    public boolean mRivalIsBlocked;

    @JsonProperty(value = "rival_items")
    public List<PlayerItem> mRivalItems;

    @JsonProperty(value = "rival_posts")
    public List<PlayerWall> mRivalPosts;

    @JsonProperty(value = "rival_props")
    public List<PlayerProp> mRivalProps;

    @JsonProperty(value = "rival_terrain")
    public List<List<Integer>> mRivalTerrain;

    @JsonProperty(value = "stamina_cost_to_fight")
    public int mStaminaCostToFight;

    @JsonProperty(value = "rival_variable_items")
    public List<ItemStatsParser> rivalVariableItems;

    /**
     * Accepts any JSON shape. An ArrayList, such as an empty JSON array, sets the bonuses to null.
     * Other input is converted to a map of keys to PlayerBonus through the shared ObjectMapper.
     */
    @JsonProperty(value = "rival_bonus_map")
    public final void setRivalBonuses(final Object rivalBonuses) {
        if (rivalBonuses instanceof ArrayList) {
            mRivalBonuses = null; // A list instead of a map means no bonuses
        } else {
            mRivalBonuses = RPGPlusApplication.getObjectMapper().convertValue(rivalBonuses,
                    new TypeReference<HashMap<String, PlayerBonus>>() {
                    });
        }
    }

    /**
     * Obtains the PlayerStats object from the given RivalInfo and populates it with the proper
     * values for the rival
     */
    public final PlayerStats getPlayerWithStats(final List<CharacterClassBuff> classBuffs) {
        // Reuses the inherited mActivePlayer when present, so repeated calls update and return the
        // same object.
        if (mActivePlayer == null) {
            mActivePlayer = new PlayerStats();
        }
        // Skipped when the map is null, so a reused object keeps any bonuses it was given earlier.
        if (mRivalBonuses != null) {
            mActivePlayer.setItemBonuses(mRivalBonuses);
        }
        mActivePlayer.setPlayer(mRival, classBuffs);
        // Replaces the inherited buildings with the rival's, so later readers of mBuildings see
        // the rival's.
        mBuildings = mRivalBuildings;
        return mActivePlayer;
    }

    /**
     * Populate rivals already owned items
     */
    public final PlayerStats populateRivalItems(DatabaseAdapter adapter, PlayerStats player) {

        // A null list becomes empty, so this method and findRivalVariableItem can iterate it.
        rivalVariableItems = (rivalVariableItems == null) ? new ArrayList<ItemStatsParser>() : rivalVariableItems;

        // Indexes the variable metadata by item id. When two entries share an id, the later one
        // wins.
        Map<Integer, ItemStatsParser> variableItemLookup = new HashMap<Integer, ItemStatsParser>(rivalVariableItems.size());
        for (ItemStatsParser varItem : rivalVariableItems) {
            variableItemLookup.put(varItem.itemId, varItem);
        }

        // Populate rivalItems
        for (PlayerItem item : mRivalItems) {
            // mRivalItems must be non-null. Items with metadata become a RewardItem built from the
            // row plus metadata, and others a plain one. The quantity is then set on the given
            // stats object.
            Item itemRow = RPGPlusApplication.getCustomDatabaseTable().getItem(adapter, item.mItemId);
            ItemStatsParser varItemMetaData = variableItemLookup.containsKey(item.mItemId) ? variableItemLookup.get(item.mItemId) : null;
            RewardItem rItem = variableItemLookup.containsKey(item.mItemId) ? RewardItem.ofNewInstance(itemRow, varItemMetaData)
                    : new RewardItem(itemRow);
            player.setItemQuantity(rItem, item.mQuantity);
        }

        // Stats are recalculated once, after all quantities are set.
        player.recalculateStats();

        return player;
    }

    /**
     * Find variable item metadata for a given itemId.
     */
    public final ItemStatsParser findRivalVariableItem(int itemId) {
        // A linear search returning the first match or null. It relies on rivalVariableItems being
        // non-null, which populateRivalItems ensures.
        for (ItemStatsParser som : rivalVariableItems) {
            if (som.itemId == itemId) {
                return som;
            }
        }
        return null;
    }

    /**
     * Convert this RivalInfo to a PlayerDataBundle.
     */
    public final PlayerDataBundle toAreaInfo() {
        return new PlayerDataBundle(mRivalBuildings, mRivalProps, mRivalItems, mRivalTerrain);
    }

    /**
     * Replaces null item lists with empty ArrayLists.
     */
    public final RivalInfo fillNullValue() {

        // Only the inherited lists are filled; the rival lists stay as they are. Returning this
        // allows chaining.
        mGuns = (mGuns == null) ? new ArrayList<>() : mGuns;
        mMelee = (mMelee == null) ? new ArrayList<>() : mMelee;
        mExplosives = (mExplosives == null) ? new ArrayList<>() : mExplosives;
        mArmor = (mArmor == null) ? new ArrayList<>() : mArmor;
        mVehicles = (mVehicles == null) ? new ArrayList<>() : mVehicles;
        mLoot = (mLoot == null) ? new ArrayList<>() : mLoot;

        return this;
    }

}
