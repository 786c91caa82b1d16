/*
 * Maps one hr_item row to an immutable object holding name, description, a numeric category, a
 * bonus type and amount with a duration in seconds, a count type and count, a base cache key, a
 * currency cost and currency item id, availability and a VIP level. newInstance reads all fourteen
 * columns from a cursor by ColumnName ordinal and passes them to the full constructor, converting
 * is_available to a boolean on the way. The class extends HrItemModel, whose Category enum turns
 * the stored category number into ATTACK, DEFENSE or SPECIAL.
 */
package jp.talveren.rpgplus.data.databaserow;

import android.database.Cursor;

public final class HrItem extends HrItemModel {

    public static final String TABLE_NAME = "hr_item";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/hr_item";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gree.hr_item";
    /**
     * Fourteen columns in ColumnName order. Since newInstance indexes the cursor by ordinal,
     * VIP_LEVEL, with ordinal 13, must remain the last entry here.
     */
    public static final String[] PROJECTION = new String[] { ColumnName.ID.getName(), ColumnName.NAME.getName(), ColumnName.DESCRIPTION.getName(),
            ColumnName.CATEGORY.getName(), ColumnName.BONUS_TYPE.getName(), ColumnName.AMOUNT.getName(), ColumnName.DURATION_SECONDS.getName(),
            ColumnName.COUNT_TYPE.getName(), ColumnName.COUNT_AVAILABLE.getName(), ColumnName.BASE_CACHE_KEY.getName(),
            ColumnName.CURRENCY_COST.getName(), ColumnName.CURRENCY_ITEM_ID.getName(), ColumnName.IS_AVAILABLE.getName(), ColumnName.VIP_LEVEL.getName() };

    public final int id;
    public final String name;
    public final String description;
    /**
     * Raw category number. HrItemModel.Category.convertFromId maps 1 to ATTACK, 2 to DEFENSE, 3 to
     * SPECIAL and any other value to null.
     */
    public final int category;
    public final String bonusType;
    public final int amount;
    public final int durationSeconds;
    public final String countType;
    public final int countAvailable;
    /**
     * The cache key is stored as the raw column string.
     */
    public final String baseCacheKey;
    public final int currencyCost;
    public final int currencyItemId;
    public final boolean isAvailable;
    public final int vipLevel;

    public enum ColumnName {
        ID("id"),
        NAME("name"),
        DESCRIPTION("description"),
        CATEGORY("category"),
        BONUS_TYPE("bonus_type"),
        AMOUNT("amount"),
        DURATION_SECONDS("duration_seconds"),
        COUNT_TYPE("count_type"),
        COUNT_AVAILABLE("count_available"),
        BASE_CACHE_KEY("base_cache_key"),
        CURRENCY_COST("currency_cost"),
        CURRENCY_ITEM_ID("currency_item_id"),
        IS_AVAILABLE("is_available"),
        VIP_LEVEL("vip_level");

        private final String name;

        ColumnName(String columnName) {
            name = columnName;
        }

        public final String getName() {
            return name;
        }
    }

    /**
     * Default item: every number is 0, every string is empty, and the item is not available.
     */
    public HrItem() {
        id = 0;
        name = "";
        description = "";
        category = 0;
        bonusType = "";
        amount = 0;
        durationSeconds = 0;
        countType = "";
        countAvailable = 0;
        baseCacheKey = "";
        currencyCost = 0;
        currencyItemId = 0;
        isAvailable = false;
        vipLevel = 0;
    }

    /**
     * The duration argument goes into durationSeconds, so callers must already pass seconds. The
     * parameters follow PROJECTION's column order one for one.
     */
    public HrItem(int id, String name, String description, int category, String bonusType, int amount, int duration, String countType, int countAvailable,
            String baseCacheKey, int currencyCost, int currencyItemId, boolean isAvailable, int vipLevel) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.category = category;
        this.bonusType = bonusType;
        this.amount = amount;
        durationSeconds = duration;
        this.countType = countType;
        this.countAvailable = countAvailable;
        this.baseCacheKey = baseCacheKey;
        this.currencyCost = currencyCost;
        this.currencyItemId = currencyItemId;
        this.isAvailable = isAvailable;
        this.vipLevel = vipLevel;
    }

    /**
     * Expects a cursor positioned on a row and queried with PROJECTION. Each getter reads the
     * index equal to its column's ordinal, for example AMOUNT at 5 and CURRENCY_COST at 10.
     */
    public static final HrItem newInstance(Cursor cursor) {
        int id = cursor.getInt(ColumnName.ID.ordinal());
        String name = cursor.getString(ColumnName.NAME.ordinal());
        String description = cursor.getString(ColumnName.DESCRIPTION.ordinal());
        int category = cursor.getInt(ColumnName.CATEGORY.ordinal());
        String bonusType = cursor.getString(ColumnName.BONUS_TYPE.ordinal());
        int amount = cursor.getInt(ColumnName.AMOUNT.ordinal());
        int durationSeconds = cursor.getInt(ColumnName.DURATION_SECONDS.ordinal());
        String countType = cursor.getString(ColumnName.COUNT_TYPE.ordinal());
        int countAvailable = cursor.getInt(ColumnName.COUNT_AVAILABLE.ordinal());
        String baseCacheKey = cursor.getString(ColumnName.BASE_CACHE_KEY.ordinal());
        int currencyCost = cursor.getInt(ColumnName.CURRENCY_COST.ordinal());
        int currencyItemId = cursor.getInt(ColumnName.CURRENCY_ITEM_ID.ordinal());
        // Nonzero means available, so 0 gives false and 1 gives true.
        boolean isAvailable = cursor.getInt(ColumnName.IS_AVAILABLE.ordinal()) == 0 ? false : true;
        int vipLevel = cursor.getInt(ColumnName.VIP_LEVEL.ordinal());

        // Arguments are passed in the same order the columns were read, which matches the
        // constructor's parameter order.
        return new HrItem(id, name, description, category, bonusType, amount, durationSeconds, countType, countAvailable, baseCacheKey, currencyCost,
                currencyItemId, isAvailable, vipLevel);
    }
}
