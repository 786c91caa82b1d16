package com.lorsarix.crimecity.provider;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import com.lorsarix.framework.services.data.provider.ColumnMetadata;
import com.lorsarix.framework.services.data.provider.TableMetadata;

/**
 * Table definitions of the crime city content provider.
 */
public abstract class CrimeCityContent {

    /**
     * Each table's CONTENT_URI is built by appending "/" and the table name to this base URI.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.lorsarix.crimecity.provider.CrimeCityProvider");

    /**
     * The constructor is private, so only the nested table classes, which are inside this file,
     * can extend this class.
     */
    private CrimeCityContent() {
    }

    public static final class BgLoaderData extends CrimeCityContent {

        /**
         * Every column here has an empty file name, so only the column names are used in this
         * table's SQL.
         */
        public static enum COLUMNS implements ColumnMetadata {
            ID("_id", ""),
            CURRENT_PLIST_LOADED("currentPlistLoaded", ""),
            PREVIOUS_PLIST_LOADED("previousPlistLoaded", ""),
            CURRENT_LEVEL_LOADED("currentLevelLoaded", ""),
            CURRENT_PLIST_IN_USE("currentPlistInUse", "");

            private final String mColumnName;

            private final String mFileName;

            private COLUMNS(final String data, final String fileName) {
                mColumnName = data;
                mFileName = fileName;
            }

            /**
             * The index is the enum ordinal, so reordering or inserting constants shifts the index
             * of every later column.
             */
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

        // Column indexes within the projections below
        public static final int CURRENT_LEVEL_COLUMN = 0;

        public static final int CURRENT_PLIST_COLUMN = 0;

        public static final int CURRENT_PLIST_IN_USE_COLUMN = 0;

        /**
         * Position 1 in PLIST_PROJECTION, which lists current first and previous second.
         */
        public static final int PREVIOUS_PLIST_COLUMN = 1;

        public static final String TABLE_NAME = "bgLoaderData";

        /**
         * The result is the provider URI plus "/bgLoaderData", the path for this table.
         */
        public static final Uri CONTENT_URI = Uri.parse(CrimeCityContent.CONTENT_URI + "/" + TABLE_NAME);

        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/bg-loader-data";

        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/bg-loader-data";

        public static final String[] PLIST_PROJECTION = {
            BgLoaderData.COLUMNS.CURRENT_PLIST_LOADED.getColumnName(),
            BgLoaderData.COLUMNS.PREVIOUS_PLIST_LOADED.getColumnName(),
        };

        public static final String[] LEVEL_PROJECTION = {
            BgLoaderData.COLUMNS.CURRENT_LEVEL_LOADED.getColumnName(),
        };

        public static final String[] PLIST_IN_USE_PROJECTION = {
            BgLoaderData.COLUMNS.CURRENT_PLIST_IN_USE.getColumnName(),
        };

        public BgLoaderData() {
            super();
        }

        public static void createTable(SQLiteDatabase db) {
            // The _id column autoincrements, yet the seed row below sets it to 1 explicitly.
            String columns = " (" +
                    BgLoaderData.COLUMNS.ID.getColumnName() + " integer primary key autoincrement, " +
                    BgLoaderData.COLUMNS.CURRENT_PLIST_LOADED.getColumnName() + " text, " +
                    BgLoaderData.COLUMNS.PREVIOUS_PLIST_LOADED.getColumnName() + " text, " +
                    BgLoaderData.COLUMNS.CURRENT_LEVEL_LOADED.getColumnName() + " integer, " +
                    BgLoaderData.COLUMNS.CURRENT_PLIST_IN_USE.getColumnName() + " text" +
                    ");";

            db.execSQL("CREATE TABLE " + TABLE_NAME + columns);
            // Seeds the single row this table holds, with id 1, empty plist names and level -1.
            // Readers of the projections below expect this row to exist from creation on.
            db.execSQL("INSERT INTO " + TABLE_NAME + " values (1, '', '', -1, '')");
        }

        /**
         * Drops and recreates the table whatever the two versions are. All stored loader state is
         * lost and the seed row is reset to its initial values.
         */
        public static void upgradeTable(SQLiteDatabase db, final int oldVersion, final int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
            createTable(db);
        }
    }

    public static final class DbAnimationMap extends CrimeCityContent {

        public static enum COLUMNS implements ColumnMetadata {
            ID("_id", "id"),
            TARGET_ACTION("targetAction", "target_action"),
            PLAYER_ACTION("playerAction", "player_action"),
            PLAYER_SOUND("playerSound", "player_sound"),
            TARGET_SOUND("targetSound", "target_sound"),
            ACTION_DISTANCE("actionDistance", "action_distance"),
            ANIMATION_TYPE("animationType", "animation_type"),
            /**
             * VERSION has an empty file name, unlike the other columns, which each pair a column
             * name with a differing file name.
             */
            VERSION("version", "");

            private final String mColumnName;

            private final String mFileName;

            private COLUMNS(final String data, final String fileName) {
                mColumnName = data;
                mFileName = fileName;
            }

            /**
             * The index is the enum ordinal, and it lines up with PROJECTION only while both list
             * the columns in the same order.
             */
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

        public static final String TABLE_NAME = "animationMap";

        public static final Uri CONTENT_URI = Uri.parse(CrimeCityContent.CONTENT_URI + "/" + TABLE_NAME);

        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/crimecity-animationmap";

        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/crimecity-animationmap";

        /**
         * The order matches the COLUMNS enum, so a column's getIndex() equals its position in a
         * cursor built from this projection.
         */
        public static final String[] PROJECTION = {
            DbAnimationMap.COLUMNS.ID.getColumnName(),
            DbAnimationMap.COLUMNS.TARGET_ACTION.getColumnName(),
            DbAnimationMap.COLUMNS.PLAYER_ACTION.getColumnName(),
            DbAnimationMap.COLUMNS.PLAYER_SOUND.getColumnName(),
            DbAnimationMap.COLUMNS.TARGET_SOUND.getColumnName(),
            DbAnimationMap.COLUMNS.ACTION_DISTANCE.getColumnName(),
            DbAnimationMap.COLUMNS.ANIMATION_TYPE.getColumnName(),
            DbAnimationMap.COLUMNS.VERSION.getColumnName()
        };

        public DbAnimationMap() {
            super();
        }

        /**
         * Describes this table by its URI, its full projection and ID as the key column.
         */
        public static TableMetadata getMetadata() {
            return new TableMetadata(CONTENT_URI, PROJECTION, DbAnimationMap.COLUMNS.ID);
        }

        public static void createTable(SQLiteDatabase db) {
            // The key is (id, version), not id alone. The same id may be stored once for each
            // version, but a repeated pair is rejected.
            db.execSQL("CREATE TABLE " + TABLE_NAME + " (" +
                    DbAnimationMap.COLUMNS.ID.getColumnName() + " integer, " +
                    DbAnimationMap.COLUMNS.TARGET_ACTION.getColumnName() + " text, " +
                    DbAnimationMap.COLUMNS.PLAYER_ACTION.getColumnName() + " text, " +
                    DbAnimationMap.COLUMNS.PLAYER_SOUND.getColumnName() + " text, " +
                    DbAnimationMap.COLUMNS.TARGET_SOUND.getColumnName() + " text, " +
                    DbAnimationMap.COLUMNS.ACTION_DISTANCE.getColumnName() + " integer, " +
                    DbAnimationMap.COLUMNS.ANIMATION_TYPE.getColumnName() + " text, " +
                    DbAnimationMap.COLUMNS.VERSION.getColumnName() + " text, " +
                    "PRIMARY KEY (" + DbAnimationMap.COLUMNS.ID.getColumnName() +
                    ", " + DbAnimationMap.COLUMNS.VERSION.getColumnName() + ")" +
                    ");");

            // These indexes speed up lookups by targetAction and animationType. They are created
            // right after the table and disappear with it when upgradeTable drops it.
            db.execSQL("CREATE INDEX " + TABLE_NAME + "_targetAction on " + TABLE_NAME + "(" + DbAnimationMap.COLUMNS.TARGET_ACTION.getColumnName() + ");");
            db.execSQL("CREATE INDEX " + TABLE_NAME + "_animationType on " + TABLE_NAME + "(" + DbAnimationMap.COLUMNS.ANIMATION_TYPE.getColumnName() + ");");
        }

        /**
         * The column list and placeholder count must stay in step with bindValuesInBulkInsert(),
         * since values are bound by position. There are 8 columns and 8 placeholders.
         */
        static String getBulkInsertString() {
            return "INSERT INTO " + DbAnimationMap.TABLE_NAME +
                    " ( " + DbAnimationMap.COLUMNS.ID.getColumnName() + ", " +
                    DbAnimationMap.COLUMNS.TARGET_ACTION.getColumnName() + ", " +
                    DbAnimationMap.COLUMNS.PLAYER_ACTION.getColumnName() + ", " +
                    DbAnimationMap.COLUMNS.PLAYER_SOUND.getColumnName() + ", " +
                    DbAnimationMap.COLUMNS.TARGET_SOUND.getColumnName() + ", " +
                    DbAnimationMap.COLUMNS.ACTION_DISTANCE.getColumnName() + ", " +
                    DbAnimationMap.COLUMNS.ANIMATION_TYPE.getColumnName() + ", " +
                    DbAnimationMap.COLUMNS.VERSION.getColumnName() + " ) " +
                    "VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
        }

        /**
         * Binds one row in the column order of getBulkInsertString(); SQLite parameters are
         * numbered from 1, so i starts at 1 and must advance once per placeholder. The ID and
         * ACTION_DISTANCE values are unboxed from getAsLong(), so a missing or non-numeric entry
         * throws a NullPointerException. A null string is bound as an empty string instead.
         */
        static void bindValuesInBulkInsert(SQLiteStatement statement, ContentValues values) {
            int i = 1;
            statement.bindLong(i++, values.getAsLong(DbAnimationMap.COLUMNS.ID.getColumnName()));
            String temp;
            temp = values.getAsString(DbAnimationMap.COLUMNS.TARGET_ACTION.getColumnName());
            statement.bindString(i++, temp != null ? temp : "");
            temp = values.getAsString(DbAnimationMap.COLUMNS.PLAYER_ACTION.getColumnName());
            statement.bindString(i++, temp != null ? temp : "");
            temp = values.getAsString(DbAnimationMap.COLUMNS.PLAYER_SOUND.getColumnName());
            statement.bindString(i++, temp != null ? temp : "");
            temp = values.getAsString(DbAnimationMap.COLUMNS.TARGET_SOUND.getColumnName());
            statement.bindString(i++, temp != null ? temp : "");
            statement.bindLong(i++, values.getAsLong(DbAnimationMap.COLUMNS.ACTION_DISTANCE.getColumnName()));
            temp = values.getAsString(DbAnimationMap.COLUMNS.ANIMATION_TYPE.getColumnName());
            statement.bindString(i++, temp != null ? temp : "");
            // A null VERSION is stored as an empty string. Two rows with the same ID and no
            // version therefore share the key (id, ""), and the second insert breaks the primary
            // key.
            temp = values.getAsString(DbAnimationMap.COLUMNS.VERSION.getColumnName());
            statement.bindString(i++, temp != null ? temp : "");
        }

        /**
         * Drops and recreates the table whatever the two versions are. All rows are lost, so the
         * data must be bulk-inserted again afterwards.
         */
        public static void upgradeTable(SQLiteDatabase db, final int oldVersion, final int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
            createTable(db);
        }
    }

    public static final class DbArea extends CrimeCityContent {

        public static enum COLUMNS implements ColumnMetadata {
            ID("_id", "id"),
            NAME("name", "name"),
            AREA_TYPE("areaType", "area_type"),
            /**
             * Flags such as this one, and IS_AVAILABLE, are stored as integers and bound with
             * bindLong.
             */
            IS_COMING_SOON("isComingSoon", "is_coming_soon"),
            UNLOCK_LEVEL("unlockLevel", "unlock_level"),
            IS_AVAILABLE("isAvailable", "is_available"),
            /**
             * VERSION has an empty file name, unlike the other columns.
             */
            VERSION("version", "");

            private final String mColumnName;

            private final String mFileName;

            private COLUMNS(final String data, final String fileName) {
                mColumnName = data;
                mFileName = fileName;
            }

            /**
             * The index is the enum ordinal, and it lines up with PROJECTION only while both list
             * the columns in the same order.
             */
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

        public static final String TABLE_NAME = "area";

        public static final Uri CONTENT_URI = Uri.parse(CrimeCityContent.CONTENT_URI + "/" + TABLE_NAME);

        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/crimecity-area";

        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/crimecity-area";

        /**
         * The order matches the COLUMNS enum, so getIndex() equals the cursor position.
         */
        public static final String[] PROJECTION = {
            DbArea.COLUMNS.ID.getColumnName(),
            DbArea.COLUMNS.NAME.getColumnName(),
            DbArea.COLUMNS.AREA_TYPE.getColumnName(),
            DbArea.COLUMNS.IS_COMING_SOON.getColumnName(),
            DbArea.COLUMNS.UNLOCK_LEVEL.getColumnName(),
            DbArea.COLUMNS.IS_AVAILABLE.getColumnName(),
            DbArea.COLUMNS.VERSION.getColumnName()
        };

        public DbArea() {
            super();
        }

        /**
         * Describes this table by its URI, its full projection and ID as the key column.
         */
        public static TableMetadata getMetadata() {
            return new TableMetadata(CONTENT_URI, PROJECTION, DbArea.COLUMNS.ID);
        }

        public static void createTable(SQLiteDatabase db) {
            // The key is (id, version), so the same area id can appear once for each version.
            db.execSQL("CREATE TABLE " + TABLE_NAME + " (" +
                    DbArea.COLUMNS.ID.getColumnName() + " integer, " +
                    DbArea.COLUMNS.NAME.getColumnName() + " text, " +
                    DbArea.COLUMNS.AREA_TYPE.getColumnName() + " text, " +
                    DbArea.COLUMNS.IS_COMING_SOON.getColumnName() + " integer, " +
                    DbArea.COLUMNS.UNLOCK_LEVEL.getColumnName() + " integer, " +
                    DbArea.COLUMNS.IS_AVAILABLE.getColumnName() + " integer, " +
                    DbArea.COLUMNS.VERSION.getColumnName() + " text, " +
                    "PRIMARY KEY (" + DbArea.COLUMNS.ID.getColumnName() +
                    ", " + DbArea.COLUMNS.VERSION.getColumnName() + ")" +
                    ");");
        }

        /**
         * The column list and its 7 placeholders must match the bind order in
         * bindValuesInBulkInsert().
         */
        static String getBulkInsertString() {
            return "INSERT INTO " + DbArea.TABLE_NAME +
                    " ( " + DbArea.COLUMNS.ID.getColumnName() + ", " +
                    DbArea.COLUMNS.NAME.getColumnName() + ", " +
                    DbArea.COLUMNS.AREA_TYPE.getColumnName() + ", " +
                    DbArea.COLUMNS.IS_COMING_SOON.getColumnName() + ", " +
                    DbArea.COLUMNS.UNLOCK_LEVEL.getColumnName() + ", " +
                    DbArea.COLUMNS.IS_AVAILABLE.getColumnName() + ", " +
                    DbArea.COLUMNS.VERSION.getColumnName() + " ) " +
                    "VALUES (?, ?, ?, ?, ?, ?, ?)";
        }

        /**
         * Binds one row in the column order of getBulkInsertString(), starting at parameter 1. ID,
         * IS_COMING_SOON, UNLOCK_LEVEL and IS_AVAILABLE are unboxed from getAsLong(), so any of
         * them missing throws a NullPointerException. Null strings become empty strings.
         */
        static void bindValuesInBulkInsert(SQLiteStatement statement, ContentValues values) {
            int i = 1;
            statement.bindLong(i++, values.getAsLong(DbArea.COLUMNS.ID.getColumnName()));
            String temp;
            temp = values.getAsString(DbArea.COLUMNS.NAME.getColumnName());
            statement.bindString(i++, temp != null ? temp : "");
            temp = values.getAsString(DbArea.COLUMNS.AREA_TYPE.getColumnName());
            statement.bindString(i++, temp != null ? temp : "");
            statement.bindLong(i++, values.getAsLong(DbArea.COLUMNS.IS_COMING_SOON.getColumnName()));
            statement.bindLong(i++, values.getAsLong(DbArea.COLUMNS.UNLOCK_LEVEL.getColumnName()));
            statement.bindLong(i++, values.getAsLong(DbArea.COLUMNS.IS_AVAILABLE.getColumnName()));
            // A null VERSION becomes an empty string, so rows with the same ID and no version
            // collide on the (id, version) key.
            temp = values.getAsString(DbArea.COLUMNS.VERSION.getColumnName());
            statement.bindString(i++, temp != null ? temp : "");
        }

        /**
         * Drops and recreates the table whatever the two versions are. All rows are lost.
         */
        public static void upgradeTable(SQLiteDatabase db, final int oldVersion, final int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
            createTable(db);
        }
    }

    public static final class DbAreaBuilding extends CrimeCityContent {

        public static enum COLUMNS implements ColumnMetadata {
            ID("_id", "id"),
            AREA_ID("areaId", "area_id"),
            BUILDING_ID("buildingId", "building_id"),
            ISO_X("isoX", "iso_x"),
            ISO_Y("isoY", "iso_y"),
            ISO_DIRECTION("isoDirection", "iso_direction"),
            JOB_X("jobX", "job_x"),
            JOB_Y("jobY", "job_y"),
            /**
             * VERSION has an empty file name, unlike the other columns.
             */
            VERSION("version", "");

            private final String mColumnName;

            private final String mFileName;

            private COLUMNS(final String data, final String fileName) {
                mColumnName = data;
                mFileName = fileName;
            }

            /**
             * The index is the enum ordinal, and it lines up with PROJECTION only while both list
             * the columns in the same order.
             */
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

        public static final String TABLE_NAME = "areaBuilding";

        public static final Uri CONTENT_URI = Uri.parse(CrimeCityContent.CONTENT_URI + "/" + TABLE_NAME);

        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/crimecity-areabuilding";

        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/crimecity-areabuilding";

        /**
         * The order matches the COLUMNS enum, so getIndex() equals the cursor position.
         */
        public static final String[] PROJECTION = {
            DbAreaBuilding.COLUMNS.ID.getColumnName(),
            DbAreaBuilding.COLUMNS.AREA_ID.getColumnName(),
            DbAreaBuilding.COLUMNS.BUILDING_ID.getColumnName(),
            DbAreaBuilding.COLUMNS.ISO_X.getColumnName(),
            DbAreaBuilding.COLUMNS.ISO_Y.getColumnName(),
            DbAreaBuilding.COLUMNS.ISO_DIRECTION.getColumnName(),
            DbAreaBuilding.COLUMNS.JOB_X.getColumnName(),
            DbAreaBuilding.COLUMNS.JOB_Y.getColumnName(),
            DbAreaBuilding.COLUMNS.VERSION.getColumnName()
        };

        public DbAreaBuilding() {
            super();
        }

        /**
         * Describes this table by its URI, its full projection and ID as the key column.
         */
        public static TableMetadata getMetadata() {
            return new TableMetadata(CONTENT_URI, PROJECTION, DbAreaBuilding.COLUMNS.ID);
        }

        public static void createTable(SQLiteDatabase db) {
            // The key is (id, version), so the same id can appear once for each version.
            db.execSQL("CREATE TABLE " + TABLE_NAME + " (" +
                    DbAreaBuilding.COLUMNS.ID.getColumnName() + " integer, " +
                    DbAreaBuilding.COLUMNS.AREA_ID.getColumnName() + " integer, " +
                    DbAreaBuilding.COLUMNS.BUILDING_ID.getColumnName() + " integer, " +
                    DbAreaBuilding.COLUMNS.ISO_X.getColumnName() + " integer, " +
                    DbAreaBuilding.COLUMNS.ISO_Y.getColumnName() + " integer, " +
                    DbAreaBuilding.COLUMNS.ISO_DIRECTION.getColumnName() + " text, " +
                    DbAreaBuilding.COLUMNS.JOB_X.getColumnName() + " integer, " +
                    DbAreaBuilding.COLUMNS.JOB_Y.getColumnName() + " integer, " +
                    DbAreaBuilding.COLUMNS.VERSION.getColumnName() + " text, " +
                    "PRIMARY KEY (" + DbAreaBuilding.COLUMNS.ID.getColumnName() +
                    ", " + DbAreaBuilding.COLUMNS.VERSION.getColumnName() + ")" +
                    ");");
        }

        /**
         * The column list and its 9 placeholders must match the bind order in
         * bindValuesInBulkInsert().
         */
        static String getBulkInsertString() {
            return "INSERT INTO " + DbAreaBuilding.TABLE_NAME +
                    " ( " + DbAreaBuilding.COLUMNS.ID.getColumnName() + ", " +
                    DbAreaBuilding.COLUMNS.AREA_ID.getColumnName() + ", " +
                    DbAreaBuilding.COLUMNS.BUILDING_ID.getColumnName() + ", " +
                    DbAreaBuilding.COLUMNS.ISO_X.getColumnName() + ", " +
                    DbAreaBuilding.COLUMNS.ISO_Y.getColumnName() + ", " +
                    DbAreaBuilding.COLUMNS.ISO_DIRECTION.getColumnName() + ", " +
                    DbAreaBuilding.COLUMNS.JOB_X.getColumnName() + ", " +
                    DbAreaBuilding.COLUMNS.JOB_Y.getColumnName() + ", " +
                    DbAreaBuilding.COLUMNS.VERSION.getColumnName() + " ) " +
                    "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";
        }

        /**
         * Binds one row in the column order of getBulkInsertString(), starting at parameter 1.
         * Every integer column is unboxed from getAsLong(), so a missing entry throws a
         * NullPointerException. Only ISO_DIRECTION and VERSION tolerate null, which is bound as an
         * empty string.
         */
        static void bindValuesInBulkInsert(SQLiteStatement statement, ContentValues values) {
            int i = 1;
            statement.bindLong(i++, values.getAsLong(DbAreaBuilding.COLUMNS.ID.getColumnName()));
            statement.bindLong(i++, values.getAsLong(DbAreaBuilding.COLUMNS.AREA_ID.getColumnName()));
            statement.bindLong(i++, values.getAsLong(DbAreaBuilding.COLUMNS.BUILDING_ID.getColumnName()));
            statement.bindLong(i++, values.getAsLong(DbAreaBuilding.COLUMNS.ISO_X.getColumnName()));
            statement.bindLong(i++, values.getAsLong(DbAreaBuilding.COLUMNS.ISO_Y.getColumnName()));
            String temp;
            temp = values.getAsString(DbAreaBuilding.COLUMNS.ISO_DIRECTION.getColumnName());
            statement.bindString(i++, temp != null ? temp : "");
            statement.bindLong(i++, values.getAsLong(DbAreaBuilding.COLUMNS.JOB_X.getColumnName()));
            statement.bindLong(i++, values.getAsLong(DbAreaBuilding.COLUMNS.JOB_Y.getColumnName()));
            // A null VERSION becomes an empty string, so rows with the same ID and no version
            // collide on the (id, version) key.
            temp = values.getAsString(DbAreaBuilding.COLUMNS.VERSION.getColumnName());
            statement.bindString(i++, temp != null ? temp : "");
        }

        /**
         * Drops and recreates the table whatever the two versions are. All rows are lost.
         */
        public static void upgradeTable(SQLiteDatabase db, final int oldVersion, final int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
            createTable(db);
        }
    }
}
