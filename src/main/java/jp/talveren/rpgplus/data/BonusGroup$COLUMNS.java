package jp.talveren.rpgplus.data;

import unnamed.ColumnDefinition;

/**
 * AMOUNT reads from a source field named bonus_amount, unlike its column name; VERSION has no
 * source name because the writer supplies it.
 */
public enum BonusGroup$COLUMNS implements ColumnDefinition {
        ID("_id", "id"),
        AMOUNT("amount", "bonus_amount"),
        DISPLAY_TEXT("displayText", "display_text"),
        NAME("name", "name"),
        BONUS_TYPE_ID("bonusTypeId", "bonus_type_id"),
        IS_PERCENT("isPercent", "is_percent"),
        IS_AVAILABLE("isAvailable", "is_available"),
        IS_STACKABLE("isStackable", "is_stackable"),
        VERSION("version", "");

        private final String columnName;
        private final String fileName;

        private BonusGroup$COLUMNS(String columnName, String fileName) {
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
