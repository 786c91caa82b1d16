package jp.talveren.rpgplus.data;

import unnamed.ColumnDefinition;

/**
 * Maps each areaFlag column to its database column name and to its key in the source file;
 * getIndex is the ordinal, so order matters.
 */
public enum AreaFlag$COLUMNS implements ColumnDefinition {

    ID("_id", "id"),
    AREA_ID("areaId", "area_id"),
    ISO_HEIGHT("isoHeight", "iso_height"),
    ISO_WIDTH("isoWidth", "iso_width"),
    /**
     * The stored column name differs from the file key "flags".
     */
    FLAGS_RAW("flagsRaw", "flags"),
    VERSION("version", "");

    private final String columnName;
    private final String fileName;

    AreaFlag$COLUMNS(String name, String file) {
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
