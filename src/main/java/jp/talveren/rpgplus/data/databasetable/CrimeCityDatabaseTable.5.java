package jp.talveren.rpgplus.data.databasetable;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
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
import jp.talveren.rpgplus.data.databaserow.BonusType;
import jp.talveren.rpgplus.data.databaserow.Boss;
import jp.talveren.rpgplus.data.databaserow.Building;
import jp.talveren.rpgplus.data.databaserow.CharacterClass;
import jp.talveren.rpgplus.data.databaserow.CharacterClassBuff;
import unnamed.QueryCriteria;

/**
 * Read helpers for the game's lookup tables, one block per table. Every list getter builds a new
 * ArrayList, fills it in cursor order and closes the cursor before returning. The single-argument
 * public overloads pass an empty QueryCriteria, which these methods use to read every row of the
 * table.
 */
abstract public class CrimeCityDatabaseTable extends DatabaseTable {
    /*
     * TABLE: BonusType
     */
    public List<BonusType> getBonusTypes(DatabaseAdapter databaseAdapter, List<String> bonusTypeIds) {
        // Always non-null on return: an empty list when no ids are given, when nothing matches, or
        // when any step throws.
        List<BonusType> bonusTypes;
        // Everything, including the isEmpty call, is inside the try, so a null bonusTypeIds ends
        // up in the catch and yields an empty list instead of propagating.
        try {
            QueryCriteria queryCriteria = new QueryCriteria();
            bonusTypes = new ArrayList<BonusType>();
            // An empty id list returns an empty result without touching the database, so the IN
            // criterion is only ever built with at least one id.
            if (!bonusTypeIds.isEmpty()) {
                // restrict the query to the given ids
                queryCriteria.addIn(BonusType.ColumnName.ID.getName(), bonusTypeIds);
                bonusTypes.addAll(getBonusTypes(databaseAdapter, queryCriteria));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Replaces the list rather than reusing it, so rows added before the failure are
            // dropped and a failed call never returns a partial result.
            bonusTypes = new ArrayList<BonusType>();
        }
        return bonusTypes;
    }

    /**
     * Rows are converted in the order the cursor returns them; this class adds no ordering or
     * de-duplication of its own.
     */
    protected List<BonusType> getBonusTypes(DatabaseAdapter databaseAdapter, QueryCriteria queryCriteria) {
        Cursor cursor = getCursor(databaseAdapter, queryCriteria, "bonus_type", BonusType.PROJECTION);
        List<BonusType> bonusTypes = new ArrayList<BonusType>();
        // moveToFirst returns false on an empty cursor, which skips the do/while. Without this
        // guard, convertBonusType would run against a cursor that is not on a row.
        if (cursor.moveToFirst()) {
            do {
                bonusTypes.add(convertBonusType(cursor));
            }
            while (cursor.moveToNext());
        }
        // Closed only after every row is converted. The returned objects come from the convert
        // call and are kept after the cursor is closed.
        cursor.close();
        return bonusTypes;
    }

    /*
     * TABLE: Boss
     */
    public int getBossCount(DatabaseAdapter databaseAdapter) {
        // The count comes from cursor.getCount(), not from converting the rows.
        Cursor cursor = getCursor(databaseAdapter, new QueryCriteria(), "boss", Boss.PROJECTION);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public List<Boss> getBosss(DatabaseAdapter databaseAdapter) {
        return getBosss(databaseAdapter, new QueryCriteria());
    }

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
        Cursor cursor = getCursor(databaseAdapter, new QueryCriteria(), "building", Building.PROJECTION);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public List<Building> getBuildings(DatabaseAdapter databaseAdapter) {
        return getBuildings(databaseAdapter, new QueryCriteria());
    }

    /**
     * Unlike most getters here, this returns an empty list when the adapter is not open. That
     * result looks the same as an empty table.
     */
    protected List<Building> getBuildings(DatabaseAdapter databaseAdapter, QueryCriteria queryCriteria) {
        List<Building> buildings = new ArrayList<Building>();
        // getCursor is reached only for an open adapter, so no cursor is created or closed in the
        // closed case.
        if (databaseAdapter.isOpen()) {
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
        Cursor cursor = getCursor(databaseAdapter, new QueryCriteria(), "character_class_buff", CharacterClassBuff.PROJECTION);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public List<CharacterClassBuff> getCharacterClassBuffs(DatabaseAdapter databaseAdapter) {
        return getCharacterClassBuffs(databaseAdapter, new QueryCriteria());
    }

    /**
     * Same open-adapter guard as getBuildings: a closed adapter gives an empty list, not an
     * exception.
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
        return getAllianceCity05s(databaseAdapter, new QueryCriteria());
    }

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
        return getAcMaps(databaseAdapter, new QueryCriteria());
    }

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
        return getAcBuldings(databaseAdapter, new QueryCriteria());
    }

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
        return getAcProduceAcMaterials(databaseAdapter, new QueryCriteria());
    }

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
        return getAcCombineAcMaterials(databaseAdapter, new QueryCriteria());
    }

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
        // The criteria pairs the ID column with acResourceId. The column name is taken from
        // toString() here, while getBonusTypes uses getName().
        QueryCriteria queryCriteria = new QueryCriteria(AcProduceAcResource.ColumnName.ID.toString(), acResourceId);
        Cursor cursor = getCursor(databaseAdapter, queryCriteria, "ac_produce_ac_resource", AcProduceAcResource.PROJECTION);
        AcProduceAcResource acProduceAcResource;
        // No matching row gives a default-constructed AcProduceAcResource, never null. Callers
        // have to tell a real row from the default by its fields.
        if (cursor.moveToFirst()) {
            acProduceAcResource = convertAcProduceAcResource(cursor);
        } else {
            acProduceAcResource = new AcProduceAcResource();
        }
        cursor.close();
        return acProduceAcResource;
    }

    public List<AcProduceAcResource> getAcProduceAcResources(DatabaseAdapter databaseAdapter) {
        return getAcProduceAcResources(databaseAdapter, new QueryCriteria());
    }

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
        return getAcResources(databaseAdapter, new QueryCriteria());
    }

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
        return getAcReleaseDateList(databaseAdapter, new QueryCriteria());
    }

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
        return getAcMaterials(databaseAdapter, new QueryCriteria());
    }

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
        return getAcMonumentUpgrades(databaseAdapter, new QueryCriteria());
    }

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
        return getAcTemporaryBoostTypes(databaseAdapter, new QueryCriteria());
    }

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
        return getAcBuildingUpgrades(databaseAdapter, new QueryCriteria());
    }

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
        return getAcSpeedupItem(databaseAdapter, new QueryCriteria());
    }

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
        return getAcStoreItems(databaseAdapter, new QueryCriteria());
    }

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
        return getAcRandomStoreSlots(databaseAdapter, new QueryCriteria());
    }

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
        return getAcRandomStoreRefreshTimes(databaseAdapter, new QueryCriteria());
    }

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
        return getAcRandomStoreRefreshCosts(databaseAdapter, new QueryCriteria());
    }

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
        Cursor cursor = getCursor(databaseAdapter, new QueryCriteria(), "character_class", CharacterClass.PROJECTION);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Uses the same spelling in both overloads, so a subclass overrides getCharacterClasss with
     * that name.
     */
    public List<CharacterClass> getCharacterClasss(DatabaseAdapter databaseAdapter) {
        return getCharacterClasss(databaseAdapter, new QueryCriteria());
    }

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
     * Builds the column-to-value map for one AnimationMap row. The keys come from
     * ColumnName.getName(), so they must stay in step with the names the table is read with.
     */
    protected ContentValues getContentValues(AnimationMap animMap) {
        ContentValues cvs = new ContentValues();

        // One put per listed column. A column that is not listed here is absent from the map, so
        // it is not written by any insert or update that uses these values.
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
     * Maps an Area to its columns. Each field is stored through the ContentValues.put overload
     * that matches its declared Java type.
     */
    protected ContentValues getContentValues(Area area) {
        ContentValues cvs = new ContentValues();

        cvs.put(Area.ColumnName.ID.getName(), area.mId);
        cvs.put(Area.ColumnName.NAME.getName(), area.mName);
        cvs.put(Area.ColumnName.AREA_TYPE.getName(), area.mAreaType);
        // mIsComingSoon and mIsAvailable are stored as whatever type their fields declare.
        // Changing a field's type changes the stored value type without any change here.
        cvs.put(Area.ColumnName.IS_COMING_SOON.getName(), area.mIsComingSoon);
        cvs.put(Area.ColumnName.UNLOCK_LEVEL.getName(), area.mUnlockLevel);
        cvs.put(Area.ColumnName.IS_AVAILABLE.getName(), area.mIsAvailable);

        return cvs;
    }

    /**
     * Maps an AreaBuilding, including its area and building ids, to its columns. The ids are
     * written as given; nothing here checks that the referenced area or building exists.
     */
    protected ContentValues getContentValues(AreaBuilding areaBuilding) {
        ContentValues cvs = new ContentValues();

        cvs.put(AreaBuilding.ColumnName.ID.getName(), areaBuilding.mId);
        cvs.put(AreaBuilding.ColumnName.AREA_ID.getName(), areaBuilding.mAreaId);
        cvs.put(AreaBuilding.ColumnName.BUILDING_ID.getName(), areaBuilding.mBuildingId);
        // Position and direction fields are copied unchanged. No range check or conversion is done
        // on them here.
        cvs.put(AreaBuilding.ColumnName.ISO_X.getName(), areaBuilding.mIsoX);
        cvs.put(AreaBuilding.ColumnName.ISO_Y.getName(), areaBuilding.mIsoY);
        cvs.put(AreaBuilding.ColumnName.ISO_DIRECTION.getName(), areaBuilding.mIsoDirection);
        cvs.put(AreaBuilding.ColumnName.JOB_X.getName(), areaBuilding.mJobX);
        cvs.put(AreaBuilding.ColumnName.JOB_Y.getName(), areaBuilding.mJobY);

        return cvs;
    }
}
