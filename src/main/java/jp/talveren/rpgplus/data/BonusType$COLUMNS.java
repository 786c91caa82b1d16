package jp.talveren.rpgplus.data;

import unnamed.ColumnDefinition;

/**
 * Maps each column to its name in source data (first argument) and its database column name
 * (second).
 */
public enum BonusType$COLUMNS implements ColumnDefinition
{
    ID
    ("id", "_id"),
    NAME
    ("name", "name"),
    IS_AVAILABLE
    ("is_available", "isAvailable"),
    DISPLAY_NAME
    ("display_name", "displayName"),
    IS_INCREASE
    ("is_increase", "isIncrease"),
    /**
     * VERSION has an empty file name, since it is set from the version string, not read from
     * source data.
     */
    VERSION
    ("", "version");

    private final String columnName;

    private final String fileName;

    private BonusType$COLUMNS(final String fName, final String cName)
    {
        this.fileName = fName;
        this.columnName = cName;
    }

    /**
     * Index follows declaration order, so reordering constants changes every index lookup.
     */
    @Override
    public int getIndex() {
        return this.ordinal();
    }

    @Override
    public String getColumnName() {
        return this.columnName;
    }

    @Override
    public String getFileName() {
        return this.fileName;
    }
}
