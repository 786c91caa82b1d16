package jp.talveren.rpgplus.data;

import unnamed.ColumnDefinition;

/**
 * Each column has its database name and its name in the source data; VERSION has an empty source
 * name because it is supplied by the writer, not read from the data.
 */
public enum AreaProp$COLUMNS implements ColumnDefinition {
        ID("_id", "id"),
        AREA_ID("areaId", "area_id"),
        PROP_ID("propId", "prop_id"),
        ISO_X("isoX", "iso_x"),
        ISO_Y("isoY", "iso_y"),
        ISO_DIRECTION("isoDirection", "iso_direction"),
        VERSION("version", "");

        private final String columnName;
        private final String fileName;

        private AreaProp$COLUMNS(String columnName, String fileName) {
            this.columnName = columnName;
            this.fileName = fileName;
        }

        /**
         * The index is the declaration position, so reordering constants changes every index.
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
