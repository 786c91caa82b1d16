/*
 * Defines the schema of every table behind one content provider. Each nested class holds a table
 * name, a content URI formed by appending that name to the shared base URI, MIME types for row
 * sets and single rows, a COLUMNS enum pairing each SQLite column name with a data file field
 * name, and projections listing columns in a fixed order. Static createTable and upgradeTable
 * build or rebuild the table from those names. Every class except BgLoaderData adds getMetadata
 * plus a matched getBulkInsertString and bindValuesInBulkInsert pair, whose column list,
 * placeholders and bind positions must stay in step. Apart from BgLoaderData, every table keys its
 * rows on (_id, version).
 */
package com.lorsarix.crimecity.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.provider.BaseColumns;

import com.lorsarix.framework.services.data.provider.ColumnMetadata;
import com.lorsarix.framework.services.data.provider.TableMetadata;

/**
 * Table definitions of the crime city content provider.
 */
public abstract class CrimeCityContent {

    /**
     * Base URI shared by every table. Each nested class appends "/" and a path segment equal to
     * its TABLE_NAME, so a table's URI path and its SQLite name always match.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.lorsarix.crimecity.provider.CrimeCityProvider");

    /**
     * Private, so only the classes nested in this file can extend it. Their constructors reach it
     * through super(), explicit or implicit, because nested classes may use private members of the
     * enclosing class.
     */
    private CrimeCityContent() {
    }

    /**
     * Table created with one seeded row. The three small projections below, each paired with an
     * index constant, describe reads of that row. It has no getMetadata or bulk-insert pair.
     * Unlike every other table here, its _id is an autoincrement primary key rather than half of
     * an (_id, version) key.
     */
    public static final class BgLoaderData extends CrimeCityContent {

        /**
         * Every constant here has an empty file field name, while the data tables below give each
         * column except version a file field name.
         */
        public static enum COLUMNS implements ColumnMetadata {
            ID("_id", ""),
            CURRENT_PLIST_LOADED("currentPlistLoaded", ""),
            PREVIOUS_PLIST_LOADED("previousPlistLoaded", ""),
            CURRENT_LEVEL_LOADED("currentLevelLoaded", ""),
            CURRENT_PLIST_IN_USE("currentPlistInUse", "");

            private final String mColumnName;

            private final String mFileName;

            /**
             * data becomes the SQLite column name and fileName the file field name. Both are
             * final, so each constant's names are fixed once the enum loads.
             */
            private COLUMNS(final String data, final String fileName) {
                mColumnName = data;
                mFileName = fileName;
            }

            @Override
            public int getIndex() {
                // The index is the declaration position: ID is 0 and CURRENT_PLIST_IN_USE is 4.
                // Inserting a constant in the middle shifts every later index.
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

        /**
         * Position of currentPlistLoaded in PLIST_PROJECTION. It shares the value 0 with the level
         * and in-use constants because each one indexes a different projection, not the table.
         */
        public static final int CURRENT_PLIST_COLUMN = 0;

        /**
         * Position of currentPlistInUse in PLIST_IN_USE_PROJECTION, whose only entry sits at 0.
         */
        public static final int CURRENT_PLIST_IN_USE_COLUMN = 0;

        /**
         * Position of previousPlistLoaded, the second entry of PLIST_PROJECTION. These constants
         * are valid cursor indexes only for a cursor queried with the matching projection.
         */
        public static final int PREVIOUS_PLIST_COLUMN = 1;

        public static final String TABLE_NAME = "bgLoaderData";

        /**
         * The base URI followed by /bgLoaderData.
         */
        public static final Uri CONTENT_URI = Uri.parse(CrimeCityContent.CONTENT_URI + "/" + TABLE_NAME);

        /**
         * MIME type for a single row. The subtype is bg-loader-data, without the crimecity- prefix
         * the other tables put before their names.
         */
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/bg-loader-data";

        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/bg-loader-data";

        /**
         * Lists currentPlistLoaded then previousPlistLoaded, matching CURRENT_PLIST_COLUMN 0 and
         * PREVIOUS_PLIST_COLUMN 1. The trailing comma in the initializer adds no element.
         */
        public static final String[] PLIST_PROJECTION = {
            BgLoaderData.COLUMNS.CURRENT_PLIST_LOADED.getColumnName(),
            BgLoaderData.COLUMNS.PREVIOUS_PLIST_LOADED.getColumnName(),
        };

        /**
         * One-column projection that CURRENT_LEVEL_COLUMN 0 indexes.
         */
        public static final String[] LEVEL_PROJECTION = {
            BgLoaderData.COLUMNS.CURRENT_LEVEL_LOADED.getColumnName(),
        };

        /**
         * One-column projection that CURRENT_PLIST_IN_USE_COLUMN 0 indexes.
         */
        public static final String[] PLIST_IN_USE_PROJECTION = {
            BgLoaderData.COLUMNS.CURRENT_PLIST_IN_USE.getColumnName(),
        };

        public BgLoaderData() {
            super();
        }

        /**
         * Creates the table, then seeds the row. Both steps use plain CREATE and INSERT, so this
         * must run only while the table is absent; otherwise the CREATE fails before the seed
         * runs.
         */
        public static void createTable(SQLiteDatabase db) {
            // The seed INSERT names no columns, so its VALUES list depends on exactly this column
            // order: _id, currentPlistLoaded, previousPlistLoaded, currentLevelLoaded,
            // currentPlistInUse.
            String columns = " (" +
                    BgLoaderData.COLUMNS.ID.getColumnName() + " integer primary key autoincrement, " +
                    BgLoaderData.COLUMNS.CURRENT_PLIST_LOADED.getColumnName() + " text, " +
                    BgLoaderData.COLUMNS.PREVIOUS_PLIST_LOADED.getColumnName() + " text, " +
                    BgLoaderData.COLUMNS.CURRENT_LEVEL_LOADED.getColumnName() + " integer, " +
                    BgLoaderData.COLUMNS.CURRENT_PLIST_IN_USE.getColumnName() + " text" +
                    ");";

            // Declaring _id as integer primary key autoincrement makes it the SQLite rowid and
            // stops SQLite from handing out an id value again after that row is deleted.
            db.execSQL("CREATE TABLE " + TABLE_NAME + columns);
            // Seeds _id 1 with empty text in the three text columns and -1 in currentLevelLoaded.
            // The values are positional, so adding or reordering a column in createTable means
            // editing this list to match.
            db.execSQL("INSERT INTO " + TABLE_NAME + " values (1, '', '', -1, '')");
        }

        /**
         * Drops the table and all its contents, then runs createTable, which seeds the row again.
         * The same steps run whatever the two version numbers are.
         */
        public static void upgradeTable(SQLiteDatabase db, final int oldVersion, final int newVersion) {
            // IF EXISTS lets the drop succeed even when the table was never created, so the
            // rebuild also works on a database that lacks it.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
            createTable(db);
        }
    }

    /**
     * Animation mapping table keyed on (_id, version). It holds text actions, sounds and animation
     * type plus an integer actionDistance, and it is indexed on targetAction and animationType.
     */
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
             * VERSION is the only constant here without a file field name, and it is last, so its
             * index is 7.
             */
            VERSION("version", "");

            private final String mColumnName;

            private final String mFileName;

            private COLUMNS(final String data, final String fileName) {
                mColumnName = data;
                mFileName = fileName;
            }

            @Override
            public int getIndex() {
                // ID is 0 and VERSION is 7, the same positions these columns take in PROJECTION.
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
         * Lists the columns in enum order, so a cursor queried with this projection holds each
         * column at its getIndex position.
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
         * Builds a new TableMetadata on each call from this table's URI, PROJECTION and ID column.
         * Nothing is cached, so changes to PROJECTION order reach every caller.
         */
        public static TableMetadata getMetadata() {
            return new TableMetadata(CONTENT_URI, PROJECTION, DbAnimationMap.COLUMNS.ID);
        }

        /**
         * The composite key (_id, version) lets one _id exist once per version, and a second row
         * with both values equal is rejected. CREATE TABLE has no IF NOT EXISTS, so the table must
         * be absent.
         */
        public static void createTable(SQLiteDatabase db) {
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

            // Index names join the table name and a suffix, giving animationMap_targetAction here,
            // which keeps them unique across the database. CREATE INDEX also fails if the name
            // already exists.
            db.execSQL("CREATE INDEX " + TABLE_NAME + "_targetAction on " + TABLE_NAME + "(" + DbAnimationMap.COLUMNS.TARGET_ACTION.getColumnName() + ");");
            // Second index, on animationType. Dropping the table in upgradeTable removes both
            // indexes with it, so recreating them during an upgrade does not clash.
            db.execSQL("CREATE INDEX " + TABLE_NAME + "_animationType on " + TABLE_NAME + "(" + DbAnimationMap.COLUMNS.ANIMATION_TYPE.getColumnName() + ");");
        }

        /**
         * Names all eight columns in enum order before eight placeholders. bindValuesInBulkInsert
         * fills positions 1 to 8 in the same order, so a column added here needs a placeholder and
         * a bind call too.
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
         * Binds one row by position, reading each value from the ContentValues by column name.
         * Text goes through bindString with null replaced by the empty string. _id and
         * actionDistance must be present and numeric: getAsLong otherwise returns null, and
         * unboxing that null for bindLong throws NullPointerException.
         */
        static void bindValuesInBulkInsert(SQLiteStatement statement, ContentValues values) {
            // SQLite parameter positions start at 1; i is advanced after each bind.
            int i = 1;
            statement.bindLong(i++, values.getAsLong(DbAnimationMap.COLUMNS.ID.getColumnName()));
            String temp;
            temp = values.getAsString(DbAnimationMap.COLUMNS.TARGET_ACTION.getColumnName());
            // bindString rejects null, so absent text falls back to the empty string. targetAction
            // lands at position 2.
            statement.bindString(i++, temp != null ? temp : "");
            temp = values.getAsString(DbAnimationMap.COLUMNS.PLAYER_ACTION.getColumnName());
            statement.bindString(i++, temp != null ? temp : "");
            temp = values.getAsString(DbAnimationMap.COLUMNS.PLAYER_SOUND.getColumnName());
            statement.bindString(i++, temp != null ? temp : "");
            temp = values.getAsString(DbAnimationMap.COLUMNS.TARGET_SOUND.getColumnName());
            statement.bindString(i++, temp != null ? temp : "");
            // actionDistance, the second integer column, binds at position 6 between targetSound
            // and animationType.
            statement.bindLong(i++, values.getAsLong(DbAnimationMap.COLUMNS.ACTION_DISTANCE.getColumnName()));
            temp = values.getAsString(DbAnimationMap.COLUMNS.ANIMATION_TYPE.getColumnName());
            statement.bindString(i++, temp != null ? temp : "");
            temp = values.getAsString(DbAnimationMap.COLUMNS.VERSION.getColumnName());
            // Version binds last at position 8. A missing version is stored as the empty string,
            // so two rows with the same _id and no version collide on the primary key.
            statement.bindString(i++, temp != null ? temp : "");
        }

        /**
         * Drops the table with its two indexes and recreates it empty through createTable,
         * whatever the version numbers. Rows must be inserted again afterwards.
         */
        public static void upgradeTable(SQLiteDatabase db, final int oldVersion, final int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
            createTable(db);
        }
    }

    /**
     * Area table keyed on (_id, version). It holds name and areaType as text and isComingSoon,
     * unlockLevel and isAvailable as integers; no secondary index is created.
     */
    public static final class DbArea extends CrimeCityContent {

        public static enum COLUMNS implements ColumnMetadata {
            ID("_id", "id"),
            NAME("name", "name"),
            AREA_TYPE("areaType", "area_type"),
            IS_COMING_SOON("isComingSoon", "is_coming_soon"),
            UNLOCK_LEVEL("unlockLevel", "unlock_level"),
            IS_AVAILABLE("isAvailable", "is_available"),
            /**
             * VERSION alone has no file field name; its index is 6.
             */
            VERSION("version", "");

            private final String mColumnName;

            private final String mFileName;

            private COLUMNS(final String data, final String fileName) {
                mColumnName = data;
                mFileName = fileName;
            }

            @Override
            public int getIndex() {
                // ID is 0 and VERSION 6, matching the PROJECTION order below.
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
         * Same order as the enum, so cursor column positions from this projection equal getIndex.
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
         * Returns a freshly built TableMetadata combining the area URI, PROJECTION and the ID
         * column on each call.
         */
        public static TableMetadata getMetadata() {
            return new TableMetadata(CONTENT_URI, PROJECTION, DbArea.COLUMNS.ID);
        }

        /**
         * The primary key spans _id and version, so a row can repeat an _id under a different
         * version. Plain CREATE TABLE means the table must be absent when this runs.
         */
        public static void createTable(SQLiteDatabase db) {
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
         * Seven named columns and seven placeholders. Their order must equal the bind order in
         * bindValuesInBulkInsert, which fills positions 1 to 7.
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
         * Binds text at positions 2, 3 and 7 with empty-string fallbacks and integers at 1, 4, 5
         * and 6. The integer values must be present as numbers or numeric strings, the forms
         * getAsLong converts; otherwise it returns null and unboxing for bindLong throws.
         */
        static void bindValuesInBulkInsert(SQLiteStatement statement, ContentValues values) {
            int i = 1;
            statement.bindLong(i++, values.getAsLong(DbArea.COLUMNS.ID.getColumnName()));
            String temp;
            temp = values.getAsString(DbArea.COLUMNS.NAME.getColumnName());
            statement.bindString(i++, temp != null ? temp : "");
            temp = values.getAsString(DbArea.COLUMNS.AREA_TYPE.getColumnName());
            statement.bindString(i++, temp != null ? temp : "");
            // isComingSoon, unlockLevel and isAvailable bind as longs at positions 4, 5 and 6,
            // matching their integer columns.
            statement.bindLong(i++, values.getAsLong(DbArea.COLUMNS.IS_COMING_SOON.getColumnName()));
            statement.bindLong(i++, values.getAsLong(DbArea.COLUMNS.UNLOCK_LEVEL.getColumnName()));
            statement.bindLong(i++, values.getAsLong(DbArea.COLUMNS.IS_AVAILABLE.getColumnName()));
            temp = values.getAsString(DbArea.COLUMNS.VERSION.getColumnName());
            statement.bindString(i++, temp != null ? temp : "");
        }

        /**
         * Drops the area table with its rows and recreates it empty; the version arguments do not
         * change the steps taken.
         */
        public static void upgradeTable(SQLiteDatabase db, final int oldVersion, final int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
            createTable(db);
        }
    }

    /**
     * Placement table keyed on (_id, version). Each row links an area id and a building id with
     * integer iso and job coordinates and a text isoDirection.
     */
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
             * VERSION, last at index 8, is the only constant without a file field name.
             */
            VERSION("version", "");

            private final String mColumnName;

            private final String mFileName;

            private COLUMNS(final String data, final String fileName) {
                mColumnName = data;
                mFileName = fileName;
            }

            @Override
            public int getIndex() {
                // ID is 0 and VERSION 8; PROJECTION below uses the same order.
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
         * Nine columns in enum order, so a cursor built from this projection exposes isoDirection
         * at 5.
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
         * Builds a new TableMetadata each call from the URI, PROJECTION and ID column.
         */
        public static TableMetadata getMetadata() {
            return new TableMetadata(CONTENT_URI, PROJECTION, DbAreaBuilding.COLUMNS.ID);
        }

        /**
         * isoDirection and version are the only text columns; the other seven are integers. The
         * (_id, version) key lets an _id repeat across versions.
         */
        public static void createTable(SQLiteDatabase db) {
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
         * Column order and the nine placeholders must match the positions bindValuesInBulkInsert
         * uses, 1 for _id through 9 for version.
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
         * Positions 1 to 5 and 7 to 8 take integers from getAsLong, and any of them missing throws
         * on unboxing. isoDirection and version take text, with null bound as the empty string.
         */
        static void bindValuesInBulkInsert(SQLiteStatement statement, ContentValues values) {
            int i = 1;
            statement.bindLong(i++, values.getAsLong(DbAreaBuilding.COLUMNS.ID.getColumnName()));
            statement.bindLong(i++, values.getAsLong(DbAreaBuilding.COLUMNS.AREA_ID.getColumnName()));
            statement.bindLong(i++, values.getAsLong(DbAreaBuilding.COLUMNS.BUILDING_ID.getColumnName()));
            statement.bindLong(i++, values.getAsLong(DbAreaBuilding.COLUMNS.ISO_X.getColumnName()));
            statement.bindLong(i++, values.getAsLong(DbAreaBuilding.COLUMNS.ISO_Y.getColumnName()));
            // isoDirection binds at position 6, between isoY and jobX, because that is its place
            // in the INSERT column list.
            String temp;
            temp = values.getAsString(DbAreaBuilding.COLUMNS.ISO_DIRECTION.getColumnName());
            statement.bindString(i++, temp != null ? temp : "");
            statement.bindLong(i++, values.getAsLong(DbAreaBuilding.COLUMNS.JOB_X.getColumnName()));
            statement.bindLong(i++, values.getAsLong(DbAreaBuilding.COLUMNS.JOB_Y.getColumnName()));
            temp = values.getAsString(DbAreaBuilding.COLUMNS.VERSION.getColumnName());
            statement.bindString(i++, temp != null ? temp : "");
        }

        /**
         * Drops and recreates the placement table empty, whatever the two version numbers are.
         */
        public static void upgradeTable(SQLiteDatabase db, final int oldVersion, final int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
            createTable(db);
        }
    }

	/**
	 * Flag table keyed on (_id, version). It holds an area id, integer iso height and width, and
	 * the text column flagsRaw. Its members appear in a different order from the earlier classes,
	 * but static initialization still resolves the forward references.
	 */
	public static final class DbAreaFlag extends CrimeCityContent {
		public static final String TABLE_NAME = "areaFlag";
		public static final Uri CONTENT_URI = Uri.parse(CrimeCityContent.CONTENT_URI + "/" + TABLE_NAME);
		/**
		 * Derived from TABLE_NAME: toLowerCase turns areaFlag into areaflag, giving
		 * vnd.android.cursor.dir/crimecity-areaflag.
		 */
		public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/crimecity-" + TABLE_NAME.toLowerCase();
		public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/crimecity-" + TABLE_NAME.toLowerCase();

		public static TableMetadata getMetadata() {
			// A method body may name static fields declared further down. By the time a caller
			// runs it, class initialization has already filled PROJECTION.
			return new TableMetadata(CONTENT_URI, PROJECTION, COLUMNS.ID);
		}

		// Columns
		public enum COLUMNS implements ColumnMetadata {
			// column name, file field name
			ID("_id", "id"),
			AREA_ID("areaId", "area_id"),
			ISO_HEIGHT("isoHeight", "iso_height"),
			ISO_WIDTH("isoWidth", "iso_width"),
			/**
			 * The flagsRaw column holds the value of file field flags unchanged, as text; nothing
			 * in this class splits or parses it.
			 */
			FLAGS_RAW("flagsRaw", "flags"),
			VERSION("version", "");

			private final String mColumnName;
			private final String mFileName;

			private COLUMNS(final String columnName, final String fileName) {
				mColumnName = columnName;
				mFileName = fileName;
			}

			@Override
			public int getIndex() {
				// ID is 0 and VERSION 5, the same order PROJECTION lists.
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

		// Projection
		public static final String[] PROJECTION = new String[] { COLUMNS.ID.getColumnName(), COLUMNS.AREA_ID.getColumnName(), COLUMNS.ISO_HEIGHT.getColumnName(), COLUMNS.ISO_WIDTH.getColumnName(),
				COLUMNS.FLAGS_RAW.getColumnName(), COLUMNS.VERSION.getColumnName() };

		// Table Schema
		public static void createTable(final SQLiteDatabase db) {
			// Four integer columns, then flagsRaw and version as text, with the primary key on
			// (_id, version). The table must not already exist.
			db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + COLUMNS.ID.getColumnName() + " integer, " + COLUMNS.AREA_ID.getColumnName() + " integer, "
					+ COLUMNS.ISO_HEIGHT.getColumnName() + " integer, " + COLUMNS.ISO_WIDTH.getColumnName() + " integer, " + COLUMNS.FLAGS_RAW.getColumnName() + " text, " + COLUMNS.VERSION.getColumnName()
					+ " text, PRIMARY KEY (" + COLUMNS.ID.getColumnName() + ", " + COLUMNS.VERSION.getColumnName() + "));");
		}

		/**
		 * Drops the flag table and builds it again empty through createTable.
		 */
		public static void upgradeTable(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");

			createTable(db);
		}

		/**
		 * Six columns and six placeholders, in the order bindValuesInBulkInsert binds them.
		 */
		static String getBulkInsertString() {
			return "INSERT INTO " + TABLE_NAME + " ( " + COLUMNS.ID.getColumnName() + ", " + COLUMNS.AREA_ID.getColumnName() + ", " + COLUMNS.ISO_HEIGHT.getColumnName() + ", "
					+ COLUMNS.ISO_WIDTH.getColumnName() + ", " + COLUMNS.FLAGS_RAW.getColumnName() + ", " + COLUMNS.VERSION.getColumnName() + " ) VALUES (?, ?, ?, ?, ?, ?)";
		}

		/**
		 * Binds positions 1 to 4 as longs, which must be present in values, then flagsRaw at 5 and
		 * version at 6 as text with empty-string fallbacks.
		 */
		static void bindValuesInBulkInsert(final SQLiteStatement stmt, final ContentValues values) {
			String sTemp;

			int iIndex = 1;
			stmt.bindLong(iIndex++, values.getAsLong(COLUMNS.ID.getColumnName()));

			stmt.bindLong(iIndex++, values.getAsLong(COLUMNS.AREA_ID.getColumnName()));

			stmt.bindLong(iIndex++, values.getAsLong(COLUMNS.ISO_HEIGHT.getColumnName()));

			stmt.bindLong(iIndex++, values.getAsLong(COLUMNS.ISO_WIDTH.getColumnName()));

			// sTemp is reused for each text column; null becomes the empty string because
			// bindString rejects null.
			sTemp = values.getAsString(COLUMNS.FLAGS_RAW.getColumnName());
			stmt.bindString(iIndex++, sTemp != null ? sTemp : "");

			sTemp = values.getAsString(COLUMNS.VERSION.getColumnName());
			stmt.bindString(iIndex++, sTemp != null ? sTemp : "");

		}
	}

	/**
	 * Reward table keyed on (_id, version). Each row ties an area id and mastery level to a text
	 * reward type and integer item, experience, gold, money, respect and skill point amounts.
	 */
	public static final class DbAreaMasteryReward extends CrimeCityContent {
		public static final String TABLE_NAME = "areaMasteryReward";
		public static final Uri CONTENT_URI = Uri.parse(CrimeCityContent.CONTENT_URI + "/" + TABLE_NAME);
		/**
		 * Lower-casing areaMasteryReward gives the subtype crimecity-areamasteryreward.
		 */
		public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/crimecity-" + TABLE_NAME.toLowerCase();
		public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/crimecity-" + TABLE_NAME.toLowerCase();

		public static TableMetadata getMetadata() {
			return new TableMetadata(CONTENT_URI, PROJECTION, COLUMNS.ID);
		}

		// Columns
		public enum COLUMNS implements ColumnMetadata {
			// column name, file field name
			ID("_id", "id"),
			AREA_ID("areaId", "area_id"),
			MASTERY_LEVEL("masteryLevel", "mastery_level"),
			/**
			 * Most reward columns read file fields prefixed area_mastery_, so the column and file
			 * names differ; here rewardType maps to area_mastery_reward_type.
			 */
			REWARD_TYPE("rewardType", "area_mastery_reward_type"),
			ITEM_REWARD_ID("itemRewardId", "area_mastery_reward_id"),
			ITEM_REWARD_QUANTITY("itemRewardQuantity", "area_mastery_reward_quantity"),
			EXPERIENCE_REWARD("experienceReward", "area_mastery_exp_reward"),
			GOLD_REWARD("goldReward", "area_mastery_gold_reward"),
			MONEY_REWARD("moneyReward", "area_mastery_money_reward"),
			RESPECT_REWARD("respectReward", "area_mastery_respect_reward"),
			SKILL_POINT_REWARD("skillPointReward", "area_mastery_skill_point_reward"),
			/**
			 * VERSION is last, at index 11, and has no file field name.
			 */
			VERSION("version", "");

			private final String mColumnName;
			private final String mFileName;

			private COLUMNS(final String columnName, final String fileName) {
				mColumnName = columnName;
				mFileName = fileName;
			}

			@Override
			public int getIndex() {
				// ID is 0 and VERSION 11, matching the twelve-entry PROJECTION.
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

		// Projection
		public static final String[] PROJECTION = new String[] { COLUMNS.ID.getColumnName(), COLUMNS.AREA_ID.getColumnName(), COLUMNS.MASTERY_LEVEL.getColumnName(), COLUMNS.REWARD_TYPE.getColumnName(),
				COLUMNS.ITEM_REWARD_ID.getColumnName(), COLUMNS.ITEM_REWARD_QUANTITY.getColumnName(), COLUMNS.EXPERIENCE_REWARD.getColumnName(), COLUMNS.GOLD_REWARD.getColumnName(),
				COLUMNS.MONEY_REWARD.getColumnName(), COLUMNS.RESPECT_REWARD.getColumnName(), COLUMNS.SKILL_POINT_REWARD.getColumnName(), COLUMNS.VERSION.getColumnName() };

		// Table Schema
		public static void createTable(final SQLiteDatabase db) {
			// Only rewardType and version are text; the other ten columns are integers. The table
			// must be absent, and the key is (_id, version).
			db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + COLUMNS.ID.getColumnName() + " integer, " + COLUMNS.AREA_ID.getColumnName() + " integer, "
					+ COLUMNS.MASTERY_LEVEL.getColumnName() + " integer, " + COLUMNS.REWARD_TYPE.getColumnName() + " text, " + COLUMNS.ITEM_REWARD_ID.getColumnName() + " integer, "
					+ COLUMNS.ITEM_REWARD_QUANTITY.getColumnName() + " integer, " + COLUMNS.EXPERIENCE_REWARD.getColumnName() + " integer, " + COLUMNS.GOLD_REWARD.getColumnName() + " integer, "
					+ COLUMNS.MONEY_REWARD.getColumnName() + " integer, " + COLUMNS.RESPECT_REWARD.getColumnName() + " integer, " + COLUMNS.SKILL_POINT_REWARD.getColumnName() + " integer, "
					+ COLUMNS.VERSION.getColumnName() + " text, PRIMARY KEY (" + COLUMNS.ID.getColumnName() + ", " + COLUMNS.VERSION.getColumnName() + "));");
		}

		/**
		 * Drops the reward table and recreates it empty, whatever the versions are.
		 */
		public static void upgradeTable(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");

			createTable(db);
		}

		/**
		 * Twelve columns with twelve placeholders, ordered exactly as bindValuesInBulkInsert binds
		 * them.
		 */
		static String getBulkInsertString() {
			return "INSERT INTO " + TABLE_NAME + " ( " + COLUMNS.ID.getColumnName() + ", " + COLUMNS.AREA_ID.getColumnName() + ", " + COLUMNS.MASTERY_LEVEL.getColumnName() + ", "
					+ COLUMNS.REWARD_TYPE.getColumnName() + ", " + COLUMNS.ITEM_REWARD_ID.getColumnName() + ", " + COLUMNS.ITEM_REWARD_QUANTITY.getColumnName() + ", "
					+ COLUMNS.EXPERIENCE_REWARD.getColumnName() + ", " + COLUMNS.GOLD_REWARD.getColumnName() + ", " + COLUMNS.MONEY_REWARD.getColumnName() + ", "
					+ COLUMNS.RESPECT_REWARD.getColumnName() + ", " + COLUMNS.SKILL_POINT_REWARD.getColumnName() + ", " + COLUMNS.VERSION.getColumnName() + " ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		}

		/**
		 * Binds integers at positions 1 to 3 and 5 to 11, and text at 4 and 12. Every integer key
		 * must be present in values, since getAsLong returns null for a missing key and unboxing
		 * it throws.
		 */
		static void bindValuesInBulkInsert(final SQLiteStatement stmt, final ContentValues values) {
			String sTemp;

			int iIndex = 1;
			stmt.bindLong(iIndex++, values.getAsLong(COLUMNS.ID.getColumnName()));

			stmt.bindLong(iIndex++, values.getAsLong(COLUMNS.AREA_ID.getColumnName()));

			stmt.bindLong(iIndex++, values.getAsLong(COLUMNS.MASTERY_LEVEL.getColumnName()));

			// rewardType binds as text at position 4, falling back to the empty string when
			// absent.
			sTemp = values.getAsString(COLUMNS.REWARD_TYPE.getColumnName());
			stmt.bindString(iIndex++, sTemp != null ? sTemp : "");

			stmt.bindLong(iIndex++, values.getAsLong(COLUMNS.ITEM_REWARD_ID.getColumnName()));

			stmt.bindLong(iIndex++, values.getAsLong(COLUMNS.ITEM_REWARD_QUANTITY.getColumnName()));

			stmt.bindLong(iIndex++, values.getAsLong(COLUMNS.EXPERIENCE_REWARD.getColumnName()));

			stmt.bindLong(iIndex++, values.getAsLong(COLUMNS.GOLD_REWARD.getColumnName()));

			stmt.bindLong(iIndex++, values.getAsLong(COLUMNS.MONEY_REWARD.getColumnName()));

			stmt.bindLong(iIndex++, values.getAsLong(COLUMNS.RESPECT_REWARD.getColumnName()));

			stmt.bindLong(iIndex++, values.getAsLong(COLUMNS.SKILL_POINT_REWARD.getColumnName()));

			sTemp = values.getAsString(COLUMNS.VERSION.getColumnName());
			stmt.bindString(iIndex++, sTemp != null ? sTemp : "");

		}
	}

	/**
	 * Prop placement table keyed on (_id, version), linking an area id and prop id with integer
	 * iso coordinates and a text isoDirection.
	 */
	public static final class DbAreaProp extends CrimeCityContent {
		public static final String TABLE_NAME = "areaProp";
		public static final Uri CONTENT_URI = Uri.parse(CrimeCityContent.CONTENT_URI + "/" + TABLE_NAME);
		/**
		 * Lower-casing areaProp gives the subtype crimecity-areaprop.
		 */
		public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/crimecity-" + TABLE_NAME.toLowerCase();
		public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/crimecity-" + TABLE_NAME.toLowerCase();

		public static TableMetadata getMetadata() {
			return new TableMetadata(CONTENT_URI, PROJECTION, COLUMNS.ID);
		}

		// Columns
		public enum COLUMNS implements ColumnMetadata {
			// column name, file field name
			ID("_id", "id"),
			AREA_ID("areaId", "area_id"),
			PROP_ID("propId", "prop_id"),
			ISO_X("isoX", "iso_x"),
			ISO_Y("isoY", "iso_y"),
			ISO_DIRECTION("isoDirection", "iso_direction"),
			VERSION("version", "");

			private final String mColumnName;
			private final String mFileName;

			private COLUMNS(final String columnName, final String fileName) {
				mColumnName = columnName;
				mFileName = fileName;
			}

			@Override
			public int getIndex() {
				// ID is 0 and VERSION 6, in PROJECTION order.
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

		// Projection
		public static final String[] PROJECTION = new String[] { COLUMNS.ID.getColumnName(), COLUMNS.AREA_ID.getColumnName(), COLUMNS.PROP_ID.getColumnName(), COLUMNS.ISO_X.getColumnName(),
				COLUMNS.ISO_Y.getColumnName(), COLUMNS.ISO_DIRECTION.getColumnName(), COLUMNS.VERSION.getColumnName() };

		// Table Schema
		public static void createTable(final SQLiteDatabase db) {
			// isoDirection and version are text and the rest integers. The primary key (_id,
			// version) lets one _id appear once per version.
			db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + COLUMNS.ID.getColumnName() + " integer, " + COLUMNS.AREA_ID.getColumnName() + " integer, " + COLUMNS.PROP_ID.getColumnName() + " integer, "
					+ COLUMNS.ISO_X.getColumnName() + " integer, " + COLUMNS.ISO_Y.getColumnName() + " integer, " + COLUMNS.ISO_DIRECTION.getColumnName() + " text, " + COLUMNS.VERSION.getColumnName()
					+ " text, PRIMARY KEY (" + COLUMNS.ID.getColumnName() + ", " + COLUMNS.VERSION.getColumnName() + "));");
		}

		/**
		 * Drops the prop placement table with its rows and recreates it empty.
		 */
		public static void upgradeTable(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");

			createTable(db);
		}

		/**
		 * Seven columns and seven placeholders, in bind order.
		 */
		static String getBulkInsertString() {
			return "INSERT INTO " + TABLE_NAME + " ( " + COLUMNS.ID.getColumnName() + ", " + COLUMNS.AREA_ID.getColumnName() + ", " + COLUMNS.PROP_ID.getColumnName() + ", " + COLUMNS.ISO_X.getColumnName()
					+ ", " + COLUMNS.ISO_Y.getColumnName() + ", " + COLUMNS.ISO_DIRECTION.getColumnName() + ", " + COLUMNS.VERSION.getColumnName() + " ) VALUES (?, ?, ?, ?, ?, ?, ?)";
		}

		/**
		 * Binds longs at positions 1 to 5, which must all be present, then isoDirection at 6 and
		 * version at 7 as text.
		 */
		static void bindValuesInBulkInsert(final SQLiteStatement stmt, final ContentValues values) {
			String sTemp;

			int iIndex = 1;
			stmt.bindLong(iIndex++, values.getAsLong(COLUMNS.ID.getColumnName()));

			stmt.bindLong(iIndex++, values.getAsLong(COLUMNS.AREA_ID.getColumnName()));

			stmt.bindLong(iIndex++, values.getAsLong(COLUMNS.PROP_ID.getColumnName()));

			stmt.bindLong(iIndex++, values.getAsLong(COLUMNS.ISO_X.getColumnName()));

			stmt.bindLong(iIndex++, values.getAsLong(COLUMNS.ISO_Y.getColumnName()));

			// A missing isoDirection is bound as the empty string rather than null.
			sTemp = values.getAsString(COLUMNS.ISO_DIRECTION.getColumnName());
			stmt.bindString(iIndex++, sTemp != null ? sTemp : "");

			sTemp = values.getAsString(COLUMNS.VERSION.getColumnName());
			stmt.bindString(iIndex++, sTemp != null ? sTemp : "");

		}
	}

	/**
	 * Bonus carrier table keyed on (_id, version). Each row holds a carrier id, an availability
	 * flag, a text carrier type and a bonus group id.
	 */
	public static final class DbBonusCarrier extends CrimeCityContent {
		public static final String TABLE_NAME = "bonusCarrier";
		public static final Uri CONTENT_URI = Uri.parse(CrimeCityContent.CONTENT_URI + "/" + TABLE_NAME);
		/**
		 * Lower-casing bonusCarrier gives the subtype crimecity-bonuscarrier.
		 */
		public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/crimecity-" + TABLE_NAME.toLowerCase();
		public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/crimecity-" + TABLE_NAME.toLowerCase();

		public static TableMetadata getMetadata() {
			return new TableMetadata(CONTENT_URI, PROJECTION, COLUMNS.ID);
		}

		// Columns
		public enum COLUMNS implements ColumnMetadata {
			// column name, file field name
			ID("_id", "id"),
			CARRIER_ID("carrierId", "carrier_id"),
			IS_AVAILABLE("isAvailable", "is_available"),
			CARRIER_TYPE("carrierType", "carrier_type"),
			BONUS_GROUP_ID("bonusGroupId", "bonus_group_id"),
			VERSION("version", "");

			private final String mColumnName;
			private final String mFileName;

			private COLUMNS(final String columnName, final String fileName) {
				mColumnName = columnName;
				mFileName = fileName;
			}

			@Override
			public int getIndex() {
				// ID is 0 and VERSION 5, matching PROJECTION.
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

		// Projection
		public static final String[] PROJECTION = new String[] { COLUMNS.ID.getColumnName(), COLUMNS.CARRIER_ID.getColumnName(), COLUMNS.IS_AVAILABLE.getColumnName(), COLUMNS.CARRIER_TYPE.getColumnName(),
				COLUMNS.BONUS_GROUP_ID.getColumnName(), COLUMNS.VERSION.getColumnName() };

		// Table Schema
		public static void createTable(final SQLiteDatabase db) {
			// carrierType and version are text and the other four integers, with the primary key
			// on (_id, version).
			db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + COLUMNS.ID.getColumnName() + " integer, " + COLUMNS.CARRIER_ID.getColumnName() + " integer, " + COLUMNS.IS_AVAILABLE.getColumnName()
					+ " integer, " + COLUMNS.CARRIER_TYPE.getColumnName() + " text, " + COLUMNS.BONUS_GROUP_ID.getColumnName() + " integer, " + COLUMNS.VERSION.getColumnName() + " text, PRIMARY KEY ("
					+ COLUMNS.ID.getColumnName() + ", " + COLUMNS.VERSION.getColumnName() + "));");
		}

		/**
		 * Drops the carrier table and recreates it empty.
		 */
		public static void upgradeTable(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");

			createTable(db);
		}

		/**
		 * Six columns and six placeholders, in the order the bind method follows.
		 */
		static String getBulkInsertString() {
			return "INSERT INTO " + TABLE_NAME + " ( " + COLUMNS.ID.getColumnName() + ", " + COLUMNS.CARRIER_ID.getColumnName() + ", " + COLUMNS.IS_AVAILABLE.getColumnName() + ", "
					+ COLUMNS.CARRIER_TYPE.getColumnName() + ", " + COLUMNS.BONUS_GROUP_ID.getColumnName() + ", " + COLUMNS.VERSION.getColumnName() + " ) VALUES (?, ?, ?, ?, ?, ?)";
		}

		/**
		 * Binds longs at positions 1, 2, 3 and 5 and text at 4 and 6. A missing numeric key makes
		 * getAsLong return null, which throws when unboxed.
		 */
		static void bindValuesInBulkInsert(final SQLiteStatement stmt, final ContentValues values) {
			String sTemp;

			int iIndex = 1;
			stmt.bindLong(iIndex++, values.getAsLong(COLUMNS.ID.getColumnName()));

			stmt.bindLong(iIndex++, values.getAsLong(COLUMNS.CARRIER_ID.getColumnName()));

			stmt.bindLong(iIndex++, values.getAsLong(COLUMNS.IS_AVAILABLE.getColumnName()));

			// carrierType lands at position 4, between isAvailable and bonusGroupId.
			sTemp = values.getAsString(COLUMNS.CARRIER_TYPE.getColumnName());
			stmt.bindString(iIndex++, sTemp != null ? sTemp : "");

			stmt.bindLong(iIndex++, values.getAsLong(COLUMNS.BONUS_GROUP_ID.getColumnName()));

			sTemp = values.getAsString(COLUMNS.VERSION.getColumnName());
			stmt.bindString(iIndex++, sTemp != null ? sTemp : "");

		}
	}

    /**
     * BonusGroup
     */
    public static final class DbBonusGroup extends CrimeCityContent {
        /**
         * Built from the literal /bonusGroup, which equals TABLE_NAME. Renaming the table means
         * changing both strings so the URI path still matches.
         */
        public static final Uri CONTENT_URI = Uri.parse(CrimeCityContent.CONTENT_URI + "/bonusGroup");
        public static final String TABLE_NAME = "bonusGroup";
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/crimecity-bonusgroup";
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/crimecity-bonusgroup";

        /**
         * COLUMNS is declared at the end of the class, but the enum is initialized on first use
         * here, so declaration order inside the class does not matter.
         */
        public static final String[] PROJECTION = {
                COLUMNS.ID.getColumnName(), COLUMNS.AMOUNT.getColumnName(), COLUMNS.DISPLAY_TEXT
                        .getColumnName(), COLUMNS.NAME.getColumnName(), COLUMNS.BONUS_TYPE_ID
                        .getColumnName(), COLUMNS.IS_PERCENT.getColumnName(), COLUMNS.IS_AVAILABLE
                        .getColumnName(), COLUMNS.IS_STACKABLE.getColumnName(), COLUMNS.VERSION
                        .getColumnName()
        };

        /**
         * Returns a new TableMetadata each call from the bonus group URI, PROJECTION and ID.
         */
        public static TableMetadata getMetadata() {
            return new TableMetadata(CONTENT_URI, PROJECTION, COLUMNS.ID);
        }

        /**
         * displayText, name and version are text and the other six columns integers. The (_id,
         * version) key requires the table to be absent before this runs.
         */
        public static void createTable(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + COLUMNS.ID.getColumnName()
                    + " integer, " + COLUMNS.AMOUNT.getColumnName() + " integer, "
                    + COLUMNS.DISPLAY_TEXT.getColumnName() + " text, " + COLUMNS.NAME.getColumnName()
                    + " text, " + COLUMNS.BONUS_TYPE_ID.getColumnName() + " integer, "
                    + COLUMNS.IS_PERCENT.getColumnName() + " integer, "
                    + COLUMNS.IS_AVAILABLE.getColumnName() + " integer, "
                    + COLUMNS.IS_STACKABLE.getColumnName() + " integer, " + COLUMNS.VERSION
                    .getColumnName() + " text, PRIMARY KEY (" + COLUMNS.ID.getColumnName() + ", "
                    + COLUMNS.VERSION.getColumnName() + "));");
        }

        /**
         * Drops the bonus group table and recreates it empty.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
            createTable(db);
        }

        /**
         * Nine columns and nine placeholders, ordered as PROJECTION and the bind method order
         * them.
         */
        static String getBulkInsertString() {
            return "INSERT INTO " + TABLE_NAME + " ( " + COLUMNS.ID.getColumnName()
                    + ", " + COLUMNS.AMOUNT.getColumnName()
                    + ", " + COLUMNS.DISPLAY_TEXT.getColumnName()
                    + ", " + COLUMNS.NAME.getColumnName()
                    + ", " + COLUMNS.BONUS_TYPE_ID.getColumnName()
                    + ", " + COLUMNS.IS_PERCENT.getColumnName()
                    + ", " + COLUMNS.IS_AVAILABLE.getColumnName()
                    + ", " + COLUMNS.IS_STACKABLE.getColumnName()
                    + ", " + COLUMNS.VERSION.getColumnName() + " ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";
        }

        /**
         * Binds amount at 2, bonusTypeId at 5 and the three flags at 6 to 8 as longs, and
         * displayText, name and version as text. Integer keys must be present in values.
         */
        static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
            int index = 1;
            stmt.bindLong(index++, values.getAsLong(COLUMNS.ID.getColumnName()));
            stmt.bindLong(index++, values.getAsLong(COLUMNS.AMOUNT.getColumnName()));
            // displayText and name take positions 3 and 4, with null replaced by the empty string.
            String displayText = values.getAsString(COLUMNS.DISPLAY_TEXT.getColumnName());
            stmt.bindString(index++, ((displayText != null) ? displayText : ""));
            String name = values.getAsString(COLUMNS.NAME.getColumnName());
            stmt.bindString(index++, ((name != null) ? name : ""));
            stmt.bindLong(index++, values.getAsLong(COLUMNS.BONUS_TYPE_ID.getColumnName()));
            // isPercent, isAvailable and isStackable bind as longs, so these flags must arrive as
            // numbers or numeric strings.
            stmt.bindLong(index++, values.getAsLong(COLUMNS.IS_PERCENT.getColumnName()));
            stmt.bindLong(index++, values.getAsLong(COLUMNS.IS_AVAILABLE.getColumnName()));
            stmt.bindLong(index++, values.getAsLong(COLUMNS.IS_STACKABLE.getColumnName()));
            String version = values.getAsString(COLUMNS.VERSION.getColumnName());
            stmt.bindString(index++, ((version != null) ? version : ""));
        }

        /**
         * AMOUNT reads file field bonus_amount while its column is amount; the other constants use
         * matching snake-case file names. ID is index 0 and VERSION 8.
         */
        public static enum COLUMNS implements ColumnMetadata {
            ID("_id", "id"), AMOUNT("amount", "bonus_amount"), DISPLAY_TEXT("displayText",
                    "display_text"), NAME("name", "name"), BONUS_TYPE_ID("bonusTypeId",
                    "bonus_type_id"), IS_PERCENT("isPercent", "is_percent"), IS_AVAILABLE(
                    "isAvailable",
                    "is_available"), IS_STACKABLE("isStackable", "is_stackable"), VERSION(
                    "version", "");

            private final String mColumnName;
            private final String mFileName;

            private COLUMNS(final String columnName, final String fileName) {
                mColumnName = columnName;
                mFileName = fileName;
            }

            @Override
            public int getIndex() {
                // The ordinal doubles as the column index, so the constant order above is the
                // PROJECTION order.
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
    }

    /**
     * BonusType
     */
    public static final class DbBonusType extends CrimeCityContent {
        /**
         * Built from the literal /bonusType, equal to TABLE_NAME.
         */
        public static final Uri CONTENT_URI = Uri.parse(CrimeCityContent.CONTENT_URI + "/bonusType");
        public static final String TABLE_NAME = "bonusType";
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/crimecity-bonustype";
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/crimecity-bonustype";

        /**
         * Four columns in enum order: _id, name, isAvailable, version.
         */
        public static final String[] PROJECTION = {
                COLUMNS.ID.getColumnName(), COLUMNS.NAME.getColumnName(), COLUMNS.IS_AVAILABLE
                        .getColumnName(), COLUMNS.VERSION.getColumnName()
        };

        /**
         * Builds a new TableMetadata per call from this table's URI, PROJECTION and ID.
         */
        public static TableMetadata getMetadata() {
            return new TableMetadata(CONTENT_URI, PROJECTION, COLUMNS.ID);
        }

        /**
         * name and version are text and the rest integers; the primary key is (_id, version).
         */
        public static void createTable(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + COLUMNS.ID.getColumnName()
                    + " integer, " + COLUMNS.NAME.getColumnName() + " text, "
                    + COLUMNS.IS_AVAILABLE.getColumnName() + " integer, " + COLUMNS.VERSION
                    .getColumnName() + " text, PRIMARY KEY (" + COLUMNS.ID.getColumnName() + ", "
                    + COLUMNS.VERSION.getColumnName() + "));");
        }

        /**
         * Drops the bonus type table and recreates it empty.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
            createTable(db);
        }

        /**
         * Four columns with four placeholders, in bind order.
         */
        static String getBulkInsertString() {
            return "INSERT INTO " + TABLE_NAME + " ( " + COLUMNS.ID.getColumnName()
                    + ", " + COLUMNS.NAME.getColumnName()
                    + ", " + COLUMNS.IS_AVAILABLE.getColumnName()
                    + ", " + COLUMNS.VERSION.getColumnName() + " ) VALUES (?, ?, ?, ?)";
        }

        /**
         * Binds _id at 1 and isAvailable at 3 as longs, which must be present, and name at 2 and
         * version at 4 as text with empty-string fallbacks.
         */
        static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
            int index = 1;
            stmt.bindLong(index++, values.getAsLong(COLUMNS.ID.getColumnName()));
            String name = values.getAsString(COLUMNS.NAME.getColumnName());
            stmt.bindString(index++, ((name != null) ? name : ""));
            stmt.bindLong(index++, values.getAsLong(COLUMNS.IS_AVAILABLE.getColumnName()));
            String version = values.getAsString(COLUMNS.VERSION.getColumnName());
            stmt.bindString(index++, ((version != null) ? version : ""));
        }

        public static enum COLUMNS implements ColumnMetadata {
            ID("_id", "id"), NAME("name", "name"), IS_AVAILABLE("isAvailable", "is_available"), VERSION(
                    "version", "");

            private final String mColumnName;
            private final String mFileName;

            private COLUMNS(final String columnName, final String fileName) {
                mColumnName = columnName;
                mFileName = fileName;
            }

            @Override
            public int getIndex() {
                // ID is 0 and VERSION 3.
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
    }

    /**
     * Boss
     */
    public static final class DbBoss extends CrimeCityContent {
        /**
         * Built from the literal /boss, equal to TABLE_NAME.
         */
        public static final Uri CONTENT_URI = Uri.parse(CrimeCityContent.CONTENT_URI + "/boss");
        public static final String TABLE_NAME = "boss";
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/crimecity-boss";
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/crimecity-boss";

        /**
         * Eleven columns in enum order, so verbListRaw sits at cursor index 7 and lootItemListRaw
         * at 8.
         */
        public static final String[] PROJECTION = {
                COLUMNS.ID.getColumnName(), COLUMNS.NAME.getColumnName(), COLUMNS.NUM_CLICKS
                        .getColumnName(), COLUMNS.EXP_PAYOUT.getColumnName(), COLUMNS.MONEY_PAYOUT_MIN
                        .getColumnName(), COLUMNS.MONEY_PAYOUT_MAX.getColumnName(), COLUMNS.COMPLETION_TEXT
                        .getColumnName(), COLUMNS.VERB_LIST_RAW.getColumnName(), COLUMNS.LOOT_ITEM_LIST_RAW
                        .getColumnName(), COLUMNS.USE_RANDOM_VERB.getColumnName(), COLUMNS.VERSION
                        .getColumnName()
        };

        /**
         * Returns a newly built TableMetadata for the boss URI, PROJECTION and ID column.
         */
        public static TableMetadata getMetadata() {
            return new TableMetadata(CONTENT_URI, PROJECTION, COLUMNS.ID);
        }

        /**
         * name, completionText, verbListRaw, lootItemListRaw and version are text; numClicks,
         * expPayout, both money payouts and useRandomVerb are integers. The key is (_id, version).
         */
        public static void createTable(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + COLUMNS.ID.getColumnName()
                    + " integer, " + COLUMNS.NAME.getColumnName() + " text, "
                    + COLUMNS.NUM_CLICKS.getColumnName() + " integer, " + COLUMNS.EXP_PAYOUT
                    .getColumnName() + " integer, " + COLUMNS.MONEY_PAYOUT_MIN.getColumnName()
                    + " integer, " + COLUMNS.MONEY_PAYOUT_MAX.getColumnName() + " integer, "
                    + COLUMNS.COMPLETION_TEXT.getColumnName() + " text, " + COLUMNS.VERB_LIST_RAW
                    .getColumnName() + " text, " + COLUMNS.LOOT_ITEM_LIST_RAW.getColumnName()
                    + " text, " + COLUMNS.USE_RANDOM_VERB.getColumnName()
                    + " integer, " + COLUMNS.VERSION.getColumnName() + " text, PRIMARY KEY ("
                    + COLUMNS.ID.getColumnName() + ", "
                    + COLUMNS.VERSION.getColumnName() + "));");
        }

        /**
         * Drops the boss table and recreates it empty, whatever the versions are.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
            createTable(db);
        }

        /**
         * Eleven columns and eleven placeholders, in the order the bind method binds them.
         */
        static String getBulkInsertString() {
            return "INSERT INTO " + TABLE_NAME + " ( " + COLUMNS.ID.getColumnName()
                    + ", " + COLUMNS.NAME.getColumnName()
                    + ", " + COLUMNS.NUM_CLICKS.getColumnName()
                    + ", " + COLUMNS.EXP_PAYOUT.getColumnName()
                    + ", " + COLUMNS.MONEY_PAYOUT_MIN.getColumnName()
                    + ", " + COLUMNS.MONEY_PAYOUT_MAX.getColumnName()
                    + ", " + COLUMNS.COMPLETION_TEXT.getColumnName()
                    + ", " + COLUMNS.VERB_LIST_RAW.getColumnName()
                    + ", " + COLUMNS.LOOT_ITEM_LIST_RAW.getColumnName()
                    + ", " + COLUMNS.USE_RANDOM_VERB.getColumnName()
                    + ", " + COLUMNS.VERSION.getColumnName() + " ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        }

        /**
         * Binds integers at positions 1, 3 to 6 and 10, and text at 2, 7, 8, 9 and 11. Integer
         * keys must be present in values or unboxing throws.
         */
        static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
            int index = 1;
            stmt.bindLong(index++, values.getAsLong(COLUMNS.ID.getColumnName()));
            String name = values.getAsString(COLUMNS.NAME.getColumnName());
            stmt.bindString(index++, ((name != null) ? name : ""));
            stmt.bindLong(index++, values.getAsLong(COLUMNS.NUM_CLICKS.getColumnName()));
            stmt.bindLong(index++, values.getAsLong(COLUMNS.EXP_PAYOUT.getColumnName()));
            // moneyPayoutMin and moneyPayoutMax are bound independently; nothing here checks that
            // the minimum is not above the maximum.
            stmt.bindLong(index++, values.getAsLong(COLUMNS.MONEY_PAYOUT_MIN.getColumnName()));
            stmt.bindLong(index++, values.getAsLong(COLUMNS.MONEY_PAYOUT_MAX.getColumnName()));
            String completionText = values.getAsString(COLUMNS.COMPLETION_TEXT.getColumnName());
            stmt.bindString(index++, ((completionText != null) ? completionText : ""));
            // verbListRaw and lootItemListRaw are stored as raw text at positions 8 and 9; this
            // class does not split them.
            String verbListRaw = values.getAsString(COLUMNS.VERB_LIST_RAW.getColumnName());
            stmt.bindString(index++, ((verbListRaw != null) ? verbListRaw : ""));
            String lootItemListRaw = values.getAsString(COLUMNS.LOOT_ITEM_LIST_RAW.getColumnName());
            stmt.bindString(index++, ((lootItemListRaw != null) ? lootItemListRaw : ""));
            // useRandomVerb binds as a long at position 10, so the flag must arrive as a number.
            stmt.bindLong(index++, values.getAsLong(COLUMNS.USE_RANDOM_VERB.getColumnName()));
            String version = values.getAsString(COLUMNS.VERSION.getColumnName());
            stmt.bindString(index++, ((version != null) ? version : ""));
        }

        public static enum COLUMNS implements ColumnMetadata {
            /**
             * VERB_LIST_RAW reads file field verb_list and LOOT_ITEM_LIST_RAW reads loot_list, so
             * these column names differ from their file names.
             */
            ID("_id", "id"), NAME("name", "name"), NUM_CLICKS("numClicks", "num_clicks"), EXP_PAYOUT(
                    "expPayout", "exp_payout"), MONEY_PAYOUT_MIN("moneyPayoutMin",
                    "money_payout_min"), MONEY_PAYOUT_MAX("moneyPayoutMax", "money_payout_max"), COMPLETION_TEXT(
                    "completionText", "completion_text"), VERB_LIST_RAW("verbListRaw", "verb_list"), LOOT_ITEM_LIST_RAW(
                    "lootItemListRaw", "loot_list"), USE_RANDOM_VERB("useRandomVerb",
                    "use_random_verb"), VERSION("version", "");

            private final String mColumnName;
            private final String mFileName;

            private COLUMNS(final String columnName, final String fileName) {
                mColumnName = columnName;
                mFileName = fileName;
            }

            @Override
            public int getIndex() {
                // ID is 0 and VERSION 10.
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

    }

    /**
     * Building table definitions.
     */
    public static final class DbBuilding extends CrimeCityContent {
        public final static String TABLE_NAME = "building";
        /**
         * The base URI followed by /building.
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
         * Twenty-nine constants; their order sets getIndex and must match PROJECTION, the CREATE
         * column list, the INSERT column list and the bind order.
         */
        public enum COLUMNS implements ColumnMetadata {

            /**
             * BaseColumns._ID is the string _id, the same column name the other tables write as a
             * literal.
             */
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
            /**
             * isoWidth and isoLength are declared real and bound with bindDouble, unlike the
             * integer image dimensions further down.
             */
            ISO_WIDTH("isoWidth", "iso_width"),
            ISO_LENGTH("isoLength", "iso_length"),
            ASSET_DATA("assetData", "asset_data"),
            IMAGE_WIDTH("imageWidth", "image_width"),
            IMAGE_HEIGHT("imageHeight", "image_height"),
            DEFENSE("defense", "defense"),
            MAX_OWNABLE("maxOwnable", "max_ownable"),
            ITEM_DEFENSE("itemDefense", "item_defense"),
            MAX_UPGRADE_RANK("maxUpgradeRank", "max_upgrade_rank"),
            /**
             * The two base hour columns, baseOutputQty and hoursToConstruct are also real, so they
             * keep fractional values.
             */
            BASE_HOURS_TO_UPGRADE("baseHoursToUpgrade", "base_hours_to_upgrade"),
            BASE_HOURS_TO_OUTPUT("baseHoursToOutput", "base_hours_to_output"),
            BASE_OUTPUT_QTY("baseOutputQty", "base_output_qty"),
            BASE_ROB_XP("baseRobXp", "base_rob_xp"),
            OUTPUT_TYPE("outputType", "output_type"),
            HOURS_TO_CONSTRUCT("hoursToConstruct", "hours_to_construct"),
            IS_AVAILABLE("isAvailable", "is_available"),
            /**
             * VERSION, at index 28, is the only constant without a file field name.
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
                // ID is 0, NAME 1 and VERSION 28, matching the positions in PROJECTION.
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

        /**
         * Builds a new TableMetadata from the building URI, PROJECTION and ID on each call.
         */
        public static TableMetadata getMetadata() {
            return new TableMetadata(CONTENT_URI, PROJECTION, COLUMNS.ID);
        }

        /**
         * Creates the table.
         *
         * @param db the database to create the table in
         */
        public static void createTable(SQLiteDatabase db) {
            // Types follow the bind method: integer for ids, costs, flags and counts; real for iso
            // sizes, hours and output quantity; text for name, baseCacheKey, angles, assetData,
            // outputType and version. The table must be absent.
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
         * Dropping the table also removes its building_name index, so createTable can create that
         * index again without a name clash.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
            createTable(db);
        }

        /**
         * Twenty-nine named columns followed by the placeholder list. Each ? is filled by position
         * in bindValuesInBulkInsert, so the two methods must change together.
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
         * startIndex++ hands out 1, 2, 3 and so on, one per bind, so _id binds at 1 and version at
         * 29.
         */
        static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
            int startIndex = 1;

            // i takes the value before the increment: i is 1 and startIndex becomes 2.
            int i = startIndex++;
            stmt.bindLong(i, values.getAsLong(DbBuilding.COLUMNS.ID.getColumnName()));
            i = startIndex++;
            // getAsString runs twice, once for the null test and once for the value; a missing
            // name binds as the empty string.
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
            // isInStore binds as a long at position 9, so the flag must be stored as a number or a
            // numeric string in values.
            stmt.bindLong(i, values.getAsLong(DbBuilding.COLUMNS.IS_IN_STORE.getColumnName()));
            i = startIndex++;
            stmt.bindString(i, values.getAsString(DbBuilding.COLUMNS.BASE_CACHE_KEY.getColumnName()) != null ? values.getAsString(DbBuilding.COLUMNS.BASE_CACHE_KEY.getColumnName()) : "");
            i = startIndex++;
            stmt.bindString(i, values.getAsString(DbBuilding.COLUMNS.ANGLES.getColumnName()) != null ? values.getAsString(DbBuilding.COLUMNS.ANGLES.getColumnName()) : "");
            i = startIndex++;
            stmt.bindLong(i, values.getAsLong(DbBuilding.COLUMNS.IS_PLAYER_BUILDING.getColumnName()));
            i = startIndex++;
            // iso sizes are read with getAsDouble and bound as doubles to fit the real columns. As
            // with getAsLong, a missing key gives null and unboxing it throws.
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
            // baseHoursToUpgrade, baseHoursToOutput and baseOutputQty fill positions 22 to 24 as
            // doubles.
            stmt.bindDouble(i, values.getAsDouble(DbBuilding.COLUMNS.BASE_HOURS_TO_UPGRADE.getColumnName()));
            i = startIndex++;
            stmt.bindDouble(i, values.getAsDouble(DbBuilding.COLUMNS.BASE_HOURS_TO_OUTPUT.getColumnName()));
            i = startIndex++;
            stmt.bindDouble(i, values.getAsDouble(DbBuilding.COLUMNS.BASE_OUTPUT_QTY.getColumnName()));
            i = startIndex++;
            stmt.bindLong(i, values.getAsLong(DbBuilding.COLUMNS.BASE_ROB_XP.getColumnName()));
            i = startIndex++;
            // outputType is text at position 26, with the empty string when absent.
            stmt.bindString(i, values.getAsString(DbBuilding.COLUMNS.OUTPUT_TYPE.getColumnName()) != null ? values.getAsString(DbBuilding.COLUMNS.OUTPUT_TYPE.getColumnName()) : "");
            i = startIndex++;
            stmt.bindDouble(i, values.getAsDouble(DbBuilding.COLUMNS.HOURS_TO_CONSTRUCT.getColumnName()));
            i = startIndex++;
            stmt.bindLong(i, values.getAsLong(DbBuilding.COLUMNS.IS_AVAILABLE.getColumnName()));
            i = startIndex++;
            // Version binds last at position 29 with an empty-string fallback.
            stmt.bindString(i, values.getAsString(DbBuilding.COLUMNS.VERSION.getColumnName()) != null ? values.getAsString(DbBuilding.COLUMNS.VERSION.getColumnName()) : "");
        }

    }

    /**
     * characterClass table definitions.
     */
    public static final class DbCharacterClass extends CrimeCityContent {
        public final static String TABLE_NAME = "characterClass";
        /**
         * The base URI followed by /characterClass.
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
         * Five constants: ID 0, NAME 1, DESCRIPTION 2, IS_AVAILABLE 3, VERSION 4.
         */
        public enum COLUMNS implements ColumnMetadata {

            /**
             * BaseColumns._ID supplies the column name _id.
             */
            ID(BaseColumns._ID, "id"),
            NAME("name", "name"),
            DESCRIPTION("description", "description"),
            IS_AVAILABLE("isAvailable", "is_available"),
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
                // The ordinal is the column index, so the constant order above is the PROJECTION
                // order.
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

        /**
         * Returns a new TableMetadata for the character class URI, PROJECTION and ID.
         */
        public static TableMetadata getMetadata() {
            return new TableMetadata(CONTENT_URI, PROJECTION, COLUMNS.ID);
        }

        /**
         * Creates the table.
         *
         * @param db the database to create the table in
         */
        public static void createTable(SQLiteDatabase db) {
            // name, description and version are text and the rest integers, keyed on (_id,
            // version); an index on name follows.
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
         * Dropping the table also removes characterClass_name, so the rebuild can recreate it.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
            createTable(db);
        }

        /**
         * Five columns and five placeholders, ordered as the bind method binds them.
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
         * startIndex++ gives positions 1 to 5 in turn; _id and isAvailable must be present for
         * getAsLong.
         */
        static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
            int startIndex = 1;

            int i = startIndex++;
            stmt.bindLong(i, values.getAsLong(DbCharacterClass.COLUMNS.ID.getColumnName()));
            i = startIndex++;
            // name and description bind at 2 and 3, each read twice and replaced by the empty
            // string when null.
            stmt.bindString(i, values.getAsString(DbCharacterClass.COLUMNS.NAME.getColumnName()) != null ? values.getAsString(DbCharacterClass.COLUMNS.NAME.getColumnName()) : "");
            i = startIndex++;
            stmt.bindString(i, values.getAsString(DbCharacterClass.COLUMNS.DESCRIPTION.getColumnName()) != null ? values.getAsString(DbCharacterClass.COLUMNS.DESCRIPTION.getColumnName()) : "");
            i = startIndex++;
            stmt.bindLong(i, values.getAsLong(DbCharacterClass.COLUMNS.IS_AVAILABLE.getColumnName()));
            i = startIndex++;
            stmt.bindString(i, values.getAsString(DbCharacterClass.COLUMNS.VERSION.getColumnName()) != null ? values.getAsString(DbCharacterClass.COLUMNS.VERSION.getColumnName()) : "");
        }

    }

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
        /**
         * The table name matches the literal path segment used for CONTENT_URI.
         */
        public static final String TABLE_NAME = "characterClassBuff";

        public static final Uri CONTENT_URI = Uri.parse(CrimeCityContent.CONTENT_URI + "/characterClassBuff");
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/crimecity-characterclassbuff";
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/crimecity-characterclassbuff";
        /**
         * Seven columns in enum order; the enum itself is declared after this line and is
         * initialized when first touched here.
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

        /**
         * ID 0, CHARACTER_CLASS_ID 1, BUFF_TYPE 2, ADDITIVE 3, MULTIPLICATIVE 4, IS_AVAILABLE 5,
         * VERSION 6.
         */
        public enum COLUMNS implements ColumnMetadata {
            ID("_id", "id"),
            CHARACTER_CLASS_ID("characterClassId", "character_class_id"),
            BUFF_TYPE("buffType", "buff_type"),
            ADDITIVE("additive", "additive"),
            MULTIPLICATIVE("multiplicative", "multiplicative"),
            IS_AVAILABLE("isAvailable", "is_available"),
            VERSION("version", "");

            private final String mColumnName;
            private final String mFileName;

            /**
             * jsonKey is stored as the file field name returned by getFileName.
             */
            COLUMNS(String column, String jsonKey) {
                mColumnName = column;
                mFileName = jsonKey;
            }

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

        /**
         * Builds a new TableMetadata each call from the buff URI, PROJECTION and ID.
         */
        public static TableMetadata getMetadata() {
            return new TableMetadata(CONTENT_URI, PROJECTION, COLUMNS.ID);
        }

        /**
         * additive and multiplicative are real, buffType and version text, the rest integer, with
         * the key on (_id, version).
         */
        public static void createTable(SQLiteDatabase db) {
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

        /**
         * Drops the buff table and recreates it empty.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
            createTable(db);
        }

        /**
         * Appends the pieces in order, giving INSERT INTO characterClassBuff ( _id,
         * characterClassId, buffType, additive, multiplicative, isAvailable, version ) VALUES with
         * seven placeholders.
         */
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
            table.append(" ) VALUES (?, ?, ?, ?, ?, ?, ?)");

            return table.toString();
        }

        /**
         * Binds _id, characterClassId and isAvailable as longs at 1, 2 and 6, the two modifiers as
         * doubles at 4 and 5, and buffType and version as text at 3 and 7.
         */
        static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
            int index = 1;
            stmt.bindLong(index++, values.getAsLong(COLUMNS.ID.getColumnName()));
            stmt.bindLong(index++, values.getAsLong(COLUMNS.CHARACTER_CLASS_ID.getColumnName()));
            String buffType = values.getAsString(COLUMNS.BUFF_TYPE.getColumnName());
            stmt.bindString(index++, buffType != null ? buffType : "");
            // additive and multiplicative must be present, because getAsDouble returns null for a
            // missing key and unboxing that null throws.
            stmt.bindDouble(index++, values.getAsDouble(COLUMNS.ADDITIVE.getColumnName()));
            stmt.bindDouble(index++, values.getAsDouble(COLUMNS.MULTIPLICATIVE.getColumnName()));
            stmt.bindLong(index++, values.getAsLong(COLUMNS.IS_AVAILABLE.getColumnName()));
            String version = values.getAsString(COLUMNS.VERSION.getColumnName());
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

        /**
         * The literal /crate equals TABLE_NAME.
         */
        public static final Uri CONTENT_URI = Uri.parse(CrimeCityContent.CONTENT_URI + "/crate");
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/crimecity-crate";
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/crimecity-crate";
        /**
         * Eight columns in enum order, starting with _id and ending with version.
         */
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

        /**
         * ID 0 through VERSION 7. IS_IN_STORE reads file field in_store while its column is
         * isInStore.
         */
        public enum COLUMNS implements ColumnMetadata {
            ID("_id", "id"),
            NAME("name", "name"),
            BASE_CACHE_KEY("baseCacheKey", "base_cache_key"),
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
             * Returns the ordinal, so a cursor from PROJECTION has goldCost at 4.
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

        /**
         * Builds a new TableMetadata for the crate URI, PROJECTION and ID each call.
         */
        public static TableMetadata getMetadata() {
            return new TableMetadata(CONTENT_URI, PROJECTION, COLUMNS.ID);
        }

        /**
         * name, baseCacheKey and version are text and the other five integers; the key is (_id,
         * version).
         */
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

        /**
         * Drops the crate table and recreates it empty.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
            createTable(db);
        }

        /**
         * Builds the INSERT column list in enum order and closes it with eight placeholders.
         */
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
            table.append(" ) VALUES (?, ?, ?, ?, ?, ?, ?, ?)");

            return table.toString();
        }

        /**
         * Binds integers at 1 and 4 to 7 and text at 2, 3 and 8. numberGiftsToReward and the other
         * integer keys must be present in values.
         */
        static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
            int index = 1;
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

        /**
         * The literal /crateItem equals TABLE_NAME.
         */
        public static final Uri CONTENT_URI = Uri.parse(CrimeCityContent.CONTENT_URI + "/crateItem");
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/crimecity-crateitem";
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/crimecity-crateitem";
        /**
         * Eight columns in enum order: _id, quantity, weight, type, tag, itemId, crateId, version.
         */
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
             * WEIGHT reads file field mystery_gift_weight, so the column name weight does not
             * match its file name.
             */
            WEIGHT("weight", "mystery_gift_weight"),
            TYPE("type", "type"),
            TAG("tag", "tag"),
            /**
             * ITEM_ID reads object_id and CRATE_ID reads mystery_group_id; those file field names
             * are what feed itemId and crateId.
             */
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
             * ID is 0 and VERSION 7.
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

        /**
         * Returns a new TableMetadata for the crate item URI, PROJECTION and ID.
         */
        public static TableMetadata getMetadata() {
            return new TableMetadata(CONTENT_URI, PROJECTION, COLUMNS.ID);
        }

        /**
         * type, tag and version are text; the other five columns are integers. The key is (_id,
         * version).
         */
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

        /**
         * Drops the crate item table and recreates it empty.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
            createTable(db);
        }

        /**
         * Appends the eight column names in enum order before eight placeholders.
         */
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
            table.append(" ) VALUES (?, ?, ?, ?, ?, ?, ?, ?)");

            return table.toString();
        }

        /**
         * Binds quantity and weight at 2 and 3, itemId and crateId at 6 and 7 as longs, and type
         * and tag at 4 and 5 as text with empty-string fallbacks.
         */
        static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
            int index = 1;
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

    public static final class DbItem extends CrimeCityContent {
        /**
         * The literal /item equals TABLE_NAME, which is declared further down.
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
         * Builds a new TableMetadata each call; it reads PROJECTION, which the class initializer
         * has already filled.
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
            // Twenty-four columns: text for name, pluralName, baseCacheKey, type and version; real
            // for consumePercent and diminishPercent; integer for the rest, including
            // limitedItemStartDate and limitedItemDuration.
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
            // These index statements write the table as the literal item and name the indexes
            // item_name and item_pluralName, so renaming the table means editing these strings as
            // well as TABLE_NAME.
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
            // Dropping the item table removes both indexes, so createTable can recreate them.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
            createTable(db);
        }

        /**
         * ID is index 0 and VERSION 23; the blank lines between groups do not affect ordinals.
         */
        public enum COLUMNS implements ColumnMetadata {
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
            /**
             * LIMITED_ITEM_START_DATE reads file field start_date and LIMITED_ITEM_DURATION reads
             * duration; both are stored as integers.
             */
            LIMITED_ITEM_START_DATE("limitedItemStartDate", "start_date"),
            LIMITED_ITEM_DURATION("limitedItemDuration", "duration"),

            VERSION("version", ""),
            /**
             * The lone semicolon after the trailing comma closes the constant list before the
             * fields.
             */
            ;
            private final String mColumnName;
            private final String mFileName;

            COLUMNS(String columnName, String fileName) {
                mColumnName = columnName;
                mFileName = fileName;
            }

            @Override
            public int getIndex() {
                // The ordinal is the column index, so TYPE, the seventeenth constant, is index 16.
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
            // Twenty-four columns in enum order followed by the placeholder list that
            // bindValuesInBulkInsert fills by position.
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
            // index starts at 1 and the first bind uses it unchanged; each later bind
            // pre-increments, so NAME gets 2, PLURAL_NAME 3 and VERSION 24.
            int index = 1;
            stmt.bindLong(index, values.getAsLong(COLUMNS.ID.getColumnName()));
            String temp = values.getAsString(COLUMNS.NAME.getColumnName());
            stmt.bindString(++index, temp != null ? temp : "");
            temp = values.getAsString(COLUMNS.PLURAL_NAME.getColumnName());
            stmt.bindString(++index, temp != null ? temp : "");
            // unlockLevel and minClanSize bind at 4 and 5 as longs and must be present in values.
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

            // consumePercent binds at 16 and diminishPercent at 18 as doubles, with type between
            // them at 17 as text.
            stmt.bindDouble(++index, values.getAsDouble(COLUMNS.CONSUME_PERCENT.getColumnName()));
            temp = values.getAsString(COLUMNS.TYPE.getColumnName());
            stmt.bindString(++index, temp != null ? temp : "");
            stmt.bindDouble(++index, values.getAsDouble(COLUMNS.DIMINISH_PERCENT.getColumnName()));
            stmt.bindLong(++index, values.getAsLong(COLUMNS.ATTACK.getColumnName()));
            stmt.bindLong(++index, values.getAsLong(COLUMNS.DEFENSE.getColumnName()));

            stmt.bindLong(++index, values.getAsLong(COLUMNS.IS_CONSUMABLE.getColumnName()));
            // limitedItemStartDate and limitedItemDuration bind as longs at 22 and 23, matching
            // their integer columns.
            stmt.bindLong(++index, values.getAsLong(COLUMNS.LIMITED_ITEM_START_DATE.getColumnName()));
            stmt.bindLong(++index, values.getAsLong(COLUMNS.LIMITED_ITEM_DURATION.getColumnName()));

            // The version
            temp = values.getAsString(COLUMNS.VERSION.getColumnName());
            // With the final pre-increment, version binds at 24, the last placeholder.
            stmt.bindString(++index, temp != null ? temp : "");
        }
    }

    /*******************************************************************************************/
    public static final class DbJob extends CrimeCityContent {
        public static final String TABLE_NAME = "job";

        /**
         * The base URI followed by /job.
         */
        public static final Uri CONTENT_URI = Uri.parse(CrimeCityContent.CONTENT_URI + "/" + TABLE_NAME);

        // type
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/crimecity-job";

        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/crimecity-job";

        public DbJob() {
            super();
        }

        /**
         * Eighteen constants, ID 0 through VERSION 17, in the order used by PROJECTION, the CREATE
         * statement and the binds.
         */
        public enum COLUMNS implements ColumnMetadata {
            ID("_id", "id"),
            NAME("name", "name"),
            BOSS_ID("bossId", "boss_id"),
            AREA_ID("areaId", "area_id"),
            TARGET_TYPE("targetType", "target_type"),
            JOB_VERB("jobVerb", "job_verb"),
            UNLOCK_LEVEL("unlockLevel", "unlock_level"),
            TARGET_ID("targetId", "target_id"),
            ENERGY_REQUIRED("energyRequired", "energy_required"),
            LOOT_ITEM_ID("lootItemId", "loot_item_id"),
            /**
             * LOOT_DROP_CHANCE is the only real column in the job table; it binds with bindDouble.
             */
            LOOT_DROP_CHANCE("lootDropChance", "loot_drop_chance"),
            AREA_JOB_INDEX("areaJobIndex", "area_job_index"),
            JOB_GROUP("jobGroup", "job_group"),
            ANIMATION_TYPE("animationType", "animation_type"),
            EXP_PAYOUT("expPayout", "exp_payout"),
            MONEY_PAYOUT_MIN("moneyPayoutMin", "money_payout_min"),
            MONEY_PAYOUT_MAX("moneyPayoutMax", "money_payout_max"),
            VERSION("version", "");

            private final String mColumnName;
            private final String mFileName;

            COLUMNS(String columnName, String fileName) {
                mColumnName = columnName;
                mFileName = fileName;
            }

            @Override
            public int getIndex() {
                // A cursor from PROJECTION has jobGroup at 12 and animationType at 13, as the
                // ordinals give.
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
         * Eighteen columns in enum order.
         */
        public static final String[] PROJECTION = {DbJob.COLUMNS.ID.getColumnName(),
                DbJob.COLUMNS.NAME.getColumnName(),
                DbJob.COLUMNS.BOSS_ID.getColumnName(),
                DbJob.COLUMNS.AREA_ID.getColumnName(),
                DbJob.COLUMNS.TARGET_TYPE.getColumnName(),
                DbJob.COLUMNS.JOB_VERB.getColumnName(),
                DbJob.COLUMNS.UNLOCK_LEVEL.getColumnName(),
                DbJob.COLUMNS.TARGET_ID.getColumnName(),
                DbJob.COLUMNS.ENERGY_REQUIRED.getColumnName(),
                DbJob.COLUMNS.LOOT_ITEM_ID.getColumnName(),
                DbJob.COLUMNS.LOOT_DROP_CHANCE.getColumnName(),
                DbJob.COLUMNS.AREA_JOB_INDEX.getColumnName(),
                DbJob.COLUMNS.JOB_GROUP.getColumnName(),
                DbJob.COLUMNS.ANIMATION_TYPE.getColumnName(),
                DbJob.COLUMNS.EXP_PAYOUT.getColumnName(),
                DbJob.COLUMNS.MONEY_PAYOUT_MIN.getColumnName(),
                DbJob.COLUMNS.MONEY_PAYOUT_MAX.getColumnName(),
                DbJob.COLUMNS.VERSION.getColumnName()
        };

        /**
         * Returns a new TableMetadata for the job URI, PROJECTION and ID.
         */
        public static TableMetadata getMetadata() {
            return new TableMetadata(CONTENT_URI, PROJECTION, DbJob.COLUMNS.ID);
        }

        /**
         * name, targetType, jobVerb, animationType and version are text; lootDropChance is real;
         * the rest are integers. The key is (_id, version).
         */
        public static void createTable(final SQLiteDatabase db) {
            String sql = "CREATE TABLE " + TABLE_NAME + " ("
                    + DbJob.COLUMNS.ID.getColumnName() + " integer, "
                    + DbJob.COLUMNS.NAME.getColumnName() + " text, "
                    + DbJob.COLUMNS.BOSS_ID.getColumnName() + " integer, "
                    + DbJob.COLUMNS.AREA_ID.getColumnName() + " integer, "
                    + DbJob.COLUMNS.TARGET_TYPE.getColumnName() + " text, "
                    + DbJob.COLUMNS.JOB_VERB.getColumnName() + " text, "
                    + DbJob.COLUMNS.UNLOCK_LEVEL.getColumnName() + " integer, "
                    + DbJob.COLUMNS.TARGET_ID.getColumnName() + " integer, "
                    + DbJob.COLUMNS.ENERGY_REQUIRED.getColumnName() + " integer, "
                    + DbJob.COLUMNS.LOOT_ITEM_ID.getColumnName() + " integer, "
                    + DbJob.COLUMNS.LOOT_DROP_CHANCE.getColumnName() + " real, "
                    + DbJob.COLUMNS.AREA_JOB_INDEX.getColumnName() + " integer, "
                    + DbJob.COLUMNS.JOB_GROUP.getColumnName() + " integer, "
                    + DbJob.COLUMNS.ANIMATION_TYPE.getColumnName() + " text, "
                    + DbJob.COLUMNS.EXP_PAYOUT.getColumnName() + " integer, "
                    + DbJob.COLUMNS.MONEY_PAYOUT_MIN.getColumnName() + " integer, "
                    + DbJob.COLUMNS.MONEY_PAYOUT_MAX.getColumnName() + " integer, "
                    + DbJob.COLUMNS.VERSION.getColumnName() + " text, "
                    + "PRIMARY KEY (" + DbJob.COLUMNS.ID.getColumnName() + ", "
                    + DbJob.COLUMNS.VERSION.getColumnName() + ")"
                    + ");";

            // Fails if the table exists, since CREATE TABLE here has no IF NOT EXISTS.
            db.execSQL(sql);

            // INDEXING
            String indexSql = "CREATE INDEX job_jobGroup on job(" + DbJob.COLUMNS.JOB_GROUP.getColumnName() + ");";
            // Creates job_jobGroup on jobGroup, with the table written as the literal job; the
            // index goes away when upgradeTable drops the table.
            db.execSQL(indexSql);
        }

        /**
         * Drops the job table with its index and recreates both empty, whatever the versions are.
         */
        public static void upgradeTable(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
            String sql = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";
            db.execSQL(sql);
            createTable(db);
        }

        /**
         * Eighteen columns before eighteen placeholders, in bind order.
         */
        static String getBulkInsertString() {
            String sql = "INSERT INTO " + TABLE_NAME
                    + " ( "
                    + DbJob.COLUMNS.ID.getColumnName()
                    + ", " + DbJob.COLUMNS.NAME.getColumnName()
                    + ", " + DbJob.COLUMNS.BOSS_ID.getColumnName()
                    + ", " + DbJob.COLUMNS.AREA_ID.getColumnName()
                    + ", " + DbJob.COLUMNS.TARGET_TYPE.getColumnName()
                    + ", " + DbJob.COLUMNS.JOB_VERB.getColumnName()
                    + ", " + DbJob.COLUMNS.UNLOCK_LEVEL.getColumnName()
                    + ", " + DbJob.COLUMNS.TARGET_ID.getColumnName()
                    + ", " + DbJob.COLUMNS.ENERGY_REQUIRED.getColumnName()
                    + ", " + DbJob.COLUMNS.LOOT_ITEM_ID.getColumnName()
                    + ", " + DbJob.COLUMNS.LOOT_DROP_CHANCE.getColumnName()
                    + ", " + DbJob.COLUMNS.AREA_JOB_INDEX.getColumnName()
                    + ", " + DbJob.COLUMNS.JOB_GROUP.getColumnName()
                    + ", " + DbJob.COLUMNS.ANIMATION_TYPE.getColumnName()
                    + ", " + DbJob.COLUMNS.EXP_PAYOUT.getColumnName()
                    + ", " + DbJob.COLUMNS.MONEY_PAYOUT_MIN.getColumnName()
                    + ", " + DbJob.COLUMNS.MONEY_PAYOUT_MAX.getColumnName()
                    + ", " + DbJob.COLUMNS.VERSION.getColumnName()
                    + " ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

            return sql;
        }

        /**
         * Binds by position from 1 to 18: longs for ids, levels, energy and payouts, a double for
         * lootDropChance, and text with empty-string fallbacks.
         */
        static void bindValuesInBulkInsert(final SQLiteStatement stmt, final ContentValues values) {
            int i = 1;

            // ID
            stmt.bindLong(i++, values.getAsLong(DbJob.COLUMNS.ID.getColumnName()));

            // NAME
            String strValue = values.getAsString(DbJob.COLUMNS.NAME.getColumnName());
            // name binds at 2; strValue is reused for each later text column.
            stmt.bindString(i++, (strValue != null) ? strValue : "");

            // BOSS_ID
            stmt.bindLong(i++, values.getAsLong(DbJob.COLUMNS.BOSS_ID.getColumnName()));

            // AREA_ID
            stmt.bindLong(i++, values.getAsLong(DbJob.COLUMNS.AREA_ID.getColumnName()));

            // TARGET_TYPE
            strValue = values.getAsString(DbJob.COLUMNS.TARGET_TYPE.getColumnName());
            // targetType binds at 5 and jobVerb at 6.
            stmt.bindString(i++, (strValue != null) ? strValue : "");

            // JOB_VERB
            strValue = values.getAsString(DbJob.COLUMNS.JOB_VERB.getColumnName());
            stmt.bindString(i++, (strValue != null) ? strValue : "");

            // UNLOCK_LEVEL
            stmt.bindLong(i++, values.getAsLong(DbJob.COLUMNS.UNLOCK_LEVEL.getColumnName()));

            // TARGET_ID
            stmt.bindLong(i++, values.getAsLong(DbJob.COLUMNS.TARGET_ID.getColumnName()));

            // ENERGY_REQUIRED
            stmt.bindLong(i++, values.getAsLong(DbJob.COLUMNS.ENERGY_REQUIRED.getColumnName()));

            // LOOT_ITEM_ID
            stmt.bindLong(i++, values.getAsLong(DbJob.COLUMNS.LOOT_ITEM_ID.getColumnName()));

            // LOOT_DROP_CHANCE
            stmt.bindDouble(i++, values.getAsDouble(DbJob.COLUMNS.LOOT_DROP_CHANCE.getColumnName()));

            // AREA_JOB_INDEX
            stmt.bindLong(i++, values.getAsLong(DbJob.COLUMNS.AREA_JOB_INDEX.getColumnName()));

            // JOB_GROUP
            stmt.bindLong(i++, values.getAsLong(DbJob.COLUMNS.JOB_GROUP.getColumnName()));

            // ANIMATION_TYPE
            strValue = values.getAsString(DbJob.COLUMNS.ANIMATION_TYPE.getColumnName());
            // animationType binds at 14, after areaJobIndex at 12 and jobGroup at 13.
            stmt.bindString(i++, (strValue != null) ? strValue : "");

            // EXP_PAYOUT
            stmt.bindLong(i++, values.getAsLong(DbJob.COLUMNS.EXP_PAYOUT.getColumnName()));

            // MONEY_PAYOUT_MIN
            stmt.bindLong(i++, values.getAsLong(DbJob.COLUMNS.MONEY_PAYOUT_MIN.getColumnName()));

            // MONEY_PAYOUT_MAX
            stmt.bindLong(i++, values.getAsLong(DbJob.COLUMNS.MONEY_PAYOUT_MAX.getColumnName()));

            // VERSION
            strValue = values.getAsString(DbJob.COLUMNS.VERSION.getColumnName());
            // version binds last at 18.
            stmt.bindString(i++, (strValue != null) ? strValue : "");

        }
    }

    /*******************************************************************************************/
    public static final class DbJobReq extends CrimeCityContent {
        public static final String TABLE_NAME = "jobReq";

        /**
         * The base URI followed by /jobReq.
         */
        public static final Uri CONTENT_URI = Uri.parse(CrimeCityContent.CONTENT_URI + "/" + TABLE_NAME);

        // type
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/crimecity-jobreq";

        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/crimecity-jobreq";

        public DbJobReq() {
            super();
        }

        /**
         * Six constants, ID 0 through VERSION 5.
         */
        public enum COLUMNS implements ColumnMetadata {
            ID("_id", "id"),
            JOB_ID("jobId", "job_id"),
            AREA_ID("areaId", "area_id"),
            ITEM_ID("itemId", "item_id"),
            QUANTITY("quantity", "quantity"),
            VERSION("version", "");

            private final String mColumnName;
            private final String mFileName;

            COLUMNS(String columnName, String fileName) {
                mColumnName = columnName;
                mFileName = fileName;
            }

            @Override
            public int getIndex() {
                // The ordinal is the column index, so quantity is at 4 in a PROJECTION cursor.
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
         * Six columns in enum order.
         */
        public static final String[] PROJECTION = {DbJobReq.COLUMNS.ID.getColumnName(),
                DbJobReq.COLUMNS.JOB_ID.getColumnName(),
                DbJobReq.COLUMNS.AREA_ID.getColumnName(),
                DbJobReq.COLUMNS.ITEM_ID.getColumnName(),
                DbJobReq.COLUMNS.QUANTITY.getColumnName(),
                DbJobReq.COLUMNS.VERSION.getColumnName()
        };

        /**
         * Returns a new TableMetadata for the job requirement URI, PROJECTION and ID.
         */
        public static TableMetadata getMetadata() {
            return new TableMetadata(CONTENT_URI, PROJECTION, DbJobReq.COLUMNS.ID);
        }

        /**
         * Every column except version is an integer; the key is (_id, version).
         */
        public static void createTable(final SQLiteDatabase db) {
            String sql = "CREATE TABLE " + TABLE_NAME + " ("
                    + DbJobReq.COLUMNS.ID.getColumnName() + " integer, "
                    + DbJobReq.COLUMNS.JOB_ID.getColumnName() + " integer, "
                    + DbJobReq.COLUMNS.AREA_ID.getColumnName() + " integer, "
                    + DbJobReq.COLUMNS.ITEM_ID.getColumnName() + " integer, "
                    + DbJobReq.COLUMNS.QUANTITY.getColumnName() + " integer, "
                    + DbJobReq.COLUMNS.VERSION.getColumnName() + " text, "
                    + "PRIMARY KEY (" + DbJobReq.COLUMNS.ID.getColumnName() + ", "
                    + DbJobReq.COLUMNS.VERSION.getColumnName() + ")"
                    + ");";

            // The table must be absent for this CREATE to succeed.
            db.execSQL(sql);
        }

        /**
         * Drops the job requirement table and recreates it empty.
         */
        public static void upgradeTable(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
            String sql = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";

            db.execSQL(sql);

            createTable(db);
        }

        /**
         * Six columns with six placeholders.
         */
        static String getBulkInsertString() {
            String sql = "INSERT INTO " + TABLE_NAME
                    + " ( "
                    + DbJobReq.COLUMNS.ID.getColumnName()
                    + ", " + DbJobReq.COLUMNS.JOB_ID.getColumnName()
                    + ", " + DbJobReq.COLUMNS.AREA_ID.getColumnName()
                    + ", " + DbJobReq.COLUMNS.ITEM_ID.getColumnName()
                    + ", " + DbJobReq.COLUMNS.QUANTITY.getColumnName()
                    + ", " + DbJobReq.COLUMNS.VERSION.getColumnName()
                    + " ) VALUES (?, ?, ?, ?, ?, ?)";

            return sql;
        }

        /**
         * Binds five longs at positions 1 to 5, each of which must be present in values, then
         * version at 6.
         */
        static void bindValuesInBulkInsert(final SQLiteStatement stmt, final ContentValues values) {
            int i = 1;

            // ID
            stmt.bindLong(i++, values.getAsLong(DbJobReq.COLUMNS.ID.getColumnName()));

            // JOB_ID
            stmt.bindLong(i++, values.getAsLong(DbJobReq.COLUMNS.JOB_ID.getColumnName()));

            // AREA_ID
            stmt.bindLong(i++, values.getAsLong(DbJobReq.COLUMNS.AREA_ID.getColumnName()));

            // ITEM_ID
            stmt.bindLong(i++, values.getAsLong(DbJobReq.COLUMNS.ITEM_ID.getColumnName()));

            // QUANTITY
            stmt.bindLong(i++, values.getAsLong(DbJobReq.COLUMNS.QUANTITY.getColumnName()));

            // VERSION
            String strValue = values.getAsString(DbJobReq.COLUMNS.VERSION.getColumnName());
            // A missing version binds as the empty string.
            stmt.bindString(i++, (strValue != null) ? strValue : "");

        }

    }

    public static final class DbLevel extends CrimeCityContent {

        public static final String TABLE_NAME = "level";
        /**
         * The base URI followed by /level.
         */
        public static final Uri CONTENT_URI = Uri.parse(CrimeCityContent.CONTENT_URI + "/" + TABLE_NAME);

        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/crimecity-level";
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/crimecity-level";

        public DbLevel() {
            super();
        }

        /**
         * Fifteen constants, ID 0 through VERSION 14, in PROJECTION order.
         */
        public enum COLUMNS implements ColumnMetadata {
            // Id as _id column is required by Adapters
            // column name, file name
            ID("_id", "id"),
            LEVEL("level", "level"),
            EXP_INCREMENT("expIncrement", "exp_increment"),
            EXP_TOTAL("expTotal", "exp_total"),
            RECOMMENDED_MAFIA_SIZE("recommendedMafiaSize", "recommended_mafia_size"),
            RECOMMENDED_ENERGY("recommendedEnergy", "recommended_energy"),
            RECOMMENDED_STAMINA("recommendedStamina", "recommended_stamina"),
            VIP_COST("vipCost", "vip_cost"),
            /**
             * The four average columns read file fields prefixed avg_, so their file names are
             * shorter than the column names.
             */
            AVERAGE_PLAYER_MAX_ENERGY("averagePlayerMaxEnergy", "avg_player_max_energy"),
            AVERAGE_JOB_ENERGY_COST("averageJobEnergyCost", "avg_job_energy_cost"),
            AVERAGE_JOB_MONEY_PAYOUT("averageJobMoneyPayout", "avg_job_money_payout"),
            AVERAGE_FIGHT_STAMINA_COST("averageFightStaminaCost", "avg_fight_stamina_cost"),
            MIN_RESPECT_DROP_AMOUNT("minRespectDropAmount", "min_respect_drop_amount"),
            MAX_RESPECT_DROP_AMOUNT("maxRespectDropAmount", "max_respect_drop_amount"),
            VERSION("version", ""),
            ;

            private final String mColumnName, mFileName;

            private COLUMNS(String name, String fileName) {
                mColumnName = name;
                mFileName = fileName;
            }

            public int getIndex() {
                return ordinal();
            }

            public String getColumnName() {
                return mColumnName;
            }

            public String getFileName() {
                return mFileName;
            }

        }

        // projection in insertion order for bulkInsert
        public static final String[] PROJECTION = {
                COLUMNS.ID.getColumnName(), COLUMNS.LEVEL.getColumnName(), COLUMNS.EXP_INCREMENT.getColumnName(), COLUMNS.EXP_TOTAL.getColumnName(), COLUMNS.RECOMMENDED_MAFIA_SIZE.getColumnName(), COLUMNS.RECOMMENDED_ENERGY.getColumnName(), COLUMNS.RECOMMENDED_STAMINA.getColumnName(), COLUMNS.VIP_COST.getColumnName(),
                COLUMNS.AVERAGE_PLAYER_MAX_ENERGY.getColumnName(), COLUMNS.AVERAGE_JOB_ENERGY_COST.getColumnName(), COLUMNS.AVERAGE_JOB_MONEY_PAYOUT.getColumnName(), COLUMNS.AVERAGE_FIGHT_STAMINA_COST.getColumnName(), COLUMNS.MIN_RESPECT_DROP_AMOUNT.getColumnName(), COLUMNS.MAX_RESPECT_DROP_AMOUNT.getColumnName(),
                COLUMNS.VERSION.getColumnName(),

        };

        /**
         * Each call builds a new TableMetadata from the level URI, PROJECTION and ID.
         */
        public static TableMetadata getMetadata() {
            // COLUMNS.ID is required to be an _id column
            return new TableMetadata(CONTENT_URI, PROJECTION, COLUMNS.ID);

        }

        /**
         * Reads mColumnName directly; the private field is visible because the enum is nested
         * here, and it holds what getColumnName returns. All fourteen non-version columns are
         * integers.
         */
        public static void createTable(SQLiteDatabase db) {
            // Build the table schema for this table.
            final StringBuilder sb = new StringBuilder()
                    .append("CREATE TABLE " + TABLE_NAME)
                    .append(" (")
                    .append(COLUMNS.ID.mColumnName).append(" integer, ")
                    .append(COLUMNS.LEVEL.mColumnName).append(" integer, ")
                    .append(COLUMNS.EXP_INCREMENT.mColumnName).append(" integer, ")
                    .append(COLUMNS.EXP_TOTAL.mColumnName).append(" integer, ")
                    .append(COLUMNS.RECOMMENDED_MAFIA_SIZE.mColumnName).append(" integer, ")
                    .append(COLUMNS.RECOMMENDED_ENERGY.mColumnName).append(" integer, ")
                    .append(COLUMNS.RECOMMENDED_STAMINA.mColumnName).append(" integer, ")
                    .append(COLUMNS.VIP_COST.mColumnName).append(" integer, ")
                    .append(COLUMNS.AVERAGE_PLAYER_MAX_ENERGY.mColumnName).append(" integer, ")
                    .append(COLUMNS.AVERAGE_JOB_ENERGY_COST.mColumnName).append(" integer, ")
                    .append(COLUMNS.AVERAGE_JOB_MONEY_PAYOUT.mColumnName).append(" integer, ")
                    .append(COLUMNS.AVERAGE_FIGHT_STAMINA_COST.mColumnName).append(" integer, ")
                    .append(COLUMNS.MIN_RESPECT_DROP_AMOUNT.mColumnName).append(" integer, ")
                    .append(COLUMNS.MAX_RESPECT_DROP_AMOUNT.mColumnName).append(" integer, ")
                    .append(COLUMNS.VERSION.mColumnName).append(" text, ")
                    .append("PRIMARY KEY (").append(COLUMNS.ID.mColumnName).append(", ").append(COLUMNS.VERSION.mColumnName).append("));");

            final String createTable = sb.toString();
            // Fails if the level table already exists.
            db.execSQL(createTable);
        }

        /**
         * Drops the level table and recreates it empty.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Upgrade the level table
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
            createTable(db);
        }

        /**
         * Fifteen columns and fifteen placeholders, in bind order.
         */
        static String getBulkInsertString() {
            // add one question mark for each table column...
            return "INSERT INTO " + TABLE_NAME + " ( "
                    + COLUMNS.ID.getColumnName() + ", " + COLUMNS.LEVEL.getColumnName() + ", " + COLUMNS.EXP_INCREMENT.getColumnName() + ", " + COLUMNS.EXP_TOTAL.getColumnName() + ", " + COLUMNS.RECOMMENDED_MAFIA_SIZE.getColumnName() + ", " + COLUMNS.RECOMMENDED_ENERGY.getColumnName() + ", " + COLUMNS.RECOMMENDED_STAMINA.getColumnName() + ", " + COLUMNS.VIP_COST.getColumnName() + ", "
                    + COLUMNS.AVERAGE_PLAYER_MAX_ENERGY.getColumnName() + ", " + COLUMNS.AVERAGE_JOB_ENERGY_COST.getColumnName() + ", " + COLUMNS.AVERAGE_JOB_MONEY_PAYOUT.getColumnName() + ", " + COLUMNS.AVERAGE_FIGHT_STAMINA_COST.getColumnName() + ", " + COLUMNS.MIN_RESPECT_DROP_AMOUNT.getColumnName() + ", " + COLUMNS.MAX_RESPECT_DROP_AMOUNT.getColumnName() + ", "
                    + COLUMNS.VERSION.getColumnName()
                    + " ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        }

        // bind a pre-compiled bulkInsert statement with fields from ContentValues
        static void bindValuesInBulkInsert(SQLiteStatement posInsert, ContentValues cv) {
            // Binds fourteen longs at positions 1 to 14, each of which must be present, then
            // version at 15 as text.
            int bindingindex = 1;
            posInsert.bindLong(bindingindex++, cv.getAsLong(COLUMNS.ID.getColumnName()));
            posInsert.bindLong(bindingindex++, cv.getAsLong(COLUMNS.LEVEL.getColumnName()));

            posInsert.bindLong(bindingindex++, cv.getAsLong(COLUMNS.EXP_INCREMENT.getColumnName()));
            posInsert.bindLong(bindingindex++, cv.getAsLong(COLUMNS.EXP_TOTAL.getColumnName()));

            posInsert.bindLong(bindingindex++, cv.getAsLong(COLUMNS.RECOMMENDED_MAFIA_SIZE.getColumnName()));
            posInsert.bindLong(bindingindex++, cv.getAsLong(COLUMNS.RECOMMENDED_ENERGY.getColumnName()));
            posInsert.bindLong(bindingindex++, cv.getAsLong(COLUMNS.RECOMMENDED_STAMINA.getColumnName()));

            // vipCost binds at position 8, after the recommended stamina at 7.
            posInsert.bindLong(bindingindex++, cv.getAsLong(COLUMNS.VIP_COST.getColumnName()));

            posInsert.bindLong(bindingindex++, cv.getAsLong(COLUMNS.AVERAGE_PLAYER_MAX_ENERGY.getColumnName()));
            posInsert.bindLong(bindingindex++, cv.getAsLong(COLUMNS.AVERAGE_JOB_ENERGY_COST.getColumnName()));
            posInsert.bindLong(bindingindex++, cv.getAsLong(COLUMNS.AVERAGE_JOB_MONEY_PAYOUT.getColumnName()));
            posInsert.bindLong(bindingindex++, cv.getAsLong(COLUMNS.AVERAGE_FIGHT_STAMINA_COST.getColumnName()));

            posInsert.bindLong(bindingindex++, cv.getAsLong(COLUMNS.MIN_RESPECT_DROP_AMOUNT.getColumnName()));
            posInsert.bindLong(bindingindex++, cv.getAsLong(COLUMNS.MAX_RESPECT_DROP_AMOUNT.getColumnName()));

            final String versionVal = cv.getAsString(COLUMNS.VERSION.getColumnName());
            posInsert.bindString(bindingindex++, ((versionVal != null) ? versionVal : ""));
        }
    }

    public static final class DbLockBox extends CrimeCityContent {

        public static final String TABLE_NAME = "lockBox";
        /**
         * The base URI followed by /lockBox.
         */
        public static final Uri CONTENT_URI = Uri.parse(CrimeCityContent.CONTENT_URI + "/" + TABLE_NAME);

        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/crimecity-lockbox";
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/crimecity-lockbox";

        public DbLockBox() {
            super();
        }

        /**
         * Six constants, ID 0 through VERSION 5.
         */
        public enum COLUMNS implements ColumnMetadata {
            // Id as _id column is required by Adapters
            // column name, file name
            ID("_id", "id"),
            MIN_ENERGY_REQUIRED("minEnergyRequired", "min_energy_required"),
            IS_AVAILABLE("isAvailable", "is_available"),
            /**
             * DROP_RATE is stored as real, unlike the other integer columns of this table.
             */
            DROP_RATE("dropRate", "drop_rate"),
            EVENT_ID("eventId", "event_id"),
            VERSION("version", ""),
            ;

            private final String mColumnName, mFileName;

            private COLUMNS(String name, String fileName) {
                mColumnName = name;
                mFileName = fileName;
            }

            /**
             * Returns the ordinal, so dropRate is at cursor index 3.
             */
            public int getIndex() {
                return ordinal();
            }

            public String getColumnName() {
                return mColumnName;
            }

            public String getFileName() {
                return mFileName;
            }

        }

        // projection in insertion order for bulkInsert
        public static final String[] PROJECTION = {
                COLUMNS.ID.getColumnName(), COLUMNS.MIN_ENERGY_REQUIRED.getColumnName(), COLUMNS.IS_AVAILABLE.getColumnName(), COLUMNS.DROP_RATE.getColumnName(), COLUMNS.EVENT_ID.getColumnName(),
                COLUMNS.VERSION.getColumnName(),

        };

        /**
         * Builds a new TableMetadata from the lock box URI, PROJECTION and ID.
         */
        public static TableMetadata getMetadata() {
            // COLUMNS.ID is required to be an _id column
            return new TableMetadata(CONTENT_URI, PROJECTION, COLUMNS.ID);

        }

        /**
         * dropRate is real, version text and the rest integers, with the key on (_id, version).
         */
        public static void createTable(SQLiteDatabase db) {
            // Build the table schema for this table.
            final StringBuilder sb = new StringBuilder()
                    .append("CREATE TABLE " + TABLE_NAME)
                    .append(" (")
                    .append(COLUMNS.ID.mColumnName).append(" integer, ")
                    .append(COLUMNS.MIN_ENERGY_REQUIRED.mColumnName).append(" integer, ")
                    .append(COLUMNS.IS_AVAILABLE.mColumnName).append(" integer, ")
                    .append(COLUMNS.DROP_RATE.mColumnName).append(" real, ")
                    .append(COLUMNS.EVENT_ID.mColumnName).append(" integer, ")
                    .append(COLUMNS.VERSION.mColumnName).append(" text, ")
                    .append("PRIMARY KEY (").append(COLUMNS.ID.mColumnName).append(", ").append(COLUMNS.VERSION.mColumnName).append("));");

            final String createTable = sb.toString();
            db.execSQL(createTable);
        }

        /**
         * Drops the lock box table and recreates it empty.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Upgrade the lockBox table
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
            createTable(db);
        }

        /**
         * Six columns and six placeholders.
         */
        static String getBulkInsertString() {
            // add one question mark for each table column...
            return "INSERT INTO " + TABLE_NAME + " ( "
                    + COLUMNS.ID.getColumnName() + ", " + COLUMNS.MIN_ENERGY_REQUIRED.getColumnName() + ", " + COLUMNS.IS_AVAILABLE.getColumnName() + ", " + COLUMNS.DROP_RATE.getColumnName() + ", " + COLUMNS.EVENT_ID.getColumnName() + ", "
                    + COLUMNS.VERSION.getColumnName()
                    + " ) VALUES (?, ?, ?, ?, ?, ?)";
        }

        // bind a pre-compiled bulkInsert statement with fields from ContentValues
        static void bindValuesInBulkInsert(SQLiteStatement posInsert, ContentValues cv) {
            // Binds longs at 1, 2, 3 and 5, a double at 4 and version at 6; numeric keys must be
            // present in values.
            int bindingindex = 1;
            posInsert.bindLong(bindingindex++, cv.getAsLong(COLUMNS.ID.getColumnName()));
            posInsert.bindLong(bindingindex++, cv.getAsLong(COLUMNS.MIN_ENERGY_REQUIRED.getColumnName()));
            posInsert.bindLong(bindingindex++, cv.getAsLong(COLUMNS.IS_AVAILABLE.getColumnName()));
            // dropRate is read with getAsDouble so fractional rates are kept.
            posInsert.bindDouble(bindingindex++, cv.getAsDouble(COLUMNS.DROP_RATE.getColumnName()));
            posInsert.bindLong(bindingindex++, cv.getAsLong(COLUMNS.EVENT_ID.getColumnName()));
            final String versionVal = cv.getAsString(COLUMNS.VERSION.getColumnName());
            posInsert.bindString(bindingindex++, ((versionVal != null) ? versionVal : ""));
        }
    }

    public static final class DbLoot extends CrimeCityContent {

        public static final String TABLE_NAME = "loot";
        /**
         * The base URI followed by /loot.
         */
        public static final Uri CONTENT_URI = Uri.parse(CrimeCityContent.CONTENT_URI + "/" + TABLE_NAME);

        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/crimecity-loot";
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/crimecity-loot";

        public DbLoot() {
            super();
        }

        /**
         * Five constants, ID 0 through VERSION 4.
         */
        public enum COLUMNS implements ColumnMetadata {
            // Id as _id column is required by Adapters
            // column name, file name
            ID("_id", "id"),
            /**
             * ITEM_ID reads file field loot_id, so the column itemId does not share its file name.
             */
            ITEM_ID("itemId", "loot_id"),
            LOOT_WEIGHT("lootWeight", "loot_weight"),
            LOOT_GROUP_ID("lootGroupId", "loot_group_id"),
            VERSION("version", ""),
            ;

            private final String mColumnName, mFileName;

            private COLUMNS(String name, String fileName) {
                mColumnName = name;
                mFileName = fileName;
            }

            /**
             * The ordinal is the column index.
             */
            public int getIndex() {
                return ordinal();
            }

            public String getColumnName() {
                return mColumnName;
            }

            public String getFileName() {
                return mFileName;
            }

        }

        // projection in insertion order for bulkInsert
        public static final String[] PROJECTION = {
                COLUMNS.ID.getColumnName(), COLUMNS.ITEM_ID.getColumnName(), COLUMNS.LOOT_WEIGHT.getColumnName(), COLUMNS.LOOT_GROUP_ID.getColumnName(),
                COLUMNS.VERSION.getColumnName(),

        };

        /**
         * Builds a new TableMetadata from the loot URI, PROJECTION and ID.
         */
        public static TableMetadata getMetadata() {
            // COLUMNS.ID is required to be an _id column
            return new TableMetadata(CONTENT_URI, PROJECTION, COLUMNS.ID);

        }

        /**
         * Every column except version is an integer; the key is (_id, version).
         */
        public static void createTable(SQLiteDatabase db) {
            // Build the table schema for this table.
            final StringBuilder sb = new StringBuilder()
                    .append("CREATE TABLE " + TABLE_NAME)
                    .append(" (")
                    .append(COLUMNS.ID.mColumnName).append(" integer, ")
                    .append(COLUMNS.ITEM_ID.mColumnName).append(" integer, ")
                    .append(COLUMNS.LOOT_WEIGHT.mColumnName).append(" integer, ")
                    .append(COLUMNS.LOOT_GROUP_ID.mColumnName).append(" integer, ")
                    .append(COLUMNS.VERSION.mColumnName).append(" text, ")
                    .append("PRIMARY KEY (").append(COLUMNS.ID.mColumnName).append(", ").append(COLUMNS.VERSION.mColumnName).append("));");

            final String createTable = sb.toString();
            db.execSQL(createTable);
        }

        /**
         * Drops the loot table and recreates it empty.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Upgrade the loot table
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
            createTable(db);
        }

        /**
         * Five columns and five placeholders.
         */
        static String getBulkInsertString() {
            // add one question mark for each table column...
            return "INSERT INTO " + TABLE_NAME + " ( "
                    + COLUMNS.ID.getColumnName() + ", " + COLUMNS.ITEM_ID.getColumnName() + ", " + COLUMNS.LOOT_WEIGHT.getColumnName() + ", " + COLUMNS.LOOT_GROUP_ID.getColumnName() + ", "
                    + COLUMNS.VERSION.getColumnName()
                    + " ) VALUES (?, ?, ?, ?, ?)";
        }

        // bind a pre-compiled bulkInsert statement with fields from ContentValues
        static void bindValuesInBulkInsert(SQLiteStatement posInsert, ContentValues cv) {
            // Binds four longs at 1 to 4 and version at 5; missing numeric keys throw on unboxing.
            int bindingindex = 1;
            posInsert.bindLong(bindingindex++, cv.getAsLong(COLUMNS.ID.getColumnName()));
            posInsert.bindLong(bindingindex++, cv.getAsLong(COLUMNS.ITEM_ID.getColumnName()));
            posInsert.bindLong(bindingindex++, cv.getAsLong(COLUMNS.LOOT_WEIGHT.getColumnName()));
            posInsert.bindLong(bindingindex++, cv.getAsLong(COLUMNS.LOOT_GROUP_ID.getColumnName()));
            final String versionVal = cv.getAsString(COLUMNS.VERSION.getColumnName());
            posInsert.bindString(bindingindex++, ((versionVal != null) ? versionVal : ""));
        }
    }

    public static final class DbLootGroup extends CrimeCityContent {

        public static final String TABLE_NAME = "lootGroup";
        /**
         * The base URI followed by /lootGroup.
         */
        public static final Uri CONTENT_URI = Uri.parse(CrimeCityContent.CONTENT_URI + "/" + TABLE_NAME);

        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/crimecity-lootgroup";
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/crimecity-lootgroup";

        public DbLootGroup() {
            super();
        }

        /**
         * Five constants, ID 0 through VERSION 4.
         */
        public enum COLUMNS implements ColumnMetadata {
            // Id as _id column is required by Adapters
            // column name, file name
            ID("_id", "id"),
            NAME("name", "name"),
            /**
             * DROP_CHANCE is an integer column here and binds with bindLong.
             */
            DROP_CHANCE("dropChance", "drop_chance"),
            IS_AVAILABLE("isAvailable", "is_available"),
            VERSION("version", ""),
            ;

            private final String mColumnName, mFileName;

            private COLUMNS(String name, String fileName) {
                mColumnName = name;
                mFileName = fileName;
            }

            /**
             * The ordinal is the column index, so dropChance is at 2.
             */
            public int getIndex() {
                return ordinal();
            }

            public String getColumnName() {
                return mColumnName;
            }

            public String getFileName() {
                return mFileName;
            }

        }

        // projection in insertion order for bulkInsert
        public static final String[] PROJECTION = {
                COLUMNS.ID.getColumnName(), COLUMNS.NAME.getColumnName(), COLUMNS.DROP_CHANCE.getColumnName(), COLUMNS.IS_AVAILABLE.getColumnName(),
                COLUMNS.VERSION.getColumnName(),

        };

        /**
         * Builds a new TableMetadata from the loot group URI, PROJECTION and ID.
         */
        public static TableMetadata getMetadata() {
            // COLUMNS.ID is required to be an _id column
            return new TableMetadata(CONTENT_URI, PROJECTION, COLUMNS.ID);

        }

        /**
         * name and version are text and the rest integers, keyed on (_id, version).
         */
        public static void createTable(SQLiteDatabase db) {
            // Build the table schema for this table.
            final StringBuilder sb = new StringBuilder()
                    .append("CREATE TABLE " + TABLE_NAME)
                    .append(" (")
                    .append(COLUMNS.ID.mColumnName).append(" integer, ")
                    .append(COLUMNS.NAME.mColumnName).append(" text, ")
                    .append(COLUMNS.DROP_CHANCE.mColumnName).append(" integer, ")
                    .append(COLUMNS.IS_AVAILABLE.mColumnName).append(" integer, ")
                    .append(COLUMNS.VERSION.mColumnName).append(" text, ")
                    .append("PRIMARY KEY (").append(COLUMNS.ID.mColumnName).append(", ").append(COLUMNS.VERSION.mColumnName).append("));");

            final String createTable = sb.toString();
            db.execSQL(createTable);
        }

        /**
         * Drops the loot group table and recreates it empty.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Upgrade the lootGroup table
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
            createTable(db);
        }

        /**
         * Five columns and five placeholders.
         */
        static String getBulkInsertString() {
            // add one question mark for each table column...
            return "INSERT INTO " + TABLE_NAME + " ( "
                    + COLUMNS.ID.getColumnName() + ", " + COLUMNS.NAME.getColumnName() + ", " + COLUMNS.DROP_CHANCE.getColumnName() + ", " + COLUMNS.IS_AVAILABLE.getColumnName() + ", "
                    + COLUMNS.VERSION.getColumnName()
                    + " ) VALUES (?, ?, ?, ?, ?)";
        }

        // bind a pre-compiled bulkInsert statement with fields from ContentValues
        static void bindValuesInBulkInsert(SQLiteStatement posInsert, ContentValues cv) {
            // Binds _id at 1, name at 2, dropChance at 3 and isAvailable at 4, then version at 5.
            int bindingindex = 1;
            posInsert.bindLong(bindingindex++, cv.getAsLong(COLUMNS.ID.getColumnName()));
            final String NAMEVal = cv.getAsString(COLUMNS.NAME.getColumnName());
            posInsert.bindString(bindingindex++, ((NAMEVal != null) ? NAMEVal : ""));
            posInsert.bindLong(bindingindex++, cv.getAsLong(COLUMNS.DROP_CHANCE.getColumnName()));
            posInsert.bindLong(bindingindex++, cv.getAsLong(COLUMNS.IS_AVAILABLE.getColumnName()));
            final String versionVal = cv.getAsString(COLUMNS.VERSION.getColumnName());
            posInsert.bindString(bindingindex++, ((versionVal != null) ? versionVal : ""));
        }
    }

    public static final class DbLootGroupLocation extends CrimeCityContent {
        /**
         * The empty body still calls the private CrimeCityContent constructor implicitly.
         */
        public DbLootGroupLocation() {
        }

        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/crimecity-lootgrouplocation";
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/crimecity-lootgrouplocation";
        /**
         * This table name also appears as a literal in createTable, upgradeTable and
         * getBulkInsertString, so those strings change with it.
         */
        public static final String TABLE_NAME = "lootGroupLocation";

        public static final Uri CONTENT_URI = Uri.parse(CrimeCityContent.CONTENT_URI + "/" + TABLE_NAME);

        /**
         * Six constants, ID 0 through VERSION 5.
         */
        public static enum COLUMNS implements ColumnMetadata {
            ID("_id", "id"),
            LOOT_GROUP_ID("lootGroupId", "loot_group_id"),
            /**
             * JOB_ID reads file field source_id, so the column jobId does not share its file name.
             */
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

            @Override
            public int getIndex() {
                // The ordinal is the column index.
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
         * Six columns in enum order.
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
         * Builds a new TableMetadata from the URI, PROJECTION and ID.
         */
        public static TableMetadata getMetadata() {
            return new TableMetadata(CONTENT_URI, PROJECTION, COLUMNS.ID);
        }

        public static void createTable(SQLiteDatabase db) {
            // Every column except version is an integer; the key is (_id, version).
            db.execSQL("CREATE TABLE lootGroupLocation (" + COLUMNS.ID.getColumnName() + " integer, "
                    + COLUMNS.LOOT_GROUP_ID.getColumnName() + " integer, " + COLUMNS.JOB_ID.getColumnName() + " integer, "
                    + COLUMNS.MIN_LEVEL.getColumnName() + " integer, " + COLUMNS.MAX_LEVEL.getColumnName() + " integer, "
                    + COLUMNS.VERSION.getColumnName() + " text, PRIMARY KEY (" + COLUMNS.ID.getColumnName() + ", "
                    + COLUMNS.VERSION.getColumnName() + "));");
        }

        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Uses the literal table name with IF EXISTS before recreating the table.
            db.execSQL("DROP TABLE IF EXISTS lootGroupLocation;");
            createTable(db);
        }

        /**
         * Six columns and six placeholders, with the table name written literally.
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

        /**
         * p runs from 1 to 6; the five longs must be present in values.
         */
        static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
            int p = 1;
            stmt.bindLong(p++, values.getAsLong(COLUMNS.ID.getColumnName()));
            stmt.bindLong(p++, values.getAsLong(COLUMNS.LOOT_GROUP_ID.getColumnName()));
            stmt.bindLong(p++, values.getAsLong(COLUMNS.JOB_ID.getColumnName()));
            stmt.bindLong(p++, values.getAsLong(COLUMNS.MIN_LEVEL.getColumnName()));
            stmt.bindLong(p++, values.getAsLong(COLUMNS.MAX_LEVEL.getColumnName()));
            // The version is read twice, once for the null test and once for the value; null binds
            // as the empty string.
            stmt.bindString(p++, values.getAsString(COLUMNS.VERSION.getColumnName())==null?"":values.getAsString(COLUMNS.VERSION.getColumnName()));
        }
    } // DbLootGroupLocation

    public static final class DbNpc extends CrimeCityContent {
        /**
         * The empty body still calls the private base constructor implicitly.
         */
        public DbNpc() {
        }

        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/crimecity-npc";
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/crimecity-npc";
        /**
         * This name appears literally in createTable, upgradeTable and getBulkInsertString as npc.
         */
        public static final String TABLE_NAME = "npc";

        public static final Uri CONTENT_URI = Uri.parse(CrimeCityContent.CONTENT_URI + "/" + TABLE_NAME);

        /**
         * Nine constants, ID 0 through VERSION 8.
         */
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
                // The ordinal is the column index.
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
         * Nine columns in enum order.
         */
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

        /**
         * Builds a new TableMetadata from the npc URI, PROJECTION and ID.
         */
        public static TableMetadata getMetadata() {
            return new TableMetadata(CONTENT_URI, PROJECTION, COLUMNS.ID);
        }

        public static void createTable(SQLiteDatabase db) {
            // name, baseCacheKey, gender and version are text and the rest integers, keyed on
            // (_id, version).
            db.execSQL("CREATE TABLE npc (" + COLUMNS.ID.getColumnName() + " integer, " + COLUMNS.NAME.getColumnName()
                    + " text, " + COLUMNS.AREA_ID.getColumnName() + " integer, " + COLUMNS.BASE_CACHE_KEY.getColumnName()
                    + " text, " + COLUMNS.DEFENSE.getColumnName() + " integer, " + COLUMNS.GENDER.getColumnName()
                    + " text, " + COLUMNS.IS_AVAILABLE.getColumnName() + " integer, " + COLUMNS.NPC_OUTFIT_ID.getColumnName()
                    + " integer, " + COLUMNS.VERSION.getColumnName() + " text, PRIMARY KEY (" + COLUMNS.ID.getColumnName() + ", "
                    + COLUMNS.VERSION.getColumnName() + "));");
        }

        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Drops the npc table by its literal name before recreating it.
            db.execSQL("DROP TABLE IF EXISTS npc;");
            createTable(db);
        }

        static String getBulkInsertString() {
            // Nine columns with nine placeholders.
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

        /**
         * Binds longs at 1, 3, 5, 7 and 8 and text at 2, 4, 6 and 9.
         */
        static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
            int p = 1;
            stmt.bindLong(p++, values.getAsLong(COLUMNS.ID.getColumnName()));
            // Each text value is read twice; null binds as the empty string.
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
        /**
         * The empty body still calls the private base constructor implicitly.
         */
        public DbNpcOutfit() {
        }

        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/crimecity-npcoutfit";
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/crimecity-npcoutfit";
        /**
         * This name appears literally as npcOutfit in createTable, upgradeTable and
         * getBulkInsertString.
         */
        public static final String TABLE_NAME = "npcOutfit";

        public static final Uri CONTENT_URI = Uri.parse(CrimeCityContent.CONTENT_URI + "/" + TABLE_NAME);

        /**
         * Seven constants, ID 0 through VERSION 6.
         */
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
                // The ordinal is the column index.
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
            // Every column except _id is text; the key is (_id, version).
            db.execSQL("CREATE TABLE npcOutfit (" + COLUMNS.ID.getColumnName() + " integer, " + COLUMNS.GENDER.getColumnName()
                    + " text, " + COLUMNS.TOP.getColumnName() + " text, " + COLUMNS.BODY.getColumnName() + " text, "
                    + COLUMNS.BOTTOM.getColumnName() + " text, " + COLUMNS.HAIR.getColumnName() + " text, "
                    + COLUMNS.VERSION.getColumnName() + " text, PRIMARY KEY (" + COLUMNS.ID.getColumnName() + ", "
                    + COLUMNS.VERSION.getColumnName() + "));");
        }

        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Drops the outfit table by its literal name.
            db.execSQL("DROP TABLE IF EXISTS npcOutfit;");
            createTable(db);
        }

        static String getBulkInsertString() {
            // Seven columns with seven placeholders.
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
         * _id binds at 1 as a long; gender, top, body, bottom, hair and version bind at 2 to 7 as
         * text, with null replaced by the empty string.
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
        /**
         * The empty body still calls the private base constructor implicitly.
         */
        public DbOutfitOption() {
        }

        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/crimecity-outfitoption";
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/crimecity-outfitoption";
        /**
         * This name appears literally as outfitOption in createTable, upgradeTable and
         * getBulkInsertString.
         */
        public static final String TABLE_NAME = "outfitOption";

        public static final Uri CONTENT_URI = Uri.parse(CrimeCityContent.CONTENT_URI + "/" + TABLE_NAME);

        /**
         * Thirteen constants, ID 0 through VERSION 12.
         */
        public static enum COLUMNS implements ColumnMetadata {
            ID("_id", "id"),
            NAME("name", "name"),
            UNLOCK_LEVEL("unlockLevel", "unlock_level"),
            MONEY_COST("moneyCost", "money_cost"),
            GOLD_COST("goldCost", "gold_cost"),
            DISPLAY_ORDER("displayOrder", "display_order"),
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
                // The ordinal is the column index, so gender is at 11.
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
            // name, assetData, type, displayName, gender and version are text and the rest
            // integers; the key is (_id, version).
            db.execSQL("CREATE TABLE outfitOption (" + COLUMNS.ID.getColumnName() + " integer, " + COLUMNS.NAME.getColumnName()
                    + " text, " + COLUMNS.UNLOCK_LEVEL.getColumnName() + " integer, " + COLUMNS.MONEY_COST.getColumnName()
                    + " integer, " + COLUMNS.GOLD_COST.getColumnName() + " integer, " + COLUMNS.DISPLAY_ORDER.getColumnName()
                    + " integer, " + COLUMNS.IS_IN_STORE.getColumnName() + " integer, " + COLUMNS.IS_AVAILABLE.getColumnName()
                    + " integer, " + COLUMNS.ASSET_DATA.getColumnName() + " text, " + COLUMNS.TYPE.getColumnName()
                    + " text, " + COLUMNS.DISPLAY_NAME.getColumnName() + " text, " + COLUMNS.GENDER.getColumnName()
                    + " text, " + COLUMNS.VERSION.getColumnName() + " text, PRIMARY KEY (" + COLUMNS.ID.getColumnName()
                    + ", " + COLUMNS.VERSION.getColumnName() + "));");
        }

        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Drops the outfit option table by its literal name.
            db.execSQL("DROP TABLE IF EXISTS outfitOption;");
            createTable(db);
        }

        static String getBulkInsertString() {
            // Thirteen columns with thirteen placeholders.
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
         * Binds longs at 1 and 3 to 8 and text at 2 and 9 to 13.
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

    /**
     * table prop info
     * 
     */
    public static final class DbProp extends CrimeCityContent {
        public static final String TABLE_NAME = "prop";
        /**
         * The literal /prop equals TABLE_NAME.
         */
        public static final Uri CONTENT_URI = Uri.parse(CrimeCityContent.CONTENT_URI + "/prop");
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/crimecity-prop";
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/crimecity-prop";

        public DbProp() {
            super();
        }

        /**
         * Eighteen constants, ID 0 through VERSION 17.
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
            /**
             * ISO_WIDTH and ISO_LENGTH are doubles, stored in real columns.
             */
            ISO_WIDTH("isoWidth", "iso_width"), // double
            ISO_LENGTH("isoLength", "iso_length"), // double
            ASSET_DATA("assetData", "asset_data"), // string
            IMAGE_WIDTH("imageWidth", "image_width"), // int
            IMAGE_HEIGHT("imageHeight", "image_height"), // int
            VERSION("version", ""); // string

            private final String mColumnName;
            private final String mFileName;

            private COLUMNS(final String columnName, final String fileName) {
                mColumnName = columnName;
                mFileName = fileName;
            }

            @Override
            public int getIndex() {
                // The ordinal is the column index.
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
         * Eighteen columns in enum order.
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

        /**
         * Builds a new TableMetadata from the prop URI, PROJECTION and ID.
         */
        public static TableMetadata getMetadata() {
            return new TableMetadata(CONTENT_URI, PROJECTION, COLUMNS.ID);
        }

        public static void createTable(final SQLiteDatabase db) {
            // The two iso sizes are real; name, baseCacheKey, angles, category, assetData and
            // version are text; the rest are integers.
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

            // Creates prop_name on name; the index is dropped with the table in upgradeTable.
            db.execSQL("CREATE INDEX " + TABLE_NAME + "_" + COLUMNS.NAME.getColumnName() + " on " + TABLE_NAME + "("
                    + COLUMNS.NAME.getColumnName() + ");");
        }

        /**
         * Dropping the table also removes prop_name, so createTable can recreate it.
         */
        public static void upgradeTable(final SQLiteDatabase db, int oldVersion, int newVersion) {
            // Recreate the whole table
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
            createTable(db);
        }

        static String getBulkInsertString() {
            // Eighteen columns with eighteen placeholders.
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
         * Binds text at 2, 10, 11, 12, 15 and 18, longs at 1, 3 to 9, 16 and 17, and doubles at 13
         * and 14.
         */
        static void bindValuesInBulkInsert(SQLiteStatement statement, ContentValues values) {
            int index = 1;
            statement.bindLong(index++, values.getAsLong(COLUMNS.ID.getColumnName()));

            String strTmp = values.getAsString(COLUMNS.NAME.getColumnName());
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

            // isoWidth binds at 13 and isoLength at 14 as doubles.
            statement.bindDouble(index++, values.getAsDouble(COLUMNS.ISO_WIDTH.getColumnName()));
            statement.bindDouble(index++, values.getAsDouble(COLUMNS.ISO_LENGTH.getColumnName()));
            strTmp = values.getAsString(COLUMNS.ASSET_DATA.getColumnName());
            statement.bindString(index++, strTmp != null ? strTmp : "");

            statement.bindLong(index++, values.getAsLong(COLUMNS.IMAGE_WIDTH.getColumnName()));
            statement.bindLong(index++, values.getAsLong(COLUMNS.IMAGE_HEIGHT.getColumnName()));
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
         * The literal /scratcherReward equals TABLE_NAME.
         */
        public static final Uri CONTENT_URI = Uri.parse(CrimeCityContent.CONTENT_URI + "/scratcherReward");
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/crimecity-scratcherreward";
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/crimecity-scratcherreward";

        public DbScratcherReward() {
            super();
        }

        /**
         * Nineteen constants, ID 0 through VERSION 18.
         */
        public static enum COLUMNS implements ColumnMetadata {
            ID("_id", "id"), // int
            NAME("name", "name"), // string

            /**
             * LEVEL reads file field scratcher_level.
             */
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

            /**
             * The six event columns, EVENT_MONEY through EVENT_CAR_ID, fill indexes 12 to 17.
             */
            EVENT_MONEY("eventMoney", "event_money"), // int
            EVENT_RESPECT("eventRespect", "event_respect"), // int
            EVENT_GUN_ID("eventGunId", "event_gun_id"), // int
            EVENT_MELEE_ID("eventMeleeId", "event_melee_id"), // int
            EVENT_ARMOR_ID("eventArmorId", "event_armor_id"), // int
            EVENT_CAR_ID("eventCarId", "event_car_id"), // int

            VERSION("version", ""); // string

            private final String mColumnName;
            private final String mFileName;

            private COLUMNS(final String columnName, final String fileName) {
                mColumnName = columnName;
                mFileName = fileName;
            }

            @Override
            public int getIndex() {
                // The ordinal is the column index.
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
         * Nineteen columns in enum order.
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

        /**
         * Builds a new TableMetadata from the scratcher reward URI, PROJECTION and ID.
         */
        public static TableMetadata getMetadata() {
            return new TableMetadata(CONTENT_URI, PROJECTION, COLUMNS.ID);
        }

        public static void createTable(final SQLiteDatabase db) {
            // name, baseCacheKey and version are text and the rest integers, keyed on (_id,
            // version).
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
         * Drops the scratcher reward table and recreates it empty.
         */
        public static void upgradeTable(final SQLiteDatabase db, int oldVersion, int newVersion) {
            // Recreate the whole table
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
            createTable(db);
        }

        static String getBulkInsertString() {
            // Nineteen columns with nineteen placeholders.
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
         * Binds longs at 1, 3 and 5 to 18 and text at 2, 4 and 19.
         */
        static void bindValuesInBulkInsert(SQLiteStatement statement, ContentValues values) {
            int index = 1;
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

            // The event columns bind at 13 to 18, in the same order as the base rewards at 6 to
            // 12.
            statement.bindLong(index++, values.getAsLong(COLUMNS.EVENT_MONEY.getColumnName()));
            statement.bindLong(index++, values.getAsLong(COLUMNS.EVENT_RESPECT.getColumnName()));
            statement.bindLong(index++, values.getAsLong(COLUMNS.EVENT_GUN_ID.getColumnName()));
            statement.bindLong(index++, values.getAsLong(COLUMNS.EVENT_MELEE_ID.getColumnName()));
            statement.bindLong(index++, values.getAsLong(COLUMNS.EVENT_ARMOR_ID.getColumnName()));
            statement.bindLong(index++, values.getAsLong(COLUMNS.EVENT_CAR_ID.getColumnName()));

            strTmp = values.getAsString(COLUMNS.VERSION.getColumnName());
            statement.bindString(index++, strTmp != null ? strTmp : "");
        }
    }
}
