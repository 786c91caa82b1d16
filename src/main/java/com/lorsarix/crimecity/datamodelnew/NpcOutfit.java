/*
 * Holds one NPC outfit row, a gender and four appearance strings, read from a DataSource and
 * written back by writeTo, and converts it into a CCPlayerOutfit.
 */
package com.lorsarix.crimecity.datamodelnew;

import com.lorsarix.crimecity.datamodel.CCPlayerOutfit;
import com.lorsarix.crimecity.provider.CrimeCityContent.DbNpcOutfit;
import com.lorsarix.framework.services.data.Data;
import com.lorsarix.framework.services.data.source.DataOutputSource;
import com.lorsarix.framework.services.data.source.DataSource;
import com.lorsarix.framework.services.data.source.JsonNodeDataOutputSource;

public class NpcOutfit extends Data {

    public final int mId;
    public final String mGender;
    public final String mTop;
    public final String mBody;
    public final String mBottom;
    public final String mHair;

    public NpcOutfit(final DataSource data) {
        super(data);
        mId = data.getInt(DbNpcOutfit.COLUMNS.ID);
        mGender = data.getString(DbNpcOutfit.COLUMNS.GENDER);
        mTop = data.getString(DbNpcOutfit.COLUMNS.TOP);
        mBody = data.getString(DbNpcOutfit.COLUMNS.BODY);
        mBottom = data.getString(DbNpcOutfit.COLUMNS.BOTTOM);
        mHair = data.getString(DbNpcOutfit.COLUMNS.HAIR);
    }

    @Override
    public void writeTo(final DataOutputSource data, final String version) {
        data.put(DbNpcOutfit.COLUMNS.ID, mId);
        data.put(DbNpcOutfit.COLUMNS.GENDER, mGender);
        data.put(DbNpcOutfit.COLUMNS.TOP, mTop);
        data.put(DbNpcOutfit.COLUMNS.BODY, mBody);
        data.put(DbNpcOutfit.COLUMNS.BOTTOM, mBottom);
        data.put(DbNpcOutfit.COLUMNS.HAIR, mHair);

        // add version if is not json node
        if (!(data instanceof JsonNodeDataOutputSource)) {
            data.put(DbNpcOutfit.COLUMNS.VERSION, version);
        }
    }

    /**
     * Capitalizes the gender's first letter and lowercases the rest, so "MALE" and "male" both
     * become "Male". It then passes body, hair, top and bottom in that order, which differs from
     * the field order here. The gender must be non-null and at least one character long, because
     * substring(0, 1) is taken unconditionally.
     */
    public CCPlayerOutfit toPlayerOutfit() {
        return new CCPlayerOutfit(mGender.substring(0, 1).toUpperCase() + mGender.substring(1).toLowerCase(), mBody, mHair, mTop,
                mBottom);
    }

}
