/*
 * Fills in the rival-specific parts of an area load: the rival's sorted items, inventory, stats,
 * NPC avatar and rob-building tasks. The constructor hands the RivalInfo to the superclass as
 * extra data, and loadExtra casts it back from extraData. loadExtra sorts each known rival item
 * into category lists, installs buildings and items into the rival's inventory, builds an NPC from
 * the rival's stats and outfit, and attaches a RobBuildingTask to each robbable building sprite
 * already in objects.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.callbacks.AreaLoadListener;
import jp.talveren.rpgplus.data.PlayerBuilding;
import jp.talveren.rpgplus.data.PlayerItem;
import jp.talveren.rpgplus.data.PlayerOutfit;
import jp.talveren.rpgplus.data.RivalInfo;
import jp.talveren.rpgplus.data.databaserow.AnimationMap;
import jp.talveren.rpgplus.data.databaserow.Building;
import jp.talveren.rpgplus.data.databaserow.CharacterClassBuff;
import jp.talveren.rpgplus.data.databaserow.Item;

public final class RivalAreaLoader extends HoodAreaLoader {

    public RivalAreaLoader(RivalInfo rivalInfo, AreaLoadListener listener, String tag, int cacheOptions) {
        // rivalInfo is both converted to area info and passed as extra data, which loadExtra casts
        // back.
        super(rivalInfo.toAreaInfo(), listener, tag, cacheOptions, rivalInfo);
    }

    @Override
    protected final void loadExtra(DatabaseAdapter dbAdapter) throws Exception {
        RivalInfo rivalInfo = (RivalInfo) extraData;

        // The category lists are replaced on every call, so a repeated load does not append
        // duplicates.
        rivalInfo.mGuns = new ArrayList<PlayerItemEntry>();
        rivalInfo.mMelee = new ArrayList<PlayerItemEntry>();
        rivalInfo.mExplosives = new ArrayList<PlayerItemEntry>();
        rivalInfo.mArmor = new ArrayList<PlayerItemEntry>();
        rivalInfo.mVehicles = new ArrayList<PlayerItemEntry>();
        rivalInfo.mLoot = new ArrayList<PlayerItemEntry>();

        // A null list is treated as no variable items.
        if (rivalInfo.rivalVariableItems == null) {
            rivalInfo.rivalVariableItems = new ArrayList<ItemStatsParser>();
        }
        // Index of variable stats by item id; when two entries share an id, the later one wins.
        final Map<Integer, ItemStatsParser> variableItemMap = new HashMap<Integer, ItemStatsParser>(rivalInfo.rivalVariableItems.size());
        for (ItemStatsParser currentVariableItem : rivalInfo.rivalVariableItems) {
            variableItemMap.put(currentVariableItem.itemId, currentVariableItem);
        }

        for (PlayerItem currentPlayerItem : rivalInfo.mRivalItems) {
            Item item = RPGPlusApplication.getCustomDatabaseTable().getItem(dbAdapter, currentPlayerItem.mItemId);
            // Items missing from the table or with id 0 are skipped and land in no list.
            if (item == null || item.mId == 0) {
                continue;
            }
            RewardItem rewardItem;
            boolean hasVarItem = variableItemMap.containsKey(currentPlayerItem.mItemId);
            ItemStatsParser variableItem = hasVarItem ? variableItemMap.get(currentPlayerItem.mItemId) : null;
            // Items with per-instance stats go through ofNewInstance with those stats; the rest
            // get a plain RewardItem.
            rewardItem = hasVarItem ? RewardItem.ofNewInstance(item, variableItem) : new RewardItem(item);

            PlayerItemEntry entry = new PlayerItemEntry(currentPlayerItem, rewardItem);
            // Only the five listed types are sorted into categories; any other type lands in none
            // but can still be loot. equals is called on mType, so it must not be null.
            if (item.mType.equals("gun")) {
                rivalInfo.mGuns.add(entry);
            } else if (item.mType.equals("melee")) {
                rivalInfo.mMelee.add(entry);
            } else if (item.mType.equals("explosive")) {
                rivalInfo.mExplosives.add(entry);
            } else if (item.mType.equals("armor")) {
                rivalInfo.mArmor.add(entry);
            } else if (item.mType.equals("car")) {
                rivalInfo.mVehicles.add(entry);
            }

            // Loot is tracked separately, so a gun with mIsLoot 1 appears in both mGuns and mLoot.
            if (item.mIsLoot == 1) {
                rivalInfo.mLoot.add(entry);
            }
        }

        // The class buffs feed getPlayerWithStats further down.
        final List<CharacterClassBuff> characterClassBuffs = RPGPlusApplication.getCustomDatabaseTable().getCharacterClassBuffs(dbAdapter, rivalInfo.mRival.mCharacterClassId);

        final PlayerInventory2 rivalsInventory = PlayerInventory2.forPlayer(rivalInfo.mRival.mPlayerID);

        // start of buildings stuff

        IdMap<Integer, BuildingProduction> mapBuildingProduction = new IdMap<Integer, BuildingProduction>();
        PlayerBuilding pb;
        // Buildings come from the session manager's current rival, not from rivalInfo. The update
        // clause stores each entry after the body reads the next building, keyed by object id, so
        // a repeated id keeps the last one.
        for (Iterator<PlayerBuilding> i = GameSessionManager.getInstance().rival.mRivalBuildings.iterator(); i.hasNext(); mapBuildingProduction
.put(pb.mObjectId, new BuildingProduction(pb, RPGPlusApplication.getCustomDatabaseTable().getBuilding(dbAdapter, pb.mBuildingId)))) {
            pb = i.next();
        }

        // Buildings are installed before the inventory's items are set from rivalInfo.
        rivalsInventory.objectsById = mapBuildingProduction;

        rivalsInventory.setItemsFrom(rivalInfo);


        PlayerStatus rivalStatus = rivalInfo.getPlayerWithStats(characterClassBuffs);
        // Every rival NPC gets this tag, whatever its class or outfit.
        rivalStatus.pendingTag = "Avatar_Generic";

        // the rival's outfit, or the local player's when the rival has none
        PlayerOutfit pRivalOutfit = rivalInfo.mOutfit;

        final LocalPlayerOutfit outfit = pRivalOutfit == null ? HoodManager.getInstance().area.pathfinder.model : OutfitUtils.getOutfit(dbAdapter, pRivalOutfit);

        WaitableCallback waiter = new WaitableCallback();

        // The same robbuilding animation map drives both the NPC and each building's rob task.
        AnimationMap animationMap = RPGPlusApplication.getCustomDatabaseTable().getAnimationMap(dbAdapter, "robbuilding");
        NpcCharacter npcCharacter = new NpcCharacter(rivalStatus, outfit, animationMap, waiter);
        npcs.add(npcCharacter);

        // add animations to the robbable buildings
        for (MapObject mo : objects) {
            // Only sprites already in objects when this runs are considered; other object types
            // are left alone.
            if (mo instanceof BuildingSprite) {
                BuildingSprite bs = (BuildingSprite) mo;
                // Buildings without robbable values keep their existing data.
                if (bs.buildingObject.playerBuilding.mRobbablePlayerBuildingValues != null) {
                    bs.data = new RobBuildingTask(bs, animationMap, rivalStatus);
                }
            }
        }

    }

}
