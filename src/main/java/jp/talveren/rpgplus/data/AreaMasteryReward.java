/*
 * Maps one mastery reward row of the areaMasteryReward table between the provider, SQLite and the
 * parsed data. Each row ties an area and a mastery level to a reward type and to item, experience,
 * gold, money, respect and skill-point amounts. The ContentReader constructor fills the final
 * fields and resolves the related Area and Item, writeTo copies the columns back out with the game
 * version, and the static helpers create, rebuild and bulk-insert the table. All of them follow
 * the declaration order of COLUMNS.
 */
package jp.talveren.rpgplus.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import jp.talveren.rpgplus.data.util.RPGPlusProvider;

import unnamed.CachedEntity;
import unnamed.ContentMetadata;
import unnamed.ContentValuesWriter;
import unnamed.ContentReader;
import unnamed.VersionlessContentValues;
import unnamed.ColumnDefinition;

public class AreaMasteryReward extends CachedEntity {

    /**
     * Content URI under the provider's base URI; getMetadata pairs it with PROJECTION and the ID
     * column.
     */
    public static final Uri CONTENT_URI = Uri.parse(RPGPlusProvider.CONTENT_URI + "/areaMasteryReward");
    /**
     * Twelve columns in COLUMNS declaration order. Adding a column means updating this array, the
     * CREATE statement, the INSERT column list, its placeholder count and the bind positions
     * together.
     */
    public static final String[] PROJECTION = new String[] {
            AreaMasteryReward.COLUMNS.ID.getColumnName(),
            AreaMasteryReward.COLUMNS.AREA_ID.getColumnName(),
            AreaMasteryReward.COLUMNS.MASTERY_LEVEL.getColumnName(),
            AreaMasteryReward.COLUMNS.REWARD_TYPE.getColumnName(),
            AreaMasteryReward.COLUMNS.ITEM_REWARD_ID.getColumnName(),
            AreaMasteryReward.COLUMNS.ITEM_REWARD_QUANTITY.getColumnName(),
            AreaMasteryReward.COLUMNS.EXPERIENCE_REWARD.getColumnName(),
            AreaMasteryReward.COLUMNS.GOLD_REWARD.getColumnName(),
            AreaMasteryReward.COLUMNS.MONEY_REWARD.getColumnName(),
            AreaMasteryReward.COLUMNS.RESPECT_REWARD.getColumnName(),
            AreaMasteryReward.COLUMNS.SKILL_POINT_REWARD.getColumnName(),
            AreaMasteryReward.COLUMNS.VERSION.getColumnName()
    };
    
    public final int id;
    public final int areaId;
    /**
     * Related Area, looked up through the reader from areaId while the row is built.
     */
    public final Area area;
    public final int masteryLevel;
    public final String rewardType;
    public final int itemRewardId;
    /**
     * Related Item, looked up through the reader from itemRewardId at construction.
     */
    public final Item item;
    public final int itemRewardQuantity;
    public final int experienceReward;
    public final int goldReward;
    public final int moneyReward;
    public final int respectReward;
    public final int skillPointReward;

    /**
     * Each id field is read before the getEntity call that takes it as a key, so the areaId/area
     * and itemRewardId/item pairs must keep this order.
     */
    public AreaMasteryReward(ContentReader reader) {
        super(reader);
        id = reader.getInt(AreaMasteryReward.COLUMNS.ID);
        areaId = reader.getInt(AreaMasteryReward.COLUMNS.AREA_ID);
        area = reader.getEntity(Area.class, areaId);
        masteryLevel = reader.getInt(AreaMasteryReward.COLUMNS.MASTERY_LEVEL);
        rewardType = reader.getString(AreaMasteryReward.COLUMNS.REWARD_TYPE);
        itemRewardId = reader.getInt(AreaMasteryReward.COLUMNS.ITEM_REWARD_ID);
        item = reader.getEntity(Item.class, itemRewardId);
        itemRewardQuantity = reader.getInt(AreaMasteryReward.COLUMNS.ITEM_REWARD_QUANTITY);
        experienceReward = reader.getInt(AreaMasteryReward.COLUMNS.EXPERIENCE_REWARD);
        goldReward = reader.getInt(AreaMasteryReward.COLUMNS.GOLD_REWARD);
        moneyReward = reader.getInt(AreaMasteryReward.COLUMNS.MONEY_REWARD);
        respectReward = reader.getInt(AreaMasteryReward.COLUMNS.RESPECT_REWARD);
        skillPointReward = reader.getInt(AreaMasteryReward.COLUMNS.SKILL_POINT_REWARD);
    }

    /**
     * Writes all eleven data columns. VERSION is added only when the writer is not a
     * VersionlessContentValues, so the same method serves both versioned and version-free targets.
     */
    @Override
    public void writeTo(ContentValuesWriter writer, String gameVersion) {
        writer.putInt(AreaMasteryReward.COLUMNS.ID, id);
        writer.putInt(AreaMasteryReward.COLUMNS.AREA_ID, areaId);
        writer.putInt(AreaMasteryReward.COLUMNS.MASTERY_LEVEL, masteryLevel);
        writer.putString(AreaMasteryReward.COLUMNS.REWARD_TYPE, rewardType);
        writer.putInt(AreaMasteryReward.COLUMNS.ITEM_REWARD_ID, itemRewardId);
        writer.putInt(AreaMasteryReward.COLUMNS.ITEM_REWARD_QUANTITY, itemRewardQuantity);
        writer.putInt(AreaMasteryReward.COLUMNS.EXPERIENCE_REWARD, experienceReward);
        writer.putInt(AreaMasteryReward.COLUMNS.GOLD_REWARD, goldReward);
        writer.putInt(AreaMasteryReward.COLUMNS.MONEY_REWARD, moneyReward);
        writer.putInt(AreaMasteryReward.COLUMNS.RESPECT_REWARD, respectReward);
        writer.putInt(AreaMasteryReward.COLUMNS.SKILL_POINT_REWARD, skillPointReward);
        if (!(writer instanceof VersionlessContentValues)) {
            writer.putString(AreaMasteryReward.COLUMNS.VERSION, gameVersion);
        }
    }

    /**
     * Bundles the content URI, the projection and ID as the key column for callers that query this
     * table.
     */
    public static ContentMetadata getMetadata() {
        return new ContentMetadata(CONTENT_URI, PROJECTION, AreaMasteryReward.COLUMNS.ID);
    }

    /**
     * The composite primary key (id, version) lets the same reward id exist once for each game
     * version; inserting a duplicate pair violates the key.
     */
    public static void createTable(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE areaMasteryReward ("
                + AreaMasteryReward.COLUMNS.ID.getColumnName() + " integer, "
                + AreaMasteryReward.COLUMNS.AREA_ID.getColumnName() + " integer, "
                + AreaMasteryReward.COLUMNS.MASTERY_LEVEL.getColumnName() + " integer, "
                + AreaMasteryReward.COLUMNS.REWARD_TYPE.getColumnName() + " text, "
                + AreaMasteryReward.COLUMNS.ITEM_REWARD_ID.getColumnName() + " integer, "
                + AreaMasteryReward.COLUMNS.ITEM_REWARD_QUANTITY.getColumnName() + " integer, "
                + AreaMasteryReward.COLUMNS.EXPERIENCE_REWARD.getColumnName() + " integer, "
                + AreaMasteryReward.COLUMNS.GOLD_REWARD.getColumnName() + " integer, "
                + AreaMasteryReward.COLUMNS.MONEY_REWARD.getColumnName() + " integer, "
                + AreaMasteryReward.COLUMNS.RESPECT_REWARD.getColumnName() + " integer, "
                + AreaMasteryReward.COLUMNS.SKILL_POINT_REWARD.getColumnName() + " integer, "
                + AreaMasteryReward.COLUMNS.VERSION.getColumnName() + " text, PRIMARY KEY ("
                + AreaMasteryReward.COLUMNS.ID.getColumnName() + ", "
                + AreaMasteryReward.COLUMNS.VERSION.getColumnName() + "));");
    }

    /**
     * Both version arguments are ignored: the table is always dropped and recreated empty, so all
     * reward rows must be loaded again after an upgrade.
     */
    public static void upgradeTable(SQLiteDatabase database, int oldVersion, int newVersion) {
        database.execSQL("DROP TABLE IF EXISTS areaMasteryReward;");
        AreaMasteryReward.createTable(database);
    }

    /**
     * Twelve placeholders, one per COLUMNS constant in declaration order, filled by bindValues at
     * 1-based positions.
     */
    public static String getBulkInsertString() {
        return "INSERT INTO areaMasteryReward ( "
            + AreaMasteryReward.COLUMNS.ID.getColumnName() + ", "
            + AreaMasteryReward.COLUMNS.AREA_ID.getColumnName() + ", "
            + AreaMasteryReward.COLUMNS.MASTERY_LEVEL.getColumnName() + ", "
            + AreaMasteryReward.COLUMNS.REWARD_TYPE.getColumnName() + ", "
            + AreaMasteryReward.COLUMNS.ITEM_REWARD_ID.getColumnName() + ", "
            + AreaMasteryReward.COLUMNS.ITEM_REWARD_QUANTITY.getColumnName() + ", "
            + AreaMasteryReward.COLUMNS.EXPERIENCE_REWARD.getColumnName() + ", "
            + AreaMasteryReward.COLUMNS.GOLD_REWARD.getColumnName() + ", "
            + AreaMasteryReward.COLUMNS.MONEY_REWARD.getColumnName() + ", "
            + AreaMasteryReward.COLUMNS.RESPECT_REWARD.getColumnName() + ", "
            + AreaMasteryReward.COLUMNS.SKILL_POINT_REWARD.getColumnName() + ", "
            + AreaMasteryReward.COLUMNS.VERSION.getColumnName()
            + " ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    /**
     * Integer columns are read with getAsLong and unboxed, so every integer key must be present in
     * contentValues. The two text columns, rewardType and version, are the only ones with a
     * fallback.
     */
    public static void bindValues(SQLiteStatement sqLiteStatement, ContentValues contentValues) {
        sqLiteStatement.bindLong(1, contentValues.getAsLong(AreaMasteryReward.COLUMNS.ID.getColumnName()));
        sqLiteStatement.bindLong(2, contentValues.getAsLong(AreaMasteryReward.COLUMNS.AREA_ID.getColumnName()));
        sqLiteStatement.bindLong(3, contentValues.getAsLong(AreaMasteryReward.COLUMNS.MASTERY_LEVEL.getColumnName()));
        // A missing or null reward type is stored as an empty string.
        String rewardTypeTemp = contentValues.getAsString(AreaMasteryReward.COLUMNS.REWARD_TYPE.getColumnName());
        if (rewardTypeTemp == null) {
            rewardTypeTemp = "";
        }
        sqLiteStatement.bindString(4, rewardTypeTemp);
        sqLiteStatement.bindLong(5, contentValues.getAsLong(AreaMasteryReward.COLUMNS.ITEM_REWARD_ID.getColumnName()));
        sqLiteStatement.bindLong(6, contentValues.getAsLong(AreaMasteryReward.COLUMNS.ITEM_REWARD_QUANTITY.getColumnName()));
        sqLiteStatement.bindLong(7, contentValues.getAsLong(AreaMasteryReward.COLUMNS.EXPERIENCE_REWARD.getColumnName()));
        sqLiteStatement.bindLong(8, contentValues.getAsLong(AreaMasteryReward.COLUMNS.GOLD_REWARD.getColumnName()));
        sqLiteStatement.bindLong(9, contentValues.getAsLong(AreaMasteryReward.COLUMNS.MONEY_REWARD.getColumnName()));
        sqLiteStatement.bindLong(10, contentValues.getAsLong(AreaMasteryReward.COLUMNS.RESPECT_REWARD.getColumnName()));
        sqLiteStatement.bindLong(11, contentValues.getAsLong(AreaMasteryReward.COLUMNS.SKILL_POINT_REWARD.getColumnName()));

        // Values from a VersionlessContentValues carry no version, so those rows are stored with
        // an empty version string in their key.
        String versionTemp = contentValues.getAsString(AreaMasteryReward.COLUMNS.VERSION.getColumnName());
        if (versionTemp == null) {
            versionTemp = "";
        }
        sqLiteStatement.bindString(12, versionTemp);
    }

    /**
     * Each constant pairs the SQLite column name with its key in the source data file. Most reward
     * keys carry an area_mastery prefix, and the experience column reads the key
     * area_mastery_exp_reward.
     */
    public enum COLUMNS implements ColumnDefinition {

        ID("_id", "id"),
        AREA_ID("areaId", "area_id"),
        MASTERY_LEVEL("masteryLevel", "mastery_level"),
        REWARD_TYPE("rewardType", "area_mastery_reward_type"),
        ITEM_REWARD_ID("itemRewardId", "area_mastery_reward_id"),
        ITEM_REWARD_QUANTITY("itemRewardQuantity", "area_mastery_reward_quantity"),
        EXPERIENCE_REWARD("experienceReward", "area_mastery_exp_reward"),
        GOLD_REWARD("goldReward", "area_mastery_gold_reward"),
        MONEY_REWARD("moneyReward", "area_mastery_money_reward"),
        RESPECT_REWARD("respectReward", "area_mastery_respect_reward"),
        SKILL_POINT_REWARD("skillPointReward", "area_mastery_skill_point_reward"),
        /**
         * Version has no file key because it is supplied by writeTo, not read from the file.
         */
        VERSION("version", "");

        private final String columnName;
        private final String fileName;

        COLUMNS(String name, String file) {
            this.columnName = name;
            this.fileName = file;
        }

        @Override
        public int getIndex() {
            // The ordinal matches a column's PROJECTION position and bind position minus one only
            // while all three keep the same order.
            return ordinal();
        }

        @Override
        public String getColumnName() {
            return columnName;
        }

        @Override
        public String getFileName() {
            return fileName;
        }
    }
}
