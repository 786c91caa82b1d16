/*
 * Holds one job requirement row: which item a job needs and how many. The constructor reads the
 * ids and the quantity from a DataSource and resolves the item from its id. writeTo writes the
 * columns back, with the version column only for non-JSON outputs.
 */
package com.lorsarix.crimecity.datamodelnew;

import com.lorsarix.crimecity.provider.CrimeCityContent.DbJobReq;
import com.lorsarix.framework.services.data.Data;
import com.lorsarix.framework.services.data.source.DataOutputSource;
import com.lorsarix.framework.services.data.source.DataSource;
import com.lorsarix.framework.services.data.source.JsonNodeDataOutputSource;

/**
 * An item a job needs, and how many of it.
 */
public class JobReq extends Data {
    public final int mId;
    /**
     * The requirement points to its job only by id; no Job object is resolved here.
     */
    public final int mJobId;
    public final int mAreaId;
    public final int mItemId;
    public final Item mItem;
    public final int mQuantity;

    public JobReq(final DataSource ds) {
        super(ds);
        mId = ds.getInt(DbJobReq.COLUMNS.ID);
        mJobId = ds.getInt(DbJobReq.COLUMNS.JOB_ID);
        mAreaId = ds.getInt(DbJobReq.COLUMNS.AREA_ID);
        mItemId = ds.getInt(DbJobReq.COLUMNS.ITEM_ID);
        // Only mItemId goes back out in writeTo; the Item object is looked up from that id again
        // whenever the row is read.
        mItem = ds.getObjectFromId(Item.class, mItemId);
        mQuantity = ds.getInt(DbJobReq.COLUMNS.QUANTITY);
    }

    @Override
    public void writeTo(final DataOutputSource dos, final String version) {
        dos.put(DbJobReq.COLUMNS.ID, mId);
        dos.put(DbJobReq.COLUMNS.JOB_ID, mJobId);
        dos.put(DbJobReq.COLUMNS.AREA_ID, mAreaId);
        dos.put(DbJobReq.COLUMNS.ITEM_ID, mItemId);
        dos.put(DbJobReq.COLUMNS.QUANTITY, mQuantity);

        // JSON output carries no version column; every other output source gets the version passed
        // in.
        if (!(dos instanceof JsonNodeDataOutputSource)) {
            dos.put(DbJobReq.COLUMNS.VERSION, version);
        }
    }
}
