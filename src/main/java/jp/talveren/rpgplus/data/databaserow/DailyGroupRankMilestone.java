/*
 * Holds one row of daily_group_rank_milestone, pairing an event id and type with a clear_times
 * count and an item id. ColumnName names the five columns and PROJECTION lists them in the same
 * order, so a cursor queried with it puts each column at its enum ordinal.
 */
package jp.talveren.rpgplus.data.databaserow;

import jp.talveren.databasesdk.DatabaseRow;

public final class DailyGroupRankMilestone extends DatabaseRow {
    
    public static final String TABLE_NAME = "daily_group_rank_milestone";
    public static final String[] PROJECTION = new String[] { ColumnName.ID.getName(), ColumnName.EVENT_ID.getName(), ColumnName.EVENT_TYPE.getName(),
            ColumnName.CLEAR_TIMES.getName(), ColumnName.ITEM_ID.getName() };

    public final int id;
    public final int eventId;
    public final String eventType;
    public final int clearTimes;
    public final int itemId;

    public enum ColumnName {
        ID("id"),
        EVENT_ID("event_id"),
        EVENT_TYPE("event_type"),
        CLEAR_TIMES("clear_times"),
        ITEM_ID("item_id");

        private final String name;

        ColumnName(String columnName) {
            name = columnName;
        }

        public final String getName() {
            return name;
        }
    }

    /**
     * This is the only constructor, so every field must be supplied; there is no default row.
     */
    public DailyGroupRankMilestone(int id, int eventId, String eventType, int clearTimes, int itemId) {
        this.id = id;
        this.eventId = eventId;
        this.eventType = eventType;
        this.clearTimes = clearTimes;
        this.itemId = itemId;
    }
}
