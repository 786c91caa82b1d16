package jp.talveren.rpgplus.data;

import unnamed.ColumnDefinition;

/**
 * The columns of the itemCost table. Each enum constant stores
 * the name of the column in its particular provider, and the name of the column in
 * a content file.
 */
public enum ItemCost$COLUMNS implements ColumnDefinition {
	/**
	 * Ordinals give getIndex(), so this order must match ItemCost.columns and the insert
	 * statement.
	 */
	ID("_id", "id"),
	ITEM_ID("itemId", "item_id"),
	NUMBER_OWNED("numberOwned", "number_owned"),
	MONEY_COST("moneyCost", "money_cost"),
	RESPECT_COST("respectCost", "respect_cost"),
	GOLD_COST("goldCost", "gold_cost"),
	IS_AVAILABLE("isAvailable", "is_available"),
	/**
	 * No file name, so the version comes from the writer, not the content file.
	 */
	VERSION("version", "");
		
		private final String columnName;
		private final String fileName;
		
		ItemCost$COLUMNS(String columnName, String fileName) {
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
