package jp.talveren.rpgplus.data.databaserow;

import java.util.Date;

import jp.talveren.databasesdk.DatabaseRow;

/**
 * A row in the Crate table
 *
 */
public final class Crate extends DatabaseRow {

    /** Content type for more than one row */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/crate";

    /** Content type for one item */
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gree.crate";

    /** The table that this row comes from */
    public static final String TABLE_NAME = "mystery_group";

    /** All the columns in a crate*/
    public static final String[] PROJECTION = new String[] { ColumnName.ID.getName(),
        ColumnName.NAME.getName(),
        ColumnName.BASE_CACHE_KEY.getName(),
        ColumnName.GOLD_COST.getName(),
        ColumnName.DISPLAY_ORDER.getName(),
        ColumnName.NUMBER_GIFTS_TO_REWARD.getName(),
        ColumnName.START_DATE.getName(),
        ColumnName.DURATION_HOURS.getName()};

    /** Enum for the names of columns in a crate */
    public static enum ColumnName {
        /**
         * The crate table is named mystery_group, and these are its column names in PROJECTION
         * order.
         */
        ID("id"),
        NAME("name"),
        BASE_CACHE_KEY("base_cache_key"),
        GOLD_COST("gold_cost"),
        DISPLAY_ORDER("display_order"),
        NUMBER_GIFTS_TO_REWARD("number_gifts_to_reward"),
        START_DATE("start_date"),
        DURATION_HOURS("duration_hours");

        private ColumnName(String name) {
            mName = name;
        }

        public final String getName() {
            return mName;
        }

        private final String mName;
    }

    /** The unique ID of this crate, from the server */
    public final int mId;

    /** The name of this crate, from the server */
    public final String mName;

    /** The base cache key of this crate */
    public final String mBaseCacheKey;

    /** The gold cost to see this crate, if any */
    public final int mGoldCost;

    /** The display order for this crate, if any */
    public final int mDisplayOrder;

    /** The optional number of gifts to be received from the crate, if any */
    public final int mNumberGiftsToReward;

    /** The date this crate became available, if any */
    public final Date mStartDate;

    /** The number of hours this crate was available, if any */
    public final long mDuration;

    /**
     * Constructs a new Crate with default values
     */
    public Crate() {
        mId = 0;
        mName = "";
        mBaseCacheKey = "";
        mGoldCost = 0;
        mDisplayOrder = 0;
        mNumberGiftsToReward = 0;
        // A default start date of 0 milliseconds is the epoch, so it is earlier than any real
        // date.
        mStartDate = new Date(0);
        mDuration = 0;
    }

    /**
     * durationHours is stored in mDuration still in hours; turning it into a Date span needs a
     * times 3,600,000 step, for example 2 hours becomes 7,200,000 ms. startDate keeps the caller's
     * Date reference.
     */
    public Crate(int id,
            String name,
            String baseCacheKey,
            int goldCost,
            int displayOrder,
            int numberGiftsToReward,
            Date startDate,
            long durationHours) {
        super();
        mId = id;
        mName = name;
        mBaseCacheKey = baseCacheKey;
        mGoldCost = goldCost;
        mDisplayOrder = displayOrder;
        mNumberGiftsToReward = numberGiftsToReward;
        mStartDate = startDate;
        mDuration = durationHours;
    }

}
