/*
 * Maps one row of the level table between a database read, a content-values write and a bulk SQL
 * insert. The constructor pulls every field through a ContentReader keyed by COLUMNS, writeTo
 * pushes the same fields back out, and the static createTable, getBulkInsertString and bindValues
 * build the schema, the parameterized INSERT and its bindings for that table. COLUMNS is the
 * single list of columns, and its ordinal serves as each column's index, so the field lists in
 * every method follow its declaration order. Rows are keyed by id and version together, and any
 * table upgrade discards every stored row.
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
import unnamed.ColumnDefinition;

/**
 * Cached row of the "level" table. Column order is shared by columnNames, createTable,
 * getBulkInsertString and bindValues, and must stay in Level.COLUMNS ordinal order.
 */
public class Level extends CachedEntity {
    /**
     * Used both in the content URI and in every SQL string built here, so changing it changes the
     * provider path and the table name together.
     */
    private static final String TABLE_NAME = "level";

    /**
     * The provider's base URI with "/level" appended.
     */
    public static final Uri contentUri = Uri.parse(RPGPlusProvider.CONTENT_URI + "/" + TABLE_NAME);

    /**
     * Listed in Level.COLUMNS ordinal order, since getIndex returns the ordinal and readers index
     * columns by it. Adding or moving a column means updating this array, the CREATE and INSERT
     * strings and the bind positions together.
     */
    public static final String[] columnNames = new String[] { Level.COLUMNS.ID.getColumnName(),
            Level.COLUMNS.LEVEL.getColumnName(), Level.COLUMNS.EXP_INCREMENT.getColumnName(),
            Level.COLUMNS.EXP_TOTAL.getColumnName(), Level.COLUMNS.RECOMMENDED_MAFIA_SIZE.getColumnName(),
            Level.COLUMNS.RECOMMENDED_ENERGY.getColumnName(),
            Level.COLUMNS.RECOMMENDED_STAMINA.getColumnName(), Level.COLUMNS.VIP_COST.getColumnName(),
            Level.COLUMNS.AVERAGE_PLAYER_MAX_ENERGY.getColumnName(),
            Level.COLUMNS.AVERAGE_JOB_ENERGY_COST.getColumnName(),
            Level.COLUMNS.AVERAGE_JOB_MONEY_PAYOUT.getColumnName(),
            Level.COLUMNS.AVERAGE_FIGHT_STAMINA_COST.getColumnName(),
            Level.COLUMNS.MIN_RESPECT_DROP_AMOUNT.getColumnName(),
            Level.COLUMNS.MAX_RESPECT_DROP_AMOUNT.getColumnName(), Level.COLUMNS.VERSION.getColumnName() };

    /**
     * Holds the value of the _id column, which together with version forms the table's primary
     * key.
     */
    public final int rowId;
    public final int level;
    public final int expIncrement;
    public final int expTotal;
    public final int recommendedMafiaSize;
    public final int recommendedEnergy;
    public final int recommendedStamina;
    public final int vipCost;
    /**
     * These six values are floats in Java but are declared real in SQL and bound through
     * bindDouble, so they widen to double on insert.
     */
    public final float averagePlayerMaxEnergy;
    public final float averageJobEnergyCost;
    public final float averageJobMoneyPayout;
    public final float averageFightStaminaCost;
    public final float minRespectDropAmount;
    public final float maxRespectDropAmount;

    /**
     * Reads each value by its COLUMNS constant, int columns with getInt and real columns with
     * getFloat; VERSION is not copied into any field declared in this class.
     */
    public Level(ContentReader cr) {
        super(cr);

        rowId = cr.getInt(Level.COLUMNS.ID);
        level = cr.getInt(Level.COLUMNS.LEVEL);
        expIncrement = cr.getInt(Level.COLUMNS.EXP_INCREMENT);
        expTotal = cr.getInt(Level.COLUMNS.EXP_TOTAL);
        recommendedMafiaSize = cr.getInt(Level.COLUMNS.RECOMMENDED_MAFIA_SIZE);
        recommendedEnergy = cr.getInt(Level.COLUMNS.RECOMMENDED_ENERGY);
        recommendedStamina = cr.getInt(Level.COLUMNS.RECOMMENDED_STAMINA);
        vipCost = cr.getInt(Level.COLUMNS.VIP_COST);
        averagePlayerMaxEnergy = cr.getFloat(Level.COLUMNS.AVERAGE_PLAYER_MAX_ENERGY);
        averageJobEnergyCost = cr.getFloat(Level.COLUMNS.AVERAGE_JOB_ENERGY_COST);
        averageJobMoneyPayout = cr.getFloat(Level.COLUMNS.AVERAGE_JOB_MONEY_PAYOUT);
        averageFightStaminaCost = cr.getFloat(Level.COLUMNS.AVERAGE_FIGHT_STAMINA_COST);
        minRespectDropAmount = cr.getFloat(Level.COLUMNS.MIN_RESPECT_DROP_AMOUNT);
        maxRespectDropAmount = cr.getFloat(Level.COLUMNS.MAX_RESPECT_DROP_AMOUNT);
    }

    /**
     * Writes the fields in COLUMNS order, then adds v as the version unless the writer is a
     * VersionlessContentValues, in which case the row gets no version column at all.
     */
    public void writeTo(ContentValuesWriter ucvw, String v) {
        ucvw.put(Level.COLUMNS.ID, rowId);
        ucvw.put(Level.COLUMNS.LEVEL, level);
        ucvw.put(Level.COLUMNS.EXP_INCREMENT, expIncrement);
        ucvw.put(Level.COLUMNS.EXP_TOTAL, expTotal);
        ucvw.put(Level.COLUMNS.RECOMMENDED_MAFIA_SIZE, recommendedMafiaSize);
        ucvw.put(Level.COLUMNS.RECOMMENDED_ENERGY, recommendedEnergy);
        ucvw.put(Level.COLUMNS.RECOMMENDED_STAMINA, recommendedStamina);
        ucvw.put(Level.COLUMNS.VIP_COST, vipCost);
        ucvw.put(Level.COLUMNS.AVERAGE_PLAYER_MAX_ENERGY, averagePlayerMaxEnergy);
        ucvw.put(Level.COLUMNS.AVERAGE_JOB_ENERGY_COST, averageJobEnergyCost);
        ucvw.put(Level.COLUMNS.AVERAGE_JOB_MONEY_PAYOUT, averageJobMoneyPayout);
        ucvw.put(Level.COLUMNS.AVERAGE_FIGHT_STAMINA_COST, averageFightStaminaCost);
        ucvw.put(Level.COLUMNS.MIN_RESPECT_DROP_AMOUNT, minRespectDropAmount);
        ucvw.put(Level.COLUMNS.MAX_RESPECT_DROP_AMOUNT, maxRespectDropAmount);
        if (!(ucvw instanceof VersionlessContentValues)) {
            ucvw.put(Level.COLUMNS.VERSION, v);
        }
    }

    public static ContentMetadata getMetadata() {
        return new ContentMetadata(contentUri, columnNames, Level.COLUMNS.ID);
    }

    public static void createTable(SQLiteDatabase db) {
        // Column types follow the Java fields: int fields become integer, float fields become
        // real, and version becomes text. The composite PRIMARY KEY of id and version lets the
        // same id exist once per version, so rows of different versions can sit side by side.
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + Level.COLUMNS.ID.getColumnName()
                + " integer, " + Level.COLUMNS.LEVEL.getColumnName() + " integer, "
                + Level.COLUMNS.EXP_INCREMENT.getColumnName() + " integer, "
                + Level.COLUMNS.EXP_TOTAL.getColumnName() + " integer, "
                + Level.COLUMNS.RECOMMENDED_MAFIA_SIZE.getColumnName() + " integer, "
                + Level.COLUMNS.RECOMMENDED_ENERGY.getColumnName() + " integer, "
                + Level.COLUMNS.RECOMMENDED_STAMINA.getColumnName() + " integer, "
                + Level.COLUMNS.VIP_COST.getColumnName() + " integer, "
                + Level.COLUMNS.AVERAGE_PLAYER_MAX_ENERGY.getColumnName() + " real, "
                + Level.COLUMNS.AVERAGE_JOB_ENERGY_COST.getColumnName() + " real, "
                + Level.COLUMNS.AVERAGE_JOB_MONEY_PAYOUT.getColumnName() + " real, "
                + Level.COLUMNS.AVERAGE_FIGHT_STAMINA_COST.getColumnName() + " real, "
                + Level.COLUMNS.MIN_RESPECT_DROP_AMOUNT.getColumnName() + " real, "
                + Level.COLUMNS.MAX_RESPECT_DROP_AMOUNT.getColumnName() + " real, "
                + Level.COLUMNS.VERSION.getColumnName() + " text, " + "PRIMARY KEY ("
                + Level.COLUMNS.ID.getColumnName() + ", " + Level.COLUMNS.VERSION.getColumnName() + ")"
                + ");");
    }

    /**
     * oldVersion and newVersion are not consulted: every upgrade drops the table and recreates it
     * empty, so all stored level rows are discarded.
     */
    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
        Level.createTable(db);
    }

    /**
     * Builds an INSERT with fifteen ? placeholders, one per COLUMNS constant in declaration order,
     * so placeholder n matches the constant with ordinal n-1 and the position bindValues uses for
     * it.
     */
    public static String getBulkInsertString() {
        return "INSERT INTO " + TABLE_NAME + " ( " + Level.COLUMNS.ID.getColumnName() + ", "
                + Level.COLUMNS.LEVEL.getColumnName() + ", " + Level.COLUMNS.EXP_INCREMENT.getColumnName()
                + ", " + Level.COLUMNS.EXP_TOTAL.getColumnName() + ", "
                + Level.COLUMNS.RECOMMENDED_MAFIA_SIZE.getColumnName() + ", "
                + Level.COLUMNS.RECOMMENDED_ENERGY.getColumnName() + ", "
                + Level.COLUMNS.RECOMMENDED_STAMINA.getColumnName() + ", "
                + Level.COLUMNS.VIP_COST.getColumnName() + ", "
                + Level.COLUMNS.AVERAGE_PLAYER_MAX_ENERGY.getColumnName() + ", "
                + Level.COLUMNS.AVERAGE_JOB_ENERGY_COST.getColumnName() + ", "
                + Level.COLUMNS.AVERAGE_JOB_MONEY_PAYOUT.getColumnName() + ", "
                + Level.COLUMNS.AVERAGE_FIGHT_STAMINA_COST.getColumnName() + ", "
                + Level.COLUMNS.MIN_RESPECT_DROP_AMOUNT.getColumnName() + ", "
                + Level.COLUMNS.MAX_RESPECT_DROP_AMOUNT.getColumnName() + ", "
                + Level.COLUMNS.VERSION.getColumnName() + " ) VALUES (" + "?, ?, ?, ?, ?, ?, ?, ?, ?, "
                + "?, ?, ?, ?, ?, ?)";
    }

    /**
     * Binds each value at its 1-based position, which is its COLUMNS ordinal plus one; for example
     * AVERAGE_PLAYER_MAX_ENERGY has ordinal 8 and goes to position 9. Every numeric column must be
     * present: getAsLong and getAsDouble return null for a missing or unconvertible entry, and
     * unboxing that null throws NullPointerException.
     */
    public static void bindValues(SQLiteStatement statement, ContentValues values) {
        statement.bindLong(1, (long)values.getAsLong(Level.COLUMNS.ID.getColumnName()));
        statement.bindLong(2, (long)values.getAsLong(Level.COLUMNS.LEVEL.getColumnName()));
        statement.bindLong(3, (long)values.getAsLong(Level.COLUMNS.EXP_INCREMENT.getColumnName()));
        statement.bindLong(4, (long)values.getAsLong(Level.COLUMNS.EXP_TOTAL.getColumnName()));
        statement.bindLong(5, (long)values.getAsLong(Level.COLUMNS.RECOMMENDED_MAFIA_SIZE
                .getColumnName()));
        statement.bindLong(6, (long)values.getAsLong(Level.COLUMNS.RECOMMENDED_ENERGY.getColumnName()));
        statement.bindLong(7, (long)values.getAsLong(Level.COLUMNS.RECOMMENDED_STAMINA.getColumnName()));
        statement.bindLong(8, (long)values.getAsLong(Level.COLUMNS.VIP_COST.getColumnName()));
        // Real columns go through getAsDouble, which converts any stored Number to double before
        // binding.
        statement.bindDouble(9, values.getAsDouble(Level.COLUMNS.AVERAGE_PLAYER_MAX_ENERGY
                .getColumnName()));
        statement.bindDouble(10, values.getAsDouble(Level.COLUMNS.AVERAGE_JOB_ENERGY_COST.getColumnName()));
        statement.bindDouble(11, values.getAsDouble(Level.COLUMNS.AVERAGE_JOB_MONEY_PAYOUT.getColumnName()));
        statement.bindDouble(12, values.getAsDouble(Level.COLUMNS.AVERAGE_FIGHT_STAMINA_COST
                .getColumnName()));
        statement.bindDouble(13, values.getAsDouble(Level.COLUMNS.MIN_RESPECT_DROP_AMOUNT
                .getColumnName()));
        statement.bindDouble(14, values.getAsDouble(Level.COLUMNS.MAX_RESPECT_DROP_AMOUNT
                .getColumnName()));
        // SQLiteStatement.bindString throws IllegalArgumentException on null, so a missing version
        // is replaced by a fixed substitute string before binding.
        String version = values.getAsString(Level.COLUMNS.VERSION.getColumnName());
        if (version == null) {
            version = "";
        }
        statement.bindString(15, version);
    }

    /**
     * Each constant carries the name used in SQL and in content values, plus a second name
     * returned by getFileName; the constructor takes the column name first. Reordering or
     * inserting constants shifts getIndex for every later column.
     */
    public enum COLUMNS implements ColumnDefinition {
        /**
         * Named _id, the row-id column name Android's cursor adapters expect, while its second
         * name is plain id.
         */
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
         * Last constant, matching the fifteenth placeholder and bind position 15.
         */
        VERSION("version", "");

        /**
         * Declared in the reverse of the constructor's parameter order; assignment is by name, so
         * this order has no effect.
         */
        private final String fileName;
        private final String columnName;

        COLUMNS(String columnName, String fileName) {
            this.columnName = columnName;
            this.fileName = fileName;
        }

        @Override
        public int getIndex() {
            // The ordinal is the index, e.g. ID is 0, EXP_TOTAL is 3 and VERSION is 14.
            return this.ordinal();
        }

        @Override
        public String getColumnName() {
            return columnName;
        }

        @Override
        public String getFileName() {
            // The second name of each constant, e.g. exp_total for EXP_TOTAL, whose getColumnName
            // is expTotal.
            return fileName;
        }

    }
}
