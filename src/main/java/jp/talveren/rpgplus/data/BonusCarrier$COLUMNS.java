package jp.talveren.rpgplus.data;

import unnamed.ColumnDefinition;

/**
 * Pairs each database column with its name in the source data; VERSION has no source name because
 * the writer supplies it.
 */
public enum BonusCarrier$COLUMNS implements ColumnDefinition {
        ID("_id", "id"),
        CARRIER_ID("carrierId", "carrier_id"),
        IS_AVAILABLE("isAvailable", "is_available"),
        CARRIER_TYPE("carrierType", "carrier_type"),
        BONUS_GROUP_ID("bonusGroupId", "bonus_group_id"),
        VERSION("version", "");

        private final String columnName;
        private final String fileName;

        private BonusCarrier$COLUMNS(String columnName, String fileName) {
            this.columnName = columnName;
            this.fileName = fileName;
        }

        /**
         * The index is the declaration position, so constants must stay in projection order.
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
