/*
 * Holds one row of daily_group_rank_reward: for an event, a reward given by type, type id and
 * quantity, together with a minimum and a maximum rank_points value. ColumnName names the eight
 * columns, PROJECTION lists them in that order, and the single constructor copies each value into
 * a final field.
 */
package jp.talveren.rpgplus.data.databaserow;

import jp.talveren.databasesdk.DatabaseRow;

public final class DailyGroupRankReward extends DatabaseRow {
    
    public static final String TABLE_NAME = "daily_group_rank_reward";
    public static final String[] PROJECTION = new String[] { ColumnName.ID.getName(), ColumnName.EVENT_ID.getName(), ColumnName.EVENT_TYPE.getName(),
            ColumnName.MIN_RANK_POINTS_REQUIRED.getName(), ColumnName.MAX_RANK_POINTS_REQUIRED.getName(), ColumnName.REWARD_TYPE.getName(),
            ColumnName.REWARD_TYPE_ID.getName(), ColumnName.REWARD_QUANTITY.getName() };

    public final int id;
    public final int eventId;
    public final String eventType;
    /**
     * Both bounds are stored as given. Whether a points value qualifies, and whether the end
     * values count, is decided by the code that reads this row.
     */
    public final long minRankPointsRequired;
    public final long maxRankPointsRequired;
    public final String rewardType;
    /**
     * The reward is identified by rewardType together with rewardTypeId, and rewardQuantity is
     * kept as a long.
     */
    public final int rewardTypeId;
    public final long rewardQuantity;

    public enum ColumnName {
        ID("id"),
        EVENT_ID("event_id"),
        EVENT_TYPE("event_type"),
        MIN_RANK_POINTS_REQUIRED("min_rank_points_required"),
        MAX_RANK_POINTS_REQUIRED("max_rank_points_required"),
        REWARD_TYPE("reward_type"),
        REWARD_TYPE_ID("reward_type_id"),
        REWARD_QUANTITY("reward_quantity");
        
        private final String name;
        
        ColumnName(String columnName) {
            name = columnName;
        }
        
        public final String getName() {
            return name;
        }
    }

    public DailyGroupRankReward(int id, int eventId, String eventType, long minRankPointsRequired, long maxRankPointsRequired, String rewardType, int rewardTypeId, long rewardQuantity) {
        this.id = id;
        this.eventId = eventId;
        this.eventType = eventType;
        this.minRankPointsRequired = minRankPointsRequired;
        this.maxRankPointsRequired = maxRankPointsRequired;
        this.rewardType = rewardType;
        this.rewardTypeId = rewardTypeId;
        this.rewardQuantity = rewardQuantity;
    }
}
