/*
 * Places a prop in an area at iso coordinates with a direction, linking an Area and a Prop by
 * their ids. The constructor resolves both ids into objects with ds.getObjectFromId. writeTo
 * writes the ids and coordinates back, leaves out the resolved objects, and adds the version
 * column only for outputs that are not JsonNodeDataOutputSource.
 */
package com.lorsarix.crimecity.datamodelnew;

import com.lorsarix.crimecity.provider.CrimeCityContent;
import com.lorsarix.framework.services.data.Data;
import com.lorsarix.framework.services.data.source.DataOutputSource;
import com.lorsarix.framework.services.data.source.DataSource;
import com.lorsarix.framework.services.data.source.JsonNodeDataOutputSource;

public class AreaProp extends Data {

    public final int mId;
    public final int mAreaId;
    public final Area mArea;
    public final int mPropId;
    public final Prop mProp;
    public final int mIsoX;
    public final int mIsoY;
    public final String mIsoDirection;

    public AreaProp(final DataSource ds) {
        super(ds);
        this.mId = ds.getInt(CrimeCityContent.DbAreaProp.COLUMNS.ID);
        this.mAreaId = ds.getInt(CrimeCityContent.DbAreaProp.COLUMNS.AREA_ID);
        // Must follow the read of mAreaId, which the lookup uses; mProp below likewise depends on
        // mPropId being read first.
        this.mArea = ds.getObjectFromId(Area.class, mAreaId);
        this.mPropId = ds.getInt(CrimeCityContent.DbAreaProp.COLUMNS.PROP_ID);
        this.mProp = ds.getObjectFromId(Prop.class, mPropId);
        this.mIsoX = ds.getInt(CrimeCityContent.DbAreaProp.COLUMNS.ISO_X);
        this.mIsoY = ds.getInt(CrimeCityContent.DbAreaProp.COLUMNS.ISO_Y);
        this.mIsoDirection = ds.getString(CrimeCityContent.DbAreaProp.COLUMNS.ISO_DIRECTION);
    }

	@Override
    public void writeTo(final DataOutputSource dos, final String version) {
        dos.put(CrimeCityContent.DbAreaProp.COLUMNS.ID, this.mId);
        dos.put(CrimeCityContent.DbAreaProp.COLUMNS.AREA_ID, this.mAreaId);
        dos.put(CrimeCityContent.DbAreaProp.COLUMNS.PROP_ID, this.mPropId);
        dos.put(CrimeCityContent.DbAreaProp.COLUMNS.ISO_X, this.mIsoX);
        dos.put(CrimeCityContent.DbAreaProp.COLUMNS.ISO_Y, this.mIsoY);
        dos.put(CrimeCityContent.DbAreaProp.COLUMNS.ISO_DIRECTION, this.mIsoDirection);

        // version for non-JSON source only
        if (! (dos instanceof JsonNodeDataOutputSource)) {
            dos.put(CrimeCityContent.DbAreaProp.COLUMNS.VERSION, version);
        }
    }

}
