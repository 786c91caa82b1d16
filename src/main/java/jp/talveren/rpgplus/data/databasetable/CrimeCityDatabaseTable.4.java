package jp.talveren.rpgplus.data.databasetable;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseTable;
import jp.talveren.rpgplus.data.databaserow.AcBuildingUpgrade;
import jp.talveren.rpgplus.data.databaserow.AcRandomStoreRefreshCost;
import jp.talveren.rpgplus.data.databaserow.AcRandomStoreRefreshTime;
import jp.talveren.rpgplus.data.databaserow.AcRandomStoreSlot;
import jp.talveren.rpgplus.data.databaserow.AcSpeedupItem;
import jp.talveren.rpgplus.data.databaserow.AcStoreItem;
import jp.talveren.rpgplus.data.databaserow.AcTemporaryBoostType;
import jp.talveren.rpgplus.data.databaserow.AnimationMap;
import jp.talveren.rpgplus.data.databaserow.Area;
import jp.talveren.rpgplus.data.databaserow.AreaBuilding;
import jp.talveren.rpgplus.data.databaserow.AreaFlag;
import jp.talveren.rpgplus.data.databaserow.AreaMasteryReward;
import jp.talveren.rpgplus.data.databaserow.AreaProp;
import jp.talveren.rpgplus.data.databaserow.BonusCarrier;
import jp.talveren.rpgplus.data.databaserow.BonusGroup;
import jp.talveren.rpgplus.data.databaserow.BonusType;
import jp.talveren.rpgplus.data.databaserow.DailyGroupRankDailyReward;
import jp.talveren.rpgplus.data.databaserow.DailyGroupRankMilestone;
import jp.talveren.rpgplus.data.databaserow.DailyGroupRankReward;
import unnamed.QueryCriteria;

/**
 * Shared base for table access. Each convert method turns the cursor's current row into one row
 * object, and each getter loads one named table using that row type's PROJECTION. Every read uses
 * a ColumnName constant's ordinal as the column index, so each ColumnName enum must be declared in
 * the same order as its PROJECTION. Reordering either one shifts every field read.
 */
public abstract class CrimeCityDatabaseTable extends DatabaseTable {

    /**
     * Reads only the current row. The cursor must already be positioned on a row, and it is
     * neither moved nor closed here. Constructor arguments follow the column order, so adding a
     * column means changing the read, the constructor call and the projection together.
     */
    protected AcTemporaryBoostType convertAcTemporaryBoostType(Cursor cursor) {
        int id = cursor.getInt(AcTemporaryBoostType.ColumnName.ID.ordinal());
        String name = cursor.getString(AcTemporaryBoostType.ColumnName.NAME.ordinal());
        String type = cursor.getString(AcTemporaryBoostType.ColumnName.TYPE.ordinal());
        String base_cache_key = cursor.getString(AcTemporaryBoostType.ColumnName.BASE_CACHE_KEY.ordinal());
        // The column holds seconds since the epoch and Date expects milliseconds, so the value is
        // multiplied by 1000. For example, 1,400,000,000 becomes 1,400,000,000,000. The product
        // stays in long because getLong returns long. An int read would overflow above 2,147,483
        // seconds once scaled.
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
     * Times, costs, score and requirement values are read with getLong. Switching one of them to
     * getInt would silently truncate values outside the int range.
     */
    protected AcBuildingUpgrade convertAcBuildingUpgrade(Cursor cursor) {
        int id = cursor.getInt(AcBuildingUpgrade.ColumnName.ID.ordinal());
        int ac_building_id = cursor.getInt(AcBuildingUpgrade.ColumnName.AC_BUILDING_ID.ordinal());
        int building_id = cursor.getInt(AcBuildingUpgrade.ColumnName.BUILDING_ID.ordinal());
        int building_level = cursor.getInt(AcBuildingUpgrade.ColumnName.BUILDING_LEVEL.ordinal());
        long seconds_to_upgrade = cursor.getLong(AcBuildingUpgrade.ColumnName.SECONDS_TO_UPGRADE.ordinal());
        long metascore = cursor.getLong(AcBuildingUpgrade.ColumnName.METASCORE.ordinal());
        // Same seconds-to-milliseconds scaling as in convertAcTemporaryBoostType.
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

    protected AcSpeedupItem convertAcSpeedupItem(Cursor cursor) {
        int id = cursor.getInt(AcSpeedupItem.ColumnName.ID.ordinal());
        String name = cursor.getString(AcSpeedupItem.ColumnName.NAME.ordinal());
        int item_id = cursor.getInt(AcSpeedupItem.ColumnName.ITEM_ID.ordinal());
        int reduced_seconds = cursor.getInt(AcSpeedupItem.ColumnName.REDUCED_SECONDS.ordinal());
        int gold_cost = cursor.getInt(AcSpeedupItem.ColumnName.GOLD_COST.ordinal());
        return new AcSpeedupItem(id, name, item_id, reduced_seconds, gold_cost);
    }

    protected AcStoreItem convertAcStoreItem(Cursor cursor) {
        int id = cursor.getInt(AcStoreItem.ColumnName.ID.ordinal());
        int item_id = cursor.getInt(AcStoreItem.ColumnName.ITEM_ID.ordinal());
        long item_quantity = cursor.getLong(AcStoreItem.ColumnName.ITEM_QUANTITY.ordinal());
        long currency_cost = cursor.getLong(AcStoreItem.ColumnName.CURRENCY_COST.ordinal());
        int currency_item_id = cursor.getInt(AcStoreItem.ColumnName.CURRENCY_ITEM_ID.ordinal());
        int item_group_id = cursor.getInt(AcStoreItem.ColumnName.ITEM_GROUP_ID.ordinal());
        return new AcStoreItem(id, item_id, item_quantity, currency_cost, currency_item_id, item_group_id);
    }

    protected AcRandomStoreSlot convertAcRandomStoreSlot(Cursor cursor) {
        int id = cursor.getInt(AcRandomStoreSlot.ColumnName.ID.ordinal());
        int required_ac_building_level = cursor.getInt(AcRandomStoreSlot.ColumnName.REQUIRED_AC_BUILDING_LEVEL.ordinal());
        return new AcRandomStoreSlot(id, required_ac_building_level);
    }

    /**
     * The time column is kept as the raw string and is not parsed here.
     */
    protected AcRandomStoreRefreshTime convertAcRandomStoreRefreshTime(Cursor cursor) {
        int id = cursor.getInt(AcRandomStoreRefreshTime.ColumnName.ID.ordinal());
        String time = cursor.getString(AcRandomStoreRefreshTime.ColumnName.TIME.ordinal());
        return new AcRandomStoreRefreshTime(id, time);
    }

    protected AcRandomStoreRefreshCost convertAcRandomStoreRefreshCost(Cursor cursor) {
        int id = cursor.getInt(AcRandomStoreRefreshCost.ColumnName.ID.ordinal());
        int refresh_count = cursor.getInt(AcRandomStoreRefreshCost.ColumnName.REFRESH_COUNT.ordinal());
        int gold_cost = cursor.getInt(AcRandomStoreRefreshCost.ColumnName.GOLD_COST.ordinal());
        return new AcRandomStoreRefreshCost(id, refresh_count, gold_cost);
    }

    /**
     * Item ids are read as int, while rank, points, currency, xp, respect and quantities are read
     * as long. The constructor takes all three item ids before the three quantities, not in
     * id/quantity pairs, so the argument order must stay as written.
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
     * The min and max rank point bounds are passed on as stored. Nothing here checks that min is
     * not above max.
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

    protected DailyGroupRankMilestone convertDailyGroupRankMilestone(Cursor cursor) {
        int id = cursor.getInt(DailyGroupRankMilestone.ColumnName.ID.ordinal());
        int event_id = cursor.getInt(DailyGroupRankMilestone.ColumnName.EVENT_ID.ordinal());
        String event_type = cursor.getString(DailyGroupRankMilestone.ColumnName.EVENT_TYPE.ordinal());
        int clear_times = cursor.getInt(DailyGroupRankMilestone.ColumnName.CLEAR_TIMES.ordinal());
        int item_id = cursor.getInt(DailyGroupRankMilestone.ColumnName.ITEM_ID.ordinal());
        return new DailyGroupRankMilestone(id, event_id, event_type, clear_times, item_id);
    }

    /**
     * Runs the full unfiltered query and returns its row count, closing the cursor before
     * returning. An empty table gives 0.
     */
    public int getAnimationMapCount(DatabaseAdapter adapter) {
        Cursor cursor = getCursor(adapter, new QueryCriteria(), "animation_map", AnimationMap.PROJECTION);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Loads the whole table by passing empty criteria. Subclasses filter through the protected
     * overload.
     */
    public List<AnimationMap> getAnimationMaps(DatabaseAdapter adapter) {
        return getAnimationMaps(adapter, new QueryCriteria());
    }

    /**
     * Returns an empty list, never null, when no row matches, because moveToFirst is false on an
     * empty cursor. Rows keep cursor order. The cursor is closed only after the last row has been
     * converted, since convert reads from it.
     */
    protected List<AnimationMap> getAnimationMaps(DatabaseAdapter adapter, QueryCriteria criteria) {
        Cursor cursor = getCursor(adapter, criteria, "animation_map", AnimationMap.PROJECTION);
        List<AnimationMap> animation_maps = new ArrayList<AnimationMap>();
        if (cursor.moveToFirst()) {
            do {
                AnimationMap animation_map = convertAnimationMap(cursor);
                animation_maps.add(animation_map);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return animation_maps;
    }

    public int getAreaBuildingCount(DatabaseAdapter adapter) {
        Cursor cursor = getCursor(adapter, new QueryCriteria(), "area_building", AreaBuilding.PROJECTION);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public List<AreaBuilding> getAreaBuildings(DatabaseAdapter adapter) {
        return getAreaBuildings(adapter, new QueryCriteria());
    }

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

    public int getAreaCount(DatabaseAdapter adapter) {
        Cursor cursor = getCursor(adapter, new QueryCriteria(), "area", Area.PROJECTION);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public int getAreaFlagCount(DatabaseAdapter adapter) {
        Cursor cursor = getCursor(adapter, new QueryCriteria(), "area_flag", AreaFlag.PROJECTION);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public List<AreaFlag> getAreaFlags(DatabaseAdapter adapter) {
        return getAreaFlags(adapter, new QueryCriteria());
    }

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

    public int getAreaMasteryRewardCount(DatabaseAdapter adapter) {
        Cursor cursor = getCursor(adapter, new QueryCriteria(), "area_mastery_reward", AreaMasteryReward.PROJECTION);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public List<AreaMasteryReward> getAreaMasteryRewards(DatabaseAdapter adapter) {
        return getAreaMasteryRewards(adapter, new QueryCriteria());
    }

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

    public int getAreaPropCount(DatabaseAdapter adapter) {
        Cursor cursor = getCursor(adapter, new QueryCriteria(), "area_prop", AreaProp.PROJECTION);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public List<AreaProp> getAreaProps(DatabaseAdapter adapter) {
        return getAreaProps(adapter, new QueryCriteria());
    }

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
     * Unlike the other tables, area's count and list methods sit apart, but they query the same
     * "area" table with the same projection.
     */
    public List<Area> getAreas(DatabaseAdapter adapter) {
        return getAreas(adapter, new QueryCriteria());
    }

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

    public int getBonusCarrierCount(DatabaseAdapter adapter) {
        Cursor cursor = getCursor(adapter, new QueryCriteria(), "bonus_carrier", BonusCarrier.PROJECTION);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public List<BonusCarrier> getBonusCarriers(DatabaseAdapter adapter) {
        return getBonusCarriers(adapter, new QueryCriteria());
    }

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

    public int getBonusGroupCount(DatabaseAdapter adapter) {
        Cursor cursor = getCursor(adapter, new QueryCriteria(), "bonus_group", BonusGroup.PROJECTION);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public List<BonusGroup> getBonusGroups(DatabaseAdapter adapter) {
        return getBonusGroups(adapter, new QueryCriteria());
    }

    /**
     * An empty filter list adds no where clause, so every bonus group is returned, not none. A
     * null list throws on isEmpty, and the catch below turns that into an empty list.
     */
    public List<BonusGroup> getBonusGroups(DatabaseAdapter adapter, List<String> bonusGroupsToFilterBy) {
        List<BonusGroup> bonusGroupsFound;
        try {
            QueryCriteria filter = new QueryCriteria();
            bonusGroupsFound = new ArrayList<BonusGroup>();
            if (!bonusGroupsToFilterBy.isEmpty()) {
                // The IDs are given as strings and matched against the ID column's name.
                filter.whereIn(BonusGroup.ColumnName.ID.getName(), bonusGroupsToFilterBy);
            }
            bonusGroupsFound = getBonusGroups(adapter, filter);
        } catch (Exception e) {
            e.printStackTrace();
            bonusGroupsFound = new ArrayList<BonusGroup>();
            return bonusGroupsFound;
        }
        return bonusGroupsFound;
    }

    /**
     * Used by both public overloads. The criteria object decides which rows come back, and empty
     * criteria return the whole bonus_group table.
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

    public int getBonusTypeCount(DatabaseAdapter adapter) {
        Cursor cursor = getCursor(adapter, new QueryCriteria(), "bonus_type", BonusType.PROJECTION);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public List<BonusType> getBonusTypes(DatabaseAdapter adapter) {
        return getBonusTypes(adapter, new QueryCriteria());
    }
}
