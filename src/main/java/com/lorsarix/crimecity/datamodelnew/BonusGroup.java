/*
 * Describes a bonus group: an amount with a display text and a name, a bonus type linked by id,
 * and flags for percent, availability and stacking. The constructor reads the columns and resolves
 * the bonus type with ds.getObjectFromId. writeTo writes the columns back without the resolved
 * type, and adds the version column only for non-JSON outputs. getBonusCarrierList uses
 * Game.data() to fetch the BonusCarrier records whose BONUS_GROUP_ID equals this group's id, and
 * caches that list on the instance.
 */
package com.lorsarix.crimecity.datamodelnew;

import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.provider.CrimeCityContent;
import com.lorsarix.framework.services.data.Data;
import com.lorsarix.framework.services.data.provider.Criteria;
import com.lorsarix.framework.services.data.source.DataOutputSource;
import com.lorsarix.framework.services.data.source.DataSource;
import com.lorsarix.framework.services.data.source.JsonNodeDataOutputSource;

import java.util.List;

public class BonusGroup extends Data {

    public final int mId;
    public final int mAmount;
    public final String mDisplayText;
    public final String mName;
    public final int mBonusTypeId;
    public final BonusType mBonusType;
    /**
     * mAmount is an int whatever this flag says; the flag only records whether that number is
     * meant as a percent.
     */
    public final boolean mIsPercent;
    public final boolean mIsAvailable;
    public final boolean mIsStackable;

    public BonusGroup(final DataSource ds) {
        super(ds);
        this.mId = ds.getInt(CrimeCityContent.DbBonusGroup.COLUMNS.ID);
        this.mAmount = ds.getInt(CrimeCityContent.DbBonusGroup.COLUMNS.AMOUNT);
        this.mDisplayText = ds.getString(CrimeCityContent.DbBonusGroup.COLUMNS.DISPLAY_TEXT);
        this.mName = ds.getString(CrimeCityContent.DbBonusGroup.COLUMNS.NAME);
        this.mBonusTypeId = ds.getInt(CrimeCityContent.DbBonusGroup.COLUMNS.BONUS_TYPE_ID);
        this.mBonusType = ds.getObjectFromId(BonusType.class, mBonusTypeId);
        this.mIsPercent = ds.getBoolean(CrimeCityContent.DbBonusGroup.COLUMNS.IS_PERCENT);
        this.mIsAvailable = ds.getBoolean(CrimeCityContent.DbBonusGroup.COLUMNS.IS_AVAILABLE);
        this.mIsStackable = ds.getBoolean(CrimeCityContent.DbBonusGroup.COLUMNS.IS_STACKABLE);
    }

	@Override
    public void writeTo(final DataOutputSource dos, final String version) {
        dos.put(CrimeCityContent.DbBonusGroup.COLUMNS.ID, this.mId);
        dos.put(CrimeCityContent.DbBonusGroup.COLUMNS.AMOUNT, this.mAmount);
        dos.put(CrimeCityContent.DbBonusGroup.COLUMNS.DISPLAY_TEXT, this.mDisplayText);
        dos.put(CrimeCityContent.DbBonusGroup.COLUMNS.NAME, this.mName);
        dos.put(CrimeCityContent.DbBonusGroup.COLUMNS.BONUS_TYPE_ID, this.mBonusTypeId);
        dos.put(CrimeCityContent.DbBonusGroup.COLUMNS.IS_PERCENT, this.mIsPercent);
        dos.put(CrimeCityContent.DbBonusGroup.COLUMNS.IS_AVAILABLE, this.mIsAvailable);
        dos.put(CrimeCityContent.DbBonusGroup.COLUMNS.IS_STACKABLE, this.mIsStackable);

        // version for non-JSON source only
        if (! (dos instanceof JsonNodeDataOutputSource)) {
            dos.put(CrimeCityContent.DbBonusGroup.COLUMNS.VERSION, version);
        }
    }

    /**
     * Null until getBonusCarrierList first runs.
     */
    private List<BonusCarrier> mBonusCarrierList;

    /**
     * Queries only while the cache is null, so once a non-null list comes back, later calls return
     * that same reference without querying again; a null result leads to a fresh query on the next
     * call.
     */
    public List<BonusCarrier> getBonusCarrierList() {
        if(mBonusCarrierList == null){
            mBonusCarrierList = Game.data().getList(BonusCarrier.class, new Criteria(CrimeCityContent.DbBonusCarrier.COLUMNS.BONUS_GROUP_ID, mId));
        }
        return mBonusCarrierList;
    }

}
