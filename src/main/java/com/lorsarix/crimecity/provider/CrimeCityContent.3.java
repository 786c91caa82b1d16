package com.lorsarix.crimecity.provider;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import com.lorsarix.framework.services.data.provider.ColumnMetadata;
import com.lorsarix.framework.services.data.provider.TableMetadata;

/**
 * Layer for database and content.
 */
public abstract class CrimeCityContent {

    public static final Uri CONTENT_URI = Uri.parse("content://com.lorsarix.crimecity.provider.CrimeCityProvider");

    /**
     * BonusGroup
     */
    public static final class DbBonusGroup extends CrimeCityContent {
        public static final Uri CONTENT_URI = Uri.parse(CrimeCityContent.CONTENT_URI + "/bonusGroup");
        public static final String TABLE_NAME = "bonusGroup";
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/crimecity-bonusgroup";
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/crimecity-bonusgroup";

        /**
         * Keep this order in step with the COLUMNS declaration, because getIndex returns the
         * ordinal and callers can use it as a position in this projection.
         */
        public static final String[] PROJECTION = {
                COLUMNS.ID.getColumnName(), COLUMNS.AMOUNT.getColumnName(), COLUMNS.DISPLAY_TEXT
                        .getColumnName(), COLUMNS.NAME.getColumnName(), COLUMNS.BONUS_TYPE_ID
                        .getColumnName(), COLUMNS.IS_PERCENT.getColumnName(), COLUMNS.IS_AVAILABLE
                        .getColumnName(), COLUMNS.IS_STACKABLE.getColumnName(), COLUMNS.VERSION
                        .getColumnName()
        };

        public static TableMetadata getMetadata() {
            return new TableMetadata(CONTENT_URI, PROJECTION, COLUMNS.ID);
        }

        public static void createTable(SQLiteDatabase db) {
            // Rows are keyed by id together with version, so the same id can be stored once for
            // each distinct version string.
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

        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Upgrading discards all existing rows and rebuilds the table empty, whatever the old
            // and new versions are; the data has to be loaded again afterwards.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
            createTable(db);
        }

        /**
         * The nine placeholders must match the nine columns named here and the nine binds in
         * bindValuesInBulkInsert.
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
         * Values are bound in the same order as the column list in getBulkInsertString, starting
         * at 1 as SQLite parameters do; adding a column means changing both methods and the
         * placeholder count together.
         */
        static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
            int index = 1;
            // getAsLong returns a Long, so a missing or unconvertible numeric value unboxes to a
            // NullPointerException here; every numeric column must be present in the values.
            stmt.bindLong(index++, values.getAsLong(COLUMNS.ID.getColumnName()));
            stmt.bindLong(index++, values.getAsLong(COLUMNS.AMOUNT.getColumnName()));
            String displayText = values.getAsString(COLUMNS.DISPLAY_TEXT.getColumnName());
            // A null text value is stored as an empty string, since bindString cannot take null.
            stmt.bindString(index++, ((displayText != null) ? displayText : ""));
            String name = values.getAsString(COLUMNS.NAME.getColumnName());
            stmt.bindString(index++, ((name != null) ? name : ""));
            stmt.bindLong(index++, values.getAsLong(COLUMNS.BONUS_TYPE_ID.getColumnName()));
            stmt.bindLong(index++, values.getAsLong(COLUMNS.IS_PERCENT.getColumnName()));
            stmt.bindLong(index++, values.getAsLong(COLUMNS.IS_AVAILABLE.getColumnName()));
            stmt.bindLong(index++, values.getAsLong(COLUMNS.IS_STACKABLE.getColumnName()));
            String version = values.getAsString(COLUMNS.VERSION.getColumnName());
            // A missing version becomes an empty string, and because version is part of the
            // primary key, all such rows share that key with their id.
            stmt.bindString(index++, ((version != null) ? version : ""));
        }

        public static enum COLUMNS implements ColumnMetadata {
            /**
             * Each constant pairs a database column name with a file field name; VERSION has an
             * empty file name, so its value comes from somewhere other than a named field.
             */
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
                // The index is the declaration order, so it matches the position of the same
                // column in PROJECTION only while both list the columns in the same order;
                // reordering the constants shifts every index.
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
        public static final Uri CONTENT_URI = Uri.parse(CrimeCityContent.CONTENT_URI + "/bonusType");
        public static final String TABLE_NAME = "bonusType";
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/crimecity-bonustype";
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/crimecity-bonustype";

        /**
         * This order has to follow the COLUMNS declaration, because getIndex is the ordinal.
         */
        public static final String[] PROJECTION = {
                COLUMNS.ID.getColumnName(), COLUMNS.NAME.getColumnName(), COLUMNS.IS_AVAILABLE
                        .getColumnName(), COLUMNS.VERSION.getColumnName()
        };

        public static TableMetadata getMetadata() {
            return new TableMetadata(CONTENT_URI, PROJECTION, COLUMNS.ID);
        }

        public static void createTable(SQLiteDatabase db) {
            // The primary key spans id and version, allowing one row per id for each version.
            db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + COLUMNS.ID.getColumnName()
                    + " integer, " + COLUMNS.NAME.getColumnName() + " text, "
                    + COLUMNS.IS_AVAILABLE.getColumnName() + " integer, " + COLUMNS.VERSION
                    .getColumnName() + " text, PRIMARY KEY (" + COLUMNS.ID.getColumnName() + ", "
                    + COLUMNS.VERSION.getColumnName() + "));");
        }

        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The table is dropped and recreated on any upgrade, so all stored bonus types are
            // lost until reloaded.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
            createTable(db);
        }

        static String getBulkInsertString() {
            return "INSERT INTO " + TABLE_NAME + " ( " + COLUMNS.ID.getColumnName()
                    + ", " + COLUMNS.NAME.getColumnName()
                    + ", " + COLUMNS.IS_AVAILABLE.getColumnName()
                    + ", " + COLUMNS.VERSION.getColumnName() + " ) VALUES (?, ?, ?, ?)";
        }

        /**
         * Binding order must match getBulkInsertString: id, name, isAvailable, version, at
         * positions 1 to 4.
         */
        static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
            int index = 1;
            // A missing id or isAvailable unboxes a null Long and throws; text values fall back to
            // an empty string instead.
            stmt.bindLong(index++, values.getAsLong(COLUMNS.ID.getColumnName()));
            String name = values.getAsString(COLUMNS.NAME.getColumnName());
            stmt.bindString(index++, ((name != null) ? name : ""));
            stmt.bindLong(index++, values.getAsLong(COLUMNS.IS_AVAILABLE.getColumnName()));
            String version = values.getAsString(COLUMNS.VERSION.getColumnName());
            // Version is part of the primary key, so rows without a version share the empty-string
            // key for their id.
            stmt.bindString(index++, ((version != null) ? version : ""));
        }

        public static enum COLUMNS implements ColumnMetadata {
            /**
             * VERSION has an empty file name, unlike the other columns, which map to named file
             * fields.
             */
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
        public static final Uri CONTENT_URI = Uri.parse(CrimeCityContent.CONTENT_URI + "/boss");
        public static final String TABLE_NAME = "boss";
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/crimecity-boss";
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/crimecity-boss";

        /**
         * Keep this order identical to the COLUMNS declaration; getIndex returns the ordinal and
         * depends on it.
         */
        public static final String[] PROJECTION = {
                COLUMNS.ID.getColumnName(), COLUMNS.NAME.getColumnName(), COLUMNS.NUM_CLICKS
                        .getColumnName(), COLUMNS.EXP_PAYOUT.getColumnName(), COLUMNS.MONEY_PAYOUT_MIN
                        .getColumnName(), COLUMNS.MONEY_PAYOUT_MAX.getColumnName(), COLUMNS.COMPLETION_TEXT
                        .getColumnName(), COLUMNS.VERB_LIST_RAW.getColumnName(), COLUMNS.LOOT_ITEM_LIST_RAW
                        .getColumnName(), COLUMNS.USE_RANDOM_VERB.getColumnName(), COLUMNS.VERSION
                        .getColumnName()
        };

        public static TableMetadata getMetadata() {
            return new TableMetadata(CONTENT_URI, PROJECTION, COLUMNS.ID);
        }

        public static void createTable(SQLiteDatabase db) {
            // Rows are unique by id and version together, not by id alone.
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

        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Every upgrade empties the table by dropping and recreating it.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
            createTable(db);
        }

        /**
         * Eleven columns and eleven placeholders; they must stay aligned with the binds in
         * bindValuesInBulkInsert.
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
         * Bind positions 1 to 11 follow the column order in getBulkInsertString exactly.
         */
        static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
            int index = 1;
            stmt.bindLong(index++, values.getAsLong(COLUMNS.ID.getColumnName()));
            String name = values.getAsString(COLUMNS.NAME.getColumnName());
            stmt.bindString(index++, ((name != null) ? name : ""));
            // Numeric columns must all be present, since a missing value unboxes a null Long and
            // throws.
            stmt.bindLong(index++, values.getAsLong(COLUMNS.NUM_CLICKS.getColumnName()));
            stmt.bindLong(index++, values.getAsLong(COLUMNS.EXP_PAYOUT.getColumnName()));
            stmt.bindLong(index++, values.getAsLong(COLUMNS.MONEY_PAYOUT_MIN.getColumnName()));
            stmt.bindLong(index++, values.getAsLong(COLUMNS.MONEY_PAYOUT_MAX.getColumnName()));
            String completionText = values.getAsString(COLUMNS.COMPLETION_TEXT.getColumnName());
            stmt.bindString(index++, ((completionText != null) ? completionText : ""));
            String verbListRaw = values.getAsString(COLUMNS.VERB_LIST_RAW.getColumnName());
            // The verb and loot lists are stored as raw text; a null list is stored as an empty
            // string rather than SQL NULL.
            stmt.bindString(index++, ((verbListRaw != null) ? verbListRaw : ""));
            String lootItemListRaw = values.getAsString(COLUMNS.LOOT_ITEM_LIST_RAW.getColumnName());
            stmt.bindString(index++, ((lootItemListRaw != null) ? lootItemListRaw : ""));
            stmt.bindLong(index++, values.getAsLong(COLUMNS.USE_RANDOM_VERB.getColumnName()));
            String version = values.getAsString(COLUMNS.VERSION.getColumnName());
            // An absent version becomes an empty string, which still counts toward the id and
            // version primary key.
            stmt.bindString(index++, ((version != null) ? version : ""));
        }

        public static enum COLUMNS implements ColumnMetadata {
            /**
             * The database and file names differ for some columns, such as verbListRaw and
             * verb_list, so lookups by file name must use getFileName.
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

}
