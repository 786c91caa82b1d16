package jp.talveren.rpgplus.data;

import unnamed.ColumnDefinition;

/**
 * The columns of the jobReq table: columnName is the database column, fileName the name in the data
 * file. getIndex returns the ordinal, so the order here must match JobReq.PROJECTION.
 */
public enum JobReq$COLUMNS implements ColumnDefinition {
    ID("_id", "id"),
    JOB_ID("jobId", "job_id"),
    AREA_ID("areaId", "area_id"),
    ITEM_ID("itemId", "item_id"),
    QUANTITY("quantity", "quantity"),
    /**
     * Has an empty file name: the version is given by the writer, not read from the data file. Kept
     * last so the other ordinals stay unchanged.
     */
    VERSION("version", "");

    private final String columnName;

    private final String fileName;

    JobReq$COLUMNS(String columnName, String fileName) {
        this.columnName = columnName;
        this.fileName = fileName;
    }

    @Override
    public int getIndex() {
        return ordinal();
    }

    @Override
    public String getColumnName() {
        return columnName;
    }

    @Override
    public String getFileName() {
        return fileName;
    }
}
