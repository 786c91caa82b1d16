package com.lorsarix.crimecity.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import com.lorsarix.framework.services.data.provider.ColumnMetadata;
import com.lorsarix.framework.services.data.provider.TableMetadata;

public abstract class CrimeCityContent {
    /** The base content URI of the provider. */
    public static final Uri CONTENT_URI = Uri.parse("content://com.lorsarix.crimecity.provider.CrimeCityProvider");

    /**
     * Item table contract: content URI, projection, MIME types, schema creation, upgrade and
     * bulk-insert helpers all derive column names from COLUMNS, so renaming a constant's column
     * name updates every statement together.
     */
    public static final class DbItem extends CrimeCityContent {
        /**
         * Resolves to the provider base URI plus "/item".
         */
        public static final Uri CONTENT_URI = Uri.parse(CrimeCityContent.CONTENT_URI + "/item");

        /** The columns projected for this table. */
        public static final String[] PROJECTION = new String[] {
                COLUMNS.ID.getColumnName(),
                COLUMNS.NAME.getColumnName(),
                COLUMNS.PLURAL_NAME.getColumnName(),
                COLUMNS.UNLOCK_LEVEL.getColumnName(),
                COLUMNS.MIN_CLAN_SIZE.getColumnName(),
                COLUMNS.MONEY_COST.getColumnName(),
                COLUMNS.RESPECT_COST.getColumnName(),
                COLUMNS.GOLD_COST.getColumnName(),
                COLUMNS.DISPLAY_ORDER.getColumnName(),
                COLUMNS.IS_IN_STORE.getColumnName(),
                COLUMNS.BASE_CACHE_KEY.getColumnName(),
                COLUMNS.IS_AVAILABLE.getColumnName(),
                COLUMNS.IS_LIMITED.getColumnName(),
                COLUMNS.IS_LOOT.getColumnName(),
                COLUMNS.EFFECTIVE_LEVEL.getColumnName(),
                COLUMNS.CONSUME_PERCENT.getColumnName(),
                COLUMNS.TYPE.getColumnName(),
                COLUMNS.DIMINISH_PERCENT.getColumnName(),
                COLUMNS.ATTACK.getColumnName(),
                COLUMNS.DEFENSE.getColumnName(),
                COLUMNS.IS_CONSUMABLE.getColumnName(),
                COLUMNS.LIMITED_ITEM_START_DATE.getColumnName(),
                COLUMNS.LIMITED_ITEM_DURATION.getColumnName(),
                COLUMNS.VERSION.getColumnName(),
        };

        /** The mime type for multiple object. */
        public static final String TYPE_DIR_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/crimecity-item";

        /** The mime type for single object. */
        public static final String TYPE_ELEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/crimecity-item";

        /**
         * ID is passed as the key column; VERSION, though part of the primary key, is not.
         */
        public static TableMetadata getMetadata() {
            return new TableMetadata(CONTENT_URI, PROJECTION, COLUMNS.ID);
        }

        /** The table name. */
        public static final String TABLE_NAME = "item";

        /**
         * Creates the table with the given SQLiteDb.
         *
         * @param db The database to create the table under.
         */
        public static void createTable(SQLiteDatabase db) {
            // The primary key is the pair (id, version), so the same item id may appear once per
            // version string.
            db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + COLUMNS.ID.getColumnName() + " integer, "
                    + COLUMNS.NAME.getColumnName() + " text, " + COLUMNS.PLURAL_NAME.getColumnName() + " text, "
                    + COLUMNS.UNLOCK_LEVEL.getColumnName() + " integer, " + COLUMNS.MIN_CLAN_SIZE.getColumnName() + " integer, "
                    + COLUMNS.MONEY_COST.getColumnName() + " integer, " + COLUMNS.RESPECT_COST.getColumnName() + " integer, "
                    + COLUMNS.GOLD_COST.getColumnName() + " integer, " + COLUMNS.DISPLAY_ORDER.getColumnName() + " integer, "
                    + COLUMNS.IS_IN_STORE.getColumnName() + " integer, " + COLUMNS.BASE_CACHE_KEY.getColumnName() + " text, "
                    + COLUMNS.IS_AVAILABLE.getColumnName() + " integer, " + COLUMNS.IS_LIMITED.getColumnName() + " integer, "
                    + COLUMNS.IS_LOOT.getColumnName() + " integer, " + COLUMNS.EFFECTIVE_LEVEL.getColumnName() + " integer, "
                    + COLUMNS.CONSUME_PERCENT.getColumnName() + " real, " + COLUMNS.TYPE.getColumnName() + " text, "
                    + COLUMNS.DIMINISH_PERCENT.getColumnName() + " real, " + COLUMNS.ATTACK.getColumnName() + " integer, "
                    + COLUMNS.DEFENSE.getColumnName() + " integer, " + COLUMNS.IS_CONSUMABLE.getColumnName() + " integer, "
                    + COLUMNS.LIMITED_ITEM_START_DATE.getColumnName() + " integer, "
                    + COLUMNS.LIMITED_ITEM_DURATION.getColumnName() + " integer, " + COLUMNS.VERSION.getColumnName() + " text, "
                    + "PRIMARY KEY (" + COLUMNS.ID.getColumnName() + ", " + COLUMNS.VERSION.getColumnName() + "));");
            // Indexes on name and pluralName are created after the table because they reference
            // its columns.
            db.execSQL("CREATE INDEX item_name on item(" + COLUMNS.NAME.getColumnName() + ");");
            db.execSQL("CREATE INDEX item_pluralName on item(" + COLUMNS.PLURAL_NAME.getColumnName() + ");");

        }

        /**
         * Upgrades the tables to the given new version.
         *
         * @param db The SQLiteDatabase to run updates under.
         * @param oldVersion The original version we are upgrading from.
         * @param newVersion The new version we are upgrading to. This is not actually used as we always attempt to drop the table and recreate it.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any upgrade discards all stored rows and rebuilds the schema, so this table holds
            // only data that can be reloaded; oldVersion and newVersion do not change the outcome.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
            createTable(db);
        }

        /**
         * Declaration order matters: getIndex returns the ordinal, so reordering or inserting
         * constants shifts every index that callers use for cursor positions, which follow
         * PROJECTION order.
         */
        public enum COLUMNS implements ColumnMetadata {
            /**
             * The id column is named "_id" in the database, while its file name stays "id".
             */
            ID("_id", "id"),
            NAME("name", "name"),
            PLURAL_NAME("pluralName", "plural_name"),
            UNLOCK_LEVEL("unlockLevel", "unlock_level"),
            MIN_CLAN_SIZE("minClanSize", "min_clan_size"),

            MONEY_COST("moneyCost", "money_cost"),
            RESPECT_COST("respectCost", "respect_cost"),
            GOLD_COST("goldCost", "gold_cost"),
            DISPLAY_ORDER("displayOrder", "display_order"),
            IS_IN_STORE("isInStore", "in_store"),

            BASE_CACHE_KEY("baseCacheKey", "base_cache_key"),
            IS_AVAILABLE("isAvailable", "is_available"),
            IS_LIMITED("isLimited", "is_limited"),
            IS_LOOT("isLoot", "is_loot"),
            EFFECTIVE_LEVEL("effectiveLevel", "effective_level"),

            CONSUME_PERCENT("consumePercent", "consume_percent"),
            TYPE("type", "type"),
            DIMINISH_PERCENT("diminishPercent", "diminish_percent"),
            ATTACK("attack", "attack"),
            DEFENSE("defense", "defense"),

            IS_CONSUMABLE("isConsumable", "is_consumable"),
            LIMITED_ITEM_START_DATE("limitedItemStartDate", "start_date"),
            LIMITED_ITEM_DURATION("limitedItemDuration", "duration"),

            /**
             * Version has an empty file name, unlike every other column.
             */
            VERSION("version", ""),
            ;
            private final String mColumnName;
            private final String mFileName;

            COLUMNS(String columnName, String fileName) {
                mColumnName = columnName;
                mFileName = fileName;
            }

            @Override
            public int getIndex() {
                // The ordinal matches the position in PROJECTION only while both lists keep the
                // same order.
                return this.ordinal();
            }

            /**
             * Returns the column name.
             */
            @Override
            public String getColumnName() {
                return mColumnName;
            }

            /**
             * Returns the file name.
             */
            @Override
            public String getFileName() {
                return mFileName;
            }
        }

        // /////////////////////////////////////////
        // ////////// db bulk insert ////////////////
        // /////////////////////////////////////////

        /**
         * Return the Bulk insert string for this table.
         */
        static String getBulkInsertString() {
            // Column order here defines the placeholder positions that bindValuesInBulkInsert
            // fills; the 24 question marks must equal the 24 listed columns.
            return "INSERT INTO " + TABLE_NAME + " ( " + COLUMNS.ID.getColumnName() + ", " + COLUMNS.NAME.getColumnName() + ", "
                    + COLUMNS.PLURAL_NAME.getColumnName() + ", " + COLUMNS.UNLOCK_LEVEL.getColumnName() + ", " + COLUMNS.MIN_CLAN_SIZE.getColumnName() + ", "
                    + COLUMNS.MONEY_COST.getColumnName() + ", " + COLUMNS.RESPECT_COST.getColumnName() + ", " + COLUMNS.GOLD_COST.getColumnName() + ", "
                    + COLUMNS.DISPLAY_ORDER.getColumnName() + ", " + COLUMNS.IS_IN_STORE.getColumnName() + ", " + COLUMNS.BASE_CACHE_KEY.getColumnName() + ", "
                    + COLUMNS.IS_AVAILABLE.getColumnName() + ", " + COLUMNS.IS_LIMITED.getColumnName() + ", " + COLUMNS.IS_LOOT.getColumnName() + ", "
                    + COLUMNS.EFFECTIVE_LEVEL.getColumnName() + ", " + COLUMNS.CONSUME_PERCENT.getColumnName() + ", " + COLUMNS.TYPE.getColumnName() + ", "
                    + COLUMNS.DIMINISH_PERCENT.getColumnName() + ", " + COLUMNS.ATTACK.getColumnName() + ", " + COLUMNS.DEFENSE.getColumnName() + ", "
                    + COLUMNS.IS_CONSUMABLE.getColumnName() + ", " + COLUMNS.LIMITED_ITEM_START_DATE.getColumnName() + ", " + COLUMNS.LIMITED_ITEM_DURATION.getColumnName() + ", "
                    + COLUMNS.VERSION.getColumnName() + " ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        }

        /**
         * Binds the {@link ContentValues} to the {@link SQLiteStatement}.
         *
         * @param stmt The SQLiteStatement to bind the values to.
         * @param values The object to copy the values from.
         */
        static void bindValuesInBulkInsert(final SQLiteStatement stmt, final ContentValues values) {
            // Placeholders are 1-based and bound strictly in column order, so index starts at 1
            // and each later bind pre-increments it. The sequence must match the column list in
            // getBulkInsertString one for one; adding a column means inserting a bind at the same
            // position here.
            int index = 1;
            // getAsLong returns a boxed Long, so a missing or unconvertible numeric value unboxes
            // to a NullPointerException. Every numeric key must be present in values; only the
            // text columns fall back to an empty string.
            stmt.bindLong(index, values.getAsLong(COLUMNS.ID.getColumnName()));
            String temp = values.getAsString(COLUMNS.NAME.getColumnName());
            stmt.bindString(++index, temp != null ? temp : "");
            temp = values.getAsString(COLUMNS.PLURAL_NAME.getColumnName());
            stmt.bindString(++index, temp != null ? temp : "");
            stmt.bindLong(++index, values.getAsLong(COLUMNS.UNLOCK_LEVEL.getColumnName()));
            stmt.bindLong(++index, values.getAsLong(COLUMNS.MIN_CLAN_SIZE.getColumnName()));

            stmt.bindLong(++index, values.getAsLong(COLUMNS.MONEY_COST.getColumnName()));
            stmt.bindLong(++index, values.getAsLong(COLUMNS.RESPECT_COST.getColumnName()));
            stmt.bindLong(++index, values.getAsLong(COLUMNS.GOLD_COST.getColumnName()));
            stmt.bindLong(++index, values.getAsLong(COLUMNS.DISPLAY_ORDER.getColumnName()));
            stmt.bindLong(++index, values.getAsLong(COLUMNS.IS_IN_STORE.getColumnName()));

            temp = values.getAsString(COLUMNS.BASE_CACHE_KEY.getColumnName());
            stmt.bindString(++index, temp != null ? temp : "");
            stmt.bindLong(++index, values.getAsLong(COLUMNS.IS_AVAILABLE.getColumnName()));
            stmt.bindLong(++index, values.getAsLong(COLUMNS.IS_LIMITED.getColumnName()));
            stmt.bindLong(++index, values.getAsLong(COLUMNS.IS_LOOT.getColumnName()));
            stmt.bindLong(++index, values.getAsLong(COLUMNS.EFFECTIVE_LEVEL.getColumnName()));

            // Consume and diminish percentages are bound as doubles to match their real column
            // type; a missing value fails on unboxing just like the integer columns.
            stmt.bindDouble(++index, values.getAsDouble(COLUMNS.CONSUME_PERCENT.getColumnName()));
            temp = values.getAsString(COLUMNS.TYPE.getColumnName());
            stmt.bindString(++index, temp != null ? temp : "");
            stmt.bindDouble(++index, values.getAsDouble(COLUMNS.DIMINISH_PERCENT.getColumnName()));
            stmt.bindLong(++index, values.getAsLong(COLUMNS.ATTACK.getColumnName()));
            stmt.bindLong(++index, values.getAsLong(COLUMNS.DEFENSE.getColumnName()));

            stmt.bindLong(++index, values.getAsLong(COLUMNS.IS_CONSUMABLE.getColumnName()));
            stmt.bindLong(++index, values.getAsLong(COLUMNS.LIMITED_ITEM_START_DATE.getColumnName()));
            stmt.bindLong(++index, values.getAsLong(COLUMNS.LIMITED_ITEM_DURATION.getColumnName()));

            // The version
            temp = values.getAsString(COLUMNS.VERSION.getColumnName());
            stmt.bindString(++index, temp != null ? temp : "");
        }
    }
}
