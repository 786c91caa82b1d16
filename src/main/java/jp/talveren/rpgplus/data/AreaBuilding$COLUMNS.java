package jp.talveren.rpgplus.data;

import com.lorsarix.crimecity.provider.CrimeCityContent.DbAreaBuilding;
import com.lorsarix.framework.services.data.provider.ColumnMetadata;

import unnamed.ColumnDefinition;

/**
 * The columns of the area building table, each taking its database and data file names from the same
 * column of DbAreaBuilding.COLUMNS. getIndex returns the ordinal, so the order here must match
 * AreaBuilding.PROJECTION.
 */
public enum AreaBuilding$COLUMNS implements ColumnDefinition {
    ID(DbAreaBuilding.COLUMNS.ID),
    AREA_ID(DbAreaBuilding.COLUMNS.AREA_ID),
    BUILDING_ID(DbAreaBuilding.COLUMNS.BUILDING_ID),
    ISO_X(DbAreaBuilding.COLUMNS.ISO_X),
    ISO_Y(DbAreaBuilding.COLUMNS.ISO_Y),
    ISO_DIRECTION(DbAreaBuilding.COLUMNS.ISO_DIRECTION),
    JOB_X(DbAreaBuilding.COLUMNS.JOB_X),
    JOB_Y(DbAreaBuilding.COLUMNS.JOB_Y),
    VERSION(DbAreaBuilding.COLUMNS.VERSION);

    private final ColumnMetadata column;

    AreaBuilding$COLUMNS(ColumnMetadata column) {
        this.column = column;
    }

    @Override
    public int getIndex() {
        return ordinal();
    }

    @Override
    public String getColumnName() {
        return column.getColumnName();
    }

    @Override
    public String getFileName() {
        return column.getFileName();
    }
}
