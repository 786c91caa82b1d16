package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.alliancecity.temporaryboost.TemporaryBoostBuildingActivity;
import jp.talveren.rpgplus.common.model.json.AcGuildTemporaryBoostActive;
import jp.talveren.rpgplus.common.model.json.AcTemporaryBoostBuilding;
import jp.talveren.rpgplus.data.databaserow.AcMaterial;
import jp.talveren.rpgplus.data.databaserow.AcTemporaryBoostType;
import jp.talveren.rpgplus.data.databaserow.BonusCarrier;
import jp.talveren.rpgplus.data.databaserow.BonusGroup;
import jp.talveren.rpgplus.data.databaserow.Item;
import unnamed.BoostItem.RequirementItem;

/**
 * Loads bonus groups, reward items and materials off the main thread, then builds the sorted boost
 * list for one boost type.
 */
final class BoostListLoadTask extends DatabaseAgent.DatabaseTask {

    BoostListLoadTask(BoostListFragment boostlistfragment, DatabaseAgent databaseagent, HashMap hashmap, String s, AcTemporaryBoostBuilding actemporaryboostbuilding, TemporaryBoostBuildingActivity temporaryboostbuildingactivity, BoostListFragment adapterFragment) {
        databaseagent.super();
        host = boostlistfragment;
        typesByKey = hashmap;
        boostType = s;
        building = actemporaryboostbuilding;
        activity = temporaryboostbuildingactivity;
        fragment = adapterFragment;
        bonusGroupsByCarrierId = new HashMap();
        itemsByRewardId = new HashMap();
        acMaterialsById = new HashMap();
        itemsByMaterialId = new HashMap();
        activeBonusTypes = new HashSet();
    }

    @Override
    protected final void doInBackground(DatabaseAdapter databaseadapter) {
        // Each key maps to a list of boost types; only entries whose type equals boostType are
        // resolved here.
        Iterator iterator = typesByKey.keySet().iterator();
        do {
            if (!iterator.hasNext()) {
                break;
            }
            String s = (String) iterator.next();
            ArrayList arraylist = (ArrayList) typesByKey.get(s);
            Iterator typeIterator = arraylist.iterator();
            do {
                if (!typeIterator.hasNext()) {
                    break;
                }
                AcTemporaryBoostType actemporaryboosttype = (AcTemporaryBoostType) typeIterator.next();
                if (actemporaryboosttype.type.equals(boostType)) {
                    BonusCarrier bonuscarrier = RPGPlusApplication.getCustomDatabaseTable().getBonusCarrier(databaseadapter, actemporaryboosttype.reward_item_id);
                    BonusGroup bonusgroup = RPGPlusApplication.getCustomDatabaseTable().getBonusGroupById(databaseadapter, bonuscarrier.mBonusGroupId);
                    // Keyed by carrier id, yet later looked up by reward_item_id, so both ids are
                    // expected to match.
                    bonusGroupsByCarrierId.put(Integer.valueOf(bonuscarrier.mCarrierId), bonusgroup);
                    Item item = RPGPlusApplication.getCustomDatabaseTable().getItem(databaseadapter, actemporaryboosttype.reward_item_id);
                    itemsByRewardId.put(Integer.valueOf(actemporaryboosttype.reward_item_id), item);
                }
            } while (true);
        } while (true);
        // All materials are loaded, not only those a boost needs, so any required_ac_material_id
        // can be resolved later.
        for (Iterator materialIterator = RPGPlusApplication.getCustomDatabaseTable().getAcMaterials(databaseadapter).iterator(); materialIterator.hasNext();) {
            AcMaterial acmaterial = (AcMaterial) materialIterator.next();
            int i = acmaterial.id;
            Item materialItem = RPGPlusApplication.getCustomDatabaseTable().getItem(databaseadapter, acmaterial.item_id);
            acMaterialsById.put(Integer.valueOf(i), acmaterial);
            itemsByMaterialId.put(Integer.valueOf(i), materialItem);
        }

        // Collects bonus types already running on the building so the same bonus type is not
        // offered twice.
        for (Iterator boostIterator = building.currentBoost.iterator(); boostIterator.hasNext();) {
            AcGuildTemporaryBoostActive acguildtemporaryboostactive = (AcGuildTemporaryBoostActive) boostIterator.next();
            AcTemporaryBoostType activeType = (AcTemporaryBoostType) activity.typesById.get(Integer.valueOf(acguildtemporaryboostactive.boostId));
            // A null group means the active boost is not of boostType and is skipped.
            BonusGroup activeGroup = (BonusGroup) bonusGroupsByCarrierId.get(Integer.valueOf(activeType.reward_item_id));
            if (activeGroup != null) {
                activeBonusTypes.add(Integer.valueOf(activeGroup.mBonusTypeId));
            }
        }
    }

    @Override
    protected final void onPostExecute() {
        List boosts = new ArrayList();
        Iterator iterator = typesByKey.keySet().iterator();

        do {
            if (!iterator.hasNext()) {
                break;
            }
            String s = (String) iterator.next();
            ArrayList arraylist = (ArrayList) typesByKey.get(s);
            // The first entry of each list decides whether the building is still below that
            // group's required level.
            AcTemporaryBoostType actemporaryboosttype = (AcTemporaryBoostType) arraylist.get(0);
            // A group the building has not reached yet shows only its first entry, as a locked
            // preview.
            if (building.buildingLevel < actemporaryboosttype.required_building_level && actemporaryboosttype.type.equals(boostType)) {
                BoostItem boostEntry = createBoostEntry(actemporaryboosttype);
                boosts.add(boostEntry);
                continue;
            }

            for (Iterator typeIterator = arraylist.iterator(); typeIterator.hasNext();) {
                AcTemporaryBoostType acTemporaryBoostType = (AcTemporaryBoostType) typeIterator.next();
                // Otherwise only entries for exactly the current building level are listed, and
                // only if their bonus type is not already active.
                if (acTemporaryBoostType.type.equals(boostType) && building.buildingLevel == acTemporaryBoostType.required_building_level) {
                    BonusGroup bonusgroup = (BonusGroup) bonusGroupsByCarrierId.get(Integer.valueOf(acTemporaryBoostType.reward_item_id));
                    if (!activeBonusTypes.contains(Integer.valueOf(bonusgroup.mBonusTypeId))) {
                        BoostItem boostitem = createBoostEntry(acTemporaryBoostType);
                        boosts.add(boostitem);
                    }
                }
            }

        } while (true);

        // The list is sorted by required level before display, so locked previews follow the
        // currently available boosts.
        Collections.sort(boosts, new BoostLevelComparator(this));
        TemporaryBoostAdapter adapter = new TemporaryBoostAdapter(fragment, boosts);
        host.boostList.setAdapter(adapter);
    }

    /**
     * Builds one display row from a boost type, using the maps filled in doInBackground.
     */
    private BoostItem createBoostEntry(AcTemporaryBoostType acTemporaryBoostType) {
        int id = acTemporaryBoostType.id;
        String name = acTemporaryBoostType.name;
        String itemName = ImagePaths.storeImagePath((Item) itemsByRewardId.get(Integer.valueOf(acTemporaryBoostType.reward_item_id)));

        BonusGroup group = bonusGroupsByCarrierId.get(acTemporaryBoostType.reward_item_id);
        BonusManager mgr = GameState.getInstance().player.itemBonuses;
        String bonusType = acTemporaryBoostType.getApplyBonusType(group.mBonusTypeId);
        int rewardBonusAmount = acTemporaryBoostType.reward_item_quantity;
        // The per-unit bonus is multiplied by the reward quantity before the player's percent
        // bonus is applied; for example, 3 x 5 gives 15.
        int rewardAmount = mgr.getPercentBonus(bonusType, rewardBonusAmount * group.mBonusAmount);
        // Duration is scaled by the player's boost-time multiplier, then cast to whole seconds.
        int durationSeconds = (int) mgr.scaleByMultiplier("ac_boost_time_increase", acTemporaryBoostType.duration_seconds);
        String travelTimeString = NumberFormatter.formatDuration(durationSeconds);

        List<RequirementItem> requirements = new ArrayList<>();
        // A material id of 0 marks an empty slot, so up to four requirements can be listed.
        if (acTemporaryBoostType.required_ac_material_id1 != 0) {
            long crystalQuantity = acTemporaryBoostType.required_ac_material_quantity1;
            AcMaterial material = (AcMaterial) this.acMaterialsById.get(Integer.valueOf(acTemporaryBoostType.required_ac_material_id1));
            long quantityOwned = building.acMaterials.getQuantity(material.type_id, material.level);
            String crystalName = ImagePaths.storeImagePath((Item) itemsByMaterialId.get(Integer.valueOf(acTemporaryBoostType.required_ac_material_id1)));
            RequirementItem requirementItem = new RequirementItem(crystalQuantity, quantityOwned, crystalName);
            requirements.add(requirementItem);
        }

        if (acTemporaryBoostType.required_ac_material_id2 != 0) {
            long quantityNeeded = acTemporaryBoostType.required_ac_material_quantity2;
            AcMaterial material = (AcMaterial) this.acMaterialsById.get(Integer.valueOf(acTemporaryBoostType.required_ac_material_id2));
            long quantityOwned = building.acMaterials.getQuantity(material.type_id, material.level);
            String materialName = ImagePaths.storeImagePath((Item) itemsByMaterialId.get(Integer.valueOf(acTemporaryBoostType.required_ac_material_id2)));
            RequirementItem requirementItem = new RequirementItem(quantityNeeded, quantityOwned, materialName);
            requirements.add(requirementItem);
        }

        if (acTemporaryBoostType.required_ac_material_id3 != 0) {
            long quantityNeeded = acTemporaryBoostType.required_ac_material_quantity3;
            AcMaterial material = (AcMaterial) this.acMaterialsById.get(Integer.valueOf(acTemporaryBoostType.required_ac_material_id3));
            long quantityOwned = building.acMaterials.getQuantity(material.type_id, material.level);
            String materialName = ImagePaths.storeImagePath((Item) itemsByMaterialId.get(Integer.valueOf(acTemporaryBoostType.required_ac_material_id3)));
            RequirementItem requirementItem = new RequirementItem(quantityNeeded, quantityOwned, materialName);
            requirements.add(requirementItem);
        }

        if (acTemporaryBoostType.required_ac_material_id4 != 0) {
            long quantityNeeded = acTemporaryBoostType.required_ac_material_quantity4;
            AcMaterial material = (AcMaterial) this.acMaterialsById.get(Integer.valueOf(acTemporaryBoostType.required_ac_material_id4));
            long quantityOwned = building.acMaterials.getQuantity(material.type_id, material.level);
            String materialName = ImagePaths.storeImagePath((Item) itemsByMaterialId.get(Integer.valueOf(acTemporaryBoostType.required_ac_material_id4)));
            RequirementItem requirementItem = new RequirementItem(quantityNeeded, quantityOwned, materialName);
            requirements.add(requirementItem);
        }

        BoostItem.Builder
                builder = new BoostItem.Builder();
        builder.id = id;
        builder.name = name;
        builder.itemName = itemName;
        builder.rewardAmount = rewardAmount;
        builder.timeText = travelTimeString;
        builder.requirements = requirements;
        builder.requiredBuildingLevel = acTemporaryBoostType.required_building_level;
        builder.buildingLevel = building.buildingLevel;
        BoostItem boostItem = new BoostItem(builder);
        return boostItem;
    }

    // Fields
    final Map<Integer, BonusGroup> bonusGroupsByCarrierId;
    final Map<Integer, Item> itemsByRewardId;
    final Map<Integer, AcMaterial> acMaterialsById;
    final Map<Integer, Item> itemsByMaterialId;
    final Set<Integer> activeBonusTypes;
    final HashMap typesByKey;
    final String boostType;
    final AcTemporaryBoostBuilding building;
    final TemporaryBoostBuildingActivity activity;
    final BoostListFragment fragment;
    final BoostListFragment host;
}
