/*
 * Places a building in an area by linking an Area and a Building through their ids, and holds iso
 * coordinates, an iso direction and job coordinates. The constructor reads each id and resolves it
 * into its object with ds.getObjectFromId, so both linked records are fetched while this one is
 * built. writeTo writes only the ids and the plain columns, not the resolved objects, and adds the
 * version column for outputs that are not JsonNodeDataOutputSource.
 */
package com.lorsarix.crimecity.datamodelnew;

import com.lorsarix.crimecity.provider.CrimeCityContent;
import com.lorsarix.framework.services.data.Data;
import com.lorsarix.framework.services.data.source.DataOutputSource;
import com.lorsarix.framework.services.data.source.DataSource;
import com.lorsarix.framework.services.data.source.JsonNodeDataOutputSource;

public class AreaBuilding extends Data {

    public final int mId;
    public final int mAreaId;
    /**
     * Resolved from mAreaId in the constructor and kept only in memory; writeTo leaves it out.
     */
    public final Area mArea;
    public final int mBuildingId;
    public final Building mBuilding;
    public final int mIsoX;
    public final int mIsoY;
    public final String mIsoDirection;
    public final int mJobX;
    public final int mJobY;

    public AreaBuilding(final DataSource ds) {
        super(ds);
        this.mId = ds.getInt(CrimeCityContent.DbAreaBuilding.COLUMNS.ID);
        this.mAreaId = ds.getInt(CrimeCityContent.DbAreaBuilding.COLUMNS.AREA_ID);
        // Must come after mAreaId is read, because the lookup uses that id; mBuilding below
        // depends on mBuildingId in the same way.
        this.mArea = ds.getObjectFromId(Area.class, mAreaId);
        this.mBuildingId = ds.getInt(CrimeCityContent.DbAreaBuilding.COLUMNS.BUILDING_ID);
        this.mBuilding = ds.getObjectFromId(Building.class, mBuildingId);
        this.mIsoX = ds.getInt(CrimeCityContent.DbAreaBuilding.COLUMNS.ISO_X);
        this.mIsoY = ds.getInt(CrimeCityContent.DbAreaBuilding.COLUMNS.ISO_Y);
        this.mIsoDirection = ds.getString(CrimeCityContent.DbAreaBuilding.COLUMNS.ISO_DIRECTION);
        this.mJobX = ds.getInt(CrimeCityContent.DbAreaBuilding.COLUMNS.JOB_X);
        this.mJobY = ds.getInt(CrimeCityContent.DbAreaBuilding.COLUMNS.JOB_Y);
    }

	@Override
    public void writeTo(final DataOutputSource dos, final String version) {
        dos.put(CrimeCityContent.DbAreaBuilding.COLUMNS.ID, this.mId);
        dos.put(CrimeCityContent.DbAreaBuilding.COLUMNS.AREA_ID, this.mAreaId);
        dos.put(CrimeCityContent.DbAreaBuilding.COLUMNS.BUILDING_ID, this.mBuildingId);
        dos.put(CrimeCityContent.DbAreaBuilding.COLUMNS.ISO_X, this.mIsoX);
        dos.put(CrimeCityContent.DbAreaBuilding.COLUMNS.ISO_Y, this.mIsoY);
        dos.put(CrimeCityContent.DbAreaBuilding.COLUMNS.ISO_DIRECTION, this.mIsoDirection);
        dos.put(CrimeCityContent.DbAreaBuilding.COLUMNS.JOB_X, this.mJobX);
        dos.put(CrimeCityContent.DbAreaBuilding.COLUMNS.JOB_Y, this.mJobY);

        // version for non-JSON source only
        if (! (dos instanceof JsonNodeDataOutputSource)) {
            dos.put(CrimeCityContent.DbAreaBuilding.COLUMNS.VERSION, version);
        }
    }

}
