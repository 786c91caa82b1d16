package jp.talveren.rpgplus.data.databasetable;

import android.database.Cursor;
import java.util.Date;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseTable;
import jp.talveren.rpgplus.data.databaserow.AcMap;
import jp.talveren.rpgplus.data.databaserow.AllianceCity_v05;
import jp.talveren.rpgplus.data.databaserow.AnimationMap;
import jp.talveren.rpgplus.data.databaserow.Area;
import jp.talveren.rpgplus.data.databaserow.AreaBuilding;
import jp.talveren.rpgplus.data.databaserow.AreaFlag;
import jp.talveren.rpgplus.data.databaserow.AreaMasteryReward;
import jp.talveren.rpgplus.data.databaserow.AreaProp;
import jp.talveren.rpgplus.data.databaserow.BonusCarrier;
import jp.talveren.rpgplus.data.databaserow.BonusGroup;
import jp.talveren.rpgplus.data.databaserow.BonusType;
import jp.talveren.rpgplus.data.databaserow.Boss;
import jp.talveren.rpgplus.data.databaserow.Building;
import jp.talveren.rpgplus.data.databaserow.CharacterClass;
import jp.talveren.rpgplus.data.databaserow.CharacterClassBuff;
import jp.talveren.rpgplus.data.databaserow.Crate;
import jp.talveren.rpgplus.data.databaserow.CrateItem;
import jp.talveren.rpgplus.data.databaserow.GuildBonusTree;
import jp.talveren.rpgplus.data.databaserow.GuildDonateables;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.data.databaserow.ItemCost;
import jp.talveren.rpgplus.data.databaserow.Job;
import jp.talveren.rpgplus.data.databaserow.JobReq;
import jp.talveren.rpgplus.data.databaserow.KinghillUnits;
import jp.talveren.rpgplus.data.databaserow.Level;
import jp.talveren.rpgplus.data.databaserow.LockBox;
import jp.talveren.rpgplus.data.databaserow.Loot;
import jp.talveren.rpgplus.data.databaserow.LootGroup;
import jp.talveren.rpgplus.data.databaserow.LootGroupLocation;
import jp.talveren.rpgplus.data.databaserow.Npc;
import jp.talveren.rpgplus.data.databaserow.NpcOutfit;
import jp.talveren.rpgplus.data.databaserow.OutfitOption;
import jp.talveren.rpgplus.data.databaserow.Prop;
import jp.talveren.rpgplus.data.databaserow.ScratcherReward;
import jp.talveren.rpgplus.data.databaserow.StoreGroup;
import jp.talveren.rpgplus.data.databaserow.StorePackage;
import jp.talveren.rpgplus.data.databaserow.StorePackageDetail;

import unnamed.QueryCriteria;
import unnamed.Slot;

/**
 * Base for table classes that turn cursor rows into row objects. It can also check that every
 * listed table exists with the columns its row class projects.
 */
public abstract class CrimeCityDatabaseTable extends DatabaseTable {
    private static final String TAG = CrimeCityDatabaseTable.class.getSimpleName();
    /**
     * A single criteria object built with no arguments, shared by every probe in isDatabaseValid.
     * This class never modifies it.
     */
    private static final QueryCriteria ALL = new QueryCriteria();

    /**
     * Opening a cursor over the table with the row class's projection is the whole check. It
     * passes when getCursor returns without throwing, so a missing table or column has to surface
     * as an exception from that call. The cursor is closed at once because no rows are read. A
     * null cursor would also throw here, at close, and so counts as invalid.
     */
    private void throwIfTableInvalid(DatabaseAdapter adapter, String tableName, String[] columnNames) {
        Cursor cursor = getCursor(adapter, ALL, tableName, columnNames);
        cursor.close();
    }

    /**
     * Returns false at the first table whose probe throws any exception, and the remaining tables
     * are not probed. The order of the probes only changes which table fails first, not the
     * result. A row class that a subclass converts but that has no line here is never checked.
     */
    public boolean isDatabaseValid(DatabaseAdapter adapter) {
        try {
            throwIfTableInvalid(adapter, "animation_map", AnimationMap.PROJECTION);
            throwIfTableInvalid(adapter, "area", Area.PROJECTION);
            throwIfTableInvalid(adapter, "area_building", AreaBuilding.PROJECTION);
            throwIfTableInvalid(adapter, "area_flag", AreaFlag.PROJECTION);
            throwIfTableInvalid(adapter, "area_mastery_reward", AreaMasteryReward.PROJECTION);
            throwIfTableInvalid(adapter, "area_prop", AreaProp.PROJECTION);
            throwIfTableInvalid(adapter, "bonus_carrier", BonusCarrier.PROJECTION);
            throwIfTableInvalid(adapter, "bonus_group", BonusGroup.PROJECTION);
            throwIfTableInvalid(adapter, "bonus_type", BonusType.PROJECTION);
            throwIfTableInvalid(adapter, "boss", Boss.PROJECTION);
            throwIfTableInvalid(adapter, "building", Building.PROJECTION);
            throwIfTableInvalid(adapter, "character_class", CharacterClass.PROJECTION);
            throwIfTableInvalid(adapter, "character_class_buff", CharacterClassBuff.PROJECTION);
            // These strings are the table names in the database, and they do not always match the
            // row class names: Crate reads mystery_group, CrateItem reads mystery_gift and LockBox
            // reads lockbox_drop. Renaming a class must not change these strings.
            throwIfTableInvalid(adapter, "mystery_group", Crate.PROJECTION);
            throwIfTableInvalid(adapter, "mystery_gift", CrateItem.PROJECTION);
            throwIfTableInvalid(adapter, "guild_bonus_tree", GuildBonusTree.PROJECTION);
            throwIfTableInvalid(adapter, "guild_donateables", GuildDonateables.PROJECTION);
            throwIfTableInvalid(adapter, "item", Item.PROJECTION);
            throwIfTableInvalid(adapter, "item_cost", ItemCost.PROJECTION);
            throwIfTableInvalid(adapter, "job", Job.PROJECTION);
            throwIfTableInvalid(adapter, "job_req", JobReq.PROJECTION);
            throwIfTableInvalid(adapter, "kinghill_units", KinghillUnits.PROJECTION);
            throwIfTableInvalid(adapter, "level", Level.PROJECTION);
            throwIfTableInvalid(adapter, "lockbox_drop", LockBox.PROJECTION);
            throwIfTableInvalid(adapter, "loot", Loot.PROJECTION);
            throwIfTableInvalid(adapter, "loot_group", LootGroup.PROJECTION);
            throwIfTableInvalid(adapter, "loot_group_location", LootGroupLocation.PROJECTION);
            throwIfTableInvalid(adapter, "npc", Npc.PROJECTION);
            throwIfTableInvalid(adapter, "npc_outfit", NpcOutfit.PROJECTION);
            throwIfTableInvalid(adapter, "outfit_option", OutfitOption.PROJECTION);
            throwIfTableInvalid(adapter, "prop", Prop.PROJECTION);
            throwIfTableInvalid(adapter, "scratcher_reward", ScratcherReward.PROJECTION);
            throwIfTableInvalid(adapter, "store_group", StoreGroup.PROJECTION);
            throwIfTableInvalid(adapter, "store_package", StorePackage.PROJECTION);
            throwIfTableInvalid(adapter, "store_package_detail", StorePackageDetail.PROJECTION);
            throwIfTableInvalid(adapter, "slot", Slot.PROJECTION);
            throwIfTableInvalid(adapter, "alliance_city_v05", AllianceCity_v05.PROJECTION);
            throwIfTableInvalid(adapter, "ac_map", AcMap.PROJECTION);
        } catch (Exception err) {
            return false;
        }
        return true;
    }

    /**
     * Each converter reads columns by the ordinal of its ColumnName constant. The cursor must
     * therefore have been opened with that row class's PROJECTION, and the enum constants must be
     * declared in the same order as the projection columns. Inserting or reordering an enum
     * constant without doing the same in PROJECTION quietly shifts every later read onto the wrong
     * column. The cursor must already be positioned on a row.
     */
    protected AnimationMap convertAnimationMap(Cursor cursor) {
        int id = cursor.getInt(AnimationMap.ColumnName.ID.ordinal());
        String targetAction = cursor.getString(AnimationMap.ColumnName.TARGET_ACTION.ordinal());
        String playerAction = cursor.getString(AnimationMap.ColumnName.PLAYER_ACTION.ordinal());
        String playerSound = cursor.getString(AnimationMap.ColumnName.PLAYER_SOUND.ordinal());
        String targetSound = cursor.getString(AnimationMap.ColumnName.TARGET_SOUND.ordinal());
        int actionDistance = cursor.getInt(AnimationMap.ColumnName.ACTION_DISTANCE.ordinal());
        String animationType = cursor.getString(AnimationMap.ColumnName.ANIMATION_TYPE.ordinal());
        return new AnimationMap(id, targetAction, playerAction, playerSound, targetSound, actionDistance, animationType);
    }

    protected Area convertArea(Cursor cursor) {
        int id = cursor.getInt(Area.ColumnName.ID.ordinal());
        String name = cursor.getString(Area.ColumnName.NAME.ordinal());
        String areaType = cursor.getString(Area.ColumnName.AREA_TYPE.ordinal());
        // These flags stay as raw ints and are passed to the row class unconverted. Any meaning
        // given to their values is decided there, not here.
        int isComingSoon = cursor.getInt(Area.ColumnName.IS_COMING_SOON.ordinal());
        int unlockLevel = cursor.getInt(Area.ColumnName.UNLOCK_LEVEL.ordinal());
        int isAvailable = cursor.getInt(Area.ColumnName.IS_AVAILABLE.ordinal());
        return new Area(id, name, areaType, isComingSoon, unlockLevel, isAvailable);
    }

    protected AreaBuilding convertAreaBuilding(Cursor cursor) {
        int id = cursor.getInt(AreaBuilding.ColumnName.ID.ordinal());
        int areaId = cursor.getInt(AreaBuilding.ColumnName.AREA_ID.ordinal());
        int buildingId = cursor.getInt(AreaBuilding.ColumnName.BUILDING_ID.ordinal());
        int isoX = cursor.getInt(AreaBuilding.ColumnName.ISO_X.ordinal());
        int isoY = cursor.getInt(AreaBuilding.ColumnName.ISO_Y.ordinal());
        String isoDirection = cursor.getString(AreaBuilding.ColumnName.ISO_DIRECTION.ordinal());
        int jobX = cursor.getInt(AreaBuilding.ColumnName.JOB_X.ordinal());
        int jobY = cursor.getInt(AreaBuilding.ColumnName.JOB_Y.ordinal());
        return new AreaBuilding(id, areaId, buildingId, isoX, isoY, isoDirection, jobX, jobY);
    }

    protected AreaFlag convertAreaFlag(Cursor cursor) {
        int id = cursor.getInt(AreaFlag.ColumnName.ID.ordinal());
        int areaId = cursor.getInt(AreaFlag.ColumnName.AREA_ID.ordinal());
        int isoHeight = cursor.getInt(AreaFlag.ColumnName.ISO_HEIGHT.ordinal());
        int isoWidth = cursor.getInt(AreaFlag.ColumnName.ISO_WIDTH.ordinal());
        String flagsRaw = cursor.getString(AreaFlag.ColumnName.FLAGS_RAW.ordinal());
        return new AreaFlag(id, areaId, isoHeight, isoWidth, flagsRaw);
    }

    protected AreaMasteryReward convertAreaMasteryReward(Cursor cursor) {
        int id = cursor.getInt(AreaMasteryReward.ColumnName.ID.ordinal());
        int areaId = cursor.getInt(AreaMasteryReward.ColumnName.AREA_ID.ordinal());
        int masteryLevel = cursor.getInt(AreaMasteryReward.ColumnName.MASTERY_LEVEL.ordinal());
        String rewardType = cursor.getString(AreaMasteryReward.ColumnName.AREA_MASTERY_REWARD_TYPE.ordinal());
        int rewardId = cursor.getInt(AreaMasteryReward.ColumnName.AREA_MASTERY_REWARD_ID.ordinal());
        int rewardQuantity = cursor.getInt(AreaMasteryReward.ColumnName.AREA_MASTERY_REWARD_QUANTITY.ordinal());
        int expReward = cursor.getInt(AreaMasteryReward.ColumnName.AREA_MASTERY_EXP_REWARD.ordinal());
        int goldReward = cursor.getInt(AreaMasteryReward.ColumnName.AREA_MASTERY_GOLD_REWARD.ordinal());
        // Money and respect amounts are read with getLong because they may exceed the int range
        // that the getInt reads elsewhere can hold.
        long moneyReward = cursor.getLong(AreaMasteryReward.ColumnName.AREA_MASTERY_MONEY_REWARD.ordinal());
        long respectReward = cursor.getLong(AreaMasteryReward.ColumnName.AREA_MASTERY_RESPECT_REWARD.ordinal());
        int skillPointReward = cursor.getInt(AreaMasteryReward.ColumnName.AREA_MASTERY_SKILL_POINT_REWARD.ordinal());
        return new AreaMasteryReward(id, areaId, masteryLevel, rewardType, rewardId, rewardQuantity, expReward, goldReward, moneyReward, respectReward, skillPointReward);
    }

    protected AreaProp convertAreaProp(Cursor cursor) {
        int id = cursor.getInt(AreaProp.ColumnName.ID.ordinal());
        int areaId = cursor.getInt(AreaProp.ColumnName.AREA_ID.ordinal());
        int propId = cursor.getInt(AreaProp.ColumnName.PROP_ID.ordinal());
        int isoX = cursor.getInt(AreaProp.ColumnName.ISO_X.ordinal());
        int isoY = cursor.getInt(AreaProp.ColumnName.ISO_Y.ordinal());
        String isoDirection = cursor.getString(AreaProp.ColumnName.ISO_DIRECTION.ordinal());
        return new AreaProp(id, areaId, propId, isoX, isoY, isoDirection);
    }

    protected BonusCarrier convertBonusCarrier(Cursor cursor) {
        int id = cursor.getInt(BonusCarrier.ColumnName.ID.ordinal());
        int carrierId = cursor.getInt(BonusCarrier.ColumnName.CARRIER_ID.ordinal());
        int isAvailable = cursor.getInt(BonusCarrier.ColumnName.IS_AVAILABLE.ordinal());
        String carrierType = cursor.getString(BonusCarrier.ColumnName.CARRIER_TYPE.ordinal());
        int bonusGroupId = cursor.getInt(BonusCarrier.ColumnName.BONUS_GROUP_ID.ordinal());
        return new BonusCarrier(id, carrierId, isAvailable, carrierType, bonusGroupId);
    }

    protected BonusGroup convertBonusGroup(Cursor cursor) {
        int id = cursor.getInt(BonusGroup.ColumnName.ID.ordinal());
        int amount = cursor.getInt(BonusGroup.ColumnName.AMOUNT.ordinal());
        String displayText = cursor.getString(BonusGroup.ColumnName.DISPLAY_TEXT.ordinal());
        String name = cursor.getString(BonusGroup.ColumnName.NAME.ordinal());
        int bonusTypeId = cursor.getInt(BonusGroup.ColumnName.BONUS_TYPE_ID.ordinal());
        // Flags stored as integers become booleans by comparing with 0, so any non-zero value
        // reads as true, not only 1.
        boolean isPercent = cursor.getInt(BonusGroup.ColumnName.IS_PERCENT.ordinal()) != 0;
        boolean isAvailable = cursor.getInt(BonusGroup.ColumnName.IS_AVAILABLE.ordinal()) != 0;
        boolean isStackable = cursor.getInt(BonusGroup.ColumnName.IS_STACKABLE.ordinal()) != 0;

        // The end_date field is in seconds and is converted to milliseconds.
        // A date of 0 means the group never expires, so it becomes the largest possible date.
        long endDate = cursor.getLong(BonusGroup.ColumnName.END_DATE.ordinal());
        // Example: an end_date of 1,700,000,000 seconds becomes 1,700,000,000,000 milliseconds.
        // The multiplication is done in long, so products far past the int range do not overflow.
        // Long.MAX_VALUE is used as is rather than multiplied, because multiplying it by 1000
        // would wrap.
        Date expirationDate = new Date(endDate == 0 ? Long.MAX_VALUE : endDate * 1000L);
        return new BonusGroup(id, amount, displayText, name, bonusTypeId, isPercent, isAvailable, isStackable, expirationDate);
    }

    protected BonusType convertBonusType(Cursor cursor) {
        int id = cursor.getInt(BonusType.ColumnName.ID.ordinal());
        String name = cursor.getString(BonusType.ColumnName.NAME.ordinal());
        String displayName = cursor.getString(BonusType.ColumnName.DISPLAY_NAME.ordinal());
        int isIncrease = cursor.getInt(BonusType.ColumnName.IS_INCREASE.ordinal());
        int isAvailable = cursor.getInt(BonusType.ColumnName.IS_AVAILABLE.ordinal());
        return new BonusType(id, name, displayName, isIncrease, isAvailable);
    }

    protected Boss convertBoss(Cursor cursor) {
        int id = cursor.getInt(Boss.ColumnName.ID.ordinal());
        String name = cursor.getString(Boss.ColumnName.NAME.ordinal());
        int numClicks = cursor.getInt(Boss.ColumnName.NUM_CLICKS.ordinal());
        int expPayout = cursor.getInt(Boss.ColumnName.EXP_PAYOUT.ordinal());
        long moneyPayoutMin = cursor.getLong(Boss.ColumnName.MONEY_PAYOUT_MIN.ordinal());
        long moneyPayoutMax = cursor.getLong(Boss.ColumnName.MONEY_PAYOUT_MAX.ordinal());
        String completionText = cursor.getString(Boss.ColumnName.COMPLETION_TEXT.ordinal());
        String verbList = cursor.getString(Boss.ColumnName.VERB_LIST.ordinal());
        int useRandomVerb = cursor.getInt(Boss.ColumnName.USE_RANDOM_VERB.ordinal());
        return new Boss(id, name, numClicks, expPayout, moneyPayoutMin, moneyPayoutMax, completionText, verbList, useRandomVerb);
    }

    protected Building convertBuilding(Cursor cursor) {
        int id = cursor.getInt(Building.ColumnName.ID.ordinal());
        String name = cursor.getString(Building.ColumnName.NAME.ordinal());
        String baseCacheKey = cursor.getString(Building.ColumnName.BASE_CACHE_KEY.ordinal());
        int unlockLevel = cursor.getInt(Building.ColumnName.UNLOCK_LEVEL.ordinal());
        int minClanSize = cursor.getInt(Building.ColumnName.MIN_CLAN_SIZE.ordinal());
        long defense = cursor.getLong(Building.ColumnName.DEFENSE.ordinal());
        long itemDefense = cursor.getLong(Building.ColumnName.ITEM_DEFENSE.ordinal());
        int maxOwnable = cursor.getInt(Building.ColumnName.MAX_OWNABLE.ordinal());
        int baseUpgradeGoldCost = cursor.getInt(Building.ColumnName.BASE_UPGRADE_GOLD_COST.ordinal());
        int maxUpgradeRank = cursor.getInt(Building.ColumnName.MAX_UPGRADE_RANK.ordinal());
        // Increments, percentages and chances are read as float, so they carry only float
        // precision.
        float upgradeResourceIncrement = cursor.getFloat(Building.ColumnName.UPGRADE_RESOURCE_INCREMENT.ordinal());
        float upgradeHarvestPercentAdd = cursor.getFloat(Building.ColumnName.UPGRADE_HARVEST_PERCENT_ADD.ordinal());
        boolean noResourcesOnConstruction = cursor.getInt(Building.ColumnName.NO_RESOURCES_ON_CONSTRUCTION.ordinal()) != 0;
        long moneyCost = cursor.getLong(Building.ColumnName.MONEY_COST.ordinal());
        long respectCost = cursor.getLong(Building.ColumnName.RESPECT_COST.ordinal());
        long goldCost = cursor.getLong(Building.ColumnName.GOLD_COST.ordinal());
        // The base time and the times for levels 2 through 10 are separate columns. No column is
        // read here for any level above 10.
        float baseHoursToUpgrade = cursor.getFloat(Building.ColumnName.BASE_HOURS_TO_UPGRADE.ordinal());
        float level2HoursToUpgrade = cursor.getFloat(Building.ColumnName.LEVEL2_HOURS_TO_UPGRADE.ordinal());
        float level3HoursToUpgrade = cursor.getFloat(Building.ColumnName.LEVEL3_HOURS_TO_UPGRADE.ordinal());
        float level4HoursToUpgrade = cursor.getFloat(Building.ColumnName.LEVEL4_HOURS_TO_UPGRADE.ordinal());
        float level5HoursToUpgrade = cursor.getFloat(Building.ColumnName.LEVEL5_HOURS_TO_UPGRADE.ordinal());
        float level6HoursToUpgrade = cursor.getFloat(Building.ColumnName.LEVEL6_HOURS_TO_UPGRADE.ordinal());
        float level7HoursToUpgrade = cursor.getFloat(Building.ColumnName.LEVEL7_HOURS_TO_UPGRADE.ordinal());
        float level8HoursToUpgrade = cursor.getFloat(Building.ColumnName.LEVEL8_HOURS_TO_UPGRADE.ordinal());
        float level9HoursToUpgrade = cursor.getFloat(Building.ColumnName.LEVEL9_HOURS_TO_UPGRADE.ordinal());
        float level10HoursToUpgrade = cursor.getFloat(Building.ColumnName.LEVEL10_HOURS_TO_UPGRADE.ordinal());
        float hoursToConstruct = cursor.getFloat(Building.ColumnName.HOURS_TO_CONSTRUCT.ordinal());
        float baseHoursToOutput = cursor.getFloat(Building.ColumnName.BASE_HOURS_TO_OUTPUT.ordinal());
        long baseOutputQty = cursor.getLong(Building.ColumnName.BASE_OUTPUT_QTY.ordinal());
        String outputType = cursor.getString(Building.ColumnName.OUTPUT_TYPE.ordinal());
        int outputItemId = cursor.getInt(Building.ColumnName.OUTPUT_ITEM_ID.ordinal());
        String angles = cursor.getString(Building.ColumnName.ANGLES.ordinal());
        int isoWidth = cursor.getInt(Building.ColumnName.ISO_WIDTH.ordinal());
        int isoLength = cursor.getInt(Building.ColumnName.ISO_LENGTH.ordinal());
        int imageWidth = cursor.getInt(Building.ColumnName.IMAGE_WIDTH.ordinal());
        int imageHeight = cursor.getInt(Building.ColumnName.IMAGE_HEIGHT.ordinal());
        int baseRobStamina = cursor.getInt(Building.ColumnName.BASE_ROB_STAMINA.ordinal());
        int baseRobXp = cursor.getInt(Building.ColumnName.BASE_ROB_XP.ordinal());
        int baseRobRespect = cursor.getInt(Building.ColumnName.BASE_ROB_RESPECT.ordinal());
        float robRespectDropChance = cursor.getFloat(Building.ColumnName.ROB_RESPECT_DROP_CHANCE.ordinal());
        String enhancementType = cursor.getString(Building.ColumnName.ENHANCEMENT_TYPE.ordinal());
        String enhancementDescription = cursor.getString(Building.ColumnName.ENHANCEMENT_DESCRIPTION.ordinal());
        int enhancementAdditive = cursor.getInt(Building.ColumnName.ENHANCEMENT_ADDITIVE.ordinal());
        float enhancementMultiplicative = cursor.getFloat(Building.ColumnName.ENHANCEMENT_MULTIPLICATIVE.ordinal());
        float enhancementAdditiveLevelGain = cursor.getFloat(Building.ColumnName.ENHANCEMENT_ADDITIVE_LEVEL_GAIN.ordinal());
        float enhancementMultiplicativeLevelGain = cursor.getFloat(Building.ColumnName.ENHANCEMENT_MULTIPLICATIVE_LEVEL_GAIN.ordinal());
        boolean inStore = cursor.getInt(Building.ColumnName.IN_STORE.ordinal()) != 0;
        boolean isPlayerBuilding = cursor.getInt(Building.ColumnName.IS_PLAYER_BUILDING.ordinal()) != 0;
        boolean isLimited = cursor.getInt(Building.ColumnName.IS_LIMITED.ordinal()) != 0;
        // Unlike the BonusGroup end date, 0 gets no special case here, so a stored 0 becomes the
        // epoch start. getLong returns long, so the int literal 1000 is widened and the product
        // does not overflow. For example, 1,500,000,000 seconds becomes 1,500,000,000,000
        // milliseconds.
        Date startDate = new Date(cursor.getLong(Building.ColumnName.START_DATE.ordinal()) * 1000);
        int duration = cursor.getInt(Building.ColumnName.DURATION.ordinal());
        int displayOrder = cursor.getInt(Building.ColumnName.DISPLAY_ORDER.ordinal());
        int specialDisplayOrder = cursor.getInt(Building.ColumnName.SPECIAL_DISPLAY_ORDER.ordinal());
        String assetData = cursor.getString(Building.ColumnName.ASSET_DATA.ordinal());
        boolean isAvailable = cursor.getInt(Building.ColumnName.IS_AVAILABLE.ordinal()) != 0;
        // Arguments are positional and many share a type: the upgrade hours are all float and the
        // costs all long. The compiler will not catch two swapped values, so keep this order in
        // step with the Building constructor.
        return new Building(id, name, baseCacheKey, unlockLevel, minClanSize, defense, itemDefense, maxOwnable, baseUpgradeGoldCost, maxUpgradeRank, upgradeResourceIncrement,
                upgradeHarvestPercentAdd, noResourcesOnConstruction, moneyCost, respectCost, goldCost, baseHoursToUpgrade, level2HoursToUpgrade,
                level3HoursToUpgrade, level4HoursToUpgrade, level5HoursToUpgrade, level6HoursToUpgrade, level7HoursToUpgrade, level8HoursToUpgrade,
                level9HoursToUpgrade, level10HoursToUpgrade, hoursToConstruct, baseHoursToOutput, baseOutputQty, outputType, outputItemId, angles,
                isoWidth, isoLength, imageWidth, imageHeight, baseRobStamina, baseRobXp, baseRobRespect, robRespectDropChance, enhancementType,
                enhancementDescription, enhancementAdditive, enhancementMultiplicative, enhancementAdditiveLevelGain, enhancementMultiplicativeLevelGain,
                inStore, isPlayerBuilding, isLimited, startDate, duration, displayOrder, specialDisplayOrder, assetData, isAvailable);
    }

}
