/*
 * Maps one crate record between a ContentReader row, a ContentValuesWriter and the crate SQLite
 * table, and answers questions about the crate's items. COLUMNS fixes eight columns, and the
 * projection, the CREATE TABLE text, the insert text and bindValues list them in that order. Rows
 * are keyed by id plus version. The two item methods query CrateItem rows whose crate id equals
 * this crate's id, through the RPGDataDictionary singleton. getRarityPercent keeps its answers in
 * a map held by this Crate object, while getItemsByTag runs a new query on every call.
 */
package jp.talveren.rpgplus.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import jp.talveren.rpgplus.data.util.RPGDataDictionary;
import jp.talveren.rpgplus.data.util.RPGPlusProvider;

import unnamed.CachedEntity;
import unnamed.ColumnDefinition;
import unnamed.DataQuery;
import unnamed.ContentMetadata;
import unnamed.ContentValuesWriter;
import unnamed.ContentReader;
import unnamed.VersionlessContentValues;

public class Crate extends CachedEntity {
    /**
     * The provider's CONTENT_URI with "/crate" appended; getMetadata hands it to ContentMetadata.
     */
    public static final Uri contentUri = Uri.parse(RPGPlusProvider.CONTENT_URI + "/crate");

    public enum COLUMNS implements ColumnDefinition {
        // The order should match the column order in the database
        ID("_id", "id"),
        NAME("name", "name"),
        BASE_CACHE_KEY("baseCacheKey", "base_cache_key"),
        /**
         * Here the data-file field name "in_store" differs from the column name "isInStore", so
         * each side must use its own accessor.
         */
        IS_IN_STORE("isInStore", "in_store"),
        GOLD_COST("goldCost", "gold_cost"),
        DISPLAY_ORDER("displayOrder", "display_order"),
        NUMBER_GIFTS_TO_REWARD("numberGiftsToReward", "number_gifts_to_reward"),
        VERSION("version", ""),
        ;

        private final String columnName;
        private final String fileName;

        private COLUMNS(String columnName, String fileName) {
            this.columnName = columnName;
            this.fileName = fileName;
        }

        @Override
        public int getIndex() {
            // The index is the ordinal, so reordering constants changes the index of every later
            // column.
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

    /**
     * The projection is in enum order, so each array position equals that constant's getIndex.
     */
    public static final String[] columns = {
        COLUMNS.ID.getColumnName(),
        COLUMNS.NAME.getColumnName(),
        COLUMNS.BASE_CACHE_KEY.getColumnName(),
        COLUMNS.IS_IN_STORE.getColumnName(),
        COLUMNS.GOLD_COST.getColumnName(),
        COLUMNS.DISPLAY_ORDER.getColumnName(),
        COLUMNS.NUMBER_GIFTS_TO_REWARD.getColumnName(),
        COLUMNS.VERSION.getColumnName(),
    };

    public final int id;
    public final String name;
    public final String baseCacheKey;
    public final boolean isInStore;
    public final int goldCost;
    public final int displayOrder;
    public final int numberGiftsToReward;
    /**
     * Maps a tag to its computed percent. Only getRarityPercent fills it and nothing clears it, so
     * a value stays for the life of this Crate object.
     */
    private Map<String, Integer> rarityPercentCache = new HashMap<String, Integer>();

    public Crate(ContentReader reader) {
        // The reader goes to CachedEntity before any field is read.
        super(reader);
        id = reader.getInt(COLUMNS.ID);
        name = reader.getString(COLUMNS.NAME);
        baseCacheKey = reader.getString(COLUMNS.BASE_CACHE_KEY);
        isInStore = reader.getBoolean(COLUMNS.IS_IN_STORE);
        goldCost = reader.getInt(COLUMNS.GOLD_COST);
        displayOrder = reader.getInt(COLUMNS.DISPLAY_ORDER);
        numberGiftsToReward = reader.getInt(COLUMNS.NUMBER_GIFTS_TO_REWARD);
    }

    public void writeTo(ContentValuesWriter writer, String version) {
        writer.put(COLUMNS.ID, id);
        writer.put(COLUMNS.NAME, name);
        writer.put(COLUMNS.BASE_CACHE_KEY, baseCacheKey);
        writer.put(COLUMNS.IS_IN_STORE, isInStore);
        writer.put(COLUMNS.GOLD_COST, goldCost);
        writer.put(COLUMNS.DISPLAY_ORDER, displayOrder);
        writer.put(COLUMNS.NUMBER_GIFTS_TO_REWARD, numberGiftsToReward);
        // A VersionlessContentValues writer gets no VERSION entry; every other writer receives the
        // version argument.
        if (!(writer instanceof VersionlessContentValues)) {
            writer.put(COLUMNS.VERSION, version);
        }
    }

    public static ContentMetadata getMetadata() {
        // Combines the content URI, the projection and the ID column.
        return new ContentMetadata(contentUri, columns, COLUMNS.ID);
    }

    public static void createTable(SQLiteDatabase db) {
        // The key is (id, version), so the same crate id can be stored once for each version
        // string.
        db.execSQL("CREATE TABLE crate ("
            + COLUMNS.ID.getColumnName() + " integer, "
            + COLUMNS.NAME.getColumnName() + " text, "
            + COLUMNS.BASE_CACHE_KEY.getColumnName() + " text, "
            + COLUMNS.IS_IN_STORE.getColumnName() + " integer, "
            + COLUMNS.GOLD_COST.getColumnName() + " integer, "
            + COLUMNS.DISPLAY_ORDER.getColumnName() + " integer, "
            + COLUMNS.NUMBER_GIFTS_TO_REWARD.getColumnName() + " integer, "
            + COLUMNS.VERSION.getColumnName() + " text, "
            + "PRIMARY KEY (" + COLUMNS.ID.getColumnName() + ", " + COLUMNS.VERSION.getColumnName() + "));");
    }

    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both version arguments are ignored; the table is dropped and rebuilt empty, so every
        // stored row is lost.
        db.execSQL("DROP TABLE IF EXISTS crate;");
        createTable(db);
    }

    public static String getBulkInsertString() {
        // The eight placeholders follow this column order, and bindValues fills positions 1 to 8
        // to match.
        return "INSERT INTO crate ( "
            + COLUMNS.ID.getColumnName() + ", "
            + COLUMNS.NAME.getColumnName() + ", "
            + COLUMNS.BASE_CACHE_KEY.getColumnName() + ", "
            + COLUMNS.IS_IN_STORE.getColumnName() + ", "
            + COLUMNS.GOLD_COST.getColumnName() + ", "
            + COLUMNS.DISPLAY_ORDER.getColumnName() + ", "
            + COLUMNS.NUMBER_GIFTS_TO_REWARD.getColumnName() + ", "
            + COLUMNS.VERSION.getColumnName() + " ) VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
    }

    public static void bindValues(SQLiteStatement statement, ContentValues values) {
        // Each getAsLong result is unboxed, so a missing id, isInStore, goldCost, displayOrder or
        // numberGiftsToReward value throws NullPointerException.
        statement.bindLong(1, values.getAsLong(COLUMNS.ID.getColumnName()));
        String name = values.getAsString(COLUMNS.NAME.getColumnName());
        statement.bindString(2, name == null ? "" : name);
        String baseCacheKey = values.getAsString(COLUMNS.BASE_CACHE_KEY.getColumnName());
        statement.bindString(3, baseCacheKey == null ? "" : baseCacheKey);
        statement.bindLong(4, values.getAsLong(COLUMNS.IS_IN_STORE.getColumnName()));
        statement.bindLong(5, values.getAsLong(COLUMNS.GOLD_COST.getColumnName()));
        statement.bindLong(6, values.getAsLong(COLUMNS.DISPLAY_ORDER.getColumnName()));
        statement.bindLong(7, values.getAsLong(COLUMNS.NUMBER_GIFTS_TO_REWARD.getColumnName()));
        String version = values.getAsString(COLUMNS.VERSION.getColumnName());
        // A null name, baseCacheKey or version is bound as an empty string, not SQL NULL.
        statement.bindString(8, version == null ? "" : version);
    }

    /**
     * Returns the weighted percentage of this crate's items that have the given (valid) tag.
     * The result is cached per tag, so the crate items are only looped through once.
     */
    public int getRarityPercent(String tag) {

        // The method returns 0 for any tag other than the three checked below, and such tags are
        // never cached.
        int result = 0;

        // out of the given tags valid values are Common, Uncommon, Rare
        if ("Common".equals(tag) || "Uncommon".equals(tag) || "Rare".equals(tag)) {
            // A cache hit skips the query, and a stored 0 also counts as a hit.
            if (rarityPercentCache.containsKey(tag)) {
                result = rarityPercentCache.get(tag);
            } else {
                // The sums are floats, so hasSum / allSum below divides as float instead of
                // truncating to 0.
                float hasSum = 0;
                float allSum = 0;
                // Fetches every item of this crate, whatever its tag, because the total weight is
                // needed as the denominator.
                Collection<CrateItem> items = RPGDataDictionary.getInstance().findAllByQuery(CrateItem.class, new DataQuery(CrateItem.COLUMNS.CRATE_ID, this.id));

                for (CrateItem item : items) {
                    allSum += item.weight;
                    // The comparison is exact and case-sensitive, so an item tagged "common" does
                    // not count toward "Common".
                    if (item.tag.equals(tag)) {
                        hasSum += item.weight;
                    }
                }

                // With weights 50 Common, 30 Uncommon and 20 Rare, allSum is 100 and Common gives
                // 50. With weights 1, 1 and 1, Common gives 1/3 * 100 = 33.33, which rounds to 33.
                // With no items both sums are 0, the float division yields NaN, and
                // Math.round(NaN) returns 0.
                result = Math.round((hasSum / allSum) * 100);
                // The result is stored even when it is 0 from an empty crate, so later item
                // changes are not seen by this object.
                rarityPercentCache.put(tag, result);
            }
        }

        return result;
    }

    /**
     * The query combines crate id and tag with and. Each call returns a new HashSet, so items
     * equal under CrateItem.equals collapse and no order is kept.
     */
    public Set<CrateItem> getItemsByTag(String tag) {
        return new HashSet<CrateItem>(RPGDataDictionary.getInstance().findAllByQuery(CrateItem.class,
            new DataQuery(CrateItem.COLUMNS.CRATE_ID, this.id).and(CrateItem.COLUMNS.TAG, tag)));
    }

}
