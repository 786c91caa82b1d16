package com.lorsarix.crimecity.provider;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.provider.BaseColumns;

import com.lorsarix.framework.services.data.provider.ColumnMetadata;
import com.lorsarix.framework.services.data.provider.TableMetadata;

public abstract class CrimeCityContent {

    public static final Uri CONTENT_URI = Uri.parse("content://com.lorsarix.crimecity.provider.CrimeCityProvider");

    /**
     * Building table definitions.
     */
    public static final class DbBuilding extends CrimeCityContent {
        public final static String TABLE_NAME = "building";
        /**
         * Resolves to the provider authority URI with "/building" appended, so the table name is
         * also the path segment.
         */
        public final static Uri CONTENT_URI = Uri.parse(CrimeCityContent.CONTENT_URI + "/" + TABLE_NAME);
        /**
         * The MIME type of {@link #CONTENT_URI} providing a directory of buildings.
         */
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/crimecity-building";

        /**
         * The MIME type of a {@link #CONTENT_URI} sub-directory of a single building.
         */
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/crimecity-building";

        public DbBuilding() {
            super();
        }

        /**
         * Column metadata for the building table. The declaration order doubles as the cursor
         * column index through getIndex.
         */
        public enum COLUMNS implements ColumnMetadata {

            ID(BaseColumns._ID, "id"),
            NAME("name", "name"),
            UNLOCK_LEVEL("unlockLevel", "unlock_level"),
            MIN_CLAN_SIZE("minClanSize", "min_clan_size"),
            MONEY_COST("moneyCost", "money_cost"),
            RESPECT_COST("respectCost", "respect_cost"),
            GOLD_COST("goldCost", "gold_cost"),
            DISPLAY_ORDER("displayOrder", "display_order"),
            IS_IN_STORE("isInStore", "in_store"),
            BASE_CACHE_KEY("baseCacheKey", "base_cache_key"),
            ANGLES("angles", "angles"),
            IS_PLAYER_BUILDING("isPlayerBuilding", "is_player_building"),
            ISO_WIDTH("isoWidth", "iso_width"),
            ISO_LENGTH("isoLength", "iso_length"),
            ASSET_DATA("assetData", "asset_data"),
            IMAGE_WIDTH("imageWidth", "image_width"),
            IMAGE_HEIGHT("imageHeight", "image_height"),
            DEFENSE("defense", "defense"),
            MAX_OWNABLE("maxOwnable", "max_ownable"),
            ITEM_DEFENSE("itemDefense", "item_defense"),
            MAX_UPGRADE_RANK("maxUpgradeRank", "max_upgrade_rank"),
            BASE_HOURS_TO_UPGRADE("baseHoursToUpgrade", "base_hours_to_upgrade"),
            BASE_HOURS_TO_OUTPUT("baseHoursToOutput", "base_hours_to_output"),
            BASE_OUTPUT_QTY("baseOutputQty", "base_output_qty"),
            BASE_ROB_XP("baseRobXp", "base_rob_xp"),
            OUTPUT_TYPE("outputType", "output_type"),
            HOURS_TO_CONSTRUCT("hoursToConstruct", "hours_to_construct"),
            IS_AVAILABLE("isAvailable", "is_available"),
            /**
             * VERSION has an empty data name. Unlike the other columns, it has no field name of
             * its own in the source data.
             */
            VERSION("version", "");

            private final String mColumnName;
            private final String mFileName;

            /**
             * The first argument is the SQL column name used in the schema, projection and insert.
             * The second is the name the value carries in the source data, returned by
             * getFileName.
             */
            COLUMNS(String columnName, String dataName) {
                mColumnName = columnName;
                mFileName = dataName;
            }

            /**
             * @see com.lorsarix.framework.services.data.provider.ColumnMetadata#getIndex()
             */
            @Override
            public int getIndex() {
                // The index is the enum ordinal, so it only matches a cursor column position while
                // PROJECTION lists the columns in declaration order. Reordering, inserting or
                // removing a constant shifts every later index.
                return this.ordinal();
            }

            /*
            *
            * (non-Javadoc)
            * @see com.lorsarix.framework.services.data.provider.ColumnMetadata#getColumnName
            * ()
            */
            @Override
            public String getColumnName() {
                return mColumnName;
            }

            @Override
            public String getFileName() {
                return mFileName;
            }
        }

        // order matters!
        public final static String[] PROJECTION = new String[] {
                DbBuilding.COLUMNS.ID.getColumnName(), DbBuilding.COLUMNS.NAME.getColumnName(),
                DbBuilding.COLUMNS.UNLOCK_LEVEL.getColumnName(),
                DbBuilding.COLUMNS.MIN_CLAN_SIZE.getColumnName(),
                DbBuilding.COLUMNS.MONEY_COST.getColumnName(),
                DbBuilding.COLUMNS.RESPECT_COST.getColumnName(),
                DbBuilding.COLUMNS.GOLD_COST.getColumnName(),
                DbBuilding.COLUMNS.DISPLAY_ORDER.getColumnName(),
                DbBuilding.COLUMNS.IS_IN_STORE.getColumnName(),
                DbBuilding.COLUMNS.BASE_CACHE_KEY.getColumnName(),
                DbBuilding.COLUMNS.ANGLES.getColumnName(),
                DbBuilding.COLUMNS.IS_PLAYER_BUILDING.getColumnName(),
                DbBuilding.COLUMNS.ISO_WIDTH.getColumnName(),
                DbBuilding.COLUMNS.ISO_LENGTH.getColumnName(),
                DbBuilding.COLUMNS.ASSET_DATA.getColumnName(),
                DbBuilding.COLUMNS.IMAGE_WIDTH.getColumnName(),
                DbBuilding.COLUMNS.IMAGE_HEIGHT.getColumnName(),
                DbBuilding.COLUMNS.DEFENSE.getColumnName(),
                DbBuilding.COLUMNS.MAX_OWNABLE.getColumnName(),
                DbBuilding.COLUMNS.ITEM_DEFENSE.getColumnName(),
                DbBuilding.COLUMNS.MAX_UPGRADE_RANK.getColumnName(),
                DbBuilding.COLUMNS.BASE_HOURS_TO_UPGRADE.getColumnName(),
                DbBuilding.COLUMNS.BASE_HOURS_TO_OUTPUT.getColumnName(),
                DbBuilding.COLUMNS.BASE_OUTPUT_QTY.getColumnName(),
                DbBuilding.COLUMNS.BASE_ROB_XP.getColumnName(),
                DbBuilding.COLUMNS.OUTPUT_TYPE.getColumnName(),
                DbBuilding.COLUMNS.HOURS_TO_CONSTRUCT.getColumnName(),
                DbBuilding.COLUMNS.IS_AVAILABLE.getColumnName(),
                DbBuilding.COLUMNS.VERSION.getColumnName(),
        };

        public static TableMetadata getMetadata() {
            // ID is passed as the table's identifying column. Rows are still keyed by (id,
            // version) in the schema.
            return new TableMetadata(CONTENT_URI, PROJECTION, COLUMNS.ID);
        }

        /**
         * Creates the table.
         *
         * @param db the database to create the table in
         */
        public static void createTable(SQLiteDatabase db) {
            // The key is composite (id, version), so the same id may appear once per version
            // string. The id column is therefore not unique on its own, even though it uses
            // BaseColumns._ID.
            db.execSQL("CREATE TABLE " + TABLE_NAME + " (" +
                    DbBuilding.COLUMNS.ID.getColumnName() + " integer, " +
                    DbBuilding.COLUMNS.NAME.getColumnName() + " text, " +
                    DbBuilding.COLUMNS.UNLOCK_LEVEL.getColumnName() + " integer, " +
                    DbBuilding.COLUMNS.MIN_CLAN_SIZE.getColumnName() + " integer, " +
                    DbBuilding.COLUMNS.MONEY_COST.getColumnName() + " integer, " +
                    DbBuilding.COLUMNS.RESPECT_COST.getColumnName() + " integer, " +
                    DbBuilding.COLUMNS.GOLD_COST.getColumnName() + " integer, " +
                    DbBuilding.COLUMNS.DISPLAY_ORDER.getColumnName() + " integer, " +
                    DbBuilding.COLUMNS.IS_IN_STORE.getColumnName() + " integer, " +
                    DbBuilding.COLUMNS.BASE_CACHE_KEY.getColumnName() + " text, " +
                    DbBuilding.COLUMNS.ANGLES.getColumnName() + " text, " +
                    DbBuilding.COLUMNS.IS_PLAYER_BUILDING.getColumnName() + " integer, " +
                    DbBuilding.COLUMNS.ISO_WIDTH.getColumnName() + " real, " +
                    DbBuilding.COLUMNS.ISO_LENGTH.getColumnName() + " real, " +
                    DbBuilding.COLUMNS.ASSET_DATA.getColumnName() + " text, " +
                    DbBuilding.COLUMNS.IMAGE_WIDTH.getColumnName() + " integer, " +
                    DbBuilding.COLUMNS.IMAGE_HEIGHT.getColumnName() + " integer, " +
                    DbBuilding.COLUMNS.DEFENSE.getColumnName() + " integer, " +
                    DbBuilding.COLUMNS.MAX_OWNABLE.getColumnName() + " integer, " +
                    DbBuilding.COLUMNS.ITEM_DEFENSE.getColumnName() + " integer, " +
                    DbBuilding.COLUMNS.MAX_UPGRADE_RANK.getColumnName() + " integer, " +
                    DbBuilding.COLUMNS.BASE_HOURS_TO_UPGRADE.getColumnName() + " real, " +
                    DbBuilding.COLUMNS.BASE_HOURS_TO_OUTPUT.getColumnName() + " real, " +
                    DbBuilding.COLUMNS.BASE_OUTPUT_QTY.getColumnName() + " real, " +
                    DbBuilding.COLUMNS.BASE_ROB_XP.getColumnName() + " integer, " +
                    DbBuilding.COLUMNS.OUTPUT_TYPE.getColumnName() + " text, " +
                    DbBuilding.COLUMNS.HOURS_TO_CONSTRUCT.getColumnName() + " real, " +
                    DbBuilding.COLUMNS.IS_AVAILABLE.getColumnName() + " integer, " +
                    DbBuilding.COLUMNS.VERSION.getColumnName() + " text, " +
                    "PRIMARY KEY (" + DbBuilding.COLUMNS.ID.getColumnName() + ", " + DbBuilding.COLUMNS.VERSION.getColumnName() + ")" +
                    ");");

            // create indices
            db.execSQL("CREATE INDEX " + TABLE_NAME +  "_" + DbBuilding.COLUMNS.NAME.getColumnName() + " on " + TABLE_NAME + "(" + DbBuilding.COLUMNS.NAME.getColumnName() + ");");
        }

        /**
         * Upgrading discards every stored row and rebuilds the schema whatever the old and new
         * version numbers are. Data in this table has to be reloaded after any schema version
         * change.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
            createTable(db);
        }

        /**
         * Builds the parameterised INSERT used for bulk loads. It names 29 columns and carries 29
         * placeholders. Adding a column means changing this list, the placeholder count and
         * bindValuesInBulkInsert together.
         */
        static String getBulkInsertString() {
            return "INSERT INTO " + TABLE_NAME + " ( " +
                    DbBuilding.COLUMNS.ID.getColumnName() + ", " +
                    DbBuilding.COLUMNS.NAME.getColumnName() + ", " +
                    DbBuilding.COLUMNS.UNLOCK_LEVEL.getColumnName() + ", " +
                    DbBuilding.COLUMNS.MIN_CLAN_SIZE.getColumnName() + ", " +
                    DbBuilding.COLUMNS.MONEY_COST.getColumnName() + ", " +
                    DbBuilding.COLUMNS.RESPECT_COST.getColumnName() + ", " +
                    DbBuilding.COLUMNS.GOLD_COST.getColumnName() + ", " +
                    DbBuilding.COLUMNS.DISPLAY_ORDER.getColumnName() + ", " +
                    DbBuilding.COLUMNS.IS_IN_STORE.getColumnName() + ", " +
                    DbBuilding.COLUMNS.BASE_CACHE_KEY.getColumnName() + ", " +
                    DbBuilding.COLUMNS.ANGLES.getColumnName() + ", " +
                    DbBuilding.COLUMNS.IS_PLAYER_BUILDING.getColumnName() + ", " +
                    DbBuilding.COLUMNS.ISO_WIDTH.getColumnName() + ", " +
                    DbBuilding.COLUMNS.ISO_LENGTH.getColumnName() + ", " +
                    DbBuilding.COLUMNS.ASSET_DATA.getColumnName() + ", " +
                    DbBuilding.COLUMNS.IMAGE_WIDTH.getColumnName() + ", " +
                    DbBuilding.COLUMNS.IMAGE_HEIGHT.getColumnName() + ", " +
                    DbBuilding.COLUMNS.DEFENSE.getColumnName() + ", " +
                    DbBuilding.COLUMNS.MAX_OWNABLE.getColumnName() + ", " +
                    DbBuilding.COLUMNS.ITEM_DEFENSE.getColumnName() + ", " +
                    DbBuilding.COLUMNS.MAX_UPGRADE_RANK.getColumnName() + ", " +
                    DbBuilding.COLUMNS.BASE_HOURS_TO_UPGRADE.getColumnName() + ", " +
                    DbBuilding.COLUMNS.BASE_HOURS_TO_OUTPUT.getColumnName() + ", " +
                    DbBuilding.COLUMNS.BASE_OUTPUT_QTY.getColumnName() + ", " +
                    DbBuilding.COLUMNS.BASE_ROB_XP.getColumnName() + ", " +
                    DbBuilding.COLUMNS.OUTPUT_TYPE.getColumnName() + ", " +
                    DbBuilding.COLUMNS.HOURS_TO_CONSTRUCT.getColumnName() + ", " +
                    DbBuilding.COLUMNS.IS_AVAILABLE.getColumnName() + ", " +
                    DbBuilding.COLUMNS.VERSION.getColumnName() +
                    " ) " +
                    "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        }

        /**
         * Binds one row of ContentValues onto a statement compiled from getBulkInsertString. The
         * same statement is reused per row, so every one of the 29 placeholders is rebound on each
         * call.
         */
        static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
            int startIndex = 1;

            // Placeholder positions are 1-based and advance by one per column. The bind order must
            // match the column list in getBulkInsertString exactly, or values land in the wrong
            // columns with no error whenever the types still convert.
            int i = startIndex++;
            // Each getAsLong/getAsDouble result is unboxed straight into bindLong/bindDouble, so
            // every numeric column must be present and non-null in the ContentValues. A missing
            // key yields null and throws NullPointerException before the row is inserted.
            stmt.bindLong(i, values.getAsLong(DbBuilding.COLUMNS.ID.getColumnName()));
            i = startIndex++;
            // Text columns are null-guarded: a missing or null value is bound as an empty string,
            // so text columns never receive SQL NULL through this path.
            stmt.bindString(i, values.getAsString(DbBuilding.COLUMNS.NAME.getColumnName()) != null ? values.getAsString(DbBuilding.COLUMNS.NAME.getColumnName()) : "");
            i = startIndex++;
            stmt.bindLong(i, values.getAsLong(DbBuilding.COLUMNS.UNLOCK_LEVEL.getColumnName()));
            i = startIndex++;
            stmt.bindLong(i, values.getAsLong(DbBuilding.COLUMNS.MIN_CLAN_SIZE.getColumnName()));
            i = startIndex++;
            stmt.bindLong(i, values.getAsLong(DbBuilding.COLUMNS.MONEY_COST.getColumnName()));
            i = startIndex++;
            stmt.bindLong(i, values.getAsLong(DbBuilding.COLUMNS.RESPECT_COST.getColumnName()));
            i = startIndex++;
            stmt.bindLong(i, values.getAsLong(DbBuilding.COLUMNS.GOLD_COST.getColumnName()));
            i = startIndex++;
            stmt.bindLong(i, values.getAsLong(DbBuilding.COLUMNS.DISPLAY_ORDER.getColumnName()));
            i = startIndex++;
            stmt.bindLong(i, values.getAsLong(DbBuilding.COLUMNS.IS_IN_STORE.getColumnName()));
            i = startIndex++;
            stmt.bindString(i, values.getAsString(DbBuilding.COLUMNS.BASE_CACHE_KEY.getColumnName()) != null ? values.getAsString(DbBuilding.COLUMNS.BASE_CACHE_KEY.getColumnName()) : "");
            i = startIndex++;
            stmt.bindString(i, values.getAsString(DbBuilding.COLUMNS.ANGLES.getColumnName()) != null ? values.getAsString(DbBuilding.COLUMNS.ANGLES.getColumnName()) : "");
            i = startIndex++;
            stmt.bindLong(i, values.getAsLong(DbBuilding.COLUMNS.IS_PLAYER_BUILDING.getColumnName()));
            i = startIndex++;
            stmt.bindDouble(i, values.getAsDouble(DbBuilding.COLUMNS.ISO_WIDTH.getColumnName()));
            i = startIndex++;
            stmt.bindDouble(i, values.getAsDouble(DbBuilding.COLUMNS.ISO_LENGTH.getColumnName()));
            i = startIndex++;
            stmt.bindString(i, values.getAsString(DbBuilding.COLUMNS.ASSET_DATA.getColumnName()) != null ? values.getAsString(DbBuilding.COLUMNS.ASSET_DATA.getColumnName()) : "");
            i = startIndex++;
            stmt.bindLong(i, values.getAsLong(DbBuilding.COLUMNS.IMAGE_WIDTH.getColumnName()));
            i = startIndex++;
            stmt.bindLong(i, values.getAsLong(DbBuilding.COLUMNS.IMAGE_HEIGHT.getColumnName()));
            i = startIndex++;
            stmt.bindLong(i, values.getAsLong(DbBuilding.COLUMNS.DEFENSE.getColumnName()));
            i = startIndex++;
            stmt.bindLong(i, values.getAsLong(DbBuilding.COLUMNS.MAX_OWNABLE.getColumnName()));
            i = startIndex++;
            stmt.bindLong(i, values.getAsLong(DbBuilding.COLUMNS.ITEM_DEFENSE.getColumnName()));
            i = startIndex++;
            stmt.bindLong(i, values.getAsLong(DbBuilding.COLUMNS.MAX_UPGRADE_RANK.getColumnName()));
            i = startIndex++;
            stmt.bindDouble(i, values.getAsDouble(DbBuilding.COLUMNS.BASE_HOURS_TO_UPGRADE.getColumnName()));
            i = startIndex++;
            stmt.bindDouble(i, values.getAsDouble(DbBuilding.COLUMNS.BASE_HOURS_TO_OUTPUT.getColumnName()));
            i = startIndex++;
            stmt.bindDouble(i, values.getAsDouble(DbBuilding.COLUMNS.BASE_OUTPUT_QTY.getColumnName()));
            i = startIndex++;
            stmt.bindLong(i, values.getAsLong(DbBuilding.COLUMNS.BASE_ROB_XP.getColumnName()));
            i = startIndex++;
            stmt.bindString(i, values.getAsString(DbBuilding.COLUMNS.OUTPUT_TYPE.getColumnName()) != null ? values.getAsString(DbBuilding.COLUMNS.OUTPUT_TYPE.getColumnName()) : "");
            i = startIndex++;
            stmt.bindDouble(i, values.getAsDouble(DbBuilding.COLUMNS.HOURS_TO_CONSTRUCT.getColumnName()));
            i = startIndex++;
            stmt.bindLong(i, values.getAsLong(DbBuilding.COLUMNS.IS_AVAILABLE.getColumnName()));
            i = startIndex++;
            // VERSION is part of the primary key, so a missing version is stored as an empty
            // string. Two rows with the same id and no version therefore collide on the key.
            stmt.bindString(i, values.getAsString(DbBuilding.COLUMNS.VERSION.getColumnName()) != null ? values.getAsString(DbBuilding.COLUMNS.VERSION.getColumnName()) : "");
        }

    }

    /**
     * characterClass table definitions.
     */
    public static final class DbCharacterClass extends CrimeCityContent {
        public final static String TABLE_NAME = "characterClass";
        /**
         * Appends "/characterClass" to the provider URI. The table name is used as the path
         * segment with its mixed case kept.
         */
        public final static Uri CONTENT_URI = Uri.parse(CrimeCityContent.CONTENT_URI + "/" + TABLE_NAME);
        /**
         * The MIME type of {@link #CONTENT_URI} providing a directory of character classes.
         */
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/crimecity-characterclass";

        /**
         * The MIME type of a {@link #CONTENT_URI} sub-directory of a single character class.
         */
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/crimecity-characterclass";

        public DbCharacterClass() {
            super();
        }

        /**
         * Column metadata for the characterClass table. Declaration order defines each column's
         * cursor index.
         */
        public enum COLUMNS implements ColumnMetadata {

            ID(BaseColumns._ID, "id"),
            NAME("name", "name"),
            DESCRIPTION("description", "description"),
            IS_AVAILABLE("isAvailable", "is_available"),
            /**
             * The empty data name means VERSION has no field name in the source data.
             */
            VERSION("version", "");

            private final String mColumnName;
            private final String mFileName;

            COLUMNS(String columnName, String dataName) {
                mColumnName = columnName;
                mFileName = dataName;
            }

            /**
             * @see com.lorsarix.framework.services.data.provider.ColumnMetadata#getIndex()
             */
            @Override
            public int getIndex() {
                // Equals the position in PROJECTION only while both keep the same order.
                return this.ordinal();
            }

            /*
            *
            * (non-Javadoc)
            * @see com.lorsarix.framework.services.data.provider.ColumnMetadata#getColumnName
            * ()
            */
            @Override
            public String getColumnName() {
                return mColumnName;
            }

            @Override
            public String getFileName() {
                return mFileName;
            }
        }

        // order matters!
        public final static String[] PROJECTION = new String[] {
                DbCharacterClass.COLUMNS.ID.getColumnName(), DbCharacterClass.COLUMNS.NAME.getColumnName(),
                DbCharacterClass.COLUMNS.DESCRIPTION.getColumnName(),
                DbCharacterClass.COLUMNS.IS_AVAILABLE.getColumnName(),
                DbCharacterClass.COLUMNS.VERSION.getColumnName(),
        };

        public static TableMetadata getMetadata() {
            return new TableMetadata(CONTENT_URI, PROJECTION, COLUMNS.ID);
        }

        /**
         * Creates the table.
         *
         * @param db the database to create the table in
         */
        public static void createTable(SQLiteDatabase db) {
            // The composite key (id, version) allows one row per id for each version string.
            db.execSQL("CREATE TABLE " + TABLE_NAME + " (" +
                    DbCharacterClass.COLUMNS.ID.getColumnName() + " integer, " +
                    DbCharacterClass.COLUMNS.NAME.getColumnName() + " text, " +
                    DbCharacterClass.COLUMNS.DESCRIPTION.getColumnName() + " text, " +
                    DbCharacterClass.COLUMNS.IS_AVAILABLE.getColumnName() + " integer, " +
                    DbCharacterClass.COLUMNS.VERSION.getColumnName() + " text, " +
                    "PRIMARY KEY (" + DbCharacterClass.COLUMNS.ID.getColumnName() + ", " + DbCharacterClass.COLUMNS.VERSION.getColumnName() + ")" +
                    ");");

            // create indices
            db.execSQL("CREATE INDEX " + TABLE_NAME +  "_" + DbCharacterClass.COLUMNS.NAME.getColumnName() + " on " + TABLE_NAME + "(" + DbCharacterClass.COLUMNS.NAME.getColumnName() + ");");
        }

        /**
         * Drops and recreates the table on any version change, so all stored rows are lost and
         * must be reloaded.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
            createTable(db);
        }

        /**
         * Five columns and five placeholders. Keep this in step with bindValuesInBulkInsert.
         */
        static String getBulkInsertString() {
            return "INSERT INTO " + TABLE_NAME + " ( " +
                    DbCharacterClass.COLUMNS.ID.getColumnName() + ", " +
                    DbCharacterClass.COLUMNS.NAME.getColumnName() + ", " +
                    DbCharacterClass.COLUMNS.DESCRIPTION.getColumnName() + ", " +
                    DbCharacterClass.COLUMNS.IS_AVAILABLE.getColumnName() + ", " +
                    DbCharacterClass.COLUMNS.VERSION.getColumnName() +
                    " ) " +
                    "VALUES (?, ?, ?, ?, ?)";
        }

        /**
         * Binds one row for the five-placeholder insert. Every position is rebound on each call,
         * so the statement can be reused across rows.
         */
        static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
            int startIndex = 1;

            // Positions are 1-based and must follow the column order in getBulkInsertString.
            int i = startIndex++;
            // Numeric values are unboxed into bindLong, so ID and IS_AVAILABLE must be present and
            // non-null. A missing key throws NullPointerException.
            stmt.bindLong(i, values.getAsLong(DbCharacterClass.COLUMNS.ID.getColumnName()));
            i = startIndex++;
            // Null or missing text values are bound as an empty string rather than SQL NULL.
            stmt.bindString(i, values.getAsString(DbCharacterClass.COLUMNS.NAME.getColumnName()) != null ? values.getAsString(DbCharacterClass.COLUMNS.NAME.getColumnName()) : "");
            i = startIndex++;
            stmt.bindString(i, values.getAsString(DbCharacterClass.COLUMNS.DESCRIPTION.getColumnName()) != null ? values.getAsString(DbCharacterClass.COLUMNS.DESCRIPTION.getColumnName()) : "");
            i = startIndex++;
            stmt.bindLong(i, values.getAsLong(DbCharacterClass.COLUMNS.IS_AVAILABLE.getColumnName()));
            i = startIndex++;
            // An absent version becomes an empty string, which still forms part of the (id,
            // version) key.
            stmt.bindString(i, values.getAsString(DbCharacterClass.COLUMNS.VERSION.getColumnName()) != null ? values.getAsString(DbCharacterClass.COLUMNS.VERSION.getColumnName()) : "");
        }

    }
}
