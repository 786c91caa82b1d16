package jp.talveren.rpgplus.data;

import unnamed.ColumnDefinition;

/**
 * Each constant pairs a local SQLite column name with a field name from the source data. Only the
 * VERSION constant has no source field.
 */
public enum CrateItem$COLUMNS implements ColumnDefinition {
        ID("_id", "id"),
        QUANTITY("quantity", "quantity"),
        WEIGHT("weight", "mystery_gift_weight"),
        TYPE("type", "type"),
        TAG("tag", "tag"),
        ITEM_ID("itemId", "object_id"),
        CRATE_ID("crateId", "mystery_group_id"),
        VERSION("version", ""),

        /**
         * getIndex uses ordinal(), so adding or reordering constants shifts the index of every
         * later column.
         */
        ;

        private final String columnName;
        private final String fileName;

        CrateItem$COLUMNS(String columnName, String fileName) {
            this.columnName = columnName;
            this.fileName = fileName;
        }

        @Override
        public int getIndex() {
            return ordinal();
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
