/*
 * Maps scratcher reward rows between the SQLite table scratcherReward, ContentValues and immutable
 * ScratcherReward objects, and turns a level's reward into a ScratcherRewardItem. The COLUMNS enum
 * drives every column list: PROJECTION, createTable, getBulkInsertString, writeTo and the
 * constructor all follow its declaration order, and bindValues binds positions 1 to 19 that must
 * line up with the placeholders from getBulkInsertString. Rows go out through writeTo or
 * bindValues and come back through the ContentReader constructor. getItemForLevel fetches the
 * level's rewards from DataManager, picks a ScratcherCategoryType and passes both to
 * createRewardItem, which looks up item rewards in the application's custom database table.
 */
package jp.talveren.rpgplus.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import java.util.ArrayList;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.util.RPGPlusProvider;
import jp.talveren.rpgplus.game.datamodel.scratcher.ScratcherRewardItem;

import unnamed.CachedEntity;
import unnamed.ContentMetadata;
import unnamed.ContentReader;
import unnamed.ContentValuesWriter;
import unnamed.DataManager;
import unnamed.VersionlessContentValues;
import unnamed.ColumnDefinition;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import unnamed.RandomSource;

/**
 * One immutable reward row for a scratcher level. Each reward slot comes in a normal and an event
 * variant, and item slots keep both the numeric id and the Item resolved from it when the row is
 * read.
 */
public class ScratcherReward extends CachedEntity {
    /**
     * The path segment matches the table name used by createTable, onUpgrade and
     * getBulkInsertString.
     */
    public static final Uri     CONTENT_URI = Uri.parse(RPGPlusProvider.CONTENT_URI + "/scratcherReward");
    /**
     * Same order as the COLUMNS constants and ends with VERSION, so a column's position here
     * equals its getIndex() ordinal.
     */
    public static final String[] PROJECTION = {ScratcherReward.COLUMNS.ID.getColumnName(),
            ScratcherReward.COLUMNS.NAME.getColumnName(), ScratcherReward.COLUMNS.LEVEL.getColumnName(),
            ScratcherReward.COLUMNS.BASE_CACHE_KEY.getColumnName(), ScratcherReward.COLUMNS.IS_IN_STORE.getColumnName(),
            ScratcherReward.COLUMNS.MONEY.getColumnName(), ScratcherReward.COLUMNS.RESPECT.getColumnName(),
            ScratcherReward.COLUMNS.GOLD_COST.getColumnName(), ScratcherReward.COLUMNS.GUN_ID.getColumnName(),
            ScratcherReward.COLUMNS.MELEE_ID.getColumnName(), ScratcherReward.COLUMNS.ARMOR_ID.getColumnName(),
            ScratcherReward.COLUMNS.CAR_ID.getColumnName(), ScratcherReward.COLUMNS.EVENT_MONEY.getColumnName(),
            ScratcherReward.COLUMNS.EVENT_RESPECT.getColumnName(), ScratcherReward.COLUMNS.EVENT_GUN_ID.getColumnName(),
            ScratcherReward.COLUMNS.EVENT_MELEE_ID.getColumnName(),
            ScratcherReward.COLUMNS.EVENT_ARMOR_ID.getColumnName(),
            ScratcherReward.COLUMNS.EVENT_CAR_ID.getColumnName(), ScratcherReward.COLUMNS.VERSION.getColumnName()};

    public final int            id;
    public final String         name;
    public final int            level;
    public final String         baseCacheKey;
    /**
     * Stored as an integer column by createTable and bound with bindLong in bindValues.
     */
    public final boolean        isInStore;
    public final int            money;
    public final int            respect;
    public final int            goldCost;
    public final int            gunId;
    /**
     * Resolved once in the constructor through reader.getEntity, and never written back by
     * writeTo; only gunId is persisted. The other Item fields follow the same pattern.
     */
    public final Item           gunItem;
    public final int            meleeId;
    public final Item           meleeItem;
    public final int            armorId;
    public final Item           armorItem;
    public final int            carId;
    public final Item           carItem;
    /**
     * The event* fields mirror the normal reward fields; createRewardItem reads them only when its
     * isEvent argument is true.
     */
    public final int            eventMoney;
    public final int            eventRespect;
    public final int            eventGunId;
    public final Item           eventGunItem;
    public final int            eventMeleeId;
    public final Item           eventMeleeItem;
    public final int            eventArmorId;
    public final Item           eventArmorItem;
    public final int            eventCarId;
    public final Item           eventCarItem;

    /**
     * Reads every column except VERSION, so the version a row was stored under is not kept on the
     * object. Each item id is read before its Item is resolved, because getEntity needs that id.
     */
    public ScratcherReward(ContentReader reader) {
        super(reader);
        id = reader.getInt(ScratcherReward.COLUMNS.ID);
        name = reader.getString(ScratcherReward.COLUMNS.NAME);
        level = reader.getInt(ScratcherReward.COLUMNS.LEVEL);
        baseCacheKey = reader.getString(ScratcherReward.COLUMNS.BASE_CACHE_KEY);
        isInStore = reader.getBoolean(ScratcherReward.COLUMNS.IS_IN_STORE);
        money = reader.getInt(ScratcherReward.COLUMNS.MONEY);
        respect = reader.getInt(ScratcherReward.COLUMNS.RESPECT);
        goldCost = reader.getInt(ScratcherReward.COLUMNS.GOLD_COST);
        gunId = reader.getInt(ScratcherReward.COLUMNS.GUN_ID);
        gunItem = reader.getEntity(Item.class,gunId);
        meleeId = reader.getInt(ScratcherReward.COLUMNS.MELEE_ID);
        meleeItem = reader.getEntity(Item.class,meleeId);
        armorId = reader.getInt(ScratcherReward.COLUMNS.ARMOR_ID);
        armorItem = reader.getEntity(Item.class,armorId);
        carId = reader.getInt(ScratcherReward.COLUMNS.CAR_ID);
        carItem = reader.getEntity(Item.class,carId);
        eventMoney = reader.getInt(ScratcherReward.COLUMNS.EVENT_MONEY);
        eventRespect = reader.getInt(ScratcherReward.COLUMNS.EVENT_RESPECT);
        eventGunId = reader.getInt(ScratcherReward.COLUMNS.EVENT_GUN_ID);
        eventGunItem = reader.getEntity(Item.class,eventGunId);
        eventMeleeId = reader.getInt(ScratcherReward.COLUMNS.EVENT_MELEE_ID);
        eventMeleeItem = reader.getEntity(Item.class,eventMeleeId);
        eventArmorId = reader.getInt(ScratcherReward.COLUMNS.EVENT_ARMOR_ID);
        eventArmorItem = reader.getEntity(Item.class,eventArmorId);
        eventCarId = reader.getInt(ScratcherReward.COLUMNS.EVENT_CAR_ID);
        eventCarItem = reader.getEntity(Item.class,eventCarId);
    }

    /**
     * Writes the ids, not the resolved Item objects. A VersionlessContentValues writer gets no
     * VERSION entry, so dataVersion is ignored for it.
     */
    @Override
    public void writeTo(ContentValuesWriter writer, String dataVersion) {
        writer.put(ScratcherReward.COLUMNS.ID,id);
        writer.put(ScratcherReward.COLUMNS.NAME,name);
        writer.put(ScratcherReward.COLUMNS.LEVEL,level);
        writer.put(ScratcherReward.COLUMNS.BASE_CACHE_KEY,baseCacheKey);
        writer.put(ScratcherReward.COLUMNS.IS_IN_STORE,isInStore);
        writer.put(ScratcherReward.COLUMNS.MONEY,money);
        writer.put(ScratcherReward.COLUMNS.RESPECT,respect);
        writer.put(ScratcherReward.COLUMNS.GOLD_COST,goldCost);
        writer.put(ScratcherReward.COLUMNS.GUN_ID,gunId);
        writer.put(ScratcherReward.COLUMNS.MELEE_ID,meleeId);
        writer.put(ScratcherReward.COLUMNS.ARMOR_ID, armorId);
        writer.put(ScratcherReward.COLUMNS.CAR_ID,carId);
        writer.put(ScratcherReward.COLUMNS.EVENT_MONEY,eventMoney);
        writer.put(ScratcherReward.COLUMNS.EVENT_RESPECT,eventRespect);
        writer.put(ScratcherReward.COLUMNS.EVENT_GUN_ID,eventGunId);
        writer.put(ScratcherReward.COLUMNS.EVENT_MELEE_ID,eventMeleeId);
        writer.put(ScratcherReward.COLUMNS.EVENT_ARMOR_ID,eventArmorId);
        writer.put(ScratcherReward.COLUMNS.EVENT_CAR_ID,eventCarId);
        if (!(writer instanceof VersionlessContentValues)) {
            writer.put(ScratcherReward.COLUMNS.VERSION, dataVersion);
        }
    }

    /**
     * Describes the table to the content layer: the provider URI, the column projection and ID as
     * the key column.
     */
    public static ContentMetadata getMetadata() {
        return new ContentMetadata(CONTENT_URI,PROJECTION,ScratcherReward.COLUMNS.ID);
    }

    /**
     * The primary key is the pair (id, version), so the same reward id can be stored once per data
     * version without a conflict.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL(
                "CREATE TABLE scratcherReward ("
                        + ScratcherReward.COLUMNS.ID.getColumnName() + " integer, "
                        + ScratcherReward.COLUMNS.NAME.getColumnName() + " text, "
                        + ScratcherReward.COLUMNS.LEVEL.getColumnName() + " integer, "
                        + ScratcherReward.COLUMNS.BASE_CACHE_KEY.getColumnName() + " text, "
                        + ScratcherReward.COLUMNS.IS_IN_STORE.getColumnName() + " integer, "
                        + ScratcherReward.COLUMNS.MONEY.getColumnName() + " integer, "
                        + ScratcherReward.COLUMNS.RESPECT.getColumnName() + " integer, "
                        + ScratcherReward.COLUMNS.GOLD_COST.getColumnName() + " integer, "
                        + ScratcherReward.COLUMNS.GUN_ID.getColumnName() + " integer, "
                        + ScratcherReward.COLUMNS.MELEE_ID.getColumnName() + " integer, "
                        + ScratcherReward.COLUMNS.ARMOR_ID.getColumnName() + " integer, "
                        + ScratcherReward.COLUMNS.CAR_ID.getColumnName() + " integer, "
                        + ScratcherReward.COLUMNS.EVENT_MONEY.getColumnName() + " integer, "
                        + ScratcherReward.COLUMNS.EVENT_RESPECT.getColumnName() + " integer, "
                        + ScratcherReward.COLUMNS.EVENT_GUN_ID.getColumnName() + " integer, "
                        + ScratcherReward.COLUMNS.EVENT_MELEE_ID.getColumnName() + " integer, "
                        + ScratcherReward.COLUMNS.EVENT_ARMOR_ID.getColumnName() + " integer, "
                        + ScratcherReward.COLUMNS.EVENT_CAR_ID.getColumnName() + " integer, "
                        + ScratcherReward.COLUMNS.VERSION.getColumnName() + " text, "
                        + "PRIMARY KEY (" + ScratcherReward.COLUMNS.ID.getColumnName() +
                        ", " + ScratcherReward.COLUMNS.VERSION.getColumnName() + "));");
    }

    /**
     * Drops and recreates the table whatever oldVersion and newVersion are, so every stored row is
     * lost on an upgrade and must be loaded again.
     */
    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS scratcherReward;");
        createTable(db);
    }

    /**
     * Lists the 19 columns in COLUMNS order with 19 placeholders; bindValues depends on this exact
     * order for its indexes.
     */
    public static String getBulkInsertString() {
        return "INSERT INTO scratcherReward ( "
                + ScratcherReward.COLUMNS.ID.getColumnName() + ", "
                + ScratcherReward.COLUMNS.NAME.getColumnName() + ", "
                + ScratcherReward.COLUMNS.LEVEL.getColumnName() + ", "
                + ScratcherReward.COLUMNS.BASE_CACHE_KEY.getColumnName() + ", "
                + ScratcherReward.COLUMNS.IS_IN_STORE.getColumnName() + ", "
                + ScratcherReward.COLUMNS.MONEY.getColumnName() + ", "
                + ScratcherReward.COLUMNS.RESPECT.getColumnName() + ", "
                + ScratcherReward.COLUMNS.GOLD_COST.getColumnName() + ", "
                + ScratcherReward.COLUMNS.GUN_ID.getColumnName() + ", "
                + ScratcherReward.COLUMNS.MELEE_ID.getColumnName() + ", "
                + ScratcherReward.COLUMNS.ARMOR_ID.getColumnName() + ", "
                + ScratcherReward.COLUMNS.CAR_ID.getColumnName() + ", "
                + ScratcherReward.COLUMNS.EVENT_MONEY.getColumnName() + ", "
                + ScratcherReward.COLUMNS.EVENT_RESPECT.getColumnName() + ", "
                + ScratcherReward.COLUMNS.EVENT_GUN_ID.getColumnName() + ", "
                + ScratcherReward.COLUMNS.EVENT_MELEE_ID.getColumnName() + ", "
                + ScratcherReward.COLUMNS.EVENT_ARMOR_ID.getColumnName() + ", "
                + ScratcherReward.COLUMNS.EVENT_CAR_ID.getColumnName() + ", "
                + ScratcherReward.COLUMNS.VERSION.getColumnName()
                + " ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    /**
     * Binds by position to the statement from getBulkInsertString. A null NAME, BASE_CACHE_KEY or
     * VERSION is bound as an empty string instead of NULL. Every numeric key must be present,
     * because getAsLong returns a Long and unboxing a missing value throws NullPointerException.
     */
    public static void bindValues(SQLiteStatement stmt, ContentValues values) {
        stmt.bindLong(1,values.getAsLong(ScratcherReward.COLUMNS.ID.getColumnName()));
        String name = values.getAsString(ScratcherReward.COLUMNS.NAME.getColumnName());
        if (name == null) {
            name = "";
        }
        stmt.bindString(2, name);
        stmt.bindLong(3,values.getAsLong(ScratcherReward.COLUMNS.LEVEL.getColumnName()));

        String baseCacheKey = values.getAsString(ScratcherReward.COLUMNS.BASE_CACHE_KEY.getColumnName());
        if (baseCacheKey == null) {
            baseCacheKey = "";
        }
        stmt.bindString(4, baseCacheKey);

        stmt.bindLong(5,values.getAsLong(ScratcherReward.COLUMNS.IS_IN_STORE.getColumnName()));
        stmt.bindLong(6,values.getAsLong(ScratcherReward.COLUMNS.MONEY.getColumnName()));
        stmt.bindLong(7,values.getAsLong(ScratcherReward.COLUMNS.RESPECT.getColumnName()));
        stmt.bindLong(8,values.getAsLong(ScratcherReward.COLUMNS.GOLD_COST.getColumnName()));
        stmt.bindLong(9,values.getAsLong(ScratcherReward.COLUMNS.GUN_ID.getColumnName()));
        stmt.bindLong(10,values.getAsLong(ScratcherReward.COLUMNS.MELEE_ID.getColumnName()));
        stmt.bindLong(11,values.getAsLong(ScratcherReward.COLUMNS.ARMOR_ID.getColumnName()));
        stmt.bindLong(12,values.getAsLong(ScratcherReward.COLUMNS.CAR_ID.getColumnName()));
        stmt.bindLong(13,values.getAsLong(ScratcherReward.COLUMNS.EVENT_MONEY.getColumnName()));
        stmt.bindLong(14,values.getAsLong(ScratcherReward.COLUMNS.EVENT_RESPECT.getColumnName()));
        stmt.bindLong(15,values.getAsLong(ScratcherReward.COLUMNS.EVENT_GUN_ID.getColumnName()));
        stmt.bindLong(16,values.getAsLong(ScratcherReward.COLUMNS.EVENT_MELEE_ID.getColumnName()));
        stmt.bindLong(17,values.getAsLong(ScratcherReward.COLUMNS.EVENT_ARMOR_ID.getColumnName()));
        stmt.bindLong(18,values.getAsLong(ScratcherReward.COLUMNS.EVENT_CAR_ID.getColumnName()));
        String version = values.getAsString(ScratcherReward.COLUMNS.VERSION.getColumnName());
        if (version == null) {
            version = "";
        }
        stmt.bindString(19, version);
    }


    /**
     * Returns a scratcher reward item for a given level. During an event with a valid
     * scratcher category, that category and its event values are used; otherwise a
     * category is picked at random.
     *
     * @param level        User's level
     * @return             Scratcher reward item, or null if the level has no rewards
     */
    public static ScratcherRewardItem getItemForLevel(int level) {
        // Check if there are reward items for the user's level
        ArrayList<ScratcherReward> items = DataManager.getInstance().getScratcherRewards(level);
        // Stays null when the level has no rewards, which is what the method returns in that case.
        ScratcherRewardItem rewardItem = null;
        // Only set when the event category is used, so random picks during an event still take the
        // normal values.
        boolean isEvent = false;

        if (!items.isEmpty()) {
            // Only the first reward of the level's list is ever used; any further rows for the
            // same level are ignored.
            ScratcherReward itemArray = items.get(0);

            // Store the reward item's category type
            ScratcherReward.ScratcherCategoryType categoryType = null;
            // Example: with an event active and scratcherCategory "gun", isValidName matches GUN,
            // valueOf("GUN") returns GUN and the event gun id is used. With "pistol" or null, a
            // random category with normal values is used instead.
            if (DataManager.getInstance().isEventActive()) {
                if (ScratcherReward.ScratcherCategoryType.isValidName(DataManager.getInstance().scratcherCategory)) {
                    // isValidName compares against constant names ignoring case, so upper-casing
                    // here lets a lower-case name such as "money" reach valueOf without throwing
                    // IllegalArgumentException.
                    categoryType = ScratcherReward.ScratcherCategoryType.valueOf(DataManager.getInstance().scratcherCategory.toUpperCase());
                    isEvent = true;
                } else {
                    // Event active but the category name matches no constant: falls back to the
                    // same random pick as outside an event.
                    categoryType = ScratcherReward.ScratcherCategoryType.pickRandom();
                }
            } else {
                categoryType = ScratcherReward.ScratcherCategoryType.pickRandom();
            }

            // Build the reward item for the chosen category
            rewardItem = createRewardItem(itemArray, categoryType, isEvent);
        }

        // The return value must be null-checked by callers, since a level without reward rows
        // yields null.
        return rewardItem;
    }

    /**
     * For the specified object, create a {@link ScratcherRewardItem} using a given
     * {@link ScratcherReward.ScratcherCategoryType}.
     * @param item     Reward row for a user's level
     * @param type     The reward item's category type
     * @param isEvent  If the event attribute value should be used instead
     * @return         The reward item's category type and object id
     */
    public static ScratcherRewardItem createRewardItem(ScratcherReward item, ScratcherReward.ScratcherCategoryType type, boolean isEvent) {
        // type must not be null, because switching on a null enum throws NullPointerException.
        ScratcherRewardItem selectedReward;
        int objectId;
        String objectType;

        // For MONEY and RESPECT, objectId holds the amount to grant rather than an id; the other
        // four cases hold an item id and are tagged "item".
        switch (type) {
        case MONEY:
            objectId = (isEvent) ? item.eventMoney : item.money;
            objectType = "money";
            break;
        case RESPECT:
            objectId = (isEvent) ? item.eventRespect : item.respect;
            objectType = "respect";
            break;
        case CAR:
            objectId = (isEvent) ? item.eventCarId : item.carId;
            objectType = "item";
            break;
        case MELEE:
            objectId = (isEvent) ? item.eventMeleeId : item.meleeId;
            objectType = "item";
            break;
        case GUN:
            objectId = (isEvent) ? item.eventGunId : item.gunId;
            objectType = "item";
            break;
        case ARMOR:
            objectId = (isEvent) ? item.eventArmorId : item.armorId;
            objectType = "item";
            break;
        // Not reached by the six current constants; it repeats the GUN mapping for any constant
        // added later without its own case.
        default:
            objectId = (isEvent) ? item.eventGunId : item.gunId;
            objectType = "item";
        }

        // type.toString() gives the constant name, such as "GUN", not the lower-case getValue()
        // string. An item reward carries the item row of that id.
        jp.talveren.rpgplus.data.databaserow.Item rewardItem = "item".equals(objectType)
                ? RPGPlusApplication.getCustomDatabaseTable().getItem(RPGPlusApplication.getDatabaseAgent().adapter, objectId)
                : null;
        // For money and respect rewards the database Item argument is null, so consumers must
        // decide on objectType before using it.
        selectedReward = new ScratcherRewardItem(type.toString(), objectType, objectId, rewardItem);
        return selectedReward;
    }


    /**
     * getIndex returns the ordinal, so reordering or inserting constants shifts every index and
     * must be matched in PROJECTION, the insert string and the bind positions.
     */
    public enum COLUMNS implements ColumnDefinition {
            /**
             * The first name is the database column name and the second is what getFileName
             * returns; ID is stored as "_id" in the table.
             */
            ID("_id", "id"),
            NAME("name", "name"),
            LEVEL("level", "scratcher_level"),
            BASE_CACHE_KEY("baseCacheKey", "base_cache_key"),
            IS_IN_STORE("isInStore", "in_store"),
            MONEY("money", "money"),
            RESPECT("respect", "respect"),
            GOLD_COST("goldCost", "gold_cost"),
            GUN_ID("gunId", "gun_id"),
            MELEE_ID("meleeId", "melee_id"),
            ARMOR_ID("armorId", "armor_id"),
            CAR_ID("carId", "car_id"),
            EVENT_MONEY("eventMoney", "event_money"),
            EVENT_RESPECT("eventRespect", "event_respect"),
            EVENT_GUN_ID("eventGunId", "event_gun_id"),
            EVENT_MELEE_ID("eventMeleeId", "event_melee_id"),
            EVENT_ARMOR_ID("eventArmorId", "event_armor_id"),
            EVENT_CAR_ID("eventCarId", "event_car_id"),
            /**
             * VERSION is the one column not read into a field. It is only written by writeTo and
             * bound in bindValues.
             */
            VERSION("version", "");

            private final String columnName;
            private final String fileName;

            /**
             * Both names are fixed per constant and only exposed through the ColumnDefinition
             * getters below.
             */
            COLUMNS(String columnName, String fileName) {
                this.columnName = columnName;
                this.fileName = fileName;
            }

            @Override
            public int getIndex() {
                return ordinal();
            }

            @Override
            public String getColumnName() {
                return columnName;
            }

            @Override
            public String getFileName() {
                return fileName;
            }
        }

    /**
     * Categories a scratcher reward can be drawn from; each constant selects one pair of normal
     * and event fields in createRewardItem.
     */
    public enum ScratcherCategoryType {
        CAR("car"), MONEY("money"), RESPECT("respect"), GUN("gun"), ARMOR("armor"), MELEE("melee");

        /**
         * Cached once so pickRandom does not build a new values() array on every call; COUNT is 6
         * for the constants declared here.
         */
        private static final List<ScratcherCategoryType> VALUES = Collections.unmodifiableList(Arrays.asList(values()));
        private static final int COUNT = VALUES.size();

        private final String value;

        ScratcherCategoryType(String value) {
            this.value = value;
        }

        /**
         * The lower-case string here is not what isValidName matches against and not what
         * createRewardItem passes on, since that uses toString().
         */
        public String getValue() {
            return value;
        }

        /**
         * Matches against name(), ignoring case, and stops at the first hit. A null name never
         * matches, because equalsIgnoreCase returns false for null, so the result is false.
         */
        public static boolean isValidName(String name) {
            boolean isValid = false;
            for (ScratcherCategoryType category : values()) {
                if (category.name().equalsIgnoreCase(name)) {
                    isValid = true;
                    break;
                }
            }

            return isValid;
        }

        /**
         * Expects nextInt(COUNT) to return an index from 0 to COUNT - 1; any other value makes
         * VALUES.get throw IndexOutOfBoundsException.
         */
        public static ScratcherCategoryType pickRandom() {
            return VALUES.get(RandomSource.getInstance().nextInt(COUNT));
        }
    }
}
