/*
 * Links a carrier item to a bonus group and records an availability flag and a carrier type. The
 * constructor resolves mCarrierId as an Item and mBonusGroupId as a BonusGroup with
 * ds.getObjectFromId. writeTo writes only the ids and plain columns, adding the version column for
 * non-JSON outputs. BonusGroup.getBonusCarrierList finds these records through their
 * BONUS_GROUP_ID column.
 */
package com.lorsarix.crimecity.datamodelnew;

import com.lorsarix.crimecity.provider.CrimeCityContent;
import com.lorsarix.framework.services.data.Data;
import com.lorsarix.framework.services.data.source.DataOutputSource;
import com.lorsarix.framework.services.data.source.DataSource;
import com.lorsarix.framework.services.data.source.JsonNodeDataOutputSource;

public class BonusCarrier extends Data {

    public final int mId;
    public final int mCarrierId;
    public final Item mCarrierItem;
    public final boolean mIsAvailable;
    public final String mCarrierType;
    public final int mBonusGroupId;
    public final BonusGroup mBonusGroup;

    public BonusCarrier(final DataSource ds) {
        super(ds);
        this.mId = ds.getInt(CrimeCityContent.DbBonusCarrier.COLUMNS.ID);
        this.mCarrierId = ds.getInt(CrimeCityContent.DbBonusCarrier.COLUMNS.CARRIER_ID);
        // The carrier id is resolved against Item records, so a carrier is stored as an item
        // reference.
        this.mCarrierItem = ds.getObjectFromId(Item.class, mCarrierId);
        this.mIsAvailable = ds.getBoolean(CrimeCityContent.DbBonusCarrier.COLUMNS.IS_AVAILABLE);
        this.mCarrierType = ds.getString(CrimeCityContent.DbBonusCarrier.COLUMNS.CARRIER_TYPE);
        this.mBonusGroupId = ds.getInt(CrimeCityContent.DbBonusCarrier.COLUMNS.BONUS_GROUP_ID);
        // The group is resolved here, while BonusGroup finds its carriers by query, so neither
        // object has to be written with the other.
        this.mBonusGroup = ds.getObjectFromId(BonusGroup.class, mBonusGroupId);
    }

	@Override
    public void writeTo(final DataOutputSource dos, final String version) {
        dos.put(CrimeCityContent.DbBonusCarrier.COLUMNS.ID, this.mId);
        dos.put(CrimeCityContent.DbBonusCarrier.COLUMNS.CARRIER_ID, this.mCarrierId);
        dos.put(CrimeCityContent.DbBonusCarrier.COLUMNS.IS_AVAILABLE, this.mIsAvailable);
        dos.put(CrimeCityContent.DbBonusCarrier.COLUMNS.CARRIER_TYPE, this.mCarrierType);
        dos.put(CrimeCityContent.DbBonusCarrier.COLUMNS.BONUS_GROUP_ID, this.mBonusGroupId);

        // version for non-JSON source only
        if (! (dos instanceof JsonNodeDataOutputSource)) {
            dos.put(CrimeCityContent.DbBonusCarrier.COLUMNS.VERSION, version);
        }
    }

}
