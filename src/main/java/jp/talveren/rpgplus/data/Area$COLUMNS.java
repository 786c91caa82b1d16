package jp.talveren.rpgplus.data;

import unnamed.ColumnDefinition;

/**
 * The columnName is the database column, and fileName is a second name for each column. getIndex
 * returns the ordinal, so the order here must match PROJECTION.
 */
public enum Area$COLUMNS implements ColumnDefinition {
            ID("_id", "id"),
            NAME("name", "name"),
            AREA_TYPE("areaType", "area_type"),
            IS_COMING_SOON("isComingSoon", "is_coming_soon"),
            UNLOCK_LEVEL("unlockLevel", "unlock_level"),
            IS_AVAILABLE("isAvailable", "is_available"),
            /**
             * This has an empty fileName. Keep it last so the other ordinals stay unchanged.
             */
            VERSION("version", "");

            private final String columnName;

            private final String fileName;

            Area$COLUMNS(String columnName, String fileName) {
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
