package com.lorsarix.crimecity.provider;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import com.lorsarix.framework.services.data.provider.ColumnMetadata;
import com.lorsarix.framework.services.data.provider.TableMetadata;

/**
 * This is the root for per-table content classes. Each nested class carries its table name, URI,
 * projection, schema and bulk insert binding for one table.
 */
public abstract class CrimeCityContent {
    /**
     * The Uri that represents the provider
     */
    public static final Uri CONTENT_URI = Uri.parse("content://"
            + "com.lorsarix.crimecity.provider.CrimeCityProvider");

    /**
     * Connection to CharacterClassBuff table information
     *
     * <pre>
     * _id: integer
     * characterClassId: integer
     * buffType: text
     * additive: real
     * multiplicative: real
     * isAvailable: integer
     * version: text
     * </pre>
     */
    public static final class DbCharacterClassBuff extends CrimeCityContent {
        public static final String TABLE_NAME = "characterClassBuff";

        public static final Uri CONTENT_URI = Uri.parse(CrimeCityContent.CONTENT_URI + "/characterClassBuff");
        /**
         * The dir type describes a whole-table result, while the item type describes a single row.
         */
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/crimecity-characterclassbuff";
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/crimecity-characterclassbuff";
        /**
         * This order defines the column indexes returned by COLUMNS.getIndex. Keep it in step with
         * the enum declaration order.
         */
        public static final String[] PROJECTION = {
            COLUMNS.ID.getColumnName(),
            COLUMNS.CHARACTER_CLASS_ID.getColumnName(),
            COLUMNS.BUFF_TYPE.getColumnName(),
            COLUMNS.ADDITIVE.getColumnName(),
            COLUMNS.MULTIPLICATIVE.getColumnName(),
            COLUMNS.IS_AVAILABLE.getColumnName(),
            COLUMNS.VERSION.getColumnName()
        };

        public enum COLUMNS implements ColumnMetadata {
            /**
             * The first name is the SQLite column and the second is the key read from the data
             * file. "_id" follows the Android cursor convention for the row id column.
             */
            ID("_id", "id"),
            CHARACTER_CLASS_ID("characterClassId", "character_class_id"),
            BUFF_TYPE("buffType", "buff_type"),
            ADDITIVE("additive", "additive"),
            MULTIPLICATIVE("multiplicative", "multiplicative"),
            IS_AVAILABLE("isAvailable", "is_available"),
            VERSION("version", "");

            private final String mColumnName;
            private final String mFileName;

            COLUMNS(String column, String jsonKey) {
                mColumnName = column;
                mFileName = jsonKey;
            }

            /**
             * The ordinal is used as the cursor column index, so it only holds while the enum
             * order matches PROJECTION. Reordering or inserting constants here shifts every index.
             */
            public int getIndex() {
                return this.ordinal();
            }

            public String getColumnName() {
                return mColumnName;
            }

            @Override
            public String getFileName() {
                return mFileName;
            }
        }

        public DbCharacterClassBuff() {
            super();
        }

        public static TableMetadata getMetadata() {
            // The provider metadata uses ID as the key column, even though the SQLite primary key
            // also includes version.
            return new TableMetadata(CONTENT_URI, PROJECTION, COLUMNS.ID);
        }

        public static void createTable(SQLiteDatabase db) {
            // The column types here must agree with the bind calls: integer columns take bindLong,
            // real columns take bindDouble, and text columns take bindString.
            db.execSQL("CREATE TABLE " + TABLE_NAME + " (" +
                    COLUMNS.ID.getColumnName() + " integer, " +
                    COLUMNS.CHARACTER_CLASS_ID.getColumnName() + " integer, " +
                    COLUMNS.BUFF_TYPE.getColumnName() + " text, " +
                    COLUMNS.ADDITIVE.getColumnName() + " real, " +
                    COLUMNS.MULTIPLICATIVE.getColumnName() + " real, " +
                    COLUMNS.IS_AVAILABLE.getColumnName() + " integer, " +
                    COLUMNS.VERSION.getColumnName() + " text, " +
                    "PRIMARY KEY (" + COLUMNS.ID.getColumnName() + ", " + COLUMNS.VERSION.getColumnName() + "));");
        }

        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Every upgrade drops the table and its rows, whatever oldVersion and newVersion are.
            // The data must be reloaded afterwards.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
            createTable(db);
        }

        static String getBulkInsertString() {
            StringBuilder table = new StringBuilder();
            table.append("INSERT INTO ").append(TABLE_NAME).append(" ( ");
            table.append(COLUMNS.ID.getColumnName()).append(", ");
            table.append(COLUMNS.CHARACTER_CLASS_ID.getColumnName()).append(", ");
            table.append(COLUMNS.BUFF_TYPE.getColumnName()).append(", ");
            table.append(COLUMNS.ADDITIVE.getColumnName()).append(", ");
            table.append(COLUMNS.MULTIPLICATIVE.getColumnName()).append(", ");
            table.append(COLUMNS.IS_AVAILABLE.getColumnName()).append(", ");
            table.append(COLUMNS.VERSION.getColumnName());
            // There are seven placeholders, one per column listed above. Adding a column requires
            // a new placeholder and a matching bind.
            table.append(" ) VALUES (?, ?, ?, ?, ?, ?, ?)");

            return table.toString();
        }

        static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
            int index = 1;
            // The bind order must match the column order in getBulkInsertString, and SQLite
            // parameter indexes start at 1. getAsLong and getAsDouble return boxed values, so a
            // missing or unconvertible numeric key unboxes null and throws NullPointerException.
            // Only the text columns fall back to an empty string.
            stmt.bindLong(index++, values.getAsLong(COLUMNS.ID.getColumnName()));
            stmt.bindLong(index++, values.getAsLong(COLUMNS.CHARACTER_CLASS_ID.getColumnName()));
            String buffType = values.getAsString(COLUMNS.BUFF_TYPE.getColumnName());
            stmt.bindString(index++, buffType != null ? buffType : "");
            stmt.bindDouble(index++, values.getAsDouble(COLUMNS.ADDITIVE.getColumnName()));
            stmt.bindDouble(index++, values.getAsDouble(COLUMNS.MULTIPLICATIVE.getColumnName()));
            stmt.bindLong(index++, values.getAsLong(COLUMNS.IS_AVAILABLE.getColumnName()));
            String version = values.getAsString(COLUMNS.VERSION.getColumnName());
            // A missing version binds as empty text, so all such rows share one version value in
            // the (_id, version) key, and a repeated _id among them violates the primary key.
            stmt.bindString(index++, version != null ? version : "");
        }
    }

    /**
     * Connection to Crate table information
     *
     * <pre>
     * _id: integer
     * name: text
     * baseCacheKey: text
     * isInStore: integer
     * goldCost: integer
     * displayOrder: integer
     * numberGiftsToReward: integer
     * version: text
     * </pre>
     */
    public static final class DbCrate extends CrimeCityContent {
        public static final String TABLE_NAME = "crate";

        public static final Uri CONTENT_URI = Uri.parse(CrimeCityContent.CONTENT_URI + "/crate");
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/crimecity-crate";
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/crimecity-crate";
        public static final String[] PROJECTION = {
            COLUMNS.ID.getColumnName(),
            COLUMNS.NAME.getColumnName(),
            COLUMNS.BASE_CACHE_KEY.getColumnName(),
            COLUMNS.IS_IN_STORE.getColumnName(),
            COLUMNS.GOLD_COST.getColumnName(),
            COLUMNS.DISPLAY_ORDER.getColumnName(),
            COLUMNS.NUMBER_GIFTS_TO_REWARD.getColumnName(),
            COLUMNS.VERSION.getColumnName()
        };

        public enum COLUMNS implements ColumnMetadata {
            ID("_id", "id"),
            NAME("name", "name"),
            BASE_CACHE_KEY("baseCacheKey", "base_cache_key"),
            /**
             * The column isInStore is read from the file key "in_store", not "is_in_store".
             */
            IS_IN_STORE("isInStore", "in_store"),
            GOLD_COST("goldCost", "gold_cost"),
            DISPLAY_ORDER("displayOrder", "display_order"),
            NUMBER_GIFTS_TO_REWARD("numberGiftsToReward", "number_gifts_to_reward"),
            VERSION("version", "");

            private final String mColumnName;
            private final String mFileName;

            COLUMNS(String column, String jsonKey) {
                mColumnName = column;
                mFileName = jsonKey;
            }

            /**
             * The ordinal serves as the column index, so the enum order must stay identical to
             * PROJECTION.
             */
            public int getIndex() {
                return this.ordinal();
            }

            public String getColumnName() {
                return mColumnName;
            }

            @Override
            public String getFileName() {
                return mFileName;
            }
        }

        public DbCrate() {
            super();
        }

        public static TableMetadata getMetadata() {
            return new TableMetadata(CONTENT_URI, PROJECTION, COLUMNS.ID);
        }

        public static void createTable(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_NAME + " (" +
                    COLUMNS.ID.getColumnName() + " integer, " +
                    COLUMNS.NAME.getColumnName() + " text, " +
                    COLUMNS.BASE_CACHE_KEY.getColumnName() + " text, " +
                    COLUMNS.IS_IN_STORE.getColumnName() + " integer, " +
                    COLUMNS.GOLD_COST.getColumnName() + " integer, " +
                    COLUMNS.DISPLAY_ORDER.getColumnName() + " integer, " +
                    COLUMNS.NUMBER_GIFTS_TO_REWARD.getColumnName() + " integer, " +
                    COLUMNS.VERSION.getColumnName() + " text, " +
                    "PRIMARY KEY (" + COLUMNS.ID.getColumnName() + ", " + COLUMNS.VERSION.getColumnName() + "));");
        }

        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            // This drops all crate rows on any upgrade, ignoring oldVersion and newVersion, then
            // recreates the empty table.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
            createTable(db);
        }

        static String getBulkInsertString() {
            StringBuilder table = new StringBuilder();
            table.append("INSERT INTO ").append(TABLE_NAME).append(" ( ");
            table.append(COLUMNS.ID.getColumnName()).append(", ");
            table.append(COLUMNS.NAME.getColumnName()).append(", ");
            table.append(COLUMNS.BASE_CACHE_KEY.getColumnName()).append(", ");
            table.append(COLUMNS.IS_IN_STORE.getColumnName()).append(", ");
            table.append(COLUMNS.GOLD_COST.getColumnName()).append(", ");
            table.append(COLUMNS.DISPLAY_ORDER.getColumnName()).append(", ");
            table.append(COLUMNS.NUMBER_GIFTS_TO_REWARD.getColumnName()).append(", ");
            table.append(COLUMNS.VERSION.getColumnName());
            // There are eight placeholders, one per listed column, and they must stay in step with
            // bindValuesInBulkInsert.
            table.append(" ) VALUES (?, ?, ?, ?, ?, ?, ?, ?)");

            return table.toString();
        }

        static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
            int index = 1;
            // The bind order must match getBulkInsertString, with indexes starting at 1. Any
            // missing numeric key throws NullPointerException when unboxed, while name,
            // baseCacheKey and version bind empty text instead of NULL.
            stmt.bindLong(index++, values.getAsLong(COLUMNS.ID.getColumnName()));
            String name = values.getAsString(COLUMNS.NAME.getColumnName());
            stmt.bindString(index++, name != null ? name : "");
            String baseCacheKey = values.getAsString(COLUMNS.BASE_CACHE_KEY.getColumnName());
            stmt.bindString(index++, baseCacheKey != null ? baseCacheKey : "");
            stmt.bindLong(index++, values.getAsLong(COLUMNS.IS_IN_STORE.getColumnName()));
            stmt.bindLong(index++, values.getAsLong(COLUMNS.GOLD_COST.getColumnName()));
            stmt.bindLong(index++, values.getAsLong(COLUMNS.DISPLAY_ORDER.getColumnName()));
            stmt.bindLong(index++, values.getAsLong(COLUMNS.NUMBER_GIFTS_TO_REWARD.getColumnName()));
            String version = values.getAsString(COLUMNS.VERSION.getColumnName());
            stmt.bindString(index++, version != null ? version : "");
        }
    }

    /**
     * Connection to CrateItem table information
     *
     * <pre>
     * _id: integer
     * quantity: integer
     * weight: integer
     * type: text
     * tag: text
     * itemId: integer
     * crateId: integer
     * version: text
     * </pre>
     */
    public static final class DbCrateItem extends CrimeCityContent {
        public static final String TABLE_NAME = "crateItem";

        public static final Uri CONTENT_URI = Uri.parse(CrimeCityContent.CONTENT_URI + "/crateItem");
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/crimecity-crateitem";
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/crimecity-crateitem";
        public static final String[] PROJECTION = {
            COLUMNS.ID.getColumnName(),
            COLUMNS.QUANTITY.getColumnName(),
            COLUMNS.WEIGHT.getColumnName(),
            COLUMNS.TYPE.getColumnName(),
            COLUMNS.TAG.getColumnName(),
            COLUMNS.ITEM_ID.getColumnName(),
            COLUMNS.CRATE_ID.getColumnName(),
            COLUMNS.VERSION.getColumnName()
        };

        public enum COLUMNS implements ColumnMetadata {
            ID("_id", "id"),
            QUANTITY("quantity", "quantity"),
            /**
             * Here the column names differ from their file keys: weight is read from
             * "mystery_gift_weight", itemId from "object_id" and crateId from "mystery_group_id".
             */
            WEIGHT("weight", "mystery_gift_weight"),
            TYPE("type", "type"),
            TAG("tag", "tag"),
            ITEM_ID("itemId", "object_id"),
            CRATE_ID("crateId", "mystery_group_id"),
            VERSION("version", "");

            private final String mColumnName;
            private final String mFileName;

            COLUMNS(String column, String jsonKey) {
                mColumnName = column;
                mFileName = jsonKey;
            }

            /**
             * The ordinal serves as the column index, so the enum order must stay identical to
             * PROJECTION.
             */
            public int getIndex() {
                return this.ordinal();
            }

            public String getColumnName() {
                return mColumnName;
            }

            @Override
            public String getFileName() {
                return mFileName;
            }
        }

        public DbCrateItem() {
            super();
        }

        public static TableMetadata getMetadata() {
            return new TableMetadata(CONTENT_URI, PROJECTION, COLUMNS.ID);
        }

        public static void createTable(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_NAME + " (" +
                    COLUMNS.ID.getColumnName() + " integer, " +
                    COLUMNS.QUANTITY.getColumnName() + " integer, " +
                    COLUMNS.WEIGHT.getColumnName() + " integer, " +
                    COLUMNS.TYPE.getColumnName() + " text, " +
                    COLUMNS.TAG.getColumnName() + " text, " +
                    COLUMNS.ITEM_ID.getColumnName() + " integer, " +
                    COLUMNS.CRATE_ID.getColumnName() + " integer, " +
                    COLUMNS.VERSION.getColumnName() + " text, " +
                    "PRIMARY KEY (" + COLUMNS.ID.getColumnName() + ", " + COLUMNS.VERSION.getColumnName() + "));");
        }

        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            // This drops all crateItem rows on any upgrade, ignoring oldVersion and newVersion,
            // then recreates the empty table.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
            createTable(db);
        }

        static String getBulkInsertString() {
            StringBuilder table = new StringBuilder();
            table.append("INSERT INTO ").append(TABLE_NAME).append(" ( ");
            table.append(COLUMNS.ID.getColumnName()).append(", ");
            table.append(COLUMNS.QUANTITY.getColumnName()).append(", ");
            table.append(COLUMNS.WEIGHT.getColumnName()).append(", ");
            table.append(COLUMNS.TYPE.getColumnName()).append(", ");
            table.append(COLUMNS.TAG.getColumnName()).append(", ");
            table.append(COLUMNS.ITEM_ID.getColumnName()).append(", ");
            table.append(COLUMNS.CRATE_ID.getColumnName()).append(", ");
            table.append(COLUMNS.VERSION.getColumnName());
            // There are eight placeholders, one per listed column, and they must stay in step with
            // bindValuesInBulkInsert.
            table.append(" ) VALUES (?, ?, ?, ?, ?, ?, ?, ?)");

            return table.toString();
        }

        static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
            int index = 1;
            // The bind order must match getBulkInsertString, with indexes starting at 1. A missing
            // quantity, weight, itemId or crateId throws NullPointerException when unboxed, while
            // type, tag and version bind empty text.
            stmt.bindLong(index++, values.getAsLong(COLUMNS.ID.getColumnName()));
            stmt.bindLong(index++, values.getAsLong(COLUMNS.QUANTITY.getColumnName()));
            stmt.bindLong(index++, values.getAsLong(COLUMNS.WEIGHT.getColumnName()));
            String type = values.getAsString(COLUMNS.TYPE.getColumnName());
            stmt.bindString(index++, type != null ? type : "");
            String tag = values.getAsString(COLUMNS.TAG.getColumnName());
            stmt.bindString(index++, tag != null ? tag : "");
            stmt.bindLong(index++, values.getAsLong(COLUMNS.ITEM_ID.getColumnName()));
            stmt.bindLong(index++, values.getAsLong(COLUMNS.CRATE_ID.getColumnName()));
            String version = values.getAsString(COLUMNS.VERSION.getColumnName());
            stmt.bindString(index++, version != null ? version : "");
        }
    }
}
