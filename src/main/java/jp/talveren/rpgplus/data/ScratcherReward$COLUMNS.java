package jp.talveren.rpgplus.data;

import unnamed.ColumnDefinition;

/**
 * The constant order must match PROJECTION, because getIndex() returns the ordinal. The first
 * argument is the database column, and the second is the file field.
 */
public enum ScratcherReward$COLUMNS implements ColumnDefinition {
        ID("_id", "id"),
        NAME("name", "name"),
        LEVEL("level", "scratcher_level"),
        BASE_CACHE_KEY("baseCacheKey", "base_cache_key"),
        IS_IN_STORE("isInStore", "in_store"),
        MONEY("money", "money"),
        RESPECT("respect", "respect"),
        GOLD_COST("goldCost", "gold_cost"),
        GUN_ID("gunId", "gun_id"),
        MELEE_ID("meleeId", "melee_id"),
        ARMOR_ID("armorId", "armor_id"),
        CAR_ID("carId", "car_id"),
        EVENT_MONEY("eventMoney", "event_money"),
        EVENT_RESPECT("eventRespect", "event_respect"),
        EVENT_GUN_ID("eventGunId", "event_gun_id"),
        EVENT_MELEE_ID("eventMeleeId", "event_melee_id"),
        EVENT_ARMOR_ID("eventArmorId", "event_armor_id"),
        EVENT_CAR_ID("eventCarId", "event_car_id"),
        /**
         * VERSION is the one column not read into a field. It is only written by writeTo and
         * bound in bindValues.
         */
        VERSION("version", "");

        private final String columnName;
        private final String fileName;

        ScratcherReward$COLUMNS(String columnName, String fileName) {
            this.columnName = columnName;
            this.fileName = fileName;
        }

        /**
         * Reordering or inserting constants shifts every index after them.
         */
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
