/*
 * Holds one row of daily_group_rank_daily_reward. For an event and a rank it carries the rank's
 * name and points, amounts of soft currency, XP and respect, and up to three item rewards as id
 * and quantity pairs. ColumnName names the fifteen columns, PROJECTION lists them in the same
 * order, and the single constructor fills every field; there is no default constructor.
 */
package jp.talveren.rpgplus.data.databaserow;

import jp.talveren.databasesdk.DatabaseRow;

public final class DailyGroupRankDailyReward extends DatabaseRow {

    public static final String TABLE_NAME = "daily_group_rank_daily_reward";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/daily_group_rank_daily_reward";;
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gree.daily_group_rank_daily_reward";
    /**
     * Number of item reward slots, matching the itemId1 to itemId3 and itemQuantity1 to
     * itemQuantity3 fields and the three ITEM_ID and ITEM_QUANTITY column pairs.
     */
    public static final int NUM_ITEMS = 3;
    /**
     * Columns interleave each item id with its quantity, so index 9 is item_id_1, index 10 is
     * item_quantity_1, and so on up to index 14.
     */
    public static final String[] PROJECTION = new String[] { ColumnName.ID.getName(), ColumnName.EVENT_ID.getName(), ColumnName.EVENT_TYPE.getName(),
            ColumnName.RANK.getName(), ColumnName.RANK_NAME.getName(), ColumnName.RANK_POINTS.getName(), ColumnName.SOFT_CURRENCY.getName(),
            ColumnName.XP.getName(), ColumnName.RESPECT.getName(), ColumnName.ITEM_ID_1.getName(), ColumnName.ITEM_QUANTITY_1.getName(),
            ColumnName.ITEM_ID_2.getName(), ColumnName.ITEM_QUANTITY_2.getName(), ColumnName.ITEM_ID_3.getName(), ColumnName.ITEM_QUANTITY_3.getName() };

    public final int id;
    public final int eventId;
    public final String eventType;
    /**
     * Rank, points and every reward amount are long, so values above the int range fit.
     */
    public final long rank;
    public final String rankName;
    public final long rankPoints;
    public final long softCurrency;
    public final long xp;
    public final long respect;
    public final int itemId1;
    public final int itemId2;
    public final int itemId3;
    public final long itemQuantity1;
    public final long itemQuantity2;
    public final long itemQuantity3;

    public enum ColumnName {
        ID("id"),
        EVENT_ID("event_id"),
        EVENT_TYPE("event_type"),
        RANK("rank"),
        RANK_NAME("rank_name"),
        RANK_POINTS("rank_points"),
        SOFT_CURRENCY("soft_currency"),
        XP("xp"),
        RESPECT("respect"),
        ITEM_ID_1("item_id_1"),
        ITEM_QUANTITY_1("item_quantity_1"),
        ITEM_ID_2("item_id_2"),
        ITEM_QUANTITY_2("item_quantity_2"),
        ITEM_ID_3("item_id_3"),
        ITEM_QUANTITY_3("item_quantity_3");

        private final String name;

        ColumnName(String columnName) {
            name = columnName;
        }

        public final String getName() {
            return name;
        }
    }
    
    /**
     * Takes all three item ids before the three quantities, unlike the interleaved column order,
     * so a caller reading columns 9 to 14 must pass them as 9, 11, 13 and then 10, 12, 14.
     */
    public DailyGroupRankDailyReward(int id, int eventId, String eventType, long rank, String rankName, long rankPoints, long softCurrency, long xp, long respect, int itemId1, int itemId2, int itemId3, long itemQuantity1, long itemQuantity2, long itemQuantity3) {
        this.id = id;
        this.eventId = eventId;
        this.eventType = eventType;
        this.rank = rank;
        this.rankName = rankName;
        this.rankPoints = rankPoints;
        this.softCurrency = softCurrency;
        this.xp = xp;
        this.respect = respect;
        this.itemId1 = itemId1;
        this.itemId2 = itemId2;
        this.itemId3 = itemId3;
        this.itemQuantity1 = itemQuantity1;
        this.itemQuantity2 = itemQuantity2;
        this.itemQuantity3 = itemQuantity3;
    }
}
