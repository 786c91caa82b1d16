/*
 * Holds a neighbor's area bound by Jackson through the JsonProperty fields and the
 * neighbor_bonus_map setter, and adapts it to the inherited PlayerInventory state.
 * getPlayerWithStats builds the neighbor's PlayerStats and points the inherited building list at
 * the neighbor's buildings. populateNeighborItems then loads the neighbor's item quantities into
 * that PlayerStats, using per-item variable stats where present. fillNullValue and toAreaInfo
 * prepare the remaining inherited and neighbor lists for callers.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.databaserow.CharacterClassBuff;
import jp.talveren.rpgplus.data.databaserow.Item;

import unnamed.ItemStatsParser;
import unnamed.PlayerDataBundle;
import unnamed.PlayerInventory;
import unnamed.PlayerStats;
import unnamed.RewardItem;

/**
 * Represents an area owned by a neighbor of the player.
 */
public final class NeighborInfo extends PlayerInventory {
    @JsonProperty("player")
    public Player mPlayer;
    
    @JsonProperty("neighbor")
    public Player mNeighbor;
    
    /**
     * Set only through setNeighborBonuses; it is null when the JSON gave an array.
     */
    public HashMap<String, PlayerBonus> mNeighborBonuses;

    @JsonProperty("neighbor_buildings")
    public List<PlayerBuilding> mNeighborBuildings;

    @JsonProperty("neighbor_props")
    public List<PlayerProp> mNeighborProps;

    @JsonProperty("neighbor_items")
    public List<PlayerItem> mNeighborItems;

    @JsonProperty("neighbor_variable_items")
    public List<ItemStatsParser> neighborVariableItems;

    @JsonProperty("neighbor_posts")
    public List<PlayerWall> mNeighborPosts;

    @JsonProperty("visit_reward")
    public VisitReward mVisitReward;

    @JsonProperty("neighbor_outfit")
    public PlayerOutfit mOutfit;

    @JsonProperty("neighbor_terrain")
    public List<List<Integer>> mNeighborTerrain;

    /**
     * Reuses one cached PlayerStats across calls. Bonuses are applied only when non-null, so a
     * call without a bonus map keeps whatever item bonuses the instance already had. As a side
     * effect, the inherited mBuildings is overwritten with the neighbor's list.
     */
    public final PlayerStats getPlayerWithStats(List<CharacterClassBuff> buffs) {
        if (mActivePlayer == null) {
            mActivePlayer = new PlayerStats();
        }
        if (mNeighborBonuses != null) {
            mActivePlayer.setItemBonuses(mNeighborBonuses);
        }
        mActivePlayer.setPlayer(mNeighbor, buffs);
        mBuildings = mNeighborBuildings;
        return mActivePlayer;
    }

    public final PlayerStats populateNeighborItems(DatabaseAdapter db, PlayerStats player) {
        // A missing neighbor_variable_items list becomes an empty one and is stored back, which
        // also lets later findNeighborVariableItem calls iterate.
        neighborVariableItems = neighborVariableItems == null ? new ArrayList<ItemStatsParser>() : neighborVariableItems;
        // Indexes variable stats by item id; when two entries share an id, the later one wins.
        Map<Integer, ItemStatsParser> variableStatsMap = new HashMap<Integer, ItemStatsParser>(neighborVariableItems.size());
        for (ItemStatsParser stat : neighborVariableItems) {
            variableStatsMap.put(stat.itemId, stat);
        }
        
        // mNeighborItems must be non-null here. Items with variable stats get a RewardItem built
        // with those stats, and the rest use only the database row; for example, item 7 listed in
        // neighbor_variable_items takes the ofNewInstance path.
        for (PlayerItem item : mNeighborItems) {
            Item dbItem = RPGPlusApplication.getCustomDatabaseTable().getItem(db, item.mItemId);
            boolean isVariable = variableStatsMap.containsKey(item.mItemId);
            ItemStatsParser stats = isVariable ? variableStatsMap.get(item.mItemId) : null;
            RewardItem rewardItem = isVariable ? RewardItem.ofNewInstance(dbItem, stats) : new RewardItem(dbItem);
            player.setItemQuantity(rewardItem, item.mQuantity);
        }
        return player;
    }
    
    /**
     * Linear scan that returns the first match or null; it needs neighborVariableItems to be
     * non-null, as it is after populateNeighborItems.
     */
    public final ItemStatsParser findNeighborVariableItem(int itemId) {
        for (ItemStatsParser stats : neighborVariableItems) {
            if (stats.itemId == itemId)
                return stats;
        }
        return null;
    }

    public final PlayerDataBundle toAreaInfo() {
        return new PlayerDataBundle(mNeighborBuildings, mNeighborProps, mNeighborItems, mNeighborTerrain);
    }
    
    /**
     * Jackson passes the raw value here. A JSON array arrives as an ArrayList and clears the map,
     * while a JSON object arrives as a Map and is converted into PlayerBonus values with the
     * application's ObjectMapper.
     */
    @JsonProperty("neighbor_bonus_map")
    public final void setNeighborBonuses(Object bonusObj) {
        if (bonusObj instanceof ArrayList) {
            mNeighborBonuses = null;
        } else {
            ObjectMapper mapper = RPGPlusApplication.getObjectMapper();
            mNeighborBonuses = mapper.convertValue(bonusObj, new TypeReference<HashMap<String, PlayerBonus>>() {});
        }
        
    }

    /**
     * Replaces each null inherited list with an empty one and returns this, so callers can chain
     * it after binding.
     */
    public final NeighborInfo fillNullValue() {
        mGuns = mGuns == null ? new ArrayList<>() : mGuns;
        mMelee = mMelee == null ? new ArrayList<>() : mMelee;
        mExplosives = mExplosives == null ? new ArrayList<>() : mExplosives;
        mArmor = mArmor == null ? new ArrayList<>() : mArmor;
        mVehicles = mVehicles == null ? new ArrayList<>() : mVehicles;
        mLoot = mLoot == null ? new ArrayList<>() : mLoot;
        return this;
    }
}
