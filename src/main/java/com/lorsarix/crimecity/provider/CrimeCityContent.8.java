package com.lorsarix.crimecity.provider;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import com.lorsarix.framework.services.data.provider.ColumnMetadata;
import com.lorsarix.framework.services.data.provider.TableMetadata;

/**
 * Holds one nested class per table, each carrying its URI, MIME types, columns, schema and
 * bulk-insert SQL.
 */
public abstract class CrimeCityContent {
    public static final Uri CONTENT_URI = Uri.parse("content://com.lorsarix.crimecity.provider.CrimeCityProvider");

    public static final class DbLevel extends CrimeCityContent {

        public static final String TABLE_NAME = "level";
        public static final Uri CONTENT_URI = Uri.parse(CrimeCityContent.CONTENT_URI + "/" + TABLE_NAME);

        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/crimecity-level";
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/crimecity-level";

        public DbLevel() {
            super();
        }

        /**
         * Each constant pairs a database column name with a file field name. getIndex returns
         * ordinal(), so the declaration order must match PROJECTION and the cursor column order.
         * Reordering or inserting constants shifts every index after that point.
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
            AVERAGE_PLAYER_MAX_ENERGY("averagePlayerMaxEnergy", "avg_player_max_energy"),
            AVERAGE_JOB_ENERGY_COST("averageJobEnergyCost", "avg_job_energy_cost"),
            AVERAGE_JOB_MONEY_PAYOUT("averageJobMoneyPayout", "avg_job_money_payout"),
            AVERAGE_FIGHT_STAMINA_COST("averageFightStaminaCost", "avg_fight_stamina_cost"),
            MIN_RESPECT_DROP_AMOUNT("minRespectDropAmount", "min_respect_drop_amount"),
            MAX_RESPECT_DROP_AMOUNT("maxRespectDropAmount", "max_respect_drop_amount"),
            /**
             * version has an empty file name, so it is not read from the file; its value comes
             * from whatever the caller puts into ContentValues.
             */
            VERSION("version", ""),
            ;

            private final String mColumnName, mFileName;

            private COLUMNS(String name, String fileName) {
                mColumnName = name;
                mFileName = fileName;
            }

            /**
             * This is the position in PROJECTION, valid only while the enum order and the array
             * order agree.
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
                COLUMNS.ID.getColumnName(), COLUMNS.LEVEL.getColumnName(), COLUMNS.EXP_INCREMENT.getColumnName(), COLUMNS.EXP_TOTAL.getColumnName(), COLUMNS.RECOMMENDED_MAFIA_SIZE.getColumnName(), COLUMNS.RECOMMENDED_ENERGY.getColumnName(), COLUMNS.RECOMMENDED_STAMINA.getColumnName(), COLUMNS.VIP_COST.getColumnName(),
                COLUMNS.AVERAGE_PLAYER_MAX_ENERGY.getColumnName(), COLUMNS.AVERAGE_JOB_ENERGY_COST.getColumnName(), COLUMNS.AVERAGE_JOB_MONEY_PAYOUT.getColumnName(), COLUMNS.AVERAGE_FIGHT_STAMINA_COST.getColumnName(), COLUMNS.MIN_RESPECT_DROP_AMOUNT.getColumnName(), COLUMNS.MAX_RESPECT_DROP_AMOUNT.getColumnName(),
                COLUMNS.VERSION.getColumnName(),

        };

        /**
         * Passes the same CONTENT_URI and PROJECTION that queries use. ID must map to "_id" for
         * cursor adapters.
         */
        public static TableMetadata getMetadata() {
            // COLUMNS.ID is required to be an _id column
            return new TableMetadata(CONTENT_URI, PROJECTION, COLUMNS.ID);

        }

        /**
         * Only _id plus version is unique, so the same _id may appear once per version string. _id
         * is not declared INTEGER PRIMARY KEY on its own, so it is an ordinary column and not a
         * rowid alias.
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
            // Plain CREATE TABLE without IF NOT EXISTS, so this throws if the table already
            // exists. upgradeTable drops it first for that reason.
            db.execSQL(createTable);
        }

        /**
         * Drops and recreates the table whatever oldVersion and newVersion are, so every stored
         * row is lost and must be reloaded after an upgrade.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Upgrade the level table
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
            createTable(db);
        }

        /**
         * Builds the SQL that callers compile once into a SQLiteStatement and then run per row
         * after bindValuesInBulkInsert. A second row with the same (_id, version) makes the plain
         * INSERT fail on the primary key.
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
            // SQLiteStatement bind indexes are 1-based. The order of the binds below must match
            // the column list in getBulkInsertString exactly: the 1st bind goes to _id, the 15th
            // to version. Adding a column means adding a bind at the same position and one more
            // "?".
            int bindingindex = 1;
            // getAsLong returns a Long, and unboxing it for bindLong throws NullPointerException
            // when the key is absent or holds a value that cannot be read as a number, so every
            // numeric column must be present in cv. Only the text columns get an empty-string
            // fallback.
            posInsert.bindLong(bindingindex++, cv.getAsLong(COLUMNS.ID.getColumnName()));
            posInsert.bindLong(bindingindex++, cv.getAsLong(COLUMNS.LEVEL.getColumnName()));

            posInsert.bindLong(bindingindex++, cv.getAsLong(COLUMNS.EXP_INCREMENT.getColumnName()));
            posInsert.bindLong(bindingindex++, cv.getAsLong(COLUMNS.EXP_TOTAL.getColumnName()));

            posInsert.bindLong(bindingindex++, cv.getAsLong(COLUMNS.RECOMMENDED_MAFIA_SIZE.getColumnName()));
            posInsert.bindLong(bindingindex++, cv.getAsLong(COLUMNS.RECOMMENDED_ENERGY.getColumnName()));
            posInsert.bindLong(bindingindex++, cv.getAsLong(COLUMNS.RECOMMENDED_STAMINA.getColumnName()));

            posInsert.bindLong(bindingindex++, cv.getAsLong(COLUMNS.VIP_COST.getColumnName()));

            posInsert.bindLong(bindingindex++, cv.getAsLong(COLUMNS.AVERAGE_PLAYER_MAX_ENERGY.getColumnName()));
            posInsert.bindLong(bindingindex++, cv.getAsLong(COLUMNS.AVERAGE_JOB_ENERGY_COST.getColumnName()));
            posInsert.bindLong(bindingindex++, cv.getAsLong(COLUMNS.AVERAGE_JOB_MONEY_PAYOUT.getColumnName()));
            posInsert.bindLong(bindingindex++, cv.getAsLong(COLUMNS.AVERAGE_FIGHT_STAMINA_COST.getColumnName()));

            posInsert.bindLong(bindingindex++, cv.getAsLong(COLUMNS.MIN_RESPECT_DROP_AMOUNT.getColumnName()));
            posInsert.bindLong(bindingindex++, cv.getAsLong(COLUMNS.MAX_RESPECT_DROP_AMOUNT.getColumnName()));

            // A missing version is stored as "" rather than NULL. version is part of the primary
            // key, so rows without a version for the same _id collide on the ("id", "") key
            // instead of being kept as separate rows.
            final String versionVal = cv.getAsString(COLUMNS.VERSION.getColumnName());
            posInsert.bindString(bindingindex++, ((versionVal != null) ? versionVal : ""));
        }
    }

    public static final class DbLockBox extends CrimeCityContent {

        public static final String TABLE_NAME = "lockBox";
        public static final Uri CONTENT_URI = Uri.parse(CrimeCityContent.CONTENT_URI + "/" + TABLE_NAME);

        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/crimecity-lockbox";
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/crimecity-lockbox";

        public DbLockBox() {
            super();
        }

        public enum COLUMNS implements ColumnMetadata {
            // Id as _id column is required by Adapters
            // column name, file name
            ID("_id", "id"),
            MIN_ENERGY_REQUIRED("minEnergyRequired", "min_energy_required"),
            IS_AVAILABLE("isAvailable", "is_available"),
            DROP_RATE("dropRate", "drop_rate"),
            EVENT_ID("eventId", "event_id"),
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
                COLUMNS.ID.getColumnName(), COLUMNS.MIN_ENERGY_REQUIRED.getColumnName(), COLUMNS.IS_AVAILABLE.getColumnName(), COLUMNS.DROP_RATE.getColumnName(), COLUMNS.EVENT_ID.getColumnName(),
                COLUMNS.VERSION.getColumnName(),

        };

        public static TableMetadata getMetadata() {
            // COLUMNS.ID is required to be an _id column
            return new TableMetadata(CONTENT_URI, PROJECTION, COLUMNS.ID);

        }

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
         * Like the other tables, this discards all existing lockBox rows.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Upgrade the lockBox table
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
            createTable(db);
        }

        static String getBulkInsertString() {
            // add one question mark for each table column...
            return "INSERT INTO " + TABLE_NAME + " ( "
                    + COLUMNS.ID.getColumnName() + ", " + COLUMNS.MIN_ENERGY_REQUIRED.getColumnName() + ", " + COLUMNS.IS_AVAILABLE.getColumnName() + ", " + COLUMNS.DROP_RATE.getColumnName() + ", " + COLUMNS.EVENT_ID.getColumnName() + ", "
                    + COLUMNS.VERSION.getColumnName()
                    + " ) VALUES (?, ?, ?, ?, ?, ?)";
        }

        // bind a pre-compiled bulkInsert statement with fields from ContentValues
        static void bindValuesInBulkInsert(SQLiteStatement posInsert, ContentValues cv) {
            // Binds in the same order as getBulkInsertString: _id, minEnergyRequired, isAvailable,
            // dropRate, eventId, version. Each numeric key must be present, because a null Long or
            // Double fails on unboxing.
            int bindingindex = 1;
            posInsert.bindLong(bindingindex++, cv.getAsLong(COLUMNS.ID.getColumnName()));
            posInsert.bindLong(bindingindex++, cv.getAsLong(COLUMNS.MIN_ENERGY_REQUIRED.getColumnName()));
            posInsert.bindLong(bindingindex++, cv.getAsLong(COLUMNS.IS_AVAILABLE.getColumnName()));
            // dropRate is the only column here declared real, so it is bound as a double; binding
            // it as a long would lose the fraction.
            posInsert.bindDouble(bindingindex++, cv.getAsDouble(COLUMNS.DROP_RATE.getColumnName()));
            posInsert.bindLong(bindingindex++, cv.getAsLong(COLUMNS.EVENT_ID.getColumnName()));
            final String versionVal = cv.getAsString(COLUMNS.VERSION.getColumnName());
            // Empty-string fallback keeps the primary key non-NULL when no version is given.
            posInsert.bindString(bindingindex++, ((versionVal != null) ? versionVal : ""));
        }
    }

    public static final class DbLoot extends CrimeCityContent {

        public static final String TABLE_NAME = "loot";
        public static final Uri CONTENT_URI = Uri.parse(CrimeCityContent.CONTENT_URI + "/" + TABLE_NAME);

        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/crimecity-loot";
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/crimecity-loot";

        public DbLoot() {
            super();
        }

        public enum COLUMNS implements ColumnMetadata {
            // Id as _id column is required by Adapters
            // column name, file name
            ID("_id", "id"),
            /**
             * The column name and the file field name differ here ("itemId" against "loot_id"), so
             * the two must not be swapped when mapping file data.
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

        public static TableMetadata getMetadata() {
            // COLUMNS.ID is required to be an _id column
            return new TableMetadata(CONTENT_URI, PROJECTION, COLUMNS.ID);

        }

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
         * Every loot row is dropped; the data must be inserted again.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Upgrade the loot table
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
            createTable(db);
        }

        static String getBulkInsertString() {
            // add one question mark for each table column...
            return "INSERT INTO " + TABLE_NAME + " ( "
                    + COLUMNS.ID.getColumnName() + ", " + COLUMNS.ITEM_ID.getColumnName() + ", " + COLUMNS.LOOT_WEIGHT.getColumnName() + ", " + COLUMNS.LOOT_GROUP_ID.getColumnName() + ", "
                    + COLUMNS.VERSION.getColumnName()
                    + " ) VALUES (?, ?, ?, ?, ?)";
        }

        // bind a pre-compiled bulkInsert statement with fields from ContentValues
        static void bindValuesInBulkInsert(SQLiteStatement posInsert, ContentValues cv) {
            // Order: _id, itemId, lootWeight, lootGroupId, version, matching the five
            // placeholders.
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
        public static final Uri CONTENT_URI = Uri.parse(CrimeCityContent.CONTENT_URI + "/" + TABLE_NAME);

        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/crimecity-lootgroup";
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/crimecity-lootgroup";

        public DbLootGroup() {
            super();
        }

        public enum COLUMNS implements ColumnMetadata {
            // Id as _id column is required by Adapters
            // column name, file name
            ID("_id", "id"),
            NAME("name", "name"),
            DROP_CHANCE("dropChance", "drop_chance"),
            IS_AVAILABLE("isAvailable", "is_available"),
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
                COLUMNS.ID.getColumnName(), COLUMNS.NAME.getColumnName(), COLUMNS.DROP_CHANCE.getColumnName(), COLUMNS.IS_AVAILABLE.getColumnName(),
                COLUMNS.VERSION.getColumnName(),

        };

        public static TableMetadata getMetadata() {
            // COLUMNS.ID is required to be an _id column
            return new TableMetadata(CONTENT_URI, PROJECTION, COLUMNS.ID);

        }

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
         * Every lootGroup row is dropped before the table is created again.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Upgrade the lootGroup table
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
            createTable(db);
        }

        static String getBulkInsertString() {
            // add one question mark for each table column...
            return "INSERT INTO " + TABLE_NAME + " ( "
                    + COLUMNS.ID.getColumnName() + ", " + COLUMNS.NAME.getColumnName() + ", " + COLUMNS.DROP_CHANCE.getColumnName() + ", " + COLUMNS.IS_AVAILABLE.getColumnName() + ", "
                    + COLUMNS.VERSION.getColumnName()
                    + " ) VALUES (?, ?, ?, ?, ?)";
        }

        // bind a pre-compiled bulkInsert statement with fields from ContentValues
        static void bindValuesInBulkInsert(SQLiteStatement posInsert, ContentValues cv) {
            // Order: _id, name, dropChance, isAvailable, version, matching the five placeholders.
            int bindingindex = 1;
            posInsert.bindLong(bindingindex++, cv.getAsLong(COLUMNS.ID.getColumnName()));
            // A missing name is stored as "" and not NULL, so readers cannot tell an absent name
            // from an empty one.
            final String NAMEVal = cv.getAsString(COLUMNS.NAME.getColumnName());
            posInsert.bindString(bindingindex++, ((NAMEVal != null) ? NAMEVal : ""));
            posInsert.bindLong(bindingindex++, cv.getAsLong(COLUMNS.DROP_CHANCE.getColumnName()));
            posInsert.bindLong(bindingindex++, cv.getAsLong(COLUMNS.IS_AVAILABLE.getColumnName()));
            final String versionVal = cv.getAsString(COLUMNS.VERSION.getColumnName());
            posInsert.bindString(bindingindex++, ((versionVal != null) ? versionVal : ""));
        }
    }
}
