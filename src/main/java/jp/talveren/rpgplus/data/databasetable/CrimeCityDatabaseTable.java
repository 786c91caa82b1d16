/*
 * Maps rows of a set of game-data tables to row objects and back. The convert helpers read the
 * cursor's current row by ColumnName ordinal and build a row object. The get methods open a cursor
 * through the inherited getCursor, loop over it with the matching convert helper and close it, and
 * the count methods return the cursor's row count. isDatabaseValid probes a fixed list of tables
 * by opening and closing a cursor on each. The getContentValues and writeTo overloads send the
 * same fields out by column name, to a ContentValues map or to a RecordWriter. Each reader depends
 * on getCursor returning columns in the order its ColumnName enum declares.
 */
package jp.talveren.rpgplus.data.databasetable;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseTable;
import jp.talveren.rpgplus.data.databaserow.AcBuilding;
import jp.talveren.rpgplus.data.databaserow.AcBuildingUpgrade;
import jp.talveren.rpgplus.data.databaserow.AcCombineAcMaterial;
import jp.talveren.rpgplus.data.databaserow.AcMap;
import jp.talveren.rpgplus.data.databaserow.AcMaterial;
import jp.talveren.rpgplus.data.databaserow.AcMonumentUpgrade;
import jp.talveren.rpgplus.data.databaserow.AcProduceAcMaterial;
import jp.talveren.rpgplus.data.databaserow.AcProduceAcResource;
import jp.talveren.rpgplus.data.databaserow.AcRandomStoreRefreshCost;
import jp.talveren.rpgplus.data.databaserow.AcRandomStoreRefreshTime;
import jp.talveren.rpgplus.data.databaserow.AcRandomStoreSlot;
import jp.talveren.rpgplus.data.databaserow.AcReleaseDate;
import jp.talveren.rpgplus.data.databaserow.AcResource;
import jp.talveren.rpgplus.data.databaserow.AcSpeedupItem;
import jp.talveren.rpgplus.data.databaserow.AcStoreItem;
import jp.talveren.rpgplus.data.databaserow.AcTemporaryBoostType;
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
import jp.talveren.rpgplus.data.databaserow.DailyGroupRankDailyReward;
import jp.talveren.rpgplus.data.databaserow.DailyGroupRankMilestone;
import jp.talveren.rpgplus.data.databaserow.DailyGroupRankReward;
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
import jp.talveren.rpgplus.data.databaserow.MysteryGift;
import jp.talveren.rpgplus.data.databaserow.Npc;
import jp.talveren.rpgplus.data.databaserow.NpcOutfit;
import jp.talveren.rpgplus.data.databaserow.OutfitOption;
import jp.talveren.rpgplus.data.databaserow.Prop;
import jp.talveren.rpgplus.data.databaserow.ScratcherReward;
import jp.talveren.rpgplus.data.databaserow.StoreGroup;
import jp.talveren.rpgplus.data.databaserow.StorePackage;
import jp.talveren.rpgplus.data.databaserow.StorePackageDetail;

import unnamed.QueryCriteria;
import unnamed.RecordWriter;
import unnamed.Slot;

/**
 * Declares no instance fields of its own. Each public method takes the DatabaseAdapter to query,
 * so one instance can serve any adapter. Subclasses inherit the protected convert helpers, the
 * criteria-taking list methods and the getContentValues overloads. getCursor comes from
 * DatabaseTable.
 */
public abstract class CrimeCityDatabaseTable extends DatabaseTable {
    /**
     * Built from the class literal, so it holds "CrimeCityDatabaseTable" even when the running
     * object is a subclass.
     */
    private static final String TAG = CrimeCityDatabaseTable.class.getSimpleName();
    /**
     * Built with the no-argument constructor, the same form the public list and count methods
     * create fresh on each call. This one instance is reused by every probe in isDatabaseValid.
     */
    private static final QueryCriteria ALL = new QueryCriteria();

    /**
     * It returns normally when getCursor can open the table with the given projection, and it lets
     * any exception from getCursor reach the caller. The cursor is never moved or read, so the row
     * contents and the row count play no part, and an empty table passes.
     */
    private void throwIfTableInvalid(DatabaseAdapter adapter, String tableName, String[] columnNames) {
        Cursor cursor = getCursor(adapter, ALL, tableName, columnNames);
        // Closing at once releases the cursor before the next probe opens another. If getCursor
        // returned null, this call throws NullPointerException, which isDatabaseValid also turns
        // into false.
        cursor.close();
    }

    /**
     * Returns true only when all 38 probes below open without throwing. It returns false as soon
     * as one throws, and the later probes are then skipped. Each probe uses the projection its
     * reader uses, so a missing column in a listed table is caught along with a missing table,
     * provided getCursor reports either one by throwing. Only the tables listed here are probed;
     * the ac_ tables other than ac_map, which later methods read, are not checked.
     */
    public boolean isDatabaseValid(DatabaseAdapter adapter) {
        // A single try wraps every probe, so the order of the calls decides which tables are left
        // unchecked when one fails.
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
            // Crate rows come from mystery_group and CrateItem rows from mystery_gift. getCrates,
            // getCrateItems and the two crate count methods use the same table names, so renaming
            // a table means changing all of them together.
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
            // LockBox rows live in lockbox_drop, the same table getLockBoxs and getLockBoxCount
            // read.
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
            // Slot and its PROJECTION come from the unnamed package rather than databaserow, and
            // convertSlot reads them through Slot.Column instead of a ColumnName enum.
            throwIfTableInvalid(adapter, "slot", Slot.PROJECTION);
            // alliance_city_v05 and ac_map are the only alliance-city tables this method checks.
            throwIfTableInvalid(adapter, "alliance_city_v05", AllianceCity_v05.PROJECTION);
            throwIfTableInvalid(adapter, "ac_map", AcMap.PROJECTION);
        } catch (Exception err) {
            // Catches every Exception subclass, checked or unchecked, and drops it without
            // logging. An Error such as OutOfMemoryError is not an Exception, so it still
            // propagates to the caller.
            return false;
        }
        // Reached only when every probe in the try returned normally.
        return true;
    }

    /**
     * Reads whatever row the cursor points at, so the caller must first position it with
     * moveToFirst or moveToNext. Each call builds a new AnimationMap. The cursor is neither moved
     * nor closed here, so the list methods keep control of both.
     */
    protected AnimationMap convertAnimationMap(Cursor cursor) {
        int id = cursor.getInt(AnimationMap.ColumnName.ID.ordinal());
        String targetAction = cursor.getString(AnimationMap.ColumnName.TARGET_ACTION.ordinal());
        String playerAction = cursor.getString(AnimationMap.ColumnName.PLAYER_ACTION.ordinal());
        String playerSound = cursor.getString(AnimationMap.ColumnName.PLAYER_SOUND.ordinal());
        String targetSound = cursor.getString(AnimationMap.ColumnName.TARGET_SOUND.ordinal());
        // actionDistance is the only integer column after the id. The action, sound and type
        // fields stay as the raw strings from the table.
        int actionDistance = cursor.getInt(AnimationMap.ColumnName.ACTION_DISTANCE.ordinal());
        String animationType = cursor.getString(AnimationMap.ColumnName.ANIMATION_TYPE.ordinal());
        // The constructor arguments follow the order of the reads. Where two neighbouring
        // parameters share a type, swapping them would still compile and would silently put values
        // into the wrong fields.
        return new AnimationMap(id, targetAction, playerAction, playerSound, targetSound, actionDistance, animationType);
    }

    /**
     * isComingSoon and isAvailable stay as raw ints, so a stored 2 reaches the Area object as 2.
     * convertBonusGroup and convertBuilding turn the same kind of flag into a boolean with != 0
     * instead.
     */
    protected Area convertArea(Cursor cursor) {
        int id = cursor.getInt(Area.ColumnName.ID.ordinal());
        String name = cursor.getString(Area.ColumnName.NAME.ordinal());
        String areaType = cursor.getString(Area.ColumnName.AREA_TYPE.ordinal());
        int isComingSoon = cursor.getInt(Area.ColumnName.IS_COMING_SOON.ordinal());
        int unlockLevel = cursor.getInt(Area.ColumnName.UNLOCK_LEVEL.ordinal());
        int isAvailable = cursor.getInt(Area.ColumnName.IS_AVAILABLE.ordinal());
        return new Area(id, name, areaType, isComingSoon, unlockLevel, isAvailable);
    }

    /**
     * Each row carries two integer coordinate pairs, the ISO_X/ISO_Y placement and a separate
     * JOB_X/JOB_Y pair, plus the direction as text. areaId and buildingId are copied without any
     * lookup.
     */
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

    /**
     * flags_raw is passed on unparsed, together with the iso height and width it covers. This
     * helper does no splitting or checking of the string.
     */
    protected AreaFlag convertAreaFlag(Cursor cursor) {
        int id = cursor.getInt(AreaFlag.ColumnName.ID.ordinal());
        int areaId = cursor.getInt(AreaFlag.ColumnName.AREA_ID.ordinal());
        int isoHeight = cursor.getInt(AreaFlag.ColumnName.ISO_HEIGHT.ordinal());
        int isoWidth = cursor.getInt(AreaFlag.ColumnName.ISO_WIDTH.ordinal());
        String flagsRaw = cursor.getString(AreaFlag.ColumnName.FLAGS_RAW.ordinal());
        return new AreaFlag(id, areaId, isoHeight, isoWidth, flagsRaw);
    }

    /**
     * The money and respect rewards use getLong and every other numeric reward uses getInt. This
     * matches the long and int parameters of the AreaMasteryReward constructor, and the same split
     * appears in its getContentValues.
     */
    protected AreaMasteryReward convertAreaMasteryReward(Cursor cursor) {
        int id = cursor.getInt(AreaMasteryReward.ColumnName.ID.ordinal());
        int areaId = cursor.getInt(AreaMasteryReward.ColumnName.AREA_ID.ordinal());
        int masteryLevel = cursor.getInt(AreaMasteryReward.ColumnName.MASTERY_LEVEL.ordinal());
        // The reward type is free text. This helper does not check it against the reward id or
        // quantity that follow.
        String rewardType = cursor.getString(AreaMasteryReward.ColumnName.AREA_MASTERY_REWARD_TYPE.ordinal());
        int rewardId = cursor.getInt(AreaMasteryReward.ColumnName.AREA_MASTERY_REWARD_ID.ordinal());
        int rewardQuantity = cursor.getInt(AreaMasteryReward.ColumnName.AREA_MASTERY_REWARD_QUANTITY.ordinal());
        int expReward = cursor.getInt(AreaMasteryReward.ColumnName.AREA_MASTERY_EXP_REWARD.ordinal());
        int goldReward = cursor.getInt(AreaMasteryReward.ColumnName.AREA_MASTERY_GOLD_REWARD.ordinal());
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

    /**
     * All five columns are copied as read. isAvailable stays an int here, while BonusGroup turns
     * its flags into booleans.
     */
    protected BonusCarrier convertBonusCarrier(Cursor cursor) {
        int id = cursor.getInt(BonusCarrier.ColumnName.ID.ordinal());
        int carrierId = cursor.getInt(BonusCarrier.ColumnName.CARRIER_ID.ordinal());
        int isAvailable = cursor.getInt(BonusCarrier.ColumnName.IS_AVAILABLE.ordinal());
        String carrierType = cursor.getString(BonusCarrier.ColumnName.CARRIER_TYPE.ordinal());
        int bonusGroupId = cursor.getInt(BonusCarrier.ColumnName.BONUS_GROUP_ID.ordinal());
        return new BonusCarrier(id, carrierId, isAvailable, carrierType, bonusGroupId);
    }

    /**
     * Three int columns and two strings are copied as read, the three flags become booleans, and
     * end_date is the only date in this class with a sentinel value.
     */
    protected BonusGroup convertBonusGroup(Cursor cursor) {
        int id = cursor.getInt(BonusGroup.ColumnName.ID.ordinal());
        int amount = cursor.getInt(BonusGroup.ColumnName.AMOUNT.ordinal());
        String displayText = cursor.getString(BonusGroup.ColumnName.DISPLAY_TEXT.ordinal());
        String name = cursor.getString(BonusGroup.ColumnName.NAME.ordinal());
        int bonusTypeId = cursor.getInt(BonusGroup.ColumnName.BONUS_TYPE_ID.ordinal());
        // Any non-zero stored value, 1 or -1 alike, becomes true, and only 0 gives false.
        // IS_AVAILABLE and IS_STACKABLE below follow the same rule.
        boolean isPercent = cursor.getInt(BonusGroup.ColumnName.IS_PERCENT.ordinal()) != 0;
        boolean isAvailable = cursor.getInt(BonusGroup.ColumnName.IS_AVAILABLE.ordinal()) != 0;
        boolean isStackable = cursor.getInt(BonusGroup.ColumnName.IS_STACKABLE.ordinal()) != 0;

        // The end_date field is in seconds and is converted to milliseconds.
        // A date of 0 means the group never expires, so it becomes the largest possible date.
        long endDate = cursor.getLong(BonusGroup.ColumnName.END_DATE.ordinal());
        // Example: an end_date of 3,600 gives a Date of 3,600,000 ms. With 0, the Date holds
        // Long.MAX_VALUE, so after() on it is true against any ordinary Date, and a comparison
        // built on it treats the group as not yet ended.
        Date expirationDate = new Date(endDate == 0 ? Long.MAX_VALUE : endDate * 1000L);
        return new BonusGroup(id, amount, displayText, name, bonusTypeId, isPercent, isAvailable, isStackable, expirationDate);
    }

    /**
     * Both flags stay as raw ints, unlike the booleans built in convertBonusGroup. name and
     * displayName are copied as read.
     */
    protected BonusType convertBonusType(Cursor cursor) {
        int id = cursor.getInt(BonusType.ColumnName.ID.ordinal());
        String name = cursor.getString(BonusType.ColumnName.NAME.ordinal());
        String displayName = cursor.getString(BonusType.ColumnName.DISPLAY_NAME.ordinal());
        int isIncrease = cursor.getInt(BonusType.ColumnName.IS_INCREASE.ordinal());
        int isAvailable = cursor.getInt(BonusType.ColumnName.IS_AVAILABLE.ordinal());
        return new BonusType(id, name, displayName, isIncrease, isAvailable);
    }

    /**
     * The money payout bounds are longs, while numClicks and expPayout are ints. verbList is
     * passed as the stored string without being split or parsed, and useRandomVerb stays a raw
     * int.
     */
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

    /**
     * Reads the widest row in this class. Each value is read into a local in ColumnName order and
     * passed to the constructor in the same order. Adding a column therefore means changing the
     * enum, the reads here and the constructor call together, and also the Building
     * getContentValues and writeTo if the column should be stored or written.
     */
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
        // These float columns use getFloat so that fractional growth values, percentages and hour
        // counts keep their decimals.
        float upgradeResourceIncrement = cursor.getFloat(Building.ColumnName.UPGRADE_RESOURCE_INCREMENT.ordinal());
        float upgradeHarvestPercentAdd = cursor.getFloat(Building.ColumnName.UPGRADE_HARVEST_PERCENT_ADD.ordinal());
        // An integer flag; any non-zero value becomes true.
        boolean noResourcesOnConstruction = cursor.getInt(Building.ColumnName.NO_RESOURCES_ON_CONSTRUCTION.ordinal()) != 0;
        long moneyCost = cursor.getLong(Building.ColumnName.MONEY_COST.ordinal());
        long respectCost = cursor.getLong(Building.ColumnName.RESPECT_COST.ordinal());
        long goldCost = cursor.getLong(Building.ColumnName.GOLD_COST.ordinal());
        // Upgrade times are held in ten separate float columns, a base value and one for each
        // level from 2 to 10. Nothing here derives one level's time from another.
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
        // The output quantity is read as a long, while the output interval above is a float count
        // of hours.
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
        // IN_STORE, IS_PLAYER_BUILDING and IS_LIMITED use the same != 0 rule as
        // NO_RESOURCES_ON_CONSTRUCTION.
        boolean inStore = cursor.getInt(Building.ColumnName.IN_STORE.ordinal()) != 0;
        boolean isPlayerBuilding = cursor.getInt(Building.ColumnName.IS_PLAYER_BUILDING.ordinal()) != 0;
        boolean isLimited = cursor.getInt(Building.ColumnName.IS_LIMITED.ordinal()) != 0;
        // START_DATE holds seconds. The long is multiplied by 1000 in long arithmetic, so 86,400
        // becomes 86,400,000 ms without int overflow. A stored 0 gives Date(0), the epoch, not the
        // Long.MAX_VALUE used for BonusGroup end dates.
        Date startDate = new Date(cursor.getLong(Building.ColumnName.START_DATE.ordinal()) * 1000);
        int duration = cursor.getInt(Building.ColumnName.DURATION.ordinal());
        int displayOrder = cursor.getInt(Building.ColumnName.DISPLAY_ORDER.ordinal());
        int specialDisplayOrder = cursor.getInt(Building.ColumnName.SPECIAL_DISPLAY_ORDER.ordinal());
        String assetData = cursor.getString(Building.ColumnName.ASSET_DATA.ordinal());
        // IS_AVAILABLE comes last in the reads and is also the last constructor argument.
        boolean isAvailable = cursor.getInt(Building.ColumnName.IS_AVAILABLE.ordinal()) != 0;
        return new Building(id, name, baseCacheKey, unlockLevel, minClanSize, defense, itemDefense, maxOwnable, baseUpgradeGoldCost, maxUpgradeRank, upgradeResourceIncrement,
                upgradeHarvestPercentAdd, noResourcesOnConstruction, moneyCost, respectCost, goldCost, baseHoursToUpgrade, level2HoursToUpgrade,
                level3HoursToUpgrade, level4HoursToUpgrade, level5HoursToUpgrade, level6HoursToUpgrade, level7HoursToUpgrade, level8HoursToUpgrade,
                level9HoursToUpgrade, level10HoursToUpgrade, hoursToConstruct, baseHoursToOutput, baseOutputQty, outputType, outputItemId, angles,
                isoWidth, isoLength, imageWidth, imageHeight, baseRobStamina, baseRobXp, baseRobRespect, robRespectDropChance, enhancementType,
                enhancementDescription, enhancementAdditive, enhancementMultiplicative, enhancementAdditiveLevelGain, enhancementMultiplicativeLevelGain,
                inStore, isPlayerBuilding, isLimited, startDate, duration, displayOrder, specialDisplayOrder, assetData, isAvailable);
    }


    /**
     * name and description are copied unchanged, and isAvailable stays an int.
     */
    protected CharacterClass convertCharacterClass(Cursor cursor) {
        int id = cursor.getInt(CharacterClass.ColumnName.ID.ordinal());
        String name = cursor.getString(CharacterClass.ColumnName.NAME.ordinal());
        String description = cursor.getString(CharacterClass.ColumnName.DESCRIPTION.ordinal());
        int isAvailable = cursor.getInt(CharacterClass.ColumnName.IS_AVAILABLE.ordinal());
        return new CharacterClass(id, name, description, isAvailable);
    }

    /**
     * additive and multiplicative are separate float columns. This helper passes both on and does
     * not combine them.
     */
    protected CharacterClassBuff convertCharacterClassBuff(Cursor cursor) {
        int id = cursor.getInt(CharacterClassBuff.ColumnName.ID.ordinal());
        int characterClassId = cursor.getInt(CharacterClassBuff.ColumnName.CHARACTER_CLASS_ID.ordinal());
        String buffType = cursor.getString(CharacterClassBuff.ColumnName.BUFF_TYPE.ordinal());
        float additive = cursor.getFloat(CharacterClassBuff.ColumnName.ADDITIVE.ordinal());
        float multiplicative = cursor.getFloat(CharacterClassBuff.ColumnName.MULTIPLICATIVE.ordinal());
        int isAvailable = cursor.getInt(CharacterClassBuff.ColumnName.IS_AVAILABLE.ordinal());
        return new CharacterClassBuff(id, characterClassId, buffType, additive, multiplicative, isAvailable);
    }

    /**
     * Built from a mystery_group row, the table getCrates and getCrateCount read.
     */
    protected Crate convertCrate(Cursor cursor) {
        int id = cursor.getInt(Crate.ColumnName.ID.ordinal());
        String name = cursor.getString(Crate.ColumnName.NAME.ordinal());
        String baseCacheKey = cursor.getString(Crate.ColumnName.BASE_CACHE_KEY.ordinal());
        int goldCost = cursor.getInt(Crate.ColumnName.GOLD_COST.ordinal());
        int displayOrder = cursor.getInt(Crate.ColumnName.DISPLAY_ORDER.ordinal());
        int numberGiftsToReward = cursor.getInt(Crate.ColumnName.NUMBER_GIFTS_TO_REWARD.ordinal());
        // The seconds in START_DATE become milliseconds, as for Building, and a stored 0 gives the
        // epoch.
        Date startDate = new Date(cursor.getLong(Crate.ColumnName.START_DATE.ordinal()) * 1000);
        // Read with getInt and then widened to long, so this value never goes beyond the int
        // range, even though its type could hold more.
        long durationHours = cursor.getInt(Crate.ColumnName.DURATION_HOURS.ordinal());
        return new Crate(id, name, baseCacheKey, goldCost, displayOrder, numberGiftsToReward, startDate, durationHours);
    }

    /**
     * Reads a mystery_gift row through CrateItem's own ColumnName order. That order differs from
     * MysteryGift's for the same table: CrateItem reads QUANTITY second, while MysteryGift reads
     * MYSTERY_GROUP_ID second. Each converter's ordinals line up only with its own PROJECTION.
     */
    protected CrateItem convertCrateItem(Cursor cursor) {
        int id = cursor.getInt(CrateItem.ColumnName.ID.ordinal());
        int quantity = cursor.getInt(CrateItem.ColumnName.QUANTITY.ordinal());
        int mysteryGiftWeight = cursor.getInt(CrateItem.ColumnName.MYSTERY_GIFT_WEIGHT.ordinal());
        String type = cursor.getString(CrateItem.ColumnName.TYPE.ordinal());
        String tag = cursor.getString(CrateItem.ColumnName.TAG.ordinal());
        int objectId = cursor.getInt(CrateItem.ColumnName.OBJECT_ID.ordinal());
        int mysteryGroupId = cursor.getInt(CrateItem.ColumnName.MYSTERY_GROUP_ID.ordinal());
        return new CrateItem(id, quantity, mysteryGiftWeight, type, tag, objectId, mysteryGroupId);
    }

    /**
     * Six int columns copied as read. breadth, depth and prereqCount go to GuildBonusTree without
     * any range checks.
     */
    protected GuildBonusTree convertGuildBonusTree(Cursor cursor) {
        int id = cursor.getInt(GuildBonusTree.ColumnName.ID.ordinal());
        int breadth = cursor.getInt(GuildBonusTree.ColumnName.BREADTH.ordinal());
        int maxLevel = cursor.getInt(GuildBonusTree.ColumnName.MAX_LEVEL.ordinal());
        int depth = cursor.getInt(GuildBonusTree.ColumnName.DEPTH.ordinal());
        int prereqCount = cursor.getInt(GuildBonusTree.ColumnName.PREREQ_COUNT.ordinal());
        int itemId = cursor.getInt(GuildBonusTree.ColumnName.ITEM_ID.ordinal());
        return new GuildBonusTree(id, breadth, maxLevel, depth, prereqCount, itemId);
    }

    /**
     * donateType is text and donateTypeId an int; both are copied without any lookup, and
     * isAvailable stays an int.
     */
    protected GuildDonateables convertGuildDonateables(Cursor cursor) {
        int id = cursor.getInt(GuildDonateables.ColumnName.ID.ordinal());
        String donateType = cursor.getString(GuildDonateables.ColumnName.DONATE_TYPE.ordinal());
        int donateTypeId = cursor.getInt(GuildDonateables.ColumnName.DONATE_TYPE_ID.ordinal());
        int isAvailable = cursor.getInt(GuildDonateables.ColumnName.IS_AVAILABLE.ordinal());
        return new GuildDonateables(id, donateType, donateTypeId, isAvailable);
    }

    /**
     * Mixes the four column kinds. The three costs, attack and defense are longs,
     * simpleDestructionPercent is a float, the flags stay raw ints and consumeDescription is text.
     */
    protected Item convertItem(Cursor cursor) {
        int id = cursor.getInt(Item.ColumnName.ID.ordinal());
        String name = cursor.getString(Item.ColumnName.NAME.ordinal());
        String pluralName = cursor.getString(Item.ColumnName.PLURAL_NAME.ordinal());
        int unlockLevel = cursor.getInt(Item.ColumnName.UNLOCK_LEVEL.ordinal());
        int vipLevel = cursor.getInt(Item.ColumnName.VIP_LEVEL.ordinal());
        int minClanSize = cursor.getInt(Item.ColumnName.MIN_CLAN_SIZE.ordinal());
        long moneyCost = cursor.getLong(Item.ColumnName.MONEY_COST.ordinal());
        long respectCost = cursor.getLong(Item.ColumnName.RESPECT_COST.ordinal());
        long goldCost = cursor.getLong(Item.ColumnName.GOLD_COST.ordinal());
        int displayOrder = cursor.getInt(Item.ColumnName.DISPLAY_ORDER.ordinal());
        int inStore = cursor.getInt(Item.ColumnName.IN_STORE.ordinal());
        String baseCacheKey = cursor.getString(Item.ColumnName.BASE_CACHE_KEY.ordinal());
        int isAvailable = cursor.getInt(Item.ColumnName.IS_AVAILABLE.ordinal());
        int isLimited = cursor.getInt(Item.ColumnName.IS_LIMITED.ordinal());
        int isLoot = cursor.getInt(Item.ColumnName.IS_LOOT.ordinal());
        String type = cursor.getString(Item.ColumnName.TYPE.ordinal());
        int targetId = cursor.getInt(Item.ColumnName.TARGET_ID.ordinal());
        long attack = cursor.getLong(Item.ColumnName.ATTACK.ordinal());
        long defense = cursor.getLong(Item.ColumnName.DEFENSE.ordinal());
        float simpleDestructionPercent = cursor.getFloat(Item.ColumnName.SIMPLE_DESTRUCTION_PERCENT.ordinal());
        String consumeDescription = cursor.getString(Item.ColumnName.CONSUME_DESCRIPTION.ordinal());
        // The seconds in START_DATE become milliseconds, as for Building, and a stored 0 gives the
        // epoch.
        Date startDate = new Date(cursor.getLong(Item.ColumnName.START_DATE.ordinal()) * 1000);
        int duration = cursor.getInt(Item.ColumnName.DURATION.ordinal());
        int setId = cursor.getInt(Item.ColumnName.SET_ID.ordinal());
        int maxNumAllowed = cursor.getInt(Item.ColumnName.MAX_NUM_ALLOWED.ordinal());
        return new Item(id, name, pluralName, unlockLevel, vipLevel, minClanSize, moneyCost, respectCost, goldCost, displayOrder, inStore, baseCacheKey, isAvailable, isLimited, isLoot,
                type, targetId, attack, defense, simpleDestructionPercent, consumeDescription, startDate, duration, setId, maxNumAllowed);
    }

    /**
     * One row per item and numberOwned value. The three costs are longs, and isAvailable stays an
     * int.
     */
    protected ItemCost convertItemCost(Cursor cursor) {
        int id = cursor.getInt(ItemCost.ColumnName.ID.ordinal());
        int itemId = cursor.getInt(ItemCost.ColumnName.ITEM_ID.ordinal());
        int numberOwned = cursor.getInt(ItemCost.ColumnName.NUMBER_OWNED.ordinal());
        long moneyCost = cursor.getLong(ItemCost.ColumnName.MONEY_COST.ordinal());
        long respectCost = cursor.getLong(ItemCost.ColumnName.RESPECT_COST.ordinal());
        long goldCost = cursor.getLong(ItemCost.ColumnName.GOLD_COST.ordinal());
        int isAvailable = cursor.getInt(ItemCost.ColumnName.IS_AVAILABLE.ordinal());
        return new ItemCost(id, itemId, numberOwned, moneyCost, respectCost, goldCost, isAvailable);
    }

    /**
     * isAreaMastery and isActive are raw ints. The payout bounds are longs and lootDropChance is a
     * float.
     */
    protected Job convertJob(Cursor cursor) {
        int id = cursor.getInt(Job.ColumnName.ID.ordinal());
        String name = cursor.getString(Job.ColumnName.NAME.ordinal());
        int bossId = cursor.getInt(Job.ColumnName.BOSS_ID.ordinal());
        int areaId = cursor.getInt(Job.ColumnName.AREA_ID.ordinal());
        String targetType = cursor.getString(Job.ColumnName.TARGET_TYPE.ordinal());
        String jobVerb = cursor.getString(Job.ColumnName.JOB_VERB.ordinal());
        int unlockLevel = cursor.getInt(Job.ColumnName.UNLOCK_LEVEL.ordinal());
        int targetId = cursor.getInt(Job.ColumnName.TARGET_ID.ordinal());
        int energyRequired = cursor.getInt(Job.ColumnName.ENERGY_REQUIRED.ordinal());
        float lootDropChance = cursor.getFloat(Job.ColumnName.LOOT_DROP_CHANCE.ordinal());
        int areaJobIndex = cursor.getInt(Job.ColumnName.AREA_JOB_INDEX.ordinal());
        int jobGroup = cursor.getInt(Job.ColumnName.JOB_GROUP.ordinal());
        String animationType = cursor.getString(Job.ColumnName.ANIMATION_TYPE.ordinal());
        int expPayout = cursor.getInt(Job.ColumnName.EXP_PAYOUT.ordinal());
        long moneyPayoutMin = cursor.getLong(Job.ColumnName.MONEY_PAYOUT_MIN.ordinal());
        long moneyPayoutMax = cursor.getLong(Job.ColumnName.MONEY_PAYOUT_MAX.ordinal());
        int isAreaMastery = cursor.getInt(Job.ColumnName.IS_AREA_MASTERY.ordinal());
        int isActive = cursor.getInt(Job.ColumnName.IS_ACTIVE.ordinal());
        return new Job(id, name, bossId, areaId, targetType, jobVerb, unlockLevel, targetId, energyRequired, lootDropChance, areaJobIndex, jobGroup, animationType, expPayout, moneyPayoutMin,
                moneyPayoutMax, isAreaMastery, isActive);
    }

    /**
     * Five int columns. jobId, areaId and itemId are copied as stored, with no lookup against
     * their tables.
     */
    protected JobReq convertJobReq(Cursor cursor) {
        int id = cursor.getInt(JobReq.ColumnName.ID.ordinal());
        int jobId = cursor.getInt(JobReq.ColumnName.JOB_ID.ordinal());
        int areaId = cursor.getInt(JobReq.ColumnName.AREA_ID.ordinal());
        int itemId = cursor.getInt(JobReq.ColumnName.ITEM_ID.ordinal());
        int quantity = cursor.getInt(JobReq.ColumnName.QUANTITY.ordinal());
        return new JobReq(id, jobId, areaId, itemId, quantity);
    }

    /**
     * deployPoints is the only long column. The event, item and group ids and vipLevel are ints.
     */
    protected KinghillUnits convertKinghillUnits(Cursor cursor) {
        int id = cursor.getInt(KinghillUnits.ColumnName.ID.ordinal());
        int eventId = cursor.getInt(KinghillUnits.ColumnName.EVENT_ID.ordinal());
        int itemId = cursor.getInt(KinghillUnits.ColumnName.ITEM_ID.ordinal());
        int groupId = cursor.getInt(KinghillUnits.ColumnName.GROUP_ID.ordinal());
        long deployPoints = cursor.getLong(KinghillUnits.ColumnName.DEPLOY_POINTS.ordinal());
        int vipLevel = cursor.getInt(KinghillUnits.ColumnName.VIP_LEVEL.ordinal());
        return new KinghillUnits(id, eventId, itemId, groupId, deployPoints, vipLevel);
    }

    /**
     * Six integer columns (id, level, the experience figures and the three recommendations) are
     * followed by six float averages and respect-drop bounds.
     */
    protected Level convertLevel(Cursor cursor) {
        int id = cursor.getInt(Level.ColumnName.ID.ordinal());
        int level = cursor.getInt(Level.ColumnName.LEVEL.ordinal());
        int expIncrement = cursor.getInt(Level.ColumnName.EXP_INCREMENT.ordinal());
        int expTotal = cursor.getInt(Level.ColumnName.EXP_TOTAL.ordinal());
        int recommendedMafiaSize = cursor.getInt(Level.ColumnName.RECOMMENDED_MAFIA_SIZE.ordinal());
        int recommendedEnergy = cursor.getInt(Level.ColumnName.RECOMMENDED_ENERGY.ordinal());
        int recommendedStamina = cursor.getInt(Level.ColumnName.RECOMMENDED_STAMINA.ordinal());
        float avgPlayerMaxEnergy = cursor.getFloat(Level.ColumnName.AVG_PLAYER_MAX_ENERGY.ordinal());
        float avgJobEnergyCost = cursor.getFloat(Level.ColumnName.AVG_JOB_ENERGY_COST.ordinal());
        float avgJobMoneyPayout = cursor.getFloat(Level.ColumnName.AVG_JOB_MONEY_PAYOUT.ordinal());
        float avgFightStaminaCost = cursor.getFloat(Level.ColumnName.AVG_FIGHT_STAMINA_COST.ordinal());
        float minRespectDropAmount = cursor.getFloat(Level.ColumnName.MIN_RESPECT_DROP_AMOUNT.ordinal());
        float maxRespectDropAmount = cursor.getFloat(Level.ColumnName.MAX_RESPECT_DROP_AMOUNT.ordinal());
        return new Level(id, level, expIncrement, expTotal, recommendedMafiaSize, recommendedEnergy, recommendedStamina, avgPlayerMaxEnergy, avgJobEnergyCost, avgJobMoneyPayout,
                avgFightStaminaCost, minRespectDropAmount, maxRespectDropAmount);
    }

    /**
     * dropRate is read as a float. minEnergyRequired, eventId and itemId are ints, and isAvailable
     * stays an int.
     */
    protected LockBox convertLockBox(Cursor cursor) {
        int id = cursor.getInt(LockBox.ColumnName.ID.ordinal());
        int minEnergyRequired = cursor.getInt(LockBox.ColumnName.MIN_ENERGY_REQUIRED.ordinal());
        int isAvailable = cursor.getInt(LockBox.ColumnName.IS_AVAILABLE.ordinal());
        float dropRate = cursor.getFloat(LockBox.ColumnName.DROP_RATE.ordinal());
        int eventId = cursor.getInt(LockBox.ColumnName.EVENT_ID.ordinal());
        int itemId = cursor.getInt(LockBox.ColumnName.ITEM_ID.ordinal());
        return new LockBox(id, minEnergyRequired, isAvailable, dropRate, eventId, itemId);
    }

    /**
     * lootId and lootGroupId are separate columns from the row's own id. tag and lootType are
     * copied as text.
     */
    protected Loot convertLoot(Cursor cursor) {
        int id = cursor.getInt(Loot.ColumnName.ID.ordinal());
        int lootId = cursor.getInt(Loot.ColumnName.LOOT_ID.ordinal());
        int lootWeight = cursor.getInt(Loot.ColumnName.LOOT_WEIGHT.ordinal());
        String lootType = cursor.getString(Loot.ColumnName.LOOT_TYPE.ordinal());
        int lootGroupId = cursor.getInt(Loot.ColumnName.LOOT_GROUP_ID.ordinal());
        int quantity = cursor.getInt(Loot.ColumnName.QUANTITY.ordinal());
        String tag = cursor.getString(Loot.ColumnName.TAG.ordinal());
        int isAvailable = cursor.getInt(Loot.ColumnName.IS_AVAILABLE.ordinal());
        return new Loot(id, lootId, lootWeight, lootType, lootGroupId, quantity, tag, isAvailable);
    }

    /**
     * dropChance is read with getInt, whereas LockBox reads its drop rate with getFloat.
     */
    protected LootGroup convertLootGroup(Cursor cursor) {
        int id = cursor.getInt(LootGroup.ColumnName.ID.ordinal());
        String name = cursor.getString(LootGroup.ColumnName.NAME.ordinal());
        int dropChance = cursor.getInt(LootGroup.ColumnName.DROP_CHANCE.ordinal());
        int isAvailable = cursor.getInt(LootGroup.ColumnName.IS_AVAILABLE.ordinal());
        return new LootGroup(id, name, dropChance, isAvailable);
    }

    /**
     * Reads the six columns in ColumnName order; sourceId comes before the level bounds.
     */
    protected LootGroupLocation convertLootGroupLocation(Cursor cursor) {
        int id = cursor.getInt(LootGroupLocation.ColumnName.ID.ordinal());
        int lootGroupId = cursor.getInt(LootGroupLocation.ColumnName.LOOT_GROUP_ID.ordinal());
        int sourceId = cursor.getInt(LootGroupLocation.ColumnName.SOURCE_ID.ordinal());
        int minLevel = cursor.getInt(LootGroupLocation.ColumnName.MIN_LEVEL.ordinal());
        int maxLevel = cursor.getInt(LootGroupLocation.ColumnName.MAX_LEVEL.ordinal());
        String actionType = cursor.getString(LootGroupLocation.ColumnName.ACTION_TYPE.ordinal());
        // The constructor takes minLevel and maxLevel before sourceId, though sourceId is read
        // first above. The argument list must match the constructor's parameters, and since all
        // four values are ints, a swap would still compile.
        return new LootGroupLocation(id, lootGroupId, minLevel, maxLevel, sourceId, actionType);
    }

    /**
     * Reads the same mystery_gift table as convertCrateItem, but through MysteryGift's ColumnName
     * order. The two converters therefore cannot share one cursor opened with the other's
     * projection.
     */
    protected MysteryGift convertMysteryGift(Cursor cursor) {
        int id = cursor.getInt(MysteryGift.ColumnName.ID.ordinal());
        int mysteryGroupId = cursor.getInt(MysteryGift.ColumnName.MYSTERY_GROUP_ID.ordinal());
        String type = cursor.getString(MysteryGift.ColumnName.TYPE.ordinal());
        int objectId = cursor.getInt(MysteryGift.ColumnName.OBJECT_ID.ordinal());
        int quantity = cursor.getInt(MysteryGift.ColumnName.QUANTITY.ordinal());
        int mysteryGiftWeight = cursor.getInt(MysteryGift.ColumnName.MYSTERY_GIFT_WEIGHT.ordinal());
        String tag = cursor.getString(MysteryGift.ColumnName.TAG.ordinal());
        return new MysteryGift(id, mysteryGroupId, type, objectId, quantity, mysteryGiftWeight, tag);
    }

    /**
     * defense is a long and gender is text. isAvailable stays an int, and npcOutfitId is copied
     * without looking up the outfit.
     */
    protected Npc convertNpc(Cursor cursor) {
        int id = cursor.getInt(Npc.ColumnName.ID.ordinal());
        String name = cursor.getString(Npc.ColumnName.NAME.ordinal());
        int areaId = cursor.getInt(Npc.ColumnName.AREA_ID.ordinal());
        String baseCacheKey = cursor.getString(Npc.ColumnName.BASE_CACHE_KEY.ordinal());
        long defense = cursor.getLong(Npc.ColumnName.DEFENSE.ordinal());
        String gender = cursor.getString(Npc.ColumnName.GENDER.ordinal());
        int isAvailable = cursor.getInt(Npc.ColumnName.IS_AVAILABLE.ordinal());
        int npcOutfitId = cursor.getInt(Npc.ColumnName.NPC_OUTFIT_ID.ordinal());
        // The seconds in START_DATE become milliseconds, and a stored 0 gives the epoch.
        Date startDate = new Date(cursor.getLong(Npc.ColumnName.START_DATE.ordinal()) * 1000);
        int duration = cursor.getInt(Npc.ColumnName.DURATION.ordinal());
        return new Npc(id, name, areaId, baseCacheKey, defense, gender, isAvailable, npcOutfitId, startDate, duration);
    }

    /**
     * The outfit parts and gender are text columns copied unchanged alongside the id.
     */
    protected NpcOutfit convertNpcOutfit(Cursor cursor) {
        int id = cursor.getInt(NpcOutfit.ColumnName.ID.ordinal());
        String gender = cursor.getString(NpcOutfit.ColumnName.GENDER.ordinal());
        String top = cursor.getString(NpcOutfit.ColumnName.TOP.ordinal());
        String body = cursor.getString(NpcOutfit.ColumnName.BODY.ordinal());
        String bottom = cursor.getString(NpcOutfit.ColumnName.BOTTOM.ordinal());
        String hair = cursor.getString(NpcOutfit.ColumnName.HAIR.ordinal());
        return new NpcOutfit(id, gender, top, body, bottom, hair);
    }

    /**
     * The costs are read as ints here, where Item and Building read theirs as longs. The flags
     * stay raw ints.
     */
    protected OutfitOption convertOutfitOption(Cursor cursor) {
        int id = cursor.getInt(OutfitOption.ColumnName.ID.ordinal());
        String name = cursor.getString(OutfitOption.ColumnName.NAME.ordinal());
        int unlockLevel = cursor.getInt(OutfitOption.ColumnName.UNLOCK_LEVEL.ordinal());
        int moneyCost = cursor.getInt(OutfitOption.ColumnName.MONEY_COST.ordinal());
        int goldCost = cursor.getInt(OutfitOption.ColumnName.GOLD_COST.ordinal());
        int displayOrder = cursor.getInt(OutfitOption.ColumnName.DISPLAY_ORDER.ordinal());
        int inStore = cursor.getInt(OutfitOption.ColumnName.IN_STORE.ordinal());
        int isAvailable = cursor.getInt(OutfitOption.ColumnName.IS_AVAILABLE.ordinal());
        String assetData = cursor.getString(OutfitOption.ColumnName.ASSET_DATA.ordinal());
        String type = cursor.getString(OutfitOption.ColumnName.TYPE.ordinal());
        String displayName = cursor.getString(OutfitOption.ColumnName.DISPLAY_NAME.ordinal());
        String gender = cursor.getString(OutfitOption.ColumnName.GENDER.ordinal());
        return new OutfitOption(id, name, unlockLevel, moneyCost, goldCost, displayOrder, inStore, isAvailable, assetData, type, displayName, gender);
    }

    /**
     * Every helper reads columns by the ColumnName enum's ordinal. The cursor must therefore
     * return columns in exactly the enum's declaration order (ID at 0, NAME at 1, and so on).
     * Reordering or inserting an enum constant, or changing the query's projection, shifts every
     * later index. The getters then read a neighbouring column without raising any error.
     */
    // Protected helpers that turn a Cursor row into the matching row object for each table.
    protected Prop convertProp(Cursor cursor) {
        // Prop costs are ints, and its iso sizes further down are floats, where Building reads its
        // iso sizes as ints.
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
        // ISO_WIDTH and ISO_LENGTH use getFloat, so a fractional footprint keeps its decimals.
        float isoWidth = cursor.getFloat(Prop.ColumnName.ISO_WIDTH.ordinal());
        float isoLength = cursor.getFloat(Prop.ColumnName.ISO_LENGTH.ordinal());
        String assetData = cursor.getString(Prop.ColumnName.ASSET_DATA.ordinal());
        int imageWidth = cursor.getInt(Prop.ColumnName.IMAGE_WIDTH.ordinal());
        int imageHeight = cursor.getInt(Prop.ColumnName.IMAGE_HEIGHT.ordinal());

        return new Prop(id, name, unlockLevel, minClanSize, moneyCost, respectCost, goldCost, displayOrder,
                inStore, baseCacheKey, angles, category, isoWidth, isoLength, assetData, imageWidth, imageHeight);
    }

    /**
     * Holds two parallel reward sets: money, respect and four item ids, then the same six fields
     * with an EVENT_ prefix. All eighteen values are ints or text and are copied unchanged.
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

    /**
     * Mixes the id, text and int columns with one date and three boolean flags; setId is the last
     * column.
     */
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
        // The seconds in START_DATE become milliseconds, and a stored 0 gives the epoch.
        Date startDate = new Date(cursor.getLong(StoreGroup.ColumnName.START_DATE.ordinal()) * 1000);
        int duration = cursor.getInt(StoreGroup.ColumnName.DURATION.ordinal());
        // IS_LIMITED, IS_AVAILABLE and IS_SPECIAL turn non-zero integers into true.
        boolean isLimited = cursor.getInt(StoreGroup.ColumnName.IS_LIMITED.ordinal()) != 0;
        boolean isAvailable = cursor.getInt(StoreGroup.ColumnName.IS_AVAILABLE.ordinal()) != 0;
        boolean isSpecial = cursor.getInt(StoreGroup.ColumnName.IS_SPECIAL.ordinal()) != 0;
        int setId = cursor.getInt(StoreGroup.ColumnName.SET_ID.ordinal());

        return new StoreGroup(id, name, baseCacheKey, type, unlockLevel, unlockBuildingId, minClanSize, displayOrder, unlockBuildingUpgradeRank,
                startDate, duration, isLimited, isAvailable, isSpecial, setId);
    }

    /**
     * Five int columns copied as read. storePackageId is separate from the row's own id.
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
     * The three costs are read as ints, in the order money, gold, respect, and the constructor
     * takes them in that same order.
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
     * The only converter that indexes through Slot.Column instead of a ColumnName enum. The
     * ordinal rule is the same: the enum order must match the projection order.
     */
    protected Slot convertSlot(Cursor cursor) {
        int id = cursor.getInt(Slot.Column.ID.ordinal());
        String allowedItemType = cursor.getString(Slot.Column.ALLOWED_ITEM_TYPE.ordinal());
        // Any non-zero value means the slot is available.
        boolean isAvailable = cursor.getInt(Slot.Column.IS_AVAILABLE.ordinal()) != 0;

        return new Slot(id, allowedItemType, isAvailable);
    }

    /**
     * The five numbered material columns, MATERIAL0 to MATERIAL4, are each read as a long, like
     * softCurrency and metascore.
     */
    protected AllianceCity_v05 convertAllianceCity_v05(Cursor cursor) {
        int id = cursor.getInt(AllianceCity_v05.ColumnName.ID.ordinal());
        int phase = cursor.getInt(AllianceCity_v05.ColumnName.PHASE.ordinal());
        long softCurrency = cursor.getLong(AllianceCity_v05.ColumnName.SOFT_CURRENCY.ordinal());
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

    /**
     * version stays text. RELEASE_DATE seconds become a Date in milliseconds, and a stored 0 gives
     * the epoch.
     */
    protected AcReleaseDate convertAcReleaseDate(Cursor cursor) {
        int id = cursor.getInt(AcReleaseDate.ColumnName.ID.ordinal());
        String version = cursor.getString(AcReleaseDate.ColumnName.VERSION.ordinal());
        Date releaseDate = new Date(cursor.getLong(AcReleaseDate.ColumnName.RELEASE_DATE.ordinal()) * 1000);

        return new AcReleaseDate(id, version, releaseDate);
    }

    /**
     * x and y are ints, and direction and type are text. tier is an int copied as stored.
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

    /**
     * The seconds in RELEASE_DATE become milliseconds. maxOwnable is copied without any check.
     */
    protected AcBuilding convertAcBuilding(Cursor cursor) {
        int id = cursor.getInt(AcBuilding.ColumnName.ID.ordinal());
        String name = cursor.getString(AcBuilding.ColumnName.NAME.ordinal());
        int tier = cursor.getInt(AcBuilding.ColumnName.TIER.ordinal());
        String description = cursor.getString(AcBuilding.ColumnName.DESCRIPTION.ordinal());
        Date releaseDate = new Date(cursor.getLong(AcBuilding.ColumnName.RELEASE_DATE.ordinal()) * 1000);
        int maxOwnable = cursor.getInt(AcBuilding.ColumnName.MAX_OWNABLE.ordinal());

        return new AcBuilding(id, name, tier, description, releaseDate, maxOwnable);
    }

    /**
     * Reads five required resource quantities, numbered 1 to 5. The building-level constant is
     * spelled REQUIERD_BUILDING_LEVEL in the enum, and this read must keep that spelling.
     */
    protected AcProduceAcMaterial convertAcProduceAcMaterial(Cursor cursor) {
        int id = cursor.getInt(AcProduceAcMaterial.ColumnName.ID.ordinal());
        int producedAcMaterialId = cursor.getInt(AcProduceAcMaterial.ColumnName.PRODUCED_AC_MATERIAL_ID.ordinal());
        int producedAcMaterialQuantity = cursor.getInt(AcProduceAcMaterial.ColumnName.PRODUCED_AC_MATERIAL_QUANTITY.ordinal());
        long metascore = cursor.getLong(AcProduceAcMaterial.ColumnName.METASCORE.ordinal());
        Date releaseDate = new Date(cursor.getLong(AcProduceAcMaterial.ColumnName.RELEASE_DATE.ordinal()) * 1000);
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
     * One required material and one produced material, each an id and quantity pair of ints.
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
     * Here the required materials are numbered 0 to 4, and a soft-currency cost and an allegiance
     * value are read as longs. AcProduceAcMaterial numbers its requirements 1 to 5 instead.
     */
    protected AcProduceAcResource convertAcProduceAcResource(Cursor cursor) {
        int id = cursor.getInt(AcProduceAcResource.ColumnName.ID.ordinal());
        int acBuildingId = cursor.getInt(AcProduceAcResource.ColumnName.AC_BUILDING_ID.ordinal());
        int acBuildingLevel = cursor.getInt(AcProduceAcResource.ColumnName.AC_BUILDING_LEVEL.ordinal());
        String productionType = cursor.getString(AcProduceAcResource.ColumnName.PRODUCTION_TYPE.ordinal());
        int producedAcResourceId = cursor.getInt(AcProduceAcResource.ColumnName.PRODUCED_AC_RESOURCE_ID.ordinal());
        int producedAcResourceQuantity = cursor.getInt(AcProduceAcResource.ColumnName.PRODUCED_AC_RESOURCE_QUANTITY.ordinal());
        long metascore = cursor.getLong(AcProduceAcResource.ColumnName.METASCORE.ordinal());
        long allegiance = cursor.getLong(AcProduceAcResource.ColumnName.ALLEGIANCE.ordinal());
        int secondsToComplete = cursor.getInt(AcProduceAcResource.ColumnName.SECONDS_TO_COMPLETE.ordinal());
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
     * Three columns only: id, name and the item id the resource maps to.
     */
    protected AcResource convertAcResource(Cursor cursor) {
        int id = cursor.getInt(AcResource.ColumnName.ID.ordinal());
        String name = cursor.getString(AcResource.ColumnName.NAME.ordinal());
        int itemId = cursor.getInt(AcResource.ColumnName.ITEM_ID.ordinal());

        return new AcResource(id, name, itemId);
    }

    /**
     * The seconds in RELEASE_DATE become milliseconds. typeId and level are ints copied as read.
     */
    protected AcMaterial convertAcMaterial(Cursor cursor) {
        int id = cursor.getInt(AcMaterial.ColumnName.ID.ordinal());
        String name = cursor.getString(AcMaterial.ColumnName.NAME.ordinal());
        Date releaseDate = new Date(cursor.getLong(AcMaterial.ColumnName.RELEASE_DATE.ordinal()) * 1000);
        int itemId = cursor.getInt(AcMaterial.ColumnName.ITEM_ID.ordinal());
        int typeId = cursor.getInt(AcMaterial.ColumnName.TYPE_ID.ordinal());
        int level = cursor.getInt(AcMaterial.ColumnName.LEVEL.ordinal());

        return new AcMaterial(id, name, releaseDate, itemId, typeId, level);
    }

    /**
     * Reads five required resource quantities and four required material id/quantity pairs,
     * besides the reward item, metascore and release date.
     */
    protected AcMonumentUpgrade convertAcMonumentUpgrade(Cursor cursor) {
        int id = cursor.getInt(AcMonumentUpgrade.ColumnName.ID.ordinal());
        int level = cursor.getInt(AcMonumentUpgrade.ColumnName.LEVEL.ordinal());
        int buildingId = cursor.getInt(AcMonumentUpgrade.ColumnName.BUILDING_ID.ordinal());
        int rewardItemId = cursor.getInt(AcMonumentUpgrade.ColumnName.REWARD_ITEM_ID.ordinal());
        long metascore = cursor.getLong(AcMonumentUpgrade.ColumnName.METASCORE.ordinal());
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

        return new AcMonumentUpgrade(id, level, buildingId, rewardItemId, metascore, releaseDate,
                requiredAcResource1Quantity, requiredAcResource2Quantity, requiredAcResource3Quantity, requiredAcResource4Quantity,
                requiredAcResource5Quantity, requiredAcMaterialId1, requiredAcMaterialQuantity1, requiredAcMaterialId2, requiredAcMaterialQuantity2,
                requiredAcMaterialId3, requiredAcMaterialQuantity3, requiredAcMaterialId4, requiredAcMaterialQuantity4);
    }

    protected AcTemporaryBoostType convertAcTemporaryBoostType(Cursor cursor) {
        int id = cursor.getInt(AcTemporaryBoostType.ColumnName.ID.ordinal());
        String name = cursor.getString(AcTemporaryBoostType.ColumnName.NAME.ordinal());
        String type = cursor.getString(AcTemporaryBoostType.ColumnName.TYPE.ordinal());
        String base_cache_key = cursor.getString(AcTemporaryBoostType.ColumnName.BASE_CACHE_KEY.ordinal());
        // 1000 is written first here. Because the other operand is a long, the product is still
        // computed in long arithmetic.
        Date release_date = new Date(1000 * cursor.getLong(AcTemporaryBoostType.ColumnName.RELEASE_DATE.ordinal()));
        int reward_item_id = cursor.getInt(AcTemporaryBoostType.ColumnName.REWARD_ITEM_ID.ordinal());
        int reward_item_quantity = cursor.getInt(AcTemporaryBoostType.ColumnName.REWARD_ITEM_QUANTITY.ordinal());
        int duration_seconds = cursor.getInt(AcTemporaryBoostType.ColumnName.DURATION_SECONDS.ordinal());
        int required_building_level = cursor.getInt(AcTemporaryBoostType.ColumnName.REQUIRED_BUILDING_LEVEL.ordinal());
        int required_ac_material_id1 = cursor.getInt(AcTemporaryBoostType.ColumnName.REQUIRED_AC_MATERIAL_ID1.ordinal());
        int required_ac_material_quantity1 = cursor.getInt(AcTemporaryBoostType.ColumnName.REQUIRED_AC_MATERIAL_QUANTITY1.ordinal());
        int required_ac_material_id2 = cursor.getInt(AcTemporaryBoostType.ColumnName.REQUIRED_AC_MATERIAL_ID2.ordinal());
        int required_ac_material_quantity2 = cursor.getInt(AcTemporaryBoostType.ColumnName.REQUIRED_AC_MATERIAL_QUANTITY2.ordinal());
        int required_ac_material_id3 = cursor.getInt(AcTemporaryBoostType.ColumnName.REQUIRED_AC_MATERIAL_ID3.ordinal());
        int required_ac_material_quantity3 = cursor.getInt(AcTemporaryBoostType.ColumnName.REQUIRED_AC_MATERIAL_QUANTITY3.ordinal());
        int required_ac_material_id4 = cursor.getInt(AcTemporaryBoostType.ColumnName.REQUIRED_AC_MATERIAL_ID4.ordinal());
        int required_ac_material_quantity4 = cursor.getInt(AcTemporaryBoostType.ColumnName.REQUIRED_AC_MATERIAL_QUANTITY4.ordinal());
        return new AcTemporaryBoostType(id, name, type, base_cache_key, release_date, reward_item_id, reward_item_quantity, duration_seconds, required_building_level, required_ac_material_id1, required_ac_material_quantity1, required_ac_material_id2, required_ac_material_quantity2, required_ac_material_id3, required_ac_material_quantity3, required_ac_material_id4, required_ac_material_quantity4);
    }

    /**
     * From SECONDS_TO_UPGRADE on, every column is read with getLong, including the required
     * building ids and levels. The first three ids after the row id are ints.
     */
    protected AcBuildingUpgrade convertAcBuildingUpgrade(Cursor cursor) {
        int id = cursor.getInt(AcBuildingUpgrade.ColumnName.ID.ordinal());
        int ac_building_id = cursor.getInt(AcBuildingUpgrade.ColumnName.AC_BUILDING_ID.ordinal());
        int building_id = cursor.getInt(AcBuildingUpgrade.ColumnName.BUILDING_ID.ordinal());
        int building_level = cursor.getInt(AcBuildingUpgrade.ColumnName.BUILDING_LEVEL.ordinal());
        long seconds_to_upgrade = cursor.getLong(AcBuildingUpgrade.ColumnName.SECONDS_TO_UPGRADE.ordinal());
        long metascore = cursor.getLong(AcBuildingUpgrade.ColumnName.METASCORE.ordinal());
        Date release_date = new Date(1000 * cursor.getLong(AcBuildingUpgrade.ColumnName.RELEASE_DATE.ordinal()));
        long required_soft_currency_quantity = cursor.getLong(AcBuildingUpgrade.ColumnName.REQUIRED_SOFT_CURRENCY_QUANTITY.ordinal());
        long required_ac_resource1_quantity = cursor.getLong(AcBuildingUpgrade.ColumnName.REQUIRED_AC_RESOURCE1_QUANTITY.ordinal());
        long required_ac_resource2_quantity = cursor.getLong(AcBuildingUpgrade.ColumnName.REQUIRED_AC_RESOURCE2_QUANTITY.ordinal());
        long required_ac_resource3_quantity = cursor.getLong(AcBuildingUpgrade.ColumnName.REQUIRED_AC_RESOURCE3_QUANTITY.ordinal());
        long required_ac_resource4_quantity = cursor.getLong(AcBuildingUpgrade.ColumnName.REQUIRED_AC_RESOURCE4_QUANTITY.ordinal());
        long required_ac_resource5_quantity = cursor.getLong(AcBuildingUpgrade.ColumnName.REQUIRED_AC_RESOURCE5_QUANTITY.ordinal());
        long required_ac_building_id1 = cursor.getLong(AcBuildingUpgrade.ColumnName.REQUIRED_AC_BUILDING_ID1.ordinal());
        long required_ac_building_level1 = cursor.getLong(AcBuildingUpgrade.ColumnName.REQUIRED_AC_BUILDING_LEVEL1.ordinal());
        long required_ac_building_id2 = cursor.getLong(AcBuildingUpgrade.ColumnName.REQUIRED_AC_BUILDING_ID2.ordinal());
        long required_ac_building_level2 = cursor.getLong(AcBuildingUpgrade.ColumnName.REQUIRED_AC_BUILDING_LEVEL2.ordinal());
        long required_ac_building_id3 = cursor.getLong(AcBuildingUpgrade.ColumnName.REQUIRED_AC_BUILDING_ID3.ordinal());
        long required_ac_building_level3 = cursor.getLong(AcBuildingUpgrade.ColumnName.REQUIRED_AC_BUILDING_LEVEL3.ordinal());
        return new AcBuildingUpgrade(id, ac_building_id, building_id, building_level, seconds_to_upgrade, metascore, release_date, required_soft_currency_quantity, required_ac_resource1_quantity, required_ac_resource2_quantity, required_ac_resource3_quantity, required_ac_resource4_quantity, required_ac_resource5_quantity, required_ac_building_id1, required_ac_building_level1, required_ac_building_id2, required_ac_building_level2, required_ac_building_id3, required_ac_building_level3);
    }

    /**
     * name is text, and the item id, seconds reduced and gold cost are ints.
     */
    protected AcSpeedupItem convertAcSpeedupItem(Cursor cursor) {
        int id = cursor.getInt(AcSpeedupItem.ColumnName.ID.ordinal());
        String name = cursor.getString(AcSpeedupItem.ColumnName.NAME.ordinal());
        int item_id = cursor.getInt(AcSpeedupItem.ColumnName.ITEM_ID.ordinal());
        int reduced_seconds = cursor.getInt(AcSpeedupItem.ColumnName.REDUCED_SECONDS.ordinal());
        int gold_cost = cursor.getInt(AcSpeedupItem.ColumnName.GOLD_COST.ordinal());
        return new AcSpeedupItem(id, name, item_id, reduced_seconds, gold_cost);
    }

    /**
     * item_quantity and currency_cost are longs. The three ids are ints.
     */
    protected AcStoreItem convertAcStoreItem(Cursor cursor) {
        int id = cursor.getInt(AcStoreItem.ColumnName.ID.ordinal());
        int item_id = cursor.getInt(AcStoreItem.ColumnName.ITEM_ID.ordinal());
        long item_quantity = cursor.getLong(AcStoreItem.ColumnName.ITEM_QUANTITY.ordinal());
        long currency_cost = cursor.getLong(AcStoreItem.ColumnName.CURRENCY_COST.ordinal());
        int currency_item_id = cursor.getInt(AcStoreItem.ColumnName.CURRENCY_ITEM_ID.ordinal());
        int item_group_id = cursor.getInt(AcStoreItem.ColumnName.ITEM_GROUP_ID.ordinal());
        return new AcStoreItem(id, item_id, item_quantity, currency_cost, currency_item_id, item_group_id);
    }

    /**
     * Two ints: the slot id and the building level it needs.
     */
    protected AcRandomStoreSlot convertAcRandomStoreSlot(Cursor cursor) {
        int id = cursor.getInt(AcRandomStoreSlot.ColumnName.ID.ordinal());
        int required_ac_building_level = cursor.getInt(AcRandomStoreSlot.ColumnName.REQUIRED_AC_BUILDING_LEVEL.ordinal());
        return new AcRandomStoreSlot(id, required_ac_building_level);
    }

    protected AcRandomStoreRefreshTime convertAcRandomStoreRefreshTime(Cursor cursor) {
        int id = cursor.getInt(AcRandomStoreRefreshTime.ColumnName.ID.ordinal());
        // The refresh time stays the raw string from the table and is not parsed here.
        String time = cursor.getString(AcRandomStoreRefreshTime.ColumnName.TIME.ordinal());
        return new AcRandomStoreRefreshTime(id, time);
    }

    /**
     * One cost row per refresh count; both values are ints.
     */
    protected AcRandomStoreRefreshCost convertAcRandomStoreRefreshCost(Cursor cursor) {
        int id = cursor.getInt(AcRandomStoreRefreshCost.ColumnName.ID.ordinal());
        int refresh_count = cursor.getInt(AcRandomStoreRefreshCost.ColumnName.REFRESH_COUNT.ordinal());
        int gold_cost = cursor.getInt(AcRandomStoreRefreshCost.ColumnName.GOLD_COST.ordinal());
        return new AcRandomStoreRefreshCost(id, refresh_count, gold_cost);
    }

    /**
     * Three item id/quantity pairs, with the ids read as ints and the quantities as longs. rank,
     * points and the currency, xp and respect rewards are also longs.
     */
    protected DailyGroupRankDailyReward convertDailyGroupRankDailyReward(Cursor cursor) {
        int id = cursor.getInt(DailyGroupRankDailyReward.ColumnName.ID.ordinal());
        int event_id = cursor.getInt(DailyGroupRankDailyReward.ColumnName.EVENT_ID.ordinal());
        String event_type = cursor.getString(DailyGroupRankDailyReward.ColumnName.EVENT_TYPE.ordinal());
        long rank = cursor.getLong(DailyGroupRankDailyReward.ColumnName.RANK.ordinal());
        String rank_name = cursor.getString(DailyGroupRankDailyReward.ColumnName.RANK_NAME.ordinal());
        long rank_points = cursor.getLong(DailyGroupRankDailyReward.ColumnName.RANK_POINTS.ordinal());
        long soft_currency = cursor.getLong(DailyGroupRankDailyReward.ColumnName.SOFT_CURRENCY.ordinal());
        long xp = cursor.getLong(DailyGroupRankDailyReward.ColumnName.XP.ordinal());
        long respect = cursor.getLong(DailyGroupRankDailyReward.ColumnName.RESPECT.ordinal());
        int item_id1 = cursor.getInt(DailyGroupRankDailyReward.ColumnName.ITEM_ID_1.ordinal());
        int item_id2 = cursor.getInt(DailyGroupRankDailyReward.ColumnName.ITEM_ID_2.ordinal());
        int item_id3 = cursor.getInt(DailyGroupRankDailyReward.ColumnName.ITEM_ID_3.ordinal());
        long item_quantity1 = cursor.getLong(DailyGroupRankDailyReward.ColumnName.ITEM_QUANTITY_1.ordinal());
        long item_quantity2 = cursor.getLong(DailyGroupRankDailyReward.ColumnName.ITEM_QUANTITY_2.ordinal());
        long item_quantity3 = cursor.getLong(DailyGroupRankDailyReward.ColumnName.ITEM_QUANTITY_3.ordinal());
        return new DailyGroupRankDailyReward(id, event_id, event_type, rank, rank_name, rank_points, soft_currency, xp, respect, item_id1, item_id2, item_id3, item_quantity1, item_quantity2, item_quantity3);
    }

    /**
     * min_rank_points_required and max_rank_points_required are the two long bounds of a reward
     * band. The reward type is text, and its id and quantity follow.
     */
    protected DailyGroupRankReward convertDailyGroupRankReward(Cursor cursor) {
        int id = cursor.getInt(DailyGroupRankReward.ColumnName.ID.ordinal());
        int event_id = cursor.getInt(DailyGroupRankReward.ColumnName.EVENT_ID.ordinal());
        String event_type = cursor.getString(DailyGroupRankReward.ColumnName.EVENT_TYPE.ordinal());
        long min_rank_points_required = cursor.getLong(DailyGroupRankReward.ColumnName.MIN_RANK_POINTS_REQUIRED.ordinal());
        long max_rank_points_required = cursor.getLong(DailyGroupRankReward.ColumnName.MAX_RANK_POINTS_REQUIRED.ordinal());
        String reward_type = cursor.getString(DailyGroupRankReward.ColumnName.REWARD_TYPE.ordinal());
        int reward_type_id = cursor.getInt(DailyGroupRankReward.ColumnName.REWARD_TYPE_ID.ordinal());
        long reward_quantity = cursor.getLong(DailyGroupRankReward.ColumnName.REWARD_QUANTITY.ordinal());
        return new DailyGroupRankReward(id, event_id, event_type, min_rank_points_required, max_rank_points_required, reward_type, reward_type_id, reward_quantity);
    }

    /**
     * Five columns: id, event id, event type text, clear_times and the item id.
     */
    protected DailyGroupRankMilestone convertDailyGroupRankMilestone(Cursor cursor) {
        int id = cursor.getInt(DailyGroupRankMilestone.ColumnName.ID.ordinal());
        int event_id = cursor.getInt(DailyGroupRankMilestone.ColumnName.EVENT_ID.ordinal());
        String event_type = cursor.getString(DailyGroupRankMilestone.ColumnName.EVENT_TYPE.ordinal());
        int clear_times = cursor.getInt(DailyGroupRankMilestone.ColumnName.CLEAR_TIMES.ordinal());
        int item_id = cursor.getInt(DailyGroupRankMilestone.ColumnName.ITEM_ID.ordinal());
        return new DailyGroupRankMilestone(id, event_id, event_type, clear_times, item_id);
    }

    /**
     * Opens the whole table with the full projection only to read getCount. No row is converted,
     * and an empty table gives 0.
     */
    public int getAnimationMapCount(DatabaseAdapter adapter) {
        Cursor cursor = getCursor(adapter, new QueryCriteria(), "animation_map", AnimationMap.PROJECTION);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public List<AnimationMap> getAnimationMaps(DatabaseAdapter adapter) {
        // Builds a fresh no-argument criteria object on each call and hands it to the protected
        // overload.
        return getAnimationMaps(adapter, new QueryCriteria());
    }

    /**
     * Subclasses pass their own criteria through this overload. The public form uses an empty set
     * of criteria.
     */
    protected List<AnimationMap> getAnimationMaps(DatabaseAdapter adapter, QueryCriteria criteria) {
        Cursor cursor = getCursor(adapter, criteria, "animation_map", AnimationMap.PROJECTION);
        List<AnimationMap> animation_maps = new ArrayList<AnimationMap>();
        // moveToFirst returns false for an empty result, so the loop never runs and an empty list
        // is returned. Otherwise the do-while converts the current row before each moveToNext, so
        // the first row is not skipped.
        if (cursor.moveToFirst()) {
            do {
                AnimationMap animation_map = convertAnimationMap(cursor);
                animation_maps.add(animation_map);
            } while (cursor.moveToNext());
        }
        // Closed only after every row has been converted, because convertAnimationMap reads from
        // the live cursor.
        cursor.close();
        return animation_maps;
    }

    /**
     * Counts area_building rows without converting them.
     */
    public int getAreaBuildingCount(DatabaseAdapter adapter) {
        Cursor cursor = getCursor(adapter, new QueryCriteria(), "area_building", AreaBuilding.PROJECTION);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public List<AreaBuilding> getAreaBuildings(DatabaseAdapter adapter) {
        // Delegates with fresh criteria, the same pattern as getAnimationMaps.
        return getAreaBuildings(adapter, new QueryCriteria());
    }

    /**
     * Same loop as getAnimationMaps, over area_building with convertAreaBuilding. An empty result
     * gives an empty list.
     */
    protected List<AreaBuilding> getAreaBuildings(DatabaseAdapter adapter, QueryCriteria criteria) {
        Cursor cursor = getCursor(adapter, criteria, "area_building", AreaBuilding.PROJECTION);
        List<AreaBuilding> area_building = new ArrayList<AreaBuilding>();
        if (cursor.moveToFirst()) {
            do {
                AreaBuilding buildings = convertAreaBuilding(cursor);
                area_building.add(buildings);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return area_building;
    }

    /**
     * Counts area rows; the list form is getAreas below.
     */
    public int getAreaCount(DatabaseAdapter adapter) {
        Cursor cursor = getCursor(adapter, new QueryCriteria(), "area", Area.PROJECTION);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Counts area_flag rows without converting them.
     */
    public int getAreaFlagCount(DatabaseAdapter adapter) {
        Cursor cursor = getCursor(adapter, new QueryCriteria(), "area_flag", AreaFlag.PROJECTION);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public List<AreaFlag> getAreaFlags(DatabaseAdapter adapter) {
        return getAreaFlags(adapter, new QueryCriteria());
    }

    /**
     * Loops over area_flag rows with convertAreaFlag. The flag strings come back unparsed, and an
     * empty table gives an empty list.
     */
    protected List<AreaFlag> getAreaFlags(DatabaseAdapter adapter, QueryCriteria criteria) {
        Cursor cursor = getCursor(adapter, criteria, "area_flag", AreaFlag.PROJECTION);
        List<AreaFlag> area_flag = new ArrayList<AreaFlag>();
        if (cursor.moveToFirst()) {
            do {
                AreaFlag flag = convertAreaFlag(cursor);
                area_flag.add(flag);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return area_flag;
    }

    /**
     * Counts area_mastery_reward rows.
     */
    public int getAreaMasteryRewardCount(DatabaseAdapter adapter) {
        Cursor cursor = getCursor(adapter, new QueryCriteria(), "area_mastery_reward", AreaMasteryReward.PROJECTION);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public List<AreaMasteryReward> getAreaMasteryRewards(DatabaseAdapter adapter) {
        return getAreaMasteryRewards(adapter, new QueryCriteria());
    }

    /**
     * Converts each area_mastery_reward row in cursor order. The criteria decide which areas or
     * levels are returned.
     */
    protected List<AreaMasteryReward> getAreaMasteryRewards(DatabaseAdapter adapter, QueryCriteria criteria) {
        Cursor cursor = getCursor(adapter, criteria, "area_mastery_reward", AreaMasteryReward.PROJECTION);
        List<AreaMasteryReward> area_mastery_reward = new ArrayList<AreaMasteryReward>();
        if (cursor.moveToFirst()) {
            do {
                AreaMasteryReward reward = convertAreaMasteryReward(cursor);
                area_mastery_reward.add(reward);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return area_mastery_reward;
    }

    /**
     * Counts area_prop rows.
     */
    public int getAreaPropCount(DatabaseAdapter adapter) {
        Cursor cursor = getCursor(adapter, new QueryCriteria(), "area_prop", AreaProp.PROJECTION);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public List<AreaProp> getAreaProps(DatabaseAdapter adapter) {
        return getAreaProps(adapter, new QueryCriteria());
    }

    /**
     * Same cursor loop over area_prop, with convertAreaProp for each row.
     */
    protected List<AreaProp> getAreaProps(DatabaseAdapter adapter, QueryCriteria criteria) {
        Cursor cursor = getCursor(adapter, criteria, "area_prop", AreaProp.PROJECTION);
        List<AreaProp> area_prop = new ArrayList<AreaProp>();
        if (cursor.moveToFirst()) {
            do {
                AreaProp props = convertAreaProp(cursor);
                area_prop.add(props);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return area_prop;
    }

    /**
     * Public entry that returns every area row through the criteria overload.
     */
    public List<Area> getAreas(DatabaseAdapter adapter) {
        return getAreas(adapter, new QueryCriteria());
    }

    /**
     * Loops over area rows with convertArea, closing the cursor at the end.
     */
    protected List<Area> getAreas(DatabaseAdapter adapter, QueryCriteria criteria) {
        Cursor cursor = getCursor(adapter, criteria, "area", Area.PROJECTION);
        List<Area> area = new ArrayList<Area>();
        if (cursor.moveToFirst()) {
            do {
                Area areas = convertArea(cursor);
                area.add(areas);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return area;
    }

    /**
     * Counts bonus_carrier rows.
     */
    public int getBonusCarrierCount(DatabaseAdapter adapter) {
        Cursor cursor = getCursor(adapter, new QueryCriteria(), "bonus_carrier", BonusCarrier.PROJECTION);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public List<BonusCarrier> getBonusCarriers(DatabaseAdapter adapter) {
        return getBonusCarriers(adapter, new QueryCriteria());
    }

    /**
     * Same cursor loop over bonus_carrier, returning one BonusCarrier per row in cursor order.
     */
    protected List<BonusCarrier> getBonusCarriers(DatabaseAdapter adapter, QueryCriteria criteria) {
        Cursor cursor = getCursor(adapter, criteria, "bonus_carrier", BonusCarrier.PROJECTION);
        List<BonusCarrier> bonus_carrier = new ArrayList<BonusCarrier>();
        if (cursor.moveToFirst()) {
            do {
                BonusCarrier carrier = convertBonusCarrier(cursor);
                bonus_carrier.add(carrier);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return bonus_carrier;
    }

    /**
     * Counts bonus_group rows.
     */
    public int getBonusGroupCount(DatabaseAdapter adapter) {
        Cursor cursor = getCursor(adapter, new QueryCriteria(), "bonus_group", BonusGroup.PROJECTION);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Returns every bonus group, with no id filter and no exception handling; compare the List
     * overload below.
     */
    public List<BonusGroup> getBonusGroups(DatabaseAdapter adapter) {
        return getBonusGroups(adapter, new QueryCriteria());
    }

    /**
     * The strings are ids that become IN values on the ID column. An empty list adds no condition,
     * so every bonus group comes back. A null list throws NullPointerException at isEmpty inside
     * the try and yields an empty list. Any exception is printed and replaced by an empty list, so
     * the caller never sees it.
     */
    public List<BonusGroup> getBonusGroups(DatabaseAdapter adapter, List<String> bonusGroupsToFilterBy) {
        List<BonusGroup> bonusGroupsFound;
        try {
            QueryCriteria filter = new QueryCriteria();
            // This list is overwritten by the query result on success and by a fresh list on
            // failure, so it is never the one returned.
            bonusGroupsFound = new ArrayList<BonusGroup>();
            if (!bonusGroupsToFilterBy.isEmpty()) {
                // Example: ["3", "7"] limits the query to bonus_group rows whose ID column is 3 or
                // 7, and other ids are left out.
                filter.in(BonusGroup.ColumnName.ID.getName(), bonusGroupsToFilterBy);
            }
            bonusGroupsFound = getBonusGroups(adapter, filter);
        } catch (Exception e) {
            // The stack trace goes to standard error; nothing else records the failure.
            e.printStackTrace();
            bonusGroupsFound = new ArrayList<BonusGroup>();
            // Returning here gives the same result as falling through to the final return.
            return bonusGroupsFound;
        }
        return bonusGroupsFound;
    }

    /**
     * Converts each row with convertBonusGroup, so each end_date of 0 becomes the Long.MAX_VALUE
     * date. Exceptions are not caught here.
     */
    protected List<BonusGroup> getBonusGroups(DatabaseAdapter adapter, QueryCriteria criteria) {
        Cursor cursor = getCursor(adapter, criteria, "bonus_group", BonusGroup.PROJECTION);
        List<BonusGroup> bonus_group = new ArrayList<BonusGroup>();
        if (cursor.moveToFirst()) {
            do {
                BonusGroup group = convertBonusGroup(cursor);
                bonus_group.add(group);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return bonus_group;
    }

    /**
     * Counts bonus_type rows.
     */
    public int getBonusTypeCount(DatabaseAdapter adapter) {
        Cursor cursor = getCursor(adapter, new QueryCriteria(), "bonus_type", BonusType.PROJECTION);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Returns every bonus type through the criteria overload; an empty table gives an empty list.
     */
    public List<BonusType> getBonusTypes(DatabaseAdapter adapter) {
        return getBonusTypes(adapter, new QueryCriteria());
    }

    /*
     * TABLE: BonusType
     */
    public List<BonusType> getBonusTypes(DatabaseAdapter databaseAdapter, List<String> bonusTypeIds) {
        // Behaves differently from getBonusGroups on an empty list: here an empty list skips the
        // query and returns an empty list rather than every type. A null list, or any exception
        // from the query, also gives an empty list after the stack trace is printed.
        List<BonusType> bonusTypes;
        try {
            QueryCriteria queryCriteria = new QueryCriteria();
            bonusTypes = new ArrayList<BonusType>();
            // The query runs only when at least one id is given.
            if (!bonusTypeIds.isEmpty()) {
                // restrict the query to the given ids
                queryCriteria.in(BonusType.ColumnName.ID.getName(), bonusTypeIds);
                // addAll copies the finished query result into the list made above. If the query
                // throws, the catch replaces the list, so the caller gets an empty list instead.
                bonusTypes.addAll(getBonusTypes(databaseAdapter, queryCriteria));
            }
        } catch (Exception e) {
            // Failures surface only as a printed stack trace and an empty result.
            e.printStackTrace();
            bonusTypes = new ArrayList<BonusType>();
        }
        return bonusTypes;
    }

    /**
     * Converts each bonus_type row; an empty result gives an empty list.
     */
    protected List<BonusType> getBonusTypes(DatabaseAdapter databaseAdapter, QueryCriteria queryCriteria) {
        Cursor cursor = getCursor(databaseAdapter, queryCriteria, "bonus_type", BonusType.PROJECTION);
        List<BonusType> bonusTypes = new ArrayList<BonusType>();
        if (cursor.moveToFirst()) {
            do {
                bonusTypes.add(convertBonusType(cursor));
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return bonusTypes;
    }

    /*
     * TABLE: Boss
     */
    public int getBossCount(DatabaseAdapter databaseAdapter) {
        // Counts boss rows.
        Cursor cursor = getCursor(databaseAdapter, new QueryCriteria(), "boss", Boss.PROJECTION);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * The method name keeps the spelling getBosss, and the criteria overload below uses the same
     * name.
     */
    public List<Boss> getBosss(DatabaseAdapter databaseAdapter) {
        return getBosss(databaseAdapter, new QueryCriteria());
    }

    /**
     * Loops over boss rows with convertBoss and closes the cursor afterwards.
     */
    protected List<Boss> getBosss(DatabaseAdapter databaseAdapter, QueryCriteria queryCriteria) {
        Cursor cursor = getCursor(databaseAdapter, queryCriteria, "boss", Boss.PROJECTION);
        List<Boss> bosses = new ArrayList<Boss>();
        if (cursor.moveToFirst()) {
            do {
                bosses.add(convertBoss(cursor));
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return bosses;
    }

    /*
     * TABLE: Building
     */
    public int getBuildingCount(DatabaseAdapter databaseAdapter) {
        // Counts building rows. Unlike getBuildings, it does not check isOpen first.
        Cursor cursor = getCursor(databaseAdapter, new QueryCriteria(), "building", Building.PROJECTION);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Returns every building through the criteria overload, which checks isOpen first.
     */
    public List<Building> getBuildings(DatabaseAdapter databaseAdapter) {
        return getBuildings(databaseAdapter, new QueryCriteria());
    }

    /**
     * Checks isOpen before querying. With a closed adapter it returns an empty list and never
     * calls getCursor, the same result as an open adapter with no matching rows. Only this method
     * and getCharacterClassBuffs make this check.
     */
    protected List<Building> getBuildings(DatabaseAdapter databaseAdapter, QueryCriteria queryCriteria) {
        List<Building> buildings = new ArrayList<Building>();
        if (databaseAdapter.isOpen()) {
            // The cursor is opened, looped and closed entirely inside the isOpen branch.
            Cursor cursor = getCursor(databaseAdapter, queryCriteria, "building", Building.PROJECTION);
            if (cursor.moveToFirst()) {
                do {
                    buildings.add(convertBuilding(cursor));
                }
                while (cursor.moveToNext());
            }
            cursor.close();
        }
        return buildings;
    }

    /*
     * TABLE: CharacterClassBuff
     */
    public int getCharacterClassBuffCount(DatabaseAdapter databaseAdapter) {
        // Counts character_class_buff rows, with no isOpen check.
        Cursor cursor = getCursor(databaseAdapter, new QueryCriteria(), "character_class_buff", CharacterClassBuff.PROJECTION);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public List<CharacterClassBuff> getCharacterClassBuffs(DatabaseAdapter databaseAdapter) {
        return getCharacterClassBuffs(databaseAdapter, new QueryCriteria());
    }

    /**
     * Like getBuildings: a closed adapter gives an empty list without a query, and an open one is
     * read row by row with convertCharacterClassBuff.
     */
    protected List<CharacterClassBuff> getCharacterClassBuffs(DatabaseAdapter databaseAdapter, QueryCriteria queryCriteria) {
        List<CharacterClassBuff> characterClassBuffs = new ArrayList<CharacterClassBuff>();
        if (databaseAdapter.isOpen()) {
            Cursor cursor = getCursor(databaseAdapter, queryCriteria, "character_class_buff", CharacterClassBuff.PROJECTION);
            if (cursor.moveToFirst()) {
                do {
                    characterClassBuffs.add(convertCharacterClassBuff(cursor));
                }
                while (cursor.moveToNext());
            }
            cursor.close();
        }
        return characterClassBuffs;
    }

    /*
     * TABLE: AllianceCity_v05
     */
    public List<AllianceCity_v05> getAllianceCity05s(DatabaseAdapter databaseAdapter) {
        // Returns every alliance_city_v05 row as AllianceCity_v05 objects.
        return getAllianceCity05s(databaseAdapter, new QueryCriteria());
    }

    /**
     * Same cursor loop over alliance_city_v05; an empty table gives an empty list.
     */
    protected List<AllianceCity_v05> getAllianceCity05s(DatabaseAdapter databaseAdapter, QueryCriteria queryCriteria) {
        Cursor cursor = getCursor(databaseAdapter, queryCriteria, "alliance_city_v05", AllianceCity_v05.PROJECTION);
        List<AllianceCity_v05> allianceCitys = new ArrayList<AllianceCity_v05>();
        if (cursor.moveToFirst()) {
            do {
                allianceCitys.add(convertAllianceCity_v05(cursor));
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return allianceCitys;
    }

    /*
     * TABLE: AcMap
     */
    public List<AcMap> getAcMaps(DatabaseAdapter databaseAdapter) {
        // Returns every ac_map row.
        return getAcMaps(databaseAdapter, new QueryCriteria());
    }

    /**
     * Loops over ac_map rows with convertAcMap and closes the cursor when done.
     */
    protected List<AcMap> getAcMaps(DatabaseAdapter databaseAdapter, QueryCriteria queryCriteria) {
        Cursor cursor = getCursor(databaseAdapter, queryCriteria, "ac_map", AcMap.PROJECTION);
        List<AcMap> acMaps = new ArrayList<AcMap>();
        if (cursor.moveToFirst()) {
            do {
                acMaps.add(convertAcMap(cursor));
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return acMaps;
    }

    /*
     * TABLE: AcBuilding
     */
    public List<AcBuilding> getAcBuildings(DatabaseAdapter databaseAdapter) {
        // The public getAcBuildings forwards to the protected getAcBuldings, spelled as it stands.
        // A subclass that overrides the criteria version must use that spelling.
        return getAcBuldings(databaseAdapter, new QueryCriteria());
    }

    /**
     * Reads ac_building, a table isDatabaseValid does not probe, so a missing table surfaces here
     * rather than there.
     */
    protected List<AcBuilding> getAcBuldings(DatabaseAdapter databaseAdapter, QueryCriteria queryCriteria) {
        Cursor cursor = getCursor(databaseAdapter, queryCriteria, "ac_building", AcBuilding.PROJECTION);
        List<AcBuilding> acBuildings = new ArrayList<AcBuilding>();
        if (cursor.moveToFirst()) {
            do {
                acBuildings.add(convertAcBuilding(cursor));
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return acBuildings;
    }

    /*
     * TABLE: AcProduceAcMaterial
     */
    public List<AcProduceAcMaterial> getAcProduceAcMaterials(DatabaseAdapter databaseAdapter) {
        // Returns every ac_produce_ac_material row.
        return getAcProduceAcMaterials(databaseAdapter, new QueryCriteria());
    }

    /**
     * Same loop, converting each row with convertAcProduceAcMaterial.
     */
    protected List<AcProduceAcMaterial> getAcProduceAcMaterials(DatabaseAdapter databaseAdapter, QueryCriteria queryCriteria) {
        Cursor cursor = getCursor(databaseAdapter, queryCriteria, "ac_produce_ac_material", AcProduceAcMaterial.PROJECTION);
        List<AcProduceAcMaterial> acProduceAcMaterials = new ArrayList<AcProduceAcMaterial>();
        if (cursor.moveToFirst()) {
            do {
                acProduceAcMaterials.add(convertAcProduceAcMaterial(cursor));
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return acProduceAcMaterials;
    }

    /*
     * TABLE: AcCombineAcMaterial
     */
    public List<AcCombineAcMaterial> getAcCombineAcMaterials(DatabaseAdapter databaseAdapter) {
        // Returns every ac_combine_ac_material row.
        return getAcCombineAcMaterials(databaseAdapter, new QueryCriteria());
    }

    /**
     * Loops over ac_combine_ac_material, producing one AcCombineAcMaterial per row.
     */
    protected List<AcCombineAcMaterial> getAcCombineAcMaterials(DatabaseAdapter databaseAdapter, QueryCriteria queryCriteria) {
        Cursor cursor = getCursor(databaseAdapter, queryCriteria, "ac_combine_ac_material", AcCombineAcMaterial.PROJECTION);
        List<AcCombineAcMaterial> acCombineAcMaterials = new ArrayList<AcCombineAcMaterial>();
        if (cursor.moveToFirst()) {
            do {
                acCombineAcMaterials.add(convertAcCombineAcMaterial(cursor));
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return acCombineAcMaterials;
    }

    /*
     * TABLE: AcProduceAcResource
     */
    public AcProduceAcResource getAcProduceAcResource(DatabaseAdapter databaseAdapter, int acResourceId) {
        // Looks up the ac_produce_ac_resource row whose ID column equals the argument, whatever
        // the parameter's name suggests. The criteria key is built from ColumnName.ID.toString().
        QueryCriteria queryCriteria = new QueryCriteria(AcProduceAcResource.ColumnName.ID.toString(), acResourceId);
        Cursor cursor = getCursor(databaseAdapter, queryCriteria, "ac_produce_ac_resource", AcProduceAcResource.PROJECTION);
        AcProduceAcResource acProduceAcResource;
        // Only the first matching row is converted, and any further rows are ignored.
        if (cursor.moveToFirst()) {
            acProduceAcResource = convertAcProduceAcResource(cursor);
        } else {
            // With no match the method returns an AcProduceAcResource from the no-argument
            // constructor, never null, so callers cannot test for null to detect a miss.
            acProduceAcResource = new AcProduceAcResource();
        }
        // The cursor is closed on both branches before returning.
        cursor.close();
        return acProduceAcResource;
    }

    public List<AcProduceAcResource> getAcProduceAcResources(DatabaseAdapter databaseAdapter) {
        return getAcProduceAcResources(databaseAdapter, new QueryCriteria());
    }

    /**
     * Same loop over ac_produce_ac_resource, returning every row the criteria select.
     */
    protected List<AcProduceAcResource> getAcProduceAcResources(DatabaseAdapter databaseAdapter, QueryCriteria queryCriteria) {
        Cursor cursor = getCursor(databaseAdapter, queryCriteria, "ac_produce_ac_resource", AcProduceAcResource.PROJECTION);
        List<AcProduceAcResource> acProduceAcResources = new ArrayList<AcProduceAcResource>();
        if (cursor.moveToFirst()) {
            do {
                acProduceAcResources.add(convertAcProduceAcResource(cursor));
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return acProduceAcResources;
    }

    /*
     * TABLE: AcResource
     */
    public List<AcResource> getAcResources(DatabaseAdapter databaseAdapter) {
        // Returns every ac_resource row.
        return getAcResources(databaseAdapter, new QueryCriteria());
    }

    /**
     * Loops over ac_resource with convertAcResource; an empty table gives an empty list.
     */
    protected List<AcResource> getAcResources(DatabaseAdapter databaseAdapter, QueryCriteria queryCriteria) {
        Cursor cursor = getCursor(databaseAdapter, queryCriteria, "ac_resource", AcResource.PROJECTION);
        List<AcResource> acResources = new ArrayList<AcResource>();
        if (cursor.moveToFirst()) {
            do {
                acResources.add(convertAcResource(cursor));
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return acResources;
    }

    /*
     * TABLE: AcReleaseDate
     */
    public List<AcReleaseDate> getAcReleaseDateList(DatabaseAdapter databaseAdapter) {
        // Returns every ac_release_date row in cursor order.
        return getAcReleaseDateList(databaseAdapter, new QueryCriteria());
    }

    /**
     * Same loop over ac_release_date, with each seconds value turned into a Date by the converter.
     */
    protected List<AcReleaseDate> getAcReleaseDateList(DatabaseAdapter databaseAdapter, QueryCriteria queryCriteria) {
        Cursor cursor = getCursor(databaseAdapter, queryCriteria, "ac_release_date", AcReleaseDate.PROJECTION);
        List<AcReleaseDate> acReleaseDates = new ArrayList<AcReleaseDate>();
        if (cursor.moveToFirst()) {
            do {
                acReleaseDates.add(convertAcReleaseDate(cursor));
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return acReleaseDates;
    }

    /*
     * TABLE: AcMaterial
     */
    public List<AcMaterial> getAcMaterials(DatabaseAdapter databaseAdapter) {
        // Returns every ac_material row.
        return getAcMaterials(databaseAdapter, new QueryCriteria());
    }

    /**
     * Loops over ac_material rows with convertAcMaterial and closes the cursor afterwards.
     */
    protected List<AcMaterial> getAcMaterials(DatabaseAdapter databaseAdapter, QueryCriteria queryCriteria) {
        Cursor cursor = getCursor(databaseAdapter, queryCriteria, "ac_material", AcMaterial.PROJECTION);
        List<AcMaterial> acMaterials = new ArrayList<AcMaterial>();
        if (cursor.moveToFirst()) {
            do {
                acMaterials.add(convertAcMaterial(cursor));
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return acMaterials;
    }

    /*
     * TABLE: AcMonumentUpgrade
     */
    public List<AcMonumentUpgrade> getAcMonumentUpgrades(DatabaseAdapter databaseAdapter) {
        // Returns every ac_monument_upgrade row.
        return getAcMonumentUpgrades(databaseAdapter, new QueryCriteria());
    }

    /**
     * Same loop over ac_monument_upgrade, one AcMonumentUpgrade per row.
     */
    protected List<AcMonumentUpgrade> getAcMonumentUpgrades(DatabaseAdapter databaseAdapter, QueryCriteria queryCriteria) {
        Cursor cursor = getCursor(databaseAdapter, queryCriteria, "ac_monument_upgrade", AcMonumentUpgrade.PROJECTION);
        List<AcMonumentUpgrade> acMonumentUpgrades = new ArrayList<AcMonumentUpgrade>();
        if (cursor.moveToFirst()) {
            do {
                acMonumentUpgrades.add(convertAcMonumentUpgrade(cursor));
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return acMonumentUpgrades;
    }

    /*
     * TABLE: AcTemporaryBoostType
     */
    public List<AcTemporaryBoostType> getAcTemporaryBoostTypes(DatabaseAdapter databaseAdapter) {
        // Returns every ac_temporary_boost_type row.
        return getAcTemporaryBoostTypes(databaseAdapter, new QueryCriteria());
    }

    /**
     * Loops over ac_temporary_boost_type with convertAcTemporaryBoostType.
     */
    protected List<AcTemporaryBoostType> getAcTemporaryBoostTypes(DatabaseAdapter databaseAdapter, QueryCriteria queryCriteria) {
        Cursor cursor = getCursor(databaseAdapter, queryCriteria, "ac_temporary_boost_type", AcTemporaryBoostType.PROJECTION);
        List<AcTemporaryBoostType> acBoostTypes = new ArrayList<AcTemporaryBoostType>();
        if (cursor.moveToFirst()) {
            do {
                acBoostTypes.add(convertAcTemporaryBoostType(cursor));
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return acBoostTypes;
    }

    /*
     * TABLE: AcBuildingUpgrade
     */
    public List<AcBuildingUpgrade> getAcBuildingUpgrades(DatabaseAdapter databaseAdapter) {
        // Returns every ac_building_upgrade row.
        return getAcBuildingUpgrades(databaseAdapter, new QueryCriteria());
    }

    /**
     * Same loop over ac_building_upgrade, with most numeric columns read as longs by the
     * converter.
     */
    protected List<AcBuildingUpgrade> getAcBuildingUpgrades(DatabaseAdapter databaseAdapter, QueryCriteria queryCriteria) {
        Cursor cursor = getCursor(databaseAdapter, queryCriteria, "ac_building_upgrade", AcBuildingUpgrade.PROJECTION);
        List<AcBuildingUpgrade> acBuildingsUpgrades = new ArrayList<AcBuildingUpgrade>();
        if (cursor.moveToFirst()) {
            do {
                acBuildingsUpgrades.add(convertAcBuildingUpgrade(cursor));
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return acBuildingsUpgrades;
    }

    /*
     * TABLE: AcSpeedupItem
     */
    public List<AcSpeedupItem> getAcSpeedupItem(DatabaseAdapter databaseAdapter) {
        // Named in the singular but returns a list of every ac_speedup_item row.
        return getAcSpeedupItem(databaseAdapter, new QueryCriteria());
    }

    /**
     * Loops over ac_speedup_item with convertAcSpeedupItem.
     */
    protected List<AcSpeedupItem> getAcSpeedupItem(DatabaseAdapter databaseAdapter, QueryCriteria queryCriteria) {
        Cursor cursor = getCursor(databaseAdapter, queryCriteria, "ac_speedup_item", AcSpeedupItem.PROJECTION);
        List<AcSpeedupItem> acSpeedupItemList = new ArrayList<AcSpeedupItem>();
        if (cursor.moveToFirst()) {
            do {
                acSpeedupItemList.add(convertAcSpeedupItem(cursor));
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return acSpeedupItemList;
    }

    /*
     * TABLE: AcStoreItem
     */
    public List<AcStoreItem> getAcStoreItems(DatabaseAdapter databaseAdapter) {
        // Returns every ac_store_item row.
        return getAcStoreItems(databaseAdapter, new QueryCriteria());
    }

    /**
     * Same cursor loop over ac_store_item.
     */
    protected List<AcStoreItem> getAcStoreItems(DatabaseAdapter databaseAdapter, QueryCriteria queryCriteria) {
        Cursor cursor = getCursor(databaseAdapter, queryCriteria, "ac_store_item", AcStoreItem.PROJECTION);
        List<AcStoreItem> acStoreItems = new ArrayList<AcStoreItem>();
        if (cursor.moveToFirst()) {
            do {
                acStoreItems.add(convertAcStoreItem(cursor));
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return acStoreItems;
    }

    /*
     * TABLE: AcRandomStoreSlot
     */
    public List<AcRandomStoreSlot> getAcRandomStoreSlots(DatabaseAdapter databaseAdapter) {
        // Returns every ac_random_store_slot row.
        return getAcRandomStoreSlots(databaseAdapter, new QueryCriteria());
    }

    /**
     * Loops over ac_random_store_slot; each row is an id and a required building level.
     */
    protected List<AcRandomStoreSlot> getAcRandomStoreSlots(DatabaseAdapter databaseAdapter, QueryCriteria queryCriteria) {
        Cursor cursor = getCursor(databaseAdapter, queryCriteria, "ac_random_store_slot", AcRandomStoreSlot.PROJECTION);
        List<AcRandomStoreSlot> acRandomStoreSlots = new ArrayList<AcRandomStoreSlot>();
        if (cursor.moveToFirst()) {
            do {
                acRandomStoreSlots.add(convertAcRandomStoreSlot(cursor));
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return acRandomStoreSlots;
    }

    /*
     * TABLE: AcRandomStoreRefreshTime
     */
    public List<AcRandomStoreRefreshTime> getAcRandomStoreRefreshTimes(DatabaseAdapter databaseAdapter) {
        // Returns every ac_random_store_refresh_time row, with the time kept as text.
        return getAcRandomStoreRefreshTimes(databaseAdapter, new QueryCriteria());
    }

    /**
     * Same loop over ac_random_store_refresh_time.
     */
    protected List<AcRandomStoreRefreshTime> getAcRandomStoreRefreshTimes(DatabaseAdapter databaseAdapter, QueryCriteria queryCriteria) {
        Cursor cursor = getCursor(databaseAdapter, queryCriteria, "ac_random_store_refresh_time", AcRandomStoreRefreshTime.PROJECTION);
        List<AcRandomStoreRefreshTime> acRandomStoreRefreshTimes = new ArrayList<AcRandomStoreRefreshTime>();
        if (cursor.moveToFirst()) {
            do {
                acRandomStoreRefreshTimes.add(convertAcRandomStoreRefreshTime(cursor));
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return acRandomStoreRefreshTimes;
    }

    /*
     * TABLE: AcRandomStoreRefreshCost
     */
    public List<AcRandomStoreRefreshCost> getAcRandomStoreRefreshCosts(DatabaseAdapter databaseAdapter) {
        // Returns every ac_random_store_refresh_cost row.
        return getAcRandomStoreRefreshCosts(databaseAdapter, new QueryCriteria());
    }

    /**
     * Loops over ac_random_store_refresh_cost, one cost per refresh count row.
     */
    protected List<AcRandomStoreRefreshCost> getAcRandomStoreRefreshCosts(DatabaseAdapter databaseAdapter, QueryCriteria queryCriteria) {
        Cursor cursor = getCursor(databaseAdapter, queryCriteria, "ac_random_store_refresh_cost", AcRandomStoreRefreshCost.PROJECTION);
        List<AcRandomStoreRefreshCost> acRandomStoreRefreshCosts = new ArrayList<AcRandomStoreRefreshCost>();
        if (cursor.moveToFirst()) {
            do {
                acRandomStoreRefreshCosts.add(convertAcRandomStoreRefreshCost(cursor));
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return acRandomStoreRefreshCosts;
    }

    /*
     * TABLE: CharacterClass
     */
    public int getCharacterClassCount(DatabaseAdapter databaseAdapter) {
        // Counts character_class rows.
        Cursor cursor = getCursor(databaseAdapter, new QueryCriteria(), "character_class", CharacterClass.PROJECTION);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * The method name keeps the spelling getCharacterClasss, and the criteria overload below uses
     * the same name.
     */
    public List<CharacterClass> getCharacterClasss(DatabaseAdapter databaseAdapter) {
        return getCharacterClasss(databaseAdapter, new QueryCriteria());
    }

    /**
     * Loops over character_class rows with convertCharacterClass. Unlike getCharacterClassBuffs,
     * it has no isOpen check.
     */
    protected List<CharacterClass> getCharacterClasss(DatabaseAdapter databaseAdapter, QueryCriteria queryCriteria) {
        Cursor cursor = getCursor(databaseAdapter, queryCriteria, "character_class", CharacterClass.PROJECTION);
        List<CharacterClass> characterClasses = new ArrayList<CharacterClass>();
        if (cursor.moveToFirst()) {
            do {
                characterClasses.add(convertCharacterClass(cursor));
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return characterClasses;
    }

    /**
     * Keys each value by the column's getName(), so the order of the puts has no effect, unlike
     * the ordinal-based readers. The put overload chosen follows the Java type of each field
     * passed.
     */
    protected ContentValues getContentValues(AnimationMap animMap) {
        ContentValues cvs = new ContentValues();

        cvs.put(AnimationMap.ColumnName.ID.getName(), animMap.mId);
        cvs.put(AnimationMap.ColumnName.TARGET_ACTION.getName(), animMap.mTargetAction);
        cvs.put(AnimationMap.ColumnName.PLAYER_ACTION.getName(), animMap.mPlayerAction);
        cvs.put(AnimationMap.ColumnName.PLAYER_SOUND.getName(), animMap.mPlayerSound);
        cvs.put(AnimationMap.ColumnName.TARGET_SOUND.getName(), animMap.mTargetSound);
        cvs.put(AnimationMap.ColumnName.ACTION_DISTANCE.getName(), animMap.mActionDistance);
        cvs.put(AnimationMap.ColumnName.ANIMATION_TYPE.getName(), animMap.mAnimationType);

        return cvs;
    }

    /**
     * Puts the Area fields under their column names. The int flags are stored as they are held,
     * with no boolean conversion.
     */
    protected ContentValues getContentValues(Area area) {
        ContentValues cvs = new ContentValues();

        cvs.put(Area.ColumnName.ID.getName(), area.mId);
        cvs.put(Area.ColumnName.NAME.getName(), area.mName);
        cvs.put(Area.ColumnName.AREA_TYPE.getName(), area.mAreaType);
        cvs.put(Area.ColumnName.IS_COMING_SOON.getName(), area.mIsComingSoon);
        cvs.put(Area.ColumnName.UNLOCK_LEVEL.getName(), area.mUnlockLevel);
        cvs.put(Area.ColumnName.IS_AVAILABLE.getName(), area.mIsAvailable);

        return cvs;
    }

    /**
     * Puts both coordinate pairs and the direction under their AreaBuilding column names.
     */
    protected ContentValues getContentValues(AreaBuilding areaBuilding) {
        ContentValues cvs = new ContentValues();

        cvs.put(AreaBuilding.ColumnName.ID.getName(), areaBuilding.mId);
        cvs.put(AreaBuilding.ColumnName.AREA_ID.getName(), areaBuilding.mAreaId);
        cvs.put(AreaBuilding.ColumnName.BUILDING_ID.getName(), areaBuilding.mBuildingId);
        cvs.put(AreaBuilding.ColumnName.ISO_X.getName(), areaBuilding.mIsoX);
        cvs.put(AreaBuilding.ColumnName.ISO_Y.getName(), areaBuilding.mIsoY);
        cvs.put(AreaBuilding.ColumnName.ISO_DIRECTION.getName(), areaBuilding.mIsoDirection);
        cvs.put(AreaBuilding.ColumnName.JOB_X.getName(), areaBuilding.mJobX);
        cvs.put(AreaBuilding.ColumnName.JOB_Y.getName(), areaBuilding.mJobY);

        return cvs;
    }

    protected ContentValues getContentValues(AreaFlag areaFlag) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(AreaFlag.ColumnName.ID.getName(), areaFlag.mId);
        contentValues.put(AreaFlag.ColumnName.AREA_ID.getName(), areaFlag.mAreaId);
        contentValues.put(AreaFlag.ColumnName.ISO_HEIGHT.getName(), areaFlag.mIsoHeight);
        contentValues.put(AreaFlag.ColumnName.ISO_WIDTH.getName(), areaFlag.mIsoWidth);
        // FLAGS_RAW is filled from the field mFlags. The field and column names differ, so a
        // search for one will not find the other.
        contentValues.put(AreaFlag.ColumnName.FLAGS_RAW.getName(), areaFlag.mFlags);
        return contentValues;
    }

    /**
     * Several field names differ from their columns: mItemRewardId fills AREA_MASTERY_REWARD_ID,
     * mItemRewardQuantity fills AREA_MASTERY_REWARD_QUANTITY and mExperienceReward fills
     * AREA_MASTERY_EXP_REWARD. This mapping and the matching writeTo are where they are tied
     * together.
     */
    protected ContentValues getContentValues(AreaMasteryReward areaMasteryReward) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(AreaMasteryReward.ColumnName.ID.getName(), areaMasteryReward.mId);
        contentValues.put(AreaMasteryReward.ColumnName.AREA_ID.getName(), areaMasteryReward.mAreaId);
        contentValues.put(AreaMasteryReward.ColumnName.MASTERY_LEVEL.getName(), areaMasteryReward.mMasteryLevel);
        contentValues.put(AreaMasteryReward.ColumnName.AREA_MASTERY_REWARD_TYPE.getName(), areaMasteryReward.mRewardType);
        contentValues.put(AreaMasteryReward.ColumnName.AREA_MASTERY_REWARD_ID.getName(), areaMasteryReward.mItemRewardId);
        contentValues.put(AreaMasteryReward.ColumnName.AREA_MASTERY_REWARD_QUANTITY.getName(), areaMasteryReward.mItemRewardQuantity);
        contentValues.put(AreaMasteryReward.ColumnName.AREA_MASTERY_EXP_REWARD.getName(), areaMasteryReward.mExperienceReward);
        contentValues.put(AreaMasteryReward.ColumnName.AREA_MASTERY_GOLD_REWARD.getName(), areaMasteryReward.mGoldReward);
        // Long.valueOf explicitly selects the Long overload of put for the money and respect
        // rewards.
        contentValues.put(AreaMasteryReward.ColumnName.AREA_MASTERY_MONEY_REWARD.getName(), Long.valueOf(areaMasteryReward.mMoneyReward));
        contentValues.put(AreaMasteryReward.ColumnName.AREA_MASTERY_RESPECT_REWARD.getName(), Long.valueOf(areaMasteryReward.mRespectReward));
        contentValues.put(AreaMasteryReward.ColumnName.AREA_MASTERY_SKILL_POINT_REWARD.getName(), areaMasteryReward.mSkillPointReward);
        return contentValues;
    }

    protected ContentValues getContentValues(AreaProp areaProp) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(AreaProp.ColumnName.ID.getName(), areaProp.mId);
        contentValues.put(AreaProp.ColumnName.AREA_ID.getName(), areaProp.mAreaId);
        contentValues.put(AreaProp.ColumnName.PROP_ID.getName(), areaProp.mPropId);
        contentValues.put(AreaProp.ColumnName.ISO_X.getName(), areaProp.mIsoX);
        contentValues.put(AreaProp.ColumnName.ISO_Y.getName(), areaProp.mIsoY);
        contentValues.put(AreaProp.ColumnName.ISO_DIRECTION.getName(), areaProp.mIsoDirection);
        return contentValues;
    }

    /**
     * Puts the five BonusCarrier columns by name.
     */
    protected ContentValues getContentValues(BonusCarrier bonusCarrierRow) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(BonusCarrier.ColumnName.ID.getName(), bonusCarrierRow.mId);
        contentValues.put(BonusCarrier.ColumnName.CARRIER_ID.getName(), bonusCarrierRow.mCarrierId);
        contentValues.put(BonusCarrier.ColumnName.IS_AVAILABLE.getName(), bonusCarrierRow.mIsAvailable);
        contentValues.put(BonusCarrier.ColumnName.CARRIER_TYPE.getName(), bonusCarrierRow.mCarrierType);
        contentValues.put(BonusCarrier.ColumnName.BONUS_GROUP_ID.getName(), bonusCarrierRow.mBonusGroupId);
        return contentValues;
    }

    /**
     * Puts the BonusGroup columns by name. AMOUNT is filled from mBonusAmount.
     */
    protected ContentValues getContentValues(BonusGroup bonusGroupRow) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(BonusGroup.ColumnName.ID.getName(), bonusGroupRow.mId);
        contentValues.put(BonusGroup.ColumnName.AMOUNT.getName(), bonusGroupRow.mBonusAmount);
        contentValues.put(BonusGroup.ColumnName.DISPLAY_TEXT.getName(), bonusGroupRow.mDisplayText);
        contentValues.put(BonusGroup.ColumnName.NAME.getName(), bonusGroupRow.mName);
        contentValues.put(BonusGroup.ColumnName.BONUS_TYPE_ID.getName(), bonusGroupRow.mBonusTypeId);
        contentValues.put(BonusGroup.ColumnName.IS_PERCENT.getName(), bonusGroupRow.mIsPercent);
        contentValues.put(BonusGroup.ColumnName.IS_AVAILABLE.getName(), bonusGroupRow.mIsAvailable);
        contentValues.put(BonusGroup.ColumnName.IS_STACKABLE.getName(), bonusGroupRow.mIsStackable);
        return contentValues;
    }

    /**
     * Puts the BonusType columns by name, with the flags stored as held.
     */
    protected ContentValues getContentValues(BonusType bonusType) {

        ContentValues values = new ContentValues();
        values.put(BonusType.ColumnName.ID.getName(), bonusType.mId);
        values.put(BonusType.ColumnName.NAME.getName(), bonusType.mName);
        values.put(BonusType.ColumnName.DISPLAY_NAME.getName(), bonusType.mDisplayName);
        values.put(BonusType.ColumnName.IS_INCREASE.getName(), bonusType.mIsIncrease);
        values.put(BonusType.ColumnName.IS_AVAILABLE.getName(), bonusType.mIsAvailable);
        return values;
    }

    /**
     * Puts the Boss columns by name; VERB_LIST is filled from mVerbListRaw.
     */
    protected ContentValues getContentValues(Boss boss) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(Boss.ColumnName.ID.getName(), boss.mId);
        contentValues.put(Boss.ColumnName.NAME.getName(), boss.mName);
        contentValues.put(Boss.ColumnName.NUM_CLICKS.getName(), boss.mNumClicks);
        contentValues.put(Boss.ColumnName.EXP_PAYOUT.getName(), boss.mExpPayout);
        // The payout bounds are boxed with Long.valueOf, which selects the Long overload of put.
        contentValues.put(Boss.ColumnName.MONEY_PAYOUT_MIN.getName(), Long.valueOf(boss.mMoneyPayoutMin));
        contentValues.put(Boss.ColumnName.MONEY_PAYOUT_MAX.getName(), Long.valueOf(boss.mMoneyPayoutMax));
        contentValues.put(Boss.ColumnName.COMPLETION_TEXT.getName(), boss.mCompletionText);
        contentValues.put(Boss.ColumnName.VERB_LIST.getName(), boss.mVerbListRaw);
        contentValues.put(Boss.ColumnName.USE_RANDOM_VERB.getName(), boss.mUseRandomVerb);
        return contentValues;
    }

    /**
     * Puts the same Building columns the reader uses. Long and float fields are boxed explicitly
     * with Long.valueOf and Float.valueOf so each goes through the matching put overload.
     */
    protected ContentValues getContentValues(Building building) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(Building.ColumnName.ID.getName(), building.mId);
        contentValues.put(Building.ColumnName.NAME.getName(), building.mName);
        contentValues.put(Building.ColumnName.BASE_CACHE_KEY.getName(), building.mBaseCacheKey);
        contentValues.put(Building.ColumnName.UNLOCK_LEVEL.getName(), building.mUnlockLevel);
        contentValues.put(Building.ColumnName.MIN_CLAN_SIZE.getName(), building.mMinClanSize);
        contentValues.put(Building.ColumnName.DEFENSE.getName(), Long.valueOf(building.mDefense));
        contentValues.put(Building.ColumnName.ITEM_DEFENSE.getName(), Long.valueOf(building.mItemDefense));
        contentValues.put(Building.ColumnName.MAX_OWNABLE.getName(), building.mMaxOwnable);
        contentValues.put(Building.ColumnName.BASE_UPGRADE_GOLD_COST.getName(), building.mBaseUpgradeGoldCost);
        contentValues.put(Building.ColumnName.MAX_UPGRADE_RANK.getName(), building.mMaxUpgradeRank);
        // Float.valueOf selects the Float overload of put for each fractional column.
        contentValues.put(Building.ColumnName.UPGRADE_RESOURCE_INCREMENT.getName(), Float.valueOf(building.mUpgradeResourceIncrement));
        contentValues.put(Building.ColumnName.UPGRADE_HARVEST_PERCENT_ADD.getName(), Float.valueOf(building.mUpgradeHarvestPercentAdd));
        contentValues.put(Building.ColumnName.NO_RESOURCES_ON_CONSTRUCTION.getName(), building.mNoResourcesOnConstruction);
        contentValues.put(Building.ColumnName.MONEY_COST.getName(), Long.valueOf(building.mMoneyCost));
        contentValues.put(Building.ColumnName.RESPECT_COST.getName(), Long.valueOf(building.mRespectCost));
        contentValues.put(Building.ColumnName.GOLD_COST.getName(), Long.valueOf(building.mGoldCost));
        contentValues.put(Building.ColumnName.BASE_HOURS_TO_UPGRADE.getName(), Float.valueOf(building.mBaseHoursToUpgrade));
        contentValues.put(Building.ColumnName.LEVEL2_HOURS_TO_UPGRADE.getName(), Float.valueOf(building.mLevel2HoursToUpgrade));
        contentValues.put(Building.ColumnName.LEVEL3_HOURS_TO_UPGRADE.getName(), Float.valueOf(building.mLevel3HoursToUpgrade));
        contentValues.put(Building.ColumnName.LEVEL4_HOURS_TO_UPGRADE.getName(), Float.valueOf(building.mLevel4HoursToUpgrade));
        contentValues.put(Building.ColumnName.LEVEL5_HOURS_TO_UPGRADE.getName(), Float.valueOf(building.mLevel5HoursToUpgrade));
        contentValues.put(Building.ColumnName.LEVEL6_HOURS_TO_UPGRADE.getName(), Float.valueOf(building.mLevel6HoursToUpgrade));
        contentValues.put(Building.ColumnName.LEVEL7_HOURS_TO_UPGRADE.getName(), Float.valueOf(building.mLevel7HoursToUpgrade));
        contentValues.put(Building.ColumnName.LEVEL8_HOURS_TO_UPGRADE.getName(), Float.valueOf(building.mLevel8HoursToUpgrade));
        contentValues.put(Building.ColumnName.LEVEL9_HOURS_TO_UPGRADE.getName(), Float.valueOf(building.mLevel9HoursToUpgrade));
        contentValues.put(Building.ColumnName.LEVEL10_HOURS_TO_UPGRADE.getName(), Float.valueOf(building.mLevel10HoursToUpgrade));
        contentValues.put(Building.ColumnName.HOURS_TO_CONSTRUCT.getName(), Float.valueOf(building.mHoursToConstruct));
        contentValues.put(Building.ColumnName.BASE_HOURS_TO_OUTPUT.getName(), Float.valueOf(building.mBaseHoursToOutput));
        contentValues.put(Building.ColumnName.BASE_OUTPUT_QTY.getName(), Long.valueOf(building.mBaseOutputQty));
        contentValues.put(Building.ColumnName.OUTPUT_TYPE.getName(), building.mOutputType);
        contentValues.put(Building.ColumnName.OUTPUT_ITEM_ID.getName(), building.mOutputItemId);
        contentValues.put(Building.ColumnName.ANGLES.getName(), building.mAngles);
        contentValues.put(Building.ColumnName.ISO_WIDTH.getName(), building.mIsoWidth);
        contentValues.put(Building.ColumnName.ISO_LENGTH.getName(), building.mIsoLength);
        contentValues.put(Building.ColumnName.IMAGE_WIDTH.getName(), building.mImageWidth);
        contentValues.put(Building.ColumnName.IMAGE_HEIGHT.getName(), building.mImageHeight);
        contentValues.put(Building.ColumnName.BASE_ROB_STAMINA.getName(), building.mBaseRobStamina);
        contentValues.put(Building.ColumnName.BASE_ROB_XP.getName(), building.mBaseRobXp);
        contentValues.put(Building.ColumnName.BASE_ROB_RESPECT.getName(), building.mBaseRobRespect);
        contentValues.put(Building.ColumnName.ROB_RESPECT_DROP_CHANCE.getName(), Float.valueOf(building.mRobRespectDropChance));
        contentValues.put(Building.ColumnName.ENHANCEMENT_TYPE.getName(), building.mEnhancementType);
        contentValues.put(Building.ColumnName.ENHANCEMENT_DESCRIPTION.getName(), building.mEnhancementDescription);
        contentValues.put(Building.ColumnName.ENHANCEMENT_ADDITIVE.getName(), building.mEnhancementAdditive);
        contentValues.put(Building.ColumnName.ENHANCEMENT_MULTIPLICATIVE.getName(), Float.valueOf(building.mEnhancementMultiplicative));
        contentValues.put(Building.ColumnName.ENHANCEMENT_ADDITIVE_LEVEL_GAIN.getName(), Float.valueOf(building.mEnhancementAdditiveLevelGain));
        contentValues.put(Building.ColumnName.ENHANCEMENT_MULTIPLICATIVE_LEVEL_GAIN.getName(), Float.valueOf(building.mEnhancementMultiplicativeLevelGain));
        contentValues.put(Building.ColumnName.IN_STORE.getName(), building.mInStore);
        contentValues.put(Building.ColumnName.IS_PLAYER_BUILDING.getName(), building.mIsPlayerBuilding);
        contentValues.put(Building.ColumnName.IS_LIMITED.getName(), building.mIsLimited);
        // getTime() throws NullPointerException when mStartDate is null, so every Building row
        // needs a start date. The column holds seconds since the epoch, the form convertBuilding
        // reads back.
        contentValues.put(Building.ColumnName.START_DATE.getName(), Long.valueOf(building.mStartDate.getTime() / 1000));
        // DURATION and the columns after it are put from their fields without explicit boxing.
        contentValues.put(Building.ColumnName.DURATION.getName(), building.mDuration);
        contentValues.put(Building.ColumnName.DISPLAY_ORDER.getName(), building.mDisplayOrder);
        contentValues.put(Building.ColumnName.SPECIAL_DISPLAY_ORDER.getName(), building.mSpecialDisplayOrder);
        contentValues.put(Building.ColumnName.ASSET_DATA.getName(), building.mAssetData);
        contentValues.put(Building.ColumnName.IS_AVAILABLE.getName(), building.mIsAvailable);


        return contentValues;
    }

    /**
     * Puts the four CharacterClass columns by name.
     */
    protected ContentValues getContentValues(CharacterClass characterClass) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(CharacterClass.ColumnName.ID.getName(), characterClass.mId);
        contentValues.put(CharacterClass.ColumnName.NAME.getName(), characterClass.mName);
        contentValues.put(CharacterClass.ColumnName.DESCRIPTION.getName(), characterClass.mDescription);
        contentValues.put(CharacterClass.ColumnName.IS_AVAILABLE.getName(), characterClass.mIsAvailable);
        return contentValues;
    }

    /**
     * The additive and multiplicative values are boxed as Float before they are put.
     */
    protected ContentValues getContentValues(CharacterClassBuff characterClassBuff) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(CharacterClassBuff.ColumnName.ID.getName(), characterClassBuff.mId);
        contentValues.put(CharacterClassBuff.ColumnName.CHARACTER_CLASS_ID.getName(), characterClassBuff.mCharacterClassId);
        contentValues.put(CharacterClassBuff.ColumnName.BUFF_TYPE.getName(), characterClassBuff.mBuffType);
        contentValues.put(CharacterClassBuff.ColumnName.ADDITIVE.getName(), Float.valueOf(characterClassBuff.mAdditive));
        contentValues.put(CharacterClassBuff.ColumnName.MULTIPLICATIVE.getName(), Float.valueOf(characterClassBuff.mMultiplicative));
        contentValues.put(CharacterClassBuff.ColumnName.IS_AVAILABLE.getName(), characterClassBuff.mIsAvailable);
        return contentValues;
    }

    /**
     * Puts the Crate columns under the mystery_group column names.
     */
    protected ContentValues getContentValues(Crate crate) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(Crate.ColumnName.ID.getName(), crate.mId);
        contentValues.put(Crate.ColumnName.NAME.getName(), crate.mName);
        contentValues.put(Crate.ColumnName.BASE_CACHE_KEY.getName(), crate.mBaseCacheKey);
        contentValues.put(Crate.ColumnName.GOLD_COST.getName(), crate.mGoldCost);
        contentValues.put(Crate.ColumnName.DISPLAY_ORDER.getName(), crate.mDisplayOrder);
        contentValues.put(Crate.ColumnName.NUMBER_GIFTS_TO_REWARD.getName(), crate.mNumberGiftsToReward);
        // As with Building, a null mStartDate throws here; the stored text is the toString
        // form of the date object.
        contentValues.put(Crate.ColumnName.START_DATE.getName(), crate.mStartDate.toString());
        // DURATION_HOURS is put as a Long built from mDuration.
        contentValues.put(Crate.ColumnName.DURATION_HOURS.getName(), Long.valueOf(crate.mDuration));
        return contentValues;
    }

    /**
     * The field names do not follow the columns: mWeight fills MYSTERY_GIFT_WEIGHT, mItemId fills
     * OBJECT_ID and mCrateId fills MYSTERY_GROUP_ID.
     */
    protected ContentValues getContentValues(CrateItem crateItem) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(CrateItem.ColumnName.ID.getName(), crateItem.mId);
        contentValues.put(CrateItem.ColumnName.QUANTITY.getName(), crateItem.mQuantity);
        contentValues.put(CrateItem.ColumnName.MYSTERY_GIFT_WEIGHT.getName(), crateItem.mWeight);
        contentValues.put(CrateItem.ColumnName.TYPE.getName(), crateItem.mType);
        contentValues.put(CrateItem.ColumnName.TAG.getName(), crateItem.mTag);
        contentValues.put(CrateItem.ColumnName.OBJECT_ID.getName(), crateItem.mItemId);
        contentValues.put(CrateItem.ColumnName.MYSTERY_GROUP_ID.getName(), crateItem.mCrateId);
        return contentValues;
    }

    /**
     * Puts the six GuildBonusTree ints by column name.
     */
    protected ContentValues getContentValues(GuildBonusTree guildBonusTree) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(GuildBonusTree.ColumnName.ID.getName(), guildBonusTree.mId);
        contentValues.put(GuildBonusTree.ColumnName.BREADTH.getName(), guildBonusTree.mBreadth);
        contentValues.put(GuildBonusTree.ColumnName.MAX_LEVEL.getName(), guildBonusTree.mMaxLevel);
        contentValues.put(GuildBonusTree.ColumnName.DEPTH.getName(), guildBonusTree.mDepth);
        contentValues.put(GuildBonusTree.ColumnName.PREREQ_COUNT.getName(), guildBonusTree.mPrereqCount);
        contentValues.put(GuildBonusTree.ColumnName.ITEM_ID.getName(), guildBonusTree.mItemId);
        return contentValues;
    }

    /**
     * Puts the four GuildDonateables columns by name.
     */
    protected ContentValues getContentValues(GuildDonateables guildDonateables) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(GuildDonateables.ColumnName.ID.getName(), guildDonateables.mId);
        contentValues.put(GuildDonateables.ColumnName.DONATE_TYPE.getName(), guildDonateables.mDonateType);
        contentValues.put(GuildDonateables.ColumnName.DONATE_TYPE_ID.getName(), guildDonateables.mDonateTypeId);
        contentValues.put(GuildDonateables.ColumnName.IS_AVAILABLE.getName(), guildDonateables.mIsAvailable);
        return contentValues;
    }

        /**
         * No explicit boxing here; put resolves from each field's own type.
         */
        protected ContentValues getContentValues(Item item) {
                ContentValues cv = new ContentValues();
                cv.put(Item.ColumnName.ID.getName(), item.mId);
                cv.put(Item.ColumnName.NAME.getName(), item.mName);
                cv.put(Item.ColumnName.PLURAL_NAME.getName(), item.mPluralName);
                cv.put(Item.ColumnName.UNLOCK_LEVEL.getName(), item.mUnlockLevel);
                cv.put(Item.ColumnName.MIN_CLAN_SIZE.getName(), item.mMinClanSize);
                cv.put(Item.ColumnName.MONEY_COST.getName(), item.mMoneyCost);
                cv.put(Item.ColumnName.RESPECT_COST.getName(), item.mRespectCost);
                cv.put(Item.ColumnName.GOLD_COST.getName(), item.mGoldCost);
                cv.put(Item.ColumnName.DISPLAY_ORDER.getName(), item.mDisplayOrder);
                // IN_STORE is filled from mIsInStore.
                cv.put(Item.ColumnName.IN_STORE.getName(), item.mIsInStore);
                cv.put(Item.ColumnName.BASE_CACHE_KEY.getName(), item.mBaseCacheKey);
                cv.put(Item.ColumnName.IS_AVAILABLE.getName(), item.mIsAvailable);
                cv.put(Item.ColumnName.IS_LIMITED.getName(), item.mIsLimited);
                cv.put(Item.ColumnName.IS_LOOT.getName(), item.mIsLoot);
                cv.put(Item.ColumnName.TYPE.getName(), item.mType);
                cv.put(Item.ColumnName.TARGET_ID.getName(), item.mTargetId);
                cv.put(Item.ColumnName.ATTACK.getName(), item.mAttack);
                cv.put(Item.ColumnName.DEFENSE.getName(), item.mDefense);
                // mStartDate is stored as a number of seconds since the epoch. A null start date
                // throws NullPointerException here before the values are returned. convertItem
                // reads START_DATE back in this same seconds form.
                cv.put(Item.ColumnName.START_DATE.getName(), Long.valueOf(item.mStartDate.getTime() / 1000));
                cv.put(Item.ColumnName.DURATION.getName(), item.mDuration);
                cv.put(Item.ColumnName.SET_ID.getName(), item.mSetId);
                return cv;
        }
        
        /**
         * Puts the ItemCost columns; each cost goes through the put overload for its field's type.
         */
        protected ContentValues getContentValues(ItemCost itemCost) {
                ContentValues cv = new ContentValues();
                cv.put(ItemCost.ColumnName.ID.getName(), itemCost.mId);
                cv.put(ItemCost.ColumnName.ITEM_ID.getName(), itemCost.mItemId);
                cv.put(ItemCost.ColumnName.NUMBER_OWNED.getName(), itemCost.mNumberOwned);
                cv.put(ItemCost.ColumnName.MONEY_COST.getName(), itemCost.mMoneyCost);
                cv.put(ItemCost.ColumnName.RESPECT_COST.getName(), itemCost.mRespectCost);
                cv.put(ItemCost.ColumnName.GOLD_COST.getName(), itemCost.mGoldCost);
                cv.put(ItemCost.ColumnName.IS_AVAILABLE.getName(), itemCost.mIsAvailable);
                return cv;
        }
        
        /**
         * Puts the Job columns by name, with each value under its ColumnName's getName key.
         */
        protected ContentValues getContentValues(Job job) {
                ContentValues cv = new ContentValues();
                cv.put(Job.ColumnName.ID.getName(), job.mId);
                cv.put(Job.ColumnName.NAME.getName(), job.mName);
                cv.put(Job.ColumnName.BOSS_ID.getName(), job.mBossId);
                cv.put(Job.ColumnName.AREA_ID.getName(), job.mAreaId);
                cv.put(Job.ColumnName.TARGET_TYPE.getName(), job.mTargetType);
                cv.put(Job.ColumnName.JOB_VERB.getName(), job.mJobVerb);
                cv.put(Job.ColumnName.UNLOCK_LEVEL.getName(), job.mUnlockLevel);
                cv.put(Job.ColumnName.TARGET_ID.getName(), job.mTargetId);
                cv.put(Job.ColumnName.ENERGY_REQUIRED.getName(), job.mEnergyRequired);
                cv.put(Job.ColumnName.LOOT_DROP_CHANCE.getName(), job.mLootDropChance);
                cv.put(Job.ColumnName.AREA_JOB_INDEX.getName(), job.mAreaJobIndex);
                cv.put(Job.ColumnName.JOB_GROUP.getName(), job.mJobGroup);
                cv.put(Job.ColumnName.ANIMATION_TYPE.getName(), job.mAnimationType);
                cv.put(Job.ColumnName.EXP_PAYOUT.getName(), job.mExpPayout);
                cv.put(Job.ColumnName.MONEY_PAYOUT_MIN.getName(), job.mMoneyPayoutMin);
                cv.put(Job.ColumnName.MONEY_PAYOUT_MAX.getName(), job.mMoneyPayoutMax);
                cv.put(Job.ColumnName.IS_AREA_MASTERY.getName(), job.mIsAreaMastery);
                return cv;
        }
        
        /**
         * Puts the five JobReq ints by column name.
         */
        protected ContentValues getContentValues(JobReq jobReq) {
                ContentValues cv = new ContentValues();
                cv.put(JobReq.ColumnName.ID.getName(), jobReq.mId);
                cv.put(JobReq.ColumnName.JOB_ID.getName(), jobReq.mJobId);
                cv.put(JobReq.ColumnName.AREA_ID.getName(), jobReq.mAreaId);
                cv.put(JobReq.ColumnName.ITEM_ID.getName(), jobReq.mItemId);
                cv.put(JobReq.ColumnName.QUANTITY.getName(), jobReq.mQuantity);
                return cv;
        }
        
        /**
         * The AVG_ columns are filled from the mAverage fields, for example AVG_JOB_ENERGY_COST
         * from mAverageJobEnergyCost.
         */
        protected ContentValues getContentValues(Level level) {
                ContentValues cv = new ContentValues();
                cv.put(Level.ColumnName.ID.getName(), level.mId);
                cv.put(Level.ColumnName.LEVEL.getName(), level.mLevel);
                cv.put(Level.ColumnName.EXP_INCREMENT.getName(), level.mExpIncrement);
                cv.put(Level.ColumnName.EXP_TOTAL.getName(), level.mExpTotal);
                cv.put(Level.ColumnName.RECOMMENDED_MAFIA_SIZE.getName(), level.mRecommendedMafiaSize);
                cv.put(Level.ColumnName.RECOMMENDED_ENERGY.getName(), level.mRecommendedEnergy);
                cv.put(Level.ColumnName.RECOMMENDED_STAMINA.getName(), level.mRecommendedStamina);
                cv.put(Level.ColumnName.AVG_PLAYER_MAX_ENERGY.getName(), level.mAveragePlayerMaxEnergy);
                cv.put(Level.ColumnName.AVG_JOB_ENERGY_COST.getName(), level.mAverageJobEnergyCost);
                cv.put(Level.ColumnName.AVG_JOB_MONEY_PAYOUT.getName(), level.mAverageJobMoneyPayout);
                cv.put(Level.ColumnName.AVG_FIGHT_STAMINA_COST.getName(), level.mAverageFightStaminaCost);
                cv.put(Level.ColumnName.MIN_RESPECT_DROP_AMOUNT.getName(), level.mMinRespectDropAmount);
                cv.put(Level.ColumnName.MAX_RESPECT_DROP_AMOUNT.getName(), level.mMaxRespectDropAmount);
                return cv;
        }
        
        /**
         * Puts the LockBox columns, with DROP_RATE taken from mDropRate.
         */
        protected ContentValues getContentValues(LockBox lockBox) {
                ContentValues cv = new ContentValues();
                cv.put(LockBox.ColumnName.ID.getName(), lockBox.mId);
                cv.put(LockBox.ColumnName.MIN_ENERGY_REQUIRED.getName(), lockBox.mMinEnergyRequired);
                cv.put(LockBox.ColumnName.IS_AVAILABLE.getName(), lockBox.mIsAvailable);
                cv.put(LockBox.ColumnName.DROP_RATE.getName(), lockBox.mDropRate);
                cv.put(LockBox.ColumnName.EVENT_ID.getName(), lockBox.mEventId);
                cv.put(LockBox.ColumnName.ITEM_ID.getName(), lockBox.mItemId);
                return cv;
        }
        
        /**
         * Puts the eight Loot columns by name.
         */
        protected ContentValues getContentValues(Loot loot) {
                ContentValues cv = new ContentValues();
                cv.put(Loot.ColumnName.ID.getName(), loot.mId);
                cv.put(Loot.ColumnName.LOOT_ID.getName(), loot.mLootId);
                cv.put(Loot.ColumnName.LOOT_WEIGHT.getName(), loot.mLootWeight);
                cv.put(Loot.ColumnName.LOOT_TYPE.getName(), loot.mLootType);
                cv.put(Loot.ColumnName.LOOT_GROUP_ID.getName(), loot.mLootGroupId);
                cv.put(Loot.ColumnName.QUANTITY.getName(), loot.mQuantity);
                cv.put(Loot.ColumnName.TAG.getName(), loot.mTag);
                cv.put(Loot.ColumnName.IS_AVAILABLE.getName(), loot.mIsAvailable);
                return cv;
        }
        
        /**
         * Puts the four LootGroup columns by name.
         */
        protected ContentValues getContentValues(LootGroup lootGroup) {
                ContentValues cv = new ContentValues();
                cv.put(LootGroup.ColumnName.ID.getName(), lootGroup.mId);
                cv.put(LootGroup.ColumnName.NAME.getName(), lootGroup.mName);
                cv.put(LootGroup.ColumnName.DROP_CHANCE.getName(), lootGroup.mDropChance);
                cv.put(LootGroup.ColumnName.IS_AVAILABLE.getName(), lootGroup.mIsAvailable);
                return cv;
        }
        
        /**
         * Keyed by name, so the constructor's differing order of sourceId and the level bounds has
         * no effect here.
         */
        protected ContentValues getContentValues(LootGroupLocation lootGroupLocation) {
                ContentValues cv = new ContentValues();
                cv.put(LootGroupLocation.ColumnName.ID.getName(), lootGroupLocation.mId);
                cv.put(LootGroupLocation.ColumnName.LOOT_GROUP_ID.getName(), lootGroupLocation.mLootGroupId);
                cv.put(LootGroupLocation.ColumnName.MIN_LEVEL.getName(), lootGroupLocation.mMinLevel);
                cv.put(LootGroupLocation.ColumnName.MAX_LEVEL.getName(), lootGroupLocation.mMaxLevel);
                cv.put(LootGroupLocation.ColumnName.SOURCE_ID.getName(), lootGroupLocation.mSourceId);
                cv.put(LootGroupLocation.ColumnName.ACTION_TYPE.getName(), lootGroupLocation.mActionType);
                return cv;
        }
        
        /**
         * Puts the Npc columns; START_DATE is handled as the comment below describes.
         */
        protected ContentValues getContentValues(Npc npc) {
                ContentValues cv = new ContentValues();
                cv.put(Npc.ColumnName.ID.getName(), npc.mId);
                cv.put(Npc.ColumnName.NAME.getName(), npc.mName);
                cv.put(Npc.ColumnName.AREA_ID.getName(), npc.mAreaId);
                cv.put(Npc.ColumnName.BASE_CACHE_KEY.getName(), npc.mBaseCacheKey);
                cv.put(Npc.ColumnName.DEFENSE.getName(), npc.mDefense);
                cv.put(Npc.ColumnName.GENDER.getName(), npc.mGender);
                cv.put(Npc.ColumnName.IS_AVAILABLE.getName(), npc.mIsAvailable);
                cv.put(Npc.ColumnName.NPC_OUTFIT_ID.getName(), npc.mNpcOutfitId);
                // The NPC start date is stored through toString(). A null mStartDate throws
                // NullPointerException rather than storing NULL.
                cv.put(Npc.ColumnName.START_DATE.getName(), npc.mStartDate.toString());
                cv.put(Npc.ColumnName.DURATION.getName(), npc.mDuration);
                return cv;
        }
        
        /**
         * Puts the NpcOutfit text columns by name.
         */
        protected ContentValues getContentValues(NpcOutfit npcOutfit) {
                ContentValues cv = new ContentValues();
                cv.put(NpcOutfit.ColumnName.ID.getName(), npcOutfit.mId);
                cv.put(NpcOutfit.ColumnName.GENDER.getName(), npcOutfit.mGender);
                cv.put(NpcOutfit.ColumnName.TOP.getName(), npcOutfit.mTop);
                cv.put(NpcOutfit.ColumnName.BODY.getName(), npcOutfit.mBody);
                cv.put(NpcOutfit.ColumnName.BOTTOM.getName(), npcOutfit.mBottom);
                cv.put(NpcOutfit.ColumnName.HAIR.getName(), npcOutfit.mHair);
                return cv;
        }
        
        /**
         * IN_STORE is filled from mIsInStore, as for Item.
         */
        protected ContentValues getContentValues(OutfitOption outfitOption) {
                ContentValues cv = new ContentValues();
                cv.put(OutfitOption.ColumnName.ID.getName(), outfitOption.mId);
                cv.put(OutfitOption.ColumnName.NAME.getName(), outfitOption.mName);
                cv.put(OutfitOption.ColumnName.UNLOCK_LEVEL.getName(), outfitOption.mUnlockLevel);
                cv.put(OutfitOption.ColumnName.MONEY_COST.getName(), outfitOption.mMoneyCost);
                cv.put(OutfitOption.ColumnName.GOLD_COST.getName(), outfitOption.mGoldCost);
                cv.put(OutfitOption.ColumnName.DISPLAY_ORDER.getName(), outfitOption.mDisplayOrder);
                cv.put(OutfitOption.ColumnName.IN_STORE.getName(), outfitOption.mIsInStore);
                cv.put(OutfitOption.ColumnName.IS_AVAILABLE.getName(), outfitOption.mIsAvailable);
                cv.put(OutfitOption.ColumnName.ASSET_DATA.getName(), outfitOption.mAssetData);
                cv.put(OutfitOption.ColumnName.TYPE.getName(), outfitOption.mType);
                cv.put(OutfitOption.ColumnName.DISPLAY_NAME.getName(), outfitOption.mDisplayName);
                cv.put(OutfitOption.ColumnName.GENDER.getName(), outfitOption.mGender);
                return cv;
        }
        
        /**
         * Puts the Prop columns, including the iso width and length fields.
         */
        protected ContentValues getContentValues(Prop prop) {
                ContentValues cv = new ContentValues();
                cv.put(Prop.ColumnName.ID.getName(), prop.mId);
                cv.put(Prop.ColumnName.NAME.getName(), prop.mName);
                cv.put(Prop.ColumnName.UNLOCK_LEVEL.getName(), prop.mUnlockLevel);
                cv.put(Prop.ColumnName.MIN_CLAN_SIZE.getName(), prop.mMinClanSize);
                cv.put(Prop.ColumnName.MONEY_COST.getName(), prop.mMoneyCost);
                cv.put(Prop.ColumnName.RESPECT_COST.getName(), prop.mRespectCost);
                cv.put(Prop.ColumnName.GOLD_COST.getName(), prop.mGoldCost);
                cv.put(Prop.ColumnName.DISPLAY_ORDER.getName(), prop.mDisplayOrder);
                cv.put(Prop.ColumnName.IN_STORE.getName(), prop.mIsInStore);
                cv.put(Prop.ColumnName.BASE_CACHE_KEY.getName(), prop.mBaseCacheKey);
                cv.put(Prop.ColumnName.ANGLES.getName(), prop.mAngles);
                cv.put(Prop.ColumnName.CATEGORY.getName(), prop.mCategory);
                cv.put(Prop.ColumnName.ISO_WIDTH.getName(), prop.mIsoWidth);
                cv.put(Prop.ColumnName.ISO_LENGTH.getName(), prop.mIsoLength);
                cv.put(Prop.ColumnName.ASSET_DATA.getName(), prop.mAssetData);
                cv.put(Prop.ColumnName.IMAGE_WIDTH.getName(), prop.mImageWidth);
                cv.put(Prop.ColumnName.IMAGE_HEIGHT.getName(), prop.mImageHeight);
                return cv;
        }
        
        /**
         * SCRATCHER_LEVEL is filled from mLevel, and IN_STORE from mIsInStore.
         */
        protected ContentValues getContentValues(ScratcherReward scratcherReward)  {
                ContentValues cv = new ContentValues();
                cv.put(ScratcherReward.ColumnName.ID.getName(), scratcherReward.mId);
                cv.put(ScratcherReward.ColumnName.NAME.getName(), scratcherReward.mName);
                cv.put(ScratcherReward.ColumnName.SCRATCHER_LEVEL.getName(), scratcherReward.mLevel);
                cv.put(ScratcherReward.ColumnName.BASE_CACHE_KEY.getName(), scratcherReward.mBaseCacheKey);
                cv.put(ScratcherReward.ColumnName.IN_STORE.getName(), scratcherReward.mIsInStore);
                cv.put(ScratcherReward.ColumnName.MONEY.getName(), scratcherReward.mMoney);
                cv.put(ScratcherReward.ColumnName.RESPECT.getName(), scratcherReward.mRespect);
                cv.put(ScratcherReward.ColumnName.GOLD_COST.getName(), scratcherReward.mGoldCost);
                cv.put(ScratcherReward.ColumnName.GUN_ID.getName(), scratcherReward.mGunId);
                cv.put(ScratcherReward.ColumnName.MELEE_ID.getName(), scratcherReward.mMeleeId);
                cv.put(ScratcherReward.ColumnName.ARMOR_ID.getName(), scratcherReward.mArmorId);
                cv.put(ScratcherReward.ColumnName.CAR_ID.getName(), scratcherReward.mCarId);
                cv.put(ScratcherReward.ColumnName.EVENT_MONEY.getName(), scratcherReward.mEventMoney);
                cv.put(ScratcherReward.ColumnName.EVENT_RESPECT.getName(), scratcherReward.mEventRespect);
                cv.put(ScratcherReward.ColumnName.EVENT_GUN_ID.getName(), scratcherReward.mEventGunId);
                cv.put(ScratcherReward.ColumnName.EVENT_MELEE_ID.getName(), scratcherReward.mEventMeleeId);
                cv.put(ScratcherReward.ColumnName.EVENT_ARMOR_ID.getName(), scratcherReward.mEventArmorId);
                cv.put(ScratcherReward.ColumnName.EVENT_CAR_ID.getName(), scratcherReward.mEventCarId);
                return cv;
        }
        
        /**
         * Get the number of crates
         */
        public int getCrateCount(DatabaseAdapter dbAdapter) {
                // Counts the rows in mystery_group, the table that holds Crate rows.
                Cursor cursor = getCursor(dbAdapter, new QueryCriteria(), "mystery_group", Crate.PROJECTION);
                int count = cursor.getCount();
                cursor.close();
                return count;
        }
        
        /**
         * Get the number of crate items
         */
        public int getCrateItemCount(DatabaseAdapter dbAdapter) {
                // Counts mystery_gift rows through CrateItem.PROJECTION.
                Cursor cursor = getCursor(dbAdapter, new QueryCriteria(), "mystery_gift", CrateItem.PROJECTION);
                int count = cursor.getCount();
                cursor.close();
                return count;
        }
        
        /**
         * Get all the crateItems
         */
        public List<CrateItem> getCrateItems(DatabaseAdapter dbAdapter) {
                // Returns every crate item through the criteria overload.
                return getCrateItems(dbAdapter, new QueryCriteria());
        }
        
        /**
         * Get the crate items that match the given query criteria
         */
        protected List<CrateItem> getCrateItems(DatabaseAdapter dbAdapter, QueryCriteria queryCriteria) {
                // Loops over mystery_gift with convertCrateItem. getMysteryGifts reads the same
                // table with a different projection.
                Cursor cursor = getCursor(dbAdapter, queryCriteria, "mystery_gift", CrateItem.PROJECTION);
                List<CrateItem> list = new ArrayList<CrateItem>();
                if (cursor.moveToFirst()) {
                        do {
                                list.add(convertCrateItem(cursor));
                        } while (cursor.moveToNext());
                }
                cursor.close();
                return list;
        }
        
        /**
         * Get all the crates
         */
        public List<Crate> getCrates(DatabaseAdapter dbAdapter) {
                // Returns every crate through the criteria overload.
                return getCrates(dbAdapter, new QueryCriteria());
        }
        
        /**
         * Get the crates that match the given query criteria
         */
        protected List<Crate> getCrates(DatabaseAdapter dbAdapter, QueryCriteria queryCriteria) {
                // Loops over mystery_group with convertCrate; an empty table gives an empty list.
                Cursor cursor = getCursor(dbAdapter, queryCriteria, "mystery_group", Crate.PROJECTION);
                List<Crate> list = new ArrayList<Crate>();
                if (cursor.moveToFirst()) {
                        do {
                                list.add(convertCrate(cursor));
                        } while (cursor.moveToNext());
                }
                cursor.close();
                return list;
        }

    /**
     * Counts guild_bonus_tree rows.
     */
    public int getGuildBonusTreeCount(DatabaseAdapter database) {
        Cursor cursor = getCursor(database, new QueryCriteria(), "guild_bonus_tree", GuildBonusTree.PROJECTION);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public List<GuildBonusTree> getGuildBonusTrees(DatabaseAdapter database) {
        return getGuildBonusTrees(database, new QueryCriteria());
    }

    /**
     * Same cursor loop over guild_bonus_tree, using the diamond form of ArrayList.
     */
    protected List<GuildBonusTree> getGuildBonusTrees(DatabaseAdapter database, QueryCriteria criteria) {
        Cursor cursor = getCursor(database, criteria, "guild_bonus_tree", GuildBonusTree.PROJECTION);
        List<GuildBonusTree> result = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                result.add(convertGuildBonusTree(cursor));
            }
            while (cursor.moveToNext());
        }
        cursor.close();

        return result;
    }

    /**
     * Counts guild_donateables rows.
     */
    public int getGuildDonateablesCount(DatabaseAdapter database) {
        Cursor cursor = getCursor(database, new QueryCriteria(), "guild_donateables", GuildDonateables.PROJECTION);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * The method name keeps the spelling getGuildDonateabless, and the criteria overload uses the
     * same name.
     */
    public List<GuildDonateables> getGuildDonateabless(DatabaseAdapter database) {
        return getGuildDonateabless(database, new QueryCriteria());
    }

    /**
     * Loops over guild_donateables with convertGuildDonateables.
     */
    protected List<GuildDonateables> getGuildDonateabless(DatabaseAdapter database, QueryCriteria criteria) {
        Cursor cursor = getCursor(database, criteria, "guild_donateables", GuildDonateables.PROJECTION);
        List<GuildDonateables> result = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                result.add(convertGuildDonateables(cursor));
            }
            while (cursor.moveToNext());
        }
        cursor.close();

        return result;
    }

    /**
     * Counts item_cost rows.
     */
    public int getItemCostCount(DatabaseAdapter database) {
        Cursor cursor = getCursor(database, new QueryCriteria(), "item_cost", ItemCost.PROJECTION);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public List<ItemCost> getItemCosts(DatabaseAdapter database) {
        return getItemCosts(database, new QueryCriteria());
    }

    /**
     * Loops over item_cost rows; an empty result gives an empty list.
     */
    protected List<ItemCost> getItemCosts(DatabaseAdapter database, QueryCriteria criteria) {
        Cursor cursor = getCursor(database, criteria, "item_cost", ItemCost.PROJECTION);
        List<ItemCost> result = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                result.add(convertItemCost(cursor));
            }
            while (cursor.moveToNext());
        }
        cursor.close();

        return result;
    }

    /**
     * Counts item rows.
     */
    public int getItemCount(DatabaseAdapter database) {
        Cursor cursor = getCursor(database, new QueryCriteria(), "item", Item.PROJECTION);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public List<Item> getItems(DatabaseAdapter database) {
        return getItems(database, new QueryCriteria());
    }

    /**
     * Loops over item rows with convertItem, which turns each START_DATE from seconds into a Date.
     */
    protected List<Item> getItems(DatabaseAdapter database, QueryCriteria criteria) {
        Cursor cursor = getCursor(database, criteria, "item", Item.PROJECTION);
        List<Item> result = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                result.add(convertItem(cursor));
            }
            while (cursor.moveToNext());
        }
        cursor.close();

        return result;
    }

    /**
     * Counts every job row; getJobsCount below counts a filtered subset.
     */
    public int getJobCount(DatabaseAdapter database) {
        Cursor cursor = getCursor(database, new QueryCriteria(), "job", Job.PROJECTION);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Counts job_req rows.
     */
    public int getJobReqCount(DatabaseAdapter database) {
        Cursor cursor = getCursor(database, new QueryCriteria(), "job_req", JobReq.PROJECTION);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public List<JobReq> getJobReqs(DatabaseAdapter database) {
        return getJobReqs(database, new QueryCriteria());
    }

    /**
     * Same loop over job_req with convertJobReq.
     */
    protected List<JobReq> getJobReqs(DatabaseAdapter database, QueryCriteria criteria) {
        Cursor cursor = getCursor(database, criteria, "job_req", JobReq.PROJECTION);
        List<JobReq> result = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                result.add(convertJobReq(cursor));
            }
            while (cursor.moveToNext());
        }
        cursor.close();

        return result;
    }

    /**
     * Returns every job row.
     */
    public List<Job> getJobs(DatabaseAdapter database) {
        return getJobs(database, new QueryCriteria());
    }

    /**
     * Loops over job rows with convertJob and closes the cursor at the end.
     */
    protected List<Job> getJobs(DatabaseAdapter database, QueryCriteria criteria) {
        Cursor cursor = getCursor(database, criteria, "job", Job.PROJECTION);
        List<Job> result = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                result.add(convertJob(cursor));
            }
            while (cursor.moveToNext());
        }
        cursor.close();

        return result;
    }

    /**
     * The only count method that takes criteria from the caller. It passes them straight to
     * getCursor, so the count covers only the rows they select.
     */
    public int getJobsCount(DatabaseAdapter database, QueryCriteria criteria) {
        Cursor cursor = getCursor(database, criteria, "job", Job.PROJECTION);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Counts kinghill_units rows.
     */
    public int getKinghillUnitsCount(DatabaseAdapter database) {
        Cursor cursor = getCursor(database, new QueryCriteria(), "kinghill_units", KinghillUnits.PROJECTION);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * The method name keeps the spelling getKinghillUnitss, and the criteria overload uses the
     * same name.
     */
    public List<KinghillUnits> getKinghillUnitss(DatabaseAdapter database) {
        return getKinghillUnitss(database, new QueryCriteria());
    }

    /**
     * Loops over kinghill_units with convertKinghillUnits.
     */
    protected List<KinghillUnits> getKinghillUnitss(DatabaseAdapter database, QueryCriteria criteria) {
        Cursor cursor = getCursor(database, criteria, "kinghill_units", KinghillUnits.PROJECTION);
        List<KinghillUnits> result = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                result.add(convertKinghillUnits(cursor));
            }
            while (cursor.moveToNext());
        }
        cursor.close();

        return result;
    }

    /**
     * Counts level rows.
     */
    public int getLevelCount(DatabaseAdapter database) {
        Cursor cursor = getCursor(database, new QueryCriteria(), "level", Level.PROJECTION);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public List<Level> getLevels(DatabaseAdapter database) {
        return getLevels(database, new QueryCriteria());
    }

    /**
     * Same loop over level rows; the rows come back in cursor order.
     */
    protected List<Level> getLevels(DatabaseAdapter database, QueryCriteria criteria) {
        Cursor cursor = getCursor(database, criteria, "level", Level.PROJECTION);
        List<Level> result = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                result.add(convertLevel(cursor));
            }
            while (cursor.moveToNext());
        }
        cursor.close();

        return result;
    }

    /**
     * Counts lockbox_drop rows, the table behind LockBox.
     */
    public int getLockBoxCount(DatabaseAdapter database) {
        Cursor cursor = getCursor(database, new QueryCriteria(), "lockbox_drop", LockBox.PROJECTION);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * The method name keeps the spelling getLockBoxs, and the criteria overload uses the same
     * name.
     */
    public List<LockBox> getLockBoxs(DatabaseAdapter database) {
        return getLockBoxs(database, new QueryCriteria());
    }

    /**
     * Loops over lockbox_drop with convertLockBox.
     */
    protected List<LockBox> getLockBoxs(DatabaseAdapter database, QueryCriteria criteria) {
        Cursor cursor = getCursor(database, criteria, "lockbox_drop", LockBox.PROJECTION);
        List<LockBox> result = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                result.add(convertLockBox(cursor));
            }
            while (cursor.moveToNext());
        }
        cursor.close();

        return result;
    }

    /**
     * Counts loot rows.
     */
    public int getLootCount(DatabaseAdapter database) {
        Cursor cursor = getCursor(database, new QueryCriteria(), "loot", Loot.PROJECTION);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Counts loot_group rows.
     */
    public int getLootGroupCount(DatabaseAdapter database) {
        Cursor cursor = getCursor(database, new QueryCriteria(), "loot_group", LootGroup.PROJECTION);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Counts loot_group_location rows.
     */
    public int getLootGroupLocationCount(DatabaseAdapter database) {
        Cursor cursor = getCursor(database, new QueryCriteria(), "loot_group_location", LootGroupLocation.PROJECTION);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public List<LootGroupLocation> getLootGroupLocations(DatabaseAdapter database) {
        return getLootGroupLocations(database, new QueryCriteria());
    }

    /**
     * Loops over loot_group_location with convertLootGroupLocation.
     */
    protected List<LootGroupLocation> getLootGroupLocations(DatabaseAdapter database, QueryCriteria criteria) {
        Cursor cursor = getCursor(database, criteria, "loot_group_location", LootGroupLocation.PROJECTION);
        List<LootGroupLocation> result = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                result.add(convertLootGroupLocation(cursor));
            }
            while (cursor.moveToNext());
        }
        cursor.close();

        return result;
    }

    public List<LootGroup> getLootGroups(DatabaseAdapter database) {
        return getLootGroups(database, new QueryCriteria());
    }

    /**
     * Same loop over loot_group rows.
     */
    protected List<LootGroup> getLootGroups(DatabaseAdapter database, QueryCriteria criteria) {
        Cursor cursor = getCursor(database, criteria, "loot_group", LootGroup.PROJECTION);
        List<LootGroup> result = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                result.add(convertLootGroup(cursor));
            }
            while (cursor.moveToNext());
        }
        cursor.close();

        return result;
    }

    public List<Loot> getLoots(DatabaseAdapter database) {
        return getLoots(database, new QueryCriteria());
    }

    /**
     * Loops over loot rows with convertLoot; an empty table gives an empty list.
     */
    protected List<Loot> getLoots(DatabaseAdapter database, QueryCriteria criteria) {
        Cursor cursor = getCursor(database, criteria, "loot", Loot.PROJECTION);
        List<Loot> result = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                result.add(convertLoot(cursor));
            }
            while (cursor.moveToNext());
        }
        cursor.close();

        return result;
    }

    /**
     * Reads mystery_gift, the table getCrateItems also reads, but with MysteryGift.PROJECTION and
     * convertMysteryGift. It has no public no-criteria form, so callers need protected access.
     */
    protected List<MysteryGift> getMysteryGifts(DatabaseAdapter database, QueryCriteria criteria) {
        Cursor cursor = getCursor(database, criteria, "mystery_gift", MysteryGift.PROJECTION);

        List<MysteryGift> result = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                result.add(convertMysteryGift(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return result;
    }

    /**
     * Counts npc rows.
     */
    public int getNpcCount(DatabaseAdapter database) {
        Cursor cursor = getCursor(database, new QueryCriteria(), "npc", Npc.PROJECTION);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Counts npc_outfit rows.
     */
    public int getNpcOutfitCount(DatabaseAdapter database) {
        Cursor cursor = getCursor(database, new QueryCriteria(), "npc_outfit", NpcOutfit.PROJECTION);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public List<NpcOutfit> getNpcOutfits(DatabaseAdapter database) {
        return getNpcOutfits(database, new QueryCriteria());
    }

    /**
     * Loops over npc_outfit with convertNpcOutfit.
     */
    protected List<NpcOutfit> getNpcOutfits(DatabaseAdapter database, QueryCriteria criteria) {
        Cursor cursor = getCursor(database, criteria, "npc_outfit", NpcOutfit.PROJECTION);
        List<NpcOutfit> result = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                result.add(convertNpcOutfit(cursor));
            }
            while (cursor.moveToNext());
        }
        cursor.close();

        return result;
    }

    public List<Npc> getNpcs(DatabaseAdapter database) {
        return getNpcs(database, new QueryCriteria());
    }

    /**
     * Loops over npc rows with convertNpc, which turns each START_DATE from seconds into a Date.
     */
    protected List<Npc> getNpcs(DatabaseAdapter database, QueryCriteria criteria) {
        Cursor cursor = getCursor(database, criteria, "npc", Npc.PROJECTION);
        List<Npc> result = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                result.add(convertNpc(cursor));
            }
            while (cursor.moveToNext());
        }
        cursor.close();

        return result;
    }

    /**
     * Counts outfit_option rows.
     */
    public int getOutfitOptionCount(DatabaseAdapter database) {
        Cursor cursor = getCursor(database, new QueryCriteria(), "outfit_option", OutfitOption.PROJECTION);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public List<OutfitOption> getOutfitOptions(DatabaseAdapter database) {
        return getOutfitOptions(database, new QueryCriteria());
    }

    /**
     * Same loop over outfit_option rows.
     */
    protected List<OutfitOption> getOutfitOptions(DatabaseAdapter database, QueryCriteria criteria) {
        Cursor cursor = getCursor(database, criteria, "outfit_option", OutfitOption.PROJECTION);
        List<OutfitOption> result = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                result.add(convertOutfitOption(cursor));
            }
            while (cursor.moveToNext());
        }
        cursor.close();

        return result;
    }

    /**
     * Counts prop rows.
     */
    public int getPropCount(DatabaseAdapter database) {
        Cursor cursor = getCursor(database, new QueryCriteria(), "prop", Prop.PROJECTION);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public List<Prop> getProps(DatabaseAdapter database) {
        return getProps(database, new QueryCriteria());
    }

    /**
     * Loops over prop rows with convertProp.
     */
    protected List<Prop> getProps(DatabaseAdapter database, QueryCriteria criteria) {
        Cursor cursor = getCursor(database, criteria, "prop", Prop.PROJECTION);
        List<Prop> result = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                result.add(convertProp(cursor));
            }
            while (cursor.moveToNext());
        }
        cursor.close();

        return result;
    }

    /**
     * Counts scratcher_reward rows.
     */
    public int getScratcherRewardCount(DatabaseAdapter database) {
        Cursor cursor = getCursor(database, new QueryCriteria(), "scratcher_reward", ScratcherReward.PROJECTION);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public List<ScratcherReward> getScratcherRewards(DatabaseAdapter database) {
        return getScratcherRewards(database, new QueryCriteria());
    }

    /**
     * Loops over scratcher_reward with convertScratcherReward.
     */
    protected List<ScratcherReward> getScratcherRewards(DatabaseAdapter database, QueryCriteria criteria) {
        Cursor cursor = getCursor(database, criteria, "scratcher_reward", ScratcherReward.PROJECTION);
        List<ScratcherReward> result = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                result.add(convertScratcherReward(cursor));
            }
            while (cursor.moveToNext());
        }
        cursor.close();

        return result;
    }

    /**
     * Counts store_group rows.
     */
    public int getStoreGroupCount(DatabaseAdapter database) {
        Cursor cursor = getCursor(database, new QueryCriteria(), "store_group", StoreGroup.PROJECTION);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public List<StoreGroup> getStoreGroups(DatabaseAdapter database) {
        return getStoreGroups(database, new QueryCriteria());
    }

    /**
     * Loops over store_group, building one StoreGroup per row.
     */
    protected List<StoreGroup> getStoreGroups(DatabaseAdapter database, QueryCriteria criteria) {
        Cursor cursor = getCursor(database, criteria, "store_group", StoreGroup.PROJECTION);
        List<StoreGroup> result = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                result.add(convertStoreGroup(cursor));
            }
            while (cursor.moveToNext());
        }
        cursor.close();

        return result;
    }

    /**
     * Counts store_package rows.
     */
    public int getStorePackageCount(DatabaseAdapter database) {
        Cursor cursor = getCursor(database, new QueryCriteria(), "store_package", StorePackage.PROJECTION);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Counts store_package_detail rows.
     */
    public int getStorePackageDetailCount(DatabaseAdapter database) {
        Cursor cursor = getCursor(database, new QueryCriteria(), "store_package_detail", StorePackageDetail.PROJECTION);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public List<StorePackageDetail> getStorePackageDetails(DatabaseAdapter database) {
        return getStorePackageDetails(database, new QueryCriteria());
    }

    /**
     * Loops over store_package_detail with convertStorePackageDetail.
     */
    protected List<StorePackageDetail> getStorePackageDetails(DatabaseAdapter database, QueryCriteria criteria) {
        Cursor cursor = getCursor(database, criteria, "store_package_detail", StorePackageDetail.PROJECTION);
        List<StorePackageDetail> result = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                result.add(convertStorePackageDetail(cursor));
            }
            while (cursor.moveToNext());
        }
        cursor.close();

        return result;
    }

    public List<StorePackage> getStorePackages(DatabaseAdapter database) {
        return getStorePackages(database, new QueryCriteria());
    }

    /**
     * Loops over store_package with convertStorePackage; an empty table gives an empty list.
     */
    protected List<StorePackage> getStorePackages(DatabaseAdapter database, QueryCriteria criteria) {
        Cursor cursor = getCursor(database, criteria, "store_package", StorePackage.PROJECTION);
        List<StorePackage> result = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                result.add(convertStorePackage(cursor));
            }
            while (cursor.moveToNext());
        }
        cursor.close();

        return result;
    }

    /**
     * Passes each AnimationMap field to the writer's put under the column's getName key, the same
     * keys getContentValues uses. Nothing is returned; the writer is the only output.
     */
    public void writeTo(AnimationMap row, RecordWriter output) {
        output.put(AnimationMap.ColumnName.ID.getName(), row.mId);
        output.put(AnimationMap.ColumnName.TARGET_ACTION.getName(), row.mTargetAction);
        output.put(AnimationMap.ColumnName.PLAYER_ACTION.getName(), row.mPlayerAction);
        output.put(AnimationMap.ColumnName.PLAYER_SOUND.getName(), row.mPlayerSound);
        output.put(AnimationMap.ColumnName.TARGET_SOUND.getName(), row.mTargetSound);
        output.put(AnimationMap.ColumnName.ACTION_DISTANCE.getName(), row.mActionDistance);
        output.put(AnimationMap.ColumnName.ANIMATION_TYPE.getName(), row.mAnimationType);
    }

    /**
     * Passes the Area fields to put in column order; the int flags go out as held.
     */
    public void writeTo(Area row, RecordWriter output) {
        output.put(Area.ColumnName.ID.getName(), row.mId);
        output.put(Area.ColumnName.NAME.getName(), row.mName);
        output.put(Area.ColumnName.AREA_TYPE.getName(), row.mAreaType);
        output.put(Area.ColumnName.IS_COMING_SOON.getName(), row.mIsComingSoon);
        output.put(Area.ColumnName.UNLOCK_LEVEL.getName(), row.mUnlockLevel);
        output.put(Area.ColumnName.IS_AVAILABLE.getName(), row.mIsAvailable);
    }

    // Overloaded writeTo methods that write each row type's columns, by column name,
    // to a record writer.
    public void writeTo(AreaBuilding areaBuilding, RecordWriter recordWriter) {
        // The overloads from AreaBuilding through Item call recordWriter.write, while
        // AnimationMap, Area and the overloads from ItemCost on call put. The keys are the same
        // getName strings either way.
        recordWriter.write(AreaBuilding.ColumnName.ID.getName(), areaBuilding.mId);
        recordWriter.write(AreaBuilding.ColumnName.AREA_ID.getName(), areaBuilding.mAreaId);
        recordWriter.write(AreaBuilding.ColumnName.BUILDING_ID.getName(), areaBuilding.mBuildingId);
        recordWriter.write(AreaBuilding.ColumnName.ISO_X.getName(), areaBuilding.mIsoX);
        recordWriter.write(AreaBuilding.ColumnName.ISO_Y.getName(), areaBuilding.mIsoY);
        recordWriter.write(AreaBuilding.ColumnName.ISO_DIRECTION.getName(), areaBuilding.mIsoDirection);
        recordWriter.write(AreaBuilding.ColumnName.JOB_X.getName(), areaBuilding.mJobX);
        recordWriter.write(AreaBuilding.ColumnName.JOB_Y.getName(), areaBuilding.mJobY);
    }
    
    public void writeTo(AreaFlag areaFlag, RecordWriter recordWriter) {
        recordWriter.write(AreaFlag.ColumnName.ID.getName(), areaFlag.mId);
        recordWriter.write(AreaFlag.ColumnName.AREA_ID.getName(), areaFlag.mAreaId);
        recordWriter.write(AreaFlag.ColumnName.ISO_HEIGHT.getName(), areaFlag.mIsoHeight);
        recordWriter.write(AreaFlag.ColumnName.ISO_WIDTH.getName(), areaFlag.mIsoWidth);
        // FLAGS_RAW is written from mFlags, as in getContentValues.
        recordWriter.write(AreaFlag.ColumnName.FLAGS_RAW.getName(), areaFlag.mFlags);
    }
    
    public void writeTo(AreaMasteryReward areaMasteryReward, RecordWriter recordWriter) {
        recordWriter.write(AreaMasteryReward.ColumnName.ID.getName(), areaMasteryReward.mId);
        recordWriter.write(AreaMasteryReward.ColumnName.AREA_ID.getName(), areaMasteryReward.mAreaId);
        recordWriter.write(AreaMasteryReward.ColumnName.MASTERY_LEVEL.getName(), areaMasteryReward.mMasteryLevel);
        recordWriter.write(AreaMasteryReward.ColumnName.AREA_MASTERY_REWARD_TYPE.getName(), areaMasteryReward.mRewardType);
        // The reward id and quantity come from mItemRewardId and mItemRewardQuantity, matching the
        // ContentValues mapping.
        recordWriter.write(AreaMasteryReward.ColumnName.AREA_MASTERY_REWARD_ID.getName(), areaMasteryReward.mItemRewardId);
        recordWriter.write(AreaMasteryReward.ColumnName.AREA_MASTERY_REWARD_QUANTITY.getName(), areaMasteryReward.mItemRewardQuantity);
        recordWriter.write(AreaMasteryReward.ColumnName.AREA_MASTERY_EXP_REWARD.getName(), areaMasteryReward.mExperienceReward);
        recordWriter.write(AreaMasteryReward.ColumnName.AREA_MASTERY_GOLD_REWARD.getName(), areaMasteryReward.mGoldReward);
        recordWriter.write(AreaMasteryReward.ColumnName.AREA_MASTERY_MONEY_REWARD.getName(), areaMasteryReward.mMoneyReward);
        recordWriter.write(AreaMasteryReward.ColumnName.AREA_MASTERY_RESPECT_REWARD.getName(), areaMasteryReward.mRespectReward);
        recordWriter.write(AreaMasteryReward.ColumnName.AREA_MASTERY_SKILL_POINT_REWARD.getName(), areaMasteryReward.mSkillPointReward);
    }
    
    public void writeTo(AreaProp areaProp, RecordWriter recordWriter) {
        recordWriter.write(AreaProp.ColumnName.ID.getName(), areaProp.mId);
        recordWriter.write(AreaProp.ColumnName.AREA_ID.getName(), areaProp.mAreaId);
        recordWriter.write(AreaProp.ColumnName.PROP_ID.getName(), areaProp.mPropId);
        recordWriter.write(AreaProp.ColumnName.ISO_X.getName(), areaProp.mIsoX);
        recordWriter.write(AreaProp.ColumnName.ISO_Y.getName(), areaProp.mIsoY);
        recordWriter.write(AreaProp.ColumnName.ISO_DIRECTION.getName(), areaProp.mIsoDirection);
    }
    
    public void writeTo(BonusCarrier bonusCarrier, RecordWriter recordWriter) {
        recordWriter.write(BonusCarrier.ColumnName.ID.getName(), bonusCarrier.mId);
        recordWriter.write(BonusCarrier.ColumnName.CARRIER_ID.getName(), bonusCarrier.mCarrierId);
        recordWriter.write(BonusCarrier.ColumnName.IS_AVAILABLE.getName(), bonusCarrier.mIsAvailable);
        recordWriter.write(BonusCarrier.ColumnName.CARRIER_TYPE.getName(), bonusCarrier.mCarrierType);
        recordWriter.write(BonusCarrier.ColumnName.BONUS_GROUP_ID.getName(), bonusCarrier.mBonusGroupId);
    }
    
    public void writeTo(BonusGroup bonusGroup, RecordWriter recordWriter) {
        recordWriter.write(BonusGroup.ColumnName.ID.getName(), bonusGroup.mId);
        // AMOUNT is written from mBonusAmount.
        recordWriter.write(BonusGroup.ColumnName.AMOUNT.getName(), bonusGroup.mBonusAmount);
        recordWriter.write(BonusGroup.ColumnName.DISPLAY_TEXT.getName(), bonusGroup.mDisplayText);
        recordWriter.write(BonusGroup.ColumnName.NAME.getName(), bonusGroup.mName);
        recordWriter.write(BonusGroup.ColumnName.BONUS_TYPE_ID.getName(), bonusGroup.mBonusTypeId);
        recordWriter.write(BonusGroup.ColumnName.IS_PERCENT.getName(), bonusGroup.mIsPercent);
        recordWriter.write(BonusGroup.ColumnName.IS_AVAILABLE.getName(), bonusGroup.mIsAvailable);
        recordWriter.write(BonusGroup.ColumnName.IS_STACKABLE.getName(), bonusGroup.mIsStackable);
    }
    
    public void writeTo(BonusType bonusType, RecordWriter recordWriter) {
        recordWriter.write(BonusType.ColumnName.ID.getName(), bonusType.mId);
        recordWriter.write(BonusType.ColumnName.NAME.getName(), bonusType.mName);
        recordWriter.write(BonusType.ColumnName.DISPLAY_NAME.getName(), bonusType.mDisplayName);
        recordWriter.write(BonusType.ColumnName.IS_INCREASE.getName(), bonusType.mIsIncrease);
        recordWriter.write(BonusType.ColumnName.IS_AVAILABLE.getName(), bonusType.mIsAvailable);
    }

    public void writeTo(Boss boss, RecordWriter recordWriter) {
        recordWriter.write(Boss.ColumnName.ID.getName(), boss.mId);
        recordWriter.write(Boss.ColumnName.NAME.getName(), boss.mName);
        recordWriter.write(Boss.ColumnName.NUM_CLICKS.getName(), boss.mNumClicks);
        recordWriter.write(Boss.ColumnName.EXP_PAYOUT.getName(), boss.mExpPayout);
        recordWriter.write(Boss.ColumnName.MONEY_PAYOUT_MIN.getName(), boss.mMoneyPayoutMin);
        recordWriter.write(Boss.ColumnName.MONEY_PAYOUT_MAX.getName(), boss.mMoneyPayoutMax);
        recordWriter.write(Boss.ColumnName.COMPLETION_TEXT.getName(), boss.mCompletionText);
        // VERB_LIST is written from the raw field mVerbListRaw.
        recordWriter.write(Boss.ColumnName.VERB_LIST.getName(), boss.mVerbListRaw);
        recordWriter.write(Boss.ColumnName.USE_RANDOM_VERB.getName(), boss.mUseRandomVerb);
    }

    public void writeTo(Building building, RecordWriter recordWriter) {
        recordWriter.write(Building.ColumnName.ID.getName(), building.mId);
        recordWriter.write(Building.ColumnName.NAME.getName(), building.mName);
        recordWriter.write(Building.ColumnName.BASE_CACHE_KEY.getName(), building.mBaseCacheKey);
        recordWriter.write(Building.ColumnName.UNLOCK_LEVEL.getName(), building.mUnlockLevel);
        recordWriter.write(Building.ColumnName.MIN_CLAN_SIZE.getName(), building.mMinClanSize);
        recordWriter.write(Building.ColumnName.DEFENSE.getName(), building.mDefense);
        recordWriter.write(Building.ColumnName.ITEM_DEFENSE.getName(), building.mItemDefense);
        recordWriter.write(Building.ColumnName.MAX_OWNABLE.getName(), building.mMaxOwnable);
        recordWriter.write(Building.ColumnName.BASE_UPGRADE_GOLD_COST.getName(), building.mBaseUpgradeGoldCost);
        recordWriter.write(Building.ColumnName.MAX_UPGRADE_RANK.getName(), building.mMaxUpgradeRank);
        recordWriter.write(Building.ColumnName.UPGRADE_RESOURCE_INCREMENT.getName(), building.mUpgradeResourceIncrement);
        recordWriter.write(Building.ColumnName.UPGRADE_HARVEST_PERCENT_ADD.getName(), building.mUpgradeHarvestPercentAdd);
        recordWriter.write(Building.ColumnName.NO_RESOURCES_ON_CONSTRUCTION.getName(), building.mNoResourcesOnConstruction);
        recordWriter.write(Building.ColumnName.MONEY_COST.getName(), building.mMoneyCost);
        recordWriter.write(Building.ColumnName.RESPECT_COST.getName(), building.mRespectCost);
        recordWriter.write(Building.ColumnName.GOLD_COST.getName(), building.mGoldCost);
        recordWriter.write(Building.ColumnName.BASE_HOURS_TO_UPGRADE.getName(), building.mBaseHoursToUpgrade);
        recordWriter.write(Building.ColumnName.LEVEL2_HOURS_TO_UPGRADE.getName(), building.mLevel2HoursToUpgrade);
        recordWriter.write(Building.ColumnName.LEVEL3_HOURS_TO_UPGRADE.getName(), building.mLevel3HoursToUpgrade);
        recordWriter.write(Building.ColumnName.LEVEL4_HOURS_TO_UPGRADE.getName(), building.mLevel4HoursToUpgrade);
        recordWriter.write(Building.ColumnName.LEVEL5_HOURS_TO_UPGRADE.getName(), building.mLevel5HoursToUpgrade);
        recordWriter.write(Building.ColumnName.LEVEL6_HOURS_TO_UPGRADE.getName(), building.mLevel6HoursToUpgrade);
        recordWriter.write(Building.ColumnName.LEVEL7_HOURS_TO_UPGRADE.getName(), building.mLevel7HoursToUpgrade);
        recordWriter.write(Building.ColumnName.LEVEL8_HOURS_TO_UPGRADE.getName(), building.mLevel8HoursToUpgrade);
        recordWriter.write(Building.ColumnName.LEVEL9_HOURS_TO_UPGRADE.getName(), building.mLevel9HoursToUpgrade);
        recordWriter.write(Building.ColumnName.LEVEL10_HOURS_TO_UPGRADE.getName(), building.mLevel10HoursToUpgrade);
        recordWriter.write(Building.ColumnName.HOURS_TO_CONSTRUCT.getName(), building.mHoursToConstruct);
        recordWriter.write(Building.ColumnName.BASE_HOURS_TO_OUTPUT.getName(), building.mBaseHoursToOutput);
        recordWriter.write(Building.ColumnName.BASE_OUTPUT_QTY.getName(), building.mBaseOutputQty);
        recordWriter.write(Building.ColumnName.OUTPUT_TYPE.getName(), building.mOutputType);
        recordWriter.write(Building.ColumnName.OUTPUT_ITEM_ID.getName(), building.mOutputItemId);
        recordWriter.write(Building.ColumnName.ANGLES.getName(), building.mAngles);
        recordWriter.write(Building.ColumnName.ISO_WIDTH.getName(), building.mIsoWidth);
        recordWriter.write(Building.ColumnName.ISO_LENGTH.getName(), building.mIsoLength);
        recordWriter.write(Building.ColumnName.IMAGE_WIDTH.getName(), building.mImageWidth);
        recordWriter.write(Building.ColumnName.IMAGE_HEIGHT.getName(), building.mImageHeight);
        recordWriter.write(Building.ColumnName.BASE_ROB_STAMINA.getName(), building.mBaseRobStamina);
        recordWriter.write(Building.ColumnName.BASE_ROB_XP.getName(), building.mBaseRobXp);
        recordWriter.write(Building.ColumnName.BASE_ROB_RESPECT.getName(), building.mBaseRobRespect);
        recordWriter.write(Building.ColumnName.ROB_RESPECT_DROP_CHANCE.getName(), building.mRobRespectDropChance);
        recordWriter.write(Building.ColumnName.ENHANCEMENT_TYPE.getName(), building.mEnhancementType);
        recordWriter.write(Building.ColumnName.ENHANCEMENT_DESCRIPTION.getName(), building.mEnhancementDescription);
        recordWriter.write(Building.ColumnName.ENHANCEMENT_ADDITIVE.getName(), building.mEnhancementAdditive);
        recordWriter.write(Building.ColumnName.ENHANCEMENT_MULTIPLICATIVE.getName(), building.mEnhancementMultiplicative);
        recordWriter.write(Building.ColumnName.ENHANCEMENT_ADDITIVE_LEVEL_GAIN.getName(), building.mEnhancementAdditiveLevelGain);
        recordWriter.write(Building.ColumnName.ENHANCEMENT_MULTIPLICATIVE_LEVEL_GAIN.getName(), building.mEnhancementMultiplicativeLevelGain);
        recordWriter.write(Building.ColumnName.IN_STORE.getName(), building.mInStore);
        recordWriter.write(Building.ColumnName.IS_PLAYER_BUILDING.getName(), building.mIsPlayerBuilding);
        recordWriter.write(Building.ColumnName.IS_LIMITED.getName(), building.mIsLimited);
        // Written as mStartDate.toString(), so a null start date throws NullPointerException here
        // after the earlier columns have already reached the writer.
        recordWriter.write(Building.ColumnName.START_DATE.getName(), building.mStartDate.toString());
        recordWriter.write(Building.ColumnName.DURATION.getName(), building.mDuration);
        recordWriter.write(Building.ColumnName.DISPLAY_ORDER.getName(), building.mDisplayOrder);
        recordWriter.write(Building.ColumnName.SPECIAL_DISPLAY_ORDER.getName(), building.mSpecialDisplayOrder);
        recordWriter.write(Building.ColumnName.ASSET_DATA.getName(), building.mAssetData);
        recordWriter.write(Building.ColumnName.IS_AVAILABLE.getName(), building.mIsAvailable);
    }

    public void writeTo(CharacterClass characterClass, RecordWriter recordWriter) {
        recordWriter.write(CharacterClass.ColumnName.ID.getName(), characterClass.mId);
        recordWriter.write(CharacterClass.ColumnName.NAME.getName(), characterClass.mName);
        recordWriter.write(CharacterClass.ColumnName.DESCRIPTION.getName(), characterClass.mDescription);
        recordWriter.write(CharacterClass.ColumnName.IS_AVAILABLE.getName(), characterClass.mIsAvailable);
    }
    
    public void writeTo(CharacterClassBuff characterClassBuff, RecordWriter recordWriter) {
        recordWriter.write(CharacterClassBuff.ColumnName.ID.getName(), characterClassBuff.mId);
        recordWriter.write(CharacterClassBuff.ColumnName.CHARACTER_CLASS_ID.getName(), characterClassBuff.mCharacterClassId);
        recordWriter.write(CharacterClassBuff.ColumnName.BUFF_TYPE.getName(), characterClassBuff.mBuffType);
        recordWriter.write(CharacterClassBuff.ColumnName.ADDITIVE.getName(), characterClassBuff.mAdditive);
        recordWriter.write(CharacterClassBuff.ColumnName.MULTIPLICATIVE.getName(), characterClassBuff.mMultiplicative);
        recordWriter.write(CharacterClassBuff.ColumnName.IS_AVAILABLE.getName(), characterClassBuff.mIsAvailable);
    }
    
    public void writeTo(Crate crate, RecordWriter recordWriter) {
        recordWriter.write(Crate.ColumnName.ID.getName(), crate.mId);
        recordWriter.write(Crate.ColumnName.NAME.getName(), crate.mName);
        recordWriter.write(Crate.ColumnName.BASE_CACHE_KEY.getName(), crate.mBaseCacheKey);
        recordWriter.write(Crate.ColumnName.GOLD_COST.getName(), crate.mGoldCost);
        recordWriter.write(Crate.ColumnName.DISPLAY_ORDER.getName(), crate.mDisplayOrder);
        recordWriter.write(Crate.ColumnName.NUMBER_GIFTS_TO_REWARD.getName(), crate.mNumberGiftsToReward);
        // Passes the Date field itself, not a string or a seconds count, so the form written
        // depends on the write overload chosen for that type.
        recordWriter.write(Crate.ColumnName.START_DATE.getName(), crate.mStartDate);
        recordWriter.write(Crate.ColumnName.DURATION_HOURS.getName(), crate.mDuration);
    }

    public void writeTo(CrateItem crateItem, RecordWriter recordWriter) {
        recordWriter.write(CrateItem.ColumnName.ID.getName(), crateItem.mId);
        recordWriter.write(CrateItem.ColumnName.QUANTITY.getName(), crateItem.mQuantity);
        // MYSTERY_GIFT_WEIGHT, OBJECT_ID and MYSTERY_GROUP_ID come from mWeight, mItemId and
        // mCrateId.
        recordWriter.write(CrateItem.ColumnName.MYSTERY_GIFT_WEIGHT.getName(), crateItem.mWeight);
        recordWriter.write(CrateItem.ColumnName.TYPE.getName(), crateItem.mType);
        recordWriter.write(CrateItem.ColumnName.TAG.getName(), crateItem.mTag);
        recordWriter.write(CrateItem.ColumnName.OBJECT_ID.getName(), crateItem.mItemId);
        recordWriter.write(CrateItem.ColumnName.MYSTERY_GROUP_ID.getName(), crateItem.mCrateId);
    }
    
    public void writeTo(GuildBonusTree guildBonusTree, RecordWriter recordWriter) {
        recordWriter.write(GuildBonusTree.ColumnName.ID.getName(), guildBonusTree.mId);
        recordWriter.write(GuildBonusTree.ColumnName.BREADTH.getName(), guildBonusTree.mBreadth);
        recordWriter.write(GuildBonusTree.ColumnName.MAX_LEVEL.getName(), guildBonusTree.mMaxLevel);
        recordWriter.write(GuildBonusTree.ColumnName.DEPTH.getName(), guildBonusTree.mDepth);
        recordWriter.write(GuildBonusTree.ColumnName.PREREQ_COUNT.getName(), guildBonusTree.mPrereqCount);
        recordWriter.write(GuildBonusTree.ColumnName.ITEM_ID.getName(), guildBonusTree.mItemId);
    }
    
    public void writeTo(GuildDonateables guildDonateables, RecordWriter recordWriter) {
        recordWriter.write(GuildDonateables.ColumnName.ID.getName(), guildDonateables.mId);
        recordWriter.write(GuildDonateables.ColumnName.DONATE_TYPE.getName(), guildDonateables.mDonateType);
        recordWriter.write(GuildDonateables.ColumnName.DONATE_TYPE_ID.getName(), guildDonateables.mDonateTypeId);
        recordWriter.write(GuildDonateables.ColumnName.IS_AVAILABLE.getName(), guildDonateables.mIsAvailable);
    }

    public void writeTo(Item item, RecordWriter recordWriter) {
        recordWriter.write(Item.ColumnName.ID.getName(), item.mId);
        recordWriter.write(Item.ColumnName.NAME.getName(), item.mName);
        recordWriter.write(Item.ColumnName.PLURAL_NAME.getName(), item.mPluralName);
        recordWriter.write(Item.ColumnName.UNLOCK_LEVEL.getName(), item.mUnlockLevel);
        recordWriter.write(Item.ColumnName.MIN_CLAN_SIZE.getName(), item.mMinClanSize);
        recordWriter.write(Item.ColumnName.MONEY_COST.getName(), item.mMoneyCost);
        recordWriter.write(Item.ColumnName.RESPECT_COST.getName(), item.mRespectCost);
        recordWriter.write(Item.ColumnName.GOLD_COST.getName(), item.mGoldCost);
        recordWriter.write(Item.ColumnName.DISPLAY_ORDER.getName(), item.mDisplayOrder);
        recordWriter.write(Item.ColumnName.IN_STORE.getName(), item.mIsInStore);
        recordWriter.write(Item.ColumnName.BASE_CACHE_KEY.getName(), item.mBaseCacheKey);
        recordWriter.write(Item.ColumnName.IS_AVAILABLE.getName(), item.mIsAvailable);
        recordWriter.write(Item.ColumnName.IS_LIMITED.getName(), item.mIsLimited);
        recordWriter.write(Item.ColumnName.IS_LOOT.getName(), item.mIsLoot);
        recordWriter.write(Item.ColumnName.TYPE.getName(), item.mType);
        recordWriter.write(Item.ColumnName.TARGET_ID.getName(), item.mTargetId);
        recordWriter.write(Item.ColumnName.ATTACK.getName(), item.mAttack);
        recordWriter.write(Item.ColumnName.DEFENSE.getName(), item.mDefense);
        // Passes the Date object directly, as for Crate, so the write overload chosen for Date
        // decides its form.
        recordWriter.write(Item.ColumnName.START_DATE.getName(), item.mStartDate);
        recordWriter.write(Item.ColumnName.DURATION.getName(), item.mDuration);
        recordWriter.write(Item.ColumnName.SET_ID.getName(), item.mSetId);
    }

    /*
     * Class containing passthrough methods for writing Crime City database rows.
     */
    public void writeTo(ItemCost from, RecordWriter to) {
        // From here to the end of the class, each overload writes through put rather than write.
        to.put(ItemCost.ColumnName.ID.getName(), from.mId);
        to.put(ItemCost.ColumnName.ITEM_ID.getName(), from.mItemId);
        to.put(ItemCost.ColumnName.NUMBER_OWNED.getName(), from.mNumberOwned);
        to.put(ItemCost.ColumnName.MONEY_COST.getName(), from.mMoneyCost);
        to.put(ItemCost.ColumnName.RESPECT_COST.getName(), from.mRespectCost);
        to.put(ItemCost.ColumnName.GOLD_COST.getName(), from.mGoldCost);
        to.put(ItemCost.ColumnName.IS_AVAILABLE.getName(), from.mIsAvailable);
    }

    public void writeTo(Job from, RecordWriter to) {
        to.put(Job.ColumnName.ID.getName(), from.mId);
        to.put(Job.ColumnName.NAME.getName(), from.mName);
        to.put(Job.ColumnName.BOSS_ID.getName(), from.mBossId);
        to.put(Job.ColumnName.AREA_ID.getName(), from.mAreaId);
        to.put(Job.ColumnName.TARGET_TYPE.getName(), from.mTargetType);
        to.put(Job.ColumnName.JOB_VERB.getName(), from.mJobVerb);
        to.put(Job.ColumnName.UNLOCK_LEVEL.getName(), from.mUnlockLevel);
        to.put(Job.ColumnName.TARGET_ID.getName(), from.mTargetId);
        to.put(Job.ColumnName.ENERGY_REQUIRED.getName(), from.mEnergyRequired);
        to.put(Job.ColumnName.LOOT_DROP_CHANCE.getName(), from.mLootDropChance);
        to.put(Job.ColumnName.AREA_JOB_INDEX.getName(), from.mAreaJobIndex);
        to.put(Job.ColumnName.JOB_GROUP.getName(), from.mJobGroup);
        to.put(Job.ColumnName.ANIMATION_TYPE.getName(), from.mAnimationType);
        to.put(Job.ColumnName.EXP_PAYOUT.getName(), from.mExpPayout);
        to.put(Job.ColumnName.MONEY_PAYOUT_MIN.getName(), from.mMoneyPayoutMin);
        to.put(Job.ColumnName.MONEY_PAYOUT_MAX.getName(), from.mMoneyPayoutMax);
        to.put(Job.ColumnName.IS_AREA_MASTERY.getName(), from.mIsAreaMastery);
    }

    public void writeTo(JobReq from, RecordWriter to) {
        to.put(JobReq.ColumnName.ID.getName(), from.mId);
        to.put(JobReq.ColumnName.JOB_ID.getName(), from.mJobId);
        to.put(JobReq.ColumnName.AREA_ID.getName(), from.mAreaId);
        to.put(JobReq.ColumnName.ITEM_ID.getName(), from.mItemId);
        to.put(JobReq.ColumnName.QUANTITY.getName(), from.mQuantity);
    }

    public void writeTo(Level from, RecordWriter to) {
        to.put(Level.ColumnName.ID.getName(), from.mId);
        to.put(Level.ColumnName.LEVEL.getName(), from.mLevel);
        to.put(Level.ColumnName.EXP_INCREMENT.getName(), from.mExpIncrement);
        to.put(Level.ColumnName.EXP_TOTAL.getName(), from.mExpTotal);
        to.put(Level.ColumnName.RECOMMENDED_MAFIA_SIZE.getName(), from.mRecommendedMafiaSize);
        to.put(Level.ColumnName.RECOMMENDED_ENERGY.getName(), from.mRecommendedEnergy);
        to.put(Level.ColumnName.RECOMMENDED_STAMINA.getName(), from.mRecommendedStamina);
        // The AVG_ columns again come from the mAverage fields.
        to.put(Level.ColumnName.AVG_PLAYER_MAX_ENERGY.getName(), from.mAveragePlayerMaxEnergy);
        to.put(Level.ColumnName.AVG_JOB_ENERGY_COST.getName(), from.mAverageJobEnergyCost);
        to.put(Level.ColumnName.AVG_JOB_MONEY_PAYOUT.getName(), from.mAverageJobMoneyPayout);
        to.put(Level.ColumnName.AVG_FIGHT_STAMINA_COST.getName(), from.mAverageFightStaminaCost);
        to.put(Level.ColumnName.MIN_RESPECT_DROP_AMOUNT.getName(), from.mMinRespectDropAmount);
        to.put(Level.ColumnName.MAX_RESPECT_DROP_AMOUNT.getName(), from.mMaxRespectDropAmount);
    }

    public void writeTo(LockBox from, RecordWriter to) {
        to.put(LockBox.ColumnName.ID.getName(), from.mId);
        to.put(LockBox.ColumnName.MIN_ENERGY_REQUIRED.getName(), from.mMinEnergyRequired);
        to.put(LockBox.ColumnName.IS_AVAILABLE.getName(), from.mIsAvailable);
        to.put(LockBox.ColumnName.DROP_RATE.getName(), from.mDropRate);
        to.put(LockBox.ColumnName.EVENT_ID.getName(), from.mEventId);
        to.put(LockBox.ColumnName.ITEM_ID.getName(), from.mItemId);
    }

    public void writeTo(Loot from, RecordWriter to) {
        to.put(Loot.ColumnName.ID.getName(), from.mId);
        to.put(Loot.ColumnName.LOOT_ID.getName(), from.mLootId);
        to.put(Loot.ColumnName.LOOT_WEIGHT.getName(), from.mLootWeight);
        to.put(Loot.ColumnName.LOOT_TYPE.getName(), from.mLootType);
        to.put(Loot.ColumnName.LOOT_GROUP_ID.getName(), from.mLootGroupId);
        to.put(Loot.ColumnName.QUANTITY.getName(), from.mQuantity);
        to.put(Loot.ColumnName.TAG.getName(), from.mTag);
        to.put(Loot.ColumnName.IS_AVAILABLE.getName(), from.mIsAvailable);
    }

    public void writeTo(LootGroup from, RecordWriter to) {
        to.put(LootGroup.ColumnName.ID.getName(), from.mId);
        to.put(LootGroup.ColumnName.NAME.getName(), from.mName);
        to.put(LootGroup.ColumnName.DROP_CHANCE.getName(), from.mDropChance);
        to.put(LootGroup.ColumnName.IS_AVAILABLE.getName(), from.mIsAvailable);
    }

    public void writeTo(LootGroupLocation from, RecordWriter to) {
        to.put(LootGroupLocation.ColumnName.ID.getName(), from.mId);
        to.put(LootGroupLocation.ColumnName.LOOT_GROUP_ID.getName(), from.mLootGroupId);
        to.put(LootGroupLocation.ColumnName.MIN_LEVEL.getName(), from.mMinLevel);
        to.put(LootGroupLocation.ColumnName.MAX_LEVEL.getName(), from.mMaxLevel);
        // Written by name, so its position after the level bounds needs no matching order
        // elsewhere.
        to.put(LootGroupLocation.ColumnName.SOURCE_ID.getName(), from.mSourceId);
        to.put(LootGroupLocation.ColumnName.ACTION_TYPE.getName(), from.mActionType);
    }

    public void writeTo(Npc from, RecordWriter to) {
        to.put(Npc.ColumnName.ID.getName(), from.mId);
        to.put(Npc.ColumnName.NAME.getName(), from.mName);
        to.put(Npc.ColumnName.AREA_ID.getName(), from.mAreaId);
        to.put(Npc.ColumnName.BASE_CACHE_KEY.getName(), from.mBaseCacheKey);
        to.put(Npc.ColumnName.DEFENSE.getName(), from.mDefense);
        to.put(Npc.ColumnName.GENDER.getName(), from.mGender);
        to.put(Npc.ColumnName.IS_AVAILABLE.getName(), from.mIsAvailable);
        to.put(Npc.ColumnName.NPC_OUTFIT_ID.getName(), from.mNpcOutfitId);
        // Passes the Date object itself to put, so the put overload chosen for Date decides its
        // form.
        to.put(Npc.ColumnName.START_DATE.getName(), from.mStartDate);
        to.put(Npc.ColumnName.DURATION.getName(), from.mDuration);
    }

    public void writeTo(NpcOutfit from, RecordWriter to) {
        to.put(NpcOutfit.ColumnName.ID.getName(), from.mId);
        to.put(NpcOutfit.ColumnName.GENDER.getName(), from.mGender);
        to.put(NpcOutfit.ColumnName.TOP.getName(), from.mTop);
        to.put(NpcOutfit.ColumnName.BODY.getName(), from.mBody);
        to.put(NpcOutfit.ColumnName.BOTTOM.getName(), from.mBottom);
        to.put(NpcOutfit.ColumnName.HAIR.getName(), from.mHair);
    }

    public void writeTo(OutfitOption from, RecordWriter to) {
        to.put(OutfitOption.ColumnName.ID.getName(), from.mId);
        to.put(OutfitOption.ColumnName.NAME.getName(), from.mName);
        to.put(OutfitOption.ColumnName.UNLOCK_LEVEL.getName(), from.mUnlockLevel);
        to.put(OutfitOption.ColumnName.MONEY_COST.getName(), from.mMoneyCost);
        to.put(OutfitOption.ColumnName.GOLD_COST.getName(), from.mGoldCost);
        to.put(OutfitOption.ColumnName.DISPLAY_ORDER.getName(), from.mDisplayOrder);
        to.put(OutfitOption.ColumnName.IN_STORE.getName(), from.mIsInStore);
        to.put(OutfitOption.ColumnName.IS_AVAILABLE.getName(), from.mIsAvailable);
        to.put(OutfitOption.ColumnName.ASSET_DATA.getName(), from.mAssetData);
        to.put(OutfitOption.ColumnName.TYPE.getName(), from.mType);
        to.put(OutfitOption.ColumnName.DISPLAY_NAME.getName(), from.mDisplayName);
        to.put(OutfitOption.ColumnName.GENDER.getName(), from.mGender);
    }

    public void writeTo(Prop from, RecordWriter to) {
        to.put(Prop.ColumnName.ID.getName(), from.mId);
        to.put(Prop.ColumnName.NAME.getName(), from.mName);
        to.put(Prop.ColumnName.UNLOCK_LEVEL.getName(), from.mUnlockLevel);
        to.put(Prop.ColumnName.MIN_CLAN_SIZE.getName(), from.mMinClanSize);
        to.put(Prop.ColumnName.MONEY_COST.getName(), from.mMoneyCost);
        to.put(Prop.ColumnName.RESPECT_COST.getName(), from.mRespectCost);
        to.put(Prop.ColumnName.GOLD_COST.getName(), from.mGoldCost);
        to.put(Prop.ColumnName.DISPLAY_ORDER.getName(), from.mDisplayOrder);
        to.put(Prop.ColumnName.IN_STORE.getName(), from.mIsInStore);
        to.put(Prop.ColumnName.BASE_CACHE_KEY.getName(), from.mBaseCacheKey);
        to.put(Prop.ColumnName.ANGLES.getName(), from.mAngles);
        to.put(Prop.ColumnName.CATEGORY.getName(), from.mCategory);
        to.put(Prop.ColumnName.ISO_WIDTH.getName(), from.mIsoWidth);
        to.put(Prop.ColumnName.ISO_LENGTH.getName(), from.mIsoLength);
        to.put(Prop.ColumnName.ASSET_DATA.getName(), from.mAssetData);
        to.put(Prop.ColumnName.IMAGE_WIDTH.getName(), from.mImageWidth);
        to.put(Prop.ColumnName.IMAGE_HEIGHT.getName(), from.mImageHeight);
    }

    public void writeTo(ScratcherReward from, RecordWriter to) {
        to.put(ScratcherReward.ColumnName.ID.getName(), from.mId);
        to.put(ScratcherReward.ColumnName.NAME.getName(), from.mName);
        // SCRATCHER_LEVEL is taken from mLevel.
        to.put(ScratcherReward.ColumnName.SCRATCHER_LEVEL.getName(), from.mLevel);
        to.put(ScratcherReward.ColumnName.BASE_CACHE_KEY.getName(), from.mBaseCacheKey);
        to.put(ScratcherReward.ColumnName.IN_STORE.getName(), from.mIsInStore);
        to.put(ScratcherReward.ColumnName.MONEY.getName(), from.mMoney);
        to.put(ScratcherReward.ColumnName.RESPECT.getName(), from.mRespect);
        to.put(ScratcherReward.ColumnName.GOLD_COST.getName(), from.mGoldCost);
        to.put(ScratcherReward.ColumnName.GUN_ID.getName(), from.mGunId);
        to.put(ScratcherReward.ColumnName.MELEE_ID.getName(), from.mMeleeId);
        to.put(ScratcherReward.ColumnName.ARMOR_ID.getName(), from.mArmorId);
        to.put(ScratcherReward.ColumnName.CAR_ID.getName(), from.mCarId);
        to.put(ScratcherReward.ColumnName.EVENT_MONEY.getName(), from.mEventMoney);
        to.put(ScratcherReward.ColumnName.EVENT_RESPECT.getName(), from.mEventRespect);
        to.put(ScratcherReward.ColumnName.EVENT_GUN_ID.getName(), from.mEventGunId);
        to.put(ScratcherReward.ColumnName.EVENT_MELEE_ID.getName(), from.mEventMeleeId);
        to.put(ScratcherReward.ColumnName.EVENT_ARMOR_ID.getName(), from.mEventArmorId);
        to.put(ScratcherReward.ColumnName.EVENT_CAR_ID.getName(), from.mEventCarId);
    }

    public void writeTo(StoreGroup from, RecordWriter to) {
        to.put(StoreGroup.ColumnName.ID.getName(), from.mId);
        to.put(StoreGroup.ColumnName.NAME.getName(), from.mName);
        to.put(StoreGroup.ColumnName.BASE_CACHE_KEY.getName(), from.mBaseCacheKey);
        to.put(StoreGroup.ColumnName.TYPE.getName(), from.mType);
        to.put(StoreGroup.ColumnName.UNLOCK_LEVEL.getName(), from.mUnlockLevel);
        to.put(StoreGroup.ColumnName.UNLOCK_BUILDING_ID.getName(), from.mUnlockBuildingId);
        to.put(StoreGroup.ColumnName.MIN_CLAN_SIZE.getName(), from.mMinClanSize);
        to.put(StoreGroup.ColumnName.DISPLAY_ORDER.getName(), from.mDisplayOrder);
        to.put(StoreGroup.ColumnName.UNLOCK_BUILDING_UPGRADE_RANK.getName(),
                from.mUnlockBuildingUpgradeRank);
        // Written as mStartDate.toString(), so a null start date throws NullPointerException after
        // the earlier columns have already been written.
        to.put(StoreGroup.ColumnName.START_DATE.getName(), from.mStartDate.toString());
        to.put(StoreGroup.ColumnName.DURATION.getName(), from.mDuration);
        to.put(StoreGroup.ColumnName.IS_LIMITED.getName(), from.mIsLimited);
        to.put(StoreGroup.ColumnName.IS_AVAILABLE.getName(), from.mIsAvailable);
        to.put(StoreGroup.ColumnName.IS_SPECIAL.getName(), from.mIsSpecial);
        to.put(StoreGroup.ColumnName.SET_ID.getName(), from.mSetId);
    }

    public void writeTo(StorePackage from, RecordWriter to) {
        to.put(StorePackage.ColumnName.ID.getName(), from.mId);
        to.put(StorePackage.ColumnName.STORE_GROUP_ID.getName(), from.mStoreGroupId);
        to.put(StorePackage.ColumnName.STORE_PACKAGE_ID.getName(), from.mStorePackageId);
        to.put(StorePackage.ColumnName.ITEM_ID.getName(), from.mItemId);
        to.put(StorePackage.ColumnName.QUANTITY.getName(), from.mQuantity);
    }

    public void writeTo(StorePackageDetail from, RecordWriter to) {
        to.put(StorePackageDetail.ColumnName.ID.getName(), from.mId);
        to.put(StorePackageDetail.ColumnName.NAME.getName(), from.mName);
        to.put(StorePackageDetail.ColumnName.MONEY_COST.getName(), from.mMoneyCost);
        to.put(StorePackageDetail.ColumnName.GOLD_COST.getName(), from.mGoldCost);
        to.put(StorePackageDetail.ColumnName.RESPECT_COST.getName(), from.mRespectCost);
    }
}
