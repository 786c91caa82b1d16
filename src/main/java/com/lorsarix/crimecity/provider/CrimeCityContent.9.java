package com.lorsarix.crimecity.provider;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import com.lorsarix.framework.services.data.provider.ColumnMetadata;
import com.lorsarix.framework.services.data.provider.TableMetadata;

/**
 * Contract class for the CrimeCity content provider. Each nested table class holds its URIs,
 * projection, schema creation and upgrade, bulk insert statement and column enum.
 */
public abstract class CrimeCityContent {
    /**
     * Each table URI is this authority URI followed by a slash and the table name, for example
     * .../CrimeCityProvider/npc.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.lorsarix.crimecity.provider.CrimeCityProvider");

    public static final class DbLootGroupLocation extends CrimeCityContent {
        public DbLootGroupLocation() {
        }

        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/crimecity-lootgrouplocation";
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/crimecity-lootgrouplocation";
        public static final String TABLE_NAME = "lootGroupLocation";

        public static final Uri CONTENT_URI = Uri.parse(CrimeCityContent.CONTENT_URI + "/" + TABLE_NAME);

        /**
         * The second name of each constant is the field name in the source data, and the first is
         * the SQLite column name. VERSION has an empty source name, so its value does not come
         * from that data under a field of its own.
         */
        public static enum COLUMNS implements ColumnMetadata {
            ID("_id", "id"),
            LOOT_GROUP_ID("lootGroupId", "loot_group_id"),
            JOB_ID("jobId", "source_id"),
            MIN_LEVEL("minLevel", "min_level"),
            MAX_LEVEL("maxLevel", "max_level"),
            VERSION("version", "");

            private final String mColumnName;
            private final String mFileName;

            private COLUMNS(final String columnName, final String fileName) {
                mColumnName = columnName;
                mFileName = fileName;
            }

            /**
             * The index is the ordinal, so it matches the position in PROJECTION only while the
             * enum constants and PROJECTION stay in the same order; adding or moving a constant
             * requires the same change in both.
             */
            @Override
            public int getIndex() {
                return this.ordinal();
            }

            public String getColumnName() {
                return mColumnName;
            }

            public String getFileName() {
                return mFileName;
            }
        }

        /**
         * Cursor readers rely on getIndex, so this array must list the columns in enum declaration
         * order, from ID through VERSION.
         */
        public static final String[] PROJECTION = new String[]{
                COLUMNS.ID.getColumnName(),
                COLUMNS.LOOT_GROUP_ID.getColumnName(),
                COLUMNS.JOB_ID.getColumnName(),
                COLUMNS.MIN_LEVEL.getColumnName(),
                COLUMNS.MAX_LEVEL.getColumnName(),
                COLUMNS.VERSION.getColumnName()
        };

        /**
         * ID is passed as the key column even though the table key also includes version, so a
         * lookup by ID alone can match more than one row.
         */
        public static TableMetadata getMetadata() {
            return new TableMetadata(CONTENT_URI, PROJECTION, COLUMNS.ID);
        }

        public static void createTable(SQLiteDatabase db) {
            // The primary key is the pair (_id, version), so the same _id can appear once per
            // version string. Example: _id 5 with versions "a" and "b" gives two rows, but a
            // second _id 5 with "a" is rejected.
            db.execSQL("CREATE TABLE lootGroupLocation (" + COLUMNS.ID.getColumnName() + " integer, "
                    + COLUMNS.LOOT_GROUP_ID.getColumnName() + " integer, " + COLUMNS.JOB_ID.getColumnName() + " integer, "
                    + COLUMNS.MIN_LEVEL.getColumnName() + " integer, " + COLUMNS.MAX_LEVEL.getColumnName() + " integer, "
                    + COLUMNS.VERSION.getColumnName() + " text, PRIMARY KEY (" + COLUMNS.ID.getColumnName() + ", "
                    + COLUMNS.VERSION.getColumnName() + "));");
        }

        /**
         * The old and new version numbers are ignored: every upgrade drops the table and rebuilds
         * it empty, so all stored rows are lost and must be inserted again after the upgrade.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS lootGroupLocation;");
            createTable(db);
        }

        /**
         * The column list and the count of question marks must both match the six bind calls in
         * bindValuesInBulkInsert. A duplicate (_id, version) pair makes the insert fail with a
         * constraint error, since no conflict clause is given.
         */
        static String getBulkInsertString() {
            return "INSERT INTO lootGroupLocation ( " + COLUMNS.ID.getColumnName()
                    + ", " + COLUMNS.LOOT_GROUP_ID.getColumnName()
                    + ", " + COLUMNS.JOB_ID.getColumnName()
                    + ", " + COLUMNS.MIN_LEVEL.getColumnName()
                    + ", " + COLUMNS.MAX_LEVEL.getColumnName()
                    + ", " + COLUMNS.VERSION.getColumnName()
                    + " ) VALUES (?, ?, ?, ?, ?, ?)";
        }

        static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
            // Placeholder indexes are 1-based and assigned in call order, so the bind calls must
            // follow the exact column order of getBulkInsertString; reordering either one silently
            // writes values into the wrong columns.
            int p = 1;
            // getAsLong returns a null Long when the key is absent or unparsable, and unboxing it
            // here throws NullPointerException, so every integer column must be present in values;
            // only text columns get a default.
            stmt.bindLong(p++, values.getAsLong(COLUMNS.ID.getColumnName()));
            stmt.bindLong(p++, values.getAsLong(COLUMNS.LOOT_GROUP_ID.getColumnName()));
            stmt.bindLong(p++, values.getAsLong(COLUMNS.JOB_ID.getColumnName()));
            stmt.bindLong(p++, values.getAsLong(COLUMNS.MIN_LEVEL.getColumnName()));
            stmt.bindLong(p++, values.getAsLong(COLUMNS.MAX_LEVEL.getColumnName()));
            // A missing version is stored as the empty string rather than NULL, so rows without a
            // version still take part in the (_id, version) primary key and collide with each
            // other on a repeated _id.
            stmt.bindString(p++, values.getAsString(COLUMNS.VERSION.getColumnName())==null?"":values.getAsString(COLUMNS.VERSION.getColumnName()));
        }
    } // DbLootGroupLocation

    public static final class DbNpc extends CrimeCityContent {
        public DbNpc() {
        }

        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/crimecity-npc";
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/crimecity-npc";
        public static final String TABLE_NAME = "npc";

        public static final Uri CONTENT_URI = Uri.parse(CrimeCityContent.CONTENT_URI + "/" + TABLE_NAME);

        public static enum COLUMNS implements ColumnMetadata {
            ID("_id", "id"),
            NAME("name", "name"),
            AREA_ID("areaId", "area_id"),
            BASE_CACHE_KEY("baseCacheKey", "base_cache_key"),
            DEFENSE("defense", "defense"),
            GENDER("gender", "gender"),
            IS_AVAILABLE("isAvailable", "is_available"),
            NPC_OUTFIT_ID("npcOutfitId", "npc_outfit_id"),
            VERSION("version", "");

            private final String mColumnName;
            private final String mFileName;

            private COLUMNS(final String columnName, final String fileName) {
                mColumnName = columnName;
                mFileName = fileName;
            }

            @Override
            public int getIndex() {
                return this.ordinal();
            }

            public String getColumnName() {
                return mColumnName;
            }

            public String getFileName() {
                return mFileName;
            }
        }

        public static final String[] PROJECTION = new String[]{
                COLUMNS.ID.getColumnName(),
                COLUMNS.NAME.getColumnName(),
                COLUMNS.AREA_ID.getColumnName(),
                COLUMNS.BASE_CACHE_KEY.getColumnName(),
                COLUMNS.DEFENSE.getColumnName(),
                COLUMNS.GENDER.getColumnName(),
                COLUMNS.IS_AVAILABLE.getColumnName(),
                COLUMNS.NPC_OUTFIT_ID.getColumnName(),
                COLUMNS.VERSION.getColumnName()
        };

        public static TableMetadata getMetadata() {
            return new TableMetadata(CONTENT_URI, PROJECTION, COLUMNS.ID);
        }

        public static void createTable(SQLiteDatabase db) {
            // Rows are keyed by (_id, version), just as in the other tables, so each version
            // string can hold its own copy of an npc.
            db.execSQL("CREATE TABLE npc (" + COLUMNS.ID.getColumnName() + " integer, " + COLUMNS.NAME.getColumnName()
                    + " text, " + COLUMNS.AREA_ID.getColumnName() + " integer, " + COLUMNS.BASE_CACHE_KEY.getColumnName()
                    + " text, " + COLUMNS.DEFENSE.getColumnName() + " integer, " + COLUMNS.GENDER.getColumnName()
                    + " text, " + COLUMNS.IS_AVAILABLE.getColumnName() + " integer, " + COLUMNS.NPC_OUTFIT_ID.getColumnName()
                    + " integer, " + COLUMNS.VERSION.getColumnName() + " text, PRIMARY KEY (" + COLUMNS.ID.getColumnName() + ", "
                    + COLUMNS.VERSION.getColumnName() + "));");
        }

        /**
         * Every upgrade drops the table and recreates it empty, whatever the old and new version
         * numbers are.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS npc;");
            createTable(db);
        }

        /**
         * The nine placeholders match the nine bind calls below, in the same order as the enum;
         * any added column needs all three updated together.
         */
        static String getBulkInsertString() {
            return "INSERT INTO npc ( " + COLUMNS.ID.getColumnName()
                    + ", " + COLUMNS.NAME.getColumnName()
                    + ", " + COLUMNS.AREA_ID.getColumnName()
                    + ", " + COLUMNS.BASE_CACHE_KEY.getColumnName()
                    + ", " + COLUMNS.DEFENSE.getColumnName()
                    + ", " + COLUMNS.GENDER.getColumnName()
                    + ", " + COLUMNS.IS_AVAILABLE.getColumnName()
                    + ", " + COLUMNS.NPC_OUTFIT_ID.getColumnName()
                    + ", " + COLUMNS.VERSION.getColumnName()
                    + " ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";
        }

        static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
            int p = 1;
            // As in the other tables, integer columns are unboxed from getAsLong and throw if the
            // key is absent, while each text column falls back to the empty string.
            stmt.bindLong(p++, values.getAsLong(COLUMNS.ID.getColumnName()));
            stmt.bindString(p++, values.getAsString(COLUMNS.NAME.getColumnName())==null?"":values.getAsString(COLUMNS.NAME.getColumnName()));
            stmt.bindLong(p++, values.getAsLong(COLUMNS.AREA_ID.getColumnName()));
            stmt.bindString(p++, values.getAsString(COLUMNS.BASE_CACHE_KEY.getColumnName())==null?"":values.getAsString(COLUMNS.BASE_CACHE_KEY.getColumnName()));
            stmt.bindLong(p++, values.getAsLong(COLUMNS.DEFENSE.getColumnName()));
            stmt.bindString(p++, values.getAsString(COLUMNS.GENDER.getColumnName())==null?"":values.getAsString(COLUMNS.GENDER.getColumnName()));
            stmt.bindLong(p++, values.getAsLong(COLUMNS.IS_AVAILABLE.getColumnName()));
            stmt.bindLong(p++, values.getAsLong(COLUMNS.NPC_OUTFIT_ID.getColumnName()));
            stmt.bindString(p++, values.getAsString(COLUMNS.VERSION.getColumnName())==null?"":values.getAsString(COLUMNS.VERSION.getColumnName()));
        }
    } // DbNpc

    public static final class DbNpcOutfit extends CrimeCityContent {
        public DbNpcOutfit() {
        }

        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/crimecity-npcoutfit";
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/crimecity-npcoutfit";
        public static final String TABLE_NAME = "npcOutfit";

        public static final Uri CONTENT_URI = Uri.parse(CrimeCityContent.CONTENT_URI + "/" + TABLE_NAME);

        public static enum COLUMNS implements ColumnMetadata {
            ID("_id", "id"),
            GENDER("gender", "gender"),
            TOP("top", "top"),
            BODY("body", "body"),
            BOTTOM("bottom", "bottom"),
            HAIR("hair", "hair"),
            VERSION("version", "");

            private final String mColumnName;
            private final String mFileName;

            private COLUMNS(final String columnName, final String fileName) {
                mColumnName = columnName;
                mFileName = fileName;
            }

            @Override
            public int getIndex() {
                return this.ordinal();
            }

            public String getColumnName() {
                return mColumnName;
            }

            public String getFileName() {
                return mFileName;
            }
        }

        public static final String[] PROJECTION = new String[]{
                COLUMNS.ID.getColumnName(),
                COLUMNS.GENDER.getColumnName(),
                COLUMNS.TOP.getColumnName(),
                COLUMNS.BODY.getColumnName(),
                COLUMNS.BOTTOM.getColumnName(),
                COLUMNS.HAIR.getColumnName(),
                COLUMNS.VERSION.getColumnName()
        };

        public static TableMetadata getMetadata() {
            return new TableMetadata(CONTENT_URI, PROJECTION, COLUMNS.ID);
        }

        public static void createTable(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE npcOutfit (" + COLUMNS.ID.getColumnName() + " integer, " + COLUMNS.GENDER.getColumnName()
                    + " text, " + COLUMNS.TOP.getColumnName() + " text, " + COLUMNS.BODY.getColumnName() + " text, "
                    + COLUMNS.BOTTOM.getColumnName() + " text, " + COLUMNS.HAIR.getColumnName() + " text, "
                    + COLUMNS.VERSION.getColumnName() + " text, PRIMARY KEY (" + COLUMNS.ID.getColumnName() + ", "
                    + COLUMNS.VERSION.getColumnName() + "));");
        }

        /**
         * Every upgrade discards all outfit rows and recreates the table empty.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS npcOutfit;");
            createTable(db);
        }

        /**
         * The seven placeholders here must stay aligned with the bind order in
         * bindValuesInBulkInsert.
         */
        static String getBulkInsertString() {
            return "INSERT INTO npcOutfit ( " + COLUMNS.ID.getColumnName()
                    + ", " + COLUMNS.GENDER.getColumnName()
                    + ", " + COLUMNS.TOP.getColumnName()
                    + ", " + COLUMNS.BODY.getColumnName()
                    + ", " + COLUMNS.BOTTOM.getColumnName()
                    + ", " + COLUMNS.HAIR.getColumnName()
                    + ", " + COLUMNS.VERSION.getColumnName()
                    + " ) VALUES (?, ?, ?, ?, ?, ?, ?)";
        }

        /**
         * All columns except _id are text. Null strings are stored as "", so a missing field reads
         * back as empty, never as NULL.
         */
        static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
            int p = 1;
            stmt.bindLong(p++, values.getAsLong(COLUMNS.ID.getColumnName()));
            stmt.bindString(p++, values.getAsString(COLUMNS.GENDER.getColumnName())==null?"":values.getAsString(COLUMNS.GENDER.getColumnName()));
            stmt.bindString(p++, values.getAsString(COLUMNS.TOP.getColumnName())==null?"":values.getAsString(COLUMNS.TOP.getColumnName()));
            stmt.bindString(p++, values.getAsString(COLUMNS.BODY.getColumnName())==null?"":values.getAsString(COLUMNS.BODY.getColumnName()));
            stmt.bindString(p++, values.getAsString(COLUMNS.BOTTOM.getColumnName())==null?"":values.getAsString(COLUMNS.BOTTOM.getColumnName()));
            stmt.bindString(p++, values.getAsString(COLUMNS.HAIR.getColumnName())==null?"":values.getAsString(COLUMNS.HAIR.getColumnName()));
            stmt.bindString(p++, values.getAsString(COLUMNS.VERSION.getColumnName())==null?"":values.getAsString(COLUMNS.VERSION.getColumnName()));
        }
    } // DbNpcOutfit

    public static final class DbOutfitOption extends CrimeCityContent {
        public DbOutfitOption() {
        }

        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/crimecity-outfitoption";
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/crimecity-outfitoption";
        public static final String TABLE_NAME = "outfitOption";

        public static final Uri CONTENT_URI = Uri.parse(CrimeCityContent.CONTENT_URI + "/" + TABLE_NAME);

        public static enum COLUMNS implements ColumnMetadata {
            ID("_id", "id"),
            NAME("name", "name"),
            UNLOCK_LEVEL("unlockLevel", "unlock_level"),
            MONEY_COST("moneyCost", "money_cost"),
            GOLD_COST("goldCost", "gold_cost"),
            DISPLAY_ORDER("displayOrder", "display_order"),
            /**
             * The column name and the source field name differ here, isInStore against in_store,
             * so mapping code must use getFileName, not the column name.
             */
            IS_IN_STORE("isInStore", "in_store"),
            IS_AVAILABLE("isAvailable", "is_available"),
            ASSET_DATA("assetData", "asset_data"),
            TYPE("type", "type"),
            DISPLAY_NAME("displayName", "display_name"),
            GENDER("gender", "gender"),
            VERSION("version", "");

            private final String mColumnName;
            private final String mFileName;

            private COLUMNS(final String columnName, final String fileName) {
                mColumnName = columnName;
                mFileName = fileName;
            }

            @Override
            public int getIndex() {
                return this.ordinal();
            }

            public String getColumnName() {
                return mColumnName;
            }

            public String getFileName() {
                return mFileName;
            }
        }

        public static final String[] PROJECTION = new String[]{
                COLUMNS.ID.getColumnName(),
                COLUMNS.NAME.getColumnName(),
                COLUMNS.UNLOCK_LEVEL.getColumnName(),
                COLUMNS.MONEY_COST.getColumnName(),
                COLUMNS.GOLD_COST.getColumnName(),
                COLUMNS.DISPLAY_ORDER.getColumnName(),
                COLUMNS.IS_IN_STORE.getColumnName(),
                COLUMNS.IS_AVAILABLE.getColumnName(),
                COLUMNS.ASSET_DATA.getColumnName(),
                COLUMNS.TYPE.getColumnName(),
                COLUMNS.DISPLAY_NAME.getColumnName(),
                COLUMNS.GENDER.getColumnName(),
                COLUMNS.VERSION.getColumnName()
        };

        public static TableMetadata getMetadata() {
            return new TableMetadata(CONTENT_URI, PROJECTION, COLUMNS.ID);
        }

        public static void createTable(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE outfitOption (" + COLUMNS.ID.getColumnName() + " integer, " + COLUMNS.NAME.getColumnName()
                    + " text, " + COLUMNS.UNLOCK_LEVEL.getColumnName() + " integer, " + COLUMNS.MONEY_COST.getColumnName()
                    + " integer, " + COLUMNS.GOLD_COST.getColumnName() + " integer, " + COLUMNS.DISPLAY_ORDER.getColumnName()
                    + " integer, " + COLUMNS.IS_IN_STORE.getColumnName() + " integer, " + COLUMNS.IS_AVAILABLE.getColumnName()
                    + " integer, " + COLUMNS.ASSET_DATA.getColumnName() + " text, " + COLUMNS.TYPE.getColumnName()
                    + " text, " + COLUMNS.DISPLAY_NAME.getColumnName() + " text, " + COLUMNS.GENDER.getColumnName()
                    + " text, " + COLUMNS.VERSION.getColumnName() + " text, PRIMARY KEY (" + COLUMNS.ID.getColumnName()
                    + ", " + COLUMNS.VERSION.getColumnName() + "));");
        }

        /**
         * An upgrade rebuilds the table empty, so option rows must be reloaded after it.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS outfitOption;");
            createTable(db);
        }

        /**
         * The thirteen placeholders must match the thirteen bind calls, in enum order.
         */
        static String getBulkInsertString() {
            return "INSERT INTO outfitOption ( " + COLUMNS.ID.getColumnName()
                    + ", " + COLUMNS.NAME.getColumnName()
                    + ", " + COLUMNS.UNLOCK_LEVEL.getColumnName()
                    + ", " + COLUMNS.MONEY_COST.getColumnName()
                    + ", " + COLUMNS.GOLD_COST.getColumnName()
                    + ", " + COLUMNS.DISPLAY_ORDER.getColumnName()
                    + ", " + COLUMNS.IS_IN_STORE.getColumnName()
                    + ", " + COLUMNS.IS_AVAILABLE.getColumnName()
                    + ", " + COLUMNS.ASSET_DATA.getColumnName()
                    + ", " + COLUMNS.TYPE.getColumnName()
                    + ", " + COLUMNS.DISPLAY_NAME.getColumnName()
                    + ", " + COLUMNS.GENDER.getColumnName()
                    + ", " + COLUMNS.VERSION.getColumnName()
                    + " ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        }

        /**
         * There are thirteen binds at positions 1 to 13. The six integer columns must be present
         * in values or unboxing throws; the text columns default to "".
         */
        static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
            int p = 1;
            stmt.bindLong(p++, values.getAsLong(COLUMNS.ID.getColumnName()));
            stmt.bindString(p++, values.getAsString(COLUMNS.NAME.getColumnName())==null?"":values.getAsString(COLUMNS.NAME.getColumnName()));
            stmt.bindLong(p++, values.getAsLong(COLUMNS.UNLOCK_LEVEL.getColumnName()));
            stmt.bindLong(p++, values.getAsLong(COLUMNS.MONEY_COST.getColumnName()));
            stmt.bindLong(p++, values.getAsLong(COLUMNS.GOLD_COST.getColumnName()));
            stmt.bindLong(p++, values.getAsLong(COLUMNS.DISPLAY_ORDER.getColumnName()));
            stmt.bindLong(p++, values.getAsLong(COLUMNS.IS_IN_STORE.getColumnName()));
            stmt.bindLong(p++, values.getAsLong(COLUMNS.IS_AVAILABLE.getColumnName()));
            stmt.bindString(p++, values.getAsString(COLUMNS.ASSET_DATA.getColumnName())==null?"":values.getAsString(COLUMNS.ASSET_DATA.getColumnName()));
            stmt.bindString(p++, values.getAsString(COLUMNS.TYPE.getColumnName())==null?"":values.getAsString(COLUMNS.TYPE.getColumnName()));
            stmt.bindString(p++, values.getAsString(COLUMNS.DISPLAY_NAME.getColumnName())==null?"":values.getAsString(COLUMNS.DISPLAY_NAME.getColumnName()));
            stmt.bindString(p++, values.getAsString(COLUMNS.GENDER.getColumnName())==null?"":values.getAsString(COLUMNS.GENDER.getColumnName()));
            stmt.bindString(p++, values.getAsString(COLUMNS.VERSION.getColumnName())==null?"":values.getAsString(COLUMNS.VERSION.getColumnName()));
        }
    } // DbOutfitOption

}
