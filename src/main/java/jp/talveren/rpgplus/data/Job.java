/*
 * Maps one job record between a ContentReader row, a ContentValuesWriter and the SQLite job table.
 * The constructor reads every column and resolves the boss from bossId, and writeTo writes the
 * same columns back. The static members describe the table: PROJECTION and COLUMNS fix the column
 * order, CONTENT_URI and getMetadata locate it, createTable and upgradeTable build it, and
 * getBulkInsertString with bindValues form a prepared insert with 18 placeholders. All column
 * names come from DbJob.COLUMNS through the enum, so these lists stay in step only while each
 * keeps the same order.
 */
package jp.talveren.rpgplus.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import jp.talveren.rpgplus.data.util.RPGPlusProvider;

import unnamed.CachedEntity;
import unnamed.ContentMetadata;
import unnamed.ContentReader;
import unnamed.ContentValuesWriter;
import unnamed.VersionlessContentValues;
import com.lorsarix.crimecity.provider.CrimeCityContent.DbJob;
import com.lorsarix.framework.services.data.provider.ColumnMetadata;
import unnamed.ColumnDefinition;

/**
 * A cached row of the job table: a job in an area, its target, costs and payouts, with its boss.
 */
public class Job extends CachedEntity {

    /**
     * Forms the table key together with VERSION.
     */
    public final int id;
    public final String name;
    public final int bossId;
    /**
     * Not a column: it is built from bossId when the row is read, and writeTo stores only bossId.
     */
    public final Boss boss;
    public final int areaId;
    public final String targetType;
    public final String jobVerb;
    public final int unlockLevel;
    public final int targetId;
    public final int energyRequired;
    public final int lootItemId;
    /**
     * Held as a float, stored in a real column and bound with bindDouble on insert.
     */
    public final float lootDropChance;
    public final int areaJobIndex;
    public final int jobGroup;
    public final String animationType;
    public final int expPayout;
    public final int moneyPayoutMin;
    public final int moneyPayoutMax;

    public Job(ContentReader data) {
        super(data);
        // Each read names its COLUMNS entry, whose getIndex is its position in PROJECTION.
        id = data.getInt(Job.COLUMNS.ID);
        name = data.getString(Job.COLUMNS.NAME);
        bossId = data.getInt(Job.COLUMNS.BOSS_ID);
        // Needs bossId, so it must stay after the line that reads it.
        boss = data.getEntity(Boss.class, bossId);
        areaId = data.getInt(Job.COLUMNS.AREA_ID);
        targetType = data.getString(Job.COLUMNS.TARGET_TYPE);
        jobVerb = data.getString(Job.COLUMNS.JOB_VERB);
        unlockLevel = data.getInt(Job.COLUMNS.UNLOCK_LEVEL);
        targetId = data.getInt(Job.COLUMNS.TARGET_ID);
        energyRequired = data.getInt(Job.COLUMNS.ENERGY_REQUIRED);
        lootItemId = data.getInt(Job.COLUMNS.LOOT_ITEM_ID);
        lootDropChance = data.getFloat(Job.COLUMNS.LOOT_DROP_CHANCE);
        areaJobIndex = data.getInt(Job.COLUMNS.AREA_JOB_INDEX);
        jobGroup = data.getInt(Job.COLUMNS.JOB_GROUP);
        animationType = data.getString(Job.COLUMNS.ANIMATION_TYPE);
        expPayout = data.getInt(Job.COLUMNS.EXP_PAYOUT);
        moneyPayoutMin = data.getInt(Job.COLUMNS.MONEY_PAYOUT_MIN);
        moneyPayoutMax = data.getInt(Job.COLUMNS.MONEY_PAYOUT_MAX);
    }

    /**
     * The boss object is not written; a reader rebuilds it from BOSS_ID. VERSION comes from the
     * argument, not from this object.
     */
    @Override
    public void writeTo(ContentValuesWriter data, String version) {
        data.put(Job.COLUMNS.ID, id);
        data.put(Job.COLUMNS.NAME, name);
        data.put(Job.COLUMNS.BOSS_ID, bossId);
        data.put(Job.COLUMNS.AREA_ID, areaId);
        data.put(Job.COLUMNS.TARGET_TYPE, targetType);
        data.put(Job.COLUMNS.JOB_VERB, jobVerb);
        data.put(Job.COLUMNS.UNLOCK_LEVEL, unlockLevel);
        data.put(Job.COLUMNS.TARGET_ID, targetId);
        data.put(Job.COLUMNS.ENERGY_REQUIRED, energyRequired);
        data.put(Job.COLUMNS.LOOT_ITEM_ID, lootItemId);
        data.put(Job.COLUMNS.LOOT_DROP_CHANCE, lootDropChance);
        data.put(Job.COLUMNS.AREA_JOB_INDEX, areaJobIndex);
        data.put(Job.COLUMNS.JOB_GROUP, jobGroup);
        data.put(Job.COLUMNS.ANIMATION_TYPE, animationType);
        data.put(Job.COLUMNS.EXP_PAYOUT, expPayout);
        data.put(Job.COLUMNS.MONEY_PAYOUT_MIN, moneyPayoutMin);
        data.put(Job.COLUMNS.MONEY_PAYOUT_MAX, moneyPayoutMax);
        // Versionless writers get no VERSION entry.
        if (!(data instanceof VersionlessContentValues)) {
            data.put(Job.COLUMNS.VERSION, version);
        }
    }

    /**
     * The order must match the ordinals in Job.COLUMNS.
     */
    public static final String[] PROJECTION = {
        Job.COLUMNS.ID.getColumnName(),
        Job.COLUMNS.NAME.getColumnName(),
        Job.COLUMNS.BOSS_ID.getColumnName(),
        Job.COLUMNS.AREA_ID.getColumnName(),
        Job.COLUMNS.TARGET_TYPE.getColumnName(),
        Job.COLUMNS.JOB_VERB.getColumnName(),
        Job.COLUMNS.UNLOCK_LEVEL.getColumnName(),
        Job.COLUMNS.TARGET_ID.getColumnName(),
        Job.COLUMNS.ENERGY_REQUIRED.getColumnName(),
        Job.COLUMNS.LOOT_ITEM_ID.getColumnName(),
        Job.COLUMNS.LOOT_DROP_CHANCE.getColumnName(),
        Job.COLUMNS.AREA_JOB_INDEX.getColumnName(),
        Job.COLUMNS.JOB_GROUP.getColumnName(),
        Job.COLUMNS.ANIMATION_TYPE.getColumnName(),
        Job.COLUMNS.EXP_PAYOUT.getColumnName(),
        Job.COLUMNS.MONEY_PAYOUT_MIN.getColumnName(),
        Job.COLUMNS.MONEY_PAYOUT_MAX.getColumnName(),
        Job.COLUMNS.VERSION.getColumnName()
    };

    /**
     * The last segment matches the table name used in createTable and in the insert SQL.
     */
    public static final Uri CONTENT_URI = Uri.parse(RPGPlusProvider.CONTENT_URI + "/job");

    /**
     * Bundles the URI, the column list and the ID column into one description of the table for
     * callers.
     */
    public static ContentMetadata getMetadata() {
        return new ContentMetadata(CONTENT_URI, Job.PROJECTION, Job.COLUMNS.ID);
    }

    /**
     * Builds CREATE TABLE from the enum's column names: ints map to integer, Strings to text, the
     * float drop chance to real, and VERSION to text.
     */
    public static void createTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        // This table name must match the one in upgradeTable, the insert SQL and the end of
        // CONTENT_URI.
        sb.append("CREATE TABLE job (");
        sb.append(Job.COLUMNS.ID.getColumnName()).append(" integer, ");
        sb.append(Job.COLUMNS.NAME.getColumnName()).append(" text, ");
        sb.append(Job.COLUMNS.BOSS_ID.getColumnName()).append(" integer, ");
        sb.append(Job.COLUMNS.AREA_ID.getColumnName()).append(" integer, ");
        sb.append(Job.COLUMNS.TARGET_TYPE.getColumnName()).append(" text, ");
        sb.append(Job.COLUMNS.JOB_VERB.getColumnName()).append(" text, ");
        sb.append(Job.COLUMNS.UNLOCK_LEVEL.getColumnName()).append(" integer, ");
        sb.append(Job.COLUMNS.TARGET_ID.getColumnName()).append(" integer, ");
        sb.append(Job.COLUMNS.ENERGY_REQUIRED.getColumnName()).append(" integer, ");
        sb.append(Job.COLUMNS.LOOT_ITEM_ID.getColumnName()).append(" integer, ");
        // The only real column, and the only field that is a float.
        sb.append(Job.COLUMNS.LOOT_DROP_CHANCE.getColumnName()).append(" real, ");
        sb.append(Job.COLUMNS.AREA_JOB_INDEX.getColumnName()).append(" integer, ");
        sb.append(Job.COLUMNS.JOB_GROUP.getColumnName()).append(" integer, ");
        sb.append(Job.COLUMNS.ANIMATION_TYPE.getColumnName()).append(" text, ");
        sb.append(Job.COLUMNS.EXP_PAYOUT.getColumnName()).append(" integer, ");
        sb.append(Job.COLUMNS.MONEY_PAYOUT_MIN.getColumnName()).append(" integer, ");
        sb.append(Job.COLUMNS.MONEY_PAYOUT_MAX.getColumnName()).append(" integer, ");
        sb.append(Job.COLUMNS.VERSION.getColumnName()).append(" text, ");
        // The key is (id, version), so one row can exist per id and version.
        sb.append("PRIMARY KEY (").append(Job.COLUMNS.ID.getColumnName()).append(", ").append(Job.COLUMNS.VERSION.getColumnName()).append(")");
        sb.append(");");
        db.execSQL(sb.toString());
    }

    /**
     * Any upgrade drops the table and all its rows.
     */
    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF EXISTS keeps the drop from failing when the table was never made.
        db.execSQL("DROP TABLE IF EXISTS job;");
        // Recreated from the current COLUMNS, so the new table is empty and matches this class.
        createTable(db);
    }

    /**
     * The column list and placeholders follow COLUMNS order, the same order bindValues uses for
     * its 1-based slots.
     */
    public static String getBulkInsertString() {
        StringBuilder sb = new StringBuilder();
        sb.append("INSERT INTO job ( ");
        sb.append(Job.COLUMNS.ID.getColumnName()).append(", ");
        sb.append(Job.COLUMNS.NAME.getColumnName()).append(", ");
        sb.append(Job.COLUMNS.BOSS_ID.getColumnName()).append(", ");
        sb.append(Job.COLUMNS.AREA_ID.getColumnName()).append(", ");
        sb.append(Job.COLUMNS.TARGET_TYPE.getColumnName()).append(", ");
        sb.append(Job.COLUMNS.JOB_VERB.getColumnName()).append(", ");
        sb.append(Job.COLUMNS.UNLOCK_LEVEL.getColumnName()).append(", ");
        sb.append(Job.COLUMNS.TARGET_ID.getColumnName()).append(", ");
        sb.append(Job.COLUMNS.ENERGY_REQUIRED.getColumnName()).append(", ");
        sb.append(Job.COLUMNS.LOOT_ITEM_ID.getColumnName()).append(", ");
        sb.append(Job.COLUMNS.LOOT_DROP_CHANCE.getColumnName()).append(", ");
        sb.append(Job.COLUMNS.AREA_JOB_INDEX.getColumnName()).append(", ");
        sb.append(Job.COLUMNS.JOB_GROUP.getColumnName()).append(", ");
        sb.append(Job.COLUMNS.ANIMATION_TYPE.getColumnName()).append(", ");
        sb.append(Job.COLUMNS.EXP_PAYOUT.getColumnName()).append(", ");
        sb.append(Job.COLUMNS.MONEY_PAYOUT_MIN.getColumnName()).append(", ");
        sb.append(Job.COLUMNS.MONEY_PAYOUT_MAX.getColumnName()).append(", ");
        sb.append(Job.COLUMNS.VERSION.getColumnName());
        // Eighteen placeholders, one per COLUMNS entry; adding a column means adding one here and
        // a bind in bindValues.
        sb.append(" ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        return sb.toString();
    }

    /**
     * Binds each column into its slot, which is its ordinal plus one, because SQLiteStatement
     * indexes start at 1; for example NAME, ordinal 1, goes to slot 2. Null strings become ""
     * because bindString does not accept null.
     */
    public static void bindValues(SQLiteStatement insertStatement, ContentValues data) {
        insertStatement.bindLong(1, data.getAsLong(Job.COLUMNS.ID.getColumnName()));
        String name = data.getAsString(Job.COLUMNS.NAME.getColumnName());
        // A missing name is stored as an empty string, not as SQL NULL.
        if (name == null) name = "";
        insertStatement.bindString(2, name);
        // Only the boss id is stored; the Boss entity is not part of the row.
        insertStatement.bindLong(3, data.getAsLong(Job.COLUMNS.BOSS_ID.getColumnName()));
        insertStatement.bindLong(4, data.getAsLong(Job.COLUMNS.AREA_ID.getColumnName()));
        String targetType = data.getAsString(Job.COLUMNS.TARGET_TYPE.getColumnName());
        if (targetType == null) targetType = "";
        insertStatement.bindString(5, targetType);
        String jobVerb = data.getAsString(Job.COLUMNS.JOB_VERB.getColumnName());
        if (jobVerb == null) jobVerb = "";
        insertStatement.bindString(6, jobVerb);
        insertStatement.bindLong(7, data.getAsLong(Job.COLUMNS.UNLOCK_LEVEL.getColumnName()));
        insertStatement.bindLong(8, data.getAsLong(Job.COLUMNS.TARGET_ID.getColumnName()));
        insertStatement.bindLong(9, data.getAsLong(Job.COLUMNS.ENERGY_REQUIRED.getColumnName()));
        insertStatement.bindLong(10, data.getAsLong(Job.COLUMNS.LOOT_ITEM_ID.getColumnName()));
        // Read as a double to fill the real column.
        insertStatement.bindDouble(11, data.getAsDouble(Job.COLUMNS.LOOT_DROP_CHANCE.getColumnName()));
        insertStatement.bindLong(12, data.getAsLong(Job.COLUMNS.AREA_JOB_INDEX.getColumnName()));
        insertStatement.bindLong(13, data.getAsLong(Job.COLUMNS.JOB_GROUP.getColumnName()));
        String animationType = data.getAsString(Job.COLUMNS.ANIMATION_TYPE.getColumnName());
        if (animationType == null) animationType = "";
        insertStatement.bindString(14, animationType);
        insertStatement.bindLong(15, data.getAsLong(Job.COLUMNS.EXP_PAYOUT.getColumnName()));
        insertStatement.bindLong(16, data.getAsLong(Job.COLUMNS.MONEY_PAYOUT_MIN.getColumnName()));
        insertStatement.bindLong(17, data.getAsLong(Job.COLUMNS.MONEY_PAYOUT_MAX.getColumnName()));
        // The version is part of the key, so an absent one is stored as "" rather than left null.
        String version = data.getAsString(Job.COLUMNS.VERSION.getColumnName());
        if (version == null) version = "";
        insertStatement.bindString(18, version);
    }

    /**
     * The columns of the job table, each taking its database and data file names from the same
     * column of DbJob.COLUMNS. getIndex returns the ordinal, so the order here must match
     * Job.PROJECTION.
     */
    public enum COLUMNS implements ColumnDefinition {
        /**
         * Order matters here: PROJECTION, createTable, the insert SQL and bindValues all list the
         * columns in this sequence.
         */
        ID(DbJob.COLUMNS.ID),
        NAME(DbJob.COLUMNS.NAME),
        BOSS_ID(DbJob.COLUMNS.BOSS_ID),
        AREA_ID(DbJob.COLUMNS.AREA_ID),
        TARGET_TYPE(DbJob.COLUMNS.TARGET_TYPE),
        JOB_VERB(DbJob.COLUMNS.JOB_VERB),
        UNLOCK_LEVEL(DbJob.COLUMNS.UNLOCK_LEVEL),
        TARGET_ID(DbJob.COLUMNS.TARGET_ID),
        ENERGY_REQUIRED(DbJob.COLUMNS.ENERGY_REQUIRED),
        LOOT_ITEM_ID(DbJob.COLUMNS.LOOT_ITEM_ID),
        LOOT_DROP_CHANCE(DbJob.COLUMNS.LOOT_DROP_CHANCE),
        AREA_JOB_INDEX(DbJob.COLUMNS.AREA_JOB_INDEX),
        JOB_GROUP(DbJob.COLUMNS.JOB_GROUP),
        ANIMATION_TYPE(DbJob.COLUMNS.ANIMATION_TYPE),
        EXP_PAYOUT(DbJob.COLUMNS.EXP_PAYOUT),
        MONEY_PAYOUT_MIN(DbJob.COLUMNS.MONEY_PAYOUT_MIN),
        MONEY_PAYOUT_MAX(DbJob.COLUMNS.MONEY_PAYOUT_MAX),
        /**
         * Last entry, ordinal 17: the final PROJECTION item and insert slot 18.
         */
        VERSION(DbJob.COLUMNS.VERSION);

        /**
         * The DbJob column that supplies both of this constant's names.
         */
        private final ColumnMetadata column;

        COLUMNS(ColumnMetadata column) {
            this.column = column;
        }

        /**
         * The ordinal is the position; for example LOOT_DROP_CHANCE is ordinal 10, PROJECTION[10]
         * and insert slot 11.
         */
        @Override
        public int getIndex() {
            return ordinal();
        }

        @Override
        public String getColumnName() {
            // Both names are delegated to the wrapped DbJob column.
            return column.getColumnName();
        }

        @Override
        public String getFileName() {
            return column.getFileName();
        }
    }
}
