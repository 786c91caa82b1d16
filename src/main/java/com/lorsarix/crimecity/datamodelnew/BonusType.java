/*
 * Holds one bonus type row read from a DataSource and writes the same columns back through
 * writeTo. On demand it loads the BonusGroup rows whose bonus type id matches this row's id. The
 * id, name and availability are final and set once in the constructor; the cached group list is
 * the only state that changes later.
 */
package com.lorsarix.crimecity.datamodelnew;

import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.provider.CrimeCityContent.DbBonusGroup;
import com.lorsarix.crimecity.provider.CrimeCityContent.DbBonusType;
import com.lorsarix.framework.services.data.Data;
import com.lorsarix.framework.services.data.provider.Criteria;
import com.lorsarix.framework.services.data.source.DataOutputSource;
import com.lorsarix.framework.services.data.source.DataSource;
import com.lorsarix.framework.services.data.source.JsonNodeDataOutputSource;

import java.util.List;

public class BonusType extends Data {

    public final int mId;
    public final String mName;
    public final boolean mIsAvailable;
    // transient
    private List<BonusGroup> mBonusGroupList;

    public BonusType(final DataSource ds) {
        super(ds);

        mId = ds.getInt(DbBonusType.COLUMNS.ID);
        mName = ds.getString(DbBonusType.COLUMNS.NAME);
        mIsAvailable = ds.getBoolean(DbBonusType.COLUMNS.IS_AVAILABLE);
    }

    @Override
    public void writeTo(final DataOutputSource dos, final String version) {
        dos.put(DbBonusType.COLUMNS.ID, mId);
        dos.put(DbBonusType.COLUMNS.NAME, mName);
        dos.put(DbBonusType.COLUMNS.IS_AVAILABLE, mIsAvailable);

        // The version column is written for every output except the JSON node output, so JSON
        // output carries only the three data columns.
        if (!(dos instanceof JsonNodeDataOutputSource)) {
            dos.put(DbBonusType.COLUMNS.VERSION, version);
        }
    }

    public List<BonusGroup> getBonusGroupList() {
        // The query runs on the first call and its result is kept, so later calls reuse that same
        // list. If the query returns null, the cache stays empty and the next call queries again.
        if (mBonusGroupList == null) {
            mBonusGroupList = Game.data().getList(BonusGroup.class, new Criteria(DbBonusGroup.COLUMNS.BONUS_TYPE_ID, mId));
        }

        return mBonusGroupList;
    }
}
