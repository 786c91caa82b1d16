package jp.talveren.rpgplus.data;

import unnamed.ColumnDefinition;

/**
 * Each constant pairs the column name with the file name. Its ordinal is its column index, in
 * columnNames order.
 */
public enum LockBox$COLUMNS implements ColumnDefinition {
    ID("_id", "id"),
    MIN_ENERGY_REQUIRED("minEnergyRequired", "min_energy_required"),
    IS_AVAILABLE("isAvailable", "is_available"),
    DROP_RATE("dropRate", "drop_rate"),
    EVENT_ID("eventId", "event_id"),
    ITEM_ID("itemId", "item_id"),
    VERSION("version", "");

    private final String fileName;
    private final String columnName;

    LockBox$COLUMNS(String columnName, String fileName) {
        this.columnName = columnName;
        this.fileName = fileName;
    }

    /**
     * The declaration position is the column index, so constants must not be reordered
     * independently of columnNames.
     */
    @Override
    public int getIndex() {
        return this.ordinal();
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
