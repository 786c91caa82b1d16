package jp.talveren.rpgplus.data;

import com.lorsarix.crimecity.provider.CrimeCityContent.DbJobReq;
import com.lorsarix.framework.services.data.provider.ColumnMetadata;

import unnamed.ColumnDefinition;

/**
 * The columns of the job requirement table, each taking its database and data file names from the same
 * column of DbJobReq.COLUMNS. getIndex returns the ordinal, so the order here must match
 * JobReq.PROJECTION.
 */
public enum JobReq$COLUMNS implements ColumnDefinition {
    ID(DbJobReq.COLUMNS.ID),
    JOB_ID(DbJobReq.COLUMNS.JOB_ID),
    AREA_ID(DbJobReq.COLUMNS.AREA_ID),
    ITEM_ID(DbJobReq.COLUMNS.ITEM_ID),
    QUANTITY(DbJobReq.COLUMNS.QUANTITY),
    VERSION(DbJobReq.COLUMNS.VERSION);

    private final ColumnMetadata column;

    JobReq$COLUMNS(ColumnMetadata column) {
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
