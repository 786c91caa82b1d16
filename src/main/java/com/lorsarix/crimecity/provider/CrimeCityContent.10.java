package com.lorsarix.crimecity.provider;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import com.lorsarix.framework.services.data.provider.ColumnMetadata;
import com.lorsarix.framework.services.data.provider.TableMetadata;

/**
 * Each nested class describes one table: its URI, MIME types, columns, schema and bulk insert
 * binding.
 */
public abstract class CrimeCityContent {
    /**
     * Base URI that each table URI extends with "/" and its table name.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.lorsarix.crimecity.provider.CrimeCityProvider");

    /**
     * table prop info
     * 
     */
    public static final class DbProp extends CrimeCityContent {
        public static final String TABLE_NAME = "prop";
        public static final Uri CONTENT_URI = Uri.parse(CrimeCityContent.CONTENT_URI + "/prop");
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/crimecity-prop";
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/crimecity-prop";

        public DbProp() {
            super();
        }

        /**
         * getIndex returns the ordinal, so the declaration order here must match the order of
         * PROJECTION. That keeps a cursor opened with PROJECTION readable by these indexes.
         * Inserting or moving a constant shifts every later index.
         */
        public static enum COLUMNS implements ColumnMetadata {
            ID("_id", "id"), // int
            NAME("name", "name"), // string
            UNLOCK_LEVEL("unlockLevel", "unlock_level"), // int
            MIN_CLAN_SIZE("minClanSize", "min_clan_size"), // int
            MONEY_COST("moneyCost", "money_cost"), // int
            RESPECT_COST("respectCost", "respect_cost"), // int
            GOLD_COST("goldCost", "gold_cost"), // int
            DISPLAY_ORDER("displayOrder", "display_order"),
            IS_IN_STORE("isInStore", "in_store"), // int
            BASE_CACHE_KEY("baseCacheKey", "base_cache_key"), // string
            ANGLES("angles", "angles"), // string
            CATEGORY("category", "category"), // string
            ISO_WIDTH("isoWidth", "iso_width"), // double
            ISO_LENGTH("isoLength", "iso_length"), // double
            ASSET_DATA("assetData", "asset_data"), // string
            IMAGE_WIDTH("imageWidth", "image_width"), // int
            IMAGE_HEIGHT("imageHeight", "image_height"), // int
            VERSION("version", ""); // string

            private final String mColumnName;
            private final String mFileName;

            /**
             * columnName is the database column. fileName is the matching name given by
             * getFileName.
             */
            private COLUMNS(final String columnName, final String fileName) {
                mColumnName = columnName;
                mFileName = fileName;
            }

            @Override
            public int getIndex() {
                return ordinal();
            }

            @Override
            public String getColumnName() {
                return mColumnName;
            }

            @Override
            public String getFileName() {
                return mFileName;
            }
        }

        /**
         * Entries must follow the COLUMNS declaration order, so that COLUMNS.X.getIndex() is the
         * cursor position of column X.
         */
        public static final String[] PROJECTION = new String[] {
                COLUMNS.ID.getColumnName(),
                COLUMNS.NAME.getColumnName(), COLUMNS.UNLOCK_LEVEL.getColumnName(), COLUMNS.MIN_CLAN_SIZE.getColumnName(),
                COLUMNS.MONEY_COST.getColumnName(), COLUMNS.RESPECT_COST.getColumnName(), COLUMNS.GOLD_COST.getColumnName(),
                COLUMNS.DISPLAY_ORDER.getColumnName(), COLUMNS.IS_IN_STORE.getColumnName(),
                COLUMNS.BASE_CACHE_KEY.getColumnName(), COLUMNS.ANGLES.getColumnName(), COLUMNS.CATEGORY.getColumnName(),
                COLUMNS.ISO_WIDTH.getColumnName(), COLUMNS.ISO_LENGTH.getColumnName(), COLUMNS.ASSET_DATA.getColumnName(),
                COLUMNS.IMAGE_WIDTH.getColumnName(), COLUMNS.IMAGE_HEIGHT.getColumnName(), COLUMNS.VERSION.getColumnName()
        };

        public static TableMetadata getMetadata() {
            // COLUMNS.ID is passed as the id column for this table.
            return new TableMetadata(CONTENT_URI, PROJECTION, COLUMNS.ID);
        }

        public static void createTable(final SQLiteDatabase db) {
            // The key is the pair (id, version), so the same id may appear once per version.
            // Inserting a duplicate pair fails the constraint. DISPLAY_ORDER is stored as integer.
            db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + COLUMNS.ID.getColumnName() + " integer, "
                    + COLUMNS.NAME.getColumnName() + " text, " + COLUMNS.UNLOCK_LEVEL.getColumnName() + " integer, "
                    + COLUMNS.MIN_CLAN_SIZE.getColumnName() + " integer, " + COLUMNS.MONEY_COST.getColumnName() + " integer, "
                    + COLUMNS.RESPECT_COST.getColumnName() + " integer, " + COLUMNS.GOLD_COST.getColumnName() + " integer, "
                    + COLUMNS.DISPLAY_ORDER.getColumnName() + " integer, "
                    + COLUMNS.IS_IN_STORE.getColumnName() + " integer, " + COLUMNS.BASE_CACHE_KEY.getColumnName() + " text, "
                    + COLUMNS.ANGLES.getColumnName() + " text, " + COLUMNS.CATEGORY.getColumnName() + " text, "
                    + COLUMNS.ISO_WIDTH.getColumnName() + " real, " + COLUMNS.ISO_LENGTH.getColumnName() + " real, "
                    + COLUMNS.ASSET_DATA.getColumnName() + " text, " + COLUMNS.IMAGE_WIDTH.getColumnName() + " integer, "
                    + COLUMNS.IMAGE_HEIGHT.getColumnName() + " integer, "
                    + COLUMNS.VERSION.getColumnName()
                    + " text, PRIMARY KEY (" + COLUMNS.ID.getColumnName() + ", " + COLUMNS.VERSION.getColumnName() + "));");

            // Creates an index named "prop_name" on the name column.
            db.execSQL("CREATE INDEX " + TABLE_NAME + "_" + COLUMNS.NAME.getColumnName() + " on " + TABLE_NAME + "("
                    + COLUMNS.NAME.getColumnName() + ");");
        }

        /**
         * Drops and recreates the table for any version change, so all stored rows are lost. The
         * version arguments are ignored. Callers must reload the data afterwards.
         */
        public static void upgradeTable(final SQLiteDatabase db, int oldVersion, int newVersion) {
            // Recreate the whole table
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
            createTable(db);
        }

        /**
         * The column list here and the bind calls in bindValuesInBulkInsert must stay in the same
         * order. Each value is bound by position, not by name, so reordering one side silently
         * writes values into the wrong columns. There are 18 columns and 18 placeholders; adding a
         * column means adding one "?" as well.
         */
        static String getBulkInsertString() {
            return "INSERT INTO " + TABLE_NAME + " ( " + COLUMNS.ID.getColumnName() + ", " +
                    COLUMNS.NAME.getColumnName() + ", " + COLUMNS.UNLOCK_LEVEL.getColumnName() + ", "
                    + COLUMNS.MIN_CLAN_SIZE.getColumnName() + ", " + COLUMNS.MONEY_COST.getColumnName() + ", "
                    + COLUMNS.RESPECT_COST.getColumnName() + ", " + COLUMNS.GOLD_COST.getColumnName() + ", "
                    + COLUMNS.DISPLAY_ORDER.getColumnName() + ", " + COLUMNS.IS_IN_STORE.getColumnName() + ", "
                    + COLUMNS.BASE_CACHE_KEY.getColumnName() + ", " + COLUMNS.ANGLES.getColumnName() + ", "
                    + COLUMNS.CATEGORY.getColumnName() + ", " + COLUMNS.ISO_WIDTH.getColumnName() + ", "
                    + COLUMNS.ISO_LENGTH.getColumnName() + ", " + COLUMNS.ASSET_DATA.getColumnName() + ", "
                    + COLUMNS.IMAGE_WIDTH.getColumnName() + ", " + COLUMNS.IMAGE_HEIGHT.getColumnName() + ", "
                    + COLUMNS.VERSION.getColumnName() + " ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        }

        /**
         * Binds one row for the statement built by getBulkInsertString. Every numeric column must
         * be present in values: getAsLong and getAsDouble return a boxed value, and unboxing a
         * missing or unconvertible one throws NullPointerException. Missing strings are stored as
         * "" rather than NULL.
         */
        static void bindValuesInBulkInsert(SQLiteStatement statement, ContentValues values) {
            // SQLite parameter indexes start at 1, not 0.
            int index = 1;
            statement.bindLong(index++, values.getAsLong(COLUMNS.ID.getColumnName()));

            String strTmp = values.getAsString(COLUMNS.NAME.getColumnName());
            // bindString rejects null, so absent text is bound as an empty string instead.
            statement.bindString(index++, strTmp != null ? strTmp : "");

            statement.bindLong(index++, values.getAsLong(COLUMNS.UNLOCK_LEVEL.getColumnName()));
            statement.bindLong(index++, values.getAsLong(COLUMNS.MIN_CLAN_SIZE.getColumnName()));
            statement.bindLong(index++, values.getAsLong(COLUMNS.MONEY_COST.getColumnName()));
            statement.bindLong(index++, values.getAsLong(COLUMNS.RESPECT_COST.getColumnName()));
            statement.bindLong(index++, values.getAsLong(COLUMNS.GOLD_COST.getColumnName()));
            statement.bindLong(index++, values.getAsLong(COLUMNS.DISPLAY_ORDER.getColumnName()));
            statement.bindLong(index++, values.getAsLong(COLUMNS.IS_IN_STORE.getColumnName()));

            strTmp = values.getAsString(COLUMNS.BASE_CACHE_KEY.getColumnName());
            statement.bindString(index++, strTmp != null ? strTmp : "");
            strTmp = values.getAsString(COLUMNS.ANGLES.getColumnName());
            statement.bindString(index++, strTmp != null ? strTmp : "");
            strTmp = values.getAsString(COLUMNS.CATEGORY.getColumnName());
            statement.bindString(index++, strTmp != null ? strTmp : "");

            // Iso sizes are stored as real, so they are bound as doubles, not longs.
            statement.bindDouble(index++, values.getAsDouble(COLUMNS.ISO_WIDTH.getColumnName()));
            statement.bindDouble(index++, values.getAsDouble(COLUMNS.ISO_LENGTH.getColumnName()));
            strTmp = values.getAsString(COLUMNS.ASSET_DATA.getColumnName());
            statement.bindString(index++, strTmp != null ? strTmp : "");

            statement.bindLong(index++, values.getAsLong(COLUMNS.IMAGE_WIDTH.getColumnName()));
            statement.bindLong(index++, values.getAsLong(COLUMNS.IMAGE_HEIGHT.getColumnName()));
            // VERSION is the second part of the primary key. Rows without a version all share the
            // key part "", so two such rows with one id collide.
            strTmp = values.getAsString(COLUMNS.VERSION.getColumnName());
            statement.bindString(index++, strTmp != null ? strTmp : "");
        }
    }

    /**
     * table scratcher reward info
     * 
     */
    public static final class DbScratcherReward extends CrimeCityContent {
        public static final String TABLE_NAME = "scratcherReward";
        /**
         * For example, this resolves to the base URI followed by "/scratcherReward".
         */
        public static final Uri CONTENT_URI = Uri.parse(CrimeCityContent.CONTENT_URI + "/scratcherReward");
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/crimecity-scratcherreward";
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/crimecity-scratcherreward";

        public DbScratcherReward() {
            super();
        }

        /**
         * Declaration order sets getIndex through the ordinal, and must match the order of
         * PROJECTION.
         */
        public static enum COLUMNS implements ColumnMetadata {
            ID("_id", "id"), // int
            NAME("name", "name"), // string

            LEVEL("level", "scratcher_level"), // int
            BASE_CACHE_KEY("baseCacheKey", "base_cache_key"), // string
            IS_IN_STORE("isInStore", "in_store"), // int

            MONEY("money", "money"), // int
            RESPECT("respect", "respect"), // int
            GOLD_COST("goldCost", "gold_cost"), // int
            GUN_ID("gunId", "gun_id"), // int
            MELEE_ID("meleeId", "melee_id"), // int
            ARMOR_ID("armorId", "armor_id"), // int
            CAR_ID("carId", "car_id"), // int

            EVENT_MONEY("eventMoney", "event_money"), // int
            EVENT_RESPECT("eventRespect", "event_respect"), // int
            EVENT_GUN_ID("eventGunId", "event_gun_id"), // int
            EVENT_MELEE_ID("eventMeleeId", "event_melee_id"), // int
            EVENT_ARMOR_ID("eventArmorId", "event_armor_id"), // int
            EVENT_CAR_ID("eventCarId", "event_car_id"), // int

            VERSION("version", ""); // string

            private final String mColumnName;
            private final String mFileName;

            /**
             * columnName is the database column. fileName is returned by getFileName.
             */
            private COLUMNS(final String columnName, final String fileName) {
                mColumnName = columnName;
                mFileName = fileName;
            }

            @Override
            public int getIndex() {
                return ordinal();
            }

            @Override
            public String getColumnName() {
                return mColumnName;
            }

            @Override
            public String getFileName() {
                return mFileName;
            }
        }

        /**
         * Order must follow the COLUMNS declaration, because getIndex is the enum ordinal.
         */
        public static final String[] PROJECTION = new String[] {
                COLUMNS.ID.getColumnName(), COLUMNS.NAME.getColumnName(), COLUMNS.LEVEL.getColumnName(),
                COLUMNS.BASE_CACHE_KEY.getColumnName(), COLUMNS.IS_IN_STORE.getColumnName(),
                COLUMNS.MONEY.getColumnName(), COLUMNS.RESPECT.getColumnName(), COLUMNS.GOLD_COST.getColumnName(),
                COLUMNS.GUN_ID.getColumnName(), COLUMNS.MELEE_ID.getColumnName(), COLUMNS.ARMOR_ID.getColumnName(),
                COLUMNS.CAR_ID.getColumnName(),
                COLUMNS.EVENT_MONEY.getColumnName(), COLUMNS.EVENT_RESPECT.getColumnName(), COLUMNS.EVENT_GUN_ID.getColumnName(),
                COLUMNS.EVENT_MELEE_ID.getColumnName(), COLUMNS.EVENT_ARMOR_ID.getColumnName(),
                COLUMNS.EVENT_CAR_ID.getColumnName(),
                COLUMNS.VERSION.getColumnName()
        };

        public static TableMetadata getMetadata() {
            // COLUMNS.ID is passed as the id column for this table.
            return new TableMetadata(CONTENT_URI, PROJECTION, COLUMNS.ID);
        }

        public static void createTable(final SQLiteDatabase db) {
            // The key is the pair (id, version), so one id may have a row per version. Inserting
            // an existing pair violates the key.
            db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + COLUMNS.ID.getColumnName() + " integer, "
                    + COLUMNS.NAME.getColumnName() + " text, " + COLUMNS.LEVEL.getColumnName() + " integer, "
                    + COLUMNS.BASE_CACHE_KEY.getColumnName() + " text, " + COLUMNS.IS_IN_STORE.getColumnName() + " integer, "
                    + COLUMNS.MONEY.getColumnName() + " integer, " + COLUMNS.RESPECT.getColumnName() + " integer, "
                    + COLUMNS.GOLD_COST.getColumnName() + " integer, " + COLUMNS.GUN_ID.getColumnName() + " integer, "
                    + COLUMNS.MELEE_ID.getColumnName() + " integer, " + COLUMNS.ARMOR_ID.getColumnName() + " integer, "
                    + COLUMNS.CAR_ID.getColumnName() + " integer, "
                    + COLUMNS.EVENT_MONEY.getColumnName() + " integer, " + COLUMNS.EVENT_RESPECT.getColumnName() + " integer, "
                    + COLUMNS.EVENT_GUN_ID.getColumnName() + " integer, " + COLUMNS.EVENT_MELEE_ID.getColumnName()
                    + " integer, " + COLUMNS.EVENT_ARMOR_ID.getColumnName() + " integer, " + COLUMNS.EVENT_CAR_ID.getColumnName()
                    + " integer, "
                    + COLUMNS.VERSION.getColumnName()
                    + " text, PRIMARY KEY (" + COLUMNS.ID.getColumnName() + ", " + COLUMNS.VERSION.getColumnName() + "));");
        }

        /**
         * Any upgrade discards all rows, whatever the versions, and rebuilds an empty table.
         */
        public static void upgradeTable(final SQLiteDatabase db, int oldVersion, int newVersion) {
            // Recreate the whole table
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
            createTable(db);
        }

        /**
         * The column order must match bindValuesInBulkInsert exactly, since binding is positional.
         * There are 19 columns and 19 placeholders; keep the counts equal when adding a column.
         */
        static String getBulkInsertString() {
            return "INSERT INTO " + TABLE_NAME + " ( " + COLUMNS.ID.getColumnName() + ", " +
                    COLUMNS.NAME.getColumnName() + ", " + COLUMNS.LEVEL.getColumnName() + ", "
                    + COLUMNS.BASE_CACHE_KEY.getColumnName() + ", " + COLUMNS.IS_IN_STORE.getColumnName() + ", "
                    + COLUMNS.MONEY.getColumnName() + ", " + COLUMNS.RESPECT.getColumnName() + ", "
                    + COLUMNS.GOLD_COST.getColumnName() + ", " + COLUMNS.GUN_ID.getColumnName() + ", "
                    + COLUMNS.MELEE_ID.getColumnName() + ", " + COLUMNS.ARMOR_ID.getColumnName() + ", "
                    + COLUMNS.CAR_ID.getColumnName() + ", "
                    + COLUMNS.EVENT_MONEY.getColumnName() + ", " + COLUMNS.EVENT_RESPECT.getColumnName() + ", "
                    + COLUMNS.EVENT_GUN_ID.getColumnName() + ", " + COLUMNS.EVENT_MELEE_ID.getColumnName() + ", "
                    + COLUMNS.EVENT_ARMOR_ID.getColumnName() + ", " + COLUMNS.EVENT_CAR_ID.getColumnName() + ", "
                    + COLUMNS.VERSION.getColumnName()
                    + " ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        }

        /**
         * Binds one scratcher reward row in the order of getBulkInsertString. Every integer
         * column, including all the event ids, must be present in values, or unboxing throws
         * NullPointerException. Missing strings become "".
         */
        static void bindValuesInBulkInsert(SQLiteStatement statement, ContentValues values) {
            int index = 1;
            // Index 1 is the first SQLite parameter.
            statement.bindLong(index++, values.getAsLong(COLUMNS.ID.getColumnName()));

            String strTmp = values.getAsString(COLUMNS.NAME.getColumnName());
            statement.bindString(index++, strTmp != null ? strTmp : "");

            statement.bindLong(index++, values.getAsLong(COLUMNS.LEVEL.getColumnName()));
            strTmp = values.getAsString(COLUMNS.BASE_CACHE_KEY.getColumnName());
            statement.bindString(index++, strTmp != null ? strTmp : "");
            statement.bindLong(index++, values.getAsLong(COLUMNS.IS_IN_STORE.getColumnName()));

            statement.bindLong(index++, values.getAsLong(COLUMNS.MONEY.getColumnName()));
            statement.bindLong(index++, values.getAsLong(COLUMNS.RESPECT.getColumnName()));
            statement.bindLong(index++, values.getAsLong(COLUMNS.GOLD_COST.getColumnName()));

            statement.bindLong(index++, values.getAsLong(COLUMNS.GUN_ID.getColumnName()));
            statement.bindLong(index++, values.getAsLong(COLUMNS.MELEE_ID.getColumnName()));
            statement.bindLong(index++, values.getAsLong(COLUMNS.ARMOR_ID.getColumnName()));
            statement.bindLong(index++, values.getAsLong(COLUMNS.CAR_ID.getColumnName()));

            statement.bindLong(index++, values.getAsLong(COLUMNS.EVENT_MONEY.getColumnName()));
            statement.bindLong(index++, values.getAsLong(COLUMNS.EVENT_RESPECT.getColumnName()));
            statement.bindLong(index++, values.getAsLong(COLUMNS.EVENT_GUN_ID.getColumnName()));
            statement.bindLong(index++, values.getAsLong(COLUMNS.EVENT_MELEE_ID.getColumnName()));
            statement.bindLong(index++, values.getAsLong(COLUMNS.EVENT_ARMOR_ID.getColumnName()));
            statement.bindLong(index++, values.getAsLong(COLUMNS.EVENT_CAR_ID.getColumnName()));

            // Rows missing a version share "" as the second key part, so their ids must differ.
            strTmp = values.getAsString(COLUMNS.VERSION.getColumnName());
            statement.bindString(index++, strTmp != null ? strTmp : "");
        }
    }
}
