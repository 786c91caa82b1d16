package jp.talveren.rpgplus.data.databasetable;

import android.database.Cursor;
import java.util.Date;
import jp.talveren.databasesdk.DatabaseTable;
import jp.talveren.rpgplus.data.databaserow.AcBuilding;
import jp.talveren.rpgplus.data.databaserow.AcCombineAcMaterial;
import jp.talveren.rpgplus.data.databaserow.AcMap;
import jp.talveren.rpgplus.data.databaserow.AcMaterial;
import jp.talveren.rpgplus.data.databaserow.AcMonumentUpgrade;
import jp.talveren.rpgplus.data.databaserow.AcProduceAcMaterial;
import jp.talveren.rpgplus.data.databaserow.AcProduceAcResource;
import jp.talveren.rpgplus.data.databaserow.AcReleaseDate;
import jp.talveren.rpgplus.data.databaserow.AcResource;
import jp.talveren.rpgplus.data.databaserow.AllianceCity_v05;
import jp.talveren.rpgplus.data.databaserow.Prop;
import jp.talveren.rpgplus.data.databaserow.ScratcherReward;
import jp.talveren.rpgplus.data.databaserow.StoreGroup;
import jp.talveren.rpgplus.data.databaserow.StorePackage;
import jp.talveren.rpgplus.data.databaserow.StorePackageDetail;

import unnamed.Slot;

// Protected helpers that turn a Cursor row into the matching row object for each table.
public abstract class CrimeCityDatabaseTable extends DatabaseTable {

    /**
     * Every helper reads columns by the ColumnName enum's ordinal. The cursor must therefore
     * return columns in exactly the enum's declaration order (ID at 0, NAME at 1, and so on).
     * Reordering or inserting an enum constant, or changing the query's projection, shifts every
     * later index. The getters then read a neighbouring column without raising any error.
     */
    protected Prop convertProp(Cursor cursor) {
        int id = cursor.getInt(Prop.ColumnName.ID.ordinal());
        String name = cursor.getString(Prop.ColumnName.NAME.ordinal());
        int unlockLevel = cursor.getInt(Prop.ColumnName.UNLOCK_LEVEL.ordinal());
        int minClanSize = cursor.getInt(Prop.ColumnName.MIN_CLAN_SIZE.ordinal());
        int moneyCost = cursor.getInt(Prop.ColumnName.MONEY_COST.ordinal());
        int respectCost = cursor.getInt(Prop.ColumnName.RESPECT_COST.ordinal());
        int goldCost = cursor.getInt(Prop.ColumnName.GOLD_COST.ordinal());
        int displayOrder = cursor.getInt(Prop.ColumnName.DISPLAY_ORDER.ordinal());
        int inStore = cursor.getInt(Prop.ColumnName.IN_STORE.ordinal());
        String baseCacheKey = cursor.getString(Prop.ColumnName.BASE_CACHE_KEY.ordinal());
        String angles = cursor.getString(Prop.ColumnName.ANGLES.ordinal());
        String category = cursor.getString(Prop.ColumnName.CATEGORY.ordinal());
        // The iso footprint is read as float, so fractional tile sizes such as 1.5 survive. getInt
        // would truncate 1.5 to 1.
        float isoWidth = cursor.getFloat(Prop.ColumnName.ISO_WIDTH.ordinal());
        float isoLength = cursor.getFloat(Prop.ColumnName.ISO_LENGTH.ordinal());
        String assetData = cursor.getString(Prop.ColumnName.ASSET_DATA.ordinal());
        int imageWidth = cursor.getInt(Prop.ColumnName.IMAGE_WIDTH.ordinal());
        int imageHeight = cursor.getInt(Prop.ColumnName.IMAGE_HEIGHT.ordinal());

        // The arguments are positional and mostly ints, so swapping two of them still compiles.
        // Keep this order identical to the Prop constructor's parameter list.
        return new Prop(id, name, unlockLevel, minClanSize, moneyCost, respectCost, goldCost, displayOrder,
                inStore, baseCacheKey, angles, category, isoWidth, isoLength, assetData, imageWidth, imageHeight);
    }

    /**
     * The event columns are separate columns, read independently of their base counterparts. An
     * event value does not fall back to the base value here.
     */
    protected ScratcherReward convertScratcherReward(Cursor cursor) {
        int id = cursor.getInt(ScratcherReward.ColumnName.ID.ordinal());
        String name = cursor.getString(ScratcherReward.ColumnName.NAME.ordinal());
        int scratcherLevel = cursor.getInt(ScratcherReward.ColumnName.SCRATCHER_LEVEL.ordinal());
        String baseCacheKey = cursor.getString(ScratcherReward.ColumnName.BASE_CACHE_KEY.ordinal());
        int inStore = cursor.getInt(ScratcherReward.ColumnName.IN_STORE.ordinal());
        int money = cursor.getInt(ScratcherReward.ColumnName.MONEY.ordinal());
        int respect = cursor.getInt(ScratcherReward.ColumnName.RESPECT.ordinal());
        int goldCost = cursor.getInt(ScratcherReward.ColumnName.GOLD_COST.ordinal());
        int gunId = cursor.getInt(ScratcherReward.ColumnName.GUN_ID.ordinal());
        int meleeId = cursor.getInt(ScratcherReward.ColumnName.MELEE_ID.ordinal());
        int armorId = cursor.getInt(ScratcherReward.ColumnName.ARMOR_ID.ordinal());
        int carId = cursor.getInt(ScratcherReward.ColumnName.CAR_ID.ordinal());
        int eventMoney = cursor.getInt(ScratcherReward.ColumnName.EVENT_MONEY.ordinal());
        int eventRespect = cursor.getInt(ScratcherReward.ColumnName.EVENT_RESPECT.ordinal());
        int eventGunId = cursor.getInt(ScratcherReward.ColumnName.EVENT_GUN_ID.ordinal());
        int eventMeleeId = cursor.getInt(ScratcherReward.ColumnName.EVENT_MELEE_ID.ordinal());
        int eventArmorId = cursor.getInt(ScratcherReward.ColumnName.EVENT_ARMOR_ID.ordinal());
        int eventCarId = cursor.getInt(ScratcherReward.ColumnName.EVENT_CAR_ID.ordinal());

        return new ScratcherReward(id, name, scratcherLevel, baseCacheKey, inStore, money, respect, goldCost, gunId,
                meleeId, armorId, carId, eventMoney, eventRespect, eventGunId, eventMeleeId, eventArmorId, eventCarId);
    }

    protected StoreGroup convertStoreGroup(Cursor cursor) {
        int id = cursor.getInt(StoreGroup.ColumnName.ID.ordinal());
        String name = cursor.getString(StoreGroup.ColumnName.NAME.ordinal());
        String baseCacheKey = cursor.getString(StoreGroup.ColumnName.BASE_CACHE_KEY.ordinal());
        String type = cursor.getString(StoreGroup.ColumnName.TYPE.ordinal());
        int unlockLevel = cursor.getInt(StoreGroup.ColumnName.UNLOCK_LEVEL.ordinal());
        int unlockBuildingId = cursor.getInt(StoreGroup.ColumnName.UNLOCK_BUILDING_ID.ordinal());
        int minClanSize = cursor.getInt(StoreGroup.ColumnName.MIN_CLAN_SIZE.ordinal());
        int displayOrder = cursor.getInt(StoreGroup.ColumnName.DISPLAY_ORDER.ordinal());
        int unlockBuildingUpgradeRank = cursor.getInt(StoreGroup.ColumnName.UNLOCK_BUILDING_UPGRADE_RANK.ordinal());
        // The column holds seconds since the epoch, but Date wants milliseconds. For example,
        // 1,700,000,000 s becomes 1,700,000,000,000 ms. getLong comes before the multiply so the
        // product is computed in long. As int, 1,700,000,000 * 1000 would overflow.
        Date startDate = new Date(cursor.getLong(StoreGroup.ColumnName.START_DATE.ordinal()) * 1000);
        // The duration is passed through as a raw int. Unlike startDate, no unit conversion is
        // applied to it.
        int duration = cursor.getInt(StoreGroup.ColumnName.DURATION.ordinal());
        // Only 0 maps to false. Any other stored value, including 2 or -1, becomes true.
        boolean isLimited = cursor.getInt(StoreGroup.ColumnName.IS_LIMITED.ordinal()) != 0;
        boolean isAvailable = cursor.getInt(StoreGroup.ColumnName.IS_AVAILABLE.ordinal()) != 0;
        boolean isSpecial = cursor.getInt(StoreGroup.ColumnName.IS_SPECIAL.ordinal()) != 0;
        int setId = cursor.getInt(StoreGroup.ColumnName.SET_ID.ordinal());

        return new StoreGroup(id, name, baseCacheKey, type, unlockLevel, unlockBuildingId, minClanSize, displayOrder, unlockBuildingUpgradeRank,
                startDate, duration, isLimited, isAvailable, isSpecial, setId);
    }

    /**
     * storePackageId is a column distinct from id. Both are read and passed separately, with id
     * first.
     */
    protected StorePackage convertStorePackage(Cursor cursor) {
        int id = cursor.getInt(StorePackage.ColumnName.ID.ordinal());
        int storeGroupId = cursor.getInt(StorePackage.ColumnName.STORE_GROUP_ID.ordinal());
        int storePackageId = cursor.getInt(StorePackage.ColumnName.STORE_PACKAGE_ID.ordinal());
        int itemId = cursor.getInt(StorePackage.ColumnName.ITEM_ID.ordinal());
        int quantity = cursor.getInt(StorePackage.ColumnName.QUANTITY.ordinal());
        
        return new StorePackage(id, storeGroupId, storePackageId, itemId, quantity);
    }
    
    /**
     * The cost order here is money, gold, respect. Prop uses money, respect, gold. Keep each call
     * matching its own constructor, because all three are ints and a swap compiles silently.
     */
    protected StorePackageDetail convertStorePackageDetail(Cursor cursor) {
        int id = cursor.getInt(StorePackageDetail.ColumnName.ID.ordinal());
        String name = cursor.getString(StorePackageDetail.ColumnName.NAME.ordinal());
        int moneyCost = cursor.getInt(StorePackageDetail.ColumnName.MONEY_COST.ordinal());
        int goldCost = cursor.getInt(StorePackageDetail.ColumnName.GOLD_COST.ordinal());
        int respectCost = cursor.getInt(StorePackageDetail.ColumnName.RESPECT_COST.ordinal());

        return new StorePackageDetail(id, name, moneyCost, goldCost, respectCost);
    }

    /**
     * Slot's columns come from Slot.Column, not a ColumnName enum. The same
     * ordinal-equals-column-index rule applies.
     */
    protected Slot convertSlot(Cursor cursor) {
        int id = cursor.getInt(Slot.Column.ID.ordinal());
        String allowedItemType = cursor.getString(Slot.Column.ALLOWED_ITEM_TYPE.ordinal());
        // Only 0 is false; every other value is true.
        boolean isAvailable = cursor.getInt(Slot.Column.IS_AVAILABLE.ordinal()) != 0;

        return new Slot(id, allowedItemType, isAvailable);
    }

    /**
     * Currency, material and metascore columns are read as long. This keeps totals above
     * 2,147,483,647 intact for the long constructor parameters.
     */
    protected AllianceCity_v05 convertAllianceCity_v05(Cursor cursor) {
        int id = cursor.getInt(AllianceCity_v05.ColumnName.ID.ordinal());
        int phase = cursor.getInt(AllianceCity_v05.ColumnName.PHASE.ordinal());
        long softCurrency = cursor.getLong(AllianceCity_v05.ColumnName.SOFT_CURRENCY.ordinal());
        // Material columns here are numbered 0 to 4. The resource columns in AcProduceAcMaterial
        // and AcMonumentUpgrade are numbered 1 to 5, so keep each index as its enum names it.
        long material0 = cursor.getLong(AllianceCity_v05.ColumnName.MATERIAL0.ordinal());
        long material1 = cursor.getLong(AllianceCity_v05.ColumnName.MATERIAL1.ordinal());
        long material2 = cursor.getLong(AllianceCity_v05.ColumnName.MATERIAL2.ordinal());
        long material3 = cursor.getLong(AllianceCity_v05.ColumnName.MATERIAL3.ordinal());
        long material4 = cursor.getLong(AllianceCity_v05.ColumnName.MATERIAL4.ordinal());
        int bonusGroupId = cursor.getInt(AllianceCity_v05.ColumnName.BONUS_GROUP_ID.ordinal());
        long metascore = cursor.getLong(AllianceCity_v05.ColumnName.METASCORE.ordinal());

        return new AllianceCity_v05(id, phase, softCurrency, material0, material1, material2, material3, 
                material4, bonusGroupId, metascore);
    }

    protected AcReleaseDate convertAcReleaseDate(Cursor cursor) {
        int id = cursor.getInt(AcReleaseDate.ColumnName.ID.ordinal());
        String version = cursor.getString(AcReleaseDate.ColumnName.VERSION.ordinal());
        // RELEASE_DATE is stored in seconds and multiplied by 1000 in long arithmetic to get the
        // milliseconds Date expects.
        Date releaseDate = new Date(cursor.getLong(AcReleaseDate.ColumnName.RELEASE_DATE.ordinal()) * 1000);

        return new AcReleaseDate(id, version, releaseDate);
    }

    /**
     * direction and type are kept as raw strings. No parsing or validation happens here.
     */
    protected AcMap convertAcMap(Cursor cursor) {
        int id = cursor.getInt(AcMap.ColumnName.ID.ordinal());
        int areaId = cursor.getInt(AcMap.ColumnName.AREA_ID.ordinal());
        int buildingId = cursor.getInt(AcMap.ColumnName.BUILDING_ID.ordinal());
        int x = cursor.getInt(AcMap.ColumnName.X.ordinal());
        int y = cursor.getInt(AcMap.ColumnName.Y.ordinal());
        String direction = cursor.getString(AcMap.ColumnName.DIRECTION.ordinal());
        int tier = cursor.getInt(AcMap.ColumnName.TIER.ordinal());
        String type = cursor.getString(AcMap.ColumnName.TYPE.ordinal());

        return new AcMap(id, areaId, buildingId, x, y, direction, tier, type);
    }

    protected AcBuilding convertAcBuilding(Cursor cursor) {
        int id = cursor.getInt(AcBuilding.ColumnName.ID.ordinal());
        String name = cursor.getString(AcBuilding.ColumnName.NAME.ordinal());
        int tier = cursor.getInt(AcBuilding.ColumnName.TIER.ordinal());
        String description = cursor.getString(AcBuilding.ColumnName.DESCRIPTION.ordinal());
        // This uses the same seconds-to-milliseconds conversion as the other release dates.
        Date releaseDate = new Date(cursor.getLong(AcBuilding.ColumnName.RELEASE_DATE.ordinal()) * 1000);
        int maxOwnable = cursor.getInt(AcBuilding.ColumnName.MAX_OWNABLE.ordinal());

        return new AcBuilding(id, name, tier, description, releaseDate, maxOwnable);
    }

    /**
     * Only the quantities of the five required resources are read. No resource ids come from this
     * table.
     */
    protected AcProduceAcMaterial convertAcProduceAcMaterial(Cursor cursor) {
        int id = cursor.getInt(AcProduceAcMaterial.ColumnName.ID.ordinal());
        int producedAcMaterialId = cursor.getInt(AcProduceAcMaterial.ColumnName.PRODUCED_AC_MATERIAL_ID.ordinal());
        int producedAcMaterialQuantity = cursor.getInt(AcProduceAcMaterial.ColumnName.PRODUCED_AC_MATERIAL_QUANTITY.ordinal());
        // metascore is read as long to match the long constructor parameter.
        long metascore = cursor.getLong(AcProduceAcMaterial.ColumnName.METASCORE.ordinal());
        // Seconds are converted to milliseconds, computed as a long product.
        Date releaseDate = new Date(cursor.getLong(AcProduceAcMaterial.ColumnName.RELEASE_DATE.ordinal()) * 1000);
        // secondsToComplete stays in seconds; only the release date is converted.
        int secondsToComplete = cursor.getInt(AcProduceAcMaterial.ColumnName.SECONDS_TO_COMPLETE.ordinal());
        int requiredBuildingLevel = cursor.getInt(AcProduceAcMaterial.ColumnName.REQUIERD_BUILDING_LEVEL.ordinal());
        int requiredAcResource1Quantity = cursor.getInt(AcProduceAcMaterial.ColumnName.REQUIRED_AC_RESOURCE1_QUANTITY.ordinal());
        int requiredAcResource2Quantity = cursor.getInt(AcProduceAcMaterial.ColumnName.REQUIRED_AC_RESOURCE2_QUANTITY.ordinal());
        int requiredAcResource3Quantity = cursor.getInt(AcProduceAcMaterial.ColumnName.REQUIRED_AC_RESOURCE3_QUANTITY.ordinal());
        int requiredAcResource4Quantity = cursor.getInt(AcProduceAcMaterial.ColumnName.REQUIRED_AC_RESOURCE4_QUANTITY.ordinal());
        int requiredAcResource5Quantity = cursor.getInt(AcProduceAcMaterial.ColumnName.REQUIRED_AC_RESOURCE5_QUANTITY.ordinal());

        return new AcProduceAcMaterial(id, producedAcMaterialId, producedAcMaterialQuantity, metascore, releaseDate,
                secondsToComplete, requiredBuildingLevel, requiredAcResource1Quantity, requiredAcResource2Quantity, requiredAcResource3Quantity,
                requiredAcResource4Quantity, requiredAcResource5Quantity);
    }

    /**
     * This is a single-input recipe: one required material id and quantity produce one material id
     * and quantity.
     */
    protected AcCombineAcMaterial convertAcCombineAcMaterial(Cursor cursor) {
        int id = cursor.getInt(AcCombineAcMaterial.ColumnName.ID.ordinal());
        int producedAcMaterialId = cursor.getInt(AcCombineAcMaterial.ColumnName.PRODUCED_AC_MATERIAL_ID.ordinal());
        int producedAcMaterialQuantity = cursor.getInt(AcCombineAcMaterial.ColumnName.PRODUCED_AC_MATERIAL_QUANTITY.ordinal());
        int requiredAcMaterialId = cursor.getInt(AcCombineAcMaterial.ColumnName.REQUIRED_AC_MATERIAL_ID.ordinal());
        int requiredAcMaterialQuantity = cursor.getInt(AcCombineAcMaterial.ColumnName.REQUIRED_AC_MATERIAL_QUANTITY.ordinal());

        return new AcCombineAcMaterial(id, producedAcMaterialId, producedAcMaterialQuantity,
                requiredAcMaterialId, requiredAcMaterialQuantity);
    }

    /**
     * Types are mixed here. Soft currency, metascore and allegiance are long, while the material
     * quantities are int. Changing a getter's type here must also change the matching constructor
     * parameter.
     */
    protected AcProduceAcResource convertAcProduceAcResource(Cursor cursor) {
        int id = cursor.getInt(AcProduceAcResource.ColumnName.ID.ordinal());
        int acBuildingId = cursor.getInt(AcProduceAcResource.ColumnName.AC_BUILDING_ID.ordinal());
        int acBuildingLevel = cursor.getInt(AcProduceAcResource.ColumnName.AC_BUILDING_LEVEL.ordinal());
        String productionType = cursor.getString(AcProduceAcResource.ColumnName.PRODUCTION_TYPE.ordinal());
        int producedAcResourceId = cursor.getInt(AcProduceAcResource.ColumnName.PRODUCED_AC_RESOURCE_ID.ordinal());
        int producedAcResourceQuantity = cursor.getInt(AcProduceAcResource.ColumnName.PRODUCED_AC_RESOURCE_QUANTITY.ordinal());
        long metascore = cursor.getLong(AcProduceAcResource.ColumnName.METASCORE.ordinal());
        // allegiance is read as long, like metascore.
        long allegiance = cursor.getLong(AcProduceAcResource.ColumnName.ALLEGIANCE.ordinal());
        int secondsToComplete = cursor.getInt(AcProduceAcResource.ColumnName.SECONDS_TO_COMPLETE.ordinal());
        // The soft currency requirement is long, unlike the int material requirements that follow.
        long requiredSoftCurrencyQuantity = cursor.getLong(AcProduceAcResource.ColumnName.REQUIRED_SOFT_CURRENCY_QUANTITY.ordinal());
        int requiredMaterial0Quantity = cursor.getInt(AcProduceAcResource.ColumnName.REQUIRED_MATERIAL0_QUANTITY.ordinal());
        int requiredMaterial1Quantity = cursor.getInt(AcProduceAcResource.ColumnName.REQUIRED_MATERIAL1_QUANTITY.ordinal());
        int requiredMaterial2Quantity = cursor.getInt(AcProduceAcResource.ColumnName.REQUIRED_MATERIAL2_QUANTITY.ordinal());
        int requiredMaterial3Quantity = cursor.getInt(AcProduceAcResource.ColumnName.REQUIRED_MATERIAL3_QUANTITY.ordinal());
        int requiredMaterial4Quantity = cursor.getInt(AcProduceAcResource.ColumnName.REQUIRED_MATERIAL4_QUANTITY.ordinal());

        return new AcProduceAcResource(id, acBuildingId, acBuildingLevel, productionType, producedAcResourceId,
                producedAcResourceQuantity, metascore, allegiance, secondsToComplete, requiredSoftCurrencyQuantity,
                requiredMaterial0Quantity, requiredMaterial1Quantity, requiredMaterial2Quantity, requiredMaterial3Quantity,
                requiredMaterial4Quantity);
    }

    /**
     * This maps a resource to its item id and nothing else.
     */
    protected AcResource convertAcResource(Cursor cursor) {
        int id = cursor.getInt(AcResource.ColumnName.ID.ordinal());
        String name = cursor.getString(AcResource.ColumnName.NAME.ordinal());
        int itemId = cursor.getInt(AcResource.ColumnName.ITEM_ID.ordinal());

        return new AcResource(id, name, itemId);
    }

    protected AcMaterial convertAcMaterial(Cursor cursor) {
        int id = cursor.getInt(AcMaterial.ColumnName.ID.ordinal());
        String name = cursor.getString(AcMaterial.ColumnName.NAME.ordinal());
        // The stored seconds are multiplied by 1000 in long arithmetic before building the Date.
        Date releaseDate = new Date(cursor.getLong(AcMaterial.ColumnName.RELEASE_DATE.ordinal()) * 1000);
        int itemId = cursor.getInt(AcMaterial.ColumnName.ITEM_ID.ordinal());
        int typeId = cursor.getInt(AcMaterial.ColumnName.TYPE_ID.ordinal());
        int level = cursor.getInt(AcMaterial.ColumnName.LEVEL.ordinal());

        return new AcMaterial(id, name, releaseDate, itemId, typeId, level);
    }

    /**
     * Resources are given as five quantities only. Materials are up to four (id, quantity) pairs
     * numbered 1 to 4.
     */
    protected AcMonumentUpgrade convertAcMonumentUpgrade(Cursor cursor) {
        int id = cursor.getInt(AcMonumentUpgrade.ColumnName.ID.ordinal());
        int level = cursor.getInt(AcMonumentUpgrade.ColumnName.LEVEL.ordinal());
        int buildingId = cursor.getInt(AcMonumentUpgrade.ColumnName.BUILDING_ID.ordinal());
        int rewardItemId = cursor.getInt(AcMonumentUpgrade.ColumnName.REWARD_ITEM_ID.ordinal());
        long metascore = cursor.getLong(AcMonumentUpgrade.ColumnName.METASCORE.ordinal());
        // Seconds are converted to milliseconds in long arithmetic.
        Date releaseDate = new Date(cursor.getLong(AcMonumentUpgrade.ColumnName.RELEASE_DATE.ordinal()) * 1000);
        int requiredAcResource1Quantity = cursor.getInt(AcMonumentUpgrade.ColumnName.REQUIRED_AC_RESOURCE1_QUANTITY.ordinal());
        int requiredAcResource2Quantity = cursor.getInt(AcMonumentUpgrade.ColumnName.REQUIRED_AC_RESOURCE2_QUANTITY.ordinal());
        int requiredAcResource3Quantity = cursor.getInt(AcMonumentUpgrade.ColumnName.REQUIRED_AC_RESOURCE3_QUANTITY.ordinal());
        int requiredAcResource4Quantity = cursor.getInt(AcMonumentUpgrade.ColumnName.REQUIRED_AC_RESOURCE4_QUANTITY.ordinal());
        int requiredAcResource5Quantity = cursor.getInt(AcMonumentUpgrade.ColumnName.REQUIRED_AC_RESOURCE5_QUANTITY.ordinal());
        int requiredAcMaterialId1 = cursor.getInt(AcMonumentUpgrade.ColumnName.REQUIRED_AC_MATERIAL_ID1.ordinal());
        int requiredAcMaterialQuantity1 = cursor.getInt(AcMonumentUpgrade.ColumnName.REQUIRED_AC_MATERIAL_QUANTITY1.ordinal());
        int requiredAcMaterialId2 = cursor.getInt(AcMonumentUpgrade.ColumnName.REQUIRED_AC_MATERIAL_ID2.ordinal());
        int requiredAcMaterialQuantity2 = cursor.getInt(AcMonumentUpgrade.ColumnName.REQUIRED_AC_MATERIAL_QUANTITY2.ordinal());
        int requiredAcMaterialId3 = cursor.getInt(AcMonumentUpgrade.ColumnName.REQUIRED_AC_MATERIAL_ID3.ordinal());
        int requiredAcMaterialQuantity3 = cursor.getInt(AcMonumentUpgrade.ColumnName.REQUIRED_AC_MATERIAL_QUANTITY3.ordinal());
        int requiredAcMaterialId4 = cursor.getInt(AcMonumentUpgrade.ColumnName.REQUIRED_AC_MATERIAL_ID4.ordinal());
        int requiredAcMaterialQuantity4 = cursor.getInt(AcMonumentUpgrade.ColumnName.REQUIRED_AC_MATERIAL_QUANTITY4.ordinal());

        // The material pairs are passed interleaved, id then quantity, for 1 to 4. A swapped id
        // and quantity would compile, because both are ints.
        return new AcMonumentUpgrade(id, level, buildingId, rewardItemId, metascore, releaseDate,
                requiredAcResource1Quantity, requiredAcResource2Quantity, requiredAcResource3Quantity, requiredAcResource4Quantity,
                requiredAcResource5Quantity, requiredAcMaterialId1, requiredAcMaterialQuantity1, requiredAcMaterialId2, requiredAcMaterialQuantity2,
                requiredAcMaterialId3, requiredAcMaterialQuantity3, requiredAcMaterialId4, requiredAcMaterialQuantity4);
    }
}
