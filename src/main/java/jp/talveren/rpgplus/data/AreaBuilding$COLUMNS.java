package jp.talveren.rpgplus.data;

import unnamed.ColumnDefinition;

/**
 * Maps each areaBuilding column to its database column name and to its key in the source file;
 * getIndex is the ordinal, so reordering constants changes every index.
 */
public enum AreaBuilding$COLUMNS implements ColumnDefinition {

    ID("_id", "id"),
    AREA_ID("areaId", "area_id"),
    BUILDING_ID("buildingId", "building_id"),
    ISO_X("isoX", "iso_x"),
    ISO_Y("isoY", "iso_y"),
    ISO_DIRECTION("isoDirection", "iso_direction"),
    JOB_X("jobX", "job_x"),
    JOB_Y("jobY", "job_y"),
    /**
     * Version has no file key because it is supplied by writeTo, not read from the file.
     */
    VERSION("version", "");

    private final String columnName;
    private final String fileName;

    AreaBuilding$COLUMNS(String name, String file) {
        this.columnName = name;
        this.fileName = file;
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
