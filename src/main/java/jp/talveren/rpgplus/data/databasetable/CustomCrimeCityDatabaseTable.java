/*
 * Wraps the inherited per-table readers of CrimeCityDatabaseTable (getAreas, getItems,
 * getBuildings and the like) with lookups that are ready to call. Each lookup builds a
 * QueryCriteria filter and hands it to the matching inherited reader. Most single-row lookups
 * return the first match, or a new blank row object when nothing matches, so callers test fields
 * rather than null; a few return null instead. Some queries skip QueryCriteria and run
 * hand-written SQL joins, sending them either through SQLiteInstrumentation or through the
 * adapter's own rawQuery. Batched id lookups split long id arrays into IN lists and retry one id
 * at a time after an SQLiteException. Reward and card builders combine database rows with
 * GameState strings, timestamps and per-player stats. The only instance state is mRandom, which
 * getRandomOutfitOption uses.
 */
package jp.talveren.rpgplus.data.databasetable;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.LeaderboardRewardInterface;
import jp.talveren.rpgplus.common.model.Rewardable;
import jp.talveren.rpgplus.common.model.json.ScratcherItem;
import jp.talveren.rpgplus.data.ConsumableManager;
import jp.talveren.rpgplus.data.GoalRequirement;
import jp.talveren.rpgplus.data.PlayerBuilding;
import jp.talveren.rpgplus.data.PlayerItem;
import jp.talveren.rpgplus.data.databaserow.AcBuilding;
import jp.talveren.rpgplus.data.databaserow.AcBuildingUpgrade;
import jp.talveren.rpgplus.data.databaserow.AcRandomStoreSlot;
import jp.talveren.rpgplus.data.databaserow.AcResearch;
import jp.talveren.rpgplus.data.databaserow.AcResearchUpgrade;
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
import jp.talveren.rpgplus.data.databaserow.HrItem;
import jp.talveren.rpgplus.data.databaserow.HrWeapon;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.data.databaserow.ItemCost;
import jp.talveren.rpgplus.data.databaserow.Job;
import jp.talveren.rpgplus.data.databaserow.JobReq;
import jp.talveren.rpgplus.data.databaserow.KinghillUnits;
import jp.talveren.rpgplus.data.databaserow.Level;
import jp.talveren.rpgplus.data.databaserow.LockBox;
import jp.talveren.rpgplus.data.databaserow.LockboxLoot;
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
import jp.talveren.rpgplus.data.databaserow.VipBonus;
import jp.talveren.rpgplus.data.databaserow.VipBonusType;

import net.sqlcipher.database.SQLiteException;

import unnamed.DisplayItem;
import unnamed.ItemStatsParser;
import unnamed.ItemCardData;
import unnamed.Rarity;
import unnamed.GameState;
import unnamed.Game;
import unnamed.Slot;
import unnamed.RewardItem;
import unnamed.LootReward;
import unnamed.PlayerItemEntry;
import unnamed.CurrencyItem;
import unnamed.NullKeyMap;
import unnamed.QueryCriteria;
import unnamed.Logger3;

public class CustomCrimeCityDatabaseTable extends CrimeCityDatabaseTable {

    /**
     * Number of ids that getItemList, getBuildingList and getMysteryGiftList put into one IN list
     * when the caller gives no batch size. After an SQLiteException those methods retry with a
     * batch size of 1.
     */
    public static final int DEFAULT_BATCH_SIZE = 999;
    /**
     * Log tag that the SQLiteException fallback paths pass to Logger3. It is the simple name of
     * this class.
     */
    public static final String TAG              = CustomCrimeCityDatabaseTable.class.getSimpleName();
    
    
    /**
     * Random source owned by this table object. It is created once in the constructor, and
     * getRandomOutfitOption is the only method that reads it, to pick one row from the options
     * that match.
     */
    private final Random mRandom;

    public CustomCrimeCityDatabaseTable() {
        mRandom = new Random();
    }

    /**
     * 
     * @param db
     *            - the database to reference
     * @param animationType
     *            - the animation type whose animation map is to be fetched from the gameplay database
     * @return the animation map object in the gameplay database corresponding to the provided animation type; an empty animation map instance if the animation type is not valid
     */
    public AnimationMap getAnimationMap(DatabaseAdapter db, String animationType) {
        // Matches the animation type exactly. If several rows share the type, only the first one
        // returned is used.
        QueryCriteria queryCriteria = new QueryCriteria();
        queryCriteria.equal(AnimationMap.ColumnName.ANIMATION_TYPE.getName(), animationType);

        List<AnimationMap> animationMaps = getAnimationMaps(db, queryCriteria);

        if (animationMaps.isEmpty()) {
            return new AnimationMap();
        }

        return animationMaps.get(0);
    }

    /**
     * Looks up an area by its primary id. It returns the first match, or a new Area when no row
     * has that id, so it never returns null.
     */
    public Area getArea(DatabaseAdapter db, int id) {
        QueryCriteria queryCriteria = new QueryCriteria();
        queryCriteria.equal(Area.ColumnName.ID.getName(), id);

        List<Area> areas = getAreas(db, queryCriteria);

        if (areas.isEmpty()) {
            return new Area();
        }

        return areas.get(0);
    }

    /**
     * @param db
     *            - the database to reference
     * @param level
     *            - the player level used to filter results
     * @return the available area with the highest unlock level that is less than or equal to the provided level. Returns a new empty area object if there are no valid area objects in the
     *         database
     */
    public Area getAreaByUnlockLevel(DatabaseAdapter db, int level) {
        // Four conditions combine: the availability flag equals 1, the unlock level is at most the
        // given level, the name is not "Hometown", and rows are sorted by unlock level in
        // descending order. The first row is therefore the most recently unlocked area. For
        // example, with areas that unlock at 1, 10 and 20, level 15 gives the level-10 area and
        // level 20 gives the level-20 one.
        QueryCriteria queryCriteria = new QueryCriteria();
        queryCriteria.equal(Area.ColumnName.IS_AVAILABLE.getName(), 1);
        queryCriteria.lessThan(Area.ColumnName.UNLOCK_LEVEL.getName(), (long) level, true);
        queryCriteria.notEqual(Area.ColumnName.NAME.getName(), "Hometown");
        queryCriteria.orderBy(Area.ColumnName.UNLOCK_LEVEL.getName(), false);

        // The query is identical to getNewestVisitableArea, so both methods give the same area for
        // the same level.
        List<Area> areas = getAreas(db, queryCriteria);

        // Checks if the area list retrieved is empty and returns the first element if it is not; otherwise return a new Area.
        if (areas.isEmpty()) {
            return new Area();
        }

        return areas.get(0);
    }

    /**
     * Matches the name exactly. It returns the first area with that name, or a blank Area.
     */
    public Area getArea(DatabaseAdapter db, String areaName) {
        QueryCriteria queryCriteria = new QueryCriteria();
        queryCriteria.equal(Area.ColumnName.NAME.getName(), areaName);

        List<Area> areas = getAreas(db, queryCriteria);

        if (areas.isEmpty()) {
            return new Area();
        }

        return areas.get(0);
    }

    /**
     * Uses the same first-or-blank pattern, keyed on the row id of the area_building table.
     */
    public AreaBuilding getAreaBuilding(DatabaseAdapter db, int id) {
        QueryCriteria queryCriteria = new QueryCriteria();
        queryCriteria.equal(AreaBuilding.ColumnName.ID.getName(), id);

        List<AreaBuilding> areaBuildings = getAreaBuildings(db, queryCriteria);

        if (areaBuildings.isEmpty()) {
            return new AreaBuilding();
        }

        return areaBuildings.get(0);
    }

    /**
     * Only area.mId is read, so a null area throws NullPointerException. Every AreaBuilding row
     * for that area is returned, in the order the inherited reader yields them.
     */
    public List<AreaBuilding> getAreaBuildings(DatabaseAdapter db, Area area) {
        QueryCriteria queryCriteria = new QueryCriteria();
        queryCriteria.equal(AreaBuilding.ColumnName.AREA_ID.getName(), area.mId);

        return getAreaBuildings(db, queryCriteria);
    }

    /**
     * Only the first AreaFlag row for the area is returned. Any other rows for the same area are
     * ignored, and an area with no row gives a blank AreaFlag.
     */
    public AreaFlag getAreaFlag(DatabaseAdapter db, Area area) {
        int areaId  = area.mId;
        QueryCriteria queryCriteria = new QueryCriteria();
        queryCriteria.equal(AreaFlag.ColumnName.AREA_ID.getName(), areaId);

        List<AreaFlag> areaFlags = getAreaFlags(db, queryCriteria);

        if (areaFlags.isEmpty()) {
            return new AreaFlag();
        }

        return areaFlags.get(0);
    }

    /**
     * @param db
     *            - the database to reference
     * @param areaId
     *            - the area ID
     * @param masteryLevel
     *            - the mastery level
     * @return an AreaMasteryReward instance at the given area and mastery level; an empty AreaMasteryReward instance if the area/level combination is invalid
     */
    public AreaMasteryReward getAreaMasteryReward(DatabaseAdapter db, int areaId, int masteryLevel) {
        // Both the area id and the mastery level must match. If the same pair appears twice, the
        // first row returned wins.
        QueryCriteria queryCriteria = new QueryCriteria();
        queryCriteria.equal(AreaMasteryReward.ColumnName.AREA_ID.getName(), areaId);
        queryCriteria.equal(AreaMasteryReward.ColumnName.MASTERY_LEVEL.getName(), masteryLevel);

        List<AreaMasteryReward> areaMasteryRewards = getAreaMasteryRewards(db, queryCriteria);

        if (areaMasteryRewards.isEmpty()) {
            return new AreaMasteryReward();
        }

        return areaMasteryRewards.get(0);
    }

    /**
     * @param db
     *            - the database to reference
     * @param area
     *            - the Area for which rewards are to be retrieved
     * @return a list of AreaMasteryReward instances for a given area; an empty list if the area is invalid
     */
    public List<AreaMasteryReward> getAreaMasteryRewards(DatabaseAdapter db, Area area) {
        // Filters on the area id only, so every mastery level of that area comes back.
        QueryCriteria queryCriteria = new QueryCriteria();
        queryCriteria.equal(AreaMasteryReward.ColumnName.AREA_ID.getName(), area.mId);

        return getAreaMasteryRewards(db, queryCriteria);
    }

    /**
     * Builds the same criteria as the int overload below. It only reads mId from the Area.
     */
    public List<AreaProp> getAreaProps(DatabaseAdapter db, Area area) {
        QueryCriteria queryCriteria = new QueryCriteria();
        queryCriteria.equal(AreaProp.ColumnName.AREA_ID.getName(), area.mId);

        return getAreaProps(db, queryCriteria);
    }

    public List<AreaProp> getAreaProps(DatabaseAdapter db, int areaId) {
        QueryCriteria queryCriteria = new QueryCriteria();
        queryCriteria.equal(AreaProp.ColumnName.AREA_ID.getName(), areaId);

        return getAreaProps(db, queryCriteria);
    }

    public List<Prop> getAllPropsByAreaId(DatabaseAdapter db, int areaId) {
        // Resolves every AreaProp row of the area to its Prop with one extra query per row. N area
        // props therefore cost N+1 queries.
        QueryCriteria aPropQuery = new QueryCriteria();
        aPropQuery.equal(AreaProp.ColumnName.AREA_ID.getName(), areaId);
        
        List<AreaProp> areaProps = getAreaProps(db, aPropQuery);
        List<Prop> props = new ArrayList<Prop>();
        
        for (AreaProp prop : areaProps) {
            // getProp(db, AreaProp) gives a blank Prop unless exactly one row matches. The result
            // list therefore keeps the same length and order as the AreaProp rows, with blanks
            // where no single match exists.
            props.add(getProp(db, prop));
        }
        
        return props;
    }

    /**
     * @return a list of Areas that are visitable in PvE mode
     */
    public List<Area> getPveAreas(DatabaseAdapter db) {
        // Only the area named "Hometown" is left out. No availability or unlock-level filter
        // applies, so areas that are not available are included.
        QueryCriteria queryCriteria = new QueryCriteria();
        queryCriteria.notEqual(Area.ColumnName.NAME.getName(), "Hometown");

        return getAreas(db, queryCriteria);
    }

    /**
     * @param db
     *            - the database to reference
     * @param startLevel
     *            - the min level for area unlock
     * @param endLevel
     *            - the max level for area unlock
     * @return a list of Areas where the unlock level is between the provided min and max levels (inclusive)
     */
    public List<Area> getAreas(DatabaseAdapter db, int startLevel, int endLevel) {
        // Both bounds are inclusive and rows come back in ascending unlock order. For example,
        // startLevel 5 and endLevel 10 return the areas that unlock at 5 through 10, lowest first,
        // with "Hometown" still left out.
        QueryCriteria queryCriteria = new QueryCriteria();
        queryCriteria.greaterThan(Area.ColumnName.UNLOCK_LEVEL.getName(), startLevel, true);
        queryCriteria.lessThan(Area.ColumnName.UNLOCK_LEVEL.getName(), (long) endLevel, true);
        queryCriteria.notEqual(Area.ColumnName.NAME.getName(), "Hometown");
        queryCriteria.orderBy(Area.ColumnName.UNLOCK_LEVEL.getName(), true);

        return getAreas(db, queryCriteria);
    }

    /**
     * This overload returns a row only when exactly one building matches ab.mBuildingId. Zero
     * matches and several matches both give a new Building, whereas getBuilding(db, int) takes the
     * first of any matches.
     */
    public Building getBuilding(DatabaseAdapter db, AreaBuilding ab) {
        QueryCriteria queryCriteria = new QueryCriteria();
        queryCriteria.equal(Building.ColumnName.ID.getName(), ab.mBuildingId);

        List<Building> buildings = getBuildings(db, queryCriteria);

        if (buildings.size() == 1) {
            return buildings.get(0);
        }

        return new Building();
    }

    /**
     * Returns the first building with this id, or a new Building when none has it.
     */
    public Building getBuilding(DatabaseAdapter db, int id) {
        QueryCriteria queryCriteria = new QueryCriteria();
        queryCriteria.equal(Building.ColumnName.ID.getName(), id);

        List<Building> buildings = getBuildings(db, queryCriteria);

        if (buildings.isEmpty()) {
            return new Building();
        }

        return buildings.get(0);
    }

    public List<Building> getBuildings(DatabaseAdapter db, List<Integer> list) {
        QueryCriteria queryCriteria = new QueryCriteria();
        // The whole id list goes into a single IN condition with no batching. A long list
        // therefore becomes one long query.
        queryCriteria.in(Item.ColumnName.ID.getName(), list);

        return getBuildings(db, queryCriteria);
    }

    /**
     * 
     * @param db
     * @param idList
     *            - List of ids for the bonus carriers (i.e. buildings) whose description we want to inflate
     * @return a map from carrier id to bonus description
     */
    public Map<Integer, String> getBonusDescription(DatabaseAdapter db, List<Integer> idList) {
        Map<Integer, String> bonusDescriptionMap;

        // A null or empty id list never touches the database and produces an empty map.
        if (idList != null && !idList.isEmpty()) {
            // Builds the IN list by hand. For ids [4, 7, 12], the loop writes "(4, 7, " and the
            // final append adds "12)", giving "(4, 7, 12)".
            StringBuilder sb = new StringBuilder();
            sb.append("(");
            // The loop stops one element early so that the last id can be added without a trailing
            // comma. A one-element list skips the loop and gives "(4)".
            for (int i = 0; i < idList.size() - 1; ++i) {
                // Each value is an int formatted by Integer.toString, so only digits and a minus
                // sign reach the SQL text.
                sb.append(Integer.toString(idList.get(i)));
                sb.append(", ");
            }
            sb.append(Integer.toString(idList.get(idList.size() - 1)));
            sb.append(")");
            String inArg = sb.toString();

            // Joins bonus_carrier to bonus_group on the group id. A carrier that belongs to
            // several groups produces one row per group.
            String q = "SELECT bonus_carrier.carrier_id, bonus_group.display_text "//
                    + "FROM bonus_carrier, bonus_group " //
                    + "WHERE bonus_carrier.bonus_group_id=bonus_group.id " //
                    + "AND bonus_carrier.carrier_id IN " + inArg + ";";

            Cursor cursor;

            // DatabaseAdapter and SQLiteDatabase are unrelated types, so the adapter is first
            // widened to Object to let the instanceof test compile. When the object really is an
            // SQLiteDatabase, the query runs through SQLiteInstrumentation.rawQuery; otherwise it
            // runs through the adapter's own rawQuery. Every raw query in this class uses the same
            // dispatch.
            if ((Object) db instanceof SQLiteDatabase) {
                cursor = SQLiteInstrumentation.rawQuery((SQLiteDatabase) (Object) db, q, null);
            } else {
                cursor = db.rawQuery(q, null);
            }

            bonusDescriptionMap = new HashMap<Integer, String>();

            // moveToFirst returns false for an empty result, so the do-while body runs only when
            // at least one row exists. This avoids reading from a cursor that has no current row.
            if (cursor.moveToFirst()) { // check there are returned rows
                do {
                    // Column 0 is the carrier id and column 1 is the group display text.
                    // HashMap.put overwrites an existing key, so a carrier with several groups
                    // keeps the text of the last row read.
                    bonusDescriptionMap.put(cursor.getInt(0), cursor.getString(1));
                } while (cursor.moveToNext());
            }

            cursor.close();

        } else {
            // An empty input still gets its own new HashMap, so callers may add to the result.
            bonusDescriptionMap = new HashMap<Integer, String>();
        }

        return bonusDescriptionMap;

    }

    /**
     * 
     * @param db
     * @param id
     *            - The id of the bonus carrier (i.e. building) whose description we want to retrieve
     * @return the description of the bonus associated with the bonus carrier with the provided id. Returns the empty string if there are no carriers that match.
     */
    public String getBonusDescription(DatabaseAdapter db, int id) {

        // Uses the same join as the list form, but binds the single id through the ? placeholder.
        // String.valueOf(id) is passed in selectArgs.
        String q = "SELECT bonus_carrier.carrier_id, bonus_group.display_text "//
                + "FROM bonus_carrier, bonus_group " //
                + "WHERE bonus_carrier.bonus_group_id=bonus_group.id " //
                + "AND bonus_carrier.carrier_id= ? ";
        Cursor cursor;
        String[] selectArgs = { String.valueOf(id) };

        if ((Object) db instanceof SQLiteDatabase) {
            cursor = SQLiteInstrumentation.rawQuery((SQLiteDatabase) (Object) db, q, selectArgs);
        } else {
            cursor = db.rawQuery(q, selectArgs);
        }

        // Return the display text (second column) of the first row if there is one; otherwise the empty string
        String result = "";
        // Even when the carrier belongs to several groups, only the first row's text is used. No
        // ORDER BY is given, so which group comes first depends on the order SQLite returns. The
        // column count test protects the read of column 1.
        if (cursor.moveToFirst() && cursor.getColumnCount() >= 2) {
            result = cursor.getString(1);
        }

        cursor.close();
        return result;
    }

    /**
     * @param db
     *            - the database to reference
     * @param ids
     *            - the list of ids to be used to filter results
     * @return a list of BonusCarrier objects from the database filtered on the list of provided ids
     */
    public List<BonusCarrier> getBonusCarriers(DatabaseAdapter db, List<String> ids) {
        // An empty ids list adds no IN condition, so the query has no filter and returns every
        // bonus carrier row.
        List<BonusCarrier> bonusCarriers;
        try {

            QueryCriteria queryCriteria = new QueryCriteria();

            if (!(ids.isEmpty())) {
                queryCriteria.in(BonusCarrier.ColumnName.CARRIER_ID.getName(), ids);
            }
            bonusCarriers = getBonusCarriers(db, queryCriteria);
        } catch (Exception e) {
            e.printStackTrace();
            bonusCarriers = new ArrayList<BonusCarrier>();
        }

        return bonusCarriers;
    }

    public BonusCarrier getBonusCarrier(DatabaseAdapter db, int id) {
        QueryCriteria queryCriteria = new QueryCriteria();
        // Matches the carrier_id column, not the row id. When one carrier belongs to several bonus
        // groups, only the first row is returned, and a carrier with no rows gives a blank
        // BonusCarrier.
        queryCriteria.equal(BonusCarrier.ColumnName.CARRIER_ID.getName(), id);

        List<BonusCarrier> bonusCarriers = getBonusCarriers(db, queryCriteria);

        if (bonusCarriers.isEmpty()) {
            return new BonusCarrier();
        }

        return bonusCarriers.get(0);
    }

    /**
     *
     * @param db
     *            - the database to reference
     * @param carrierId
     *            - the carrierId for the bonus carrier you want to retrieve
     * @return a list of BonusCarriers objects that have the provided carrierId
     */
    public List<BonusCarrier> getBonusCarriersByCarrierId(DatabaseAdapter db, int carrierId) {

        QueryCriteria queryCriteria = new QueryCriteria();
        // Returns every group link of the carrier, one BonusCarrier per bonus group.
        queryCriteria.equal(BonusCarrier.ColumnName.CARRIER_ID.getName(), carrierId);
        return getBonusCarriers(db, queryCriteria);
    }

    /**
     *
     * @param db
     *            - the database to reference
     * @param bonusGroupId
     *            - the bonusGroupId for the bonus carriers you want to retrieve
     * @return a list of BonusCarrier objects that have the provided bonusGroupId
     */
    public List<BonusCarrier> getBonusCarriersByBonusGroupId(DatabaseAdapter db, int bonusGroupId) {
        QueryCriteria queryCriteria = new QueryCriteria();
        // Filters on the group side of the link, listing every carrier attached to one bonus
        // group.
        queryCriteria.equal(BonusCarrier.ColumnName.BONUS_GROUP_ID.getName(), bonusGroupId);
        return getBonusCarriers(db, queryCriteria);
    }

    /**
     *
     * @param db
     *            - the database to reference
     * @param type
     *            - the character class id used to filter CharacterClassBuff objects
     * @return a list of CharacterClassBuff objects from the database filtered on the provided character class id
     */
    public List<CharacterClassBuff> getCharacterClassBuffs(DatabaseAdapter db, int type) {
        QueryCriteria queryCriteria = new QueryCriteria();
        // The parameter called type is compared against the character_class_id column.
        queryCriteria.equal(CharacterClassBuff.ColumnName.CHARACTER_CLASS_ID.getName(), type);

        return getCharacterClassBuffs(db, queryCriteria);
    }

    /**
     * @param db
     *            - the database to reference
     * @param id
     *            - the id of the character class you want to retrieve
     * @return the character class from the database corresponding to the provided id; otherwise a new CharacterClass instance
     */
    public CharacterClass getCharacterClassById(DatabaseAdapter db, int id) {
        QueryCriteria queryCriteria = new QueryCriteria();
        queryCriteria.equal(CharacterClass.ColumnName.ID.getName(), id);

        List<CharacterClass> characterClasssList = getCharacterClasss(db, queryCriteria);

        // If several rows share the id, the first is returned. With none, a new CharacterClass
        // stands in.
        if (characterClasssList.size() > 0) {
            return characterClasssList.get(0);
        }

        return new CharacterClass();
    }

    /**
     *
     * @param db
     *            - this is the database adapter that we are quering
     * @param equipmentItemType
     *            - this is the category for the type of equipment we want to pull
     * @return Returns the list of available store items of the given type, sorted by id.
     */
    public List<Item> getEquipmentItems(DatabaseAdapter db, String equipmentItemType) {
        // Only rows with in_store and is_available both true and the exact type match are kept.
        // They are sorted by ascending id.
        QueryCriteria queryCriteria = new QueryCriteria();
        queryCriteria.equal(Item.ColumnName.IN_STORE.getName(), true);
        queryCriteria.equal(Item.ColumnName.IS_AVAILABLE.getName(), true);
        queryCriteria.equal(Item.ColumnName.TYPE.getName(), equipmentItemType);
        queryCriteria.orderBy(Item.ColumnName.ID.getName(), true);

        return getItems(db, queryCriteria);
    }

    /**
     *
     * @param db
     *            - the database to reference
     * @param id
     *            - the id of the Item object you want to retrieve
     * @return the Item object corresponding to the matching id; it will return a new Item object if there are no exact matches
     */
    public Item getItem(DatabaseAdapter db, int id) {
        // Never returns null: an unknown id gives a new Item. getLocalPlayerItems, getLocalLoots
        // and getLocalLoot treat an Item whose mId is 0 as not found.
        QueryCriteria queryCriteria = new QueryCriteria();
        queryCriteria.equal(Item.ColumnName.ID.getName(), id);

        List<Item> items = getItems(db, queryCriteria);

        if (items.isEmpty()) {
            return new Item();
        }

        return items.get(0);
    }

    @Deprecated
    public RewardItem getLocalItem(DatabaseAdapter db, int itemId) {
        // Resolves the id through getItem, then builds the wrapper with the Item overload. If the
        // lookup ever gave null, a blank Item is used so that a wrapper is still produced.
        Item item = getItem(db, itemId);

        if (item == null) {
            item = new Item();
        }

        return getLocalItem(db, item);
    }
    
    @Deprecated
    public RewardItem getLocalItem(DatabaseAdapter db, LeaderboardRewardInterface leaderboardReward) {
        // A reward type id of 0 marks a currency reward. In that case the reward type string is
        // turned into a CurrencyItem instead of an item id being looked up in the database.
        if (leaderboardReward.getRewardTypeId() == 0) {
            return getLocalItem(db, CurrencyItem.fromType(leaderboardReward.getRewardType()));
        }

        return getLocalItem(db, leaderboardReward.getRewardTypeId());
    }

    @Deprecated
    public RewardItem getLocalItem(DatabaseAdapter db, Item item) {

        RewardItem localItem;

        // A null item gives a null wrapper rather than a blank one. This is the only path in this
        // overload that returns null.
        if (item == null) {
            localItem = null;

        } else {
            // The item's type string chooses the payload. Buildings and props load their own row
            // by mTargetId, consumables carry the item as their own payload, and crates load the
            // Crate row by mTargetId. Scratchers use RewardItem.ofItem. Every other type gets a
            // per-player stats instance when GameState's pendingEvents holds stats for this item
            // id.
            if (ItemType.TYPE_BUILDING.equals(item.mType)) {
                // The building is fetched through the application-wide table from
                // RPGPlusApplication, not through this instance.
                Building building = RPGPlusApplication.getCustomDatabaseTable().getBuilding(db, item.mTargetId);

                if (building != null) {
                    localItem = new RewardItem(item, building);
                } else {
                    localItem = new RewardItem(item);
                }
            } else if ("prop".equals(item.mType)) {
                Prop prop = RPGPlusApplication.getCustomDatabaseTable().getProp(db, item.mTargetId);
                localItem = new RewardItem(item, prop);
            } else if (ConsumableManager.isConsumable(item.mType)) {
                // For consumables the same Item object is passed both as the item and as the
                // payload.
                localItem = new RewardItem(item, item);
            } else if ("crate".equals(item.mType)) {
                Crate c = RPGPlusApplication.getCustomDatabaseTable().getCrates(db, item.mTargetId);
                localItem = new RewardItem(item, c);
            } else if ("scratcher".equals(item.mType)) {
                localItem = RewardItem.ofItem(item);
            } else {
                // Scans GameState's pendingEvents list for an entry whose itemId equals this
                // item's id, and the first match wins. Without a match, a plain RewardItem is
                // built.
                ItemStatsParser variableItem = findPlayerVariableItem(item.mId, GameState.getInstance().pendingEvents);
                if (variableItem != null) {
                    localItem = RewardItem.ofNewInstance(item, variableItem);
                } else {
                    localItem = new RewardItem(item);
                }
            }

            // Runs for every non-null item after the type branch. The description comes from
            // GameState's string table, keyed by the wrapper's item id.
            localItem.description = GameState.getInstance().getStringById(localItem.item.mId);

            // savedQuantity takes the timestamp GameState stores for the item id. When no
            // timestamp is stored, the null check falls back to 0, so the Long is never unboxed
            // while null.
            Long timestamp = GameState.getInstance().timestampsById.get(localItem.item.mId);
            localItem.savedQuantity = timestamp != null ? timestamp : 0L;
        }

        return localItem;
    }
    
    public DisplayItem getCardSubject(DatabaseAdapter db, int itemId) {
        // Mirrors getLocalItem(db, int), but produces a DisplayItem for card screens instead of a
        // RewardItem.
        Item innerItem = getItem(db, itemId);

        if (innerItem == null) {
            innerItem = new Item();
        }

        return getCardSubject(db, innerItem);
    }
    
    public DisplayItem getCardSubject(DatabaseAdapter db, LeaderboardRewardInterface leaderboardReward) {
        return getCardSubject(db, leaderboardReward, true);
    }

    public DisplayItem getCardSubject(DatabaseAdapter db, LeaderboardRewardInterface leaderboardReward, boolean shouldSetAReward) {
        DisplayItem cardSubject;

        // As in getLocalItem, a reward type id of 0 builds a card from the currency type string,
        // and any other id builds one from the item row. The single-argument form calls this with
        // shouldSetAReward set to true.
        if (leaderboardReward.getRewardTypeId() == 0) {
            cardSubject = getCardSubject(db, CurrencyItem.fromType(leaderboardReward.getRewardType()));
        } else {
            cardSubject = getCardSubject(db, leaderboardReward.getRewardTypeId());
        }

        // Only when the flag is true is the leaderboard reward attached to the card. Callers that
        // pass false get the bare item card.
        if (shouldSetAReward) {
            cardSubject.setLeaderboardReward(leaderboardReward);
        }

        return cardSubject;
    }

    public DisplayItem getCardSubject(DatabaseAdapter db, Rewardable r) {
        // Follows the same currency-versus-item dispatch as the leaderboard overload, but never
        // attaches a reward.
        if (r.getRewardTypeId() == 0) {
            return getCardSubject(db, CurrencyItem.fromType(r.getRewardType()));
        }

        return getCardSubject(db, r.getRewardTypeId());
    }

    public DisplayItem getCardSubject(DatabaseAdapter db, Item innerItem) {

        // Stays null only when innerItem is null. Every non-null item falls into one of the
        // branches below.
        DisplayItem result = null;

        if (innerItem != null) {
            // Branches on the type string like getLocalItem(db, Item), but with no scratcher or
            // per-player stats branch. Types that are not recognised get a plain DisplayItem.
            if (ItemType.TYPE_BUILDING.equals(innerItem.mType)) {
                Building building = RPGPlusApplication.getCustomDatabaseTable().getBuilding(db, innerItem.mTargetId);
    
                if (building != null) {
                    result = new DisplayItem(innerItem, building);
                } else {
                    result = new DisplayItem(innerItem);
                }
            } else if ("prop".equals(innerItem.mType)) {
                Prop prop = RPGPlusApplication.getCustomDatabaseTable().getProp(db, innerItem.mTargetId);
                result = new DisplayItem(innerItem, prop);
            } else if (ConsumableManager.isConsumable(innerItem.mType)) {
                result = new DisplayItem(innerItem, innerItem);
            } else if ("crate".equals(innerItem.mType)) {
                Crate c = RPGPlusApplication.getCustomDatabaseTable().getCrates(db, innerItem.mTargetId);
    
                // The crate card is built from the Crate row alone, with no innerItem. The expiry
                // lookup below therefore uses the item id that ItemCardData reports through
                // getItem().
                result = new ItemCardData(c);
            } else {
                result = new DisplayItem(innerItem);
            }
            
            // The expiry time is the timestamp GameState stores for the card's item id. When none
            // is stored it is explicitly set to 0.
            Long timestamp = GameState.getInstance().timestampsById.get(result.getItem().mId);
            
            if(timestamp != null) {
                result.setExpiryTime(timestamp);
            } else {
                result.setExpiryTime(0L);
            }
        }

        return result;
    }

    /**
     *
     * @param db
     *            - the database to reference
     * @param remotePlayerItems
     *            - the player's current inventory
     * @param playerVariableItems
     *            - the player's variable items
     * @return a map of PlayerItem objects keyed by item ID for fast reference in the activities
     */
    public NullKeyMap<Integer, PlayerItemEntry> getLocalPlayerItems(DatabaseAdapter db, List<PlayerItem> remotePlayerItems, List<ItemStatsParser> playerVariableItems) {
        NullKeyMap<Integer, PlayerItemEntry> localPlayerItems = new NullKeyMap<Integer, PlayerItemEntry>();
        // A null remote list produces an empty map, not an exception.
        if (remotePlayerItems != null) {
            for (PlayerItem item : remotePlayerItems) {
                // Each remote entry is resolved through the application-wide table's getLocalItem,
                // which runs one item query per entry.
                RewardItem rewardItem = RPGPlusApplication.getCustomDatabaseTable().getLocalItem(db, item.mItemId);

                // Entries whose wrapper is null, has no item, or has item mId 0 are left out, so
                // unknown item ids never reach the map.
                if (rewardItem != null && rewardItem.item != null && rewardItem.item.mId != 0) {
                    // getLocalItem may already have applied stats from GameState's pendingEvents.
                    // A match in playerVariableItems replaces that wrapper with one built from
                    // this list.
                    ItemStatsParser variableItem = findPlayerVariableItem(rewardItem.item.mId, playerVariableItems);
                    if (variableItem != null) {
                        rewardItem = RewardItem.ofNewInstance(rewardItem.item, variableItem);
                    }

                    PlayerItemEntry entry = new PlayerItemEntry(item, rewardItem);
                    // Entries are keyed by item id, and put replaces an existing key. Two remote
                    // entries with the same item id therefore leave only the later one in the map.
                    localPlayerItems.put(rewardItem.item.mId, entry);
                }
            }
        }

        return localPlayerItems;

    }

    /**
     * Linear scan that returns the first entry with the same itemId. It returns null for a null
     * list or when nothing matches, and both callers read null as meaning there are no per-player
     * stats.
     */
    private ItemStatsParser findPlayerVariableItem(int itemId, List<ItemStatsParser> playerVariableItems) {

        if (playerVariableItems != null) {
            for (ItemStatsParser variableItem : playerVariableItems) {
                // The comparison is between ints, so no boxing or equals is involved.
                if (variableItem.itemId == itemId) {
                    return variableItem;
                }
            }
        }

        return null;
    }

    public Item getItem(DatabaseAdapter db, Loot loot) {
        QueryCriteria queryCriteria = new QueryCriteria();
        queryCriteria.equal(Item.ColumnName.ID.getName(), loot.mLootId);

        List<Item> items = getItems(db, queryCriteria);

        // loot.mLootId is compared against the Item id. As with getBuilding(db, AreaBuilding), the
        // row is returned only when exactly one Item matches; otherwise a blank Item is returned.
        if (items.size() == 1) {
            return items.get(0);
        }

        return new Item();

    }

    public List<Item> getItemList(DatabaseAdapter db, List<PlayerItem> results) {
        // Copies each PlayerItem's mItemId into an int array in list order, then runs the batched
        // lookup. A repeated id is sent twice, but an IN test matches each row once, so each
        // distinct id found yields one Item.
        int[] items = new int[results.size()];
        for (int i = 0; i < results.size(); ++i) {
            items[i] = results.get(i).mItemId;
        }

        return getItemList(db, items);
    }

    public List<Item> getItemListByIdsInString(DatabaseAdapter db, List<String> ids) {
        List<Item> itemList;
        try {
            QueryCriteria queryCriteria = new QueryCriteria();
            // An empty ids list adds no condition, so every item row is returned.
            if (!ids.isEmpty()) {
                queryCriteria.in(Item.ColumnName.ID.getName(), ids);
            }

            itemList = getItems(db, queryCriteria);
        } catch (SQLiteException e) {
            Logger3.log(TAG, "SQL query too long, falling back to non-batching");
            itemList = new ArrayList<Item>();
        }

        return itemList;
    }

    public List<Item> getItemList(DatabaseAdapter db, int[] items) {
        // Uses DEFAULT_BATCH_SIZE, so each query carries at most that many ids.
        return getItemList(db, items, DEFAULT_BATCH_SIZE);
    }

    public List<Item> getItemList(DatabaseAdapter db, int[] items, int batchSize) {
        List<Item> itemList;
        try {
            QueryCriteria queryCriteria = new QueryCriteria();

            // Ids are gathered as strings for the IN list. The result list starts empty and only
            // grows as each batch's rows are added.
            List<String> batchItems = new ArrayList<String>();

            itemList = new ArrayList<Item>();

            for (int item : items) {
                batchItems.add(item + "");

                // The loop keeps adding ids until the batch reaches batchSize, and only then sends
                // a query. For example, 2,100 ids with a batch size of 999 produce queries of 999
                // and 999 ids inside the loop, and the remaining 102 are sent after it. A batch
                // size of 0 or less behaves like 1, because a batch of one is never smaller than
                // it.
                if (batchItems.size() < batchSize) {
                    continue;
                }

                queryCriteria.in(Item.ColumnName.ID.getName(), batchItems);
                itemList.addAll(getItems(db, queryCriteria));

                batchItems.clear();
                // Each batch gets a fresh QueryCriteria so that every query carries only its own
                // IN list.
                queryCriteria = new QueryCriteria();
            }

            // Sends the ids that did not fill a whole batch. With no ids at all, no query runs and
            // an empty list is returned.
            if (!batchItems.isEmpty()) {
                queryCriteria.in(Item.ColumnName.ID.getName(), batchItems);
                itemList.addAll(getItems(db, queryCriteria));
            }
        } catch (SQLiteException e) {
            Logger3.log(TAG, "SQL query too long, falling back to non-batching");
            itemList = batchSize > 1 ? getItemList(db, items, 1) : new ArrayList<Item>();
        }

        return itemList;
    }

    public List<Building> getBuildingList(DatabaseAdapter db, List<PlayerBuilding> results) {
        // Copies each PlayerBuilding's mBuildingId in list order and hands the array to the
        // batched building lookup.
        int[] buildings = new int[results.size()];
        for (int i = 0; i < results.size(); ++i) {
            buildings[i] = results.get(i).mBuildingId;
        }

        return getBuildingList(db, buildings);
    }

    public List<Building> getBuildingList(DatabaseAdapter db, int[] buildings) {
        // Uses DEFAULT_BATCH_SIZE, like getItemList.
        return getBuildingList(db, buildings, DEFAULT_BATCH_SIZE);
    }

    public List<Building> getBuildingList(DatabaseAdapter db, int[] buildings, int batchSize) {
        // Follows the same batching and fallback steps as getItemList(db, int[], int), but queries
        // the building table. A failure at a batch size above 1 reruns the whole array one id at a
        // time; a failure at a batch size of 1 gives an empty list.
        List<Building> buildingList;
        try {
            QueryCriteria queryCriteria = new QueryCriteria();

            List<String> batchBuildings = new ArrayList<String>();

            buildingList = new ArrayList<Building>();

            for (int building : buildings) {
                batchBuildings.add(building + "");

                if (batchBuildings.size() < batchSize) {
                    continue;
                }

                queryCriteria.in(Building.ColumnName.ID.getName(), batchBuildings);
                buildingList.addAll(getBuildings(db, queryCriteria));

                batchBuildings.clear();
                queryCriteria = new QueryCriteria();
            }

            if (!batchBuildings.isEmpty()) {
                queryCriteria.in(Building.ColumnName.ID.getName(), batchBuildings);
                buildingList.addAll(getBuildings(db, queryCriteria));
            }
        } catch (SQLiteException e) {
            Logger3.log(TAG, "SQL query too long, falling back to non-batching");
            buildingList = batchSize > 1 ? getBuildingList(db, buildings, 1) : new ArrayList<Building>();
        }

        return buildingList;
    }

    public List<Building> getBuildingList(DatabaseAdapter db, List<Integer> buildings, int batchSize) {
        List<Building> buildingList;
        try {
            QueryCriteria queryCriteria = new QueryCriteria();

            List<String> batchBuildings = new ArrayList<String>();

            buildingList = new ArrayList<Building>();

            // Each Integer is unboxed as the loop walks the list. A null element throws
            // NullPointerException, which is not an SQLiteException, so it escapes this method.
            for (int building : buildings) {
                batchBuildings.add(building + "");

                if (batchBuildings.size() < batchSize) {
                    continue;
                }

                queryCriteria.in(Building.ColumnName.ID.getName(), batchBuildings);
                buildingList.addAll(getBuildings(db, queryCriteria));

                batchBuildings.clear();
                queryCriteria = new QueryCriteria();
            }

            if (!batchBuildings.isEmpty()) {
                queryCriteria.in(Building.ColumnName.ID.getName(), batchBuildings);
                buildingList.addAll(getBuildings(db, queryCriteria));
            }
        } catch (SQLiteException e) {
            Logger3.log(TAG, "SQL query too long, falling back to non-batching");
            // The fallback calls this same List overload again with a batch size of 1.
            buildingList = batchSize > 1 ? getBuildingList(db, buildings, 1) : new ArrayList<Building>();
        }

        return buildingList;
    }

    /**
     * 
     * @param db
     *            - the database to reference
     * @param itemId
     *            - the id of the item to retrieve resource requirements for
     * @param amountOwned
     *            - the amount of itemId currently in the player's inventory
     * @return a list of item_id constituents required to purchase the itemId using the available amountOwned
     */
    public List<ItemCost> getItemCosts(DatabaseAdapter db, int itemId, long amountOwned) {
        QueryCriteria queryCriteria = new QueryCriteria();
        queryCriteria.equal(ItemCost.ColumnName.ITEM_ID.getName(), itemId);
        // Keeps the item's cost rows whose number_owned threshold is at most amountOwned, lowest
        // threshold first. For example, thresholds 0, 5 and 10 with amountOwned 7 give the rows
        // for 0 and 5, in that order.
        queryCriteria.lessThan(ItemCost.ColumnName.NUMBER_OWNED.getName(), amountOwned, true);
        queryCriteria.orderBy(ItemCost.ColumnName.NUMBER_OWNED.getName(), true);

        return getItemCosts(db, queryCriteria);
    }

    public List<Item> getItems(DatabaseAdapter db, List<Integer> ids) {

        QueryCriteria queryCriteria = new QueryCriteria();
        // The whole id list goes into one IN condition with no batching or SQLiteException
        // fallback.
        queryCriteria.in(Item.ColumnName.ID.getName(), ids);

        return getItems(db, queryCriteria);
    }

    public List<Item> getItems(DatabaseAdapter db, int itemSetId) {
        QueryCriteria queryCriteria = new QueryCriteria();
        // Filters on set_id, returning every item that belongs to the set.
        queryCriteria.equal(Item.ColumnName.SET_ID.getName(), itemSetId);

        return getItems(db, queryCriteria);
    }

    /**
     * @param db
     *            - the database to reference
     * @param itemType
     *            - the item type that will be used to filter results
     * @return a list of items where the item type equals the provided item type
     */
    public List<Item> getItems(DatabaseAdapter db, String itemType) {
        QueryCriteria queryCriteria = new QueryCriteria();
        queryCriteria.equal(Item.ColumnName.TYPE.getName(), itemType);

        return getItems(db, queryCriteria);
    }

    /**
     * @return a list of Items where the item type is on the approved ConsumableManager.TYPES list
     */
    public List<Item> getConsumables(DatabaseAdapter db) {
        QueryCriteria queryCriteria = new QueryCriteria();
        // Arrays.asList wraps ConsumableManager.TYPES as the IN list of type strings.
        // ConsumableManager.isConsumable is what getLocalItem and getCardSubject use to route
        // these types.
        queryCriteria.in(Item.ColumnName.TYPE.getName(), Arrays.asList(ConsumableManager.TYPES));

        return getItems(db, queryCriteria);
    }

    /**
     * 
     * @param db
     * @param targetId
     * @param targetType
     * @return a job associated with the given targetId and targetType. Returns an empty Job if there is no such job.
     */
    public Job getJobByTargetIdAndTargetType(DatabaseAdapter db, int targetId, String targetType) {

        QueryCriteria queryCriteria = new QueryCriteria();
        queryCriteria.equal(Job.ColumnName.TARGET_ID.getName(), targetId);
        queryCriteria.equal(Job.ColumnName.TARGET_TYPE.getName(), targetType);
        // Only active jobs are considered. When several active jobs share the target, the first
        // row is returned, and a blank Job is returned when there is none.
        queryCriteria.equal(Job.ColumnName.IS_ACTIVE.getName(), 1);

        List<Job> jobList = getJobs(db, queryCriteria);

        if (jobList.isEmpty()) {
            return new Job();
        }

        return jobList.get(0);
    }

    /**
     * @param db
     *            - the database to reference
     * @param groups
     *            - the group IDs used to filter results
     * @return the list of active jobs whose job group is on the provided list
     */
    public List<Job> getJobByJobGroups(DatabaseAdapter db, List<String> groups) {

        List<Job> jobs;
        QueryCriteria queryCriteria = new QueryCriteria();

        try {
            // For an empty group list, neither the IN condition nor the is_active condition is
            // added. The query then has no filter and returns every job, active or inactive.
            if (!groups.isEmpty()) {
                queryCriteria.in(Job.ColumnName.JOB_GROUP.getName(), groups);
                queryCriteria.equal(Job.ColumnName.IS_ACTIVE.getName(), 1);
            }

            jobs = getJobs(db, queryCriteria);
        } catch (SQLiteException e) {
            Logger3.log(TAG, "SQL query too long, falling back to non-batching");
            jobs = new ArrayList<Job>();
        }

        return jobs;
    }

    public Job getJobByJobGroup(DatabaseAdapter db, int group) {
        
        QueryCriteria queryCriteria = new QueryCriteria();
        // The int group is matched exactly, together with is_active = 1. Only the first active job
        // of the group is returned.
        queryCriteria.equal(Job.ColumnName.JOB_GROUP.getName(), group);
        queryCriteria.equal(Job.ColumnName.IS_ACTIVE.getName(), 1);
        

        List<Job> jobList = getJobs(db, queryCriteria);

        if (jobList.isEmpty()) {
            return new Job();
        }

        return jobList.get(0);
    }

    public Job getJobByGoalRequirement(DatabaseAdapter db, GoalRequirement gr) {

        QueryCriteria queryCriteria = new QueryCriteria();
        // Uses the same filter as getJobByTargetIdAndTargetType, with the target id and type taken
        // from the goal requirement.
        queryCriteria.equal(Job.ColumnName.TARGET_ID.getName(), gr.mTargetId);
        queryCriteria.equal(Job.ColumnName.TARGET_TYPE.getName(), gr.mTargetType);
        queryCriteria.equal(Job.ColumnName.IS_ACTIVE.getName(), 1);

        List<Job> jobList = getJobs(db, queryCriteria);

        if (jobList.isEmpty()) {
            return new Job();
        }

        return jobList.get(0);
    }

    /**
     * @param db
     *            - the database to reference
     * @param id
     *            - the job ID to select JobReq objects from the database
     * @return a list instance of all the valid JobReq instances matching the job ID; an empty list if no matches are found or if the job ID is invalid
     */
    public List<JobReq> getJobReqs(DatabaseAdapter db, int id) {
        QueryCriteria queryCriteria = new QueryCriteria();
        queryCriteria.equal(JobReq.ColumnName.JOB_ID.getName(), id);

        return getJobReqs(db, queryCriteria);
    }

    public List<Job> getJobs(DatabaseAdapter db, Area area) {
        QueryCriteria queryCriteria = new QueryCriteria();
        // Every job of the area is returned, with no is_active filter.
        queryCriteria.equal(Job.ColumnName.AREA_ID.getName(), area.mId);

        return getJobs(db, queryCriteria);
    }

    public int getAreaTotalJobsCount(DatabaseAdapter db, Area area) {
        QueryCriteria queryCriteria = new QueryCriteria();
        queryCriteria.equal(Job.ColumnName.AREA_ID.getName(), area.mId);
        // Counts only jobs whose area_job_index is 0 or more, using the inclusive flag. The count
        // query runs through the inherited getJobsCount without loading any rows.
        queryCriteria.greaterThan(Job.ColumnName.AREA_JOB_INDEX.getName(), 0, true);

        return getJobsCount(db, queryCriteria);
    }

    /**
     * @return a map from area id to total job count
     */
    public SparseIntArray getAreaTotalJobCounts(DatabaseAdapter db) {
        // Counts, in one grouped query, the jobs of every area whose area_job_index is 0 or more.
        // This is the same filter getAreaTotalJobsCount applies to one area.
        String q = "SELECT A.id, count(A.id) " //
                + "FROM area AS A JOIN job AS J " //
                + "WHERE J.area_id=A.id AND J.area_job_index>=0 " //
                + "GROUP BY A.id;";

        Cursor cursor;

        if ((Object) db instanceof SQLiteDatabase) {
            cursor = SQLiteInstrumentation.rawQuery((SQLiteDatabase) (Object) db, q, null);
        } else {
            cursor = db.rawQuery(q, null);
        }

        // Areas with no qualifying jobs produce no row and are absent from the array.
        // SparseIntArray.get returns 0 for a missing key by default.
        SparseIntArray areaCountsArray = new SparseIntArray();

        if (cursor.moveToFirst()) { // check there are returned rows
            do {
                // Column 0 is the area id and column 1 is its job count.
                areaCountsArray.put(cursor.getInt(0), cursor.getInt(1));
            } while (cursor.moveToNext());
        }

        cursor.close();

        return areaCountsArray;

    }

    public Level getLevelByLevelNumber(DatabaseAdapter db, int level) {
        QueryCriteria queryCriteria = new QueryCriteria();
        // Looks up a row by the level number column, not by the row id, and returns a blank Level
        // when that level is not defined.
        queryCriteria.equal(Level.ColumnName.LEVEL.getName(), level);

        List<Level> levelList = getLevels(db, queryCriteria);

        if (levelList.isEmpty()) {
            return new Level();
        }

        return levelList.get(0);
    }

    public List<Level> getLevels(DatabaseAdapter db, int startLevel, int endLevel) {
        
        QueryCriteria queryCriteria = new QueryCriteria();
        // Both bounds are inclusive and results are sorted by ascending level. For example, 3 to 5
        // returns the rows for levels 3, 4 and 5.
        queryCriteria.greaterThan(Level.ColumnName.LEVEL.getName(), startLevel, true);
        queryCriteria.lessThan(Level.ColumnName.LEVEL.getName(), (long) endLevel, true);
        queryCriteria.orderBy(Level.ColumnName.LEVEL.getName(), true);

        return getLevels(db, queryCriteria);
    }

    /**
     * @param db
     *            - the database to reference
     * @param lootId
     *            - The lootId you want to retrieve
     * @return the first instance of the loot table where the lootId equals the provided lootId
     */
    public Loot getLootByLootId(DatabaseAdapter db, int lootId) {
        QueryCriteria queryCriteria = new QueryCriteria();
        // Matches the loot_id column. getLoot below matches the row id instead.
        queryCriteria.equal(Loot.ColumnName.LOOT_ID.getName(), lootId);

        List<Loot> lootList = getLoots(db, queryCriteria);

        if (lootList.isEmpty()) {
            return new Loot();
        }

        return lootList.get(0);
    }

    public Loot getLoot(DatabaseAdapter db, int id) {
        QueryCriteria queryCriteria = new QueryCriteria();
        // Looks up a loot row by its own row id. If nothing matches, a blank Loot is returned.
        queryCriteria.equal(Loot.ColumnName.ID.getName(), id);

        List<Loot> lootList = getLoots(db, queryCriteria);

        if (lootList.isEmpty()) {
            return new Loot();
        }

        return lootList.get(0);
    }

    public LootGroup getLootGroup(DatabaseAdapter db, int id) {
        QueryCriteria queryCriteria = new QueryCriteria();
        // Returns the first loot group with this id, or a blank LootGroup.
        queryCriteria.equal(LootGroup.ColumnName.ID.getName(), id);

        List<LootGroup> lootGroupList = getLootGroups(db, queryCriteria);

        if (lootGroupList.isEmpty()) {
            return new LootGroup();
        }

        return lootGroupList.get(0);
    }

    public List<LootGroupLocation> getLootGroupLocationsBySourceId(DatabaseAdapter db, int sourceId) {
        QueryCriteria queryCriteria = new QueryCriteria();
        queryCriteria.equal(LootGroupLocation.ColumnName.SOURCE_ID.getName(), sourceId);

        return getLootGroupLocations(db, queryCriteria);
    }

    public LootGroupLocation getLootGroupLocationBySourceIdAndType(DatabaseAdapter db, int sourceId, String actionType) {

        // Delegates to the list form and keeps only the first location. A blank LootGroupLocation
        // stands in when none matches.
        List<LootGroupLocation> lglList = getLootGroupLocationsBySourceIdAndType(db, sourceId, actionType);

        if (lglList.isEmpty()) {
            return new LootGroupLocation();
        }

        return lglList.get(0);
    }

    public List<LootGroupLocation> getLootGroupLocationsBySourceIdAndType(DatabaseAdapter db, int sourceId, String actionType) {
        QueryCriteria queryCriteria = new QueryCriteria();
        // Both the source id and the action type must match exactly.
        queryCriteria.equal(LootGroupLocation.ColumnName.SOURCE_ID.getName(), sourceId);
        queryCriteria.equal(LootGroupLocation.ColumnName.ACTION_TYPE.getName(), actionType);

        return getLootGroupLocations(db, queryCriteria);
    }

    /**
     * @param db
     *            - the database to reference
     * @param actionType
     * @return List of loot group locations where the action type contains the provided actionType
     */
    public List<LootGroupLocation> getLootGroupLocationsByActionTypeLike(DatabaseAdapter db, String actionType) {

        QueryCriteria queryCriteria = new QueryCriteria();
        queryCriteria.and();
        // The action type text and the integer mode argument are passed unchanged to
        // QueryCriteria.like.
        queryCriteria.like(LootGroupLocation.ColumnName.ACTION_TYPE.getName(), actionType, 7);

        return getLootGroupLocations(db, queryCriteria);
    }

    /**
     * @param db
     *            - the databse to reference
     * @param lgl
     *            - the loot group location
     * @return a list of loot items per the provided lootGroupLocation's lootGroupId
     */
    public List<Loot> getLoots(DatabaseAdapter db, LootGroupLocation lgl) {
        // Uses the location's mLootGroupId, so a null location throws NullPointerException.
        return getLootsByLootGroupId(db, lgl.mLootGroupId);
    }

    /**
     * @param db
     *            - the database to reference
     * @param lootGroupIds
     *            - a list of lootGroupIds to use to filter the loot table
     * @return a list of loot items per the provided lootGroupIds; this will return all loot for all groups
     */
    public List<Loot> getLootsByLootGroupIds(DatabaseAdapter db, Collection<Integer> lootGroupIds) {
        QueryCriteria queryCriteria = new QueryCriteria();
        // The equal conditions added after or() are combined with OR. A loot row matches if its
        // group id equals any of the given ids.
        queryCriteria.or();

        for (int lootGroupId : lootGroupIds) {
            
            // Each group id adds one condition, so the query grows with the size of the
            // collection.
            queryCriteria.equal(Loot.ColumnName.LOOT_GROUP_ID.getName(), lootGroupId);
        }

        return getLoots(db, queryCriteria);
    }

    /**
     * @param db
     *            - the database to reference
     * @param lootGroupId
     *            - the lootGroup ID to use to filter the list of loot items
     * @return a list of loot items per the provided lootGropupId
     */
    public List<Loot> getLootsByLootGroupId(DatabaseAdapter db, int lootGroupId) {
        QueryCriteria queryCriteria = new QueryCriteria();
        queryCriteria.equal(Loot.ColumnName.LOOT_GROUP_ID.getName(), lootGroupId);

        return getLoots(db, queryCriteria);
    }

    /**
     * @param db
     *            - the database to reference
     * @param lootGroupId
     *            - the lootGroup ID to use to filter the list of loot items
     * @param tag
     *            - the tag ID to use to filter the list of loot items
     * @return a list of loot items per the provided lootGropupId and tag
     */
    public List<Loot> getLootsByLootGroupIdAndTag(DatabaseAdapter db, int lootGroupId, String tag) {
        QueryCriteria queryCriteria = new QueryCriteria();
        queryCriteria.equal(Loot.ColumnName.LOOT_GROUP_ID.getName(), lootGroupId);
        queryCriteria.equal(Loot.ColumnName.TAG.getName(), tag);

        return getLoots(db, queryCriteria);
    }

    /**
     * Looks up the provided list of loots, returning a list of loot/local_item tandem objects.
     * 
     * @param db
     * @param loots
     * @return the current list of loot instances from local inventory
     */
    public List<LootReward> getLocalLoots(DatabaseAdapter db, List<Loot> loots) {
        List<LootReward> localLoots = new ArrayList<LootReward>();

        for (Loot loot : loots) {
            // Each loot runs its own item query through getLocalItem, so N loots cost N item
            // lookups.
            RewardItem localItem = getLocalItem(db, loot.mLootId);

            LootReward localLoot;
            // Loot whose item is not found, which shows as a null item or mId 0, gets a LootReward
            // without an item. Every input loot therefore produces exactly one output entry, in
            // input order.
            if ((localItem.item != null) && (localItem.item.mId != 0)) {
                localLoot = new LootReward(loot, localItem);
            } else {
                localLoot = new LootReward(loot);
            }

            localLoots.add(localLoot);
        }

        return localLoots;
    }

    public LootReward getLocalLoot(DatabaseAdapter db, Loot loot) {
        // Uses the same not-found test as getLocalLoots, for a single loot.
        RewardItem localItem = getLocalItem(db, loot.mLootId);

        if ((localItem.item != null) && (localItem.item.mId != 0)) {
            return new LootReward(loot, localItem);
        } else {
            return new LootReward(loot);
        }
    }

    public GuildBonusTree getGuildBonusTree(DatabaseAdapter db, int gtMaxItemLevel) {
        
        QueryCriteria queryCriteria = new QueryCriteria();
        // The argument is compared with the item_id column of the guild bonus tree. The first
        // match is returned, or a blank GuildBonusTree.
        queryCriteria.equal(GuildBonusTree.ColumnName.ITEM_ID.getName(), gtMaxItemLevel);

        List<GuildBonusTree> gt = getGuildBonusTrees(db, queryCriteria);

        if (gt.isEmpty()) {
            return new GuildBonusTree();
        }

        return gt.get(0);
    }

    public GuildDonateables getGuildDonateableItem(DatabaseAdapter db) {
        // Loads every row of the guild donateables table. An empty table gives a blank
        // GuildDonateables.
        List<GuildDonateables> gd = getGuildDonateabless(db);

        if (gd.isEmpty()) {
            return new GuildDonateables();
        }

        // Returns the first row whose donate type is exactly "item".
        for (GuildDonateables item : gd) {
            if (item.mDonateType.equals("item")) {
                return item;
            }
        }

        // Rows exist but none has the type "item", so null is returned. Callers must handle both
        // the blank-object case and the null case.
        return null;
    }

    public GuildDonateables getGuildDonateableMoney(DatabaseAdapter db) {
        // Follows the same three outcomes as getGuildDonateableItem, for the donate type "money":
        // blank object, first "money" row, or null.
        List<GuildDonateables> gd = getGuildDonateabless(db);

        if (gd.isEmpty()) {
            return new GuildDonateables();
        }

        for (GuildDonateables item : gd) {
            if (item.mDonateType.equals("money")) {
                return item;
            }
        }

        return null;
    }

    public List<MysteryGift> getMysteryGiftList(DatabaseAdapter db, int[] mysteryGifts) {
        // Uses DEFAULT_BATCH_SIZE.
        return getMysteryGiftList(db, mysteryGifts, DEFAULT_BATCH_SIZE);
    }

    public List<MysteryGift> getMysteryGiftList(DatabaseAdapter db, int[] mysteryGifts, int batchSize) {
        // Follows the same batching and fallback steps as getItemList, but queries the mystery
        // gift table by id.
        List<MysteryGift> mysteryGiftList;
        try {
            QueryCriteria queryCriteria = new QueryCriteria();

            List<String> batchMysteryGifts = new ArrayList<String>();

            mysteryGiftList = new ArrayList<MysteryGift>();

            for (int mysteryGift : mysteryGifts) {
                batchMysteryGifts.add(mysteryGift + "");

                if (batchMysteryGifts.size() < batchSize) {
                    continue;
                }

                queryCriteria.in(MysteryGift.ColumnName.ID.getName(), batchMysteryGifts);
                mysteryGiftList.addAll(getMysteryGifts(db, queryCriteria));

                batchMysteryGifts.clear();
                queryCriteria = new QueryCriteria();
            }

            if (!batchMysteryGifts.isEmpty()) {
                queryCriteria.in(MysteryGift.ColumnName.ID.getName(), batchMysteryGifts);
                mysteryGiftList.addAll(getMysteryGifts(db, queryCriteria));
            }
        } catch (SQLiteException e) {
            Logger3.log(TAG, "SQL query too long, falling back to non-batching");
            mysteryGiftList = batchSize > 1 ? getMysteryGiftList(db, mysteryGifts, 1) : new ArrayList<MysteryGift>();
        }

        return mysteryGiftList;
    }

    /**
     * @param db
     *            - the database to reference
     * @param id
     *            - The NPC outfit id to select from the database
     * @return the valid instance of the NPC outfit matching the provided id; an empty NPC outfit instance if no results are found or the ID is invalid
     */
    public NpcOutfit getNpcOutfit(DatabaseAdapter db, int id) {
        QueryCriteria queryCriteria = new QueryCriteria();
        // Returns the first outfit with this id, or a blank NpcOutfit.
        queryCriteria.equal(NpcOutfit.ColumnName.ID.getName(), id);

        List<NpcOutfit> outfits = getNpcOutfits(db, queryCriteria);

        if (outfits.isEmpty()) {
            return new NpcOutfit();
        }

        return outfits.get(0);
    }

    public List<Npc> getNpcs(DatabaseAdapter db, int areaId) {
        QueryCriteria queryCriteria = new QueryCriteria();
        // Every NPC whose area_id equals the argument is returned.
        queryCriteria.equal(Npc.ColumnName.AREA_ID.getName(), areaId);

        return getNpcs(db, queryCriteria);
    }

    public Area getNewestVisitableArea(DatabaseAdapter db, int level) {
        QueryCriteria queryCriteria = new QueryCriteria();
        queryCriteria.equal(Area.ColumnName.IS_AVAILABLE.getName(), 1);
        queryCriteria.lessThan(Area.ColumnName.UNLOCK_LEVEL.getName(), (long) level, true);
        queryCriteria.notEqual(Area.ColumnName.NAME.getName(), "Hometown");
        queryCriteria.orderBy(Area.ColumnName.UNLOCK_LEVEL.getName(), false);

        // Runs the same query as getAreaByUnlockLevel. The check below also treats a null list as
        // empty.
        List<Area> areas = getAreas(db, queryCriteria);

        // Checks if the area list retrieved is empty and returns the first element if it is not; otherwise return a new Area.
        if (areas == null || areas.size() <= 0) {
            return new Area();
        }

        return areas.get(0);
    }

    public OutfitOption getOutfitOption(DatabaseAdapter db, String name) {
        // TextUtils.isEmpty is true for both null and "". Either one returns a blank OutfitOption
        // without querying.
        if (TextUtils.isEmpty(name)) {
            return new OutfitOption();
        }

        QueryCriteria queryCriteria = new QueryCriteria();
        queryCriteria.equal(OutfitOption.ColumnName.NAME.getName(), name);

        List<OutfitOption> outfits = getOutfitOptions(db, queryCriteria);

        if (outfits.isEmpty()) {
            return new OutfitOption();
        }

        return outfits.get(0);
    }

    /**
     * @param db
     *            - the database to reference
     * @param name
     *            - the name of the outfit option
     * @param type
     *            - the type of outfit option; used for filtering results
     * @return the valid instance of the outfit option matching the provided name and type inputs; an empty outfit option instance if no results are found
     */
    public OutfitOption getOutfitOption(DatabaseAdapter db, String name, String type) {
        QueryCriteria queryCriteria = new QueryCriteria();
        // Name and type must both match. This overload has no empty-name short cut, so it queries
        // even when the name is empty.
        queryCriteria.equal(OutfitOption.ColumnName.NAME.getName(), name);
        queryCriteria.equal(OutfitOption.ColumnName.TYPE.getName(), type);

        List<OutfitOption> outfits = getOutfitOptions(db, queryCriteria);

        if (outfits.isEmpty()) {
            return new OutfitOption();
        }

        return outfits.get(0);
    }

    /**
     * @param db
     *            - the database to reference
     * @param gender
     *            - the gender of the outfit option
     * @param type
     *            - the type of outfit option; used for filtering results
     * @return the available store outfit options of the given gender and type
     */
    public List<OutfitOption> getOutfitOptions(DatabaseAdapter db, String gender, String type) {
        QueryCriteria queryCriteria = new QueryCriteria();
        queryCriteria.equal(OutfitOption.ColumnName.GENDER.getName(), gender);
        queryCriteria.equal(OutfitOption.ColumnName.TYPE.getName(), type);
        queryCriteria.equal(OutfitOption.ColumnName.IN_STORE.getName(), true);
        queryCriteria.equal(OutfitOption.ColumnName.IS_AVAILABLE.getName(), true);
        // The sort keys apply in order: display_order first, then gold_cost, then money_cost, all
        // ascending. Options with the same display order therefore list the cheaper gold cost
        // first.
        queryCriteria.orderBy(OutfitOption.ColumnName.DISPLAY_ORDER.getName(), true);
        queryCriteria.orderBy(OutfitOption.ColumnName.GOLD_COST.getName(), true);
        queryCriteria.orderBy(OutfitOption.ColumnName.MONEY_COST.getName(), true);

        return getOutfitOptions(db, queryCriteria);
    }

    /**
     * @param db
     *            - the database to reference
     * @param areaProp
     *            - The AreaProp object to match against the database
     * @return the Prop object matching the provided AreaProp object; an empty Prop instance if no results are found
     */
    public Prop getProp(DatabaseAdapter db, AreaProp areaProp) {
        QueryCriteria queryCriteria = new QueryCriteria();
        // Returns the Prop only when exactly one row has areaProp.mPropId. Zero or several matches
        // give a blank Prop.
        queryCriteria.equal(Prop.ColumnName.ID.getName(), areaProp.mPropId);

        List<Prop> props = getProps(db, queryCriteria);

        if (props.size() == 1) {
            return props.get(0);
        }

        return new Prop();
    }

    /**
     * Returns the first Prop with this id, or a blank Prop.
     */
    public Prop getProp(DatabaseAdapter db, int id) {
        QueryCriteria queryCriteria = new QueryCriteria();
        queryCriteria.equal(Prop.ColumnName.ID.getName(), id);

        List<Prop> props = getProps(db, queryCriteria);

        if (props.isEmpty()) {
            return new Prop();
        }

        return props.get(0);
    }

    /**
     * Retrieves an array of item wrappers containing item objects and the server ScratcherItem object used to create the wrapper.
     * 
     * @param db
     *            - the database to reference
     * @param scratcherItems
     *            - the list of local server item results
     * @return an array of item wrappers
     */
    public List<DisplayItem> getScratcherItems(DatabaseAdapter db, List<ScratcherItem> scratcherItems) {
        List<Integer> itemIds = new ArrayList<Integer>();

        for (ScratcherItem scratcherItem : scratcherItems) {
            // An item id of 0 marks a currency entry. Such entries are kept out of the item query
            // and are built from their type string below.
            if (scratcherItem.itemId != 0) {
                itemIds.add(scratcherItem.itemId);
            }
        }

        // One IN query fetches every non-currency item at once instead of one query per entry.
        List<Item> itemResults = getItems(db, itemIds);

        // Indexes the fetched items by id for constant-time pairing. A repeated id in the input
        // maps to the same Item.
        SparseArray<Item> items = new SparseArray<Item>();
        for (Item item : itemResults) {
            items.put(item.mId, item);
        }

        List<DisplayItem> wrapperItems = new ArrayList<DisplayItem>();
        // A second pass over the original list keeps the output in input order, with one
        // DisplayItem per scratcher entry.
        for(ScratcherItem scratcherItem : scratcherItems) {
            DisplayItem wrapperItem;
            
            if(scratcherItem.itemId != 0) {
                // SparseArray.get returns null for an id the query did not return, so such an
                // entry is wrapped with a null item.
                Item item = items.get(scratcherItem.itemId);
                wrapperItem = new DisplayItem(item, scratcherItem);
                // The expiry time comes from GameState's timestamps for that item id.
                wrapperItem.setExpiryTime(GameState.getInstance().timestampsById.get(scratcherItem.itemId));
            } else {
                // Currency entries have no database row and are built from the scratcher's type
                // string.
                CurrencyItem currencyItem = CurrencyItem.fromType(scratcherItem.type);
                wrapperItem = new DisplayItem(currencyItem, scratcherItem);
            }
            
            wrapperItems.add(wrapperItem);
        }

        return wrapperItems;
    }

    /**
     * @param db
     *            - the database to reference
     * @return the list of all scratcher rewards in the store
     */
    public List<ScratcherReward> getScratcherRewardsInStore(DatabaseAdapter db) {
        // The two-argument QueryCriteria constructor starts the filter with one equality
        // condition. Here it selects rows whose in_store column is true.
        QueryCriteria queryCriteria = new QueryCriteria(ScratcherReward.ColumnName.IN_STORE.getName(), true);
        return getScratcherRewards(db, queryCriteria);
    }

    public ScratcherReward getScratcherRewardInStore(DatabaseAdapter db, int id) {
        // Only the id is matched; in_store is not tested in this lookup.
        List<ScratcherReward> items = getScratcherRewards(db, new QueryCriteria(ScratcherReward.ColumnName.ID.getName(), id));

        if (items.size() > 0) {
            return items.get(0);
        }

        // When no reward has this id, null is returned instead of a blank ScratcherReward.
        return null;
    }

    /**
     * Retrieves the list of items available in the item store for the provided level
     * 
     * @param db
     *            - a database adapter
     * @param level
     *            - the player's level
     * @return a list of items available in the item store for the provided level
     */
    public List<Item> getUnlockedStoreItems(DatabaseAdapter db, int level) {
        QueryCriteria queryCriteria = new QueryCriteria();
        queryCriteria.equal(Item.ColumnName.IN_STORE.getName(), 1);
        queryCriteria.equal(Item.ColumnName.IS_AVAILABLE.getName(), 1);
        // Keeps store items that are available and unlock at or below the given level, using the
        // inclusive bound.
        queryCriteria.lessThan(Item.ColumnName.UNLOCK_LEVEL.getName(), (long) level, true);

        return getItems(db, queryCriteria);
    }

    public BonusType getBonusTypeByName(DatabaseAdapter db, String name) {
        // Matches the bonus type name exactly. A blank BonusType is returned when the name is
        // unknown.
        List<BonusType> types = getBonusTypes(db, new QueryCriteria(BonusType.ColumnName.NAME.getName(), name));

        if (types.size() > 0) {
            return types.get(0);
        }

        return new BonusType();
    }

    public BonusType getBonusTypeById(DatabaseAdapter db, int id) {
        List<BonusType> types = getBonusTypes(db, new QueryCriteria(BonusType.ColumnName.ID.getName(), id));

        if (types.size() > 0) {
            return types.get(0);
        }
        return new BonusType();
    }

    public List<BonusGroup> getBonusGroupsByBonusTypeId(DatabaseAdapter db, int id) {
        // Returns every bonus group of the type, with no ordering.
        return getBonusGroups(db, new QueryCriteria(BonusGroup.ColumnName.BONUS_TYPE_ID.getName(), id));
    }

    public BonusGroup getBonusGroupById(DatabaseAdapter db, int id) {
        List<BonusGroup> groups = getBonusGroups(db, new QueryCriteria(BonusGroup.ColumnName.ID.getName(), id));
        
        if (groups.size() > 0) {
            return groups.get(0);
        }
        return new BonusGroup();
    }

    public Boss getBoss(DatabaseAdapter db, int id) {
        // Returns the first boss with this id, or a blank Boss.
        List<Boss> bosses = getBosss(db, new QueryCriteria(Boss.ColumnName.ID.getName(), id));
        
        if (bosses.size() > 0) {
            return bosses.get(0);
        }
        return new Boss();
    }

    public ArrayList<LockBox> getLockBoxs(DatabaseAdapter db, int event_id) {

        QueryCriteria queryCriteria = new QueryCriteria();
        // Lock boxes of the event are sorted by min_energy_required in ascending order, lowest
        // energy first.
        queryCriteria.equal(LockBox.ColumnName.EVENT_ID.getName(), event_id);
        queryCriteria.orderBy(LockBox.ColumnName.MIN_ENERGY_REQUIRED.getName(), true);

        // The result is cast to ArrayList, which requires the inherited getLockBoxs to return that
        // list type.
        return (ArrayList<LockBox>) getLockBoxs(db, queryCriteria);
    }

    public OutfitOption getRandomOutfitOption(DatabaseAdapter db, String type, String gender) {
        QueryCriteria queryCriteria = new QueryCriteria();
        // The filter is: type = ? AND in_store = 1 AND gender = ? AND ((money_cost = 0 AND
        // gold_cost = 0) OR id IN pendingIds). The pending ids from GameState enter the IN list
        // through an unmodifiable view.
        queryCriteria.equal(OutfitOption.ColumnName.TYPE.getName(), type)
                .equal(OutfitOption.ColumnName.IN_STORE.getName(), 1)
                .equal(OutfitOption.ColumnName.GENDER.getName(), gender)
                .openGroup()
                    .openGroup().equal(OutfitOption.ColumnName.MONEY_COST.getName(), 0).equal(OutfitOption.ColumnName.GOLD_COST.getName(), 0).closeGroup()
                    .or().in(OutfitOption.ColumnName.ID.getName(), Collections.unmodifiableList(GameState.getInstance().pendingIds))
                .closeGroup();
        List<OutfitOption> options = getOutfitOptions(db, queryCriteria);

        // Picks one of the matching options uniformly by index. An empty result gives a blank
        // OutfitOption instead of calling nextInt with 0, which would throw.
        return options.isEmpty() ? new OutfitOption() : options.get(mRandom.nextInt(options.size()));
    }

    public List<CrateItem> getCrateItems(DatabaseAdapter db, int objectId, Rarity r) {
        QueryCriteria queryCriteria = new QueryCriteria();
        // The mystery_group_id column is compared with objectId.
        queryCriteria.equal(CrateItem.ColumnName.MYSTERY_GROUP_ID.getName(), objectId);
        // The rarity's key is compared with the crate item's tag column, narrowing the result to
        // one rarity.
        queryCriteria.equal(CrateItem.ColumnName.TAG.getName(), r.key);

        return getCrateItems(db, queryCriteria);
    }

    public List<CrateItem> getCrateItems(DatabaseAdapter db, int mysteryGroupId) {
        
        QueryCriteria queryCriteria = new QueryCriteria();
        // Returns every crate item of the mystery group, across all tags.
        queryCriteria.equal(CrateItem.ColumnName.MYSTERY_GROUP_ID.getName(), mysteryGroupId);

        return getCrateItems(db, queryCriteria);
    }

    public Crate getCrates(DatabaseAdapter db, int id) {
        QueryCriteria queryCriteria = new QueryCriteria();
        // Returns the first Crate with this id, or a blank Crate when none has it.
        queryCriteria.equal(Crate.ColumnName.ID.getName(), id);

        List<Crate> crates = getCrates(db, queryCriteria);

        if (crates.isEmpty()) {
            return new Crate();
        }

        return crates.get(0);
    }
    
    public List<Building> getStoreBoostBuildings(DatabaseAdapter db) {
        QueryCriteria queryCriteria = new QueryCriteria();
        // All three store building lookups require is_available and in_store to equal 1, and
        // differ only in the output_type value from BuildingType.
        queryCriteria.equal(Building.ColumnName.IS_AVAILABLE.getName(), 1);
        queryCriteria.equal(Building.ColumnName.IN_STORE.getName(), 1);
        // Buildings must be boost-type
        queryCriteria.equal(Building.ColumnName.OUTPUT_TYPE.getName(), BuildingType.TYPE_ENHANCEMENT);
        return getBuildings(db, queryCriteria);
    }
    
    public List<Building> getStoreDefenseBuildings(DatabaseAdapter db) {
        QueryCriteria queryCriteria = new QueryCriteria();
        // The output type is matched against BuildingType.TYPE_DEFENSE.
        queryCriteria.equal(Building.ColumnName.IS_AVAILABLE.getName(), 1);
        queryCriteria.equal(Building.ColumnName.IN_STORE.getName(), 1);
        // Buildings must be defense-type
        queryCriteria.equal(Building.ColumnName.OUTPUT_TYPE.getName(), BuildingType.TYPE_DEFENSE);
        return getBuildings(db, queryCriteria);
    }
    
    public List<Building> getStoreMoneyBuildings(DatabaseAdapter db) {
        QueryCriteria queryCriteria = new QueryCriteria();
        // The output type is matched against BuildingType.TYPE_MONEY.
        queryCriteria.equal(Building.ColumnName.IS_AVAILABLE.getName(), 1);
        queryCriteria.equal(Building.ColumnName.IN_STORE.getName(), 1);
        // Buildings must be money-type
        queryCriteria.equal(Building.ColumnName.OUTPUT_TYPE.getName(), BuildingType.TYPE_MONEY);
        return getBuildings(db, queryCriteria);
    }

    /**
     * Retrieves the list of unlocked store buildings for the provided level
     * @param db
     *          The database to fetch from
     * @param level
     *          The player level for which to return unlocked store buildings
     * @return
     *          List of unlocked {@link Building}s in the store
     */
    public List<Building> getUnlockedStoreBuildings(DatabaseAdapter db, int level) {
        QueryCriteria queryCriteria = new QueryCriteria();
        queryCriteria.equal(Building.ColumnName.IN_STORE.getName(), 1);
        queryCriteria.equal(Building.ColumnName.IS_AVAILABLE.getName(), 1);
        // The unlock level bound is inclusive, so a building that unlocks at the player's exact
        // level is included.
        queryCriteria.lessThan(Building.ColumnName.UNLOCK_LEVEL.getName(), (long) level, true);
        return getBuildings(db, queryCriteria);
    }

    /**
     * Retrieves the list of unlocked store props for the provided level
     * @param db
     *          The database to fetch from
     * @param level
     *          The player level for which to return unlocked store props
     * @return
     *          List of unlocked {@link Prop}s in the store
     */
    public List<Prop> getUnlockedStoreProps(DatabaseAdapter db, int level) {
        QueryCriteria queryCriteria = new QueryCriteria();
        // Unlike the building lookup, props are filtered only on in_store and unlock level, with
        // no is_available condition.
        queryCriteria.equal(Prop.ColumnName.IN_STORE.getName(), 1);
        queryCriteria.lessThan(Prop.ColumnName.UNLOCK_LEVEL.getName(), (long) level, true);
        return getProps(db, queryCriteria);
    }

    public List<Item> getSortedItems(DatabaseAdapter db) {

        QueryCriteria queryCriteria = new QueryCriteria();
        queryCriteria.equal(Item.ColumnName.IN_STORE.getName(), true);
        queryCriteria.equal(Item.ColumnName.IS_AVAILABLE.getName(), true);
        // The false flag makes the bound exclusive, so only items costing more than 0 gold are
        // kept, sorted by id.
        queryCriteria.greaterThan(Item.ColumnName.GOLD_COST.getName(), 0, false);
        queryCriteria.orderBy(Item.ColumnName.ID.getName(), true);

        return getItems(db, queryCriteria);

    }

    /**
     * Return list of storeGroups for all types.
     * Only group where is_available = 1 will be added to list.
     * @param db
     * @return
     */
    @Override
    public List<StoreGroup> getStoreGroups(DatabaseAdapter db) {
        QueryCriteria queryCriteria = new QueryCriteria();
        // Only available groups are kept, sorted by display_order in ascending order.
        queryCriteria.equal(StoreGroup.ColumnName.IS_AVAILABLE.getName(), true);
        queryCriteria.orderBy(StoreGroup.ColumnName.DISPLAY_ORDER.getName(), true);
        return getStoreGroups(db, queryCriteria);
    }

    /**
     * Return list of storeGroups for all types.
     * Only group where is_available = 1 and is_special specified value will be added to list.
     * @param db
     * @param isSpecial
     * @return
     */
    public List<StoreGroup> getStoreGroups(DatabaseAdapter db, boolean isSpecial) {
        QueryCriteria queryCriteria = new QueryCriteria();
        queryCriteria.equal(StoreGroup.ColumnName.IS_AVAILABLE.getName(), true);
        // is_special must equal the flag as well, so special and regular groups can be listed
        // apart.
        queryCriteria.equal(StoreGroup.ColumnName.IS_SPECIAL.getName(), isSpecial);
        queryCriteria.orderBy(StoreGroup.ColumnName.DISPLAY_ORDER.getName(), true);
        return getStoreGroups(db, queryCriteria);
    }

    /**
     * Return list of storeGroups for the specified itemType.
     * Only group where is_available = 1 and is_special specified value will be added to list.
     * @param db
     * @param type
     * @param isSpecial
     * @return
     */
    public List<StoreGroup> getStoreGroups(DatabaseAdapter db, String type, boolean isSpecial) {
        // The criteria start with the type equality from the constructor, and the availability and
        // is_special conditions are then added to it.
        QueryCriteria queryCriteria = new QueryCriteria(StoreGroup.ColumnName.TYPE.getName(), type);
        queryCriteria.equal(StoreGroup.ColumnName.IS_AVAILABLE.getName(), true);
        queryCriteria.equal(StoreGroup.ColumnName.IS_SPECIAL.getName(), isSpecial);
        queryCriteria.orderBy(StoreGroup.ColumnName.DISPLAY_ORDER.getName(), true);
        return getStoreGroups(db, queryCriteria);
    }

    /**
     * Get storePackage for a specified storeGroup
     * @param db
     * @param storeGroupId
     * @return
     */
    public StorePackage getStorePackage(DatabaseAdapter db, int storeGroupId) {
        // getStorePackages sorts by quantity in ascending order, so this returns the
        // smallest-quantity package of the group, or a blank StorePackage.
        List<StorePackage> storePackages = getStorePackages(db, storeGroupId);
        return storePackages.size() > 0 ? storePackages.get(0) : new StorePackage();
    }

    /**
     * Get all storePackages for a specified storeGroup
     * @param db
     * @param storeGroupId
     * @return
     */
    public List<StorePackage> getStorePackages(DatabaseAdapter db, int storeGroupId) {
        // Packages of the store group are sorted by ascending quantity.
        QueryCriteria queryCriteria = new QueryCriteria(StorePackage.ColumnName.STORE_GROUP_ID.getName(), storeGroupId);
        queryCriteria.orderBy(StorePackage.ColumnName.QUANTITY.getName(), true);
        return getStorePackages(db, queryCriteria);
    }

    public StorePackage getStorePackageByPackageId(DatabaseAdapter db, int storePackageId) {
        // Filters on store_package_id. If several rows share it, the one with the lowest quantity
        // is returned.
        QueryCriteria queryCriteria = new QueryCriteria(StorePackage.ColumnName.STORE_PACKAGE_ID.getName(), storePackageId);
        queryCriteria.orderBy(StorePackage.ColumnName.QUANTITY.getName(), true);
        List<StorePackage> storePackages = getStorePackages(db, queryCriteria);
        return storePackages.size() > 0 ? storePackages.get(0) : new StorePackage();
    }

    /**
     * Get all storePackages for a specified itemId
     * @param db
     * @param itemId
     * @return
     */
    public List<StorePackage> getStorePackagesByItemId(DatabaseAdapter db, int itemId) {
        // Every package that sells the item is returned, smallest quantity first.
        QueryCriteria queryCriteria = new QueryCriteria(StorePackage.ColumnName.ITEM_ID.getName(), itemId);
        queryCriteria.orderBy(StorePackage.ColumnName.QUANTITY.getName(), true);
        return getStorePackages(db, queryCriteria);
    }

    /**
     * Get storePackageDetail for a specific storePackage
     * @param db
     * @param storePackageId
     * @return
     */
    public StorePackageDetail getStorePackageDetail(DatabaseAdapter db, int storePackageId) {
        // storePackageId is compared with the detail table's id column. The first match is
        // returned, or a blank StorePackageDetail.
        List<StorePackageDetail> storePackageDetails = getStorePackageDetails(db, new QueryCriteria(StorePackageDetail.ColumnName.ID.getName(), storePackageId));
        return storePackageDetails.size() > 0 ? storePackageDetails.get(0) : new StorePackageDetail();
    }

    /**
     * get KingHill unit from its itemId
     * @param db
     * @param itemId
     * @return
     */
    public KinghillUnits getKinghillUnit(DatabaseAdapter db, int itemId) {

        // The column name "item_id" is written as a literal rather than through
        // KinghillUnits.ColumnName.
        List<KinghillUnits> kinghillUnitsList = getKinghillUnitss(db, new QueryCriteria("item_id", itemId));

        // Returns null when the result is null or empty, not a blank row.
        return kinghillUnitsList != null && !kinghillUnitsList.isEmpty() ? kinghillUnitsList.get(0) : null;
    }

    public List<KinghillUnits> getKinghillUnits(DatabaseAdapter db) {

        // An empty QueryCriteria adds no condition, so every row is returned.
        return getKinghillUnitss(db, new QueryCriteria());
    }

    public List<KinghillUnits> getKinghillUnits(DatabaseAdapter db, int eventId) {

        // Filters the units on the event id column.
        return getKinghillUnitss(db, new QueryCriteria(KinghillUnits.ColumnName.EVENT_ID.getName(), eventId));
    }

    // ------ Misc -------

    public List<Slot> getHeroEquipSlots(DatabaseAdapter db) {
        QueryCriteria queryCriteria = new QueryCriteria();
        // Reads the whole "slot" table with Slot.PROJECTION through the inherited getCursor. Each
        // row is then converted by convertSlot.
        Cursor cursor = getCursor(db, queryCriteria, "slot", Slot.PROJECTION);

        List<Slot> ids = new ArrayList<Slot>();
        if (cursor.moveToFirst()) {
            do {
                ids.add(convertSlot(cursor));
            } while (cursor.moveToNext());
        }

        cursor.close();
        return ids;
    }

    /**
     * @return for every bonus carrier, its carrier id together with the stackability, display text and end date of its bonus group
     */
    public List<GameState.BonusGroupCacheEntry> getBonusGroupCacheByItemId(DatabaseAdapter db) {
        // Joins each bonus carrier to its group, giving one row per carrier-and-group pair. A
        // carrier in several groups therefore yields several entries.
        String q = "SELECT C.carrier_id, G.is_stackable, G.display_text, G.end_date " //
                + "FROM bonus_group AS G JOIN bonus_carrier AS C " //
                + "WHERE G.id=C.bonus_group_id";

        Cursor cursor;

        if ((Object) db instanceof SQLiteDatabase) {
            cursor = SQLiteInstrumentation.rawQuery((SQLiteDatabase) (Object) db, q, null);
        } else {
            cursor = db.rawQuery(q, null);
        }

        List<GameState.BonusGroupCacheEntry> entries = new ArrayList<GameState.BonusGroupCacheEntry>();

        if (cursor.moveToFirst()) {
            do {
                // Reads columns in SELECT order: carrier id, is_stackable as an int, display text,
                // and end_date as an int.
                entries.add(new GameState.BonusGroupCacheEntry(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor.getInt(3)));
            } while (cursor.moveToNext());
        }

        cursor.close();
        return entries;
    }

    /**
     * @return a map from item id to the id of the store group that sells it
     */
    public SparseIntArray getStoreGroupByItemId(DatabaseAdapter db) {
        // GROUP BY item_id collapses packages so that each item id appears once. For an item sold
        // in several groups, the group id comes from one of those rows; no ORDER BY decides which.
        String q = "SELECT P.item_id, G.id " //
                + "FROM store_group AS G JOIN store_package AS P " //
                + "WHERE P.store_group_id=G.id " //
                + "GROUP BY P.item_id";

        Cursor cursor;

        if ((Object) db instanceof SQLiteDatabase) {
            cursor = SQLiteInstrumentation.rawQuery((SQLiteDatabase) (Object) db, q, null);
        } else {
            cursor = db.rawQuery(q, null);
        }

        SparseIntArray storeGroupArray = new SparseIntArray();

        if (cursor.moveToFirst()) {
            do {
                // Column 0 is the item id and column 1 is the store group id. Items in no store
                // group are absent, and SparseIntArray.get returns 0 for them.
                storeGroupArray.put(cursor.getInt(0), cursor.getInt(1));
            } while (cursor.moveToNext());
        }

        cursor.close();
        return storeGroupArray;
    }

    public AcTemporaryBoostType getAcTemporaryBoostType(DatabaseAdapter db, int boostId) {
        QueryCriteria queryCriteria = new QueryCriteria();
        // Returns the first boost type with this id, or a blank AcTemporaryBoostType.
        queryCriteria.equal(AcTemporaryBoostType.ColumnName.ID.getName(), boostId);

        List<AcTemporaryBoostType> boostTypes = getAcTemporaryBoostTypes(db, queryCriteria);

        if (boostTypes.isEmpty()) {
            return new AcTemporaryBoostType();
        }

        return boostTypes.get(0);
    }

    public AcStoreItem getAcStoreItem(DatabaseAdapter db, int id) {
        QueryCriteria queryCriteria = new QueryCriteria();
        // Returns the first store item with this id, or a blank AcStoreItem.
        queryCriteria.equal(AcStoreItem.ColumnName.ID.getName(), id);

        List<AcStoreItem> storeItems = getAcStoreItems(db, queryCriteria);

        if (storeItems.isEmpty()) {
            return new AcStoreItem();
        }

        return storeItems.get(0);
    }

    public AcRandomStoreSlot getAcRandomStoreSlot(DatabaseAdapter db, int id) {
        QueryCriteria queryCriteria = new QueryCriteria();
        // Returns the first random store slot with this id, or a blank AcRandomStoreSlot.
        queryCriteria.equal(AcRandomStoreSlot.ColumnName.ID.getName(), id);

        List<AcRandomStoreSlot> slots = getAcRandomStoreSlots(db, queryCriteria);

        if (slots.isEmpty()) {
            return new AcRandomStoreSlot();
        }

        return slots.get(0);
    }

    public AcBuilding getAcBuilding(DatabaseAdapter db, int acBuildingId) {
        // Loads every AcBuilding through the inherited getAcBuildings and scans for the id. Each
        // call reads the full list.
        for (AcBuilding building : getAcBuildings(db)) {
            if (building.id == acBuildingId) {
                return building;
            }
        }
        // Returns null when no building has the id. getAcBuildingName turns that into an empty
        // string.
        return null;
    }

    public String getAcBuildingName(DatabaseAdapter db, int acBuildingId) {
        AcBuilding acBuilding = getAcBuilding(db, acBuildingId);
        return acBuilding == null ? "" : acBuilding.name;
    }

    public AcBuildingUpgrade getAcBuildingUpgrade(DatabaseAdapter db, int acBuildingId, int level) {
        for (AcBuildingUpgrade upgrade : getAcBuildingUpgrades(db)) {
            // Both the building id and the level must match, and the first upgrade that matches is
            // returned.
            if (upgrade.ac_building_id == acBuildingId && upgrade.building_level == level) {
                return upgrade;
            }
        }
        // Returns null when no upgrade exists for that building and level pair.
        return null;
    }

    public List<DailyGroupRankDailyReward> getDailyGroupRankDailyRewards(DatabaseAdapter db, int eventId) {
        // QueryCriteria.equal returns the criteria itself, so the filter can be built inline.
        return getDailyGroupRankDailyRewards(db, new QueryCriteria().equal(DailyGroupRankDailyReward.ColumnName.EVENT_ID.getName(), eventId));
    }

    protected List<DailyGroupRankDailyReward> getDailyGroupRankDailyRewards(DatabaseAdapter db, QueryCriteria q) {
        // The three protected daily-group-rank readers read their table with the row class's
        // PROJECTION and convert each row with the matching inherited convert method.
        Cursor cursor = getCursor(db, q, "daily_group_rank_daily_reward", DailyGroupRankDailyReward.PROJECTION);
        List<DailyGroupRankDailyReward> ids = new ArrayList<DailyGroupRankDailyReward>();
        if (cursor.moveToFirst()) {
            do {
                ids.add(convertDailyGroupRankDailyReward(cursor));
            } while (cursor.moveToNext());
        }

        cursor.close();
        return ids;
    }

    public List<DailyGroupRankReward> getDailyGroupRankRewards(DatabaseAdapter db, int eventId) {
        return getDailyGroupRankRewards(db, new QueryCriteria().equal(DailyGroupRankReward.ColumnName.EVENT_ID.getName(), eventId));
    }

    protected List<DailyGroupRankReward> getDailyGroupRankRewards(DatabaseAdapter db, QueryCriteria q) {
        Cursor cursor = getCursor(db, q, "daily_group_rank_reward", DailyGroupRankReward.PROJECTION);
        List<DailyGroupRankReward> ids = new ArrayList<DailyGroupRankReward>();
        if (cursor.moveToFirst()) {
            do {
                ids.add(convertDailyGroupRankReward(cursor));
            } while (cursor.moveToNext());
        }

        cursor.close();
        return ids;
    }

    public List<DailyGroupRankMilestone> getDailyGroupRankMilestones(DatabaseAdapter db, int eventId) {
        return getDailyGroupRankMilestones(db, new QueryCriteria().equal(DailyGroupRankMilestone.ColumnName.EVENT_ID.getName(), eventId));
    }

    protected List<DailyGroupRankMilestone> getDailyGroupRankMilestones(DatabaseAdapter db, QueryCriteria q) {
        Cursor cursor = getCursor(db, q, "daily_group_rank_milestone", DailyGroupRankMilestone.PROJECTION);
        List<DailyGroupRankMilestone> ids = new ArrayList<DailyGroupRankMilestone>();
        if (cursor.moveToFirst()) {
            do {
                ids.add(convertDailyGroupRankMilestone(cursor));
            } while (cursor.moveToNext());
        }

        cursor.close();
        return ids;
    }

    /**
     * Type strings stored in Item.mType. In this class, getLocalItem and getCardSubject compare
     * TYPE_BUILDING against an item's type.
     */
    public static final class ItemType {

        public static final String TYPE_BUILDING    = "building";
        public static final String TYPE_ITEM        = "item";
        public static final String TYPE_MAFIA       = "neighbor";
        public static final String TYPE_STAMINA     = "stamina";
        public static final String TYPE_ENERGY      = "energy";

    }

    /**
     * Values of the building output_type column that the store building lookups match.
     */
    public static final class BuildingType {

        public static final String TYPE_MONEY       = "money";
        public static final String TYPE_DEFENSE     = "defense";
        public static final String TYPE_ENHANCEMENT = "enhancement";

    }

    public static final class AreaMasteryRewardType {
        public static final String TYPE_MAFIA = "mafia";
        public static final String TYPE_ITEM = "item";
    }

    public static final class OutfitOptionType {
        public static final String TYPE_HAIR        = "hair";
        public static final String TYPE_BODY        = "body";
        public static final String TYPE_TOP         = "top";
        public static final String TYPE_BOTTOM      = "bottom";
    }

    /**
     * @param db
     * @return a list of all AcResearch for the database
     */
    public List<AcResearch> getAcResearchs(DatabaseAdapter db) {
        // Empty criteria return every research row, whatever its release date. getValidAcResearchs
        // filters on that date.
        return getAcResearchs(db, new QueryCriteria());
    }

    protected List<AcResearch> getAcResearchs(DatabaseAdapter db, QueryCriteria queryCriteria) {
        // Each row is built by convertAcResearch, which reads columns by their enum position.
        Cursor cursor = getCursor(db, queryCriteria, "ac_research", AcResearch.PROJECTION);

        List<AcResearch> ids = new ArrayList<AcResearch>();
        if (cursor.moveToFirst()) {
            do {
                ids.add(convertAcResearch(cursor));
            } while (cursor.moveToNext());
        }

        cursor.close();
        return ids;
    }
    
    protected AcResearch convertAcResearch(final Cursor cursor) {
        // Columns are read at the ordinal of their ColumnName constant. AcResearch.PROJECTION must
        // therefore list its columns in the same order as the enum declares them.
        int id = cursor.getInt(AcResearch.ColumnName.ID.ordinal());
        String name = cursor.getString(AcResearch.ColumnName.NAME.ordinal());
        String type = cursor.getString(AcResearch.ColumnName.TYPE.ordinal());
        int positionOnTreeRow = cursor.getInt(AcResearch.ColumnName.POSITION_ON_TREE_ROW.ordinal());
        int positionOnTreeColumn = cursor.getInt(AcResearch.ColumnName.POSITION_ON_TREE_COLUMN.ordinal());
        String baseCacheKey = cursor.getString(AcResearch.ColumnName.BASE_CACHE_KEY.ordinal());
        int requiredResearch1Id = cursor.getInt(AcResearch.ColumnName.REQUIRED_RESEARCH1_ID.ordinal());
        int requiredResearch1Level = cursor.getInt(AcResearch.ColumnName.REQUIRED_RESEARCH1_LEVEL.ordinal());
        int requiredResearch2Id = cursor.getInt(AcResearch.ColumnName.REQUIRED_RESEARCH2_ID.ordinal());
        int requiredResearch2Level = cursor.getInt(AcResearch.ColumnName.REQUIRED_RESEARCH2_LEVEL.ordinal());
        int requiredResearch3Id = cursor.getInt(AcResearch.ColumnName.REQUIRED_RESEARCH3_ID.ordinal());
        int requiredResearch3Level = cursor.getInt(AcResearch.ColumnName.REQUIRED_RESEARCH3_LEVEL.ordinal());
        // The release date is stored in seconds and multiplied by 1000, because Date takes
        // milliseconds. For example, a stored 60 becomes 60,000 ms after the epoch.
        Date releaseDate = new Date(cursor.getLong(AcResearch.ColumnName.RELEASE_DATE.ordinal()) * 1000);
        
        return new AcResearch(id, name, type, positionOnTreeRow, positionOnTreeColumn, baseCacheKey, requiredResearch1Id, 
                requiredResearch1Level, requiredResearch2Id, requiredResearch2Level, requiredResearch3Id, requiredResearch3Level, releaseDate);
    }
    
    /**
     * @param db
     * @return a list of all AcResearchUpgrade for the database
     */
    public List<AcResearchUpgrade> getAcResearchUpgrades(DatabaseAdapter db) {
        return getAcResearchUpgrades(db, new QueryCriteria());
    }

    protected List<AcResearchUpgrade> getAcResearchUpgrades(DatabaseAdapter db, QueryCriteria queryCriteria) {
        Cursor cursor = getCursor(db, queryCriteria, "ac_research_upgrade", AcResearchUpgrade.PROJECTION);

        List<AcResearchUpgrade> ids = new ArrayList<AcResearchUpgrade>();
        if (cursor.moveToFirst()) {
            do {
                ids.add(convertAcResearchUpgrade(cursor));
            } while (cursor.moveToNext());
        }

        cursor.close();
        return ids;
    }

    /**
     * Reads columns by enum ordinal, as convertAcResearch does. Up to four required materials come
     * as id and quantity pairs, and metascore and every quantity are read as long.
     */
    protected AcResearchUpgrade convertAcResearchUpgrade(final Cursor cursor) {
        int id = cursor.getInt(AcResearchUpgrade.ColumnName.ID.ordinal());
        int researchId = cursor.getInt(AcResearchUpgrade.ColumnName.RESEARCH_ID.ordinal());
        int level = cursor.getInt(AcResearchUpgrade.ColumnName.LEVEL.ordinal());
        int rewardItemId = cursor.getInt(AcResearchUpgrade.ColumnName.REWARD_ITEM_ID.ordinal());
        int rewardItemQuantity = cursor.getInt(AcResearchUpgrade.ColumnName.REWARD_ITEM_QUANTITY.ordinal());
        long metascore = cursor.getLong(AcResearchUpgrade.ColumnName.METASCORE.ordinal());
        int secondsToComplete = cursor.getInt(AcResearchUpgrade.ColumnName.SECONDS_TO_COMPLETE.ordinal());
        int requiredBuildingLevel = cursor.getInt(AcResearchUpgrade.ColumnName.REQUIRED_BUILDING_LEVEL.ordinal());
        int requiredAcMaterialId1 = cursor.getInt(AcResearchUpgrade.ColumnName.REQUIRED_AC_MATERIAL_ID1.ordinal());
        long requiredAcMaterialQuantity1 = cursor.getLong(AcResearchUpgrade.ColumnName.REQUIRED_AC_MATERIAL_QUANTITY1.ordinal());
        int requiredAcMaterialId2 = cursor.getInt(AcResearchUpgrade.ColumnName.REQUIRED_AC_MATERIAL_ID2.ordinal());
        long requiredAcMaterialQuantity2 = cursor.getLong(AcResearchUpgrade.ColumnName.REQUIRED_AC_MATERIAL_QUANTITY2.ordinal());
        int requiredAcMaterialId3 = cursor.getInt(AcResearchUpgrade.ColumnName.REQUIRED_AC_MATERIAL_ID3.ordinal());
        long requiredAcMaterialQuantity3 = cursor.getLong(AcResearchUpgrade.ColumnName.REQUIRED_AC_MATERIAL_QUANTITY3.ordinal());
        int requiredAcMaterialId4 = cursor.getInt(AcResearchUpgrade.ColumnName.REQUIRED_AC_MATERIAL_ID4.ordinal());
        long requiredAcMaterialQuantity4 = cursor.getLong(AcResearchUpgrade.ColumnName.REQUIRED_AC_MATERIAL_QUANTITY4.ordinal());
        // Seconds are turned into milliseconds for Date in the same way as for AcResearch.
        Date releaseDate = new Date(cursor.getLong(AcResearchUpgrade.ColumnName.RELEASE_DATE.ordinal()) * 1000);
        
        return new AcResearchUpgrade(id, researchId, level, rewardItemId, rewardItemQuantity, metascore, secondsToComplete, 
                requiredBuildingLevel, requiredAcMaterialId1, requiredAcMaterialQuantity1, requiredAcMaterialId2, requiredAcMaterialQuantity2, 
                requiredAcMaterialId3, requiredAcMaterialQuantity3, requiredAcMaterialId4, requiredAcMaterialQuantity4, releaseDate);
    }
    
    /**
     * @param db
     * @return a list of all AcResearch filtered by release date
     */
    public List<AcResearch> getValidAcResearchs(DatabaseAdapter db) {
        // Starts from every research row and removes those whose release date Game.getStore()
        // reports as still in the future.
        List<AcResearch> researchs = getAcResearchs(db);
        for (Iterator<AcResearch> iterator = researchs.iterator(); iterator.hasNext();) {
            AcResearch ac = iterator.next();
            // Removal goes through the Iterator so that the list can shrink while it is being
            // walked without a ConcurrentModificationException.
            if (Game.getStore().isInFuture(ac.release_date)) {
                iterator.remove();
            }
        }
        return researchs;
    }

    /**
     * @param db
     * @return a list of all AcResearchUpgrade filtered by release date
     */
    public List<AcResearchUpgrade> getValidAcResearchUpgrades(DatabaseAdapter db) {
        // Loads upgrades through the application-wide table from RPGPlusApplication rather than
        // this instance. It then drops future-dated rows the same way getValidAcResearchs does.
        List<AcResearchUpgrade> upgrades = RPGPlusApplication.getCustomDatabaseTable().getAcResearchUpgrades(db);
        for (Iterator<AcResearchUpgrade> iterator = upgrades.iterator(); iterator.hasNext();) {
            AcResearchUpgrade ac = iterator.next();
            if (Game.getStore().isInFuture(ac.release_date)) {
                iterator.remove();
            }
        }
        return upgrades;
    }
    
    public AcResearchUpgrade getAcResearchUpgrade(DatabaseAdapter db, int upgradeId) {
        // Loads every upgrade and scans for the id. Each call reads the full table.
        List<AcResearchUpgrade> upgrades = RPGPlusApplication.getCustomDatabaseTable().getAcResearchUpgrades(db);
        for (Iterator<AcResearchUpgrade> iterator = upgrades.iterator(); iterator.hasNext();) {
            AcResearchUpgrade ac = iterator.next();
            // The upgrade is returned only if its release date is reported as in the past.
            // Otherwise the scan continues, and null results when nothing qualifies.
            if (ac.id==upgradeId && Game.getStore().isInPast(ac.release_date)) {
                return ac;
            }
        }
        return null;
    }
    
    public AcResearch getAcResearch(DatabaseAdapter db, int researchId) {
        // Follows the same full scan and past-release rule as getAcResearchUpgrade, but for
        // research rows.
        List<AcResearch> research = RPGPlusApplication.getCustomDatabaseTable().getAcResearchs(db);
        for (Iterator<AcResearch> iterator = research.iterator(); iterator.hasNext();) {
            AcResearch ac = iterator.next();
            // A matching id whose release date is not in the past is skipped, giving null when no
            // other row qualifies.
            if (ac.id==researchId && Game.getStore().isInPast(ac.release_date)) {
                return ac;
            }
        }
        return null;
    }
    
    public List<HrItem> getHrItems(DatabaseAdapter db) {
        // Returns every row of the hr_item table.
        return getHrItems(db, new QueryCriteria());
    }

    protected List<HrItem> getHrItems(DatabaseAdapter db, QueryCriteria q) {
        Cursor cursor = getCursor(db, q, "hr_item", HrItem.PROJECTION);
        List<HrItem> ids = new ArrayList<HrItem>();
        if (cursor.moveToFirst()) {
            do {
                // HrItem.newInstance builds each object directly from the cursor's current row.
                ids.add(HrItem.newInstance(cursor));
            } while (cursor.moveToNext());
        }

        cursor.close();
        return ids;
    }
    
    public HrItem getHrItem(DatabaseAdapter db, int id) {
        // Returns the first HrItem with this id, or a blank HrItem.
        QueryCriteria queryCriteria = new QueryCriteria();
        queryCriteria.equal(HrItem.ColumnName.ID.getName(), id);

        List<HrItem> list = getHrItems(db, queryCriteria);

        if (list.isEmpty()) {
            return new HrItem();
        }

        return list.get(0);
    }
    
    public List<HrWeapon> getHrWeapons(DatabaseAdapter db) {
        // Returns every row of the hr_weapon table.
        return getHrWeapons(db, new QueryCriteria());
    }

    protected List<HrWeapon> getHrWeapons(DatabaseAdapter db, QueryCriteria q) {
        Cursor cursor = getCursor(db, q, "hr_weapon", HrWeapon.PROJECTION);
        List<HrWeapon> ids = new ArrayList<HrWeapon>();
        if (cursor.moveToFirst()) {
            do {
                ids.add(HrWeapon.newInstance(cursor));
            } while (cursor.moveToNext());
        }

        cursor.close();
        return ids;
    }
    
    public List<HrWeapon> getHrWeaponsShownInPopup(DatabaseAdapter db, int eventId) {
        QueryCriteria queryCriteria = new QueryCriteria();
        queryCriteria.equal(HrWeapon.ColumnName.EVENT_ID.getName(), eventId);
        // Keeps only weapons of the event whose is_shown_in_popup flag is true.
        queryCriteria.equal(HrWeapon.ColumnName.IS_SHOWN_IN_POPUP.getName(), true);

        return getHrWeapons(db, queryCriteria);
    }
    
    
    
    // VIP
    protected List<VipBonusType> getVipBonusTypes(DatabaseAdapter db, QueryCriteria q) {
        // Reads the vip_bonus_type table and builds each row with VipBonusType.newInstance.
        Cursor cursor = getCursor(db, q, "vip_bonus_type", VipBonusType.PROJECTION);
        List<VipBonusType> ids = new ArrayList<VipBonusType>();
        if (cursor.moveToFirst()) {
            do {
                ids.add(VipBonusType.newInstance(cursor));
            } while (cursor.moveToNext());
        }

        cursor.close();
        return ids;
    }
    


    public List<VipBonus> getVipBonuses(DatabaseAdapter db) {
        // Returns every VIP bonus row, with no filter.
        return getVipBonuses(db, new QueryCriteria());
    }

    protected List<VipBonus> getVipBonuses(DatabaseAdapter db, QueryCriteria q) {
        Cursor cursor = getCursor(db, q, "vip_bonus", VipBonus.PROJECTION);
        List<VipBonus> ids = new ArrayList<VipBonus>();
        if (cursor.moveToFirst()) {
            do {
                ids.add(VipBonus.newInstance(cursor));
            } while (cursor.moveToNext());
        }

        cursor.close();
        return ids;
    }
    
    public List<VipBonusType> getVipBonuses(DatabaseAdapter db, List<String> ids) {
        List<VipBonusType> vipBonusTypeList;
        try {
            QueryCriteria queryCriteria = new QueryCriteria();

            // Despite its name, this overload returns VipBonusType rows filtered by id. An empty
            // ids list adds no condition and returns every type.
            if (!ids.isEmpty()) {
                queryCriteria.in(VipBonusType.ColumnName.ID.getName(), ids);
            }

            vipBonusTypeList = getVipBonusTypes(db, queryCriteria);
        } catch (SQLiteException e) {
            Logger3.log(TAG, "SQL query too long, falling back to non-batching");
            vipBonusTypeList = new ArrayList<VipBonusType>();
        }

        return vipBonusTypeList;
    }
    
    public VipBonusType getVipBonusType(DatabaseAdapter db, int id) {
        // Returns the first VIP bonus type with this id, or a blank VipBonusType.
        QueryCriteria queryCriteria = new QueryCriteria();
        queryCriteria.equal(VipBonusType.ColumnName.ID.getName(), id);

        List<VipBonusType> vipList = getVipBonusTypes(db, queryCriteria);

        if (vipList.size() == 0) {
            return new VipBonusType();
        }

        return vipList.get(0);
    }
    
    public VipBonusType getVipBonusType(DatabaseAdapter db, String name) {
        // Matches the name exactly and returns a blank VipBonusType when it is unknown.
        QueryCriteria queryCriteria = new QueryCriteria();
        queryCriteria.equal(VipBonusType.ColumnName.NAME.getName(), name);

        List<VipBonusType> vipList = getVipBonusTypes(db, queryCriteria);

        if (vipList.size() == 0) {
            return new VipBonusType();
        }

        return vipList.get(0);
    }
    
    
    public List<VipBonus> getVipBonuses(DatabaseAdapter db, int typeId) {
        // Returns the bonus rows of one VIP bonus type, with no ordering.
        QueryCriteria queryCriteria = new QueryCriteria();
        queryCriteria.equal(VipBonus.ColumnName.TYPE_ID.getName(), typeId);

        return getVipBonuses(db, queryCriteria);
    }

    public int getVipBonusRequiredMinimumLevel(DatabaseAdapter db, String vipType) {

        // An unknown type name gives a blank VipBonusType, and its id is used in the bonus query
        // unchanged.
        List<VipBonus> bonuses = getVipBonuses(db, getVipBonusType(db, vipType).id);

        // Sorts the whole list so that the lowest level comes first.
        Collections.sort(bonuses, new Comparator<VipBonus>() {
            @Override
            public int compare(VipBonus b1, VipBonus b2) {
                // Subtracting the levels gives ascending order. For example, levels 5, 2 and 9
                // sort to 2, 5 and 9.
                return b1.level - b2.level;
            }
        });
        // Returns the lowest level, which is 2 in the example above, or 0 when the type has no
        // bonus rows.
        return bonuses.size() != 0 ? bonuses.get(0).level : 0;
    }
    
    // Lockbox_loot
    public List<LockboxLoot> getLockboxLoots(DatabaseAdapter db) {
        // Returns every lockbox loot row across all events.
        return getLockboxLoots(db, new QueryCriteria());
    }
    
    public List<LockboxLoot> getLockboxLoots(DatabaseAdapter db, int eventId) {
        QueryCriteria queryCriteria = new QueryCriteria();
        // Filters lockbox loot on the event id column.
        queryCriteria.equal(LockboxLoot.ColumnName.EVENT_ID.getName(), eventId);
        return getLockboxLoots(db, queryCriteria);
    }

    protected List<LockboxLoot> getLockboxLoots(DatabaseAdapter db, QueryCriteria q) {
        // Reads the lockbox_loot table and builds each row with LockboxLoot.newInstance.
        Cursor cursor = getCursor(db, q, "lockbox_loot", LockboxLoot.PROJECTION);
        List<LockboxLoot> ids = new ArrayList<LockboxLoot>();
        if (cursor.moveToFirst()) {
            do {
                ids.add(LockboxLoot.newInstance(cursor));
            } while (cursor.moveToNext());
        }

        cursor.close();
        return ids;
    }

    

}
