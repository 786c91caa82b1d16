/*
 * Holds one row of daily_group_rank_setting: event id and type, group size, a duration-fixed mode
 * with playing and matching minutes, and a time-fixed mode with matching start and end times. The
 * single constructor sets all ten final fields from its arguments.
 */
package jp.talveren.rpgplus.data.databaserow;

import jp.talveren.databasesdk.DatabaseRow;

public final class DailyGroupRankSetting extends DatabaseRow {
    
    public static final String TABLE_NAME = "daily_group_rank_setting";
    public static final String[] PROJECTION = new String[] { ColumnName.ID.getName(), ColumnName.EVENT_ID.getName() };

    public final int id;
    public final int eventId;
    public final String eventType;
    public final int groupSize;
    /**
     * The two boolean flags are stored independently of one another. The minute counts and the
     * start and end strings are kept whichever flag is set.
     */
    public final boolean isDurationFixedMode;
    public final int playingMinutes;
    public final int matchingMinutes;
    public final boolean isTimeFixedMode;
    /**
     * Start and end times stay as strings; nothing here parses them or checks their format.
     */
    public final String matchingStartTime;
    public final String matchingEndTime;

    public enum ColumnName {
        ID("id"),
        EVENT_ID("event_id");

        private final String name;

        ColumnName(String columnName) {
            name = columnName;
        }

        public final String getName() {
            return name;
        }
    }

    public DailyGroupRankSetting(int id, int eventId, String eventType, int groupSize, boolean isDurationFixedMode, int playingMinutes,
            int matchingMinutes, boolean isTimeFixedMode, String matchingStartTime, String matchingEndTime) {
        this.id = id;
        this.eventId = eventId;
        this.eventType = eventType;
        this.groupSize = groupSize;
        this.isDurationFixedMode = isDurationFixedMode;
        this.playingMinutes = playingMinutes;
        this.matchingMinutes = matchingMinutes;
        this.isTimeFixedMode = isTimeFixedMode;
        this.matchingStartTime = matchingStartTime;
        this.matchingEndTime = matchingEndTime;
    }
}
