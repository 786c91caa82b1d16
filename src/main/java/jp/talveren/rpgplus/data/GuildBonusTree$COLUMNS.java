package jp.talveren.rpgplus.data;

import unnamed.ColumnDefinition;

/**
 * The first name is the local column, the second the source field name. getIndex depends on the
 * declaration order.
 */
public enum GuildBonusTree$COLUMNS implements ColumnDefinition {
        ID("_id", "id"),
        BREADTH("breadth", "breadth"),
        MAX_LEVEL("maxLevel", "max_level"),
        DEPTH("depth", "depth"),
        PREREQ_COUNT("prereqCount", "prereq_count"),
        ITEM_ID("itemId", "item_id"),
        VERSION("version", ""),

        /**
         * Inserting a constant anywhere but the end changes the ordinals that later columns rely
         * on.
         */
        ;

        private final String columnName;
        private final String fileName;

        GuildBonusTree$COLUMNS(String columnName, String fileName) {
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
