/*
 * Holds the walkability grid of one area: its iso height and width and a raw comma-separated
 * string of flags. isWalkable parses that string into a boolean array on its first call and keeps
 * it in mFlags, so later calls only index the array. writeTo writes the raw string, not the parsed
 * array, plus the version column for non-JSON outputs.
 */
package com.lorsarix.crimecity.datamodelnew;

import com.lorsarix.crimecity.provider.CrimeCityContent;
import com.lorsarix.framework.services.data.Data;
import com.lorsarix.framework.services.data.source.DataOutputSource;
import com.lorsarix.framework.services.data.source.DataSource;
import com.lorsarix.framework.services.data.source.JsonNodeDataOutputSource;

public class AreaFlag extends Data {

    public final int mId;
    public final int mAreaId;
    public final Area mArea;
    public final int mIsoHeight;
    public final int mIsoWidth;
    public final String mFlagsRaw;
    /**
     * Null until isWalkable first runs; it is the only non-final field because it is filled
     * lazily.
     */
    private boolean[] mFlags;

    public AreaFlag(final DataSource ds) {
        super(ds);
        this.mId = ds.getInt(CrimeCityContent.DbAreaFlag.COLUMNS.ID);
        this.mAreaId = ds.getInt(CrimeCityContent.DbAreaFlag.COLUMNS.AREA_ID);
        this.mArea = ds.getObjectFromId(Area.class, mAreaId);
        this.mIsoHeight = ds.getInt(CrimeCityContent.DbAreaFlag.COLUMNS.ISO_HEIGHT);
        this.mIsoWidth = ds.getInt(CrimeCityContent.DbAreaFlag.COLUMNS.ISO_WIDTH);
        this.mFlagsRaw = ds.getString(CrimeCityContent.DbAreaFlag.COLUMNS.FLAGS_RAW);
    }

	@Override
    public void writeTo(final DataOutputSource dos, final String version) {
        dos.put(CrimeCityContent.DbAreaFlag.COLUMNS.ID, this.mId);
        dos.put(CrimeCityContent.DbAreaFlag.COLUMNS.AREA_ID, this.mAreaId);
        dos.put(CrimeCityContent.DbAreaFlag.COLUMNS.ISO_HEIGHT, this.mIsoHeight);
        dos.put(CrimeCityContent.DbAreaFlag.COLUMNS.ISO_WIDTH, this.mIsoWidth);
        dos.put(CrimeCityContent.DbAreaFlag.COLUMNS.FLAGS_RAW, this.mFlagsRaw);

        // version for non-JSON source only
        if (! (dos instanceof JsonNodeDataOutputSource)) {
            dos.put(CrimeCityContent.DbAreaFlag.COLUMNS.VERSION, version);
        }
    }

    /**
     * Reads the cell at index mIsoHeight * column + row, so the flags are laid out column by
     * column. With mIsoHeight 3 and raw "1,0,1,1,0,0", column 1, row 0 gives index 3, which is
     * true; column 2, row 0 gives index 6, which is past the end and returns false.
     */
    public boolean isWalkable(final int column, final int row) {
        if (mFlags == null) {
            // convert the raw data
            final String[] flagsArray = mFlagsRaw.split(",");
            final int flagsArrayLength = flagsArray.length;
            mFlags = new boolean[flagsArrayLength];
            for (int i = flagsArrayLength - 1; i >= 0; i--) {
                // Only an entry that is exactly "1" counts as walkable; any other text, including
                // one padded with spaces, gives false.
                mFlags[i] = flagsArray[i].equals("1");
            }
        }

        final int index = mIsoHeight * column + row;

        return (index >= 0 && index < mFlags.length) ? mFlags[index] : false;
    }

}
