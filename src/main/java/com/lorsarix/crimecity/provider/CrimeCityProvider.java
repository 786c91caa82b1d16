/*
 * Serves the game's static data tables to the rest of the app through content URIs backed by one
 * SQLite file. The static block maps each table path, and that path plus a numeric row id, to
 * match codes laid out so that shifting a code right by BASE_SHIFT gives the table's index in
 * TABLE_NAMES. Query, insert, update and delete use that index to pick the table name once their
 * switch has rejected unknown codes. getDatabase lazily builds an inner SQLiteOpenHelper whose
 * onCreate and onUpgrade hand schema work to the CrimeCityContent table classes, and that one
 * cached writable handle is shared by every read and write method, including bulkInsert and
 * applyBatch. Writes notify the ContentResolver on the URI they were given, while query cursors
 * watch the shared CrimeCityContent content URI.
 */
package com.lorsarix.crimecity.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import com.lorsarix.crimecity.provider.CrimeCityContent.BgLoaderData;
import com.lorsarix.crimecity.provider.CrimeCityContent.DbAnimationMap;
import com.lorsarix.crimecity.provider.CrimeCityContent.DbArea;
import com.lorsarix.crimecity.provider.CrimeCityContent.DbAreaBuilding;
import com.lorsarix.crimecity.provider.CrimeCityContent.DbAreaFlag;
import com.lorsarix.crimecity.provider.CrimeCityContent.DbAreaMasteryReward;
import com.lorsarix.crimecity.provider.CrimeCityContent.DbAreaProp;
import com.lorsarix.crimecity.provider.CrimeCityContent.DbBonusCarrier;
import com.lorsarix.crimecity.provider.CrimeCityContent.DbBonusGroup;
import com.lorsarix.crimecity.provider.CrimeCityContent.DbBonusType;
import com.lorsarix.crimecity.provider.CrimeCityContent.DbBoss;
import com.lorsarix.crimecity.provider.CrimeCityContent.DbBuilding;
import com.lorsarix.crimecity.provider.CrimeCityContent.DbCharacterClass;
import com.lorsarix.crimecity.provider.CrimeCityContent.DbCharacterClassBuff;
import com.lorsarix.crimecity.provider.CrimeCityContent.DbCrate;
import com.lorsarix.crimecity.provider.CrimeCityContent.DbCrateItem;
import com.lorsarix.crimecity.provider.CrimeCityContent.DbItem;
import com.lorsarix.crimecity.provider.CrimeCityContent.DbJob;
import com.lorsarix.crimecity.provider.CrimeCityContent.DbJobReq;
import com.lorsarix.crimecity.provider.CrimeCityContent.DbLevel;
import com.lorsarix.crimecity.provider.CrimeCityContent.DbLockBox;
import com.lorsarix.crimecity.provider.CrimeCityContent.DbLoot;
import com.lorsarix.crimecity.provider.CrimeCityContent.DbLootGroup;
import com.lorsarix.crimecity.provider.CrimeCityContent.DbLootGroupLocation;
import com.lorsarix.crimecity.provider.CrimeCityContent.DbNpc;
import com.lorsarix.crimecity.provider.CrimeCityContent.DbNpcOutfit;
import com.lorsarix.crimecity.provider.CrimeCityContent.DbOutfitOption;
import com.lorsarix.crimecity.provider.CrimeCityContent.DbProp;
import com.lorsarix.crimecity.provider.CrimeCityContent.DbScratcherReward;

import java.util.ArrayList;

/**
 * A Content Provider for the game data tables, using a SQL Database to store the information.
 */
public class CrimeCityProvider extends ContentProvider {

    // log
    private static final String LOG_TAG = CrimeCityProvider.class.getSimpleName();

    /**
     * Compile-time constant set to false; Java inlines such constants into every class that reads
     * them, so changing it takes a rebuild of those readers as well as this class.
     */
    private static final boolean ACTIVATE_ALL_LOGS = false;

    /** The authority. */
    public static final String AUTHORITY = "com.lorsarix.crimecity.provider.CrimeCityProvider";

    /** The Constant DATABASE_NAME. */
    protected static final String DATABASE_NAME = "CrimeCityProvider.db";

    /** The Constant DATABASE_VERSION. */
    public static final int DATABASE_VERSION = 1;

    /** The s URI matcher. */
    private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /** The m database. */
    private SQLiteDatabase mDatabase;

    /** The m readable database. */
    private SQLiteDatabase mReadableDatabase;

    // reserve a range of 0x1000 (4096) numbers for each table

    /** The Constant BASE_SHIFT. */
    private static final int BASE_SHIFT = 12;

    /** The Constant BGLOADERDATA_BASE. */
    private static final int BGLOADERDATA_BASE = (0 << CrimeCityProvider.BASE_SHIFT);

    /** The Constant BGLOADERDATA. */
    private static final int BGLOADERDATA = CrimeCityProvider.BGLOADERDATA_BASE + 0;
    /** The Constant BGLOADERDATA_ID. */
    private static final int BGLOADERDATA_ID = CrimeCityProvider.BGLOADERDATA_BASE + 1;

    /** The Constant ANIMATION_MAP_BASE. */
    private static final int ANIMATION_MAP_BASE = (1 << CrimeCityProvider.BASE_SHIFT);

    /** The Constant ANIMATION_MAP. */
    private static final int ANIMATION_MAP = CrimeCityProvider.ANIMATION_MAP_BASE + 0;
    /** The Constant ANIMATION_MAP_ID. */
    private static final int ANIMATION_MAP_ID = CrimeCityProvider.ANIMATION_MAP_BASE + 1;

    /** The Constant AREA_BUILDING_BASE. */
    private static final int AREA_BUILDING_BASE = (2 << CrimeCityProvider.BASE_SHIFT);

    /** The Constant AREA_BUILDING. */
    private static final int AREA_BUILDING = CrimeCityProvider.AREA_BUILDING_BASE + 0;
    /** The Constant AREA_BUILDING_ID. */
    private static final int AREA_BUILDING_ID = CrimeCityProvider.AREA_BUILDING_BASE + 1;

    /** The Constant AREA_FLAG_BASE. */
    private static final int AREA_FLAG_BASE = (3 << CrimeCityProvider.BASE_SHIFT);

    /** The Constant AREA_FLAG. */
    private static final int AREA_FLAG = CrimeCityProvider.AREA_FLAG_BASE + 0;
    /** The Constant AREA_FLAG_ID. */
    private static final int AREA_FLAG_ID = CrimeCityProvider.AREA_FLAG_BASE + 1;

    /** The Constant AREA_MASTERY_REWARD_BASE. */
    private static final int AREA_MASTERY_REWARD_BASE = (4 << CrimeCityProvider.BASE_SHIFT);

    /** The Constant AREA_MASTERY_REWARD. */
    private static final int AREA_MASTERY_REWARD = CrimeCityProvider.AREA_MASTERY_REWARD_BASE + 0;
    /** The Constant AREA_MASTERY_REWARD_ID. */
    private static final int AREA_MASTERY_REWARD_ID = CrimeCityProvider.AREA_MASTERY_REWARD_BASE + 1;

    /** The Constant AREA_PROP_BASE. */
    private static final int AREA_PROP_BASE = (5 << CrimeCityProvider.BASE_SHIFT);

    /** The Constant AREA_PROP. */
    private static final int AREA_PROP = CrimeCityProvider.AREA_PROP_BASE + 0;
    /** The Constant AREA_PROP_ID. */
    private static final int AREA_PROP_ID = CrimeCityProvider.AREA_PROP_BASE + 1;

    /** The Constant AREA_BASE. */
    private static final int AREA_BASE = (6 << CrimeCityProvider.BASE_SHIFT);

    /** The Constant AREA. */
    private static final int AREA = CrimeCityProvider.AREA_BASE + 0;
    /** The Constant AREA_ID. */
    private static final int AREA_ID = CrimeCityProvider.AREA_BASE + 1;

    /** The Constant BOSS_BASE. */
    private static final int BOSS_BASE = (7 << CrimeCityProvider.BASE_SHIFT);

    /** The Constant BOSS. */
    private static final int BOSS = CrimeCityProvider.BOSS_BASE + 0;
    /** The Constant BOSS_ID. */
    private static final int BOSS_ID = CrimeCityProvider.BOSS_BASE + 1;

    /** The Constant BUILDING_BASE. */
    private static final int BUILDING_BASE = (8 << CrimeCityProvider.BASE_SHIFT);

    /** The Constant BUILDING. */
    private static final int BUILDING = CrimeCityProvider.BUILDING_BASE + 0;
    /** The Constant BUILDING_ID. */
    private static final int BUILDING_ID = CrimeCityProvider.BUILDING_BASE + 1;

    /** The Constant CHARACTER_CLASS_BUFF_BASE. */
    private static final int CHARACTER_CLASS_BUFF_BASE = (9 << CrimeCityProvider.BASE_SHIFT);

    /** The Constant CHARACTER_CLASS_BUFF. */
    private static final int CHARACTER_CLASS_BUFF = CrimeCityProvider.CHARACTER_CLASS_BUFF_BASE + 0;
    /** The Constant CHARACTER_CLASS_BUFF_ID. */
    private static final int CHARACTER_CLASS_BUFF_ID = CrimeCityProvider.CHARACTER_CLASS_BUFF_BASE + 1;

    /** The Constant CHARACTER_CLASS_BASE. */
    private static final int CHARACTER_CLASS_BASE = (10 << CrimeCityProvider.BASE_SHIFT);

    /** The Constant CHARACTER_CLASS. */
    private static final int CHARACTER_CLASS = CrimeCityProvider.CHARACTER_CLASS_BASE + 0;
    /** The Constant CHARACTER_CLASS_ID. */
    private static final int CHARACTER_CLASS_ID = CrimeCityProvider.CHARACTER_CLASS_BASE + 1;

    /** The Constant ITEM_BASE. */
    private static final int ITEM_BASE = (11 << CrimeCityProvider.BASE_SHIFT);

    /** The Constant ITEM. */
    private static final int ITEM = CrimeCityProvider.ITEM_BASE + 0;
    /** The Constant ITEM_ID. */
    private static final int ITEM_ID = CrimeCityProvider.ITEM_BASE + 1;

    /** The Constant JOB_REQ_BASE. */
    private static final int JOB_REQ_BASE = (12 << CrimeCityProvider.BASE_SHIFT);

    /** The Constant JOB_REQ. */
    private static final int JOB_REQ = CrimeCityProvider.JOB_REQ_BASE + 0;
    /** The Constant JOB_REQ_ID. */
    private static final int JOB_REQ_ID = CrimeCityProvider.JOB_REQ_BASE + 1;

    /** The Constant JOB_BASE. */
    private static final int JOB_BASE = (13 << CrimeCityProvider.BASE_SHIFT);

    /** The Constant JOB. */
    private static final int JOB = CrimeCityProvider.JOB_BASE + 0;
    /** The Constant JOB_ID. */
    private static final int JOB_ID = CrimeCityProvider.JOB_BASE + 1;

    /** The Constant LEVEL_BASE. */
    private static final int LEVEL_BASE = (14 << CrimeCityProvider.BASE_SHIFT);

    /** The Constant LEVEL. */
    private static final int LEVEL = CrimeCityProvider.LEVEL_BASE + 0;
    /** The Constant LEVEL_ID. */
    private static final int LEVEL_ID = CrimeCityProvider.LEVEL_BASE + 1;

    /** The Constant LOCK_BOX_BASE. */
    private static final int LOCK_BOX_BASE = (15 << CrimeCityProvider.BASE_SHIFT);

    /** The Constant LOCK_BOX. */
    private static final int LOCK_BOX = CrimeCityProvider.LOCK_BOX_BASE + 0;
    /** The Constant LOCK_BOX_ID. */
    private static final int LOCK_BOX_ID = CrimeCityProvider.LOCK_BOX_BASE + 1;

    /** The Constant LOOT_GROUP_LOCATION_BASE. */
    private static final int LOOT_GROUP_LOCATION_BASE = (16 << CrimeCityProvider.BASE_SHIFT);

    /** The Constant LOOT_GROUP_LOCATION. */
    private static final int LOOT_GROUP_LOCATION = CrimeCityProvider.LOOT_GROUP_LOCATION_BASE + 0;
    /** The Constant LOOT_GROUP_LOCATION_ID. */
    private static final int LOOT_GROUP_LOCATION_ID = CrimeCityProvider.LOOT_GROUP_LOCATION_BASE + 1;

    /** The Constant LOOT_GROUP_BASE. */
    private static final int LOOT_GROUP_BASE = (17 << CrimeCityProvider.BASE_SHIFT);

    /** The Constant LOOT_GROUP. */
    private static final int LOOT_GROUP = CrimeCityProvider.LOOT_GROUP_BASE + 0;
    /** The Constant LOOT_GROUP_ID. */
    private static final int LOOT_GROUP_ID = CrimeCityProvider.LOOT_GROUP_BASE + 1;

    /** The Constant LOOT_BASE. */
    private static final int LOOT_BASE = (18 << CrimeCityProvider.BASE_SHIFT);

    /** The Constant LOOT. */
    private static final int LOOT = CrimeCityProvider.LOOT_BASE + 0;
    /** The Constant LOOT_ID. */
    private static final int LOOT_ID = CrimeCityProvider.LOOT_BASE + 1;

    /** The Constant CRATE_BASE. */
    private static final int CRATE_BASE = (19 << CrimeCityProvider.BASE_SHIFT);

    /** The Constant CRATE. */
    private static final int CRATE = CrimeCityProvider.CRATE_BASE + 0;
    /** The Constant CRATE_ID. */
    private static final int CRATE_ID = CrimeCityProvider.CRATE_BASE + 1;

    /** The Constant CRATE_ITEM_BASE. */
    private static final int CRATE_ITEM_BASE = (20 << CrimeCityProvider.BASE_SHIFT);

    /** The Constant CRATE_ITEM. */
    private static final int CRATE_ITEM = CrimeCityProvider.CRATE_ITEM_BASE + 0;
    /** The Constant CRATE_ITEM_ID. */
    private static final int CRATE_ITEM_ID = CrimeCityProvider.CRATE_ITEM_BASE + 1;

    /** The Constant NPC_OUTFIT_BASE. */
    private static final int NPC_OUTFIT_BASE = (21 << CrimeCityProvider.BASE_SHIFT);

    /** The Constant NPC_OUTFIT. */
    private static final int NPC_OUTFIT = CrimeCityProvider.NPC_OUTFIT_BASE + 0;
    /** The Constant NPC_OUTFIT_ID. */
    private static final int NPC_OUTFIT_ID = CrimeCityProvider.NPC_OUTFIT_BASE + 1;

    /** The Constant NPC_BASE. */
    private static final int NPC_BASE = (22 << CrimeCityProvider.BASE_SHIFT);

    /** The Constant NPC. */
    private static final int NPC = CrimeCityProvider.NPC_BASE + 0;
    /** The Constant NPC_ID. */
    private static final int NPC_ID = CrimeCityProvider.NPC_BASE + 1;

    /** The Constant OUTFIT_OPTION_BASE. */
    private static final int OUTFIT_OPTION_BASE = (23 << CrimeCityProvider.BASE_SHIFT);

    /** The Constant OUTFIT_OPTION. */
    private static final int OUTFIT_OPTION = CrimeCityProvider.OUTFIT_OPTION_BASE + 0;
    /** The Constant OUTFIT_OPTION_ID. */
    private static final int OUTFIT_OPTION_ID = CrimeCityProvider.OUTFIT_OPTION_BASE + 1;

    /** The Constant PROP_BASE. */
    private static final int PROP_BASE = (24 << CrimeCityProvider.BASE_SHIFT);

    /** The Constant PROP. */
    private static final int PROP = CrimeCityProvider.PROP_BASE + 0;
    /** The Constant PROP_ID. */
    private static final int PROP_ID = CrimeCityProvider.PROP_BASE + 1;

    /** The Constant BONUS_CARRIER_BASE. */
    private static final int BONUS_CARRIER_BASE = (25 << CrimeCityProvider.BASE_SHIFT);

    /** The Constant BONUS_CARRIER. */
    private static final int BONUS_CARRIER = CrimeCityProvider.BONUS_CARRIER_BASE + 0;
    /** The Constant BONUS_CARRIER_ID. */
    private static final int BONUS_CARRIER_ID = CrimeCityProvider.BONUS_CARRIER_BASE + 1;

    /** The Constant BONUS_GROUP_BASE. */
    private static final int BONUS_GROUP_BASE = (26 << CrimeCityProvider.BASE_SHIFT);

    /** The Constant BONUS_GROUP. */
    private static final int BONUS_GROUP = CrimeCityProvider.BONUS_GROUP_BASE + 0;
    /** The Constant BONUS_GROUP_ID. */
    private static final int BONUS_GROUP_ID = CrimeCityProvider.BONUS_GROUP_BASE + 1;

    /** The Constant BONUS_TYPE_BASE. */
    private static final int BONUS_TYPE_BASE = (27 << CrimeCityProvider.BASE_SHIFT);

    /** The Constant BONUS_TYPE. */
    private static final int BONUS_TYPE = CrimeCityProvider.BONUS_TYPE_BASE + 0;
    /** The Constant BONUS_TYPE_ID. */
    private static final int BONUS_TYPE_ID = CrimeCityProvider.BONUS_TYPE_BASE + 1;

    /** The Constant SCRATCHER_REWARD_BASE. */
    private static final int SCRATCHER_REWARD_BASE = (28 << CrimeCityProvider.BASE_SHIFT);

    /** The Constant SCRATCHER_REWARD. */
    private static final int SCRATCHER_REWARD = CrimeCityProvider.SCRATCHER_REWARD_BASE + 0;
    /** The Constant SCRATCHER_REWARD_ID. */
    private static final int SCRATCHER_REWARD_ID = CrimeCityProvider.SCRATCHER_REWARD_BASE + 1;

    // matches the number of tables
    /** The Constant TABLE_NAMES. */
    private static final String[] TABLE_NAMES = {
            "bgLoaderData",
            "animationMap",
            "areaBuilding",
            "areaFlag",
            "areaMasteryReward",
            "areaProp",
            "area",
            "boss",
            "building",
            "characterClassBuff",
            "characterClass",
            "item",
            "jobReq",
            "job",
            "level",
            "lockBox",
            "lootGroupLocation",
            "lootGroup",
            "loot",
            "crate",
            "crateItem",
            "npcOutfit",
            "npc",
            "outfitOption",
            "prop",
            "bonusCarrier",
            "bonusGroup",
            "bonusType",
            "scratcherReward",
    };

    /**
     * The Constant INTEGRITY_CHECK_URI.
     */
    /* URI used to check db integrity */
    public static final Uri INTEGRITY_CHECK_URI = Uri.parse("content://" + CrimeCityProvider.AUTHORITY + "/"
            + "integrityCheck");
    static {

        // just add some matchers to the uri table
        CrimeCityProvider.sURIMatcher.addURI(AUTHORITY, "bgLoaderData", BGLOADERDATA);
        // The # wildcard matches a single segment made only of digits, so a URI ending in
        // bgLoaderData/12 yields BGLOADERDATA_ID (code 1). A URI ending in bgLoaderData/abc, or
        // one with an extra segment, matches nothing, and every provider method then rejects it
        // with IllegalArgumentException.
        CrimeCityProvider.sURIMatcher.addURI(AUTHORITY, "bgLoaderData" + "/#", BGLOADERDATA_ID);

        // Codes come from the table's base: animationMap has base 1 << 12 = 4096, so the list path
        // registers 4096 and the row path 4097. Shifting back gives 4097 >> 12 = 1, the index of
        // animationMap in TABLE_NAMES.
        CrimeCityProvider.sURIMatcher.addURI(AUTHORITY, "animationMap", ANIMATION_MAP);
        CrimeCityProvider.sURIMatcher.addURI(AUTHORITY, "animationMap" + "/#", ANIMATION_MAP_ID);

        // The path text here is kept apart from the TABLE_NAMES entry. Query, insert, update and
        // delete use the array entry at the base number, so areaBuilding (base 2, codes 8192 and
        // 8193) reaches the right table only because index 2 of that array holds the same name.
        CrimeCityProvider.sURIMatcher.addURI(AUTHORITY, "areaBuilding", AREA_BUILDING);
        CrimeCityProvider.sURIMatcher.addURI(AUTHORITY, "areaBuilding" + "/#", AREA_BUILDING_ID);

        CrimeCityProvider.sURIMatcher.addURI(AUTHORITY, "areaFlag", AREA_FLAG);
        CrimeCityProvider.sURIMatcher.addURI(AUTHORITY, "areaFlag" + "/#", AREA_FLAG_ID);

        CrimeCityProvider.sURIMatcher.addURI(AUTHORITY, "areaMasteryReward", AREA_MASTERY_REWARD);
        CrimeCityProvider.sURIMatcher.addURI(AUTHORITY, "areaMasteryReward" + "/#", AREA_MASTERY_REWARD_ID);

        CrimeCityProvider.sURIMatcher.addURI(AUTHORITY, "areaProp", AREA_PROP);
        CrimeCityProvider.sURIMatcher.addURI(AUTHORITY, "areaProp" + "/#", AREA_PROP_ID);

        // UriMatcher compares whole segments, so area and areaBuilding never collide: a URI ending
        // in area/7 gives AREA_ID, which is 6 << 12 = 24576 plus 1 = 24577, and never a code of
        // the areaBuilding family.
        CrimeCityProvider.sURIMatcher.addURI(AUTHORITY, "area", AREA);
        CrimeCityProvider.sURIMatcher.addURI(AUTHORITY, "area" + "/#", AREA_ID);

        CrimeCityProvider.sURIMatcher.addURI(AUTHORITY, "boss", BOSS);
        CrimeCityProvider.sURIMatcher.addURI(AUTHORITY, "boss" + "/#", BOSS_ID);

        CrimeCityProvider.sURIMatcher.addURI(AUTHORITY, "building", BUILDING);
        CrimeCityProvider.sURIMatcher.addURI(AUTHORITY, "building" + "/#", BUILDING_ID);

        // Base numbers follow the order of TABLE_NAMES, not the alphabet: characterClassBuff is 9
        // and characterClass is 10. Inserting a table in the middle would mean renumbering every
        // later base and shifting the array entries with it.
        CrimeCityProvider.sURIMatcher.addURI(AUTHORITY, "characterClassBuff", CHARACTER_CLASS_BUFF);
        CrimeCityProvider.sURIMatcher.addURI(AUTHORITY, "characterClassBuff" + "/#", CHARACTER_CLASS_BUFF_ID);

        CrimeCityProvider.sURIMatcher.addURI(AUTHORITY, "characterClass", CHARACTER_CLASS);
        CrimeCityProvider.sURIMatcher.addURI(AUTHORITY, "characterClass" + "/#", CHARACTER_CLASS_ID);

        CrimeCityProvider.sURIMatcher.addURI(AUTHORITY, "item", ITEM);
        CrimeCityProvider.sURIMatcher.addURI(AUTHORITY, "item" + "/#", ITEM_ID);

        CrimeCityProvider.sURIMatcher.addURI(AUTHORITY, "jobReq", JOB_REQ);
        CrimeCityProvider.sURIMatcher.addURI(AUTHORITY, "jobReq" + "/#", JOB_REQ_ID);

        CrimeCityProvider.sURIMatcher.addURI(AUTHORITY, "job", JOB);
        CrimeCityProvider.sURIMatcher.addURI(AUTHORITY, "job" + "/#", JOB_ID);

        CrimeCityProvider.sURIMatcher.addURI(AUTHORITY, "level", LEVEL);
        CrimeCityProvider.sURIMatcher.addURI(AUTHORITY, "level" + "/#", LEVEL_ID);

        CrimeCityProvider.sURIMatcher.addURI(AUTHORITY, "lockBox", LOCK_BOX);
        CrimeCityProvider.sURIMatcher.addURI(AUTHORITY, "lockBox" + "/#", LOCK_BOX_ID);

        // lootGroupLocation uses base 16, giving codes 65536 for the whole table and 65537 for one
        // row; both shift right to 16, its TABLE_NAMES index.
        CrimeCityProvider.sURIMatcher.addURI(AUTHORITY, "lootGroupLocation", LOOT_GROUP_LOCATION);
        CrimeCityProvider.sURIMatcher.addURI(AUTHORITY, "lootGroupLocation" + "/#", LOOT_GROUP_LOCATION_ID);

        CrimeCityProvider.sURIMatcher.addURI(AUTHORITY, "lootGroup", LOOT_GROUP);
        CrimeCityProvider.sURIMatcher.addURI(AUTHORITY, "lootGroup" + "/#", LOOT_GROUP_ID);

        CrimeCityProvider.sURIMatcher.addURI(AUTHORITY, "loot", LOOT);
        CrimeCityProvider.sURIMatcher.addURI(AUTHORITY, "loot" + "/#", LOOT_ID);

        // crate uses base 19 and follows loot at 18, again in array order rather than by name.
        CrimeCityProvider.sURIMatcher.addURI(AUTHORITY, "crate", CRATE);
        CrimeCityProvider.sURIMatcher.addURI(AUTHORITY, "crate" + "/#", CRATE_ID);

        CrimeCityProvider.sURIMatcher.addURI(AUTHORITY, "crateItem", CRATE_ITEM);
        CrimeCityProvider.sURIMatcher.addURI(AUTHORITY, "crateItem" + "/#", CRATE_ITEM_ID);

        CrimeCityProvider.sURIMatcher.addURI(AUTHORITY, "npcOutfit", NPC_OUTFIT);
        CrimeCityProvider.sURIMatcher.addURI(AUTHORITY, "npcOutfit" + "/#", NPC_OUTFIT_ID);

        CrimeCityProvider.sURIMatcher.addURI(AUTHORITY, "npc", NPC);
        CrimeCityProvider.sURIMatcher.addURI(AUTHORITY, "npc" + "/#", NPC_ID);

        CrimeCityProvider.sURIMatcher.addURI(AUTHORITY, "outfitOption", OUTFIT_OPTION);
        CrimeCityProvider.sURIMatcher.addURI(AUTHORITY, "outfitOption" + "/#", OUTFIT_OPTION_ID);

        CrimeCityProvider.sURIMatcher.addURI(AUTHORITY, "prop", PROP);
        CrimeCityProvider.sURIMatcher.addURI(AUTHORITY, "prop" + "/#", PROP_ID);

        CrimeCityProvider.sURIMatcher.addURI(AUTHORITY, "bonusCarrier", BONUS_CARRIER);
        CrimeCityProvider.sURIMatcher.addURI(AUTHORITY, "bonusCarrier" + "/#", BONUS_CARRIER_ID);

        CrimeCityProvider.sURIMatcher.addURI(AUTHORITY, "bonusGroup", BONUS_GROUP);
        CrimeCityProvider.sURIMatcher.addURI(AUTHORITY, "bonusGroup" + "/#", BONUS_GROUP_ID);

        CrimeCityProvider.sURIMatcher.addURI(AUTHORITY, "bonusType", BONUS_TYPE);
        CrimeCityProvider.sURIMatcher.addURI(AUTHORITY, "bonusType" + "/#", BONUS_TYPE_ID);

        // scratcherReward has the highest base, 28, matching the last of the 29 TABLE_NAMES
        // entries. A new table would take base 29 and a 30th array entry, plus its addURI pair,
        // its switch cases in each method, its MIME types, and its create and upgrade calls in the
        // helper.
        CrimeCityProvider.sURIMatcher.addURI(AUTHORITY, "scratcherReward", SCRATCHER_REWARD);
        // No matcher is registered for the integrityCheck path, so passing INTEGRITY_CHECK_URI to
        // query, insert, update, delete, bulkInsert or getType reaches their default branch and
        // throws IllegalArgumentException.
        CrimeCityProvider.sURIMatcher.addURI(AUTHORITY, "scratcherReward" + "/#", SCRATCHER_REWARD_ID);

    }

    /**
     * The Class DatabaseHelper.
     */
    private class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * Instantiates a new database helper.
         * 
         * @param context the context
         * @param name the name
         */
        DatabaseHelper(final Context context, final String name) {
            // A null cursor factory selects SQLiteOpenHelper's default cursors. The helper
            // compares DATABASE_VERSION with the version stored in the file only when a database
            // is first requested from it, not in this constructor. Raising DATABASE_VERSION makes
            // existing files go through onUpgrade.
            super(context, name, null, CrimeCityProvider.DATABASE_VERSION);
        }

        /*
         * (non-Javadoc)
         * @see
         * android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
         */
        @Override
        public void onCreate(final SQLiteDatabase db) {
            // Runs only when the database file is new, inside the transaction SQLiteOpenHelper
            // opens around it. If any createTable throws, none of the tables are kept and the next
            // open tries again.
            BgLoaderData.createTable(db);
            DbAnimationMap.createTable(db);
            DbAreaBuilding.createTable(db);
            DbAreaFlag.createTable(db);
            DbAreaMasteryReward.createTable(db);
            DbAreaProp.createTable(db);
            // The call order matches the TABLE_NAMES order, so it is easy to check that each of
            // the 29 tables is created here.
            DbArea.createTable(db);
            DbBoss.createTable(db);
            DbBuilding.createTable(db);
            DbCharacterClassBuff.createTable(db);
            DbCharacterClass.createTable(db);
            DbItem.createTable(db);
            DbJobReq.createTable(db);
            DbJob.createTable(db);
            DbLevel.createTable(db);
            DbLockBox.createTable(db);
            DbLootGroupLocation.createTable(db);
            DbLootGroup.createTable(db);
            DbLoot.createTable(db);
            DbCrate.createTable(db);
            DbCrateItem.createTable(db);
            DbNpcOutfit.createTable(db);
            DbNpc.createTable(db);
            DbOutfitOption.createTable(db);
            DbProp.createTable(db);
            DbBonusCarrier.createTable(db);
            DbBonusGroup.createTable(db);
            DbBonusType.createTable(db);
            // A new table needs a createTable call here and an upgradeTable call below. onCreate
            // never runs again for a file that already exists, so its table must then be created
            // through the upgrade path after DATABASE_VERSION is raised.
            DbScratcherReward.createTable(db);
        }

        /*
         * (non-Javadoc)
         * @see
         * android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase
         * , int, int)
         */
        @Override
        public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
            // Each table class receives both version numbers and decides its own changes. With
            // DATABASE_VERSION at 1, this method is only reached once the constant is raised above
            // the stored value. A lower constant than the stored one goes to SQLiteOpenHelper's
            // default onDowngrade, which throws.
            BgLoaderData.upgradeTable(db, oldVersion, newVersion);
            DbAnimationMap.upgradeTable(db, oldVersion, newVersion);
            DbAreaBuilding.upgradeTable(db, oldVersion, newVersion);
            DbAreaFlag.upgradeTable(db, oldVersion, newVersion);
            DbAreaMasteryReward.upgradeTable(db, oldVersion, newVersion);
            DbAreaProp.upgradeTable(db, oldVersion, newVersion);
            DbArea.upgradeTable(db, oldVersion, newVersion);
            DbBoss.upgradeTable(db, oldVersion, newVersion);
            DbBuilding.upgradeTable(db, oldVersion, newVersion);
            DbCharacterClassBuff.upgradeTable(db, oldVersion, newVersion);
            DbCharacterClass.upgradeTable(db, oldVersion, newVersion);
            DbItem.upgradeTable(db, oldVersion, newVersion);
            DbJobReq.upgradeTable(db, oldVersion, newVersion);
            DbJob.upgradeTable(db, oldVersion, newVersion);
            DbLevel.upgradeTable(db, oldVersion, newVersion);
            DbLockBox.upgradeTable(db, oldVersion, newVersion);
            DbLootGroupLocation.upgradeTable(db, oldVersion, newVersion);
            DbLootGroup.upgradeTable(db, oldVersion, newVersion);
            DbLoot.upgradeTable(db, oldVersion, newVersion);
            DbCrate.upgradeTable(db, oldVersion, newVersion);
            DbCrateItem.upgradeTable(db, oldVersion, newVersion);
            DbNpcOutfit.upgradeTable(db, oldVersion, newVersion);
            DbNpc.upgradeTable(db, oldVersion, newVersion);
            DbOutfitOption.upgradeTable(db, oldVersion, newVersion);
            DbProp.upgradeTable(db, oldVersion, newVersion);
            DbBonusCarrier.upgradeTable(db, oldVersion, newVersion);
            DbBonusGroup.upgradeTable(db, oldVersion, newVersion);
            DbBonusType.upgradeTable(db, oldVersion, newVersion);
            // Like onCreate, this runs inside one transaction opened by SQLiteOpenHelper, so a
            // failure in any table's upgrade rolls back the upgrades of the tables before it.
            DbScratcherReward.upgradeTable(db, oldVersion, newVersion);
        }

        /*
         * (non-Javadoc)
         * @see android.database.sqlite.SQLiteOpenHelper#onOpen(android.database.sqlite.SQLiteDatabase)
         */
        @Override
        public void onOpen(final SQLiteDatabase db) {
        }
    }

    /**
     * Gets the database.
     * 
     * @param context the context
     * @return the database
     */
    public synchronized SQLiteDatabase getDatabase(final Context context) {
        // Synchronized on the provider instance so that concurrent callers share one handle
        // instead of each opening their own. A handle that has been closed is treated like a
        // missing one, and a fresh helper opens the file again.
        if ((mDatabase == null) || !mDatabase.isOpen()) {

            // A new helper is built on every reopen; nothing keeps the earlier helper, so the
            // cached SQLiteDatabase is the only state that survives between calls.
            final DatabaseHelper databaseHelper = new DatabaseHelper(context,
                    CrimeCityProvider.DATABASE_NAME);
            // The first call here runs onCreate or onUpgrade as needed. If opening fails, the
            // exception leaves mDatabase as it was, null or closed, so the next call tries again.
            mDatabase = databaseHelper.getWritableDatabase();
            if (mDatabase != null) {
                mDatabase.setLockingEnabled(true);
            }
        }

        // Query, insert, update, delete, bulkInsert and applyBatch all get this same handle. That
        // is why the work done inside applyBatch takes part in the transaction it begins.
        return mDatabase;
    }

    /**
     * Gets the readable database.
     * 
     * @param context the context
     * @return the readable database
     */
    public synchronized SQLiteDatabase getReadableDatabase(final Context context) {
        // Cached separately from mDatabase through its own helper, so it is a second connection to
        // the same file; closing one of the two handles leaves the other open.
        if (mReadableDatabase == null || !mReadableDatabase.isOpen()) {
            final DatabaseHelper databaseHelper = new DatabaseHelper(context,
                    CrimeCityProvider.DATABASE_NAME);
            // SQLiteOpenHelper's getReadableDatabase normally returns a read-write connection and
            // falls back to read-only only when the file cannot be opened for writing.
            mReadableDatabase = databaseHelper.getReadableDatabase();
        }

        // Query does not use this handle; it reads through getDatabase.
        return mReadableDatabase;
    }

    // ================================ TABLE ACCESS
    // =================================================

    /*
     * (non-Javadoc)
     * @see android.content.ContentProvider#delete(android.net.Uri, java.lang.String,
     * java.lang.String[])
     */
    @Override
    public int delete(final Uri uri, final String where, final String[] selectionArgs) {
        // check which uri was used
        final int uriType = CrimeCityProvider.sURIMatcher.match(uri);
        // create write accessable database object
        final Context context = getContext();
        // Deletes go through the shared writable handle; the first call in the process may create
        // or upgrade the whole database before any row is touched.
        final SQLiteDatabase db = getDatabase(context);
        int rowsDeleted = 0;
        // Computed before the switch for every code. An unmatched URI gives NO_MATCH (-1), and -1
        // >> 12 is -1, but the default branch throws before the array is ever indexed with it.
        final int tableIndex = (uriType >> BASE_SHIFT);

        switch (uriType) {
            // case xxx_ID: // delete single xxx
            case BGLOADERDATA_ID:
            // Every row code lands in this group. The id is the second path segment, so a URI
            // ending in boss/15 has segments boss and 15 and gives id 15. whereWithId turns it
            // into _id = 15 joined with the caller's where clause, and the selection arguments
            // still bind to the placeholders in that clause.
            case ANIMATION_MAP_ID:
            case AREA_BUILDING_ID:
            case AREA_FLAG_ID:
            case AREA_MASTERY_REWARD_ID:
            case AREA_PROP_ID:
            case AREA_ID:
            case BOSS_ID:
            case BUILDING_ID:
            case CHARACTER_CLASS_BUFF_ID:
            case CHARACTER_CLASS_ID:
            case ITEM_ID:
            case JOB_REQ_ID:
            case JOB_ID:
            case LEVEL_ID:
            case LOCK_BOX_ID:
            case LOOT_GROUP_LOCATION_ID:
            case LOOT_GROUP_ID:
            case LOOT_ID:
            case CRATE_ID:
            case CRATE_ITEM_ID:
            case NPC_OUTFIT_ID:
            case NPC_ID:
            case OUTFIT_OPTION_ID:
            case PROP_ID:
            case BONUS_CARRIER_ID:
            case BONUS_GROUP_ID:
            case BONUS_TYPE_ID:
            case SCRATCHER_REWARD_ID:
                // get the id from uri
                final String id = uri.getPathSegments().get(1);
                // delete one single entry
                rowsDeleted = db.delete(CrimeCityProvider.TABLE_NAMES[tableIndex],
                        whereWithId(id, where),
                        selectionArgs);
                break;

            // case xxx: // delete all xxx
            case BGLOADERDATA:
            // Every table-wide code lands in this group, and the caller's where clause and
            // arguments are passed to SQLite unchanged.
            case ANIMATION_MAP:
            case AREA_BUILDING:
            case AREA_FLAG:
            case AREA_MASTERY_REWARD:
            case AREA_PROP:
            case AREA:
            case BOSS:
            case BUILDING:
            case CHARACTER_CLASS_BUFF:
            case CHARACTER_CLASS:
            case ITEM:
            case JOB_REQ:
            case JOB:
            case LEVEL:
            case LOCK_BOX:
            case LOOT_GROUP_LOCATION:
            case LOOT_GROUP:
            case LOOT:
            case CRATE:
            case CRATE_ITEM:
            case NPC_OUTFIT:
            case NPC:
            case OUTFIT_OPTION:
            case PROP:
            case BONUS_CARRIER:
            case BONUS_GROUP:
            case BONUS_TYPE:
            case SCRATCHER_REWARD:
                // With a null where clause every row of the table is removed.
                // SQLiteDatabase.delete documents passing "1" as the clause to also get the count
                // of removed rows.
                rowsDeleted = db.delete(CrimeCityProvider.TABLE_NAMES[tableIndex], where,
                        selectionArgs);
                break;

            // no matches
            default:
                // Thrown before any database change or notification, so a bad URI has no side
                // effects beyond the database possibly having been opened.
                throw new IllegalArgumentException("Unknown URI " + uri);

        }

        // notify about changes
        getContext().getContentResolver().notifyChange(uri, null);
        // The notification just above is sent on the exact URI given, even when this count is
        // zero.
        return rowsDeleted;
    }

    /*
     * (non-Javadoc)
     * @see android.content.ContentProvider#getType(android.net.Uri)
     */
    @Override
    public String getType(final Uri uri) {
        // This method would return the MIME type of the data given by the
        // specified URI.
        // The return value would be used, for example, by clients of the
        // ContentResolver class to see whether they can handle the data returned by the retrieval.
        final int uriType = CrimeCityProvider.sURIMatcher.match(uri);
        // Row codes map to the vnd.android.cursor.item form and table codes to the
        // vnd.android.cursor.dir form, each with a subtype named after the table.
        switch (uriType) {
            case BGLOADERDATA_ID:
                // The bgLoaderData subtype is spelled bg-loader-data, without the crimecity-
                // prefix the other tables' subtypes carry; clients comparing MIME strings must use
                // these exact values.
                return "vnd.android.cursor.item/bg-loader-data";

            case BGLOADERDATA:
                return "vnd.android.cursor.dir/bg-loader-data";

            case ANIMATION_MAP_ID:
                return "vnd.android.cursor.item/crimecity-animationmap";

            case ANIMATION_MAP:
                return "vnd.android.cursor.dir/crimecity-animationmap";

            case AREA_BUILDING_ID:
                return "vnd.android.cursor.item/crimecity-areabuilding";

            case AREA_BUILDING:
                return "vnd.android.cursor.dir/crimecity-areabuilding";

            case AREA_FLAG_ID:
                return "vnd.android.cursor.item/crimecity-areaflag";

            case AREA_FLAG:
                return "vnd.android.cursor.dir/crimecity-areaflag";

            case AREA_MASTERY_REWARD_ID:
                return "vnd.android.cursor.item/crimecity-areamasteryreward";

            case AREA_MASTERY_REWARD:
                return "vnd.android.cursor.dir/crimecity-areamasteryreward";

            case AREA_PROP_ID:
                return "vnd.android.cursor.item/crimecity-areaprop";

            case AREA_PROP:
                return "vnd.android.cursor.dir/crimecity-areaprop";

            case AREA_ID:
                return "vnd.android.cursor.item/crimecity-area";

            case AREA:
                return "vnd.android.cursor.dir/crimecity-area";

            case BOSS_ID:
                return "vnd.android.cursor.item/crimecity-boss";

            case BOSS:
                return "vnd.android.cursor.dir/crimecity-boss";

            case BUILDING_ID:
                return "vnd.android.cursor.item/crimecity-building";

            case BUILDING:
                return "vnd.android.cursor.dir/crimecity-building";

            case CHARACTER_CLASS_BUFF_ID:
                return "vnd.android.cursor.item/crimecity-characterclassbuff";

            case CHARACTER_CLASS_BUFF:
                return "vnd.android.cursor.dir/crimecity-characterclassbuff";

            case CHARACTER_CLASS_ID:
                return "vnd.android.cursor.item/crimecity-characterclass";

            case CHARACTER_CLASS:
                return "vnd.android.cursor.dir/crimecity-characterclass";

            case ITEM_ID:
                return "vnd.android.cursor.item/crimecity-item";

            case ITEM:
                return "vnd.android.cursor.dir/crimecity-item";

            case JOB_REQ_ID:
                return "vnd.android.cursor.item/crimecity-jobreq";

            case JOB_REQ:
                return "vnd.android.cursor.dir/crimecity-jobreq";

            case JOB_ID:
                return "vnd.android.cursor.item/crimecity-job";

            case JOB:
                return "vnd.android.cursor.dir/crimecity-job";

            case LEVEL_ID:
                return "vnd.android.cursor.item/crimecity-level";

            case LEVEL:
                return "vnd.android.cursor.dir/crimecity-level";

            case LOCK_BOX_ID:
                return "vnd.android.cursor.item/crimecity-lockbox";

            case LOCK_BOX:
                return "vnd.android.cursor.dir/crimecity-lockbox";

            case LOOT_GROUP_LOCATION_ID:
                return "vnd.android.cursor.item/crimecity-lootgrouplocation";

            case LOOT_GROUP_LOCATION:
                return "vnd.android.cursor.dir/crimecity-lootgrouplocation";

            case LOOT_GROUP_ID:
                return "vnd.android.cursor.item/crimecity-lootgroup";

            case LOOT_GROUP:
                return "vnd.android.cursor.dir/crimecity-lootgroup";

            case LOOT_ID:
                return "vnd.android.cursor.item/crimecity-loot";

            case LOOT:
                return "vnd.android.cursor.dir/crimecity-loot";

            case CRATE_ID:
                return "vnd.android.cursor.item/crimecity-crate";

            case CRATE:
                return "vnd.android.cursor.dir/crimecity-crate";

            case CRATE_ITEM_ID:
                return "vnd.android.cursor.item/crimecity-crateitem";

            case CRATE_ITEM:
                return "vnd.android.cursor.dir/crimecity-crateitem";

            case NPC_OUTFIT_ID:
                return "vnd.android.cursor.item/crimecity-npcoutfit";

            case NPC_OUTFIT:
                return "vnd.android.cursor.dir/crimecity-npcoutfit";

            case NPC_ID:
                return "vnd.android.cursor.item/crimecity-npc";

            case NPC:
                return "vnd.android.cursor.dir/crimecity-npc";

            case OUTFIT_OPTION_ID:
                return "vnd.android.cursor.item/crimecity-outfitoption";

            case OUTFIT_OPTION:
                return "vnd.android.cursor.dir/crimecity-outfitoption";

            case PROP_ID:
                return "vnd.android.cursor.item/crimecity-prop";

            case PROP:
                return "vnd.android.cursor.dir/crimecity-prop";

            case BONUS_CARRIER_ID:
                return "vnd.android.cursor.item/crimecity-bonuscarrier";

            case BONUS_CARRIER:
                return "vnd.android.cursor.dir/crimecity-bonuscarrier";

            case BONUS_GROUP_ID:
                return "vnd.android.cursor.item/crimecity-bonusgroup";

            case BONUS_GROUP:
                return "vnd.android.cursor.dir/crimecity-bonusgroup";

            case BONUS_TYPE_ID:
                return "vnd.android.cursor.item/crimecity-bonustype";

            case BONUS_TYPE:
                return "vnd.android.cursor.dir/crimecity-bonustype";

            case SCRATCHER_REWARD_ID:
                return "vnd.android.cursor.item/crimecity-scratcherreward";

            case SCRATCHER_REWARD:
                return "vnd.android.cursor.dir/crimecity-scratcherreward";

            // An unknown URI throws here rather than returning a type, so callers of getType must
            // pass a URI registered in the static block.
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.content.ContentProvider#insert(android.net.Uri, android.content.ContentValues)
     */
    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        // check which uri was used
        final int uriType = CrimeCityProvider.sURIMatcher.match(uri);
        // create write accessable database object
        final Context context = getContext();
        // Inserts use the same cached writable handle as every other write.
        final SQLiteDatabase db = getDatabase(context);
        // Same table lookup as in delete: the match code shifted right by BASE_SHIFT, for example
        // CRATE = 19 << 12 = 77824 gives index 19, crate.
        final int tableIndex = (uriType >> BASE_SHIFT);

        // Only table-wide codes are accepted; a URI that already carries a row id, such as one
        // ending in item/3, falls to the default branch and throws.
        switch (uriType) {
            case BGLOADERDATA:
            case ANIMATION_MAP:
            case AREA_BUILDING:
            case AREA_FLAG:
            case AREA_MASTERY_REWARD:
            case AREA_PROP:
            case AREA:
            case BOSS:
            case BUILDING:
            case CHARACTER_CLASS_BUFF:
            case CHARACTER_CLASS:
            case ITEM:
            case JOB_REQ:
            case JOB:
            case LEVEL:
            case LOCK_BOX:
            case LOOT_GROUP_LOCATION:
            case LOOT_GROUP:
            case LOOT:
            case CRATE:
            case CRATE_ITEM:
            case NPC_OUTFIT:
            case NPC:
            case OUTFIT_OPTION:
            case PROP:
            case BONUS_CARRIER:
            case BONUS_GROUP:
            case BONUS_TYPE:
            case SCRATCHER_REWARD:
                // SQLiteDatabase.insert uses the "foo" argument as its null-column hack, which
                // comes into play only when values is empty: the row is then inserted naming that
                // column with NULL. The call returns the new row id, or -1 when SQLite reports an
                // error, which insert catches and logs instead of throwing.
                final long insertId = db.insert(CrimeCityProvider.TABLE_NAMES[tableIndex], "foo",
                        values);
                // On success the id is appended to the table URI: inserting through a URI ending
                // in npc that gets row id 17 returns a URI ending in npc/17. A failed insert
                // returns null.
                final Uri insertUri = (insertId == -1) ? null
                        : ContentUris.withAppendedId(uri, insertId);
                // The notification is sent on the table URI whether or not the row was inserted.
                getContext().getContentResolver().notifyChange(uri, null);
                return insertUri;

            default:
                // Thrown for row codes and unmatched URIs alike, before anything is written.
                throw new IllegalArgumentException("Unknown URI " + uri);

        }
    } // end_insert

    /*
     * (non-Javadoc)
     * @see android.content.ContentProvider#applyBatch(java.util.ArrayList)
     */
    /* override applyBatch to run the whole batch inside one beginTransaction/endTransaction */
    @Override
    public ContentProviderResult[] applyBatch(final ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {

        // The batch starts one transaction on the shared handle; each operation's insert, update
        // or delete call gets the same handle from getDatabase and so runs inside this
        // transaction.
        final SQLiteDatabase database = getDatabase(getContext());
        database.beginTransaction();
        try {
            // An empty list produces an empty result array and commits an empty transaction.
            final int numOperations = operations.size();
            // The array is handed to each operation while it is still being filled, so operation i
            // can read the results of operations 0 to i - 1 through its back-references, such as
            // the row id from an earlier insert.
            final ContentProviderResult[] results = new ContentProviderResult[numOperations];
            for (int i = 0; i < numOperations; i++) {
                // apply calls back into this provider's insert, update or delete. It can throw
                // OperationApplicationException, for example when an operation's expected row
                // count is not met, which skips the line below.
                results[i] = operations.get(i).apply(this, results, i);
            }
            // Reached only when every operation returned without throwing; only then does
            // endTransaction commit.
            database.setTransactionSuccessful();

            return results;
        } finally {
            // Commits if the success flag was set and rolls back every operation's writes
            // otherwise. Notifications already sent by the individual operations are not
            // withdrawn.
            database.endTransaction();
        }
    }

    /*
     * (non-Javadoc)
     * @see android.content.ContentProvider#bulkInsert(android.net.Uri, android.content.ContentValues[])
     */
    @Override
    public int bulkInsert(final Uri uri, final ContentValues[] values) {
        // Unlike the single-row methods, this one does not use TABLE_NAMES. Each table has its own
        // case that pairs the insert string and binder of one CrimeCityContent class.
        final int uriType = CrimeCityProvider.sURIMatcher.match(uri);
        // create write accessable database object
        final Context context = getContext();
        final SQLiteDatabase db = getDatabase(context);
        // Declared as long and cast back at the end; it only ever holds an array length, so the
        // cast loses nothing.
        long numInserted = 0;
        // Starts as null so that the finally block can tell whether a statement was compiled
        // before an exception.
        SQLiteStatement statement = null;
        // The transaction begins before the switch, so even the default branch's exception passes
        // through endTransaction, which then rolls back.
        db.beginTransaction();
        try {

            switch (uriType) {

                // The statement is compiled once per call and reused for every row, which avoids
                // parsing the SQL again for each of the values.
                case ANIMATION_MAP:
                    statement = db
                            .compileStatement(DbAnimationMap.getBulkInsertString());
                    // A null values array makes this loop throw NullPointerException before the
                    // success flag is set, so nothing is committed. An empty array skips the loop
                    // and still commits, returning 0.
                    for (final ContentValues cv : values) {
                        DbAnimationMap.bindValuesInBulkInsert(statement, cv);
                        statement.execute();
                        // Clearing the bindings after each execute stops a value bound for one row
                        // from carrying over to the next row when its ContentValues lacks that
                        // column.
                        statement.clearBindings();
                    }
                    // Set only after all rows executed. If any execute throws, for example on a
                    // constraint violation, the flag is never set, and endTransaction rolls back
                    // every row inserted by this call.
                    db.setTransactionSuccessful();
                    // The reported count is the number of values supplied, not a count returned by
                    // SQLite: 250 ContentValues gives 250.
                    numInserted = values.length;
                    break;

                // Same compile, bind, execute and clear cycle as the animation map case, here with
                // DbAreaBuilding supplying both the insert string and the binder.
                case AREA_BUILDING:
                    statement = db
                            .compileStatement(DbAreaBuilding.getBulkInsertString());
                    for (final ContentValues cv : values) {
                        DbAreaBuilding.bindValuesInBulkInsert(statement, cv);
                        statement.execute();
                        statement.clearBindings();
                    }
                    db.setTransactionSuccessful();
                    numInserted = values.length;
                    break;

                case AREA_FLAG:
                    statement = db
                            .compileStatement(DbAreaFlag.getBulkInsertString());
                    for (final ContentValues cv : values) {
                        DbAreaFlag.bindValuesInBulkInsert(statement, cv);
                        statement.execute();
                        statement.clearBindings();
                    }
                    db.setTransactionSuccessful();
                    numInserted = values.length;
                    break;

                case AREA_MASTERY_REWARD:
                    statement = db
                            .compileStatement(DbAreaMasteryReward.getBulkInsertString());
                    for (final ContentValues cv : values) {
                        DbAreaMasteryReward.bindValuesInBulkInsert(statement, cv);
                        statement.execute();
                        statement.clearBindings();
                    }
                    db.setTransactionSuccessful();
                    numInserted = values.length;
                    break;

                case AREA_PROP:
                    statement = db
                            .compileStatement(DbAreaProp.getBulkInsertString());
                    for (final ContentValues cv : values) {
                        DbAreaProp.bindValuesInBulkInsert(statement, cv);
                        statement.execute();
                        statement.clearBindings();
                    }
                    db.setTransactionSuccessful();
                    numInserted = values.length;
                    break;

                // Area rows follow the same cycle; the column order is whatever
                // DbArea.getBulkInsertString and DbArea.bindValuesInBulkInsert define together.
                case AREA:
                    statement = db
                            .compileStatement(DbArea.getBulkInsertString());
                    for (final ContentValues cv : values) {
                        DbArea.bindValuesInBulkInsert(statement, cv);
                        statement.execute();
                        statement.clearBindings();
                    }
                    db.setTransactionSuccessful();
                    numInserted = values.length;
                    break;

                case BOSS:
                    statement = db
                            .compileStatement(DbBoss.getBulkInsertString());
                    for (final ContentValues cv : values) {
                        DbBoss.bindValuesInBulkInsert(statement, cv);
                        statement.execute();
                        statement.clearBindings();
                    }
                    db.setTransactionSuccessful();
                    numInserted = values.length;
                    break;

                case BUILDING:
                    statement = db
                            .compileStatement(DbBuilding.getBulkInsertString());
                    for (final ContentValues cv : values) {
                        DbBuilding.bindValuesInBulkInsert(statement, cv);
                        statement.execute();
                        statement.clearBindings();
                    }
                    db.setTransactionSuccessful();
                    numInserted = values.length;
                    break;

                case CHARACTER_CLASS_BUFF:
                    statement = db
                            .compileStatement(DbCharacterClassBuff.getBulkInsertString());
                    for (final ContentValues cv : values) {
                        DbCharacterClassBuff.bindValuesInBulkInsert(statement, cv);
                        statement.execute();
                        statement.clearBindings();
                    }
                    db.setTransactionSuccessful();
                    numInserted = values.length;
                    break;

                case CHARACTER_CLASS:
                    statement = db
                            .compileStatement(DbCharacterClass.getBulkInsertString());
                    for (final ContentValues cv : values) {
                        DbCharacterClass.bindValuesInBulkInsert(statement, cv);
                        statement.execute();
                        statement.clearBindings();
                    }
                    db.setTransactionSuccessful();
                    numInserted = values.length;
                    break;

                // Item rows use the same single transaction; a failing row part way through the
                // array leaves none of the earlier item rows in the table.
                case ITEM:
                    statement = db
                            .compileStatement(DbItem.getBulkInsertString());
                    for (final ContentValues cv : values) {
                        DbItem.bindValuesInBulkInsert(statement, cv);
                        statement.execute();
                        statement.clearBindings();
                    }
                    db.setTransactionSuccessful();
                    numInserted = values.length;
                    break;

                case JOB_REQ:
                    statement = db
                            .compileStatement(DbJobReq.getBulkInsertString());
                    for (final ContentValues cv : values) {
                        DbJobReq.bindValuesInBulkInsert(statement, cv);
                        statement.execute();
                        statement.clearBindings();
                    }
                    db.setTransactionSuccessful();
                    numInserted = values.length;
                    break;

                case JOB:
                    statement = db
                            .compileStatement(DbJob.getBulkInsertString());
                    for (final ContentValues cv : values) {
                        DbJob.bindValuesInBulkInsert(statement, cv);
                        statement.execute();
                        statement.clearBindings();
                    }
                    db.setTransactionSuccessful();
                    numInserted = values.length;
                    break;

                case LEVEL:
                    statement = db
                            .compileStatement(DbLevel.getBulkInsertString());
                    for (final ContentValues cv : values) {
                        DbLevel.bindValuesInBulkInsert(statement, cv);
                        statement.execute();
                        statement.clearBindings();
                    }
                    db.setTransactionSuccessful();
                    numInserted = values.length;
                    break;

                case LOCK_BOX:
                    statement = db
                            .compileStatement(DbLockBox.getBulkInsertString());
                    for (final ContentValues cv : values) {
                        DbLockBox.bindValuesInBulkInsert(statement, cv);
                        statement.execute();
                        statement.clearBindings();
                    }
                    db.setTransactionSuccessful();
                    numInserted = values.length;
                    break;

                // lootGroupLocation rows follow the same cycle through DbLootGroupLocation.
                case LOOT_GROUP_LOCATION:
                    statement = db
                            .compileStatement(DbLootGroupLocation.getBulkInsertString());
                    for (final ContentValues cv : values) {
                        DbLootGroupLocation.bindValuesInBulkInsert(statement, cv);
                        statement.execute();
                        statement.clearBindings();
                    }
                    db.setTransactionSuccessful();
                    numInserted = values.length;
                    break;

                case LOOT_GROUP:
                    statement = db
                            .compileStatement(DbLootGroup.getBulkInsertString());
                    for (final ContentValues cv : values) {
                        DbLootGroup.bindValuesInBulkInsert(statement, cv);
                        statement.execute();
                        statement.clearBindings();
                    }
                    db.setTransactionSuccessful();
                    numInserted = values.length;
                    break;

                case LOOT:
                    statement = db
                            .compileStatement(DbLoot.getBulkInsertString());
                    for (final ContentValues cv : values) {
                        DbLoot.bindValuesInBulkInsert(statement, cv);
                        statement.execute();
                        statement.clearBindings();
                    }
                    db.setTransactionSuccessful();
                    numInserted = values.length;
                    break;

                case CRATE:
                    statement = db
                            .compileStatement(DbCrate.getBulkInsertString());
                    for (final ContentValues cv : values) {
                        DbCrate.bindValuesInBulkInsert(statement, cv);
                        statement.execute();
                        statement.clearBindings();
                    }
                    db.setTransactionSuccessful();
                    numInserted = values.length;
                    break;

                case CRATE_ITEM:
                    statement = db
                            .compileStatement(DbCrateItem.getBulkInsertString());
                    for (final ContentValues cv : values) {
                        DbCrateItem.bindValuesInBulkInsert(statement, cv);
                        statement.execute();
                        statement.clearBindings();
                    }
                    db.setTransactionSuccessful();
                    numInserted = values.length;
                    break;

                case NPC_OUTFIT:
                    statement = db
                            .compileStatement(DbNpcOutfit.getBulkInsertString());
                    for (final ContentValues cv : values) {
                        DbNpcOutfit.bindValuesInBulkInsert(statement, cv);
                        statement.execute();
                        statement.clearBindings();
                    }
                    db.setTransactionSuccessful();
                    numInserted = values.length;
                    break;

                case NPC:
                    statement = db
                            .compileStatement(DbNpc.getBulkInsertString());
                    for (final ContentValues cv : values) {
                        DbNpc.bindValuesInBulkInsert(statement, cv);
                        statement.execute();
                        statement.clearBindings();
                    }
                    db.setTransactionSuccessful();
                    numInserted = values.length;
                    break;

                case OUTFIT_OPTION:
                    statement = db
                            .compileStatement(DbOutfitOption.getBulkInsertString());
                    for (final ContentValues cv : values) {
                        DbOutfitOption.bindValuesInBulkInsert(statement, cv);
                        statement.execute();
                        statement.clearBindings();
                    }
                    db.setTransactionSuccessful();
                    numInserted = values.length;
                    break;

                case PROP:
                    statement = db
                            .compileStatement(DbProp.getBulkInsertString());
                    for (final ContentValues cv : values) {
                        DbProp.bindValuesInBulkInsert(statement, cv);
                        statement.execute();
                        statement.clearBindings();
                    }
                    db.setTransactionSuccessful();
                    numInserted = values.length;
                    break;

                case BONUS_CARRIER:
                    statement = db
                            .compileStatement(DbBonusCarrier.getBulkInsertString());
                    for (final ContentValues cv : values) {
                        DbBonusCarrier.bindValuesInBulkInsert(statement, cv);
                        statement.execute();
                        statement.clearBindings();
                    }
                    db.setTransactionSuccessful();
                    numInserted = values.length;
                    break;

                case BONUS_GROUP:
                    statement = db
                            .compileStatement(DbBonusGroup.getBulkInsertString());
                    for (final ContentValues cv : values) {
                        DbBonusGroup.bindValuesInBulkInsert(statement, cv);
                        statement.execute();
                        statement.clearBindings();
                    }
                    db.setTransactionSuccessful();
                    numInserted = values.length;
                    break;

                case BONUS_TYPE:
                    statement = db
                            .compileStatement(DbBonusType.getBulkInsertString());
                    for (final ContentValues cv : values) {
                        DbBonusType.bindValuesInBulkInsert(statement, cv);
                        statement.execute();
                        statement.clearBindings();
                    }
                    db.setTransactionSuccessful();
                    numInserted = values.length;
                    break;

                // The last case in the switch; there is no case for bgLoaderData, so it cannot be
                // bulk inserted and falls to the default branch.
                case SCRATCHER_REWARD:
                    statement = db
                            .compileStatement(DbScratcherReward.getBulkInsertString());
                    for (final ContentValues cv : values) {
                        DbScratcherReward.bindValuesInBulkInsert(statement, cv);
                        statement.execute();
                        statement.clearBindings();
                    }
                    db.setTransactionSuccessful();
                    numInserted = values.length;
                    break;

                // Reached by row URIs, the bgLoaderData table URI and unmatched URIs. The finally
                // block still runs: statement is null, so only endTransaction runs and rolls back.
                // The notification below is skipped.
                default:
                    throw new IllegalArgumentException("Unknown URI " + uri);

            }
        } finally {
            // Closed here, also when an execute throws, so the compiled statement is released.
            if (statement != null) {
                // Releases the compiled statement whether the loop finished or threw.
                statement.close();
            }
            // Commits when the case reached setTransactionSuccessful and rolls back otherwise.
            db.endTransaction();
        }

        // notify about changes
        getContext().getContentResolver().notifyChange(uri, null);
        // Reached only after a commit, with the notification just above sent on the table URI
        // given.
        return (int) numInserted;
    }

    /*
     * (non-Javadoc)
     * @see android.content.ContentProvider#query(android.net.Uri, java.lang.String[],
     * java.lang.String, java.lang.String[], java.lang.String)
     */
    @Override
    public Cursor query(final Uri uri, final String[] projection, final String where,
            final String[] selectionArgs, final String sortOrder) {
        // If you notify for the entire set without parameters, the system will notify everyone who
        // is listening.
        final Uri notifyUri = CrimeCityContent.CONTENT_URI;
        // create write accessable database object
        final int uriType = CrimeCityProvider.sURIMatcher.match(uri);
        // Reads also go through the writable handle from getDatabase, so a first query may create
        // or upgrade the database.
        final Context context = getContext();
        final SQLiteDatabase db = getDatabase(context);
        Cursor c = null;
        // Same table lookup as in delete; an unmatched code gives -1, but the default branch
        // throws before it is used.
        final int tableIndex = (uriType >> BASE_SHIFT);

        switch (uriType) {
            // case xxx_ID: // query single entry
            case BGLOADERDATA_ID:
            // Row queries take the id from the second path segment, so a URI ending in job/8 reads
            // only the row with _id = 8, narrowed further by any where clause the caller adds.
            case ANIMATION_MAP_ID:
            case AREA_BUILDING_ID:
            case AREA_FLAG_ID:
            case AREA_MASTERY_REWARD_ID:
            case AREA_PROP_ID:
            case AREA_ID:
            case BOSS_ID:
            case BUILDING_ID:
            case CHARACTER_CLASS_BUFF_ID:
            case CHARACTER_CLASS_ID:
            case ITEM_ID:
            case JOB_REQ_ID:
            case JOB_ID:
            case LEVEL_ID:
            case LOCK_BOX_ID:
            case LOOT_GROUP_LOCATION_ID:
            case LOOT_GROUP_ID:
            case LOOT_ID:
            case CRATE_ID:
            case CRATE_ITEM_ID:
            case NPC_OUTFIT_ID:
            case NPC_ID:
            case OUTFIT_OPTION_ID:
            case PROP_ID:
            case BONUS_CARRIER_ID:
            case BONUS_GROUP_ID:
            case BONUS_TYPE_ID:
            case SCRATCHER_REWARD_ID:
                final String id = uri.getPathSegments().get(1);
                // Group by and having are passed as null; the caller controls only projection,
                // selection and sort order.
                c = db.query(CrimeCityProvider.TABLE_NAMES[tableIndex], projection,
                        whereWithId(id, where), selectionArgs, null, null, sortOrder);
                break;

            // case xxx: // query all
            case BGLOADERDATA:
            // Table-wide queries pass the caller's where clause, arguments and sort order to
            // SQLite unchanged; a null where returns every row.
            case ANIMATION_MAP:
            case AREA_BUILDING:
            case AREA_FLAG:
            case AREA_MASTERY_REWARD:
            case AREA_PROP:
            case AREA:
            case BOSS:
            case BUILDING:
            case CHARACTER_CLASS_BUFF:
            case CHARACTER_CLASS:
            case ITEM:
            case JOB_REQ:
            case JOB:
            case LEVEL:
            case LOCK_BOX:
            case LOOT_GROUP_LOCATION:
            case LOOT_GROUP:
            case LOOT:
            case CRATE:
            case CRATE_ITEM:
            case NPC_OUTFIT:
            case NPC:
            case OUTFIT_OPTION:
            case PROP:
            case BONUS_CARRIER:
            case BONUS_GROUP:
            case BONUS_TYPE:
            case SCRATCHER_REWARD:
                // A null projection returns all columns of the table.
                c = db.query(CrimeCityProvider.TABLE_NAMES[tableIndex], projection, where,
                        selectionArgs, null, null, sortOrder);
                break;

            default:
                // No cursor exists yet at this point, so nothing needs closing when an unknown URI
                // throws.
                throw new IllegalArgumentException("Unknown URI " + uri);

        }

        /*
         * register to watch a content URI for changes. This can be the URI of a specific data row
         * or a content URI for a whole set of rows.
         */
        if (c != null) {
            // ContentProvider.isTemporary reports whether this provider instance is temporary;
            // cursors from such an instance get no notification URI.
            if (!this.isTemporary()) {
                // Every table's cursor watches CrimeCityContent.CONTENT_URI rather than the
                // queried URI, so whether a write's notification on a table URI reaches it depends
                // on how that URI relates to the table paths.
                c.setNotificationUri(getContext().getContentResolver(), notifyUri);
            }
        }

        // The caller owns the returned cursor and must close it.
        return c;
    }

    /**
     * Where with id.
     * 
     * @param id the id
     * @param selection the selection
     * @return the string
     */
    private String whereWithId(final String id, final String selection) {
        // The initial capacity of 256 is only a starting size; the builder grows for longer
        // selections.
        final StringBuilder sb = new StringBuilder(256);
        sb.append("_id");
        sb.append(" = ");
        // The id comes from a path segment that the matcher's # wildcard has already limited to
        // digits, so it is appended as a bare number.
        sb.append(id);

        // With no selection the clause is just the id test: id 42 gives _id = 42.
        if (selection != null) {
            // The caller's selection is wrapped in parentheses so that an OR inside it cannot
            // escape the id test: id 42 with "a = 1 OR b = 2" becomes _id = 42 AND (a = 1 OR b =
            // 2), not a clause matching every row where b = 2.
            sb.append(" AND (");
            sb.append(selection);
            sb.append(')');
        }

        // Selection arguments are not touched here; any ? placeholders in the wrapped selection
        // still bind, in order, to the arguments the caller passes alongside.
        return sb.toString();
    }

    /*
     * (non-Javadoc)
     * @see android.content.ContentProvider#update(android.net.Uri,
     * android.content.ContentValues, java.lang.String, java.lang.String[])
     */
    @Override
    public int update(final Uri uri, final ContentValues cv, final String selection,
            final String[] selectionArgs) {
        // check which uri was used
        final int uriType = CrimeCityProvider.sURIMatcher.match(uri);
        // create write accessable database object
        final Context context = getContext();
        // Updates use the same shared writable handle and the same table lookup as the other write
        // methods.
        final SQLiteDatabase db = getDatabase(context);
        int rowsUpdated = 0;
        final int tableIndex = (uriType >> BASE_SHIFT);

        switch (uriType) {
            // case xxx_ID: // update single entry
            case BGLOADERDATA_ID:
            // Row updates take the id from the second path segment and combine it with the
            // caller's selection through whereWithId, exactly as in delete and query.
            case ANIMATION_MAP_ID:
            case AREA_BUILDING_ID:
            case AREA_FLAG_ID:
            case AREA_MASTERY_REWARD_ID:
            case AREA_PROP_ID:
            case AREA_ID:
            case BOSS_ID:
            case BUILDING_ID:
            case CHARACTER_CLASS_BUFF_ID:
            case CHARACTER_CLASS_ID:
            case ITEM_ID:
            case JOB_REQ_ID:
            case JOB_ID:
            case LEVEL_ID:
            case LOCK_BOX_ID:
            case LOOT_GROUP_LOCATION_ID:
            case LOOT_GROUP_ID:
            case LOOT_ID:
            case CRATE_ID:
            case CRATE_ITEM_ID:
            case NPC_OUTFIT_ID:
            case NPC_ID:
            case OUTFIT_OPTION_ID:
            case PROP_ID:
            case BONUS_CARRIER_ID:
            case BONUS_GROUP_ID:
            case BONUS_TYPE_ID:
            case SCRATCHER_REWARD_ID:
                // get the id from uri
                final String id = uri.getPathSegments().get(1);
                // update one single entry
                rowsUpdated = db.update(CrimeCityProvider.TABLE_NAMES[tableIndex], cv,
                        whereWithId(id, selection), selectionArgs);
                break;

            // case xxx: // update all
            case BGLOADERDATA:
            // Table-wide updates apply the values to every row matching the selection, or to every
            // row of the table when the selection is null.
            case ANIMATION_MAP:
            case AREA_BUILDING:
            case AREA_FLAG:
            case AREA_MASTERY_REWARD:
            case AREA_PROP:
            case AREA:
            case BOSS:
            case BUILDING:
            case CHARACTER_CLASS_BUFF:
            case CHARACTER_CLASS:
            case ITEM:
            case JOB_REQ:
            case JOB:
            case LEVEL:
            case LOCK_BOX:
            case LOOT_GROUP_LOCATION:
            case LOOT_GROUP:
            case LOOT:
            case CRATE:
            case CRATE_ITEM:
            case NPC_OUTFIT:
            case NPC:
            case OUTFIT_OPTION:
            case PROP:
            case BONUS_CARRIER:
            case BONUS_GROUP:
            case BONUS_TYPE:
            case SCRATCHER_REWARD:
                // SQLiteDatabase.update throws IllegalArgumentException when the values are null
                // or empty, so a call with nothing to set fails here instead of returning 0.
                rowsUpdated = db.update(CrimeCityProvider.TABLE_NAMES[tableIndex], cv, selection,
                        selectionArgs);
                break;

            default:
                // Thrown for unmatched URIs before any change or notification.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // notify about changes
        getContext().getContentResolver().notifyChange(uri, null);
        // The notification just above goes out on the given URI even when no row was updated.
        return rowsUpdated;
    }

    /**
     * The database is opened lazily by {@link #getDatabase(Context)}.
     */
    @Override
    public boolean onCreate() {
        // Nothing to do here
        return true;
    }

}
