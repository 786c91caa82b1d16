package jp.talveren.rpgplus.data;

import unnamed.ColumnDefinition;

/**
 * The constants map local column names to source field names. Their ordinals serve as column
 * indexes.
 */
public enum GuildDonateables$COLUMNS implements ColumnDefinition {
        ID("_id", "id"),
        DONATE_TYPE("donateType", "donate_type"),
        DONATE_TYPE_ID("donateTypeId", "donate_type_id"),
        IS_AVAILABLE("isAvailable", "is_available"),
        VERSION("version", ""),

        /**
         * Reordering these constants changes getIndex for every column that follows.
         */
        ;

        private final String columnName;
        private final String fileName;

        GuildDonateables$COLUMNS(String columnName, String fileName) {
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
