/*
 * Holds one area record: id, name, area type, a coming-soon flag, an unlock level and an
 * availability value. The constructor fills the final fields from a DataSource. writeTo writes the
 * same six columns back and adds the version column only when the output is not a
 * JsonNodeDataOutputSource.
 */
package com.lorsarix.crimecity.datamodelnew;

import com.lorsarix.crimecity.provider.CrimeCityContent;
import com.lorsarix.framework.services.data.Data;
import com.lorsarix.framework.services.data.source.DataOutputSource;
import com.lorsarix.framework.services.data.source.DataSource;
import com.lorsarix.framework.services.data.source.JsonNodeDataOutputSource;

public class Area extends Data {

    public final int mId;
    public final String mName;
    public final String mAreaType;
    public final boolean mIsComingSoon;
    public final int mUnlockLevel;
    /**
     * Read and written as an int, unlike mIsComingSoon, which is a boolean, so any stored number
     * goes back out unchanged rather than being reduced to true or false.
     */
    public final int mIsAvailable;

    public Area(final DataSource ds) {
        super(ds);
        this.mId = ds.getInt(CrimeCityContent.DbArea.COLUMNS.ID);
        this.mName = ds.getString(CrimeCityContent.DbArea.COLUMNS.NAME);
        this.mAreaType = ds.getString(CrimeCityContent.DbArea.COLUMNS.AREA_TYPE);
        this.mIsComingSoon = ds.getBoolean(CrimeCityContent.DbArea.COLUMNS.IS_COMING_SOON);
        this.mUnlockLevel = ds.getInt(CrimeCityContent.DbArea.COLUMNS.UNLOCK_LEVEL);
        this.mIsAvailable = ds.getInt(CrimeCityContent.DbArea.COLUMNS.IS_AVAILABLE);
    }

	@Override
    public void writeTo(final DataOutputSource dos, final String version) {
        dos.put(CrimeCityContent.DbArea.COLUMNS.ID, this.mId);
        dos.put(CrimeCityContent.DbArea.COLUMNS.NAME, this.mName);
        dos.put(CrimeCityContent.DbArea.COLUMNS.AREA_TYPE, this.mAreaType);
        dos.put(CrimeCityContent.DbArea.COLUMNS.IS_COMING_SOON, this.mIsComingSoon);
        dos.put(CrimeCityContent.DbArea.COLUMNS.UNLOCK_LEVEL, this.mUnlockLevel);
        dos.put(CrimeCityContent.DbArea.COLUMNS.IS_AVAILABLE, this.mIsAvailable);

        // version for non-JSON source only
        if (! (dos instanceof JsonNodeDataOutputSource)) {
            dos.put(CrimeCityContent.DbArea.COLUMNS.VERSION, version);
        }
    }

}
