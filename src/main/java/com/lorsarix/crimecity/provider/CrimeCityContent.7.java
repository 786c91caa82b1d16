package com.lorsarix.crimecity.provider;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import com.lorsarix.framework.services.data.provider.ColumnMetadata;
import com.lorsarix.framework.services.data.provider.TableMetadata;

/**
 * Each nested class describes one provider table. All table URIs are built from this base URI.
 */
public abstract class CrimeCityContent {
    public static final Uri CONTENT_URI = Uri.parse("content://com.lorsarix.crimecity.provider.CrimeCityProvider");


    /*******************************************************************************************/
    public static final class DbJob extends CrimeCityContent {
        public static final String TABLE_NAME = "job";

        public static final Uri CONTENT_URI = Uri.parse(CrimeCityContent.CONTENT_URI + "/" + TABLE_NAME);

        // type
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/crimecity-job";

        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/crimecity-job";

        public DbJob() {
            super();
        }

        /**
         * getIndex returns the ordinal, so the declaration order must stay identical to PROJECTION
         * and to the table's column order. Reordering constants shifts every index that callers
         * read by position.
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
            LOOT_DROP_CHANCE("lootDropChance", "loot_drop_chance"),
            AREA_JOB_INDEX("areaJobIndex", "area_job_index"),
            JOB_GROUP("jobGroup", "job_group"),
            ANIMATION_TYPE("animationType", "animation_type"),
            EXP_PAYOUT("expPayout", "exp_payout"),
            MONEY_PAYOUT_MIN("moneyPayoutMin", "money_payout_min"),
            MONEY_PAYOUT_MAX("moneyPayoutMax", "money_payout_max"),
            /**
             * The file name is "" because version has no field of its own in the source data. It
             * is still a real column and part of the key.
             */
            VERSION("version", "");

            private final String mColumnName;
            private final String mFileName;

            /**
             * The first value is the database column name in camelCase and the second is the
             * snake_case name used by getFileName.
             */
            COLUMNS(String columnName, String fileName) {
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
         * Entries follow the COLUMNS declaration order, so PROJECTION[c.getIndex()] is the column
         * name of c.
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
         * Builds the table description from the content URI and projection, with _id as the
         * identifier column.
         */
        public static TableMetadata getMetadata() {
            return new TableMetadata(CONTENT_URI, PROJECTION, DbJob.COLUMNS.ID);
        }

        /**
         * Creates the table and its jobGroup index. This fails if the table already exists, so
         * call it only on a fresh database or after the drop in upgradeTable.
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

            db.execSQL(sql);

            // INDEXING
            String indexSql = "CREATE INDEX job_jobGroup on job(" + DbJob.COLUMNS.JOB_GROUP.getColumnName() + ");";
            db.execSQL(indexSql);
        }

        /**
         * Both version arguments are ignored. Every upgrade drops the table with all its rows and
         * recreates it empty, so the rows have to be loaded again afterwards.
         */
        public static void upgradeTable(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
            String sql = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";
            db.execSQL(sql);
            createTable(db);
        }

        /**
         * Column order here must match the bind order in bindValuesInBulkInsert, because the
         * placeholders are filled by position. There are 18 placeholders for the 18 columns, so
         * adding a column means adding a "?" as well.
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
         * Fills one row of the statement from getBulkInsertString. The counter starts at 1 because
         * SQLite bind indexes are 1-based. Each numeric getAsLong/getAsDouble result is unboxed,
         * so a missing or unconvertible key throws NullPointerException instead of binding NULL.
         * Missing strings are bound as "" instead.
         */
        static void bindValuesInBulkInsert(final SQLiteStatement stmt, final ContentValues values) {
            int i = 1;

            // ID
            stmt.bindLong(i++, values.getAsLong(DbJob.COLUMNS.ID.getColumnName()));

            // NAME
            String strValue = values.getAsString(DbJob.COLUMNS.NAME.getColumnName());
            // A null name is bound as an empty string, so the column never receives NULL from this
            // path.
            stmt.bindString(i++, (strValue != null) ? strValue : "");

            // BOSS_ID
            stmt.bindLong(i++, values.getAsLong(DbJob.COLUMNS.BOSS_ID.getColumnName()));

            // AREA_ID
            stmt.bindLong(i++, values.getAsLong(DbJob.COLUMNS.AREA_ID.getColumnName()));

            // TARGET_TYPE
            strValue = values.getAsString(DbJob.COLUMNS.TARGET_TYPE.getColumnName());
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
            stmt.bindString(i++, (strValue != null) ? strValue : "");

            // EXP_PAYOUT
            stmt.bindLong(i++, values.getAsLong(DbJob.COLUMNS.EXP_PAYOUT.getColumnName()));

            // MONEY_PAYOUT_MIN
            stmt.bindLong(i++, values.getAsLong(DbJob.COLUMNS.MONEY_PAYOUT_MIN.getColumnName()));

            // MONEY_PAYOUT_MAX
            stmt.bindLong(i++, values.getAsLong(DbJob.COLUMNS.MONEY_PAYOUT_MAX.getColumnName()));

            // VERSION
            strValue = values.getAsString(DbJob.COLUMNS.VERSION.getColumnName());
            stmt.bindString(i++, (strValue != null) ? strValue : "");

        }
    }

    /*******************************************************************************************/
    public static final class DbJobReq extends CrimeCityContent {
        public static final String TABLE_NAME = "jobReq";

        public static final Uri CONTENT_URI = Uri.parse(CrimeCityContent.CONTENT_URI + "/" + TABLE_NAME);

        // type
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/crimecity-jobreq";

        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/crimecity-jobreq";

        public DbJobReq() {
            super();
        }

        /**
         * getIndex returns the ordinal, so this order must match PROJECTION and the created column
         * order.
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

        public static final String[] PROJECTION = {DbJobReq.COLUMNS.ID.getColumnName(),
                DbJobReq.COLUMNS.JOB_ID.getColumnName(),
                DbJobReq.COLUMNS.AREA_ID.getColumnName(),
                DbJobReq.COLUMNS.ITEM_ID.getColumnName(),
                DbJobReq.COLUMNS.QUANTITY.getColumnName(),
                DbJobReq.COLUMNS.VERSION.getColumnName()
        };

        public static TableMetadata getMetadata() {
            return new TableMetadata(CONTENT_URI, PROJECTION, DbJobReq.COLUMNS.ID);
        }

        /**
         * Unlike the job table, this one gets no secondary index.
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

            db.execSQL(sql);
        }

        /**
         * The version arguments are unused. The table is always dropped with its data and
         * recreated empty.
         */
        public static void upgradeTable(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
            String sql = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";

            db.execSQL(sql);

            createTable(db);
        }

        /**
         * There are six placeholders for six columns, in the same order as the binds.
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
         * Binding order must match getBulkInsertString below, starting at index 1. The five
         * numeric values are unboxed and throw NullPointerException if absent, while a missing
         * version is bound as "".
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
            stmt.bindString(i++, (strValue != null) ? strValue : "");

        }

    }

}
