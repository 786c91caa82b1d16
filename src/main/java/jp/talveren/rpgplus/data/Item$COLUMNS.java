package jp.talveren.rpgplus.data;

import unnamed.ColumnDefinition;

/**
 * The columns of the item table. Each enum constant stores
 * the name of the column in its particular provider, and the name of the column in
 * a content file.
 */
public enum Item$COLUMNS implements ColumnDefinition {
	/**
	 * The ordinal order defines getIndex() and must stay aligned with Item.columns and the bulk
	 * insert column order.
	 */
	ID("_id", "id"),
	NAME("name", "name"),
	PLURAL_NAME("pluralName", "plural_name"),
	UNLOCK_LEVEL("unlockLevel", "unlock_level"),
	MIN_CLAN_SIZE("minClanSize", "min_clan_size"),
	MONEY_COST("moneyCost", "money_cost"),
	RESPECT_COST("respectCost", "respect_cost"),
	GOLD_COST("goldCost", "gold_cost"),
	DISPLAY_ORDER("displayOrder", "display_order"),
	IS_IN_STORE("isInStore", "in_store"),
	BASE_CACHE_KEY("baseCacheKey", "base_cache_key"),
	IS_AVAILABLE("isAvailable", "is_available"),
	IS_LIMITED("isLimited", "is_limited"),
	IS_LOOT("isLoot", "is_loot"),
	EFFECTIVE_LEVEL("effectiveLevel", "effective_level"),
	CONSUME_PERCENT("consumePercent", "consume_percent"),
	TYPE("type", "type"),
	DIMINISH_PERCENT("diminishPercent", "diminish_percent"),
	ATTACK("attack", "attack"),
	DEFENSE("defense", "defense"),
	IS_CONSUMABLE("isConsumable", "is_consumable"),
	/**
	 * The file names start_date and duration differ from the column names; both must keep matching
	 * the content file.
	 */
	LIMITED_ITEM_START_DATE("limitedItemStartDate", "start_date"),
	LIMITED_ITEM_DURATION("limitedItemDuration", "duration"),
	/**
	 * Version has an empty file name, so it is never read from a content file and is supplied by
	 * the writer instead.
	 */
	VERSION("version", "");
		
		private final String columnName;
		private final String fileName;
		
		Item$COLUMNS(String columnName, String fileName) {
			this.columnName = columnName;
			this.fileName = fileName;
		}

		@Override
		public int getIndex() { return ordinal(); }

		@Override
		public String getColumnName() { return columnName; }

		@Override
		public String getFileName() { return fileName; }
}
