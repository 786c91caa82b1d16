package jp.talveren.rpgplus.common.activity.map;

import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.alliancecity.speedup.SpeedUpItem;
import jp.talveren.rpgplus.common.model.json.AcGuildResearchActive;
import jp.talveren.rpgplus.common.model.json.AcGuildUpgradeBuilding;
import jp.talveren.rpgplus.common.model.json.AllianceCityInfo;
import jp.talveren.rpgplus.data.databaserow.AcBuildingUpgrade;
import jp.talveren.rpgplus.data.databaserow.AcMaterial;
import jp.talveren.rpgplus.data.databaserow.AcProduceAcMaterial;
import jp.talveren.rpgplus.data.databaserow.AcProduceAcResource;
import jp.talveren.rpgplus.data.databaserow.AcResearch;
import jp.talveren.rpgplus.data.databaserow.AcResearchUpgrade;
import jp.talveren.rpgplus.data.databaserow.AcResource;
import jp.talveren.rpgplus.data.databaserow.BonusCarrier;
import jp.talveren.rpgplus.data.databaserow.BonusGroup;
import jp.talveren.rpgplus.data.databaserow.BonusType;
import jp.talveren.rpgplus.data.databaserow.Building;
import jp.talveren.rpgplus.data.databaserow.Item;

import net.sqlcipher.database.SQLiteException;

import unnamed.SpeedUpGroup;

/**
 * Builds one SpeedUpGroup for each speed-up with time left. Lookups are keyed by type: 1 for a
 * resource, 2 for a material, 3 for research.
 */
final class SpeedUpItemsLoadTask extends DatabaseAgent.DatabaseTask {
    final AcHudValuesHelper helper;
    final AllianceCityInfo info;
    final ArrayList items;
    final AcHudValuesHelper.OnCreatedListener listener;

    SpeedUpItemsLoadTask(final AcHudValuesHelper helper, DatabaseAgent agent, AllianceCityInfo allianceCityInfo, ArrayList arrayList, AcHudValuesHelper.OnCreatedListener onCreatedListener) {
        agent.super();
        this.info = allianceCityInfo;
        this.items = arrayList;
        this.listener = onCreatedListener;
        this.helper = helper;
    }

    @Override
    protected final void doInBackground(DatabaseAdapter asyncDatabaseAdapter) {
        // A null info returns early, but onPostExecute still passes on the empty list, so the lock
        // is still released.
        if (this.info == null) {
            return;
        }
        List<SpeedUpItem> speedUpEntries = this.info.createCurrentSpeedUpItemList();
        // With no speed-ups the list passed on stays empty.
        if (!(speedUpEntries == null || speedUpEntries.size() <= 0)) {
            HashMap<Pair<Integer, Integer>, Item> itemMap = new HashMap<Pair<Integer, Integer>, Item>();
            HashMap<Integer, Building> buildingMap = new HashMap<Integer, Building>();
            HashMap<Pair<Integer, Integer>, Integer> producedMap = new HashMap<Pair<Integer, Integer>, Integer>();
            HashMap<Integer, AcResearch> researchMap = new HashMap<Integer, AcResearch>();
            HashMap<Integer, BonusType> bonusTypeMap = new HashMap<Integer, BonusType>();

            // load all produced ac resources
            List<AcProduceAcResource> produceAcResources = RPGPlusApplication.getCustomDatabaseTable().getAcProduceAcResources(asyncDatabaseAdapter);
            for (AcProduceAcResource aProduceAcResource : produceAcResources) {
                // Maps a resource production id to the resource it produces; itemMap is then keyed
                // by that produced id.
                producedMap.put(Pair.create(1, aProduceAcResource.id), aProduceAcResource.produced_ac_resource_id);
            }
            List<AcResource> acresources = RPGPlusApplication.getCustomDatabaseTable().getAcResources(asyncDatabaseAdapter);
            for (AcResource acresource : acresources) {
                Item item = RPGPlusApplication.getCustomDatabaseTable().getItem(asyncDatabaseAdapter, acresource.item_id);
                itemMap.put(Pair.create(1, acresource.id), item);
            }
            // load all produced ac materials
            List<AcProduceAcMaterial> produceAcMaterials = RPGPlusApplication.getCustomDatabaseTable().getAcProduceAcMaterials(asyncDatabaseAdapter);
            for (AcProduceAcMaterial aProduceAcMaterial : produceAcMaterials) {
                producedMap.put(Pair.create(2, aProduceAcMaterial.id), aProduceAcMaterial.produced_ac_material_id);
            }
            List<AcMaterial> acmaterials = RPGPlusApplication.getCustomDatabaseTable().getAcMaterials(asyncDatabaseAdapter);
            for (AcMaterial material : acmaterials) {
                Item item = RPGPlusApplication.getCustomDatabaseTable().getItem(asyncDatabaseAdapter, material.item_id);
                itemMap.put(Pair.create(2, material.id), item);
            }
            try {
                // The research lookups are skipped if the adapter is closed, and in that case the
                // list is not built at all.
                if (!asyncDatabaseAdapter.isOpen()) {
                    return;
                }
                // load all ac research upgrades
                List<AcResearchUpgrade> acAllResearchUpgrades = RPGPlusApplication.getCustomDatabaseTable().getAcResearchUpgrades(asyncDatabaseAdapter);
                for (AcResearchUpgrade upgrade : acAllResearchUpgrades) {
                    Item item = RPGPlusApplication.getCustomDatabaseTable().getItem(asyncDatabaseAdapter, upgrade.reward_item_id);
                    itemMap.put(Pair.create(3, upgrade.id), item);

                    AcResearch researchUpgrade = RPGPlusApplication.getCustomDatabaseTable().getAcResearch(asyncDatabaseAdapter, upgrade.research_id);
                    researchMap.put(upgrade.id, researchUpgrade);

                    BonusCarrier bonusCarrier = RPGPlusApplication.getCustomDatabaseTable().getBonusCarrier(asyncDatabaseAdapter, upgrade.reward_item_id);
                    BonusGroup bonusGroup = RPGPlusApplication.getCustomDatabaseTable().getBonusGroupById(asyncDatabaseAdapter, bonusCarrier.mBonusGroupId);
                    BonusType bonusType = RPGPlusApplication.getCustomDatabaseTable().getBonusTypeById(asyncDatabaseAdapter, bonusGroup.mBonusTypeId);
                    bonusTypeMap.put(upgrade.id, bonusType);
                }
            } catch (SQLiteException e) {
            }

            // load all ac building upgrades
            List<AcBuildingUpgrade> buildingUpgrades = RPGPlusApplication.getCustomDatabaseTable().getAcBuildingUpgrades(asyncDatabaseAdapter);
            for (AcBuildingUpgrade acBuildingUpgrade : buildingUpgrades) {
                Building building = RPGPlusApplication.getCustomDatabaseTable().getBuilding(asyncDatabaseAdapter, acBuildingUpgrade.building_id);
                // Keyed by building id, so upgrades of the same building share one entry.
                buildingMap.put(acBuildingUpgrade.building_id, building);
            }

            for (SpeedUpItem speedUp : speedUpEntries) {
                if (speedUp.getTimeLeft() > 0) {
                    Pair<Integer, Integer> typeAndId = Pair.create(speedUp.getType(), speedUp.getId());
                    // Produced-id lookup for resources and materials; -1 when the type and id are
                    // not in producedMap.
                    int id = producedMap.containsKey(typeAndId) ? producedMap.get(typeAndId) : -1;
                    // Research items are keyed directly by their own id with type 3, not through
                    // producedMap.
                    Pair<Integer, Integer> key = (speedUp instanceof AcGuildResearchActive)
                            ? typeAndId
                            : Pair.<Integer, Integer>create(speedUp.getType(), id);
                    Item item = itemMap.get(key);
                    Building building = (speedUp instanceof AcGuildUpgradeBuilding)
                            ? buildingMap.get(speedUp.getId()) : null;
                    AcResearch research = (speedUp instanceof AcGuildResearchActive)
                            ? researchMap.get(speedUp.getId()) : null;
                    // The group id is the building id for building upgrades and the research id
                    // for research; otherwise it is the produced id.
                    if (speedUp instanceof AcGuildUpgradeBuilding) {
                        id = ((AcGuildUpgradeBuilding) speedUp).ac_building_id;
                    } else if (speedUp instanceof AcGuildResearchActive) {
                        id = speedUp.getId();
                    }
                    BonusType bonusType = (speedUp instanceof AcGuildResearchActive)
                            ? bonusTypeMap.get(speedUp.getId()) : null;
                    // create the new speed up group
                    try {
                        // Groups that fail these checks are dropped one at a time, and the rest
                        // are still added.
                        SpeedUpGroup.Builder builder = new SpeedUpGroup.Builder();
                        builder.activity = helper.activity;
                        builder.id = id;
                        builder.item = item;
                        builder.building = building;
                        builder.research = research;
                        builder.bonusType = bonusType;
                        builder.speedUpItem = speedUp;
                        if (builder.speedUpItem == null) {
                            throw new IllegalStateException("speed up class does not exist");
                        }
                        if (builder.activity == null) {
                            throw new IllegalStateException("activity cannot be null");
                        }
                        if (builder.item == null && builder.building == null && builder.research == null) {
                            throw new IllegalStateException("Neither item nor building does not exist. id: " + builder.id);
                        }
                        if (builder.research != null && builder.bonusType == null) {
                            throw new IllegalStateException("research require bonus type");
                        }
                        // An id of -1 means no produced entry and no building or research id, so
                        // that group is dropped.
                        if (builder.id == -1) {
                            throw new IllegalStateException("id cannot be null");
                        }
                        SpeedUpGroup solo = new SpeedUpGroup(builder, (byte) 0);
                        items.add(solo);
                    } catch (Exception e) {
                        e.toString();
                    }
                }
            }
        }
    }

    @Override
    protected final void onPostExecute() {
        // Always runs, even when the list is empty or doInBackground returned early.
        listener.onCreated(items);
    }
}
