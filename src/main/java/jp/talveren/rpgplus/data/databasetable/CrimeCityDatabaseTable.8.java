package jp.talveren.rpgplus.data.databasetable;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseTable;
import jp.talveren.rpgplus.data.databaserow.AnimationMap;
import jp.talveren.rpgplus.data.databaserow.Area;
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

/**
 * Base for the generated table readers. Each table gets a row count, a list of all rows and a
 * protected list overload that takes QueryCriteria, and all three read the same table name with
 * the same row class's PROJECTION.
 */
public abstract class CrimeCityDatabaseTable extends DatabaseTable {

    /**
     * Counts rows by running the same query that getGuildBonusTrees(database) runs, so the result
     * equals that list's size as long as the table does not change in between.
     */
    public int getGuildBonusTreeCount(DatabaseAdapter database) {
        // A fresh QueryCriteria is what the public list overload passes too. Keep the two in step
        // or the count and the list can disagree.
        Cursor cursor = getCursor(database, new QueryCriteria(), "guild_bonus_tree", GuildBonusTree.PROJECTION);
        // getCount reports the rows in the result set. For an empty table it is 0, not an error.
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * The public entry point always builds its own criteria. Filtering is only reachable through
     * the protected overload below.
     */
    public List<GuildBonusTree> getGuildBonusTrees(DatabaseAdapter database) {
        return getGuildBonusTrees(database, new QueryCriteria());
    }

    /**
     * Shared read loop, repeated below for every table. It returns one converted object per
     * matching row, in cursor order, and an empty list, never null, when nothing matches.
     */
    protected List<GuildBonusTree> getGuildBonusTrees(DatabaseAdapter database, QueryCriteria criteria) {
        Cursor cursor = getCursor(database, criteria, "guild_bonus_tree", GuildBonusTree.PROJECTION);
        // A new list is built on each call, so the caller owns it and can change it without
        // touching the database or other callers.
        List<GuildBonusTree> result = new ArrayList<>();

        // moveToFirst returns false on an empty result, which skips the loop, so the converter is
        // never called on a cursor with no current row.
        if (cursor.moveToFirst()) {
            // A do-while because moveToFirst has already placed the cursor on row 0. A plain while
            // on moveToNext here would skip the first row.
            do {
                // The converter reads the cursor's current row. If it moved the cursor, the next
                // moveToNext would skip or repeat rows. For example, with 3 rows and a converter
                // that advances once, only rows 0 and 2 would be added.
                result.add(convertGuildBonusTree(cursor));
            }
            while (cursor.moveToNext());
        }
        // The cursor is closed only after every row has been converted. The returned list holds
        // the converted objects, not the cursor, so it stays usable after close.
        cursor.close();

        return result;
    }

    public int getGuildDonateablesCount(DatabaseAdapter database) {
        Cursor cursor = getCursor(database, new QueryCriteria(), "guild_donateables", GuildDonateables.PROJECTION);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public List<GuildDonateables> getGuildDonateabless(DatabaseAdapter database) {
        return getGuildDonateabless(database, new QueryCriteria());
    }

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

    public int getItemCostCount(DatabaseAdapter database) {
        Cursor cursor = getCursor(database, new QueryCriteria(), "item_cost", ItemCost.PROJECTION);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public List<ItemCost> getItemCosts(DatabaseAdapter database) {
        return getItemCosts(database, new QueryCriteria());
    }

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

    public int getItemCount(DatabaseAdapter database) {
        Cursor cursor = getCursor(database, new QueryCriteria(), "item", Item.PROJECTION);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public List<Item> getItems(DatabaseAdapter database) {
        return getItems(database, new QueryCriteria());
    }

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
     * Unlike most counts here, the job table also has getJobsCount, which takes criteria. This one
     * always uses a fresh QueryCriteria.
     */
    public int getJobCount(DatabaseAdapter database) {
        Cursor cursor = getCursor(database, new QueryCriteria(), "job", Job.PROJECTION);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public int getJobReqCount(DatabaseAdapter database) {
        Cursor cursor = getCursor(database, new QueryCriteria(), "job_req", JobReq.PROJECTION);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public List<JobReq> getJobReqs(DatabaseAdapter database) {
        return getJobReqs(database, new QueryCriteria());
    }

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
     * Public overload for jobs. It passes a fresh QueryCriteria, like the other tables.
     */
    public List<Job> getJobs(DatabaseAdapter database) {
        return getJobs(database, new QueryCriteria());
    }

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
     * The only count here that accepts caller criteria. Pass the same criteria as
     * getJobs(database, criteria) to get that list's size.
     */
    public int getJobsCount(DatabaseAdapter database, QueryCriteria criteria) {
        Cursor cursor = getCursor(database, criteria, "job", Job.PROJECTION);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public int getKinghillUnitsCount(DatabaseAdapter database) {
        Cursor cursor = getCursor(database, new QueryCriteria(), "kinghill_units", KinghillUnits.PROJECTION);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public List<KinghillUnits> getKinghillUnitss(DatabaseAdapter database) {
        return getKinghillUnitss(database, new QueryCriteria());
    }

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

    public int getLevelCount(DatabaseAdapter database) {
        Cursor cursor = getCursor(database, new QueryCriteria(), "level", Level.PROJECTION);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public List<Level> getLevels(DatabaseAdapter database) {
        return getLevels(database, new QueryCriteria());
    }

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
     * The LockBox rows live in the "lockbox_drop" table, not a table named after the class. The
     * count and both list overloads must keep using the same name.
     */
    public int getLockBoxCount(DatabaseAdapter database) {
        Cursor cursor = getCursor(database, new QueryCriteria(), "lockbox_drop", LockBox.PROJECTION);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public List<LockBox> getLockBoxs(DatabaseAdapter database) {
        return getLockBoxs(database, new QueryCriteria());
    }

    /**
     * Reads "lockbox_drop" as well. A rename here without the count above makes the two disagree.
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

    public int getLootCount(DatabaseAdapter database) {
        Cursor cursor = getCursor(database, new QueryCriteria(), "loot", Loot.PROJECTION);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public int getLootGroupCount(DatabaseAdapter database) {
        Cursor cursor = getCursor(database, new QueryCriteria(), "loot_group", LootGroup.PROJECTION);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public int getLootGroupLocationCount(DatabaseAdapter database) {
        Cursor cursor = getCursor(database, new QueryCriteria(), "loot_group_location", LootGroupLocation.PROJECTION);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public List<LootGroupLocation> getLootGroupLocations(DatabaseAdapter database) {
        return getLootGroupLocations(database, new QueryCriteria());
    }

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
     * Mystery gifts have only this criteria overload, with no public no-argument list and no
     * count. Callers in subclasses must supply the criteria themselves.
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

    public int getNpcCount(DatabaseAdapter database) {
        Cursor cursor = getCursor(database, new QueryCriteria(), "npc", Npc.PROJECTION);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public int getNpcOutfitCount(DatabaseAdapter database) {
        Cursor cursor = getCursor(database, new QueryCriteria(), "npc_outfit", NpcOutfit.PROJECTION);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public List<NpcOutfit> getNpcOutfits(DatabaseAdapter database) {
        return getNpcOutfits(database, new QueryCriteria());
    }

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

    public int getOutfitOptionCount(DatabaseAdapter database) {
        Cursor cursor = getCursor(database, new QueryCriteria(), "outfit_option", OutfitOption.PROJECTION);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public List<OutfitOption> getOutfitOptions(DatabaseAdapter database) {
        return getOutfitOptions(database, new QueryCriteria());
    }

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

    public int getPropCount(DatabaseAdapter database) {
        Cursor cursor = getCursor(database, new QueryCriteria(), "prop", Prop.PROJECTION);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public List<Prop> getProps(DatabaseAdapter database) {
        return getProps(database, new QueryCriteria());
    }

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

    public int getScratcherRewardCount(DatabaseAdapter database) {
        Cursor cursor = getCursor(database, new QueryCriteria(), "scratcher_reward", ScratcherReward.PROJECTION);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public List<ScratcherReward> getScratcherRewards(DatabaseAdapter database) {
        return getScratcherRewards(database, new QueryCriteria());
    }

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

    public int getStoreGroupCount(DatabaseAdapter database) {
        Cursor cursor = getCursor(database, new QueryCriteria(), "store_group", StoreGroup.PROJECTION);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public List<StoreGroup> getStoreGroups(DatabaseAdapter database) {
        return getStoreGroups(database, new QueryCriteria());
    }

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

    public int getStorePackageCount(DatabaseAdapter database) {
        Cursor cursor = getCursor(database, new QueryCriteria(), "store_package", StorePackage.PROJECTION);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public int getStorePackageDetailCount(DatabaseAdapter database) {
        Cursor cursor = getCursor(database, new QueryCriteria(), "store_package_detail", StorePackageDetail.PROJECTION);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public List<StorePackageDetail> getStorePackageDetails(DatabaseAdapter database) {
        return getStorePackageDetails(database, new QueryCriteria());
    }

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
     * Copies every AnimationMap field into the writer, one put per column. Each key comes from the
     * row's ColumnName enum, so a column rename there changes the key written here with no edit to
     * this method.
     */
    public void writeTo(AnimationMap row, RecordWriter output) {
        // The field values are passed through exactly as stored on the row. Nothing is converted
        // or defaulted here, so the writer sees whatever the row currently holds.
        output.put(AnimationMap.ColumnName.ID.getName(), row.mId);
        output.put(AnimationMap.ColumnName.TARGET_ACTION.getName(), row.mTargetAction);
        output.put(AnimationMap.ColumnName.PLAYER_ACTION.getName(), row.mPlayerAction);
        output.put(AnimationMap.ColumnName.PLAYER_SOUND.getName(), row.mPlayerSound);
        output.put(AnimationMap.ColumnName.TARGET_SOUND.getName(), row.mTargetSound);
        output.put(AnimationMap.ColumnName.ACTION_DISTANCE.getName(), row.mActionDistance);
        output.put(AnimationMap.ColumnName.ANIMATION_TYPE.getName(), row.mAnimationType);
    }

    /**
     * Same pattern for Area: all six fields are written, keyed by Area.ColumnName. A field added
     * to Area is not written until a put is added here.
     */
    public void writeTo(Area row, RecordWriter output) {
        output.put(Area.ColumnName.ID.getName(), row.mId);
        output.put(Area.ColumnName.NAME.getName(), row.mName);
        output.put(Area.ColumnName.AREA_TYPE.getName(), row.mAreaType);
        output.put(Area.ColumnName.IS_COMING_SOON.getName(), row.mIsComingSoon);
        output.put(Area.ColumnName.UNLOCK_LEVEL.getName(), row.mUnlockLevel);
        output.put(Area.ColumnName.IS_AVAILABLE.getName(), row.mIsAvailable);
    }

}
