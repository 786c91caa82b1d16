package unnamed;

import jp.talveren.databasesdk.DatabaseRow;
import jp.talveren.rpgplus.data.databaserow.Building;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.data.databaserow.Prop;

/**
 * A lightweight key identifying a timed reward for a database row
 */
public final class TimedRewardKey {
    /**
     * The Row type this key stands for
     */
    public DatabaseRow row;
    /**
     * The starting time of this reward
     */
    public long startTime;
    /**
     * The ending time of this reward
     */
    public long endTime;
    /**
     * The amount of time the reward takes
     */
    public long duration;

    /**
     * duration is computed once; later edits to startTime or endTime do not update it.
     */
    public TimedRewardKey(DatabaseRow row, long startTime, long endTime) {
        this.row = row;
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = (endTime - startTime);
    }

    @Override
    public boolean equals(Object obj) {
        boolean toReturn = false;
        if (obj != null && obj instanceof TimedRewardKey) {
            TimedRewardKey other = (TimedRewardKey)obj;
            // The type checks are one-directional: an Item here needs an Item there, but a row of
            // any other type on this side accepts any type on the other side. A null row here
            // passes these checks.
            if (other != null && other.row != null
                    && !(this.row instanceof Item && !(other.row instanceof Item))
                    && !(this.row instanceof Building && !(other.row instanceof Building))
                    && !(this.row instanceof Prop && !(other.row instanceof Prop))
                    && this.startTime == other.startTime
                    && this.endTime == other.endTime
                    && OutfitUtils.RowHelper.getRowId(this.row) == OutfitUtils.RowHelper.getRowId(other.row)) {
                toReturn = true;
            }
        }
        return toReturn;
    }

    @Override
    public int hashCode() {
        int result = (int) (startTime ^ (startTime >>> 32));
        result = 31 * result + (int) (endTime ^ (endTime >>> 32));
        return result;
    }
}
