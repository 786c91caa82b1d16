package jp.talveren.rpgplus.data.databasetable;
import android.database.Cursor;
import java.util.Date;
import jp.talveren.databasesdk.DatabaseTable;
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
import jp.talveren.rpgplus.data.databaserow.MysteryGift;
import jp.talveren.rpgplus.data.databaserow.Npc;
import jp.talveren.rpgplus.data.databaserow.NpcOutfit;
import jp.talveren.rpgplus.data.databaserow.OutfitOption;

/**
 * Shared row converters for the table classes. Each convertX method reads only the row the cursor
 * is on and never moves the cursor, so the caller must position it on a valid row first. Every
 * column is found by the ordinal of its ColumnName constant, not by name. The query's projection
 * must therefore list columns in exactly the enum's declaration order. Reordering, inserting or
 * removing an enum constant without changing the query shifts every later column silently.
 */
public abstract class CrimeCityDatabaseTable extends DatabaseTable {
    /**
     * Builds a CharacterClass from the current row. The flag is kept as the raw int column value,
     * not turned into a boolean.
     */
    protected CharacterClass convertCharacterClass(Cursor cursor) {
        int id = cursor.getInt(CharacterClass.ColumnName.ID.ordinal());
        String name = cursor.getString(CharacterClass.ColumnName.NAME.ordinal());
        String description = cursor.getString(CharacterClass.ColumnName.DESCRIPTION.ordinal());
        int isAvailable = cursor.getInt(CharacterClass.ColumnName.IS_AVAILABLE.ordinal());
        return new CharacterClass(id, name, description, isAvailable);
    }

    /**
     * ADDITIVE and MULTIPLICATIVE are read as float, so the stored values lose precision beyond
     * float range.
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
     * Builds a Crate. The start time is stored in seconds and the duration in hours.
     */
    protected Crate convertCrate(Cursor cursor) {
        int id = cursor.getInt(Crate.ColumnName.ID.ordinal());
        String name = cursor.getString(Crate.ColumnName.NAME.ordinal());
        String baseCacheKey = cursor.getString(Crate.ColumnName.BASE_CACHE_KEY.ordinal());
        int goldCost = cursor.getInt(Crate.ColumnName.GOLD_COST.ordinal());
        int displayOrder = cursor.getInt(Crate.ColumnName.DISPLAY_ORDER.ordinal());
        int numberGiftsToReward = cursor.getInt(Crate.ColumnName.NUMBER_GIFTS_TO_REWARD.ordinal());
        // The column holds seconds, and Date expects milliseconds. The value is read as long
        // before multiplying so the product cannot overflow int: 1,700,000,000 s becomes
        // 1,700,000,000,000 ms.
        Date startDate = new Date(cursor.getLong(Crate.ColumnName.START_DATE.ordinal()) * 1000);
        // Read as int and widened to long, so values beyond int range are not supported even
        // though the field is long.
        long durationHours = cursor.getInt(Crate.ColumnName.DURATION_HOURS.ordinal());
        return new Crate(id, name, baseCacheKey, goldCost, displayOrder, numberGiftsToReward, startDate, durationHours);
    }

    /**
     * Builds a CrateItem. It carries the same weight, type, tag, object and group fields that
     * convertMysteryGift reads, in a different column order.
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
     * Builds one node of the guild bonus tree from its breadth, depth, level cap and prerequisite
     * count.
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

    protected GuildDonateables convertGuildDonateables(Cursor cursor) {
        int id = cursor.getInt(GuildDonateables.ColumnName.ID.ordinal());
        String donateType = cursor.getString(GuildDonateables.ColumnName.DONATE_TYPE.ordinal());
        int donateTypeId = cursor.getInt(GuildDonateables.ColumnName.DONATE_TYPE_ID.ordinal());
        int isAvailable = cursor.getInt(GuildDonateables.ColumnName.IS_AVAILABLE.ordinal());
        return new GuildDonateables(id, donateType, donateTypeId, isAvailable);
    }

    /**
     * Builds an Item from 25 columns. The constructor arguments follow the read order, so a new
     * column must be added in the same place in the enum, the query and this argument list.
     */
    protected Item convertItem(Cursor cursor) {
        int id = cursor.getInt(Item.ColumnName.ID.ordinal());
        String name = cursor.getString(Item.ColumnName.NAME.ordinal());
        String pluralName = cursor.getString(Item.ColumnName.PLURAL_NAME.ordinal());
        int unlockLevel = cursor.getInt(Item.ColumnName.UNLOCK_LEVEL.ordinal());
        int vipLevel = cursor.getInt(Item.ColumnName.VIP_LEVEL.ordinal());
        int minClanSize = cursor.getInt(Item.ColumnName.MIN_CLAN_SIZE.ordinal());
        // Costs, attack and defense are read as long, so values above int range survive here.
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
        // Seconds to milliseconds, widened to long before multiplying, as in convertCrate.
        Date startDate = new Date(cursor.getLong(Item.ColumnName.START_DATE.ordinal()) * 1000);
        int duration = cursor.getInt(Item.ColumnName.DURATION.ordinal());
        int setId = cursor.getInt(Item.ColumnName.SET_ID.ordinal());
        int maxNumAllowed = cursor.getInt(Item.ColumnName.MAX_NUM_ALLOWED.ordinal());
        return new Item(id, name, pluralName, unlockLevel, vipLevel, minClanSize, moneyCost, respectCost, goldCost, displayOrder, inStore, baseCacheKey, isAvailable, isLimited, isLoot,
                type, targetId, attack, defense, simpleDestructionPercent, consumeDescription, startDate, duration, setId, maxNumAllowed);
    }

    /**
     * Builds an ItemCost row, which ties a cost to an item and a count already owned.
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
     * Builds a Job. The money payout bounds are read as long and passed through unchanged, and
     * nothing here checks that min is at most max.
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
     * Builds a JobReq, which links a job and area to a required item quantity.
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
     * Deploy points are read as long, unlike the other int fields.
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
     * Builds a Level. The averages and respect drop bounds are read as float, and nothing here
     * checks that the min bound is at most the max.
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
     * Builds a LockBox. The drop rate is read as float and passed through without range checks.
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
     * Builds a Loot row, which joins a weighted entry to its loot group through LOOT_GROUP_ID.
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
     * DROP_CHANCE is read as int here, while LockBox and Job read their drop rates as float.
     */
    protected LootGroup convertLootGroup(Cursor cursor) {
        int id = cursor.getInt(LootGroup.ColumnName.ID.ordinal());
        String name = cursor.getString(LootGroup.ColumnName.NAME.ordinal());
        int dropChance = cursor.getInt(LootGroup.ColumnName.DROP_CHANCE.ordinal());
        int isAvailable = cursor.getInt(LootGroup.ColumnName.IS_AVAILABLE.ordinal());
        return new LootGroup(id, name, dropChance, isAvailable);
    }

    /**
     * Builds a LootGroupLocation, which ties a loot group to a source and a level range.
     */
    protected LootGroupLocation convertLootGroupLocation(Cursor cursor) {
        int id = cursor.getInt(LootGroupLocation.ColumnName.ID.ordinal());
        int lootGroupId = cursor.getInt(LootGroupLocation.ColumnName.LOOT_GROUP_ID.ordinal());
        int sourceId = cursor.getInt(LootGroupLocation.ColumnName.SOURCE_ID.ordinal());
        int minLevel = cursor.getInt(LootGroupLocation.ColumnName.MIN_LEVEL.ordinal());
        int maxLevel = cursor.getInt(LootGroupLocation.ColumnName.MAX_LEVEL.ordinal());
        String actionType = cursor.getString(LootGroupLocation.ColumnName.ACTION_TYPE.ordinal());
        // sourceId is passed after minLevel and maxLevel, not in the order it is read. Keep this
        // argument list matched to the constructor's parameter order when editing.
        return new LootGroupLocation(id, lootGroupId, minLevel, maxLevel, sourceId, actionType);
    }

    /**
     * Builds a MysteryGift. Its columns are read in a different order from convertCrateItem, so
     * each type needs its own enum.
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
     * Builds an Npc, with a start time in seconds like the other START_DATE columns.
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
        // Seconds to milliseconds, widened to long before multiplying, as in convertCrate.
        Date startDate = new Date(cursor.getLong(Npc.ColumnName.START_DATE.ordinal()) * 1000);
        int duration = cursor.getInt(Npc.ColumnName.DURATION.ordinal());
        return new Npc(id, name, areaId, baseCacheKey, defense, gender, isAvailable, npcOutfitId, startDate, duration);
    }

    /**
     * Builds an NpcOutfit. Each outfit part is kept as the raw string from its column.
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
     * Builds an OutfitOption. Its costs are read as int, unlike Item's long costs, so larger
     * values do not fit here.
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
}
