/*
 * Holds one row of the lockbox_drop table as immutable public fields, with ColumnName giving each
 * column's name and PROJECTION listing them in the full constructor's parameter order.
 */
package jp.talveren.rpgplus.data.databaserow;

import jp.talveren.databasesdk.DatabaseRow;

public final class LockBox extends DatabaseRow {
    // data read in from "lockbox_drop" table
    public final int mId;
    public final int mMinEnergyRequired;
    /**
     * Kept as the raw int from the is_available column, not converted to a boolean.
     */
    public final int mIsAvailable;
    public final float mDropRate;

    // Foreign keys
    public final int mEventId;
    /**
     * Both ids are plain ints, and nothing here looks up or checks the rows they point to.
     */
    public final int mItemId;

    public enum ColumnName {
        ID("id"),
        MIN_ENERGY_REQUIRED("min_energy_required"),
        IS_AVAILABLE("is_available"),
        DROP_RATE("drop_rate"),
        EVENT_ID("event_id"),
        ITEM_ID("item_id");

        private final String name;

        private ColumnName(String value) {
            this.name = value;
        }

        public final String getName() {
            return this.name;
        }
    }

    // table info
    public static final String TABLE_NAME = "lockbox_drop";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/lockBox";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gree.lockBox";
    /**
     * The order here matches the six-argument constructor: id, minimum energy, availability, drop
     * rate, event id, then item id.
     */
    public static final String[] PROJECTION = { ColumnName.ID.getName(),
            ColumnName.MIN_ENERGY_REQUIRED.getName(), ColumnName.IS_AVAILABLE.getName(),
            ColumnName.DROP_RATE.getName(), ColumnName.EVENT_ID.getName(),
            ColumnName.ITEM_ID.getName() };

    /**
     * Sets every field to zero, since each final field must be assigned in every constructor.
     */
    public LockBox() {
        mId = 0;
        mMinEnergyRequired = 0;
        mIsAvailable = 0;
        mDropRate = 0.0f;
        mEventId = 0;
        mItemId = 0;
    }

    public LockBox(int id, int minEnergyRequired, int isAvailable, float dropRate, int eventId,
            int itemId) {
        this.mId = id;
        this.mMinEnergyRequired = minEnergyRequired;
        this.mIsAvailable = isAvailable;
        this.mDropRate = dropRate;
        this.mEventId = eventId;
        this.mItemId = itemId;
    }
}
