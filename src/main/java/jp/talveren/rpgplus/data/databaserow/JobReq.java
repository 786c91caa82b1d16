/*
 * Holds one job_req row linking a job and its area to an item and the quantity of it the row
 * requires. Fields are final and set once by a constructor, and the no-argument form zeroes every
 * id and the quantity. PROJECTION gives the column names in ColumnName declaration order.
 */
package jp.talveren.rpgplus.data.databaserow;

import jp.talveren.databasesdk.DatabaseRow;

/**
 * Represents the database row for an item requirement for a job.
 */
public final class JobReq extends DatabaseRow {
    /**
     * Follows the same order as ColumnName, so a cursor built from it has each column index equal
     * to the enum ordinal.
     */
    public static final String[] PROJECTION = new String[] { ColumnName.ID.getName(), ColumnName.JOB_ID.getName(),
                                                             ColumnName.AREA_ID.getName(), ColumnName.ITEM_ID.getName(),
                                                             ColumnName.QUANTITY.getName()};
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gree.jobReq";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/jobReq";
    public static final String TABLE_NAME = "job_req";

    public final int mId;
    public final int mJobId;
    public final int mAreaId;
    public final int mItemId;
    public final int mQuantity;

    public JobReq() {
        mId = 0;
        mJobId = 0;
        mAreaId = 0;
        mItemId = 0;
        mQuantity = 0;
    }

    public JobReq(int id, int jobId, int areaId, int itemId, int quantity) {
        mId = id;
        mJobId = jobId;
        mAreaId = areaId;
        mItemId = itemId;
        mQuantity = quantity;
    }

    /**
     * Maps each constant to its job_req column name.
     */
    public enum ColumnName {
        ID("id"),
        JOB_ID("job_id"),
        AREA_ID("area_id"),
        ITEM_ID("item_id"),
        QUANTITY("quantity");

        private final String name;

        private ColumnName(String name) {
            this.name = name;
        }

        public final String getName() {
            return name;
        }
    }
}
